package com.lenovo.scg.camera;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.function.FunctionUIPara;
import com.lenovo.scg.camera.mode.CaptureMode;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingExecuter;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.preference.RecordLocationPreference;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.camera.way.TimerUI;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.SystemPerformance;
import com.lenovo.scg.common.utils.camera.CameraSwitchControlUtils;
import com.lenovo.scg.common.utils.camera.CameraSwitchTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.loger.SCGLog;
import com.lenovo.scg.monitor.camera.MonitorCameraInfo;

public class PhotoModule
        implements CameraModule,
        PhotoController,
        FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener,
        MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener, SensorEventListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener, StereoCameraMode.StereoDataPersistCallback {

    private boolean mPaused;
    PhotoUI mPhotoUI;

    protected CameraActivity mCameraActivity;
    public CameraSettingController mCameraSettingController;
    protected FocusOverlayManager mFocusManager;
    private SettingUI mSettingUI;
    private CameraSettingPreferenceGroup mPreferenceGroup = null;

    protected PreviewCallbackManager mPreviewCallbackMgr = null;
    private LightRotateDialog mLightRotateDialog = null;
    private SettingExecuter mSettingExcuter;
    private volatile CameraManager.CameraProxy mCameraDevice = null;
    public SettingStatusReader mSettingStatusReader;
    protected ModeManager mModeManager = null;
    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();
    public FunctionUIManager mFunctionManager = null;
    private ComboSharedPreferences mComboSharedPreferences;
    private int mCameraId;
    protected int mPendingSwitchCameraId = -1;

    protected int mZoomValue;

    final Handler mHandler =new MainHandler();

    class PositiveOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent openGPSIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The result comes back to the activity with request code 2000.
            mCameraActivity.startActivityForResult(openGPSIntent, 2000);
            // commit() writes synchronously, so the choice is stored before the dialog closes.
            SharedPreferenceUtils.getSCGPreferences().edit()
                    .putBoolean("camera_setting_user_open_gps", true)
                    .commit();
            if (mLightRotateDialog != null) {
                mLightRotateDialog.dismissDialog();
            }
        }
    }

    class NegativeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            SharedPreferenceUtils.getSCGPreferences().edit()
                    .putBoolean("camera_setting_user_open_gps",
                            false)
                    .commit();
            if (mLightRotateDialog != null) {
                mLightRotateDialog.dismissDialog();
            }
        }
    }

    public void openGPSDialog(Activity mActivity) {
        NegativeOnClickListener mNegativeOnClickListener = new NegativeOnClickListener();
        PositiveOnClickListener mPositiveOnClickListener = new PositiveOnClickListener();
        // The dialog is built once and reused, so the listeners passed on first creation stay in
        // use; the ones made on later calls are not attached.
        if (mLightRotateDialog == null) {
            mLightRotateDialog = new LightRotateDialog(mActivity,
                    mNegativeOnClickListener, mPositiveOnClickListener);
        }
        mLightRotateDialog.showAlertDialog();
        // The orientation is set after showing so the dialog matches the current device rotation.
        mLightRotateDialog.setOrientation(getOrientation(), true);
    }

    private void locationFirstRun() {
        // The prompt is skipped when a location choice already exists, in secure camera mode, or
        // when no back camera exists (id -1).
        if (RecordLocationPreference.isSet(mComboSharedPreferences)
                || mCameraActivity.isSecureCamera()
                || CameraHolder.instance().getBackCameraId() == -1) {
            return;
        }

        new AlertDialog.Builder(mCameraActivity)
                .setTitle(R.string.remember_location_title)
                .setMessage(R.string.remember_location_prompt)
                .setPositiveButton(R.string.remember_location_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                setLocationPreference("on");
                            }
                        })
                .setNegativeButton(R.string.remember_location_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                // Cancelling makes the cancel listener store "off", so "no", back
                                // and outside taps all record the same choice.
                                dialog.cancel();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        setLocationPreference("off");
                    }
                }).show();
    }

    private void setLocationPreference(String value) {
        // apply() writes asynchronously; listeners are then told of the change directly instead of
        // waiting for the disk write.
        mComboSharedPreferences.edit()
                .putString("camera_setting_location_key", value)
                .apply();
        onCameraSharedPreferenceChanged();
    }

    private void onCameraOpened_UI() {
        Utils.performInvestEn("onCameraOpened_UI");
        ParametersSync parameters = mCameraSettingController.getParametersInCache();
        // Parameters may be null here. The focus manager is then left without a preview size, but
        // onOpenNewCamera still runs with null.
        if (parameters != null) {
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;
            if (mFocusManager != null) {
                mFocusManager.setPreviewSize(width, height);

                mFocusManager.handOverParameters(parameters);
            }
        }


        onOpenNewCamera(parameters);
        onFullScreenChanged(mCameraActivity.isInCameraApp());
        initCaptureIntent_UI();
        // The square mask shows only when square pictures are on and no capture intent is active;
        // otherwise it is removed.
        if (!mSettingStatusReader.isSquarePicOn()) {
            SCGLog.LogI(true, "onCameraOpened_001");
            getSettingUI().removeSquareMaskView();
        } else {
            if (!isCaptureIntent()) {
                SCGLog.LogI(true, "onCameraOpened_Third_Camera");
                getSettingUI().showSquareMaskView();

            }

        }
        // Image capture intents never get capture-way setup or message 24.
        if (!isImageCaptureIntent()) {
            mCaptureWayManager.setPara(mCameraActivity, getCaptureListener(),
                    mCameraSettingController.getDefaultPreferences(), PhotoModule.this);
            mCaptureWayManager.setPreviewCallbackManager(mPreviewCallbackMgr);
            mHandler.sendEmptyMessage(24);
        }
        Utils.performInvestEx("onCameraOpened_UI");
    }

    private void initCaptureIntent_UI() {
        if (isCaptureIntent()) {
            if (isVideoCaptureIntent()) {
                // A video capture intent must be in video mode before its UI transition.
                if (!mModeManager.isVideoMode()) {
                    // If we are not in VideoMode, enter it first.
                    mModeManager.enterMode(ModeFactory.MODE.VIDEO, this);
                }
                if (!isInReviewMode()) {
                    mPhotoUI.transitionToVideoIntentCaptureUI();
                }
            }
            mPhotoUI.transitionToIntentControl();
        } else {
            mCaptureWayManager.setPara(mCameraActivity, getCaptureListener(),
                    mCameraSettingController.getDefaultPreferences(), PhotoModule.this);
            mPhotoUI.transitionToNormalControl();
            mSettingUI.initSettingBtn();
        }
    }

    private void excuteSettingonCameraOpened() {
        mSettingExcuter.updateWatchBackSettingStatus();
    }

    public void updateScreenBrightness() {
        if (mSettingExcuter != null) {
            mSettingExcuter.excuteUpdateScreenBrightness2Current();
        }
    }

    public void updateScreenBrightness2Max() {
        if (mSettingExcuter != null) {
            mSettingExcuter.excuteUpdateScreenBrightness2Max();
        }
    }
    private void switchCamera() {
        Log.i("CAM_PhotoModule", "switchCamera");
        // A paused module cannot open a camera, so the switch is dropped here, but the input lock
        // must still be released or the UI stays frozen.
        if (mPaused) {
            SCGInputFilter.unlockInput();
            return;
        }

        Utils.performInvestEn("switchCamera");
        SystemPerformance.lockCPU();
        // Zoom restarts at 0 for the new camera.
        mZoomValue = 0;

        // The new id is stored in the default preferences before the old camera closes, so
        // anything reading them during the reopen sees the new camera.
        mCameraSettingController.getDefaultPreferences().setLocalId(mCameraActivity, mPendingSwitchCameraId);
        Log.v("CAM_PhotoModule", "Start to switch camera. id=" + mPendingSwitchCameraId);
        // The pending id is used once and then reset to -1, which marks that no switch is waiting.
        mCameraId = mPendingSwitchCameraId;
        mPendingSwitchCameraId = -1;
        setCameraId(mCameraId);
        MonitorCameraInfo.onCameraSwitched(mCameraId);
        mCaptureWayManager.setAllowWayCapture(false, true);
        CameraUtil.CameraId = mCameraId;
        mPhotoUI.showOrHideBackCameraSettingButton(mCameraId);
        // Camera id 1 never shows the pro wheel, so it is removed on every switch to it.
        if (CameraUtil.CameraId == 1) {
            mSettingUI.removeProButtonWheel();
        }
        mPhotoUI.collapseCameraControls();
        mPhotoUI.clearFaces();
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        }
        mComboSharedPreferences.setLocalId(mCameraActivity, mCameraId);

        SettingUtils.upgradeLocalPreferences(mComboSharedPreferences.getLocal());

        Utils.performInvestEn("closeCamera");

        if (!mPaused) {
            CaptureMode cm = mModeManager.getCurrentModeInstance();
            if (cm != null) {
                cm.onSwitchCamera(mCameraId);
            }
            // Preview is stopped before the device is closed, and both are skipped while paused.
            stopPreview();
            closeCamera();
        }

        Utils.performInvestEx("closeCamera");
        Utils.performInvestEn("openCamera");


        boolean bVsignOpen = false;
        ParametersSync parameters;
        try {
            // The device is reassigned here while a preview callback may still read it; the field
            // is volatile so the new reference is seen there.
            mCameraDevice = CameraUtil.openCamera(mCameraActivity, mCameraId);
            parameters = mCameraDevice.getParameters();
        } catch (CameraHardwareException e) {
	    // Each early exit from a switch releases the input lock. On success it is released at the
	    // end of the delayed runnable in onSwitchCameraFirstFrame.
	    SCGInputFilter.unlockInput();
            CameraUtil.showErrorAndFinish(mCameraActivity,
                    R.string.cannot_connect_camera, true);
            return;
        } catch (CameraDisabledException e) {
	    SCGInputFilter.unlockInput();
            CameraUtil.showErrorAndFinish(mCameraActivity,
                    R.string.camera_disabled, true);
            return;
        }
        Utils.performInvestEx("openCamera");
        Utils.performInvestEn("initializeCapabilities");
        initializeCapabilities(parameters);
        Utils.performInvestEx("initializeCapabilities");

        initZSDStatus();
        startPreview();
        Utils.TangjrLog("is v sign open:" + bVsignOpen);
        if (mCameraId == 0 && bVsignOpen) {
            mSwitchHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            // Set the preview callback to notify us of the first frame.
            mCameraDevice.setPreviewCallback(new android.hardware.Camera.PreviewCallback() {
                public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
                    Utils.performInvestLog("switchCamera onFirstFrameAvailed");
                    Utils.TangjrLog("enter onPreviewFrame when switch camera");
                    // Clearing the callback inside itself makes this run for the first preview
                    // frame only; every later frame skips it.
                    mCameraDevice.setPreviewCallback(null);
                    CameraSwitchTimeUtils.onCameraSwitched();
                    mHandler.sendEmptyMessage(27);
                    setCameraState(1);
                }
            });
        }

        getSettingUI().removeSquareMaskView();
        getSettingUI().removeCameraWaterLevel();
        getSettingUI().removeCameraLine();
        TimerUI.getInstance().removeLevelUI();
        // The back mark button shows only for the back camera in the SFUNC function; in every
        // other case it is hidden.
        boolean show = mCameraId == CameraHolder.instance().getBackCameraId()
                && (FunctionUIManager.getInstance().getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC);
        mPhotoUI
                .showOrHideBackMarkButton(show ? View.VISIBLE
                        : View.GONE);
        Utils.performInvestEx("switchCamera");
    }

    private void onSwitchCameraFirstFrame() {
        if (mPaused)
            return;

        Utils.performInvestEn("onSwitchCameraFirstFrame");
        // Face detection always starts on camera 1. On other cameras it starts only when the focus
        // manager exists and its focus group is not "ProFocusGroup".
        if (1 == mCameraId) {
            startFaceDetection();
        } else if ((mFocusManager != null) && ((!"ProFocusGroup".equals(mFocusManager.
                getFocusGroupName())))) {
            startFaceDetection();
        }

        ParametersSync parameters = mCameraDevice.getParameters();
        android.hardware.Camera.CameraInfo info =
                CameraHolder.instance().getCameraInfo()[mCameraId];
        // Only a front-facing camera is mirrored, so focus areas follow the flipped preview.
        boolean mirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        if (mFocusManager != null) {
            mFocusManager.setMirror(mirror);
            mFocusManager.handOverParameters(parameters);
        }

        Utils.performInvestEn("switchFunctionAndMode");
        switchFunctionAndMode(info.facing);
        Utils.performInvestEx("switchFunctionAndMode");

        if (isVideoCaptureIntent()) {
            // Need to re-enter VideoMode for camera switch.
            Log.d("CAM_PhotoModule", "Need to re-enter VideoMode for camera switch!");
            // Video mode is left and entered again so it binds to the newly opened camera.
            ModeManager.getInstance().exitVideoMode();
            ModeManager.getInstance().enterMode(ModeFactory.MODE.VIDEO, PhotoModule.this);
            mPhotoUI.transitionToVideoIntentCaptureUI();
        }

        if (ApiHelper.HAS_SURFACE_TEXTURE) {
            mHandler.sendEmptyMessage(8);
        }

        // This work runs 100 ms after the first frame. The module may pause in between, so the
        // pause flag is checked again before touching the camera.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPaused) {
                    return;
                }
                Log.d("CAM_PhotoModule", "switch camera delayed run()");

                enableSceneChange();
                ParametersSync parameters = mCameraSettingController.getParametersInCache();
                // With no cached parameters the rest of the setup cannot run, but the input lock
                // taken for the switch is still released.
                if (parameters == null) {
                    Log.e("CAM_PhotoModule", "switch camera run() params == null & return");
                    SCGInputFilter.unlockInput();
                    return;
                }
                onOpenNewCamera(parameters);
                syncFlashStatus(parameters);
                if (!isImageCaptureIntent()) {
                    mCaptureWayManager.setPara(mCameraActivity, getCaptureListener(),
                            mCameraSettingController.getDefaultPreferences(),
                            PhotoModule.this);
                    mCaptureWayManager.switch2Camera(mCameraId);
                }
                // The take-picture type setting is replayed, and scrolling enabled, only for
                // camera 0 outside an image capture intent.
                if (mCameraId == 0 && !isImageCaptureIntent()) {
                    mCaptureWayManager.onSharedPreferenceChanged(
                            mCameraSettingController.getDefaultPreferences(),
                            "camera_setting_takepicture_type_key");
                    CameraUtil.enableScroll(true);
                }
                if (parameters != null) {
                    Camera.Size s = parameters.getPreviewSize();
                    if (s != null) {
                        CaptureWayManager.getInstance().setPreviewSize(s.width, s.height);
                    }
                }
                mCaptureWayManager.setAllowWayCapture(true, true);
                mFocusManager.loadMeteringLogicEnable();
                setFocusParametersOnly();
                // This is the normal end of a successful switch, where input is unlocked again.
                SCGInputFilter.unlockInput();
            }
        }, 100);
        Utils.performInvestEn("other UI");

        if (mSettingStatusReader.isSquarePicOn() && !isCaptureIntent()) {
            getSettingUI().showSquareMaskView();

        } else {
            getSettingUI().removeSquareMaskView();
        }
        loadFrontSupplyImage();

        Utils.performInvestEx("other UI");
        if (isVideoCaptureIntent() && isLowQualityVideoIntent()) {
            resetSurfaceTextureRatio(parameters);
        }
        CameraSwitchControlUtils.endSwitchCamera();
        Utils.performInvestEx("onSwitchCameraFirstFrame");
    }

    private void switchFunctionAndMode(int facing) {
        // Only front and back facing values are handled; any other value changes neither function
        // nor mode.
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Log.v("CAM_PhotoModule", "CAMERA_FACING_FRONT");
            FunctionUIPara para = new FunctionUIPara();
            para.module = PhotoModule.this;
            Log.d("CAM_PhotoModule", "Switch2Function switchCamera : " + FunctionUIFactory.FUNC.FRONT_CAMERA);
            FunctionUIManager.getInstance().switch2Function(FunctionUIFactory.FUNC.FRONT_CAMERA, para);
        } else if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            Log.v("CAM_PhotoModule", "CAMERA_FACING_BACK");

            switch2RightMode();
            String colorEffectVal = mCameraSettingController.getDefaultPreferences()
                    .getString("camera_setting_coloreffect_key", mCameraActivity.getResources().
                            getString(R.string.pref_camera_coloreffect_default));
            // An empty colour effect is never pushed, so the camera keeps its current effect.
            if (!TextUtils.isEmpty(colorEffectVal)) {
                mCameraSettingController.getSCGCameraParameters().setColorEffect(colorEffectVal);
            }
        }
    }

    protected void setCameraId(int cameraId) {
        if (mComboSharedPreferences == null) {
            Log.e("CAM_PhotoModule", "setCameraId mComboSharedPreferences == null");
            return;
        }
        // The id is stored as a string; getLastCameraId parses it back.
        mComboSharedPreferences.edit()
                .putString("pref_camera_id_key", cameraId + "")
                .apply();
    }

    private int getLastCameraId() {
        int cameraId = 0;

        String sId = mComboSharedPreferences
                .getString("pref_camera_id_key",
                        "0");
        // A missing key gives "0" and an empty string keeps 0. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(sId)) {
            cameraId = Integer.valueOf(sId);
        }
        Utils.TangjrLog("last camera id = " + cameraId);
        return cameraId;
    }

    public void loadSettingLayout() {
        if (mPreferenceGroup == null) {
            loadCameraSettingIconListPreferences();
        }
    }

    private void onOpenNewCamera(ParametersSync parameters) {
        Log.w("CAM_PhotoModule", "onOpenNewCamera");


        Utils.performInvestEn("onOpenNewCamera");
        if (mCameraSettingController.isBackCamera()) {
            Utils.performInvestEn("reStoreThreeEffectForNewCamera");
            if (mModeManager != null) {
                ModeFactory.MODE currentMode = mModeManager.getCurrentMode();
                reStoreThreeEffectForNewCamera(currentMode);
            }
            Utils.performInvestEx("reStoreThreeEffectForNewCamera");

            if (SettingUtils.isCanDisableShutterSound()) {
                mCameraSettingController.enableShutterSound(mSettingStatusReader.isShutterSoundOn());
            }

            Utils.performInvestEn("line level");
            // The grid line setting has separate keys for the PFUNC function and all others; a
            // missing key counts as "off".
            if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                if (mCameraSettingController
                        .getDefaultPreferences()
                        .getString("pro_camera_setting_goutu_line_key",
                                "off").
                        equals("off")) {
                    closeLine();
                } else {
                    openLine();
                }

            } else {
                if (mCameraSettingController
                        .getDefaultPreferences()
                        .getString("camera_setting_goutu_line_key",
                                "off").
                        equals("off")) {
                    closeLine();
                } else {
                    openLine();
                }
            }

            if (mSettingStatusReader.isWaterLevelShowed()) {
                openLevel();
            } else {
                closeLevel();
            }
            Utils.performInvestEx("line level");
        } else {
            // The front camera takes its shutter sound setting from camera 0's local preferences,
            // so both cameras follow the same switch; the default is "on".
            if (SettingUtils.isCanDisableShutterSound()) {
                boolean isShutterSoundOn = SharedPreferenceUtils
                        .getCameraLocalPreferences(0)
                        .getString("camera_setting_shutter_voice_key", "on")
                        .equals("on");
                mCameraSettingController.enableShutterSound(isShutterSoundOn);
            }
        }
        // The parameters ride on the message and are handled 100 ms later on the main handler.
        Message msg = mHandler.obtainMessage(22, parameters);
        mHandler.sendMessageDelayed(msg, 100);
        Utils.performInvestEx("onOpenNewCamera");
    }

    private void syncFlashStatus(ParametersSync parameters) {
        if (parameters == null) {
            Log.e("CAM_PhotoModule", "syncFlashStatus parameters == null & return");
            return;
        }
        // Flash is applied only for the back camera and never in a video capture intent.
        if (mCameraSettingController.isBackCamera() && !isVideoCaptureIntent()) {
            // An image capture intent overrides the stored flash mode with the one read for the
            // third-party request.
            if (isImageCaptureIntent()) {
                // If it's in the image capture intent, should apply the flash
                // mode from the extra.
                parameters.setFlashMode(mSettingStatusReader.readFlashModeThird());
            }
            mCameraSettingController.setParametersToCameraDevices(parameters);
        }

    }

    @Override
    public void onScreenSizeChanged(int width, int height, int previewWidth, int previewHeight) {
        Log.d("CAM_PhotoModule", "Preview size changed.");
        // These shared translation values are refreshed from resources on every size change,
        // because CameraUtil keeps them as static fields.
        CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y = mCameraActivity.getResources().
                getDimension(R.dimen.front_preview_topmargin);
        CameraUtil.RATIO_176_144_DEFAULT_TRANS_Y = mCameraActivity.getResources().
                getDimension(R.dimen.video_intent_176_144_top_margin);

        if (mFocusManager != null) {
            mFocusManager.setPreviewSize(width, height);
        }
    }

    private void resetExposureCompensation() {
        String value = mComboSharedPreferences.getString(
                "pref_camera_exposure_key", "0");
        Log.e("CAM_PhotoModule", "resetExposureCompensation value = " + value);
        // Writes only when the value is not already "0", which avoids a redundant preference
        // write.
        if (!"0".equals(value)) {
            SharedPreferences.Editor editor = mComboSharedPreferences.edit();
            editor.putString("pref_camera_exposure_key", "0");
            editor.apply();
        }

    }



}
