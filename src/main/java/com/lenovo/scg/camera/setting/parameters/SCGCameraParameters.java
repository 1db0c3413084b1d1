/*
 * Abstract base for camera parameter handling that is tied to one platform. Subclasses supply ISO,
 * exposure, contrast, sharpness, saturation, ZSD and video choices, while the shared code here
 * sends each setting change through the CameraSettingController. That controller holds the cached
 * ParametersSync, and commitParameters pushes the cache to the device. Flash reads and writes pick
 * their preference key by whether the pro function is active. Reflection helpers find a method by
 * name, call it on an object and return null on failure, and buildExposureCompensation fills the
 * exposure list from the cached range and step.
 */
package com.lenovo.scg.camera.setting.parameters;

import android.util.FloatMath;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.setting.CameraProSettingListPreferenceHelper;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SCGCamcorderProfile;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class SCGCameraParameters {
    /**
     * Every shared method goes through this controller: it owns the cached parameters, the
     * preferences, the preference group and the pro-setting helper used here.
     */
    private CameraSettingController mSettingController;

    public static final String SIZE_RATIO_16_9 = "16x9";
    public static final String SIZE_RATIO_4_3 =  "4x3";

    static public String P_KEY_SUPPORTED_METERING = "metering-mode-values";
    static public String P_KEY_METERING = "metering-mode";
    static public String P_KEY_QUALCOMM_SUPPORTED_METERING_MODE = "auto-exposure-values";
    static public String P_KEY_QUALCOMM_METERING_MODE = "auto-exposure";
    static public String P_KEY_MAX_BRIGHTNESS = "max-brightness";
    static public String P_KEY_MIN_BRIGHTNESS = "min-brightness";
    static public String P_KEY_BRIGHTNESS_STEP = "brightness-step";
    static public String P_KEY_BRIGHTNESS = "brightness";
    static public String P_KEY_MAX_CONTRAST = "max-contrast";
    static public String P_KEY_MIN_CONTRAST = "min-contrast";
    static public String P_KEY_CONTRAST_STEP = "contrast-step";
    static public String P_KEY_CONTRAST = "contrast";
    static public String P_KEY_MAX_SATURATION = "max-saturation";
    static public String P_KEY_MIN_SATURATION = "min-saturation";
    static public String P_KEY_SATURATION_STEP = "saturation-step";
    static public String P_KEY_SATURATIONKEY = "saturation";
    static public String P_KEY_MAX_SHARPNESS = "max-sharpness";
    static public String P_KEY_MIN_SHARPNESS = "min-sharpness";
    static public String P_KEY_SHARPNESS_STEP = "sharpness-step";
    static public String P_KEY_SHARPNESS = "sharpness";
    static public String P_KEY_EXPOSURE_COMPENSATION = "exposure-compensation";
    static public String P_KEY_VIDEO_STABILIZATION = "video-stabilization";
    static public String P_KEY_SUPPORTED_ISO = "iso-values";
    static public String P_KEY_ISO = "iso";
    static public String P_KEY_SMART_SCENE = "smart-scene";
    public SCGCameraParameters(CameraSettingController settingController){
        mSettingController = settingController;
    }

    /**
     * Writes the cached parameters to the device and then returns that same cached object, so the
     * caller keeps editing the instance that was just applied.
     */
    public ParametersSync commitParameters() {
        mSettingController.setParametersToCameraDevices(mSettingController.getParametersInCache());
        return mSettingController.getParametersInCache();
    }

    /**
     * Same push to the device as commitParameters, for callers that do not need the cached object
     * back.
     */
    public void commitSmartModeParameters() {
        mSettingController.setParametersToCameraDevices(mSettingController.getParametersInCache());
    }

    public abstract String getDefaultMetering();

    public String getDefISOValue() {
        return "auto";
    }

    public abstract ParametersSync setISO(String ISO,ParametersSync parameters);

    public abstract List<String> getSupportISOValue();

    public abstract CameraExposureInfo getCameraExposureInfo();

    public abstract CameraContrastInfo getCameraContrastInfo();

    public abstract CameraSharpnessInfo getCameraSharpnessInfo();

    public abstract CameraSaturationInfo getCameraSaturationInfo();

    public abstract String getZSDModeStatus();

    public abstract void setZSDModeStatus(String mode);

    public abstract void initProSettingExpandUIDependSupportedParameters();

    public void setFlash(String flashMode) {
        // The pro function writes its own key, so flash chosen in pro mode does not overwrite the
        // normal camera flash setting; getDefFlashValue reads back by the same rule.
        if(FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC ){
            mSettingController.updateCameraParameter(
                    "pro_camera_setting_flash_key", flashMode);
        }
        else{
            mSettingController.updateCameraParameter(
                    "camera_setting_flash_key", flashMode);
        }
    }
    public void setColorEffect(String colorEffect) {
        mSettingController.updateCameraParameter(
                "camera_setting_coloreffect_key", colorEffect);
    }
    public void setFlashByMode(String flashMode) {
        mSettingController.updateCameraParameter(
                "camera_setting_mode_flash_key", flashMode);
    }
    public String getDefFlashValue() {
        // The resource default is used only when the selected key has never been stored.
        String defaultm = mSettingController.getCameraActivity().getString(R.string.camera_setting_flash_default);
        // The pro function keeps its own stored flash value
        if(FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC ){
            return  mSettingController.getDefaultPreferences().getString(
                    "pro_camera_setting_flash_key",defaultm);
        }
        else{
            return  mSettingController.getDefaultPreferences().getString(
                    "camera_setting_flash_key",defaultm);
        }
    }

    public abstract List<String> getSupportVideoType(int cameraId);

    public abstract void setSharpness(String sharpness);

    public abstract void setContrast(String contrast);
    public abstract void setSaturation(String saturationValue);
    public abstract void setExposure(int progress);
    public abstract void setISO(String iso);

    public abstract ParametersSync updateParameters(ParametersSync mParameters);
    public abstract List<String> getSupportVideoQuality(int cameraID);
    public abstract void initEffectPara();
    public abstract ParametersSync getDefaultParameters();

    public abstract List<String> getSupportWhiteBlance();

    public List<String> getSupportedWhiteBalance() {
        return mSettingController.getParametersInCache().getSupportedWhiteBalance();
    }
    protected ArrayList<String> getCommonSupportVideoQuality(int cameraID) {
        // The developer full-size toggle reads as false when never set; it is passed on so
        // SCGCamcorderProfile can widen or narrow the quality list.
        boolean isOn = mSettingController.getDefaultPreferences().getBoolean(
                "developer_setting_full_pic_video_size_key", false);
        ArrayList<String> supportedList = SCGCamcorderProfile.getSupportedVideoQuality(cameraID,isOn);
        return supportedList;
    }

    public String getValueOfIndex(int index, String key, String defvalue){
        CameraProSettingListPreferenceHelper mProSettingPreferenceHelper =
                mSettingController.getCameraProSettingListPreferenceHelper();
        // With no pro-setting helper this returns null rather than defvalue, so callers must
        // handle null themselves.
        return mProSettingPreferenceHelper != null ? mProSettingPreferenceHelper.getValueOfIndex(index,key,defvalue) : null;
    }

    public void filterUnsupportedOptions(CameraSettingPreferenceGroup group,
                                   CameraSettingListPreference pref,List<String> supported) {
        // Unlike getValueOfIndex, there is no null check on the helper here; it is assumed to
        // exist whenever filtering is requested.
        mSettingController.getCameraProSettingListPreferenceHelper().
                    filterUnsupportedOptions(group, pref, supported);
    }

    public Class<?>[] getParamTypes(Class<?> cls, String mName) {
        Class<?>[] cs = null;
        try {
            // Only methods declared directly on cls are scanned, not inherited ones; with
            // overloads the last match in the array wins, and cs stays null if the name is absent.
            Method[] mtd = cls.getDeclaredMethods();

            for (int i = 0; i < mtd.length; i++) {
                if (mtd[i].getName().equals(mName)) {
                    cs = mtd[i].getParameterTypes();
                }
            }
        } catch (Exception e) {
            Log.d("TAG", " --getParamTypes----e = " + e);
        }
        return cs;
    }

    public Object setMethod(Class<?> intelclass, Object obj, String MethodName,
            Object params) {
        Class<?>[] paramTypes;
        Object retObject = null;
        try {
            // If the name is not declared on intelclass, paramTypes is null, which getMethod
            // treats as a no-argument lookup; getMethod also finds inherited public methods that
            // the scan above misses.
            paramTypes = getParamTypes(intelclass, MethodName);
            Method meth = intelclass.getMethod(MethodName, paramTypes);

            meth.setAccessible(true);
            // params has static type Object, so it is always passed as exactly one argument; a
            // method needing zero or several arguments fails and lands in the catch blocks.
            retObject = meth.invoke(obj, params);

        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.d("TAG", " -InvocationTargetException------e = "
                    + e.getTargetException());
        } catch (Exception e) {
            Log.d("TAG", " --setMethod----e = " + e);
        }
        // A null result means either a void or null-returning target, or a failed lookup or call,
        // since all exceptions are logged and swallowed.
        return retObject;
    }

    /**
     * Looks up a public no-argument method by name and calls it on mIntelCamera; any failure is
     * logged and yields null.
     */
    public Object getMethod(Class<?> intelclass, Object mIntelCamera, String MethodName) {
        Object retObject = null;
        try {
            Log.d("TAG", "-------getMethod &&&&&  MethodName= " + MethodName);
            Method meth = intelclass.getMethod(MethodName);
            meth.setAccessible(true);
            retObject = meth.invoke(mIntelCamera);
            Log.d("TAG", "-------getMethod &&&&& retObject = " + retObject);
        } catch (InvocationTargetException e) {
            Log.d("TAG", " --InvocationTargetException----e = " + e);
        } catch (Exception e) {
            Log.d("TAG", " --getMethod----e = " + e);
        }
        return retObject;
    }

    public void buildExposureCompensation() {
        Log.d("SCGCameraParameters","exit HDR and buildExposureCompensation.");
        CameraSettingPreferenceGroup group = mSettingController.getPreferenceGroup();
        // The preference is looked up before the null check on the parameters; the code afterwards
        // assumes it exists in the group.
        CameraSettingListPreference exposure = group.findPreference("pref_camera_exposure_key");
        ParametersSync mParameters = mSettingController.getParametersInCache();
        if (mParameters == null) return;

        int max = mParameters.getMaxExposureCompensation();
        int min = mParameters.getMinExposureCompensation();
        // A range of zero to zero is taken to mean exposure compensation is unsupported, so the
        // preference is removed instead of given a single "0" entry.
        if (max == 0 && min == 0) {
            // No exposure compensation range reported: drop the preference
            SettingUtils.removePreference(group, exposure.getKey());
            return;
        }
        float step = mParameters.getExposureCompensationStep();
        // Guards the later division value / step: a zero or negative step is replaced by 1, which
        // treats each index as a whole EV.
        if (step <= 0.0F) {
            step = 1.0F;
        }

        // show only integer values for exposure compensation
        int maxValue = (int)FloatMath.floor(max * step);
        int minValue = (int)FloatMath.ceil(min * step);
        CharSequence entries[] = new CharSequence[maxValue - minValue + 1];
        CharSequence entryValues[] = new CharSequence[maxValue - minValue + 1];
        int i = 0;
        for (int value = minValue; value <= maxValue; ++value) {
            // Stored values are converted back to compensation indices rather than EV. In the
            // example -2..2 becomes -12, -6, 0, 6, 12, which is what the device parameter takes.
            entryValues[i] = Integer.toString(Math.round(value / step));
            StringBuilder builder = new StringBuilder();
            // Only positive values get an explicit plus sign; negatives already carry a minus from
            // toString, and zero is shown bare.
            if (value > 0) builder.append('+');
            entries[i++] = builder.append(value).toString();
        }
        // Entries and entryValues are filled in step by the shared counter i, so label and value
        // at each position describe the same EV.
        exposure.setEntries(entries);
        exposure.setEntryValues(entryValues);
    }
}
