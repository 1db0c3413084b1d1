package com.lenovo.scg.camera;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.SmartMode;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.setting.CameraProSettingListPreferenceHelper;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceInflater;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.ui.SCGBlur;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import java.util.ArrayList;
import java.util.List;

public class PhotoModule implements CameraModule, PhotoController,
        FocusOverlayManager.Listener, CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener, MediaSaveService.Listener, CountDownView.OnCountDownFinishedListener,
        SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener, ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener, StereoCameraMode.StereoDataPersistCallback {

    private boolean mPaused;

    public enum TriggerSource {
        INITIAL,
        START_PREVIEW,
        SET_FOCUS_PARAMTERS,
        ON_SHARE_PREFERENCE_CHANGED,
        OTHERS,
    }

    /**
     * Volatile because the device reference may be read from threads other than the one that sets
     * it.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;

    protected CameraProSettingListPreferenceHelper mProSettingListPreferenceHelper;

    protected CameraActivity mCameraActivity;

    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();

    protected ModeManager mModeManager = null;

    public FunctionUIManager mFunctionManager = null;

    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    protected FocusOverlayManager mFocusManager;

    private CameraSettingPreferenceGroup mPreferenceGroup = null;

    private Handler mModeHandler = null;

    public CameraSettingController mCameraSettingController;

    protected int mZoomValue;

    private boolean mIsVideoPaused;

    private SettingUI mSettingUI;

    /*
     * show AUTO Item in focusmode list
     */
    private void updateAutoFocusModeDisplay(SharedPreferences sharedpr) {
        boolean mAutoFocusModeSwitch = sharedpr.getBoolean("camera_auto_focusmode_list_key", false);
        Log.d("CAM_PhotoModule", "show AUTO itme of focusmode setting list ---- show  = " + mAutoFocusModeSwitch);

        CameraSettingListPreference autoFocusMode = null;
        if (mAutoFocusModeSwitch) {
            CameraSettingPreferenceInflater i = new CameraSettingPreferenceInflater(mCameraActivity);
            CameraSettingPreferenceGroup focusPreferenceGroup = (CameraSettingPreferenceGroup) i
                    .inflate(R.xml.camera_setting_preferences_4_0);
            if (focusPreferenceGroup != null) {
                autoFocusMode = (CameraSettingListPreference) focusPreferenceGroup
                        .findPreference("camera_setting_focus_type_key");
                SettingUtils.removePreference(mPreferenceGroup, "camera_setting_focus_type_key");
                mPreferenceGroup.addChild(autoFocusMode);
            }
        } else {
            autoFocusMode = (CameraSettingListPreference) mPreferenceGroup
                    .findPreference("camera_setting_focus_type_key");
        }

        List<String> supported = new ArrayList<String>();
        supported.add("0");
        supported.add("2");

        if (mAutoFocusModeSwitch) {
            supported.add("1");
            supported.add("3");
        }

        if (autoFocusMode != null) {
            mProSettingListPreferenceHelper.filterUnsupportedOptions(mPreferenceGroup, autoFocusMode,
                    supported);
        }

    }

    /**
     * Restricts the take-picture type list to values "0" to "3"; any other entry is filtered out.
     * Nothing happens if the group or the helper is null.
     */
    private void removeSmileCaptrue() {
        if (mPreferenceGroup != null) {
            CameraSettingListPreference takePicturePref = (CameraSettingListPreference)
                    mPreferenceGroup
                            .findPreference("camera_setting_takepicture_type_key");
            List<String> supported = new ArrayList<String>();
            supported.add("0");
            supported.add("1");
            supported.add("2");
            supported.add("3");
            if (mProSettingListPreferenceHelper != null) {
                mProSettingListPreferenceHelper.filterUnsupportedOptions(
                        mPreferenceGroup, takePicturePref, supported);
            }
        }
    }

    /**
     * Both shortcut methods are no-ops while paused.
     */
    public void openShortcutSetting() {
        if (!mPaused) {
            openLevel();
            openLine();
        }
    }

    @Override
    public void closeShortcutSetting() {
        if (!mPaused) {
            closeLevel();
            closeLine();
        }
    }

    /**
     * Suppressed for any capture intent. openLine checks only image capture intents, so the two
     * can differ for a video capture intent.
     */
    public void openLevel() {
        Log.d("CAM_PhotoModule", "open level");
        if (!isCaptureIntent() && mSettingUI != null) {
            mSettingUI.showCameraWaterLevel();
        }
    }

    public void closeLevel() {
        Log.d("CAM_PhotoModule", "close level");
        if (mSettingUI != null) {
            mSettingUI.removeCameraWaterLevel();
        }
    }

    public void openLine() {
        Log.d("CAM_PhotoModule", "open Line");
        if (!isImageCaptureIntent() && getSettingUI() != null) {
            getSettingUI().showCameraLine();
        }
    }

    public void closeLine() {
        Log.d("CAM_PhotoModule", "closeLine");
        if (mSettingUI != null) {
            mSettingUI.removeCameraLine();
        }
    }

    /**
     * Lazily takes the shared ModeManager and binds this activity to it on first use.
     */
    public ModeManager getModeManager() {
        if (mModeManager == null) {
            mModeManager = ModeManager.getInstance();
            mModeManager.setCameraActivity(mCameraActivity);
        }
        return mModeManager;
    }

    public FocusOverlayManager getFocusOverlayManager() {
        return mFocusManager;
    }

    /**
     * A null device is only logged with a stack trace and still returned, so callers must check
     * for null.
     */
    public CameraManager.CameraProxy getCameraDevice() {
        if (mCameraDevice == null) {
            Utils.TangjrPrintStackTraces("getmCameraDevice=null--------------");
        }
        return mCameraDevice;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public ViewGroup getCameraAppRootFrameLayout() {
        return (ViewGroup) getParentView();
    }

    /**
     * Returns true only if an expanded pro setting was actually hidden, so callers can tell
     * whether anything was dismissed.
     */
    public boolean hideSettingUI() {
        boolean hide = false;
        if (getSettingUI() != null && getSettingUI().hideProExpandSetting()) {
            hide = true;
            Log.d("hideSettingPopup", "hideSettingPopup ==========================");
        }
        return hide;
    }

    /**
     * Calls loadSettingLayout on every call before returning the group.
     */
    protected CameraSettingPreferenceGroup getmPreferenceGroup() {
        loadSettingLayout();
        return mPreferenceGroup;
    }

    /**
     * Finishes the activity from a background thread after a 200 ms pause, so the caller returns
     * before teardown starts. An interrupt during the sleep is swallowed and finish() still runs.
     */
    private void finishCamera() {
        Runnable runnableExit = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    // ignore
                }
                Utils.TangjrLog("start finish camera");
                mCameraActivity.finish();
                Utils.TangjrLog("end finish camera");
            }
        };
        Thread td = new Thread(runnableExit);
        td.start();
    }

    /**
     * Ignored once paused. BGBLUR and FRONT_PANORAMA hand off to a separate activity and end this
     * one. Every other mode is entered in place, after zoom is reset and the shortcut overlays are
     * reapplied.
     */
    public void changeMode(ModeFactory.MODE nextMode) {
        if (mPaused) {
            Utils.TangjrLog("will not changeMode,camera paused");
            return; 
        }
        switch (nextMode) {
            case BGBLUR:
                Utils.TangjrLog("will start bgblur mode");
                // The camera is released and the main content hidden before the other activity
                // starts. On success mPaused is set, so later changeMode and shortcut calls from
                // this instance do nothing while the activity finishes.
                try {
                    SCGBlur.stopBlur();
                    closeCamera();
                    mCameraActivity.findViewById(R.id.camera_main_content).setVisibility(View.INVISIBLE);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.lenovo.scg.picfocus",
                            "com.lenovo.scg.picfocus.PicFocus_Activity"));
                    intent.putExtra("camera_is_secure", mCameraActivity.isSecureCamera());
                    mCameraActivity.startActivity(intent);
                    Utils.TangjrLogEx("start %s end", "com.lenovo.scg.picfocus.PicFocus_Activity");
                    finishCamera();
                    mPaused = true;
                    return;
                } catch (ActivityNotFoundException e) {
                    Utils.TangjrLog("start com.lenovo.scg.picfocus.PicFocus_Activity error: " + e.getLocalizedMessage());
                    e.printStackTrace();
                    nextMode = ModeFactory.MODE.NORMAL;
                }
                break;
            case FRONT_PANORAMA:
                Utils.TangjrLog("will start front_panorama mode");
                try {
                    SCGBlur.stopBlur();
                    closeCamera();
                    mCameraActivity.findViewById(R.id.camera_main_content).setVisibility(View.INVISIBLE);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.lenovo.scg.wideselfie",
                            "com.lenovo.scg.wideselfie.WideSelfie_Activity"));
                    intent.putExtra("camera_is_secure", mCameraActivity.isSecureCamera());
                    mCameraActivity.startActivity(intent);
                    Utils.TangjrLogEx("start %s end", "com.lenovo.scg.wideselfie.WideSelfie_Activity");
                    finishCamera();
                    mPaused = true;
                    return;
                } catch (Exception e) {
                    Utils.TangjrLog("start com.lenovo.scg.wideselfie.WideSelfie_Activity error: " + e.getLocalizedMessage());
                    e.printStackTrace();
                    nextMode = ModeFactory.MODE.NORMAL;
                }
                break;
            default:
        }
        Log.d("CAM_PhotoModule", "changeMode: mZoomValue = " + mZoomValue);
        // Every mode starts unzoomed. Parameter group 2 pushes the zoom value to the device, and
        // the zoom bar is synced so the UI matches.
        if (0 != mZoomValue) {
            mZoomValue = 0;
            // 2: update set for zoom parameters
            setCameraParameters(2, TriggerSource.OTHERS);
            ZoomBarCanver.getInstance().setZoomForUi(mZoomValue);
        }
        // For panorama on CPU type 3, the water level is removed before the mode is entered.
        if (nextMode == ModeFactory.MODE.PANORAMA) {
            if (AndroidCPUUtils.getCPUType() == 3) {
                if (getSettingUI() != null) {
                    getSettingUI().removeCameraWaterLevel();
                }
            }
        }
        getModeManager().enterMode(nextMode, this);
        getModeManager().setOrientation(mOrientation);
        // Non-normal modes clear the shortcuts first. The square-picture check below runs
        // afterwards, so with square pictures on, the level and line are reopened from their saved
        // state whatever the mode.
        if (nextMode != ModeFactory.MODE.NORMAL) {
            closeShortcutSetting();
        }
        if (!mCameraSettingController.getSettingStatusReader().isSquarePicOn()) {
            closeShortcutSetting();
        } else {
            if (mCameraSettingController.getSettingStatusReader().isWaterLevelShowed()) {
                openLevel();
            }
            if (mCameraSettingController.getSettingStatusReader().readGouTuLineStatus().isShowed()) {
                openLine();
            }
        }
        if (null != mFocusManager) {
            mFocusManager.updateFocusGroup();
        }
        loadTakePictureImage(nextMode);
    }

    /**
     * Does nothing unless CameraId is 1. With supply light "off", the normal video icon is used
     * and the 3s overlay follows the delay setting. With any other value, both shutters get the
     * supply icons. The video shutter is never changed for a video capture intent.
     */
    private void loadFrontSupplyImage() {
        // 1: front camera
        if (CameraUtil.CameraId == 1) {
            Log.i("panhui", "loadFrontSupplyImage, CameraUtil.CameraId = CameraUtil.FRONT_CAMERA");
            String defaultSupply = mCameraSettingController.getDefaultPreferences().getString(
                    "camera_front_supply",
                    mCameraActivity.getString(R.string.camera_front_supplylight_default));
            Log.i("panhui", "loadFrontSupplyImage, value = " + defaultSupply);
            if ("off".equals(defaultSupply)) {
                if (!isVideoCaptureIntent()) {
                    mCameraActivity.getShutterButtonVideo().setImageResource(R.drawable.camera_btn_shutter_video);
                }
                String str3s = mCameraSettingController.getDefaultPreferences().getString(
                        "camera_front_delay",
                        mCameraActivity.getString(R.string.camera_front_delay_default));
                mCaptureWayManager.setShutter3sImage("on".equals(str3s));
            } else {
                if (!isVideoCaptureIntent()){
                    mCameraActivity.getShutterButtonVideo().setImageResource(R.drawable.camera_front_supply_video);
                }
                mCameraActivity.getShutterButton().setImageResource(R.drawable.camera_front_supply_capture);
            }
        }
    }

    /**
     * -1 marks "no mode-specific icon". A mode with its own icon also makes the shutter
     * non-focusable. Otherwise focus is restored and the pro or auto icon is chosen. Video returns
     * early and leaves the shutter untouched.
     */
    protected void loadTakePictureImage(ModeFactory.MODE mode) {
        Log.i("panhui", "loadTakePictureImage, mode = " + mode);
        int resID = -1;
        switch(mode) {
            case PANORAMA:
                resID = R.drawable.camera_btn_shutter_panorama;
                break;
            case SUPERNIGHT:
                resID = R.drawable.camera_btn_shutter_supernight;
                break;
            case SPECIAL_EFFECTS:
               resID = R.drawable.camera_btn_shutter_special_effects;
               break;
            case ART_HDR:
               resID = R.drawable.camera_btn_shutter_art_hdr;
               break;
            case B_MEN:
               resID = R.drawable.camera_btn_shutter_pro;
               break;
            case VIDEO:
               Log.d("CAM_PhotoModule", "Don't need to loadTakePictureImage on Video");
               return;
            default:
               break;
        }
        Log.i("panhui", "resId = " + resID);
        if (resID != -1) {
            mCameraActivity.getShutterButton().setImageResource(resID);
            mCameraActivity.getShutterButton().setFocusable(false);
            mCameraActivity.getShutterButton().setFocusableInTouchMode(false);
        } else {
            mCameraActivity.getShutterButton().setFocusable(true);
            mCameraActivity.getShutterButton().setFocusableInTouchMode(true);
            ModeBaseController controller = (ModeBaseController) this;
            ShutterButton button = mCameraActivity.getShutterButton();
            if (button != null) {
                // In the pro function, the pro icon is applied only for a null or NORMAL mode.
                // Other modes without their own icon keep whatever image the button already has.
                if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                    if (mode == null || mode == ModeFactory.MODE.NORMAL) {
                        button.setImageResource(R.drawable.camera_btn_shutter_pro);
                        button.setBackgroundResource(R.drawable.camera_btn_shutter_pro_bg);
                    }
                } else {
                    button.setImageResource(R.drawable.camera_btn_shutter_auto);
                    button.setBackgroundResource(R.drawable.camera_btn_shutter_auto_bg);
                }
            }
        }
        // 1: front camera
        if (CameraUtil.CameraId == 1) {
            String value = mCameraSettingController.getDefaultPreferences().getString(
                    "camera_front_guimi_key",
                    mCameraActivity.getString(R.string.camera_front_guimi_default));

            if (value.equals("on")) {
                mCaptureWayManager.setShutter3sImage(false);
            } else {
                String str3s = mCameraSettingController.getDefaultPreferences().getString(
                    "camera_front_delay",
                    mCameraActivity.getString(R.string.camera_front_delay_default));
                mCaptureWayManager.setShutter3sImage("on".equals(str3s));
            }
        }
    }

    @Override
    public boolean isMTKVideoFeatureOn() {
        return false;
    }

    /**
     * Returns true only when the extra is present and <= 0. No extras, no quality key or any
     * exception all give false.
     */
    public boolean isLowQualityVideoIntent() {
        boolean isLowQuality = false;
        try {
            Bundle myExtras = mCameraActivity.getIntent().getExtras();
            if (myExtras == null) {
                Log.d("CAM_PhotoModule", "isLowQualityVideoIntent extras == null");
            } else {
                if (!myExtras.containsKey(MediaStore.EXTRA_VIDEO_QUALITY)) {
                    Log.w("CAM_PhotoModule", "isLowQualityVideoIntent no intent quality received!");
                } else {
                    int extraVideoQuality = myExtras.getInt(MediaStore.EXTRA_VIDEO_QUALITY);
                    Log.d("CAM_PhotoModule", "isLowQualityVideoIntent extraVideoQuality = "
                            + extraVideoQuality);
                    if (extraVideoQuality <= 0) {
                        isLowQuality = true;
                    } else {
                        isLowQuality = false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CAM_PhotoModule", "isLowQualityVideoIntent " + e.toString());
        }
        return isLowQuality;
    }

    public void setIsVideoPaused(boolean tag) {
        mIsVideoPaused = tag;
    }

    public boolean isVideoPaused() {
        return mIsVideoPaused;
    }

    protected void setFocusVisibile() {
        // what 1: set option, arg1 2: focus visibility
        getModeHandler().sendMessage(
                getModeHandler().obtainMessage(1, 2, 0));
    }

    /**
     * Scene change is tracked only in SMART mode. Elsewhere this returns false, and enable/disable
     * below do nothing. Reads mModeManager directly, so it must already have been created through
     * getModeManager().
     */
    protected boolean isEnableSceneChange() {
        boolean isEnable = false;
        if (mModeManager.getCurrentMode() == ModeFactory.MODE.SMART) {
            SmartMode mode = (SmartMode) mModeManager.getCurrentModeInstance();
            isEnable = mode.isEnableSceneChange();
        }
        return isEnable;
    }

    protected void enableSceneChange() {
        if (mModeManager.getCurrentMode() == ModeFactory.MODE.SMART) {
            SmartMode mode = (SmartMode) mModeManager.getCurrentModeInstance();
            mode.enableSceneChange();
        }
    }

    protected void disableSceneChange() {
        if (mModeManager.getCurrentMode() == ModeFactory.MODE.SMART) {
            SmartMode mode = (SmartMode) mModeManager.getCurrentModeInstance();
            mode.disableSceneChange();
        }
    }

    /**
     * True only in the AUTO function, when the device supports smart mode and the saved setting is
     * "on".
     */
    public boolean isSmartSettingEnable() {
        FunctionUIFactory.FUNC curFunctionType = this.mFunctionManager.getCurFunctionType();
        if (curFunctionType == FunctionUIFactory.FUNC.AUTO) {
            SharedPreferences sharedpr = mCameraSettingController.getDefaultPreferences();
            String autoSmartSetting = sharedpr.getString("camera_setting_smart_auto_key",
                    mCameraActivity.getString(R.string.camera_setting_auto_smart_default));
            boolean isSupportSmart = CameraUtil.mIsSupportSmart;
            if (isSupportSmart && "on".equals(autoSmartSetting)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pro and normal functions keep separate flash keys. Only the exact value "on" counts as on.
     */
    public boolean isFlashOn() {
        SharedPreferences mPreferences = mCameraSettingController.getDefaultPreferences();
        String flashLightSetting;
        if (FunctionUIFactory.FUNC.PFUNC == mFunctionManager.getCurFunctionType()) {
            flashLightSetting =
                    mPreferences.getString(
                            "pro_camera_setting_flash_key",
                            mCameraActivity.getResources().getString(
                                    R.string.camera_setting_flash_default));
        } else {
            flashLightSetting =
                    mPreferences.getString(
                            "camera_setting_flash_key",
                            mCameraActivity.getResources().getString(
                                    R.string.camera_setting_flash_default));
        }
        if (flashLightSetting.equals("on")) {
            return true;
        }
        return false;
    }

    /**
     * Created lazily on first use, and the same handler is reused for all later messages.
     */
    public Handler getModeHandler() {
        if (mModeHandler == null) {
            mModeHandler = new ModeHandler();
        }
        return mModeHandler;
    }

    /**
     * Boxes the ids into a list carried as the message object. A null array sends a null object.
     * The change runs when the handler processes the message, not before this returns.
     */
    protected void clearScreenExceptByHandler(int[] idsId) {
        ArrayList<Integer> arrId = null;
        if (idsId != null) {
            arrId = new ArrayList<Integer>(idsId.length);
            for (int i = 0; i < idsId.length; i++) {
                arrId.add(Integer.valueOf(idsId[i]));
            }
        }

        Log.d("CAM_PhotoModule", "clearScreenExceptByHandler");
        // what 1: set option, arg1 4: hide views
        Message msg = getModeHandler().obtainMessage(1, 4, 0, arrId);
        getModeHandler().sendMessage(msg);
    }

    /**
     * Same as clearScreenExceptByHandler, but arg1 15 selects the variant without animation.
     */
    protected void clearScreenExceptWithoutAnimByHandler(int[] idsId) {
        ArrayList<Integer> arrId = null;
        if (idsId != null) {
            arrId = new ArrayList<Integer>(idsId.length);
            for (int i = 0; i < idsId.length; i++) {
                arrId.add(Integer.valueOf(idsId[i]));
            }
        }

        Log.d("CAM_PhotoModule", "clearScreenExceptWithoutAnimByHandler");
        // what 1: set option, arg1 15: hide views without animation
        Message msg = getModeHandler().obtainMessage(1, 15, 0, arrId);
        getModeHandler().sendMessage(msg);
    }

    /**
     * Counterpart that shows views. The ids are boxed the same way, and null passes through as the
     * message object.
     */
    protected void displayScreenExceptByHandler(int[] idsId) {
        ArrayList<Integer> arrId = null;
        if (idsId != null) {
            arrId = new ArrayList<Integer>(idsId.length);
            for (int i = 0; i < idsId.length; i++) {
                arrId.add(Integer.valueOf(idsId[i]));
            }
        }

        Log.d("CAM_PhotoModule", "displayScreenExceptByHandler");
        // what 1: set option, arg1 5: show views
        Message msg = getModeHandler().obtainMessage(1, 5, 0, arrId);
        getModeHandler().sendMessage(msg);
    }

}
