/*
 * Keeps the camera setting preferences and the camera parameters in step.
 * initProSettingExpandUIDependSupportedParameters reads the controller's cached parameters and
 * reshapes the metering, brightness, contrast, saturation, sharpness and ISO list preferences to
 * the options and ranges those parameters report. updateParameters goes the other way and copies
 * the user's stored choices into a ParametersSync. getDefaultParameters writes fixed starting
 * values into the cached parameters instead. For contrast, saturation and sharpness, both
 * directions pick the pro-prefixed preference keys whenever the current function type is PFUNC, so
 * the lists that are built and the indices that are looked up belong to the same preference.
 */
package com.lenovo.scg.camera.setting.parameters;

import android.hardware.Camera;
import android.util.FloatMath;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SamsungCameraParameters extends SCGCameraParameters{

	/**
	 * The same controller is also passed to the superclass; it is kept here to reach the
	 * preference group, the shared preferences and the cached parameters.
	 */
	private CameraSettingController mSettingController;

	public SamsungCameraParameters(CameraSettingController controller) {
		super(controller);
		this.mSettingController = controller;
	}

	@Override
	public ParametersSync updateParameters(ParametersSync param) {
		// updateSamsungPreferences changes the passed object in place and returns it; a null
		// argument comes back as null.
		return updateSamsungPreferences(param);
	}

	/**
	 * We need to init some preference which are contained in preference xml file by default,
	 * base on the supported parameters after we got the parameters of android.hardware.
	 * */
	@Override
	public void initProSettingExpandUIDependSupportedParameters(){
		// Works from the controller's cached parameters, so these must be loaded first; when none
		// are cached, nothing is changed.
		initSamsungPreferences(mSettingController.getParametersInCache());
	}

	/**
	 * Fits the preference lists to what the current parameters report. Each findPreference result
	 * is cast to CameraSettingListPreference, and min and max strings that are given must be
	 * numeric for any preference that is present.
	 */
	private void initSamsungPreferences(ParametersSync parameters) {
		if (parameters != null) {
			CameraSettingPreferenceGroup mPreferenceGroup = mSettingController.getPreferenceGroup();
			if (mPreferenceGroup != null) {
				// set metering values
				CameraSettingListPreference metering = mPreferenceGroup
						.findPreference("camera_setting_ce_guang_key");
				// When the parameters lack the supported key, getSupportedParametersList gives
				// null, and that null is passed on to filterUnsupportedOptions as is.
				List<String> supportedMeterings = getSupportedParametersList(parameters
						.get(P_KEY_SUPPORTED_METERING));
				filterUnsupportedOptions(mPreferenceGroup, metering, supportedMeterings);
				String meteringValue = parameters.get(P_KEY_METERING);

				// set brightness values.
				String maxBringhtness = parameters.get(P_KEY_MAX_BRIGHTNESS);
				String minBringhtness = parameters.get(P_KEY_MIN_BRIGHTNESS);
				String stepBringhtness = parameters.get(P_KEY_BRIGHTNESS_STEP);
				String brightnessValue = parameters.get(P_KEY_BRIGHTNESS);
				// Brightness always uses the plain key, while the three settings below switch to
				// pro keys when the function type is PFUNC.
				buildQualcommExtendEffectCompensation(mPreferenceGroup,
						"pref_camera_brightness_key", maxBringhtness,
						minBringhtness, stepBringhtness);

				// set contrast values.
				String maxContrast = parameters.get(P_KEY_MAX_CONTRAST);
				String minContrast = parameters.get(P_KEY_MIN_CONTRAST);
				String stepContrast = parameters.get(P_KEY_CONTRAST_STEP);
				String contrastValue = parameters.get(P_KEY_CONTRAST);
				if(FunctionUIFactory.FUNC.PFUNC == FunctionUIManager.getInstance().getCurFunctionType()){
					buildQualcommExtendEffectCompensation(mPreferenceGroup,
							"pro_camera_setting_contrast_key", maxContrast,
							minContrast, stepContrast);
				}else{
					buildQualcommExtendEffectCompensation(mPreferenceGroup,
							"pref_camera_contrast_key", maxContrast,
							minContrast, stepContrast);
				}

				// set saturation values
				String maxSaturation = parameters.get(P_KEY_MAX_SATURATION);
				String minSaturation = parameters.get(P_KEY_MIN_SATURATION);
				String stepSaturation = parameters.get(P_KEY_SATURATION_STEP);
				String saturationValue = parameters.get(P_KEY_SATURATIONKEY);
				if (FunctionUIFactory.FUNC.PFUNC == FunctionUIManager.getInstance().getCurFunctionType()) {
					buildQualcommExtendEffectCompensation(mPreferenceGroup,
							"pro_camera_setting_saturation_key",
							maxSaturation, minSaturation, stepSaturation);
				} else {
					buildQualcommExtendEffectCompensation(mPreferenceGroup,
							"pref_camera_saturation_key", maxSaturation, minSaturation,
							stepSaturation);
				}

				// set sharpness values
				String maxSharpness = parameters.get(P_KEY_MAX_SHARPNESS);
				String minSharpness = parameters.get(P_KEY_MIN_SHARPNESS);
				String stepSharpness = parameters.get(P_KEY_SHARPNESS_STEP);
				String sharpnessValue = parameters.get(P_KEY_SHARPNESS);
				if(FunctionUIFactory.FUNC.PFUNC == FunctionUIManager.getInstance().getCurFunctionType()){
					buildQualcommExtendEffectCompensation(mPreferenceGroup,
							"pro_camera_setting_sharpness_key", maxSharpness,
							minSharpness, stepSharpness);
				}else{
					buildQualcommExtendEffectCompensation(mPreferenceGroup,
							"pref_camera_sharpness_key", maxSharpness,
							minSharpness, stepSharpness);
				}

				// set iso values
				// Only filter the iso options for the back facing camera
				CameraSettingListPreference iso = mPreferenceGroup
						.findPreference("pref_camera_isovalue_key");
				// ISO options are filtered only when CameraUtil.CameraId equals
				// CAMERA_FACING_BACK; in every other case the ISO preference is left as it was.
				if(CameraUtil.CameraId == Camera.CameraInfo.CAMERA_FACING_BACK){
					List<String> supportedISO = getSupportedParametersList(parameters
							.get(P_KEY_SUPPORTED_ISO));
					filterUnsupportedOptions(mPreferenceGroup, iso, supportedISO);
				}
				String isoValue = parameters.get(P_KEY_ISO);
			}
		}
	}

	/**
	 * Rebuilds a list preference as a run of whole step indices between min and max, with labels
	 * that show the index and values that hold the matching raw parameter value. Example with max
	 * 6, min -6 and step 2: the branch for steps of one or more gives indices -3 to 3, labels "-3"
	 * to "+3" and values "-6" to "6", seven entries in all.
	 */
	private void buildQualcommExtendEffectCompensation(CameraSettingPreferenceGroup group,
			String key, String maxValues, String minValues, String stepValues) {
		CameraSettingListPreference pref = group
				.findPreference(key);
		if (pref != null && maxValues != null && minValues != null) {
			// A missing max or min leaves the preference as it was. A non-numeric value throws
			// NumberFormatException here, and nothing catches it.
			int max = Integer.valueOf(maxValues);
			int min = Integer.valueOf(minValues);
			// A missing step defaults to 1, and then each index equals its raw value.
			float step = Float
					.valueOf(stepValues == null ? "1"
							: stepValues);
			// When both bounds are zero the setting has no range, so the preference is removed
			// from the screen instead of being given a single entry.
			if ((max == 0) && (min == 0)) {
				SettingUtils.removePreferenceFromScreen(group, pref.getKey());
				return;
			}
			// This is divided
			if(step >= 1.0f) {
				int maxValue = (int) FloatMath.floor(max / step);
				int minValue = (int) FloatMath.ceil(min / step);

				Log.d("TAG", " @@@ buildQualcommExtendEffectCompensation maxValue = " + maxValue
						+ ", minValue = " + minValue + ", step = " + step);
				// The array size is the inclusive count of indices, maxValue - minValue + 1.
				CharSequence[] entries = new CharSequence[maxValue - minValue + 1];
				CharSequence[] entryValues = new CharSequence[maxValue - minValue + 1];
				for (int i = minValue, j = 0; i <= maxValue; i++, j++) {
					// The stored value scales the index back by step and rounds it, so index -3
					// with step 2 gives "-6".
					entryValues[j] = Integer.toString(Math.round(i * step));
					StringBuilder builder = new StringBuilder();
					// Zero and negative indices get no prefix; a minus sign comes from the number
					// itself.
					if (i > 0) {
						builder.append('+');
					}
					entries[j] = builder.append(i).toString();
				}
				pref.setEntries(entries);
				pref.setEntryValues(entryValues);
			}else {
				// Steps below one multiply the bounds instead of dividing them. Example with max
				// 10, min -10 and step 0.5: the indices run from -5 to 5, and each value is
				// round(i / 0.5), which gives "-10" to "10" in twos.
				int maxValue = (int) FloatMath.floor(max * step);
				int minValue = (int) FloatMath.ceil(min * step);
				CharSequence[] entries = new CharSequence[maxValue
						- minValue + 1];
				CharSequence[] entryValues = new CharSequence[maxValue
						- minValue + 1];
				for (int i = minValue, j = 0; i <= maxValue; i++, j++) {
					entryValues[j] = Integer.toString(Math.round(i / step));
					StringBuilder builder = new StringBuilder();
					if (i > 0) {
						builder.append('+');
					}
					entries[j] = builder.append(i).toString();
				}
				pref.setEntries(entries);
				pref.setEntryValues(entryValues);
			}
		}
	}

	/**
	 * Splits a comma-separated list of supported values and returns null for null input.
	 * StringTokenizer drops empty tokens, so an empty string gives an empty list and "a,,b" gives
	 * two items. Spaces are not trimmed and stay part of each value.
	 */
	private List<String> getSupportedParametersList(String supportedParameters) {
		List<String> parametersList = null;
		if (supportedParameters == null)
			return null;
		parametersList = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(supportedParameters, ",");
		while (tokenizer.hasMoreElements()) {
			String value = tokenizer.nextToken();
			parametersList.add(value);
		}
		return parametersList;
	}

	/**
	 * Copies the choices held in shared preferences into param in place. For brightness, contrast,
	 * saturation and sharpness the stored number is an index, and getValueOfIndex turns it into a
	 * parameter value for the matching preference, with the midpoint of the reported range as the
	 * fallback. Unlike the list builder, this code has no null guard, so a missing or non-numeric
	 * max or min throws NumberFormatException. When there are no default preferences, param is
	 * returned unchanged.
	 */
	private ParametersSync updateSamsungPreferences(ParametersSync param) {
		ParametersSync parameters = param;
		if (parameters != null) {
			ComboSharedPreferences mPreferences = mSettingController.getDefaultPreferences();
			if (mPreferences != null) {
				String value = SettingUtils.readMeteringFromSharedPreference(mPreferences);
				parameters.set(P_KEY_METERING, value);

				// The read result is turned into a string and then parsed back with
				// Integer.valueOf, so it has to be a whole number.
				value = SettingUtils.readBrightnessFromSharedPreference(mPreferences) + "";
				String maxBringhtness = parameters.get(P_KEY_MAX_BRIGHTNESS);
				String minBringhtness = parameters.get(P_KEY_MIN_BRIGHTNESS);
				// The fallback is the integer midpoint: max 6 and min -6 give 0, max 5 and min 0
				// give 2, and max 0 and min -5 give -2, because the division truncates toward
				// zero.
				int defaultValue = (Integer.valueOf(maxBringhtness) + Integer.valueOf(minBringhtness)) / 2;
				parameters.set(P_KEY_BRIGHTNESS, getValueOfIndex(Integer.valueOf(value), "pref_camera_brightness_key", String.valueOf(defaultValue)));

				value = SettingUtils.readContrastFromSharedPreference(mPreferences) + "";
				String maxContrast = parameters.get(P_KEY_MAX_CONTRAST);
				String minContrast = parameters.get(P_KEY_MIN_CONTRAST);
				defaultValue = (Integer.valueOf(maxContrast) + Integer.valueOf(minContrast)) / 2;
				// This uses the same PFUNC test as initSamsungPreferences, so the lookup reaches
				// the list that was built for the current function type.
				if (FunctionUIFactory.FUNC.PFUNC == FunctionUIManager.getInstance().getCurFunctionType()) {
					parameters.set(P_KEY_CONTRAST, getValueOfIndex(Integer.valueOf(value), "pro_camera_setting_contrast_key", String.valueOf(defaultValue)));
				} else {
					parameters.set(P_KEY_CONTRAST, getValueOfIndex(Integer.valueOf(value), "pref_camera_contrast_key", String.valueOf(defaultValue)));
				}

				value = SettingUtils.readSaturationFromSharedPreference(mPreferences) + "";
				String maxSaturation = parameters.get(P_KEY_MAX_SATURATION);
				String minSaturation = parameters.get(P_KEY_MIN_SATURATION);
				defaultValue = (Integer.valueOf(maxSaturation) + Integer.valueOf(minSaturation)) / 2;
				if(FunctionUIFactory.FUNC.PFUNC == FunctionUIManager.getInstance().getCurFunctionType()){
					parameters.set(P_KEY_SATURATIONKEY, getValueOfIndex(Integer.valueOf(value), "pro_camera_setting_saturation_key", String.valueOf(defaultValue)));
				}else{
					parameters.set(P_KEY_SATURATIONKEY, getValueOfIndex(Integer.valueOf(value), "pref_camera_saturation_key", String.valueOf(defaultValue)));
				}
				
				value = SettingUtils.readSharpnessFromSharedPreference(mPreferences) + "";
				String maxSharpness = parameters.get(P_KEY_MAX_SHARPNESS);
				String minSharpness = parameters.get(P_KEY_MIN_SHARPNESS);
				defaultValue = (Integer.valueOf(maxSharpness) + Integer.valueOf(minSharpness)) / 2;
				if(FunctionUIFactory.FUNC.PFUNC == FunctionUIManager.getInstance().getCurFunctionType()){
					parameters.set(P_KEY_SHARPNESS, getValueOfIndex(Integer.valueOf(value), "pro_camera_setting_sharpness_key", String.valueOf(defaultValue)));
				}else{
					parameters.set(P_KEY_SHARPNESS, getValueOfIndex(Integer.valueOf(value), "pref_camera_sharpness_key", String.valueOf(defaultValue)));
				}

				// ISO and metering are copied as plain strings, with no index conversion.
				value = SettingUtils.readIsoFromSharedPreference(mPreferences);
				parameters.set(P_KEY_ISO, value);
			}
		}
		return parameters;
	}

	@Override
	public List<String> getSupportVideoQuality(int cameraID) {
		// Uses the common video quality list from the superclass.
		return getCommonSupportVideoQuality(cameraID);
	}

	/**
	 * Writes fixed starting values into the controller's cached parameters object and returns that
	 * same object: metering "matrix", index 0 for the four ranged settings and ISO "auto". Index 0
	 * goes through getValueOfIndex just like a stored choice, with the same midpoint fallback and
	 * the same NumberFormatException when a bound is missing. When nothing is cached, it returns
	 * null.
	 */
	private ParametersSync updateDefaultSamsungPreferences() {
		ParametersSync parameters = mSettingController.getParametersInCache();
		if (parameters != null) {
			String value = "matrix";
			parameters.set(SCGCameraParameters.P_KEY_METERING, value);

			value = "0";
			String maxBringhtness = parameters.get(P_KEY_MAX_BRIGHTNESS);
			String minBringhtness = parameters.get(P_KEY_MIN_BRIGHTNESS);
			int defaultValue = (Integer.valueOf(maxBringhtness) + Integer.valueOf(minBringhtness)) / 2;
			parameters.set(P_KEY_BRIGHTNESS, getValueOfIndex(Integer.valueOf(value), "pref_camera_brightness_key", String.valueOf(defaultValue)));

			value = "0";
			String maxContrast = parameters.get(P_KEY_MAX_CONTRAST);
			String minContrast = parameters.get(P_KEY_MIN_CONTRAST);
			defaultValue = (Integer.valueOf(maxContrast) + Integer.valueOf(minContrast)) / 2;
			if(FunctionUIFactory.FUNC.PFUNC == FunctionUIManager.getInstance().getCurFunctionType()){
				parameters.set(P_KEY_CONTRAST, getValueOfIndex(Integer.valueOf(value), "pro_camera_setting_contrast_key", String.valueOf(defaultValue)));
			}else{
				parameters.set(P_KEY_CONTRAST, getValueOfIndex(Integer.valueOf(value), "pref_camera_contrast_key", String.valueOf(defaultValue)));
			}

			value = "0";
			String maxSaturation = parameters.get(P_KEY_MAX_SATURATION);
			String minSaturation = parameters.get(P_KEY_MIN_SATURATION);
			defaultValue = (Integer.valueOf(maxSaturation) + Integer.valueOf(minSaturation)) / 2;
			if(FunctionUIFactory.FUNC.PFUNC == FunctionUIManager.getInstance().getCurFunctionType()){
				parameters.set(P_KEY_SATURATIONKEY, getValueOfIndex(Integer.valueOf(value), "pro_camera_setting_saturation_key", String.valueOf(defaultValue)));
			}else{
				parameters.set(P_KEY_SATURATIONKEY, getValueOfIndex(Integer.valueOf(value), "pref_camera_saturation_key", String.valueOf(defaultValue)));
			}

			value = "0";
			String maxSharpness = parameters.get(P_KEY_MAX_SHARPNESS);
			String minSharpness = parameters.get(P_KEY_MIN_SHARPNESS);
			defaultValue = (Integer.valueOf(maxSharpness) + Integer.valueOf(minSharpness)) / 2;
			if(FunctionUIFactory.FUNC.PFUNC == FunctionUIManager.getInstance().getCurFunctionType()){
				parameters.set(P_KEY_SHARPNESS, getValueOfIndex(Integer.valueOf(value), "pro_camera_setting_sharpness_key", String.valueOf(defaultValue)));
			}else{
				parameters.set(P_KEY_SHARPNESS, getValueOfIndex(Integer.valueOf(value), "pref_camera_sharpness_key", String.valueOf(defaultValue)));
			}
		
			value = "auto";
			parameters.set(P_KEY_ISO, value);
		}
		return parameters;
	}

	@Override
	public ParametersSync getDefaultParameters() {
		// Each call writes the defaults again into the cached parameters.
		return updateDefaultSamsungPreferences();
	}

	@Override
	public List<String> getSupportVideoType(int cameraID) {
		// No video types are reported, so callers get null.
		return null;
	}

	@Override
	public String getDefaultMetering() {
		return null;
	}

	@Override
	public List<String> getSupportISOValue() {
		return null;
	}

	@Override
	public CameraSaturationInfo getCameraSaturationInfo() {
		return null;
	}

	/**
	 * Saturation reaches the parameters through updateParameters, and this setter has no effect;
	 * the ISO, contrast and sharpness setters below are empty as well.
	 */
	@Override
	public void setSaturation(String saturation) {
	}

	@Override
	public void setISO(String isoValue) {
	}

	@Override
	public CameraContrastInfo getCameraContrastInfo() {
		return null;
	}

	@Override
	public void setContrast(String contrast) {
	}

	@Override
	public CameraSharpnessInfo getCameraSharpnessInfo() {
		return null;
	}

	@Override
	public void setSharpness(String sharpness) {
	}

	@Override
	public ParametersSync setISO(String isoValue, ParametersSync para) {
		// Returns null, not para, so callers of this overload get no parameters back.
		return null;
	}
	
	@Override
	public List<String> getSupportWhiteBlance() {
		return null;
	}

	@Override
	public String getZSDModeStatus() {
		// Always reports ZSD as off, and setZSDModeStatus below ignores its argument.
		return "off";
	}

	@Override
	public void setZSDModeStatus(String zsdMode) {
	}

	@Override
	public CameraExposureInfo getCameraExposureInfo() {
		// No exposure info is given, and setExposure and initEffectPara below are empty.
		return null;
	}
	
	@Override
	public void setExposure(int exposure) {
	}

	@Override
	public void initEffectPara() {
	}

}
