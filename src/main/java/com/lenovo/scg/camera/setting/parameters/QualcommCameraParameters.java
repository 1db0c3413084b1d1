/*
 * Adapts the shared SCG camera parameter layer to a camera that reports its settings under
 * Qualcomm-style keys, reading and writing the controller's cached ParametersSync.
 * initProSettingExpandUIDependSupportedParameters and initEffectPara turn the cache's
 * supported-value lists and range strings into entries and entry values on list preferences in the
 * controller's preference group, and remove or narrow options the device does not report.
 * updateParameters and getDefaultParameters copy stored or resource-default choices into a
 * parameter set. The contrast, saturation, sharpness and zsl setters push the whole cache back
 * through setParametersToCameraDevices, while the ISO and exposure setters only change the cache.
 */
package com.lenovo.scg.camera.setting.parameters;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.loger.SCGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class QualcommCameraParameters extends SCGCameraParameters {

    /**
     * Controller shared with the superclass; it supplies the cached parameters, the preference
     * group, the default preferences and the activity used for resources, so every method here
     * needs it set.
     */
    private CameraSettingController mSettingController;

    public QualcommCameraParameters(CameraSettingController mSettingController) {
        super(mSettingController);
        this.mSettingController = mSettingController;
    }

    @Override
    public ParametersSync updateParameters(ParametersSync param) {
        // Only metering and color effect are refreshed from stored preferences; the same object is
        // changed and returned.
        return readParameterFromSPreference(param);
    }

    @Override
    public List<String> getSupportISOValue() {
        // Splits the cached supported-ISO string on commas and trims each piece, so "auto, ISO100"
        // gives ["auto", "ISO100"]; a missing key gives an empty list rather than null.
        String mSupportISOString = mSettingController.getParametersInCache()
                .get(SCGCameraParameters.P_KEY_SUPPORTED_ISO);
        List<String> mSupportList = new ArrayList<String>();
        if (mSupportISOString == null) {
            return mSupportList;
        }
        String[] mSupportISODevide = mSupportISOString.split(",");
        for (String mSupport : mSupportISODevide) {
            SCGLog.LogI(true, "[ISO] : " + mSupport.trim());
            mSupportList.add(mSupport.trim());
        }

        return mSupportList;
    }

    @Override
    public List<String> getSupportWhiteBlance() {
        return null;
    }

    @Override
    public String getDefaultMetering() {
        // The default comes from a string resource, not from the camera's reported metering mode.
        String mDefaultString = mSettingController.getCameraActivity().getString(
                R.string.camera_setting_ce_guang_default);
        SCGLog.LogI(false, "default_metering: " + mDefaultString);
        return mDefaultString;
    }

    @Override
    public void initProSettingExpandUIDependSupportedParameters() {
        // Works on the live cache, so it must run after the controller has filled it from the
        // device.
        initQualcommPreferences(mSettingController.getParametersInCache());
    }

    /**
     * Metering, brightness and ISO are each handled in their own try block, so an exception in one
     * still lets the others be rebuilt; a null cache or preference group skips all three.
     */
    private void initQualcommPreferences(ParametersSync parameters) {
        if (null == parameters) {
            return;
        }
        CameraSettingPreferenceGroup mPreferenceGroup = mSettingController.getPreferenceGroup();
        if (mPreferenceGroup == null) {
            return;
        }
        try {
            CameraSettingListPreference metering = mPreferenceGroup
                    .findPreference("camera_setting_ce_guang_key");
            // If this key is absent, the list helper returns null and the loop below throws; the
            // catch then leaves the metering preference as it was.
            String meteringModeString = parameters.get(P_KEY_QUALCOMM_SUPPORTED_METERING_MODE);
            // update camera_setting_ce_guang_key entries and entryvalues,
            // leaving out the advanced and spot metering modes
            List<String> mAllSupportMetering = getSupportedParametersList(meteringModeString);
            List<String> mGoodSupportMetering = new ArrayList<String>();
            for (String mString : mAllSupportMetering) {
                Log.d("Metering: ", "" + mString);
                // Any value containing "spot" is dropped, which also covers "spot-metering-adv";
                // from "frame-average,center-weighted,spot-metering,center-weighted-adv" only the
                // first two are kept.
                if (!mString.contains("spot-metering-adv")
                        && !mString.contains("center-weighted-adv")
                        && !mString.contains("spot")) {
                    mGoodSupportMetering.add(mString);
                }
            }
            // Only the kept values are passed to the inherited filterUnsupportedOptions for the
            // metering preference.
            filterUnsupportedOptions(mPreferenceGroup, metering, mGoodSupportMetering);
            // Read only for logging; the preference's current value is not changed here.
            String meteringvalue = parameters.get(P_KEY_QUALCOMM_METERING_MODE);
            Log.d("QualcommCamera", "meteringvalue : " + meteringvalue);
        } catch (Exception e) {
            Log.d("QualcommCamera", "set Mettering Error" + e);
        }

        String maxBringhtness = parameters.get(P_KEY_MAX_BRIGHTNESS);
        String minBringhtness = parameters.get(P_KEY_MIN_BRIGHTNESS);
        String stepBringhtness = parameters.get(P_KEY_BRIGHTNESS_STEP);
        String brightness = parameters.get(P_KEY_BRIGHTNESS);
        // A missing or non-numeric brightness range is logged and the brightness list is left as
        // it was.
        try {
            // Rebuilds the brightness list from the device's range; both bounds at 0 removes the
            // preference from the screen.
            buildQualcommExtendEffectCompensation(mPreferenceGroup, "pref_camera_brightness_key",
                    maxBringhtness, minBringhtness, stepBringhtness);
        } catch (Exception e) {
            Log.d("QualcommCamera", "set Brightness Error" + e);
        }
        try {
            CameraSettingListPreference iso = mPreferenceGroup
                    .findPreference("pref_camera_isovalue_key");
            // The ISO list is narrowed only when CameraUtil.CameraId is 0; for any other camera
            // the preference keeps its existing entries.
            if (CameraUtil.CameraId == 0) {
                String cameraSupportedISO = parameters.get(SCGCameraParameters.P_KEY_SUPPORTED_ISO);
                SCGLog.LogI(true, "CameraSupportedISO: " + cameraSupportedISO);
                // A missing supported-ISO key makes the list helper return null, so
                // getQualcommSupportedIso throws and the empty catch below silently leaves the ISO
                // preference unchanged.
                filterUnsupportedOptions(mPreferenceGroup, iso,
                        getQualcommSupportedIso(getSupportedParametersList(cameraSupportedISO)));
            }
            String isovalue = parameters.get(P_KEY_ISO);
            Log.i("CamDevA", "initQualcommPreferences isovalue = " + isovalue);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike String.split, StringTokenizer skips empty pieces between consecutive commas and does
     * not trim, so "a,,b" gives ["a", "b"]. A null input yields null rather than an empty list, so
     * callers that iterate the result must run inside a try.
     */
    private List<String> getSupportedParametersList(String supportedParameters) {
        if (supportedParameters == null) {
            return null;
        }
        List<String> parametersList = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(supportedParameters, ",");
        String value = null;
        while (tokenizer.hasMoreElements()) {
            value = tokenizer.nextToken();
            parametersList.add(value);
        }
        return parametersList;
    }

    /**
     * Fills a list preference with stepped labels and the raw values they map to; a missing
     * preference key is a no-op. A null or non-numeric max or min makes Integer.valueOf throw
     * NumberFormatException to the caller, while a missing step counts as 1.
     */
    private void buildQualcommExtendEffectCompensation(
            CameraSettingPreferenceGroup mPreferenceGroup, String extENTER_PRORERENCE_KEY,
            String maxStr, String minStr, String stepStr) {
        CameraSettingListPreference pref = mPreferenceGroup.findPreference(extENTER_PRORERENCE_KEY);
        if (pref == null) {
            return;
        }
        int max = 0;
        int min = 0;

        max = (int) Integer.valueOf(maxStr);
        min = (int) Integer.valueOf(minStr);

        float step = 0f;
        if (stepStr == null) {
            step = 1f;
        } else {
            step = Float.valueOf(stepStr);
        }

        // A device range of 0..0 means the setting is unsupported, so the preference is taken off
        // the screen instead of getting a single "0" entry.
        if (max == 0 && min == 0) {
            SettingUtils.removePreferenceFromScreen(mPreferenceGroup, pref.getKey());
            return;
        }

        // With step >= 1, labels are index numbers and values are index times step: min -12, max
        // 12, step 6 gives minNum -2 and maxNum 2, so labels "-2","-1","0","+1","+2" map to values
        // "-12","-6","0","6","12". min / step is float division because step is a float.
        if (step >= 1f) {
            int minNum = (int) FloatMath.ceil(min / step);
            int maxNum = (int) FloatMath.floor(max / step);
            CharSequence entries[] = new CharSequence[maxNum - minNum + 1];
            CharSequence entryValues[] = new CharSequence[maxNum - minNum + 1];
            int j = 0;
            for (int i = minNum; i <= maxNum; i++) {
                int index = j;
                entryValues[index] = Integer.toString(Math.round(i * step));
                StringBuilder capBuf = new StringBuilder();
                // Only positive labels get a '+'; zero and negatives print as Integer text, such
                // as "0" or "-2".
                if (i > 0)
                    capBuf.append('+');
                capBuf.append(i);
                entries[index] = capBuf.toString();
                j++;
            }
            pref.setEntries(entries);
            pref.setEntryValues(entryValues);
        } else {
            // With a fractional step the index range is scaled the other way: min -12, max 12,
            // step 0.5 gives indices -6..6, and each value is round(i / 0.5), so label "+3" maps
            // to value "6".
            int minNum = (int) FloatMath.ceil(min * step);
            int maxNum = (int) FloatMath.floor(max * step);
            CharSequence entries[] = new CharSequence[maxNum - minNum + 1];
            CharSequence entryValues[] = new CharSequence[maxNum - minNum + 1];
            int j = 0;
            for (int i = minNum; i <= maxNum; i++) {
                int index = j;
                entryValues[index] = Integer.toString(Math.round(i / step));
                StringBuilder capBuf = new StringBuilder();
                if (i > 0)
                    capBuf.append('+');
                capBuf.append(i);
                entries[index] = capBuf.toString();
                j++;
            }
            pref.setEntries(entries);
            pref.setEntryValues(entryValues);
        }
    }

    /**
     * Turns device ISO names into the values the preference shows. "auto" is kept as is and is not
     * added twice because it has no capital 'O'. Other names keep the text after their first 'O',
     * so "ISO100" becomes "100", while "ISO_HJR" and names without an 'O' are dropped. A null list
     * throws NullPointerException.
     */
    private List<String> getQualcommSupportedIso(List<String> QualcommSupportedISO) {
        List<String> isoList = new ArrayList<String>();

        for (String iso : QualcommSupportedISO) {

            if ("auto".equals(iso)) {
                isoList.add(iso);
            }
            int k = iso.indexOf('O');
            if (k != -1) {
                String isoValue = iso.substring(k + 1);
                if (!isoValue.equals("_HJR")) {
                    isoList.add(isoValue);
                }
            }
        }

        for (String iso : isoList) {
            SCGLog.LogI(true, "getQualcommSupportedIso : " + iso);
        }
        return isoList;
    }

    /**
     * Returns null when either the given set or the default preferences are missing; otherwise it
     * writes the stored metering choice, falling back to the resource default, under
     * P_KEY_QUALCOMM_METERING_MODE and the stored or default color effect into the given set.
     */
    private ParametersSync readParameterFromSPreference(ParametersSync param) {
        ParametersSync parameters = param;
        if (null == parameters) {
            return null;
        }

        ComboSharedPreferences mPreferences = mSettingController.getDefaultPreferences();
        if (mPreferences == null) {
            return null;
        }
        Context mContext = CameraAppImpl.getCameraAppContext();
        String mCeGuangString = mPreferences.getString("camera_setting_ce_guang_key",
                mContext.getString(R.string.camera_setting_ce_guang_default));
        parameters.set(SCGCameraParameters.P_KEY_QUALCOMM_METERING_MODE, mCeGuangString);
        String mEffectString = mPreferences.getString("camera_setting_coloreffect_key",
                mContext.getString(R.string.pref_camera_coloreffect_default));
        parameters.setColorEffect(mEffectString);
        return parameters;
    }

    @Override
    public List<String> getSupportVideoQuality(int cameraID) {
        // Uses the shared superclass rule for video quality.
        return getCommonSupportVideoQuality(cameraID);
    }

    /**
     * Writes the metering and antibanding resource defaults into the controller's cache and
     * returns that same cached object, not a copy; stored user choices are ignored. It returns
     * null if the cache or the default preferences are missing.
     */
    private ParametersSync readDefaultParameterFromSPreference() {
        ParametersSync parameters = mSettingController.getParametersInCache();
        if (null == parameters) {
            return null;
        }

        ComboSharedPreferences mPreferences = mSettingController.getDefaultPreferences();
        if (mPreferences == null) {
            return null;
        }
        Context mContext = CameraAppImpl.getCameraAppContext();
        String mCeGuangString = mContext.getString(R.string.camera_setting_ce_guang_default);
        parameters.set(SCGCameraParameters.P_KEY_QUALCOMM_METERING_MODE, mCeGuangString);
        String mPinShanString = mContext.getString(R.string.camera_setting_pin_shan_default);
        parameters.setAntibanding(mPinShanString);
        return parameters;
    }

    @Override
    public ParametersSync getDefaultParameters() {
        return readDefaultParameterFromSPreference();
    }

    @Override
    public void setISO(String isoValue) {
        String isoInfo = isoValue;
        // Bare numbers are given the device's "ISO" prefix, so "100" becomes "ISO100", while
        // "auto" and "ISO200" pass unchanged, which undoes the stripping in
        // getQualcommSupportedIso. A null value throws NullPointerException.
        if (!isoValue.equals("auto") && !isoValue.startsWith("ISO")) {
            isoInfo = "ISO" + isoValue;
        }

        ParametersSync para = mSettingController.getParametersInCache();
        if (mSettingController != null && para != null) {
            para.set(SCGCameraParameters.P_KEY_ISO, isoInfo);
        }

    }

    /**
     * Same prefix rule as the one-argument setISO, but it writes into the given set and returns
     * it, or returns null when that set is null.
     */
    @Override
    public ParametersSync setISO(String isoValue, ParametersSync para)
    {
        if (null == para) {
            return null;
        }
        String isoInfo = isoValue;
        if (!isoValue.equals("auto") && !isoValue.startsWith("ISO")) {
            isoInfo = "ISO" + isoValue;
        }

        para.set(SCGCameraParameters.P_KEY_ISO, isoInfo);

        return para;
    }

    @Override
    public CameraContrastInfo getCameraContrastInfo() {
        // The support flag follows only whether the contrast key exists. If a range key is missing
        // or non-numeric, Integer.valueOf throws and the stack trace is printed, but the partly
        // filled info object is still returned.
        CameraContrastInfo mCameraContrastInfo = new CameraContrastInfo();
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters != null) {
            try {
                mCameraContrastInfo.setSupportContrast((mParameters.get(P_KEY_CONTRAST) != null));
                mCameraContrastInfo.setCurContrast(mParameters.get(P_KEY_CONTRAST));
                mCameraContrastInfo.setMaxContrast(Integer.valueOf(mParameters
                        .get(P_KEY_MAX_CONTRAST)));
                mCameraContrastInfo.setMinContrast(Integer.valueOf(mParameters
                        .get(P_KEY_MIN_CONTRAST)));
                mCameraContrastInfo.setContrastStepSize(Integer.valueOf(mParameters
                        .get(P_KEY_CONTRAST_STEP)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.w("getCameraContrastInfo", "mParameters is null");
        }

        return mCameraContrastInfo;
    }

    @Override
    public void setContrast(String contrast) {
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters != null) {
            mParameters.set(P_KEY_CONTRAST, contrast);
            // The whole cache is sent to the device, so other pending cache edits, such as ISO or
            // exposure, are applied at the same time.
            mSettingController.setParametersToCameraDevices(mParameters);
        }
    }

    @Override
    public CameraSaturationInfo getCameraSaturationInfo() {
        // Unlike contrast, any parse failure here returns null instead of a partial object, as
        // does a null cache.
        try {
            CameraSaturationInfo mCameraSaturationInfo = new CameraSaturationInfo();
            ParametersSync mParameters = mSettingController.getParametersInCache();
            if (mParameters == null) {
                return null;
            }
            mCameraSaturationInfo.setSupportSaturation((mParameters.get(P_KEY_SATURATIONKEY) != null));
            mCameraSaturationInfo.setCurSaturation(mParameters.get(P_KEY_SATURATIONKEY));
            mCameraSaturationInfo.setMaxSaturation(Integer.valueOf(mParameters
                    .get(P_KEY_MAX_SATURATION)));
            mCameraSaturationInfo.setMinSaturation(Integer.valueOf(mParameters
                    .get(P_KEY_MIN_SATURATION)));
            mCameraSaturationInfo.setSaturationStepSize(Integer.valueOf(mParameters
                    .get(P_KEY_SATURATION_STEP)));
            return mCameraSaturationInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setSaturation(String saturation) {
        ParametersSync parameters = mSettingController.getParametersInCache();
        if (parameters != null) {
            parameters.set(P_KEY_SATURATIONKEY, saturation);
            mSettingController.setParametersToCameraDevices(parameters);
        }
    }

    @Override
    public CameraSharpnessInfo getCameraSharpnessInfo() {
        // This method has no try block, so a missing or non-numeric sharpness range key throws
        // NumberFormatException to the caller before the current value is set.
        CameraSharpnessInfo mInfo = new CameraSharpnessInfo();
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters == null) {
            return null;
        }
        mInfo.setSupportSharpness((mParameters.get(P_KEY_SHARPNESS) != null));
        mInfo.setMaxSharpness(Integer.valueOf(mParameters.get(P_KEY_MAX_SHARPNESS)));
        mInfo.setMinSharpness(Integer.valueOf(mParameters.get(P_KEY_MIN_SHARPNESS)));
        mInfo.setSharpnessStepSize(Integer.valueOf(mParameters.get(P_KEY_SHARPNESS_STEP)));
        mInfo.setCurrntSharpness(mParameters.get(P_KEY_SHARPNESS));
        return mInfo;
    }

    @Override
    public void setSharpness(String sharpness) {
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters != null) {
            mParameters.set(P_KEY_SHARPNESS, sharpness);
            mSettingController.setParametersToCameraDevices(mParameters);
        }
    }

    @Override
    public String getZSDModeStatus() {

        // The ZSD state is read from the "zsl" key; null means there is no controller, no cache,
        // or the device did not report the key.
        String zsdMode = null;
        if (mSettingController == null) {
            Log.e("CamDevB", "getZSDModeStatus: mSettingController == null");
            return null;
        }
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters != null) {
            zsdMode = mParameters.get("zsl");
            Log.i("CamDevA", "get QC zsdMode = "+zsdMode);
        }
        return zsdMode;
    }

    @Override
    public void setZSDModeStatus(String zsdMode) {
        // Writes "zsl" into the cache and immediately pushes the whole cache to the device.
        Log.i("CamDevA", "set QC zsdMode = "+zsdMode);
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters != null) {
            mParameters.set("zsl", zsdMode);
            mSettingController.setParametersToCameraDevices(mParameters);
        }
    }

    @Override
    public CameraExposureInfo getCameraExposureInfo() {
        CameraExposureInfo mInfo = new CameraExposureInfo();
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters == null) {
            return null;
        }
        Log.i("CamDevA", "exposure = " + mParameters.getExposureCompensation() + ", maxEx = "
                + mParameters.getMaxExposureCompensation() + ", minEx = "
                + mParameters.getMinExposureCompensation() + ", stepEx = "
                + mParameters.getExposureCompensationStep());
        // Support is judged by the presence of the exposure-compensation key, while max, min and
        // the current value come from the typed ParametersSync getters.
        mInfo.setSupportExposure(mParameters.get(P_KEY_EXPOSURE_COMPENSATION) != null);
        mInfo.setMaxExposure(mParameters.getMaxExposureCompensation());
        mInfo.setMinExposure(mParameters.getMinExposureCompensation());
        if (mParameters.getExposureCompensationStep() < 1f) {
        }
        mInfo.setExposureStepSize(1);
        mInfo.setExposureStepSize(4);
        mInfo.setCurExposure(mParameters.getExposureCompensation());
        return mInfo;
    }

    @Override
    public void setExposure(int exposure) {
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters != null) {
            mParameters.setExposureCompensation(exposure);
        }
    }

    /**
     * Rebuilds the contrast, saturation and sharpness lists from the device's ranges. When the
     * current function type is PFUNC the pro_camera_setting_* preferences are filled, and
     * otherwise the pref_camera_* ones. One try block covers all three, so an exception in
     * contrast, such as a missing range, also skips saturation and sharpness.
     */
    @Override
    public void initEffectPara() {
        try {
            ParametersSync parameters = mSettingController.getParametersInCache();
            if (null == parameters) {
                return;
            }
            CameraSettingPreferenceGroup mPreferenceGroup = mSettingController
                    .getPreferenceGroup();
            if (mPreferenceGroup == null) {
                return;
            }

            String contrastMaxStr = parameters.get(P_KEY_MAX_CONTRAST);
            String contrastMinStr = parameters.get(P_KEY_MIN_CONTRAST);
            String contrastStep = parameters.get(P_KEY_CONTRAST_STEP);
            String contrast = parameters.get(P_KEY_CONTRAST);

            // The function type is read again before each setting, so all three follow whichever
            // mode is active when each line runs.
            if (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                buildQualcommExtendEffectCompensation(mPreferenceGroup,
                        "pro_camera_setting_contrast_key", contrastMaxStr, contrastMinStr,
                        contrastStep);
            } else {
                buildQualcommExtendEffectCompensation(mPreferenceGroup, "pref_camera_contrast_key",
                        contrastMaxStr, contrastMinStr, contrastStep);
            }

            String saturationMaxStr = parameters.get(P_KEY_MAX_SATURATION);
            String saturationMinStr = parameters.get(P_KEY_MIN_SATURATION);
            String saturationStep = parameters.get(P_KEY_SATURATION_STEP);
            String saturation = parameters.get(P_KEY_SATURATIONKEY);

            if (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                buildQualcommExtendEffectCompensation(mPreferenceGroup,
                        "pro_camera_setting_saturation_key", saturationMaxStr, saturationMinStr,
                        saturationStep);
            } else {
                buildQualcommExtendEffectCompensation(mPreferenceGroup,
                        "pref_camera_saturation_key", saturationMaxStr, saturationMinStr,
                        saturationStep);
            }

            String sharpnessMaxStr = parameters.get(P_KEY_MAX_SHARPNESS);
            String sharpnessMinStr = parameters.get(P_KEY_MIN_SHARPNESS);
            String sharpnessStep = parameters.get(P_KEY_SHARPNESS_STEP);
            String sharpness = parameters.get(P_KEY_SHARPNESS);

            if (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                buildQualcommExtendEffectCompensation(mPreferenceGroup,
                        "pro_camera_setting_sharpness_key", sharpnessMaxStr, sharpnessMinStr,
                        sharpnessStep);
            } else {
                buildQualcommExtendEffectCompensation(mPreferenceGroup,
                        "pref_camera_sharpness_key", sharpnessMaxStr, sharpnessMinStr,
                        sharpnessStep);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<String> getSupportVideoType(int cameraID) {
        return null;
    }

}
