/*
 * Holds device and build capabilities for the camera app as one lazily created singleton. The
 * constructor reads each flag, number and string once from resources, and the getters return these
 * cached values. A few values then change at runtime: readHardwareAbility overwrites the ZSD,
 * dual-ISP and snap-while-focusing flags from a parameter string, and the ZSL getters switch their
 * flags on for listed product names. Two static helpers bypass the instance and read resources
 * through the application context on each call.
 */
package com.lenovo.scg.camera;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.lescf.LeSCFPlatformSupport;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;

import java.util.HashMap;

public class CameraConfig {
    private static final String TAG = "CameraConfig";
    public static final int LOW_APP_VERSION = 0;
    public static final int LOW_SYSTEM_VERSION = 1;
    public static final int APP_SYSTEM_MATCHED = 2;
    /**
     * Created by the first getInstance call; later calls return the same object.
     */
    private static CameraConfig sInstance;
    private boolean isPanoramaSupported;
    private boolean isSelfCaptureSupported;
    private boolean isSmileCaptureSupported;
    private boolean isSupermodeSupported;
    private boolean isUsercenterSupported;
    private boolean isUserGuideSupported;
    private boolean isRewindSupported;
    private boolean isRemoveSupported;
    private boolean isDoubleStorageSupported;
    private boolean isQRCodeSupported;
    private boolean isPicturePuzzleSupported;
    private boolean isHDRSupported;
    private boolean isLowlightSupported;
    private boolean isNightPortraitSupported;
    private boolean isBurstModeSupported;
    private boolean isTimerSupported;
    private boolean isMicrospurSupported;
    private boolean isContinuousShootingSupported;
    private boolean isAntiShakeSupported;
    private boolean isVoiceShutterSupported;
    private boolean isROW;
    private boolean isWideSupported;
    private boolean isProVersion;
    private boolean mIsShowWaterLocation;
    private boolean isLiteCamera;
    private boolean isSupportZsl;
    private boolean isSupportFrontZsl;
    /**
     * These three start at fixed defaults (ZSD off, snap while focusing on, dual ISP off) and
     * change only through readHardwareAbility or setZSDEnabled.
     */
    private boolean isZSDEnabled = false;
    private boolean isSnapWhenFocusing = true;
    private boolean isDoubleISPSupported = false;
    private boolean mCameraScreenBrightnessSupported = true;
    private int mVolumeKeyPreference = 0;
    private String mDefaultFocusMode;
    private boolean mMicroSaturationMode = false;
    /**
     * Product names for which isSupportZsl forces back-camera ZSL on; only a true value counts,
     * and names absent from the map fall back to the resource flag.
     */
    private static final HashMap<String, Boolean> mSupportZslProducts = new HashMap<String, Boolean>() {
        {
            put("S91", true);
            put("S1c30", true);
            put("S1c50", true);
        }
    };
    /**
     * Same kind of lookup for the front camera, read by isSupportFrontZsl.
     */
    private static final HashMap<String, Boolean> mSupportFrontZslProducts = new HashMap<String, Boolean>() {
        {
            put("S91", true);
            put("S1c30", true);
            put("S1c50", true);
        }
    };



    private boolean isCMCC = false;
    private boolean isCMCC_CTA = false;
    private boolean isReviewInCamera = false;

    public boolean isCMCC() {
        return isCMCC;
    }

    public boolean isCMCC_CTA() {
        return isCMCC_CTA;
    }
    
    public boolean isReviewInCamera() {
    	return isReviewInCamera;
    }

    /**
     * The Context is used only on the first call to read resources; later calls ignore their
     * argument.
     */
    public static CameraConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CameraConfig(context);
        }
        return sInstance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private CameraConfig(Context ctx) {
        initConfig(ctx);
    }

    private void initConfig(Context context) {
        Resources res = context.getResources();
        isPanoramaSupported = res.getBoolean(R.bool.is_panorama_supported);
        isSmileCaptureSupported = res.getBoolean(R.bool.is_smile_capture_supported);
        isSupermodeSupported = res.getBoolean(R.bool.is_super_mode_supported);
        isUsercenterSupported = res.getBoolean(R.bool.is_user_center_supported);
        isUserGuideSupported = res.getBoolean(R.bool.is_user_guide_supported);
        isRewindSupported = res.getBoolean(R.bool.is_rewind_supported);
        isRemoveSupported = res.getBoolean(R.bool.is_remove_supported);
        // Needs more than one storage directory as well as the resource flag: e.g.
        // initStorageDirectory returning 1 gives false whatever the resource says.
        isDoubleStorageSupported = Storage.initStorageDirectory(context) > 1
                && res.getBoolean(R.bool.is_ext_sd_supported);
        isQRCodeSupported = res.getBoolean(R.bool.is_qr_code_supported);
        isPicturePuzzleSupported = res.getBoolean(R.bool.is_picture_puzzle_supported);
        isHDRSupported = res.getBoolean(R.bool.is_hdr_supported);
        isLowlightSupported = res.getBoolean(R.bool.is_lowlight_supported);
        isNightPortraitSupported = res.getBoolean(R.bool.is_night_portrait_supported);
        isBurstModeSupported = res.getBoolean(R.bool.is_burst_mode_supported);
        isSelfCaptureSupported = res.getBoolean(R.bool.is_self_capture_supported);
        isMicrospurSupported = res.getBoolean(R.bool.is_microspur_supported);
        isContinuousShootingSupported = res.getBoolean(R.bool.is_continuous_shooting_supported);
        isTimerSupported = res.getBoolean(R.bool.is_timer_supported); 
        isAntiShakeSupported = res.getBoolean(R.bool.is_anti_shake_supported);
        isVoiceShutterSupported = res.getBoolean(R.bool.is_Voice_Shutter_supported);
        isROW = res.getBoolean(R.bool.is_for_ROW);
        isProVersion = res.getBoolean(R.bool.is_pro_version);
        isWideSupported = res.getBoolean(R.bool.is_wide_supported);
        isCMCC = res.getBoolean(R.bool.is_cmcc);
        isCMCC_CTA = res.getBoolean(R.bool.is_cmcc_cta);
        mIsShowWaterLocation = res.getBoolean(R.bool.is_show_water_location);
        isLiteCamera = res.getBoolean(R.bool.is_lite_camera);
        isSupportZsl = res.getBoolean(R.bool.is_support_zsl);
        isSupportFrontZsl = res.getBoolean(R.bool.is_support_front_zsl);
        isReviewInCamera = res.getBoolean(R.bool.review_in_camera);
        mCameraScreenBrightnessSupported = res.getBoolean(R.bool.camera_screen_brightness_preference);
        mVolumeKeyPreference = res.getInteger(R.integer.volume_key_preference);
        mDefaultFocusMode = res.getString(R.string.camera_focus_mode_preference);
        mMicroSaturationMode = res.getBoolean(R.bool.micro_saturation_mode);
        isAboutSupported =res.getBoolean(R.bool.is_support_about);
        
        Log.v(TAG,  "mCameraScreenBrightnessSupported=" + mCameraScreenBrightnessSupported);
        Log.v(TAG,  "mVolumeKeyPreference="+mVolumeKeyPreference);
        Log.v(TAG,  "mDefaultFocusMode ="+mDefaultFocusMode);
    }

    public boolean isMicroSaturationMode() {
        return mMicroSaturationMode;
    }

    public String getDefaultFocusMode() {
        return mDefaultFocusMode;
    }

    public boolean isCameraScreenBrightnessSupported() {
        return mCameraScreenBrightnessSupported;
    }

    /**
     * Static, so it needs no instance; the resource is read through the application context on
     * each call rather than cached.
     */
    public static int getCameraScreenBrightness() {
        return CameraAppImpl.getCameraAppContext().getResources().getInteger(R.integer.camera_screen_brightness);
    }

    public int getDefaultVolumeKeyPreference() {
        return mVolumeKeyPreference;
    }

    public boolean isContinuousShootingSupported() {
        return isContinuousShootingSupported;
    }

    public boolean isHDRSupported() {
        return isHDRSupported;
    }

    public boolean isLowlightSupported() {
        return isLowlightSupported;
    }

    public boolean isNightPortraitSupported() {
        return isNightPortraitSupported;
    }

    public boolean isBurstModeSupported() {
        return isBurstModeSupported;
    }
    
    public boolean isSelfCaptureSupported() {
        return isSelfCaptureSupported;
    }

    public boolean isMicrospurSupported() {
        return isMicrospurSupported;
    }

    public boolean isTimerSupported() {
        return isTimerSupported;
    }

    public boolean isPicturePuzzleSupported() {
        return isPicturePuzzleSupported;
    }
    
    public boolean isQRCodeSupported() {
        return isQRCodeSupported;
    }

    public boolean isRemoveSupported() {
        return isRemoveSupported;
    }

    public boolean isRewindSupported() {
        return isRewindSupported;
    }

    public boolean isDoubleStorageSupported() {
        return isDoubleStorageSupported;
    }

    public boolean isPanoramaSupported() {
        return isPanoramaSupported;
    }

    public boolean isSmileCaptureSupported() {
        // An MTK CPU overrides the resource flag and turns smile capture off.
        if (AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_MTK) {
            return false;
        }
    	return isSmileCaptureSupported;
    }

    public boolean isSupermodeSupported() {
        return isSupermodeSupported;
    }

    public boolean isUsercenterSupported() {
        return isUsercenterSupported;
    }

    public boolean isUserGuideSupported() {
        return isUserGuideSupported;
    }

    public boolean isROW() {
        return isROW;
    }

    public boolean isShowWaterLocation() {
        return mIsShowWaterLocation;
    }

    public boolean isLiteCamera() {
        return isLiteCamera;
    }

    /**
     * A listed product sets the field to true for good and also sets the platform-wide ZSD
     * default; nothing here sets it back to false. Example: product S91 gives true even when the
     * resource flag is false, while an unlisted or empty name gives the resource value.
     */
    public boolean isSupportZsl() {
        String sName = CameraUtil.getProductName();
        if (!TextUtils.isEmpty(sName)) {
            Boolean val = mSupportZslProducts.get(sName);
            // The null check keeps a missing entry from failing on unboxing.
            if (val != null && val) {
                    isSupportZsl = true;
                    LeSCFPlatformSupport.ZSD_DEFAULT_VALUE=true;
                    Utils.TangjrLog(sName + ",back camera ZSD=ON");
            }
        }
        return isSupportZsl;
    }
    
    /**
     * Works like isSupportZsl for the front camera, but leaves the platform ZSD default untouched.
     */
    public boolean isSupportFrontZsl() {
        String sName = CameraUtil.getProductName();
        if (!TextUtils.isEmpty(sName)) {
            Boolean val = mSupportFrontZslProducts.get(sName);
            if (val != null && val) {
                    isSupportFrontZsl = true;
                    Utils.TangjrLog(sName + ",front camera ZSD=ON");
            }
        }
        return isSupportFrontZsl;
    }

    /**
     * Reads the same resource as isROW, but fresh on each call and without an instance.
     */
    public static boolean isRowVersion() {
        return CameraAppImpl.getCameraAppContext().getResources().getBoolean(
                R.bool.is_for_ROW);
    }

    public boolean isProVersion() {
        return isProVersion;
    }

    public boolean isVoiceShutterSupported() {
        return isVoiceShutterSupported;
    }
    
    public boolean isAntiShakeSupported() {
        return isAntiShakeSupported;
    }

    public boolean isWideSupported() {
        return isWideSupported;
    }

    public boolean isZSDEnabled() {
        return isZSDEnabled;
    }
    
    /**
     * Overrides whatever readHardwareAbility set for ZSD.
     */
    public void setZSDEnabled(boolean enabled) {
        isZSDEnabled = enabled;
    }

    public boolean isSnapWhenFocusing() {
        return isSnapWhenFocusing;
    }
    
    public boolean isDoubleISPSupported() {
        return isDoubleISPSupported;
    }

    /**
     * Parses comma-separated key:value pairs. Example: bZSD:true,b2PIP:false turns ZSD on and dual
     * ISP off and leaves snap-while-focusing unchanged. Pairs that do not split into exactly two
     * parts are skipped, unknown keys are logged, and Boolean.parseBoolean makes any value other
     * than true (ignoring case) false.
     */
    public void readHardwareAbility(String paramHardwareAbility) {
        Log.v(TAG,  "readHardwareAbility:"+paramHardwareAbility);
        String[] parameters = null;
        // A null or empty string changes nothing and only logs an error.
        if (!TextUtils.isEmpty(paramHardwareAbility)) {
            parameters = paramHardwareAbility.split(",");
            for (String param : parameters) {
                String[] tmpStr = param.split(":");
                if (tmpStr != null) {
                    if (tmpStr.length != 2) {
                        continue;
                    }
                    // Keys match case-sensitively; a repeated key overwrites the earlier value.
                    if (tmpStr[0].equals("bZSD")) {
                        isZSDEnabled = Boolean.parseBoolean(tmpStr[1]);
                    } else if (tmpStr[0].equals("b2PIP")) {
                        isDoubleISPSupported = Boolean.parseBoolean(tmpStr[1]);
                    } else if (tmpStr[0].equals("bSnapWhenFocusing")) {
                        isSnapWhenFocusing = Boolean.parseBoolean(tmpStr[1]);
                    } else {
                        Log.w(TAG, "unknown parameters!");
                    }
                }
            }
            Log.v(TAG, "isZSDEnabled:" + isZSDEnabled);
            Log.v(TAG, "isDoubleISPSupported:" + isDoubleISPSupported);
            Log.v(TAG, "isSnapWhenFocusing:" + isSnapWhenFocusing);
        } else {
            Log.e("anql", "hardwareability must not be empty!");
        }
    }
    
    /**
     * Returns false unless the device reports exactly two cameras; then true only if getCameraInfo
     * for the id succeeds, since any exception is caught and leaves false. Example: with three
     * cameras every id gives false.
     */
    public static boolean isCameraIdSupported(int cameraId) {
        boolean isSupportCameraId = false;
        try {
            Log.w(TAG,  "Camera.getNumberOfCameras()="+Camera.getNumberOfCameras());
            if (Camera.getNumberOfCameras() != 2) {
                isSupportCameraId = false;
                return isSupportCameraId;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            isSupportCameraId = true;
            Utils.TangjrLog("info="+info);
        } catch (Exception e) {
            Utils.TangjrLog("getCameraInfo exception:"+e.getMessage());
        }
        
        return isSupportCameraId;
    }
    /**
     * Declared below initConfig, but its false initializer runs before the constructor body, so
     * the resource value written in initConfig is the one returned.
     */
    private boolean isAboutSupported = false;
    
    public boolean isAboutSupported() {
        return isAboutSupported;
    }
}
