package com.lenovo.scg.camera;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.modemanager.ModeSelectManager;
import com.lenovo.scg.camera.monitor.TriggerStateMonitor;
import com.lenovo.scg.camera.setting.CameraParametersHelper;
import com.lenovo.scg.camera.setting.CameraProSettingListPreferenceHelper;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.preference.RecordLocationPreference;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.ui.SCGBlur;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.SystemPerformance;
import com.lenovo.scg.common.utils.camera.CameraSwitchControlUtils;
import com.lenovo.scg.common.utils.camera.CameraSwitchTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.loger.ActivityManagerNativeProxy;
import com.lenovo.scg.loger.SCGAssert;
import com.lenovo.scg.monitor.camera.MonitorCameraInfo;

public class PhotoModule
    implements
        CameraModule,
        PhotoController,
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
    protected CameraActivity mCameraActivity;

    private boolean mPaused;
    /**
     * Bit set of parameter groups waiting to be applied. It is cleared after they are applied, or
     * when no device is open.
     */
    private int mUpdateSet;

    private int mCameraId;
    private String mCropValue;
    private Uri mSaveUri;

    public CameraParametersHelper mCameraParametersHelper;
    public CameraSettingController mCameraSettingController;
    private ComboSharedPreferences mComboSharedPreferences;
    public SettingStatusReader mSettingStatusReader;
    private SettingUI mSettingUI;

    protected ContentResolver mContentResolver;
    protected LocationManager mLocationManager;
    private ModeSelectManager mModeSelectManager;
    protected FocusOverlayManager mFocusManager;
    PhotoUI mPhotoUI;

    /*
     * true: the button is album false: the button is change preview(special
     * function)
     */
    private boolean albumTag = true;

    protected int mZoomValue;

    private TriggerStateMonitor mTriggerStateMonitor = new TriggerStateMonitor();

    /**
     * Volatile so a device opened or closed on one thread is seen by others.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;
    /**
     * mModeManager use for getting mode information and distribute the mode
     * callbacks.
     */
    protected ModeManager mModeManager = null;

    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();
    public FunctionUIManager mFunctionManager = null;
    /**
     * 0 at start. Value 4 marks a camera switch in progress.
     */
    private int mCameraState = 0;

    final Handler mHandler = new MainHandler();

    // -1: no camera switch pending
    protected int mPendingSwitchCameraId = -1;

    private boolean mImageCaptureIntent;
    private boolean mVideoCaptureIntent;

    private void updateCameraParametersDependSharedPreferences(TriggerSource triggerSource,
            ParametersSync mParameters) {
        Log.d("CAM_PhotoModule", "updateCameraParametersDependSharedPreferences()");

        // Ordinary video recording only resets the surface texture ratio. A video capture intent
        // still goes through the full update.
        if (ModeManager.getInstance().isVideoMode() && !isVideoCaptureIntent()) {
            Log.d("CAM_PhotoModule",
                    "No need to updateCameraParametersDependSharedPreferences on normal video recording");
            resetSurfaceTextureRatio(mParameters);
            return;
        }

        // 检查在sharedPreferences变更时哪些Parameters需要变更
        if (mParameters == null) {
            mParameters = mCameraSettingController.getParametersInCache();
        }

        mTriggerStateMonitor.printTriggerState();

        // No tap, shutter, shutter-focus or autofocus callback is running, so every step below
        // applies without permission checks. The branch always returns, so the permission-gated
        // path further down never runs as well.
        if (!mTriggerStateMonitor.isInOnSingleTapUp() &&
                !mTriggerStateMonitor.isInOnCameraShutterClick() &&
                !mTriggerStateMonitor.isInOnShutterButtonFocus() &&
                !mTriggerStateMonitor.isInOnAutoFocus() &&
                !mTriggerStateMonitor.isInOnAutoFocusMoving()) {
            if (triggerSource == TriggerSource.SET_FOCUS_PARAMTERS) {
                if (mTriggerStateMonitor.havePermission("setFocusAreasIfSupported")) {
                    setFocusAreasIfSupported(mParameters);
                }

                if (mTriggerStateMonitor.havePermission("setMeteringAreasIfSupported")) {
                    setMeteringAreasIfSupported(mParameters);
                }

                if (mTriggerStateMonitor.havePermission("updateFocusGroup")) {
                    mFocusManager.updateFocusGroupWithoutSetPara();
                }
            } else {
                // Auto exposure lock is skipped in HDR and ART_HDR modes, and also when there is
                // no mode manager.
                if ((mModeManager != null) && (mModeManager.
                    getCurrentMode() != ModeFactory.MODE.ART_HDR) && (mModeManager.
                    getCurrentMode() != ModeFactory.MODE.HDR)) {
                    setAutoExposureLockIfSupported(mParameters);
                }
                setAutoWhiteBalanceLockIfSupported(mParameters);
                setFocusAreasIfSupported(mParameters);
                setMeteringAreasIfSupported(mParameters);

                // This runs before preferences are read back, so the read sees anything it writes.
                mCameraParametersHelper.writeDefParameters2SPreferenceIfInit();
                // An image capture intent ignores saved preferences and replaces the parameters
                // with the defaults.
                if (isImageCaptureIntent()) {
                    mParameters = mCameraParametersHelper.getDefaultParameters();
                } else {
                    mParameters = mCameraParametersHelper.readParametersFromSPreferences(mParameters);
                }
                updatePicturePreviewSize(mParameters);
                updateJPEGQuality(mParameters);

                // Panorama mode skips the focus group update.
                if ((mModeManager != null) && (mModeManager.
                    getCurrentMode() != ModeFactory.MODE.PANORAMA)) {
                    mFocusManager.updateFocusGroupWithoutSetPara();
                }
            }
            return;
        }

        // A tap, shutter or focus callback is in progress. Each step runs only if the trigger
        // monitor grants it, and white balance lock, preference reload, picture size and JPEG
        // quality are not touched on this path.
        if (triggerSource == TriggerSource.SET_FOCUS_PARAMTERS) {
            if (mTriggerStateMonitor.havePermission("setFocusAreasIfSupported")) {
                setFocusAreasIfSupported(mParameters);
            }

            if (mTriggerStateMonitor.havePermission("setMeteringAreasIfSupported")) {
                setMeteringAreasIfSupported(mParameters);
            }

            if (mTriggerStateMonitor.havePermission("updateFocusGroup")) {
                mFocusManager.updateFocusGroupWithoutSetPara();
            }

        } else {
            if (mTriggerStateMonitor.havePermission("setAutoExposureLockIfSupported")) {
                if ((mModeManager != null) && (mModeManager.
                    getCurrentMode() != ModeFactory.MODE.ART_HDR) && (mModeManager.
                    getCurrentMode() != ModeFactory.MODE.HDR)) {
                    setAutoExposureLockIfSupported(mParameters);
                }
            }

            if (mTriggerStateMonitor.havePermission("setFocusAreasIfSupported")) {
                setFocusAreasIfSupported(mParameters);
            }

            if (mTriggerStateMonitor.havePermission("setMeteringAreasIfSupported")) {
                setMeteringAreasIfSupported(mParameters);
            }

            if (mTriggerStateMonitor.havePermission("updateExposure")) {
                if ((mModeManager != null) && (mModeManager.
                    getCurrentMode() != ModeFactory.MODE.ART_HDR) && (mModeManager.
                    getCurrentMode() != ModeFactory.MODE.HDR)) {
                    updateExposure(mParameters);
                }
            }

            if (mTriggerStateMonitor.havePermission("updateFocusGroup")) {
                mFocusManager.updateFocusGroupWithoutSetPara();
            }

        }

    }

    /**
     * 根据当前Camera的状态设置Parameters
     *
     * @param additionalUpdateSet 需要追加更新的参数集合
     */
    private void setCameraParametersWhenIdle(int additionalUpdateSet, TriggerSource triggerSource) {
        // Update bits accumulate across calls and are applied together once the camera is idle.
        // With no device open the pending bits are dropped rather than kept.
        mUpdateSet |= additionalUpdateSet;
        if (mCameraDevice == null) {
            // We will restart the preview with new settings at the end of
            // starting preview
            mUpdateSet = 0;
            return;
        } else if (isCameraIdle()) {
            setCameraParameters(mUpdateSet, triggerSource);
            mUpdateSet = 0;
        } else {
            // retry later while the camera is busy
            if (!mHandler.hasMessages(4)) {
                mHandler.sendEmptyMessageDelayed(4, 1000);
            }
        }
    }

    public enum TriggerSource {
        INITIAL, START_PREVIEW, SET_FOCUS_PARAMTERS, ON_SHARE_PREFERENCE_CHANGED, OTHERS,
    }

    /**
     * Whether the camera is still working.
     */
    @Override
    public boolean isCameraIdle() {
        // States 0 and 1 count as idle outright. Any other state counts as idle only once focusing
        // has completed and the state is not 4, which switch code sets when a camera switch
        // starts. A null focus manager makes those other states busy.
        return (mCameraState == 0)
                || (mCameraState == 1)
                || ((mFocusManager != null) && mFocusManager.isFocusCompleted() && (
                mCameraState != 4));
    }

    /**
     * this function can only be called when onBackPressed
     *
     * @return whether camera is idle if the user want to exit the app
     */
    @Override
    public boolean isCameraIdleWhenBackpressed() {
        // The third test alone decides the result: this returns true for every state except 4, so
        // states 0 and 1 need no separate check.
        return (mCameraState == 0)
                || (mCameraState == 1)
                || (mCameraState != 4);
    }

    public FocusOverlayManager getFocusManager() {
        return mFocusManager;
    }

    private void setCaptureIntent() {
        String action = mCameraActivity.getIntent().getAction();
        Log.i("CAM_PhotoModule", "start action " + action);
        // Both the normal and secure image capture actions count as image capture. Video capture
        // and the video camera action count as video capture.
        mImageCaptureIntent = (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ||
                  MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action));
        mVideoCaptureIntent = (MediaStore.ACTION_VIDEO_CAPTURE.equals(action) ||
                    MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(action));
        Bundle extras = mCameraActivity.getIntent().getExtras();
        // Without extras, mSaveUri and mCropValue keep their previous values, which start as null.
        if (extras != null) {
            mSaveUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
            mCropValue = extras.getString("crop");
            Log.d("CAM_PhotoModule", "start action " + (mSaveUri == null ? "" : ("mSaveUri = " + mSaveUri
                    .toString())) + (TextUtils.isEmpty(mCropValue) ? "" : ("mCropValue = " +
                    mCropValue)));
        }
    }

    @Override
    public boolean isImageCaptureIntent() {
        return mImageCaptureIntent;
    }

    @Override
    public boolean isVideoCaptureIntent() {
        Log.v("CAM_PhotoModule", "isVideoCaptureIntent = " + mVideoCaptureIntent);
        return mVideoCaptureIntent;
    }

    @Override
    public boolean isCaptureIntent() {
        return isImageCaptureIntent() || isVideoCaptureIntent();
    }

    @Override
    public void onCameraSharedPreferenceChanged() {
        // Changes arriving while paused are ignored.
        if (mPaused) {
            return;
        }
        Log.e("CAM_PhotoModule", "onCameraSharedPreferenceChanged");

        // Location recording follows the preference on every change. Parameter bit 4 is then
        // applied now or retried once the camera is idle.
        boolean recordLocation = RecordLocationPreference.get(
                mComboSharedPreferences, mContentResolver);
        mLocationManager.recordLocation(recordLocation);

        setCameraParametersWhenIdle(4,
                TriggerSource.ON_SHARE_PREFERENCE_CHANGED);

    }

    @Override
    public void onCameraSwitchButtonClicked(int cameraId) {
        // Every early return unlocks input, so a rejected click does not leave the UI locked. A
        // switch already pending or a paused module rejects new requests.
        if (mPaused || (mPendingSwitchCameraId != -1)) {
            SCGInputFilter.unlockInput();
            return;
        }

        // Panorama mode forbids switching cameras.
        if ((mModeManager != null) && (mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA)) {
            Log.w("CAM_PhotoModule", "switch not allowed now");
            SCGInputFilter.unlockInput();
            return;
        }

        CameraSwitchControlUtils.startSwitchCamera();
        // The pending id and state 4 are set before switchCamera runs, so isCameraIdle reports
        // busy and repeat clicks are refused during the switch.
        mPendingSwitchCameraId = cameraId;
        setCameraState(4);
        switchCamera();
    }

    /**
     * Always targets camera id 1. State 4 and the pending id are set before the paused check, so a
     * paused return leaves both set. onCameraSwitchButtonClicked then rejects switches until they
     * are reset.
     */
    public void switchDualCamera() {
        Log.i("CAM_PhotoModule", "switchDualCamera");
        setCameraState(4);
        int cameraId = 1;
        mPendingSwitchCameraId = cameraId;
        if (mPaused) {
            SCGInputFilter.unlockInput();
            return;
        }
        Utils.performInvestEn("switchDualCamera");
        SystemPerformance.lockCPU();
        // Zoom restarts at 0 on the new camera.
        mZoomValue = 0;

        // Start to switch camera.
        cameraId = mPendingSwitchCameraId;
        mCameraSettingController.getDefaultPreferences().
            setLocalId(mCameraActivity, cameraId);
        Log.v("CAM_PhotoModule", "Start to switch camera. id=" + cameraId);
        mCameraId = cameraId;
        // The pending id is cleared as soon as the new id is taken, so a later switch request is
        // not refused.
        mPendingSwitchCameraId = -1;

        setCameraId(1);

        // Restart the camera and initialize the UI.
        MonitorCameraInfo.onCameraSwitched(mCameraId);
        mCaptureWayManager.setAllowWayCapture(false, true);
        CameraUtil.CameraId = mCameraId;

        mPhotoUI.showOrHideBackCameraSettingButton(1);

        mSettingUI.removeProButtonWheel();

        Utils.performInvestEn("closeCamera");
        if (!mPaused) {
            mModeManager.getCurrentModeInstance().onSwitchCamera(mCameraId);
            closeCamera();
        }
        Utils.performInvestEx("closeCamera");
        mPhotoUI.collapseCameraControls();
        mPhotoUI.clearFaces();
        if (mFocusManager != null)
            mFocusManager.removeMessages();

        // Local preferences are rebound to the new camera id and upgraded before the device opens.
        // Settings read afterwards then belong to the new camera.
        mComboSharedPreferences.setLocalId(mCameraActivity, mCameraId);
        SettingUtils.upgradeLocalPreferences(mComboSharedPreferences.getLocal());

        Utils.performInvestEn("openCamera");
        ParametersSync mParameters;
        try {
            mCameraDevice = CameraUtil.openCamera(mCameraActivity, mCameraId);
            mParameters = mCameraDevice.getParameters();
        } catch (CameraHardwareException e) {
            SCGInputFilter.unlockInput();
            CameraUtil.showErrorAndFinish(mCameraActivity, R.string.cannot_connect_camera, true);
            return;
        } catch (CameraDisabledException e) {
            SCGInputFilter.unlockInput();
            CameraUtil.showErrorAndFinish(mCameraActivity, R.string.camera_disabled, true);
            return;
        }
        Utils.performInvestEx("openCamera");
        Utils.performInvestEn("initializeCapabilities");
        initializeCapabilities(mParameters);
        Utils.performInvestEx("initializeCapabilities");

        CameraHolder mCameraHolder = CameraHolder.instance();
        Camera.CameraInfo info = mCameraHolder.getCameraInfo()[mCameraId];
        // Only a front-facing camera mirrors the focus overlay.
        boolean mirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (mFocusManager != null) {
            mFocusManager.setMirror(mirror);
            mFocusManager.handOverParameters(mParameters);
        }
        Utils.performInvestEn("switchFunctionAndMode");
        switchFunctionAndMode(cameraId);
        Utils.performInvestEx("switchFunctionAndMode");
        //set zsd mode status
        Utils.performInvestEn("initZSD");

        // ZSD is on only when front ZSL is supported. If the stereo camera is not open, the
        // assertion is given true and fires.
        if (StereoCameraMode.isStereoCameraOpen()) {
            String zsdMode = "off";
            if (CameraUtil.mIsSupportfFrontZsl) zsdMode = "on";
            Utils.TangjrLog("stereo camera is open, will set zsd = " + zsdMode);
            mCameraSettingController.getSCGCameraParameters().setZSDModeStatus(zsdMode);
            setupPreview();
        } else {
            SCGAssert.ThrowExceptionIfTure(true, "switch dual camera error");
        }

        Utils.performInvestEx("initZSD");
        // A video capture intent must re-enter video mode after the switch, or the UI stays in
        // photo capture.
        if (isVideoCaptureIntent()) {
            Log.d("CAM_PhotoModule", "Need to re-enter VideoMode for camera switch!");
            ModeManager.getInstance().enterMode(ModeFactory.MODE.VIDEO, this);
            mPhotoUI.transitionToVideoIntentCaptureUI();
        }

        if (ApiHelper.HAS_SURFACE_TEXTURE) {
            mHandler.sendEmptyMessage(8);
        }

        // Runs 500 ms later. Input is unlocked first, even when paused, so the UI never stays
        // locked. If the cached parameters are null, the rest of the setup is skipped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SCGInputFilter.unlockInput();
                if (!mPaused) {
                    Log.d("CAM_PhotoModule", "switch camera delayed run()");
                    enableSceneChange();
                    ParametersSync params = mCameraSettingController.getParametersInCache();
                    if (params == null) {
                        Log.e("CAM_PhotoModule", "switch camera run() params == null & return");
                        return;
                    }

                    onOpenNewCamera(params);
                    syncFlashStatus(params);

                    // Capture ways are configured only outside image capture intents.
                    if (!isImageCaptureIntent()) {
                        mCaptureWayManager.setPara(mCameraActivity, getCaptureListener(),
                            mCameraSettingController.getDefaultPreferences(), PhotoModule.this);
                        mCaptureWayManager.switch2Camera(mCameraId);
                    }

                    if (mCameraId == 0 && !isImageCaptureIntent()) {
                        mCaptureWayManager.onSharedPreferenceChanged(
                            mCameraSettingController.getDefaultPreferences(),
                            "camera_setting_takepicture_type_key");
                        CameraUtil.enableScroll(true);
                    }

                    // set preview size to preview way
                    if (params != null) {
                        Camera.Size s = params.getPreviewSize();
                        if (s != null) {
                            CaptureWayManager.getInstance().setPreviewSize(s.width, s.height);
                        }
                    }

                    mCaptureWayManager.setAllowWayCapture(true, false);

                    mFocusManager.loadMeteringLogicEnable();

                    setFocusParametersOnly();
                }
            }
        }, 500);

        Utils.performInvestEn("other UI");
        // The square mask is shown only outside capture intents.
        if (mSettingStatusReader.isSquarePicOn() && !isCaptureIntent()) {
            getSettingUI().showSquareMaskView();
        } else {
            getSettingUI().removeSquareMaskView();
        }

        loadFrontSupplyImage();
        Utils.performInvestEx("other UI");
        // A low-quality video capture intent resets the preview surface ratio after the switch.
        if (isVideoCaptureIntent() && isLowQualityVideoIntent()) {
            resetSurfaceTextureRatio(mParameters);
        }

        CameraSwitchTimeUtils.onCameraSwitched();
        CameraSwitchControlUtils.endSwitchCamera();
        Utils.performInvestEx("switchDualCamera");
    }

    public void onThumbnailClicked(View v) {
        Log.d("CAM_PhotoModule", "onThumbnailClicked");
        // Capture intents and lock task mode ignore thumbnail clicks. The 400 ms input lock drops
        // rapid repeat taps.
        if (isCaptureIntent()) {
            return;
        }
        if (ActivityManagerNativeProxy.isInLockTaskMode()) {
            Log.d("CAM_PhotoModule", "isInLockTaskMode is on, return");
            return;
        }
        if (!SCGInputFilter.lockInput("onThumbnailClicked", 400)) {
            Log.d("CAM_PhotoModule", "onThumbnailClicked lock input return");
            return;
        }
        // When albumTag is false, the supply view is removed and blur is forced to refresh. The
        // view is then handed to message 31 after 150 ms.
        if (albumTag) {
            showAlbumView();
        } else {
            if(isSupplyOpen()){
                Log.d("CAM_PhotoModule", "cwh onThumbnailClicked removeSupplyView");
                FrontCameraFunctionUI function = (FrontCameraFunctionUI) mFunctionManager
                    .getCurFunctionUI();
                if (function != null)
                    function.getmFrontView().removeSupplyView();
            }
            SCGBlur.setForceUpdateBlurStatus(true);
            Message msg = mHandler
                    .obtainMessage(31, v);
            mHandler.sendMessageDelayed(msg, 150);
        }
    }


    public void onModeButtonClick(View v) {
        if (ActivityManagerNativeProxy.isInLockTaskMode()) {
            Log.d("CAM_PhotoModule", "onModeButtonClick  isInLockTaskMode is on, return");
            return;
        }
        if (!SCGInputFilter.lockInput("onModeButtonClick", 400)) {
            return;
        }

        // Assumes this object is also a PhotoModuleSuperEx and a ModeBaseController. Otherwise
        // these casts throw ClassCastException.
        int backspinner = ((PhotoModuleSuperEx) this).getDefaultPreferences()
            .getInt("camera_mode_back_logic_key", 0);
        // Only a stored value of 0 clears the mode button flag, and any other value sets it.
        if (backspinner == 0) {
            CameraUtil.mIsModeButton = false;
        } else {
            CameraUtil.mIsModeButton = true;
        }

        mCameraSettingController.clearScreenExceptWithoutAnim(null);
        mCameraSettingController.hideUISetting();
        ((ModeBaseController) this).showProWheelButton(false);

        if (mModeManager.getCurrentMode() != null) {
            mModeManager.pause();
        }

        // The mode selector is built on first use and reused afterwards.
        if (mModeSelectManager == null) {
            CameraSettingPreferenceGroup pg = new CameraProSettingListPreferenceHelper(
                    mCameraSettingController, CameraHolder.instance()
                            .getCameraInfo()).getPreferenceGroup(
                    R.xml.camera_setting_preferences_4_0);

            mModeSelectManager = new ModeSelectManager(mCameraActivity,
                    ((ModeBaseController) this).getCameraRootView(), pg);
            mModeSelectManager.setController((ModeBaseController) this);
            int orientation = getOrientation();
            // An orientation of -1 is treated as 0.
            mModeSelectManager.setOrientation(orientation == -1 ? 0
                    : orientation);
            initCameraModeViews(true);
            initModeBackView();
        }

        if (mModeSelectManager != null) {
            mModeSelectManager.showOrHide();
        }

        mCameraSettingController.setModeStatus(ModeBaseController.WindowStatus.STATUS_POPUP);
        mPhotoUI.removeModeStatusBar();
        mPhotoUI.addModeRetButton();

        // Reached only after lockInput succeeded. The early return above has nothing to unlock.
        SCGInputFilter.unlockInput();

    }
}
