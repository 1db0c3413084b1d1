/*
 * Adapts the app's camera settings to parameter sets whose extra modes (ZSD, ISO, contrast,
 * saturation, edge, brightness, metering) are reached by method name through the inherited
 * getMethod and setMethod helpers, passing the runtime class of the wrapped Camera.Parameters.
 * Most methods first reload the controller's cached ParametersSync into the shared mParameters
 * field. They then query supported-value lists to shape the preference screen, read saved
 * preferences to set modes, or write raw keys. The contrast, saturation and sharpness getters map
 * a saved integer's sign to "low", "middle" or "high". setZSDModeStatus is the one method here
 * that calls setParametersToCameraDevices.
 */
package com.lenovo.scg.camera.setting.parameters;

import android.hardware.Camera;
import android.util.FloatMath;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;

import java.util.List;

public class MtkCameraParameters extends SCGCameraParameters{

	private static final String TAG = "MtkCameraParameters";
	public static final boolean MTK_VIDEO_TYPE = false;
	/**
	 * Shared working copy of the parameters; most methods overwrite it from the controller's cache
	 * before use, so its value reflects the last method called.
	 */
	private ParametersSync mParameters;
	private CameraSettingController mSettingController;
	/**
	 * These three info fields are replaced by a new object, or null, on each call to the matching
	 * getter.
	 */
	private CameraContrastInfo mCameraContrastInfo;
	private CameraSaturationInfo mCameraSaturationInfo;
	private CameraSharpnessInfo mCameraSharpnessInfo;
	private ComboSharedPreferences mComboSharedPreferences;
	
	public MtkCameraParameters(CameraSettingController settingController){
		super(settingController);
		mSettingController = settingController;
	}
	
	/**
	 * Delegates to updateMtkCameraParamters, which falls back to the cached parameters when param
	 * is null.
	 */
	public ParametersSync updateParameters(ParametersSync param)
	{
		return updateMtkCameraParamters(param);
	}
	
	/**
	 * Returns null, as do getSupportWhiteBlance and getDefaultMetering below.
	 */
	public List<String> getSupportISOValue() {
		return null;
	}

	public List<String> getSupportWhiteBlance()
	{
		return null;
	}
	
	public String getDefaultMetering(){
		return null;
	}
	
	public void initProSettingExpandUIDependSupportedParameters() {
		initMTKPreferences();
	}
	
	/**
	 * Rebuilds a list preference so that its stored values are the camera's supported strings in
	 * order and its labels are signed integers centred on zero. A null preference or null list
	 * leaves the preference untouched, and an empty list removes it from the screen.
	 */
	private void buildMTKExtendEffectCompensation(
			CameraSettingPreferenceGroup group, String key, List<String> List) {
		CameraSettingListPreference pref = group.findPreference(key);
		Log.i("camdev","key = "+key+", list = "+List);
		if (pref == null || List == null)
			return;

		// With step fixed at 1 the division below leaves maxValue and minValue unchanged.
		float step = 1.0f;
		int range = List.size();
		
		// The labels run around zero from the list size, symmetrically when the size is odd. For
		// example, 3 supported values give maxValue 1 and minValue -1, so there are 3 entries.
		int maxValue = (range - 1) / 2;
		int minValue = 0-(range) / 2;
		
		// An empty supported list means the feature is absent, so the preference is dropped rather
		// than shown with no entries.
		if(List.size()<=0) {
			// if camera does not support this feature, remove it
			SettingUtils.removePreferenceFromScreen(group, pref.getKey());
			return;
		}
		
		// floor and ceil round toward zero so the label range never grows past the computed
		// bounds.
		if (step >= 1f) {
			maxValue = (int) FloatMath.floor(maxValue / step);
			minValue = (int) FloatMath.ceil(minValue / step);
		}
		Log.d("TAG", " @@@ buildMTKExtendEffectCompensation maxValue = "+maxValue+", minValue = "+minValue+", step = "+step);
		// An even size is asymmetric: 4 values give maxValue 1 and minValue -2, so 4 entries
		// labelled "-2", "-1", "0" and "+1".
		CharSequence entries[] = new CharSequence[maxValue - minValue + 1];
		CharSequence entryValues[] = new CharSequence[maxValue - minValue + 1];
		// i walks the labels while j indexes both arrays and the supported list, so entry j pairs
		// label i with the j-th supported string. Positive labels get an explicit '+'.
		for (int i = minValue, j = 0; j < entries.length; ++i, ++j) {
			entryValues[j] = List.get(j);
			StringBuilder builder = new StringBuilder();
			if (i > 0) {
				builder.append('+');
			}
			entries[j] = builder.append(i).toString();
		}
		pref.setEntries(entries);
		pref.setEntryValues(entryValues);
	}
	
	/**
	 * Filters the metering and ISO preferences down to what the current parameters report as
	 * supported. It does nothing when the controller, its cached parameters or its preference
	 * group is null.
	 */
	private void initMTKPreferences()
	{
		if(mSettingController !=null){
			mParameters = mSettingController.getParametersInCache();
			if(mParameters !=null)
			{
				// The runtime class is used so the helpers can reach methods that exist only on
				// the device's own Camera.Parameters subclass.
				Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
				
				CameraSettingPreferenceGroup mPreferenceGroup = mSettingController.getPreferenceGroup();
				if(mPreferenceGroup != null)
				{
					//init metering
					List<String> mtkParametersSupportedMetering = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedMeteringModes"); 
					Log.d("camdev", "initMTKPreferences ---mtkParametersSupportedMetering = " + mtkParametersSupportedMetering);
					CameraSettingListPreference mMeteringPerference = mPreferenceGroup.findPreference("camera_setting_ce_guang_key");
					// Metering options not in the supported list are filtered out of the
					// "camera_setting_ce_guang_key" preference.
					filterUnsupportedOptions(mPreferenceGroup, mMeteringPerference, mtkParametersSupportedMetering);
	                    
					//init ISO Parameters
					List<String> mtkParametersSupportedISO = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedISOSpeed");
					Log.d("camdev", "initMTKPreferences ---initmtkPreferences----getParameters &&&&& mtkParametersSupportedISO = "+mtkParametersSupportedISO);
	                
					//query supported ZSD modes
					List<String> mtkParametersSupportedZSD = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedZSDMode");
					Log.d("camdev", "initMTKPreferences ---getSupportedZSDMode----getParameters &&&&& mtkParametersSupportedZSD = "+mtkParametersSupportedZSD);	
				
					try {
						CameraSettingListPreference mISOPerference= mPreferenceGroup.findPreference("pref_camera_isovalue_key");
						// ISO options are filtered only when CameraUtil.CameraId is 0; for any
						// other camera the ISO preference keeps its full list. Exceptions from the
						// lookup or filter are swallowed.
						if(CameraUtil.CameraId == 0){
							filterUnsupportedOptions(mPreferenceGroup, mISOPerference, mtkParametersSupportedISO);
						}
					} catch (Exception e) {
						
					}
				}
			}
		}
	}
	
	/**
	 * Applies the saved colour effect to the given parameters, or to the cached ones if param is
	 * null, and returns them. Returns null only when both are null.
	 */
	private ParametersSync updateMtkCameraParamters(ParametersSync param){
		Log.d("TAG", "---------------updateMtkCameraParamters ---- " );
		// The field is overwritten here as well, so later methods see these parameters until they
		// reload the cache.
		mParameters = param;
        if (mParameters == null) {
            mParameters = mSettingController.getParametersInCache();
        }
        if (mParameters == null) {
            return mParameters;
        }
    	Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
        try {
			if (mtkclass == null) {
			    return mParameters;
			}
			// Without default preferences there is nothing to read, so the parameters go back
			// unchanged.
			ComboSharedPreferences mPreferences = mSettingController.getDefaultPreferences();
			if (mPreferences == null) {
				return mParameters;
			}
			
			Log.d("TAG", "---------------updateMtkCameraParamters ----return  " );
			// Falls back to the pref_camera_coloreffect_default resource string when no colour
			// effect has been saved.
			String mNewColorEffectValue = mPreferences.getString(
					"camera_setting_coloreffect_key",
					mSettingController.getCameraActivity().getResources()
							.getString(R.string.pref_camera_coloreffect_default));
			mParameters.setColorEffect(mNewColorEffectValue);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TAG", "initmtkCamera ---updateMtkCameraParamters----e = " + e);
		}
        return mParameters;
	}
	
	/**
	 * Reads the current ZSD, ISO, brightness, contrast, saturation and edge modes by name and logs
	 * each. It changes no state other than reloading mParameters, and it expects cached parameters
	 * to exist.
	 */
	private void getMTKParameters() {
		mParameters = mSettingController.getParametersInCache();
		Class<? extends Camera.Parameters> mtkclass = mParameters
				.getCameraParameters().getClass();

		Object mtkParametersZSD = getMethod(mtkclass,
				mParameters.getCameraParameters(), "getZSDMode"); 
		Log.d("TAG", "getMTKParameters -------getmtkParameters &&&&& mtkParametersZSD = "
				+ mtkParametersZSD);
	

		Object mtkParametersIso = getMethod(mtkclass,
				mParameters.getCameraParameters(), "getISOSpeed"); 
		Log.d("TAG", "getMTKParameters -------getmtkParameters &&&&& mtkParametersIso = "
				+ mtkParametersIso);
	

		Object mtkParametersBrightness = getMethod(mtkclass,
				mParameters.getCameraParameters(), "getBrightnessMode"); 
		Log.d("TAG", "getMTKParameters -------getmtkParameters &&&&& mtkParametersBrightness = "
				+ mtkParametersBrightness);
		

		Object mtkParametersContrast = getMethod(mtkclass,
				mParameters.getCameraParameters(), "getContrastMode"); 
		Log.d("TAG", "getMTKParameters -------getmtkParameters &&&&& mtkParametersContrast = "
				+ mtkParametersContrast);
		

		Object mtkParametersSaturation = getMethod(mtkclass,
				mParameters.getCameraParameters(), "getSaturationMode"); 
		Log.d("TAG", "getMTKParameters -------getmtkParameters &&&&& mtkParametersSaturation = "
				+ mtkParametersSaturation);
		

		Object mtkParametersSharpness = getMethod(mtkclass,
				mParameters.getCameraParameters(), "getEdgeMode"); 
		Log.d("TAG", "getMTKParameters -------getmtkParameters &&&&& mtkParametersSharpness = "
				+ mtkParametersSharpness);
	}
	
	/**
	 * Uses the common video-quality list from the base class; nothing here changes it.
	 */
	public List<String> getSupportVideoQuality(int cameraID) {
		return getCommonSupportVideoQuality(cameraID);
	}
	
	/**
	 * Resets brightness, contrast, saturation and sharpness to the values getValueOfIndex returns
	 * for index 0 of each preference key, with "middle" as fallback. It also forces ISO to "auto".
	 * Returns null if nothing is cached.
	 */
	private ParametersSync updateDefaultMtkCameraParamters(){
		Log.d("TAG", "---------------updateDefaultMtkCameraParamters ---- " );
		mParameters = mSettingController.getParametersInCache();
        if (mParameters == null) {
            return mParameters;
        }
    	Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
        try {
			if (mtkclass == null) {
			    return mParameters;
			}
			ComboSharedPreferences mPreferences = mSettingController.getDefaultPreferences();
			if (mPreferences == null) {
				return mParameters;
			}
			
			Log.d("TAG", "---------------updateMtkCameraParamters ----return  " );
			String BrightValue = "middle";
			String mNewBrightValue = getValueOfIndex(0, "pref_camera_brightness_key",BrightValue);
			setMethod(mtkclass, mParameters.getCameraParameters(), "setBrightnessMode", mNewBrightValue); 
			
			// The pro function stores these three settings under its own "pro_camera_setting_"
			// keys, so the key set depends on the current function type. Brightness always uses
			// "pref_camera_brightness_key".
			if(FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC){
				String ContrastValue = "middle";
				String mNewContrastValue = getValueOfIndex(0, "pro_camera_setting_contrast_key",ContrastValue);
			setMethod(mtkclass, mParameters.getCameraParameters(), "setContrastMode", mNewContrastValue); 
			
				String SaturationValue = "middle";
				String mNewSaturationValue = getValueOfIndex(0, "pro_camera_setting_saturation_key",SaturationValue);
			setMethod(mtkclass, mParameters.getCameraParameters(), "setSaturationMode", mNewSaturationValue);
			
				String SharpnessValue = "middle";
			String mSharpnessValue = getValueOfIndex(0, "pro_camera_setting_sharpness_key",SharpnessValue);
			setMethod(mtkclass, mParameters.getCameraParameters(), "setEdgeMode", mSharpnessValue);			
			}else {
				String ContrastValue = "middle";
				String mNewContrastValue = getValueOfIndex(0, "pref_camera_contrast_key",ContrastValue);
				setMethod(mtkclass, mParameters.getCameraParameters(), "setContrastMode", mNewContrastValue); 
				
				String SaturationValue = "middle";
				String mNewSaturationValue = getValueOfIndex(0, "pref_camera_saturation_key",SaturationValue);
				setMethod(mtkclass, mParameters.getCameraParameters(), "setSaturationMode", mNewSaturationValue);
				
				String SharpnessValue = "middle";
				String mSharpnessValue = getValueOfIndex(0, "pref_camera_sharpness_key",SharpnessValue);
				setMethod(mtkclass, mParameters.getCameraParameters(), "setEdgeMode", mSharpnessValue);
			} 
			// ISO is reset to "auto" on both paths, after the three image settings.
			String ISOValue = "auto";
			setMethod(mtkclass, mParameters.getCameraParameters(), "setISOSpeed",ISOValue);		
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TAG", "initmtkCamera ---updateMtkCameraParamters----e = " + e);
		}
        return mParameters;
	}
	
    /**
     * Public entry point for the reset described in updateDefaultMtkCameraParamters.
     */
    public ParametersSync getDefaultParameters(){
		return updateDefaultMtkCameraParamters();
    }

	/**
	 * Sets the ISO mode by name on the cached parameters. It returns quietly if there is no
	 * controller or no cached parameters, and only logs a failed call.
	 */
	public void setISO(String isoValue) {	
		if (mSettingController != null) {			
			mParameters = mSettingController.getParametersInCache();		
		}		
		if (mSettingController == null) {		
			return;		
		}		
		if (mSettingController.getParametersInCache() == null) {	
			return;		
		}	
		
		Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
		try {
			setMethod(mtkclass, mParameters.getCameraParameters(), "setISOSpeed", isoValue); 
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TAG", "setISO -------e = " + e);
		}
	}

	@Override
	public List<String> getSupportVideoType(int cameraID) {
		Log.d(TAG, "MTKVFeature not supported!");
		return null;			
	}

	/**
	 * This overload ignores both arguments and returns null.
	 */
	public ParametersSync setISO(String isoValue, ParametersSync para) {
		return null;
	}

	/**
	 * Returns null when nothing is cached. Otherwise it returns a fresh info object whose support
	 * flag and values are filled in only when the camera reports a contrast-mode list.
	 */
	public CameraContrastInfo getCameraContrastInfo(){
		mCameraContrastInfo = new CameraContrastInfo();
		mParameters = mSettingController.getParametersInCache();
		if(mParameters == null){
			mCameraContrastInfo = null;
		}
		else{
			Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
			List<String> mtkParametersSupportedContrastMode = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedContrastMode");
			if (mtkParametersSupportedContrastMode != null) {
				mCameraContrastInfo.setSupportContrast(true);
				// The saved integer is reduced to its sign: for example 2 becomes "high", -1
				// becomes "low" and 0 becomes "middle".
				int ContrastValue = (SettingUtils.readContrastFromSharedPreference(mSettingController.getDefaultPreferences()));
    			String BrightValue = (ContrastValue >0) !=false? "high" :(ContrastValue<0) !=false? "low" :"middle";
    			mCameraContrastInfo.setCurContrast(BrightValue);
    			// The range is fixed at -1 to 1 with step 1, matching the three mode strings
    			// rather than the length of the supported list.
    			mCameraContrastInfo.setMaxContrast(1);
    			mCameraContrastInfo.setMinContrast(-1);
    			mCameraContrastInfo.setContrastStepSize(1);
			}
		}
		return mCameraContrastInfo;
	}

	/**
	 * Writes a contrast mode string to the cached parameters, which must exist. The label "0" maps
	 * to "middle"; any other string is passed through as is. A null value throws inside the try
	 * and is only logged.
	 */
	public void setContrast(String contrastValue) {
		mParameters = mSettingController.getParametersInCache();
		mComboSharedPreferences = mSettingController.getDefaultPreferences();
		Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
		
		try {
			if (contrastValue.equals("0"))
				contrastValue = "middle";
			Log.i("camdev", "MTK contrast = " + contrastValue);
			setMethod(mtkclass, mParameters.getCameraParameters(), "setContrastMode", contrastValue);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("camdev", "setContrast -------e = " + e);
		}
	}
	
	/**
	 * Same pattern as getCameraContrastInfo, using the saturation-mode list and the saved
	 * saturation integer.
	 */
	public CameraSaturationInfo getCameraSaturationInfo(){
		mCameraSaturationInfo = new CameraSaturationInfo();
		mParameters = mSettingController.getParametersInCache();
		if(mParameters == null){
			mCameraSaturationInfo = null;
		}
		else{
			Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
			List<String> mtkParametersSupportedSaturationMode = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedSaturationMode");
			if (mtkParametersSupportedSaturationMode != null) {
				mCameraSaturationInfo.setSupportSaturation(true);
				int SaturationValue = (SettingUtils.readSaturationFromSharedPreference(mSettingController.getDefaultPreferences()));
    			String BrightValue = (SaturationValue >0) !=false? "high" :(SaturationValue<0) !=false? "low" :"middle";
    			mCameraSaturationInfo.setCurSaturation(BrightValue);
    			mCameraSaturationInfo.setMaxSaturation(1);
    			mCameraSaturationInfo.setMinSaturation(-1);
    			mCameraSaturationInfo.setSaturationStepSize(1);
			}
		}
		return mCameraSaturationInfo;
	}

	/**
	 * Same mapping as setContrast: "0" becomes "middle" and other strings go straight to
	 * setSaturationMode.
	 */
	public void setSaturation(String saturationValue) {
		mParameters = mSettingController.getParametersInCache();
		Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
		
		try {
			if (saturationValue.equals("0"))
				saturationValue = "middle";
			
			Log.i("camdev", "MTK saturation" + saturationValue);

			setMethod(mtkclass, mParameters.getCameraParameters(), "setSaturationMode", saturationValue);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("camdev", "setSaturation -------e = " + e);
		}
	}
	
	/**
	 * Same pattern as getCameraContrastInfo, using the edge-mode list for sharpness.
	 */
	public CameraSharpnessInfo getCameraSharpnessInfo(){
		mCameraSharpnessInfo = new CameraSharpnessInfo();
		mParameters = mSettingController.getParametersInCache();
		if(mParameters == null){
			mCameraSharpnessInfo = null;
		}
		else{
			Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
			List<String> mtkParametersSupportedEdgeMode = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedEdgeMode");
			if (mtkParametersSupportedEdgeMode != null) {
				mCameraSharpnessInfo.setSupportSharpness(true);
				int SharpnessValue = (SettingUtils.readSharpnessFromSharedPreference(mSettingController.getDefaultPreferences()));
    			String BrightValue = (SharpnessValue >0) !=false? "high" :(SharpnessValue<0) !=false? "low" :"middle";
    			mCameraSharpnessInfo.setCurrntSharpness(BrightValue);
    			mCameraSharpnessInfo.setMaxSharpness(1);
    			mCameraSharpnessInfo.setMinSharpness(-1);
    			mCameraSharpnessInfo.setSharpnessStepSize(1);
			}
			
		}
		return mCameraSharpnessInfo;
	}

	/**
	 * Same mapping as setContrast, sent to setEdgeMode.
	 */
	public void setSharpness(String sharpnessValue) {
		mParameters = mSettingController.getParametersInCache();
		Class<? extends Camera.Parameters> mtkclass = mParameters.getCameraParameters().getClass();
		
		try {
			if (sharpnessValue.equals("0"))
				sharpnessValue = "middle";
		
			Log.i("camdev", "MTK sharpness" + sharpnessValue);

			setMethod(mtkclass, mParameters.getCameraParameters(), "setEdgeMode", sharpnessValue);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("camdev", "setSharpness -------e = " + e);
		}
	}
	
	/**
    * Called when need to get ZSD Mode Status.
    */		
	public String getZSDModeStatus(){
		// Reports "on" only when "zsd-mode" reads "on" and "mtk-cam-mode" reads 1; any other
		// combination gives "off".
		mParameters = mSettingController.getParametersInCache();
		String zsdMode = null, onStr = "on", offStr = "off";
		int camMode = 0;
		try{
			// A missing "zsd-mode" value or an unparsable "mtk-cam-mode" throws here and sends
			// control to the catch below.
			zsdMode = mParameters.get("zsd-mode");
			camMode = mParameters.getInt("mtk-cam-mode");
			
			if(zsdMode.equals(onStr) && camMode == 1)
				zsdMode = onStr;
			else
				zsdMode = offStr;
		}
		catch(Exception e){	
			e.printStackTrace();
			Log.e("camdev", "getZSDMode -------e = " + e);
			// On a read failure the answer depends on CameraUtil.mIsCMCC_CTA: "off" when it is set
			// and "on" otherwise.
			if (CameraUtil.mIsCMCC_CTA) {		
				return offStr;		
			} else {			
				return onStr;		
			}
		}
		Log.i("camdev", "get mtk zsdMode = " + zsdMode);
		return zsdMode;
	}
	
	/**
    * Called when need to set ZSD Mode Status.
    */	
	public void setZSDModeStatus(String setValue) {
		// Keeps the two keys paired: "mtk-cam-mode" is 1 when the value is "on" and 0 for any
		// other value, matching what getZSDModeStatus checks.
		String on = "on";
		mParameters = mSettingController.getParametersInCache();
		if (mParameters == null) {
			return;
		}
		try{
			Log.i("camdev", "set mtk zsdMode = " + setValue);
			mParameters.set("zsd-mode", setValue);
			if(setValue.equals(on)){
				mParameters.set("mtk-cam-mode", 1);
			}else{
				mParameters.set("mtk-cam-mode", 0);
			}
			// The change is pushed to the device only after both keys are set, so the camera never
			// gets one key without the other.
			mSettingController.setParametersToCameraDevices(mParameters);
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("TAG", "setZSDMode -------e = " + e);
		}
	}
	
	/**
     * Called when need to get the exposure information.
     */
	
	public  CameraExposureInfo getCameraExposureInfo() {
		// Returns null when nothing is cached. Otherwise it returns limits and the current value
		// taken directly from the parameters.
		CameraExposureInfo mInfo = new CameraExposureInfo();
		mParameters = mSettingController.getParametersInCache();
		if (mParameters == null) {
			mInfo = null;
		} else {
			Log.i("camdev", "exposure = "+mParameters.getExposureCompensation()+
					", maxEx = "+mParameters.getMaxExposureCompensation()+
					", minEx = "+mParameters.getMinExposureCompensation()+
					", stepEx = "+mParameters.getExposureCompensationStep());
			// Exposure counts as supported when the P_KEY_EXPOSURE_COMPENSATION key is present,
			// whatever its value.
			mInfo.setSupportExposure(mParameters.get(P_KEY_EXPOSURE_COMPENSATION) != null);
			mInfo.setMaxExposure(mParameters.getMaxExposureCompensation());
			mInfo.setMinExposure(mParameters.getMinExposureCompensation());

			if (mParameters.getExposureCompensationStep() < 1f)
				;
			// The step size is reported as 1, whatever the camera's own step is.
			mInfo.setExposureStepSize(1);
			mInfo.setCurExposure(mParameters.getExposureCompensation());
		}
		return mInfo;
	}
	
	/**
     * Called when need to set the exposure.
     */	
	public void setExposure(int mValue) {
		// Only the cached parameters change here; this method does not call
		// setParametersToCameraDevices.
		mParameters = mSettingController.getParametersInCache();
		if(mParameters == null) return;
		
		mParameters.setExposureCompensation(mValue);
	}
	
	/**
	 * Goes through the list of effect preferences.
	 */
	public void initEffectPara() {
		// Expects cached parameters to exist, because they are read without a null check before
		// the preference group is checked.
		mParameters = mSettingController.getParametersInCache();
		Class<? extends Camera.Parameters> mtkclass = mParameters
				.getCameraParameters().getClass();
		CameraSettingPreferenceGroup mPreferenceGroup = mSettingController.getPreferenceGroup();

		// init contrast, saturation and sharpness
		if (mPreferenceGroup != null) {
			// The pro function keeps contrast, saturation and sharpness under separate keys, so
			// the matching preferences are rebuilt for whichever function is active.
			if(FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC){
				List<String> mtkParametersSupportedContrastMode = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedContrastMode");
				Log.d("camdev", "PRO initMTKPreferences --- mtkParametersSupportedContrastMode = " + mtkParametersSupportedContrastMode);
				// A null supported list leaves this preference as it was, and an empty one removes
				// it from the screen.
				buildMTKExtendEffectCompensation(mPreferenceGroup,
						"pro_camera_setting_contrast_key",
						mtkParametersSupportedContrastMode);

				List<String> mtkParametersSupportedSaturationMode = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedSaturationMode");
				Log.d("camdev", "PRO initMTKPreferences --- mtkParametersSupportedSaturationMode = " + mtkParametersSupportedSaturationMode);
				buildMTKExtendEffectCompensation(mPreferenceGroup,
						"pro_camera_setting_saturation_key",
						mtkParametersSupportedSaturationMode);

				List<String> mtkParametersSupportedEdgeMode = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedEdgeMode");
				Log.d("camdev", "PRO initMTKPreferences --- mtkParametersSupportedEdgeMode = " + mtkParametersSupportedEdgeMode);
				buildMTKExtendEffectCompensation(mPreferenceGroup,
						"pro_camera_setting_sharpness_key",
						mtkParametersSupportedEdgeMode);
			}
			else{
				List<String> mtkParametersSupportedContrastMode = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedContrastMode");
				Log.d("camdev", "initMTKPreferences --- mtkParametersSupportedContrastMode = " + mtkParametersSupportedContrastMode);
				buildMTKExtendEffectCompensation(mPreferenceGroup,
						"pref_camera_contrast_key",
						mtkParametersSupportedContrastMode);
	
				List<String> mtkParametersSupportedSaturationMode = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedSaturationMode");
				Log.d("camdev", "initMTKPreferences --- mtkParametersSupportedSaturationMode = " + mtkParametersSupportedSaturationMode);
				buildMTKExtendEffectCompensation(mPreferenceGroup,
						"pref_camera_saturation_key",
						mtkParametersSupportedSaturationMode);
	
				List<String> mtkParametersSupportedEdgeMode = (List<String>) getMethod(mtkclass, mParameters.getCameraParameters(), "getSupportedEdgeMode");
				Log.d("camdev", "initMTKPreferences --- mtkParametersSupportedEdgeMode = " + mtkParametersSupportedEdgeMode);
				buildMTKExtendEffectCompensation(mPreferenceGroup,
						"pref_camera_sharpness_key",
						mtkParametersSupportedEdgeMode);
	
			}

		}
	}    
	
}
