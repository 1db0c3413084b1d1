package com.lenovo.scg.camera;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.CaptureListener;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.setting.CameraParametersHelper;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.smartengine.SmartEngine;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.ui.PieRenderer;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.camera.way.Prompter;
import com.lenovo.scg.camera.way.TimerUI;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;

public class PhotoModule
        implements CameraModule,PhotoController,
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

    public int mCameraDisplayOrientation;
    public CameraParametersHelper mCameraParametersHelper;
    protected CameraActivity mCameraActivity;
    protected CameraConfig mCameraConfig;
    public CameraSettingController mCameraSettingController;

    protected FocusOverlayManager mFocusManager;

    private Thumbnail mThumbnail;

    PhotoUI mPhotoUI;

    protected AsyncTask<Void, Void, Thumbnail> mLoadThumbnailTask;

    protected int mZoomValue;  // The current zoom value.

    protected FaceManager mFaceManager = null;
    private NamedImages mNamedImages;
    private boolean mEnableScreenShow = true;
    protected boolean mIsZoomStarted = false;

    /**
     * volatile makes an assignment on one thread visible to reads of this field on any other
     * thread.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;
    private int mCameraId;
    private ComboSharedPreferences mComboSharedPreferences;

    private boolean mOpenCameraFail;
    private boolean mCameraDisabled;
    private boolean mFirstTimeInitialized;
    private boolean mPaused;

    private boolean isBackKeyLocked = false;

    private boolean mOnKeyDown = false;
    private CaptureListener mCaptureListener = null;

    protected ModeManager mModeManager = null;

    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();

    private boolean mAeLockSupported;
    private boolean mAwbLockSupported;
    private boolean mContinousFocusSupported;
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;

    public FunctionUIManager mFunctionManager = null;

    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    // 0: preview stopped
    private int mCameraState = 0;
    private boolean mSnapshotOnIdle = false;

    final Handler mHandler = new MainHandler();

    private RotateDialogController mResetSettingDialog;

    private float[] mGData = null;
    private float[] mMData = null;
    private float[] mR = null;
    private int mHeading = -1;
    private boolean mLongPressed;
    private boolean mCaptureStarted = false;
    private View.OnClickListener mModeBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    protected boolean saveSquarePicForHDR = false;

    private void initModeBackView() {
        ViewGroup vParent = (ViewGroup) mCameraActivity.findViewById(R.id.camera_main_content);
        final View vOld = vParent.findViewById(R.id.camera_mode_back_view_layer_root);
        // Inflation only happens if the layer root is absent, so repeated calls do not stack
        // copies. inflate with a parent attaches the layout and returns the parent, so the button
        // lookup below searches the whole parent.
        if (null == vOld) {
            View vNew = LayoutInflater.from(mCameraActivity).inflate(
                    R.layout.camera_mode_back_view_layers, vParent);
            vNew = vNew.findViewById(R.id.camera_mode_back_button_id);
            // The button takes clicks but never focus, so touching it does not move focus from
            // other views.
            vNew.setClickable(true);
            vNew.setFocusable(false);
            vNew.setFocusableInTouchMode(false);
            vNew.setOnClickListener(mModeBackClickListener);
        }
    }

    public void onModeRetButtonClick(View v) {
        // If the input lock is already held, the click is dropped. AUTO switches to SMART and
        // every other function type switches to NORMAL.
        if(SCGInputFilter.lockInput("onModeRetButtonClick")) {
            if(mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.AUTO) {
                changeMode(ModeFactory.MODE.SMART);
            } else {
                changeMode(ModeFactory.MODE.NORMAL);
            }
            SCGInputFilter.unlockInput();
        }
    }

    /**
     * This identifies which path requested a parameter update, as in setCameraParametersWhenIdle.
     */
    public enum TriggerSource {
        INITIAL,
        START_PREVIEW,
        SET_FOCUS_PARAMTERS,
        ON_SHARE_PREFERENCE_CHANGED,
        OTHERS
    }

    public FunctionUIManager getFunctionManager() {
        return mFunctionManager;
    }

    @Override
    public void onPreviewTextureCopied() {
        // 7: surface control message
        mHandler.sendEmptyMessage(7);
    }

    @Override
    public void onCaptureTextureCopied() {
    }

    @Override
    public void onUserInteraction() {
        if (!mCameraActivity.isFinishing()) {
            keepScreenOnAwhile();
        }
    }

    /**
     * This uses the same video and B_MEN exclusions as keepScreenOnAwhile, so the flag set there
     * is not cleared in those states. It also drops any pending clear-screen message.
     */
    private void resetScreenOn() {
        if (mModeManager.isVideoRecording()) {
            Log.w("CAM_PhotoModule", "should not CLEAR_SCREEN_DELAY on video recording");
            return;
        }
        if (mModeManager.getCurrentMode() == ModeFactory.MODE.B_MEN) {
            Log.w("CAM_PhotoModule", "should not CLEAR_SCREEN_DELAY in BMEN");
            return;
        }
        // 3: clear-screen-delay message
        mHandler.removeMessages(3);
        mCameraActivity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Utils.TangjrLog("resetScreenOn end");
    }

    /**
     * Keep-screen-on is left alone while recording video or in B_MEN mode, and when mModeManager
     * is not yet set.
     */
    private void keepScreenOnAwhile() {
        if (mModeManager == null) {
            Log.w("CAM_PhotoModule", "keepScreenOnAwhile: mModeManager is NULL && return");
            return;
        }
        if (mModeManager.isVideoRecording()) {
            Log.w("CAM_PhotoModule", "should not CLEAR_SCREEN_DELAY on video recording");
            return;
        }

        if (mModeManager.getCurrentMode() == ModeFactory.MODE.B_MEN) {
            Log.w("CAM_PhotoModule", "should not set KEEP_SCREEN_ON in BMEN");
            return;
        }

        // 3: clear-screen-delay message, sent again after two minutes
        mHandler.removeMessages(3);
        mCameraActivity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.sendEmptyMessageDelayed(3, 120000L);

    }

    @Override
    public void onRestCameraPreferenceClicked() {
        Log.d("CAM_PhotoModule", "onRestCameraPreferenceClicked mPaused = " + mPaused);
        // While paused no dialog is created. Confirming runs the reset and then broadcasts the
        // shortcut update.
        if (!mPaused) {
            mResetSettingDialog = new RotateDialogController(mCameraActivity,
                    R.layout.rotate_dialog);
            mCameraSettingController.clearAllPopupWindow();
            Runnable confirmRunnable = new Runnable() {
                @Override
                public void run() {
                    resetCameraSettingSharedPreference();
                    mCameraActivity.sendBroadcast(new Intent(com.lenovo.scg.camera.shortcut.ShortcutView.UPDATE));
                }
            };
            mResetSettingDialog.showAlertDialog(null, mCameraActivity
                    .getString(R.string.confirm_restore_message), mCameraActivity
                    .getResources().getString(android.R.string.ok), confirmRunnable,
                    mCameraActivity.getResources().getString(android.R.string.cancel),
                    null);

            // rotate:0,90,180,270; -1:unknown
            mOrientation = mOrientation==OrientationEventListener.ORIENTATION_UNKNOWN? 270 : mOrientation;
            mResetSettingDialog.setOrientation(mOrientation, true);
        }
    }

    private void resetCameraSettingSharedPreference() {
        Log.d("CAM_PhotoModule", "resetCameraSettingSharedPreference");
        TimerUI.getInstance().removeLevelUI();
        ParametersSync mParameters = mCameraSettingController.getParametersInCache();
        // Zoom is zeroed and queued for the device before the preferences are reset. Without zoom
        // support mZoomValue keeps its value.
        if (mParameters != null && mParameters.isZoomSupported()) {
            mZoomValue = 0;
            // 2: zoom update
            setCameraParametersWhenIdle(2, TriggerSource.OTHERS);
        }
        SettingUtils.resetPreferences(mCameraActivity,
                mComboSharedPreferences, mParameters);
        // The preference UI and camera id are only restored when the camera opened and is not
        // disabled. The mark reset and HDR square flag below apply regardless.
        if (!mOpenCameraFail && !mCameraDisabled) {
            initPreferences();
            if (mCameraParametersHelper != null) {
                mCameraParametersHelper.restoreCameraID();
                onCameraSharedPreferenceChanged();
            }
        }
        if (mPhotoUI != null) {
            mPhotoUI.resetMark();
        }
        saveSquarePicForHDR = false;
    }

    @Override
    public void onOverriddenPreferencesClicked() {
        if (!mPaused) {
            mPhotoUI.showPreferencesToast();
        }
    }

    private void initializeCapabilities(ParametersSync mInitialParams) {
        mFocusAreaSupported = CameraUtil.isFocusAreaSupported(mInitialParams);
        mMeteringAreaSupported = CameraUtil.isMeteringAreaSupported(mInitialParams);
        mAeLockSupported = CameraUtil.isAutoExposureLockSupported(mInitialParams);
        mAwbLockSupported = CameraUtil.isAutoWhiteBalanceLockSupported(mInitialParams);
        mContinousFocusSupported = mInitialParams.getSupportedFocusModes().contains(
                "continuous-picture");

        // Smart support depends only on whether the "smart-scene-values" key is present. The flag
        // is static and is overwritten on every call, so it reflects the camera whose parameters
        // were read last.
        String smart_value = mInitialParams.get("smart-scene-values");
        CameraUtil.mIsSupportSmart = (null != smart_value);
        Utils.TangjrLogEx("CameraUtil.mIsSupportSmart = %s, cameraId = %d, smart_value= %s"
                , "" + CameraUtil.mIsSupportSmart, mCameraId, smart_value);
    }

    @Override
    public void onCountDownFinished() {
        // The pending snapshot-on-idle flag is cleared before snapping, so the countdown shot is
        // not taken a second time when the camera becomes idle.
        mSnapshotOnIdle = false;
        mFocusManager.doSnap();
        mFocusManager.onShutterUp();
    }

    @Override
    public boolean needsPieMenu() {
        return true;
    }

    @Override
    public void onShowSwitcherPopup() {
        mPhotoUI.onShowSwitcherPopup();
    }

    @Override
    public int onZoomChanged(int index) {
        Log.i("PhotoModule:zoom", "onZoomChanged, index=" + index);
        // Not useful to change zoom value when the activity is paused.
        if (mPaused) {
            Log.i("PhotoModule:zoom", "mPaused, && return");
            return index;
        }

        if (mCaptureStarted) {
            Log.i("PhotoModule:zoom", "mCaptureStarted, && return");
            return index;
        }

        // The value is stored even when the parameters or the device are missing, so the next
        // parameter update can still use it.
        mZoomValue = index;

        ParametersSync mParameters = mCameraSettingController.getParametersInCache();
        if (mParameters != null && mCameraDevice != null) {
            mParameters.setZoom(mZoomValue);
            ZoomBarCanver.getInstance().setZoomForUi(mZoomValue);
            Log.d("CAM_PhotoModule", "setParameters onZoomChanged");
            mCameraDevice.setParameters(mParameters);
            ParametersSync p = mCameraDevice.getParameters();
            // The index returned is what the device reports after applying the zoom, which can
            // differ from the requested one. If reading back yields null, the request is returned.
            if (p != null)
                index = p.getZoom();
        } else {
            Log.i("PhotoModule:zoom", "para invalid, && return");
        }
        return index;
    }

    @Override
    public int getCameraState() {
        return mCameraState;
    }

     @Override
    public void onQueueStatus(boolean full) {
        // A full save queue disables the shutter until the queue reports space again.
        mPhotoUI.enableShutter(!full);
    }

    @Override
    public void onMediaSaveServiceConnected(MediaSaveService s) {
        // We set the listener only when both service and shortcut
        // initialization are completed.
        if (mFirstTimeInitialized) {
            s.setListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // synchronize orientation
        if (mGData == null) {
            mGData = new float[3];
            mMData = new float[3];
            mR = new float[16];
        }

        float[] data;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                data = mGData;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                data = mMData;
                break;
            default:
                // Events from any other sensor type return without touching mHeading.
                return;
        }

        for (int i = 0; i < 3; i++) {
            data[i] = event.values[i];
        }

        float[] orientation = new float[3];
        SensorManager.getRotationMatrix(mR, null, mGData, mMData);
        SensorManager.getOrientation(mR, orientation);
        // Azimuth arrives in radians from -π to π and is converted to whole degrees, so the result
        // lies in -180..180 before wrapping. For example, -π/2 becomes -90 and then 270.
        mHeading = (int)(orientation[0] * 180f / Math.PI) % 360;
        // Negative headings are shifted by 360 so mHeading always ends in 0..359 once a reading
        // has been taken.
        if (mHeading < 0) {
            mHeading += 360;
        }
    }

    public void unlockBackKey() {
        isBackKeyLocked = false;
    }

    public void lockBackKey() {
        isBackKeyLocked = true;
    }

    public boolean isBackKeyLocked() {
        return isBackKeyLocked;
    }

    /**
     * Every check must pass for continuous shooting. The first failing check logs its reason and
     * returns false, so the order only decides which reason is logged.
     */
    private boolean canContinuousShot() {

            if (isImageCaptureIntent()) {
                Utils.TangjrLog("canNotContinuousShot mIsImageCaptureIntent");
                return false;
            }
            if (!mCameraActivity.getShutterButton().isEnabled()) {
                 Utils.TangjrLog("canNotContinuousShot !isEnabled");
                return false;
            }
            TelephonyManager tpm = (TelephonyManager) mCameraActivity.
                    getSystemService(mCameraActivity.TELEPHONY_SERVICE);
            if (tpm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                 Utils.TangjrLog("canNotContinuousShot !=CALL_STATE_IDLE");
                return false;
            }
            if (mOnKeyDown) {
                 Utils.TangjrLog("canNotContinuousShot mOnKeyDown");
                return false;
            }
            // 3: snapshot in progress
            if (getCameraState() == 3) {
                Utils.TangjrLog("canNotContinuousShot SNAPSHOT_IN_PROGRESS");
                return false;
            }
            // 0: preview stopped
            if (mCameraState == 0) {
                Utils.TangjrLog("canNotContinuousShot PREVIEW_STOPPED");
                return false;
            }
            // 4: switching camera
            if (mCameraState == 4) {
                Utils.TangjrLog("canNotContinuousShot SWITCHING_CAMERA");
                return false;
            }
            // This requires more than 50,000,000 bytes of free space. Exactly 50,000,000 also
            // refuses continuous shooting.
            if (mCameraActivity.getStorageSpaceForce() <= 50000000L) {
                Utils.TangjrLog("canNotContinuousShot LOW_STORAGE_THRESHOLD");
                return false;
            }
            if (!mCameraConfig.isContinuousShootingSupported()) {
                Utils.TangjrLog("canNotContinuousShot isContinuousShootingSupported");
                return false;
            }
            // 0: back camera
            if (mCameraId != 0) {
                Utils.TangjrLog("canNotContinuousShot BACK_CAMERA");
                return false;
            }
            if(mModeManager.isVideoRecording()) {
                Utils.TangjrLog("canNotContinuousShot isVideoRecording");
                return false;
            }
            if (mIsZoomStarted) {
                Utils.TangjrLog("canNotContinuousShot zoom is started");
                return false;
            }
            if (SettingStatusReader.isBigWheelShow()) {
                Utils.TangjrLog("canNotContinuousShot isBigWheelShowed");
                return false;
            }
            // In AUTO only SMART or NORMAL mode may burst, and in SFUNC only HDR or NORMAL. Any
            // other function type passes this check unconditionally.
            ModeFactory.MODE mode = mModeManager.getCurrentMode();
            FunctionUIFactory.FUNC type = mFunctionManager.getCurFunctionType();
            if(type == FunctionUIFactory.FUNC.AUTO) {
                if (mode != ModeFactory.MODE.SMART && mode != ModeFactory.MODE.NORMAL) {
                    Utils.TangjrLog("canNotContinuousShot,auto, mode != MODE.SMART");
                    return false;
                }
            } else if(type == FunctionUIFactory.FUNC.SFUNC){
                if (mode != ModeFactory.MODE.HDR && mode != ModeFactory.MODE.NORMAL) {
                    Utils.TangjrLog("canNotContinuousShot,pro, mode != MODE.SMART && mode != MODE.NORMAL mode=%s"
                            +(mode==null?"null":mode.toString()));
                    return false;
                }
            }
            return true;
        }

    /**
     * This only records the press state and always reports the event as handled.
     */
    @Override
    public boolean onShutterButtonLongPressed(boolean pressed) {
        Utils.TangjrLogEx("onShutterButtonLongPressed: %s"
                , "" + pressed);
        mLongPressed = pressed;
        return true;
    }

    private void enableScreenShow(boolean bEnable) {
        mEnableScreenShow = bEnable;
    }

    private Camera.FaceDetectionListener mFaceDetectionListener = null;
    private Camera.FaceDetectionListener getFaceDetectionListener() {
        // A single listener is created and reused. Faces always go to the UI and the smart engine.
        // The capture-way manager is skipped for capture intents, and the face manager is skipped
        // while null.
        if (mFaceDetectionListener == null) {
            mFaceDetectionListener = new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(Camera.Face[] cameraFaces, Camera camera) {
                    mPhotoUI.onFaceDetection(cameraFaces);
                    if (!isImageCaptureIntent()) {
                        mCaptureWayManager.onFaceDetection(cameraFaces);
                    }
                    if (mFaceManager != null) {
                        mFaceManager.onFaceDetection(cameraFaces);
                    }
                    SmartEngine.getInstance().setFaceData(cameraFaces);
                }
            };
        }

        return mFaceDetectionListener;
    }

    public void initPreferences() {
        if (mCameraParametersHelper != null) {
            mCameraParametersHelper.initProSettingExpandUIDependSupportedParameters();
        }
    }

    public void resetSurfaceTextureRatio(ParametersSync mParameters) {
        setPreviewFrameLayoutSize(mParameters);
        Log.d("dongxt", "resetSurfaceTextureRatio =========");
        if (mPhotoUI != null) {
            Log.d("CAM_PhotoModule", "resetSurfaceTextureRatio(): mFocusGroupName = "+ mFocusManager.getFocusGroupName());
            mPhotoUI.setPreViewChanged();
        }

    }

    public void setPreviewFrameLayoutSize(ParametersSync mParameters) {
        int width = CameraUtil.getScreenWidth();
        int height = CameraUtil.getScreenHeight();

        // The focus area is first sized to the screen. When preview parameters exist it is resized
        // below with preview height and width swapped, so the screen size only remains when no
        // parameters are available.
        if (mFocusManager != null) {
            mFocusManager.setPreviewSize(width, height);
        }

        // A null argument falls back to the cached parameters. If those are null too, only the
        // screen-size focus setup above is applied.
        if (mParameters == null)
            mParameters = mCameraSettingController.getParametersInCache();
        if (mParameters != null) {
            Camera.Size size = mParameters.getPreviewSize();
            Log.d("CAM_PhotoModule", "setPreviewFrameLayoutSize size.width = " + size.width + ", height = " + size.height);

            if (mFocusManager != null) {
                mFocusManager.setPreviewSize(size.height, size.width);
            }
            if (mPhotoUI != null) {
                mPhotoUI.onPreviewStarted(size);
            }
            if (mFaceManager != null) {
                mFaceManager.setPreviewSize(size);
            }

            if (mModeManager != null) {
                mModeManager.onPreviewStarted(size);
            }

            // For a display orientation of 90 or 270 the preview dimensions are swapped. A
            // 1920x1080 preview at 90 degrees gives setTransformMatrix(1080, 1920).
            if (mCameraDisplayOrientation % 180 == 0) {
                setTransformMatrix(size.width, size.height);
            } else {
                setTransformMatrix(size.height, size.width);
            }

            PieRenderer.setPreviewFrameLayoutSize(size.width, size.height);
        }
    }

    /**
     * This returns null when no activity is attached.
     */
    public LayoutInflater getLayoutInflater() {
        LayoutInflater inflater = null;
        if(mCameraActivity != null) {
            inflater = mCameraActivity.getLayoutInflater();
        }
        return inflater;
    }
    protected void onStoragePreferenceChanged() {
        String sdtype = mComboSharedPreferences.
                getString("camera_setting_storage_key",
                        mCameraActivity.getString(R.string.camera_setting_storage_default));

        boolean hasChangeSDCard = Storage.
                onStoragePreferenceChanged(sdtype,
                        mCameraActivity.getApplicationContext());

        if(hasChangeSDCard) {
            Log.d("CAM_PhotoModule", "onStoragePreferenceChanged() change to new storage success !!");
        }
    }


    private void initStorage() {
        String sdtype = mComboSharedPreferences.
                getString("camera_setting_storage_key",
                        mCameraActivity.getString(R.string.camera_setting_storage_default));
        Log.d("CAM_PhotoModule", "[lsy]initStorage() sdtype =" + sdtype);
        Storage.onStoragePreferenceChanged(sdtype,
                mCameraActivity.getApplicationContext());


    }

    public void getLastThumbnail() {
        // Capture intents never load a thumbnail. A running load is cancelled first, so only the
        // newest task sets the result. This passes true, and getLastThumbnailUncached passes
        // false.
        if (!isCaptureIntent()) {
            if (mLoadThumbnailTask != null)
                mLoadThumbnailTask.cancel(true);
            mLoadThumbnailTask = new LoadThumbnailTask(true).execute();
        }
    }

    protected void getLastThumbnailUncached() {
        if (!isCaptureIntent()) {
            if (mLoadThumbnailTask != null)
                mLoadThumbnailTask.cancel(true);
            mLoadThumbnailTask = new LoadThumbnailTask(false).execute();
        }
    }

    protected void setThumbnail(Thumbnail t) {
        mThumbnail = t;
    }

    protected void saveThumbnail2File() {
        // Only a thumbnail that did not come from a file is written out, so one read from disk is
        // not rewritten.
        if(mThumbnail != null && !mThumbnail.fromFile()) {
            mThumbnail.saveLastThumbnailToFile(mCameraActivity.getFilesDir());
        }
    }

    public CaptureListener getCaptureListener() {
        // One listener is created lazily and reused on later calls.
        if (mCaptureListener == null) {
            mCaptureListener = new CaptureListener() {
                @Override
                public void capture(String who) {
                    // Capture is ignored while paused or while the capture-way manager disallows
                    // it.
                    if (mPaused) {
                        Log.e(who, "mCaptureListener: has Paused && return");
                        return;
                    }

                    if (!mCaptureWayManager.isAllowWayCapture()) {
                        Log.e(who, "!mCaptureWayManager.isAllowWayCapture() && return");
                        return;
                    }

                    Log.d("CAM_PhotoModule", "mCaptureListener : capture by " + who);
                    // 1: front camera
                    if (mCameraId != 1) {
                        mCaptureWayManager.setAllowWayCapture(true, 1000);
                    }
                    Prompter.getInstance().setContext(mCameraActivity);
                    Prompter.getInstance().prompt(who);
                    // Face detection is stopped before the shutter click triggers the capture.
                    stopFaceDetection();
                    onCameraShutterClick();
                }
            };
        }

        return mCaptureListener;
    }

    public String getNamedImagesTitle() {
        return mNamedImages.getTitle();
    }

}
