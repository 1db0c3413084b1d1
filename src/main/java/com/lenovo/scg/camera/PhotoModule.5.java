package com.lenovo.scg.camera;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.exif.ExifInterface;
import com.lenovo.scg.camera.focus.AeAreaDebugAssistant;
import com.lenovo.scg.camera.focus.FocusGroup;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.focus.GestrueAssistantForAeAfLock;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.Panorama360ModeMtk;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.modemanager.ModeSelectManager;
import com.lenovo.scg.camera.setting.CameraProSettingListPreferenceHelper;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.developer.DeveloperRotateAlertDialog;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.ui.ThumbnailAnimationView;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.camera.way.CaptureWayTips;
import com.lenovo.scg.camera.way.Prompter;
import com.lenovo.scg.camera.way.TimerUI;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import java.util.ArrayList;

public class PhotoModule implements ShutterButton.OnShutterButtonListener,
        CameraModule, PhotoController,
        MediaSaveService.Listener, CountDownView.OnCountDownFinishedListener,
        SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener,
        FocusOverlayManager.Listener, ModeManager.OnEnterModeDoneListener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        StereoCameraMode.StereoDataPersistCallback, PicturePreviewSizeInfo.OnPreviewRestartedListener {
    protected DeveloperRotateAlertDialog mDeveloperAlertDialog;
    private LowpowerRotateDialog mLowpowerRotateDialog = null;
    private LightRotateDialog mLightRotateDialog = null;
    protected ModeBaseController.WindowStatus mWindowStatus = ModeBaseController.WindowStatus.STATUS_NORMAL;

    private long mPostViewPictureCallbackTime;

    private volatile CameraManager.CameraProxy mCameraDevice = null;

    protected ModeManager mModeManager = null;
    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();
    public FunctionUIManager mFunctionManager = null;

    protected int mDisplayRotation;
    protected int mJpegRotation;
    private boolean mFaceDetectionStarted = false;
    private int mCameraState = 0;
    private final PostViewPictureCallback mPostViewPictureCallback =
            new PostViewPictureCallback();
    private final RawPictureCallback mRawPictureCallback =
            new RawPictureCallback();

    private ExifInterface mExif;

    public static int GLOBAL_ORIENTATION = 0;
    private int mOrientation = -1;

    private CameraSettingPreferenceGroup mPreferenceGroup = null;
    private ComboSharedPreferences mComboSharedPreferences;

    PhotoUI mPhotoUI;
    private SettingUI mSettingUI;

    protected boolean mIsEnteringWatchingBackPage = false;

    private NamedImages mNamedImages;
    private ContentProviderClient mMediaProviderClient;

    protected CameraActivity mCameraActivity;
    protected ContentResolver mContentResolver;
    private boolean mPaused;
    private boolean mIsInitialized = false;
    private boolean mContinousFocusSupported;
    private ModeSelectManager mModeSelectManager;
    private boolean mIsFocus = true;

    protected LocationManager mLocationManager;

    private String mPicResolution;
    private RotateDialogController mResetSettingDialog;
    public CameraSettingController mCameraSettingController;
    protected CameraProSettingListPreferenceHelper mProSettingListPreferenceHelper;
    private int mCameraId;

    public long mCaptureStartTime;

    protected FocusOverlayManager mFocusManager;
    private boolean mCaptureStarted = false;

    private boolean mFullScreen = true;

    /**
     * FIFO of JPEG titles, one per capture request, consumed as pictures are saved.
     */
    private static class NamedImages {
        private static class NamedEntity {
            long date;
            String title;
        }

        private ArrayList<NamedEntity> mQueue;
        private NamedEntity mNamedEntity;

        public NamedImages() {
            mQueue = new ArrayList<NamedEntity>();
        }

        public void nameNewImage(ContentResolver resolver, long date) {
            NamedEntity r = new NamedEntity();
            r.title = CameraUtil.createJpegName(date);
            r.date = date;
            mQueue.add(r);
        }

        /**
         * Pops the oldest entry and remembers it for getDate. On an empty queue it returns null,
         * and getDate then returns -1.
         */
        public String getTitle() {
            String s = null;
            if (mQueue.isEmpty()) {
                mNamedEntity = null;
            } else {
                mNamedEntity = mQueue.get(0);
                mQueue.remove(0);
                s = mNamedEntity.title;
            }
            return s;
        }

        public long getDate() {
            return mNamedEntity == null ? -1 : mNamedEntity.date;
        }
    }

    private final class ShutterCallback
            implements android.hardware.Camera.ShutterCallback {

        private boolean mAnimateFlash;

        public ShutterCallback(boolean animateFlash) {
            mAnimateFlash = animateFlash;
        }

        @Override
        public void onShutter() {
        }
    }

    @Override
    public boolean capture() {
        Log.i("CAM_PhotoModule", "capture!!");
        Utils.performInvestLog("capture");
        if (!canCapture()) {
            return false;
        }
        mPostViewPictureCallbackTime = 0;
        // Clear the previous shot's intent JPEG and EXIF so they cannot be reused for this
        // capture.
        setImageIntentJpeg(null);
        mExif = null;
        // The rotation is taken from the latest rounded orientation at the moment of capture.
        mJpegRotation = CameraUtil.getJpegRotation(mCameraId, mOrientation);

        // Set rotation and gps data.
        ParametersSync mParameters = mCameraSettingController.getParametersInCache();
        mParameters.setRotation(mJpegRotation);
        Location loc = mLocationManager.getCurrentLocation();
        Log.d("CAM_PhotoModule", "setParameters capture");
        CameraUtil.setGpsParameters(mParameters, loc);
        setShutterParam(mParameters);
        // Rotation, GPS and shutter values must reach the device before takePicture so they apply
        // to this shot.
        mCameraDevice.setParameters(mParameters);

        disableSceneChange();

        mModeManager.onBeforeTakePicture();
        ModeBaseController controller = mCameraSettingController ;
        mFunctionManager.getPSKeyStatus();

        FunctionUIFactory.FUNC type = mFunctionManager.getCurFunctionType();
        // The resolution key depends on the active function UI: standard settings, pro settings,
        // or the built-in default for any other type.
        if (type == FunctionUIFactory.FUNC.SFUNC) {
            mPicResolution = controller.getDefaultPreferences().getString(
                    "camera_setting_picture_resolution_key",
                    mCameraActivity.getString(R.string.camera_setting_picture_resolution_default));
        } else if (type == FunctionUIFactory.FUNC.PFUNC) {
            mPicResolution = controller.getDefaultPreferences().getString(
                    "pro_camera_setting_picture_resolution_key",
                    mCameraActivity.getString(R.string.camera_setting_picture_resolution_default));
        } else {
            mPicResolution = mCameraActivity.getString(
                    R.string.camera_setting_picture_resolution_default);
        }

        Log.d("CAM_PhotoModule", "cameraMaker resolution" + mPicResolution);

        if (mFunctionManager.getCurFunctionUI() != null) {
            mFunctionManager.getCurFunctionUI().onCaptureStart();
        }

        // Requires this instance to be a PhotoModuleSuperEx. The same holds for the
        // Panorama360ModeMtk cast on the current mode below.
        if (isNeedPlayShutterSound()) {
            ((PhotoModuleSuperEx) this).playCameraClickSound();
        }

        if (isShowCaptureAnim()) {
            animateCapture(mDisplayRotation, mModeManager.getCurrentModeInstance().isSupportZSD());
            ThumbnailAnimationView mThumbnailAnimationView =
                    (ThumbnailAnimationView) mCameraActivity.findViewById(R.id.thumbnail);
            if (mThumbnailAnimationView != null) {
                mThumbnailAnimationView.setAnimationEnable(true);
                mThumbnailAnimationView.drawShadow();
            }
        }

        JpegPictureCallback jpegPictureCallback = new JpegPictureCallback(loc);
        setCaptureStartTime();

        // When photo created, screen should turn on.
        keepScreenOnAwhile();

        boolean isStereoCameraOpen = StereoCameraMode.isStereoCameraOpen();
        getStereoCameraMode().setStereoCameraCallbackEnable(isStereoCameraOpen);
        if (mCameraActivity.isSecureCamera()) {
            // In secure camera mode, Thumbnail should by visibly
            SecureCameraActivity.sThumbnailEnable = true;
        }
        // Panorama capture goes through the mode's own startPanorama for every CPU type except 3.
        // If it fails, capture returns false before a title is queued or the camera state changes.
        if (mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA
                && AndroidCPUUtils.getCPUType() != 3) {
            Panorama360ModeMtk panoramaMode = (Panorama360ModeMtk) mModeManager.getCurrentModeInstance();
            mWindowStatus = ModeBaseController.WindowStatus.STATUS_NORMAL;
            boolean bPanoramaCapture = panoramaMode.startPanorama();

            if (!bPanoramaCapture) {
                return false;
            }
        } else {
            Log.i("CAM_PhotoModule", "takePicture Orientation: " + getOrientation());
            ShutterCallback shutterCallback =  null;
            // No shutter callback is passed while video is recording.
            if (!ModeManager.getInstance().isVideoRecording()) {
                shutterCallback = new ShutterCallback(false);
            }
            // State 0 means preview has stopped. No picture is requested then, but the rest of
            // capture still runs and returns true.
            if (mCameraState != 0) {
                Utils.TangjrLog("capture execute takePicture");
                if (mModeManager.getCurrentMode() != ModeFactory.MODE.PANORAMA) {
                    mCaptureStarted = true;
                    mCameraDevice.takePicture(shutterCallback, mRawPictureCallback,
                            mPostViewPictureCallback, jpegPictureCallback, mCameraState,
                                mFocusManager.getFocusState());
                } else {
                    // Only reached for PANORAMA when the CPU type is 3, because every other CPU
                    // type takes the startPanorama branch above. No JPEG callback is passed here,
                    // so the picture is not delivered to jpegPictureCallback.
                    mCameraDevice.takePicture(shutterCallback, mRawPictureCallback,
                            mPostViewPictureCallback, null, mCameraState,
                            mFocusManager.getFocusState());
                }
            } else {
                Utils.TangjrPrintStackTraces(
                        "attempt to takePicture when preview has stopped, error ----------------!!!");
            }
        }

        if (mNamedImages == null) {
            mNamedImages = new NamedImages();
        }
        // The title is queued after takePicture, using the time set by setCaptureStartTime.
        // getTitle hands titles out oldest first, so each delivered picture gets the name of its
        // own capture as long as pictures arrive in capture order.
        mNamedImages.nameNewImage(mContentResolver, mCaptureStartTime);
        ModeFactory.MODE currentMode = mModeManager.getCurrentMode();
        Log.e("CAM_PhotoModule", "kbg374, takePicture, current mode:" + currentMode);
        if (currentMode == ModeFactory.MODE.NORMAL || currentMode == ModeFactory.MODE.HDR ||
                currentMode == ModeFactory.MODE.ART_HDR ||
                currentMode == ModeFactory.MODE.NIGHT ||
                currentMode == ModeFactory.MODE.SUPERNIGHT ||
                currentMode == ModeFactory.MODE.SPECIAL_EFFECTS ||
                currentMode == ModeFactory.MODE.FRONTCAMERA || currentMode == ModeFactory.MODE.SMART) {
            // Only the listed still modes arm the picture-taken timeout, with the current mode's
            // timer. Other modes rely on their own completion handling.
            TimeOutProtect.getInstance().resetTimer(jpegPictureCallback,
                    mModeManager.getCurrentModeInstance().getOnPictureTakenTimeOutTimer());
        }
        // True only for PANORAMA on CPU type 1. In that case the face-detection flag is left as it
        // was. In every other case it is cleared because capture stops face detection.
        boolean currentIsPanoramaMtk =
                (mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA
                    && AndroidCPUUtils.getCPUType() == 1);

        if (!currentIsPanoramaMtk) {
            mFaceDetectionStarted = false;
        }
        // If in panorama mode, we don't need to change state.
        if (mModeManager.getCurrentMode() != ModeFactory.MODE.PANORAMA) {
            setCameraState(3);
        }
        return true;
    }

    public enum TriggerSource {
        INITIAL,
        START_PREVIEW,
        SET_FOCUS_PARAMTERS,
        ON_SHARE_PREFERENCE_CHANGED,
        OTHERS
    }

    @Override
    public void setFocusParameters() {
        setCameraParameters(4, TriggerSource.SET_FOCUS_PARAMTERS);
    }

    @Override
    public void setFocusParametersOnly() {
        Log.d("CAM_PhotoModule", "setFocusParametersOnly()");
        if (mPaused) {
            return;
        }
        // While a capture is in progress, the focus parameters are not sent. A flag is set instead
        // so they are applied after the capture.
        if (FocusGroup.isCaptureing()) {
            FocusGroup.setIsNeedSetParametesAfterCapture(true);
            Log.d("CAM_PhotoModule", "setFocusParametersOnly(): FocusGroup.isCaptureing() && return");
            return;
        }

        ParametersSync mParameters = mCameraSettingController.getParametersInCache();
        // Without cached parameters nothing can be sent, so pending focus areas are dropped rather
        // than kept stale.
        if (mParameters == null) {
            mFocusManager.clearFocusGroup();
            Log.d("CAM_PhotoModule", "setFocusParametersOnly() mParameters == null && return");
            return;
        }

        updateFocusPara(mParameters);
        mCameraSettingController.setParametersToCameraDevices(mParameters);
    }

    /**
     * Synchronized so that focus mode, areas and AE lock are written to one parameter set as a
     * unit.
     */
    protected synchronized void updateFocusPara(ParametersSync mParameters) {
        if (mFocusManager == null) {
            Log.d("CAM_PhotoModule", "mFocusManager == null && return");
            return;
        }
        if (mParameters == null) {
            mFocusManager.clearFocusGroup();
            Log.d("CAM_PhotoModule", "setFocusParametersOnly() mParameters == null && return");
            return;
        }
        // The override is cleared first so that getFocusMode reports the manager's own mode. If
        // the manager reports none, the parameter set's current mode is kept.
        mFocusManager.overrideFocusMode(null);
        String mFcousMode = mFocusManager.getFocusMode();
        if (mFcousMode == null) {
            mFcousMode = mParameters.getFocusMode();
        }
        mParameters.setFocusMode(mFcousMode);
        Log.d("CAM_PhotoModule", "FocusCheck setFocusParametersOnly() focusMode = " + mFcousMode);

        setFocusAreasIfSupported(mParameters);
        setMeteringAreasIfSupported(mParameters);

        // Change the AE lock if necessary.
        if (mParameters.isAutoExposureLockSupported()) {
            mParameters.setAutoExposureLock(mFocusManager.isAutoExposureLock());
        }

        Log.d("CAM_PhotoModule", "setFocusParametersOnly() FocusArea = " +
                mFocusManager.getFocusAreas());
        Log.d("CAM_PhotoModule", "setFocusParametersOnly() MeteringArea = " +
                mFocusManager.getMeteringAreas());
        Log.d("CAM_PhotoModule", "setFocusParametersOnly() isAutoExposureLock = " +
                mFocusManager.isAutoExposureLock());

        if (mContinousFocusSupported && ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK) {
            updateAutoFocusMoveCallback(mParameters);
        }
    }

    @Override
    public void onFullScreenChanged(boolean full) {
        if (mFocusManager != null) {
            mFocusManager.onFullScreenChange();
        }

        // The mode handler is only told on a real change, with 11 for full screen and 12
        // otherwise. The focus manager and the UI are told on every call.
        if (mFullScreen != full) {
            mFullScreen = full;
            int w = mFullScreen ? 11 : 12;
            Message newMsg = getModeHandler().obtainMessage(1, w, 0, Integer.valueOf(0));
            getModeHandler().sendMessage(newMsg);
        }
        mPhotoUI.onFullScreenChanged(full);

        // Returning to full screen ends any pending move to the back page.
        if (full) {
            mIsEnteringWatchingBackPage = false;
        }

        if (ApiHelper.HAS_SURFACE_TEXTURE) {
        }
    }

    private void loadCameraSettingIconListPreferences() {
        Log.d("CAM_PhotoModule", "loadCameraSettingIconListPreferences mCameraId:" + mCameraId);
        // Built once, and only for camera 0. Later calls and other cameras return without changes.
        if (mCameraId == 0 && mPreferenceGroup == null) {
            mProSettingListPreferenceHelper = new CameraProSettingListPreferenceHelper(mCameraSettingController,
                    CameraHolder.instance().getCameraInfo());
            mPreferenceGroup = mProSettingListPreferenceHelper.getPreferenceGroup(R.xml.camera_setting_preferences_4_0);

            boolean removeFocusExposureMode = true;
            if (removeFocusExposureMode && mPreferenceGroup != null) {
                // A failed removal is logged and skipped, so the rest of the setup still runs.
                try {
                    SettingUtils.removePreference(mPreferenceGroup,
                            "camera_setting_time_print_key");
                    // remove square picture for normal and pro
                    SettingUtils.removePreference(mPreferenceGroup,
                            "camera_setting_square_pic_key");
                    SettingUtils.removePreference(mPreferenceGroup,
                            "pro_camera_setting_square_pic_key");
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            if (mPreferenceGroup != null) {
                updateAutoFocusModeDisplay(mComboSharedPreferences);
            }
            boolean isSmileCaptuerSupport = CameraConfig.getInstance(mCameraActivity)
                    .isSmileCaptureSupported();
            Log.d("CAM_PhotoModule", "isSmileCaptuerSupport = " + isSmileCaptuerSupport);
            if (!isSmileCaptuerSupport) {
                removeSmileCaptrue();
            }
            // Both debug switches are read from camera 0's local preferences and default to off.
            // The AE debug helper is destroyed when its switch is off.
            boolean isCaptureWayInfoOpen = SharedPreferenceUtils.
                    getCameraLocalPreferences(0).getBoolean(
                            "camera_capture_way_info_show", false);
            Prompter.getInstance().setPrompterEnable(isCaptureWayInfoOpen);
            boolean isAeAreaDebugAssistantOpen = SharedPreferenceUtils.
                    getCameraLocalPreferences(0).getBoolean(
                            "camera_display_ae_area_key", false);
            // prepare API for AE debug
            if (isAeAreaDebugAssistantOpen) {
                AeAreaDebugAssistant.getInstance().creat(mCameraActivity);
            } else {
                AeAreaDebugAssistant.getInstance().destroy();
            }
        }
         else {
            Log.d("CAM_PhotoModule", "front camera || mPreferenceGroup != null & return");
            return;
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // We keep the last known orientation. So if the user first orient
        // the camera then point the camera to floor or sky, we still have
        // the correct orientation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || !mIsInitialized) {
            return;
        }
        int oldOrientation = mOrientation;
        // The previous value is passed in so rounding can keep the old bucket near a boundary.
        mOrientation = CameraUtil.roundOrientation(orientation, mOrientation);

        // JPEG rotation is recomputed only when the rounded orientation changes.
        if (mOrientation != oldOrientation) {
            mJpegRotation = CameraUtil.getJpegRotation(mCameraId, mOrientation);
        }
        mPhotoUI.setOrientation(mOrientation);
        if (mSettingUI != null) {
            // The setting UI receives the raw sensor orientation, while every other consumer gets
            // the rounded value.
            mSettingUI.setOrientation(orientation);
        }

        mFunctionManager.setOrientation(mOrientation);

        mModeManager.setOrientation(mOrientation);
        if (mResetSettingDialog != null)
            mResetSettingDialog.setOrientation(mOrientation, true);
        if (mDeveloperAlertDialog != null)
            mDeveloperAlertDialog.setOrientation(mOrientation, true);
        if (mLightRotateDialog != null)
            mLightRotateDialog.setOrientation(mOrientation, true);
        if (mLowpowerRotateDialog != null)
            mLowpowerRotateDialog.setOrientation(mOrientation, true);

        TimerUI.getInstance().setOrientation(mOrientation);

        ZoomBarCanver.getInstance().setOrientation(mOrientation);

        GestrueAssistantForAeAfLock.getInstance().setOrientation(mOrientation);

        CaptureWayTips.getInstance().setOrientation(mOrientation);

        mCaptureWayManager.setOrientation(mOrientation);

        if (mModeSelectManager != null) {
            mModeSelectManager.setOrientation(mOrientation);
        }
        if (mCameraActivity != null) {
            mCameraActivity.setmOrientation(mOrientation);
        }
        // The album's orientation is only refreshed while the view pager is visible.
        if (mCameraActivity != null && mCameraActivity.viewPager != null
                && mCameraActivity.viewPager.getVisibility() == View.VISIBLE) {
            mCameraActivity.setAlbumOrientationDelayed();
        }
    }

    @Override
    public void onStop() {
        if (mMediaProviderClient != null) {
            // The client is set to null after release so a second onStop does not release it
            // again.
            mMediaProviderClient.release();
            mMediaProviderClient = null;
        }
    }

    @Override
    public void onCaptureCancelled() {
        GLOBAL_ORIENTATION = 0;
        clearReviewMode();
        // Outside an image-capture intent, control returns to the video caller. With an
        // image-capture intent, or with no mode manager, the activity finishes with
        // RESULT_CANCELED.
        if (mModeManager != null && !isImageCaptureIntent()) {
                    mModeManager.turnToVideoCaller(false);
        } else {
            mCameraActivity.setResultEx(Activity.RESULT_CANCELED, new Intent());
            mCameraActivity.finish();
        }
    }

    @Override
    public void onCaptureRetake() {
        // The global orientation is reset even when paused, before the paused check returns.
        GLOBAL_ORIENTATION = 0;
        if (mPaused) {
            return;
        }
        clearReviewMode();
        // A video intent retake is handed to the mode manager. A photo retake drops the pending
        // JPEG and restarts preview.
        if (isVideoCaptureIntent()) {
            ModeManager.getInstance().handleRetakeVideo();
        } else {
            setImageIntentJpeg(null);
            mPhotoUI.hidePostCaptureAlert();
            setupPreview();
            mIsFocus = true;
        }
    }
}
