package com.lenovo.scg.camera;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusGroup;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUI;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.CaptureMode;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.mode.loading.CaptureLoadingAnimate;
import com.lenovo.scg.camera.modemanager.ModeSelectManager;
import com.lenovo.scg.camera.monitor.ParametersMonitor;
import com.lenovo.scg.camera.monitor.TriggerStateMonitor;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.developer.DeveloperRotateAlertDialog;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.smartengine.SmartEngine;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.camera.way.SoundPlayerAssistant;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.camera.CameraStartTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.loger.ActivityManagerNativeProxy;
import com.lenovo.scg.loger.SCGLog;

import java.io.File;

/**
 * Photo capture module. It listens to focus, shutter, preference, count-down, sensor, media-save
 * and mode events. The camera's progress is kept in mCameraState, using the codes listed below.
 */
public class PhotoModule implements CameraModule, PhotoController,
        FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener,
        MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener,
        SensorEventListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener,
        StereoCameraMode.StereoDataPersistCallback {

    private int mCameraId;
    private LowpowerRotateDialog mLowpowerRotateDialog = null;
    private LightRotateDialog mLightRotateDialog = null;
    protected CaptureLoadingAnimate mLoadingAnimate = null;
    private int mTouchScreenX = 0;
    private int mTouchScreenY = 0;
    PhotoUI mPhotoUI;
    private ComboSharedPreferences mComboSharedPreferences;
    public CameraSettingController mCameraSettingController;
    protected CameraActivity mCameraActivity;

    protected DeveloperRotateAlertDialog mDeveloperAlertDialog;
    private RotateDialogController mResetSettingDialog;
    private SettingUI mSettingUI;

    private boolean mFirstTimeInitialized;
    private boolean mPaused;
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;
    private NamedImages mNamedImages;
    private ModeSelectManager mModeSelectManager;
    protected LocationManager mLocationManager;

    private TriggerStateMonitor mTriggerStateMonitor
            = new TriggerStateMonitor();

    private volatile CameraManager.CameraProxy mCameraDevice = null;
    protected ModeManager mModeManager = null;
    private CaptureWayManager mCaptureWayManager = CaptureWayManager
            .getInstance();
    public FunctionUIManager mFunctionManager = null;

    /**
     * -1 means no camera switch is pending. Pausing resets it to -1.
     */
    protected int mPendingSwitchCameraId = -1;

    protected FocusOverlayManager mFocusManager;
    // Camera states: 0 init, 1 idle, 2 focusing, 3 snapshot in progress, 4 switching.
    private int mCameraState = 0;
    private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();

    private boolean mIsFocus = true;

    final Handler mHandler = new MainHandler();

    /**
     * Pause teardown. If not in video mode and the current mode does not return to its own
     * preview, the mode is exited. Otherwise it is only paused so it can resume.
     */
    @Override
    public void onPauseAfterSuper() {
        Utils.performInvestEn("onPauseAfterSuper");
        Utils.TangjrLog("PhotoModule enter onPauseAfterSuper");
        if (mCameraDevice != null && mCameraActivity.isSecureCamera()
                && CameraActivity.isFirstStartAfterScreenOn()) {
            CameraActivity.resetFirstStartAfterScreenOn();
        }
        if (mCameraDevice != null && mCameraState != 0) {
        }
        CaptureMode capModeNow = mModeManager.getCurrentModeInstance();
        if (!mModeManager.isVideoMode()
                && (capModeNow == null || !capModeNow.isBackToModePreview())) {
            Utils.TangjrLog("onPauseAfterSuper: not enter mModeManager.onPause");
            FunctionUI functionUI = mFunctionManager.getCurFunctionUI();
            if (functionUI != null
                    && mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.FRONT_CAMERA) {
                mFunctionManager.getCurFunctionUI().quit();
            }
            if (isImageCaptureIntent() && isInReviewMode()) {
                mCameraActivity.getShutterButton().setVisibility(View.GONE);
            } else if (mModeManager.getCurrentMode() == ModeFactory.MODE.NORMAL) {
                displayDirectWhenOnPause(null);
            }
            Utils.TangjrLog("display direct end");
            ParametersMonitor.getInstance().recordOnPictureTaken();
            if (functionUI != null) {
                functionUI.quit();
            }
            mModeManager.exitMode();
            Utils.TangjrLog("onPauseAfterSuper mModeManager exitMode end");
            // Posted to the mode handler one second after exitMode has returned.
            Message msg = getModeHandler().obtainMessage(1, 7, 0, null);
            getModeHandler().sendMessageDelayed(msg, 1000L);
        } else {
            Utils.TangjrLog("onPauseAfterSuper: enter mModeManager.onPause");
            ModeFactory.MODE oldMode = mModeManager.getCurrentMode();
            mModeManager.onPause();
            FunctionUIFactory.FUNC type = mFunctionManager.getCurFunctionType();
            // A paused video mode gets the direct display, unless the front-camera function is
            // showing; that one is quit instead.
            if (oldMode == ModeFactory.MODE.VIDEO && type != FunctionUIFactory.FUNC.FRONT_CAMERA) {
                displayDirectWhenOnPause(null);
            }
            if (type == FunctionUIFactory.FUNC.FRONT_CAMERA) {
                mFunctionManager.getCurFunctionUI().quit();
            }
        }
        if (getCameraState() == 3 && !AndroidCPUUtils.isMtkCPU()) {
            Utils.TangjrLog("will not call stopPreview,because SNAPSHOT_IN_PROGRESS");
        }
        mNamedImages = null;
        if (mLocationManager != null) {
            mLocationManager.recordLocation(false);
        }
        // Only image-capture intents keep their pending JPEG across pause.
        if (!isImageCaptureIntent()) {
            setImageIntentJpeg(null);
        }
        // Drop queued main-handler messages so none of them run against a paused module.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(5);
        mHandler.removeMessages(7);
        mHandler.removeMessages(8);
        mHandler.removeMessages(9);
        mHandler.removeMessages(10);
        mHandler.removeMessages(11);
        mHandler.removeMessages(12);
        mHandler.removeMessages(26);
        mHandler.removeMessages(27);
        mHandler.removeMessages(28);
        resetScreenOn();
        if (mPhotoUI != null) {
            mPhotoUI.onPause();
        }
        mPendingSwitchCameraId = -1;
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        }
        MediaSaveService saveService = mCameraActivity.getMediaSaveService();
        // Detach from the save service so its callbacks do not reach the paused module.
        if (saveService != null) {
            saveService.setListener(null);
        }
        mCaptureWayManager.onPause();
        closeShortcutSetting();
        ((PhotoModuleSuperEx) this).releaseCameraClickSound();
        // An exception while hiding settings is caught so the rest of the teardown still runs.
        try {
            if (mSettingUI != null) {
                mSettingUI.hideCameraSettingUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ModeBaseController) this).stopLoadingAnimate(null);
        mFunctionManager.reset();
        SoundPlayerAssistant.getInstance().uninit();
        // With the stereo camera open, the id is forced to 1, and the static copy in CameraUtil is
        // kept equal to it.
        if (StereoCameraMode.isStereoCameraOpen()) {
            mCameraId = 1;
            CameraUtil.CameraId = mCameraId;
        }
        // Uptime is monotonic, so wall-clock changes do not affect this timestamp.
        SmartEngine.setCameraActivityInVisbleTime(SystemClock.uptimeMillis());
        Utils.performInvestEx("onPauseAfterSuper");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v("CAM_PhotoModule", "onConfigurationChanged");
        setDisplayOrientation();
    }

    /**
     * The focus manager is built once. Later calls only clear its pending messages, so the mirror
     * flag and parameters from the first call stay. mCameraId must be a valid index into the
     * camera info array.
     */
    private void initializeFocusManager(ParametersSync mInitialParams) {
        // Reuse the existing focus manager, otherwise create one.
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        } else {
            Camera.CameraInfo[] info = CameraHolder.instance().getCameraInfo();
            // Mirroring applies only to a front-facing camera.
            boolean mirror = (info[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            String[] defaultFocusModes = mCameraActivity.getResources()
                    .getStringArray(R.array.pref_camera_focusmode_default_array);
            mFocusManager = new FocusOverlayManager(mComboSharedPreferences,
                    defaultFocusModes,
                    mInitialParams,
                    this,
                    mirror,
                    mCameraActivity.getMainLooper(),
                    mPhotoUI, mCameraActivity);
        }
    }

    /**
     * Request 1000 copies any extras of the returned data into this activity's result, then
     * finishes. The "crop-temp" file is deleted afterwards. Request 2000 turns the location
     * setting on only if GPS is enabled by then.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1000: {
            Intent intent = new Intent();
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    intent.putExtras(extras);
                }
            }
            mCameraActivity.setResultEx(resultCode, intent);
            mCameraActivity.finish();

            File path = mCameraActivity.getFileStreamPath("crop-temp");
            path.delete();
            break;
        }
        case 2000: {
            SCGLog.LogI(true, "CAMERA_SETTING_OPEN_GPS  000");
            if (AndroidUtils.isGpsOpened()) {
                SCGLog.LogI(true, "CAMERA_SETTING_OPEN_GPS  111");
                mCameraSettingController.updateCameraParameter(
                        "camera_setting_location_key", "on");
            }
            break;
        }
        }
    }

    /**
     * Needs the idle state and strictly more than 50000000 of storage space; exactly 50000000 is
     * refused.
     */
    private boolean canTakePicture() {
        return (isCameraIdle() && (mCameraActivity.getStorageSpace() > 50000000L));
    }

    /**
     * Does nothing without a camera device. The state becomes 2 (focusing) right after the request
     * is issued.
     */
    @Override
    public void autoFocus() {
        if (mCameraDevice == null) {
            Log.d("CAM_PhotoModule", "autoFocus() mCameraDevice == null && return");
            return;
        }

        Log.i("CAM_PhotoModule", "autoFocus!!" + "0000000000");
        CameraStartTimeUtils.startFocus();
        mCameraDevice.autoFocus(mAutoFocusCallback);
        setCameraState(2);
    }

    @Override
    public void cancelAutoFocus() {
        if (mCameraDevice == null) {
            Log.d("CAM_PhotoModule", "cancelAutoFocus() mCameraDevices == null && return");
            return;
        }
        // While FocusGroup reports a capture in progress, the cancel is skipped and the state is
        // left unchanged.
        if (!FocusGroup.isCaptureing()) {
            Log.i("CAM_PhotoModule", "cancelAutoFocus!!" + "000000000");
            mCameraDevice.cancelAutoFocus();
            Log.i("CAM_PhotoModule", "cancelAutoFocus!!" + "111111111");
            // Back to idle, then the focus parameters are reapplied.
            setCameraState(1);
            setFocusParametersOnly();
        }
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        Utils.TangjrLog("PhotoModule onSingleTapUp");
        mTriggerStateMonitor.recordEnterOnSingleTapUp();
        // Taps are ignored while paused, before first initialization, and in the init, snapshot
        // and switching states.
        if (mPaused
                || mCameraDevice == null
                || mFirstTimeInitialized == false
                || mCameraState == 3
                || mCameraState == 4
                || mCameraState == 0) {
            mTriggerStateMonitor.recordExitOnSingleTapUp();
            return;
        }

        if (SCGInputFilter.isInputLocked()) {
            mTriggerStateMonitor.recordExitOnSingleTapUp();
            return;
        }
        // Do not trigger touch focus if a popup window was closed by this tap.
        if (mPhotoUI.removeTopLevelPopup()) {
            mTriggerStateMonitor.recordExitOnSingleTapUp();
            return;
        }
        Log.d("CAM_PhotoModule",
                "onSingleTapUp: mFocusAreaSupported = " + mFocusAreaSupported
                        + ", mMeteringAreaSupported = " + mMeteringAreaSupported);
        // With neither focus nor metering areas supported, a tap has nothing to set.
        if (!mFocusAreaSupported && !mMeteringAreaSupported) {
            mTriggerStateMonitor.recordExitOnSingleTapUp();
            return;
        }
        if (mIsFocus) {
            mFocusManager.onSingleTapUp(x, y);
            // The touch point is stored only when the tap was passed to the focus manager.
            mTouchScreenX = x;
            mTouchScreenY = y;
            mTriggerStateMonitor.recordExitOnSingleTapUp();
        }
    }

    /**
     * Each check below consumes the back key in turn, and the first one that does wins, so their
     * order sets priority. The method returns false only to let the activity handle back itself.
     */
    @Override
    public boolean onBackPressed() {
        // In lock-task mode, back is never consumed here.
        if(ActivityManagerNativeProxy.isInLockTaskMode()) {
            Log.d("CAM_PhotoModule", "onBackPressed  isInLockTaskMode is on, return");
            return false;
        }
        // While the loading animation is shown, back only shows tips, except in B_MEN mode.
        if (mLoadingAnimate != null && getModeManager().
                getCurrentMode() != ModeFactory.MODE.B_MEN) {
            SCGInputFilter.showTips();
            return true;
        }

       if (mSettingUI != null && mSettingUI.onBackPressed()) {
            return true;
        }
        if (mDeveloperAlertDialog != null && mDeveloperAlertDialog.dismissDialog()) {
            return true;
        }

        if(mLightRotateDialog != null && mLightRotateDialog.isDialogShowed()){
            return true;
        }
        if(mLowpowerRotateDialog != null && mLowpowerRotateDialog.isDialogShowed()){
            return true;
        }

        if (mResetSettingDialog != null && mResetSettingDialog.dismissDialog()) {
            return true;
        }

        if (mCameraSettingController != null && mCameraSettingController.hideUISetting()) {
            Log.d("CAM_PhotoModule", " onBackPressed add dxt ");
            return true;
        }

        // Back during recording is turned into a click on the video shutter button.
        if (ModeManager.getInstance().isVideoRecording()) {
            mCameraActivity.getShutterButtonVideo().performClick();
            return true;
        }

        // If the P/S key state differs from the current P/S function once mode selection closes,
        // the function is switched to match.
        if (mModeSelectManager != null && mModeSelectManager.hide()) {
            FunctionUIFactory.FUNC func = mFunctionManager.getPSKeyStatus();
            FunctionUIFactory.FUNC type = mFunctionManager.getCurFunctionType();
            if (type == FunctionUIFactory.FUNC.PFUNC || type == FunctionUIFactory.FUNC.SFUNC) {
                if (func != type) {
                    Utils.TangjrLog("after hide mode selection,will change function, func = "
                            + func);
                    PSChangeAfterHideModeSelection(func);
                }
            }

            return true;
        }
        if (mPhotoUI != null && mPhotoUI.onBackPressed() == true) {
            return true;
        }

        if (mFunctionManager != null && mFunctionManager.onBackPressed()) {
            return true;
        }

        if (CameraUtil.mIsSupportSmart) {
            if (SmartEngine.getInstance().hideDrafCourse()) {
                return true;
            }
        }

        // Picture taking is disabled while the mode handles back, and re-enabled on both outcomes.
        ParametersMonitor.getInstance().setEnablePictureTaken(false);
        if (mModeManager != null && mModeManager.onBackPressed() == true) {
            ParametersMonitor.getInstance().setEnablePictureTaken(true);

            FunctionUIFactory.FUNC func = mFunctionManager.getPSKeyStatus();
            FunctionUIFactory.FUNC type = mFunctionManager.getCurFunctionType();
            if (type == FunctionUIFactory.FUNC.PFUNC || type == FunctionUIFactory.FUNC.SFUNC) {
                if (func != type) {
                    Utils.TangjrLog("after hide mode selection,will change function, func = "
                            + func);
                    PSChangeAfterHideModeSelection(func);
                }
            }

            return true;
        } else {
            if (mPhotoUI != null) {
                mPhotoUI.upHDRoffEnterBMode();
            }
        }
        ParametersMonitor.getInstance().setEnablePictureTaken(true);

        // Back was not consumed, so normal-mode overlays and the setting defaults are restored
        // before the activity handles it.
        reStoreGouTuLineIfNeed(ModeFactory.MODE.NORMAL);
        reStoreSquarePicIfNeed(ModeFactory.MODE.NORMAL);
        reStoreWaterLevelIfNeed(ModeFactory.MODE.NORMAL);

        if(mSettingUI != null){
            Log.d("lnliu","onBackPress reset 5 para");
            mSettingUI.reStorePDefault5ParaByBackPress();
        }

        return false;
    }
}
