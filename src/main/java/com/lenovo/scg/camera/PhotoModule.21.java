package com.lenovo.scg.camera;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import com.lenovo.scg.R;
import com.lenovo.scg.album.service.MediaObserveService;
import com.lenovo.scg.album.service.MediaScanAsyncTask;
import com.lenovo.scg.album.util.ImageLoaderUtil;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.ui.SCGBlur;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.camera.CameraStartTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;

public class PhotoModule implements CameraModule, PhotoController,
        MediaSaveService.Listener, ShutterButton.OnShutterButtonListener,
        SensorEventListener, CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        CountDownView.OnCountDownFinishedListener, ModeManager.OnEnterModeDoneListener,
        FocusOverlayManager.Listener, SharedPreferences.OnSharedPreferenceChangeListener,
        StereoCameraMode.StereoDataPersistCallback, PicturePreviewSizeInfo.OnPreviewRestartedListener {
    private static final String TAG = "CAM_PhotoModule";
    /**
     * Public so other classes can post it to mHandler. It shares the switch in MainHandler with
     * the private codes, so a duplicate value would not compile.
     */
    public static final int MSG_FILTER_DONE = 12346;

    private static final int SETUP_PREVIEW = 1;
    private static final int FIRST_TIME_INIT = 2;
    private static final int CLEAR_SCREEN_DELAY = 3;
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;
    private static final int CHECK_DISPLAY_ROTATION = 5;
    private static final int SWITCH_CAMERA = 7;
    private static final int INIT = 9;

    private static final int INITIALIZE_DONE = 10;
    private static final int CANNOT_CONNECT_CAMERA = 11;
    private static final int CAMERA_DISABLED = 12;
    private static final int PREVIEW_THUMB_HIDE = 13;
    private static final int APP_OUT_OF_DATE = 14;
    private static final int SYSTEM_OUT_OF_DATE = 15;
    protected static final int SWITCHER_ANIMATION_START = 16;
    private static final int LOWPOWER_CLOSEFLLSCREEN = 19;
    private static final int LOWPOWER_CLOSEDFLASH = 20;
    private static final int UI_CAMERA_OPENED = 22;
    private static final int MSG_SWITCH_VIDEO = 24;
    private static final int MSG_ENABLE_SHUTTER_BUTTON = 25;
    private static final int FIRST_FRAME_AVAILABLE = 26;
    private static final int SWITCHER_ANIMATION_END = 27;
    public static final int PICTURE_TAKEN_DELAY_WORK = 28;
    private static final int MSG_GOTO_GALLERY = 31;
    private static final int MSG_INIT_FOR_RESUME = 33;
    private static final int MSG_INIT_HOOK = 4352;

    protected CameraActivity mCameraActivity;

    protected FocusOverlayManager mFocusManager;

    /**
     * Written by the startup thread and read on the handler's thread; volatile makes the latest
     * value visible across both.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;
    private ComboSharedPreferences mComboSharedPreferences;
    protected ContentResolver mContentResolver;
    private Uri mLastUri = null;

    private int mCameraId;

    private long mOnResumeTime;

    PhotoUI mPhotoUI;

    public int mCameraDisplayOrientation;
    private CameraSettingPreferenceGroup mPreferenceGroup = null;
    private boolean mIsFirstOpenCamera = false;

    private boolean mCameraDisabled;
    private boolean mOpenCameraFail;
    private boolean mPaused;

    private boolean mIsAvailable = false;
    protected int mDisplayRotation;

    protected PreviewCallbackManager mPreviewCallbackMgr = null;

    CameraStartUpThread mCameraStartUpThread;

    public CameraSettingController mCameraSettingController;
    private boolean albumTag = true;

    protected ModeManager mModeManager = null;
    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();
    /**
     * Handler() binds to the looper of the thread that constructs this module, so every case in
     * MainHandler runs on that thread.
     */
    final Handler mHandler = new MainHandler();

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "MainHandler handleMessage " + msg.what);
            switch (msg.what) {

                case SETUP_PREVIEW:
                    setupPreview();
                    break;

                case FIRST_TIME_INIT:
                    initializeFirstTime();
                    break;

                case CLEAR_SCREEN_DELAY:
                    // The keep-screen-on flag stays set while recording or in B_MEN mode.
                    if (mModeManager.isVideoRecording()) {
                        Log.w(TAG, "should not CLEAR_SCREEN_DELAY on video recording");
                        break;
                    }
                    if (mModeManager.getCurrentMode() == ModeFactory.MODE.B_MEN) {
                        Log.w(TAG, "should not CLEAR_SCREEN_DELAY in BMEN handler");
                        break;
                    }
                    // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    mCameraActivity.getWindow().clearFlags(128);
                    break;

                case SET_CAMERA_PARAMETERS_WHEN_IDLE:
                    setCameraParametersWhenIdle(0, TriggerSource.OTHERS);
                    break;

                case CHECK_DISPLAY_ROTATION:
                    if (CameraUtil.getDisplayRotation(mCameraActivity) != mDisplayRotation) {
                        setDisplayOrientation();
                    }
                    // keep checking for a while after resume
                    if (SystemClock.uptimeMillis() - mOnResumeTime < 5000) {
                        mHandler.sendEmptyMessageDelayed(CHECK_DISPLAY_ROTATION, 100);
                    }
                    break;

                case SWITCH_CAMERA:
                    switchCamera();
                    break;

                case INIT:
                    // The startup thread can post INIT after a pause; it is dropped here so
                    // nothing is initialised against a paused module.
                    if (mPaused) {
                        break;
                    }
                    Utils.TangjrLog("handle message CAMERA_OPEN_DONE ");

                    initDelay_StartUp();
                    onCameraOpened_StartUp();
                    break;

                case INITIALIZE_DONE:
                    onPreviewStarted();
                    break;

                case CANNOT_CONNECT_CAMERA:
                    // Cleared before finishing, with mOpenCameraFail set so the failure can be
                    // seen after the activity is torn down.
                    mCameraStartUpThread = null;
                    mOpenCameraFail = true;
                    CameraUtil.showErrorAndFinish(mCameraActivity,
                            R.string.cannot_connect_camera, true);
                    break;

                case CAMERA_DISABLED:
                    mCameraStartUpThread = null;
                    mCameraDisabled = true;
                    CameraUtil.showErrorAndFinish(mCameraActivity,
                            R.string.camera_disabled, true);
                    break;

                case PREVIEW_THUMB_HIDE:
                    mPhotoUI.enablePreviewThumb(false);
                    break;

                case APP_OUT_OF_DATE:
                    CameraUtil.showErrorAndFinish(mCameraActivity,
                            R.string.app_out_of_date, false);
                    break;

                case SYSTEM_OUT_OF_DATE:
                    CameraUtil.showErrorAndFinish(mCameraActivity,
                            R.string.system_out_of_date, false);
                    break;

                case SWITCHER_ANIMATION_START:
                    onCameraShutterClick();
                    break;

                case PICTURE_TAKEN_DELAY_WORK:
                    onPictureTakenDelayedWork();
                    break;

                case LOWPOWER_CLOSEFLLSCREEN:
                    showLowpowerDialog();
                    break;
                case LOWPOWER_CLOSEDFLASH:
                    String sMsg = mCameraActivity.getResources().getString(R.string.lowpower_closed_flash);
                    showTipsToast(sMsg);
                    break;
                case UI_CAMERA_OPENED:
                    // The sender must put a ParametersSync in msg.obj; any other type throws
                    // ClassCastException here.
                    ParametersSync pra = (ParametersSync) msg.obj;
                    mPhotoUI.onCameraOpened(mPreferenceGroup, mComboSharedPreferences, pra, PhotoModule.this);
                    break;

                case FIRST_FRAME_AVAILABLE:
                    onFirstFrameAvailable();
                    break;
                case MSG_SWITCH_VIDEO:
                    if (mCaptureWayManager != null) {
                        mCaptureWayManager.switch2Camera(mCameraId);
                        mCaptureWayManager.setAllowWayCapture(true, 1000);
                    }
                    break;
                case MSG_ENABLE_SHUTTER_BUTTON:
                    mPhotoUI.updateShutterButtonEnbled(true);
                    break;
                case SWITCHER_ANIMATION_END:
                    onSwitchCameraFirstFrame();
                    break;
                case MSG_GOTO_GALLERY:
                    Log.d(TAG, "cwh MSG_GOTO_GALLERY ");
                    if(albumTag) {
                        showAlbumView();
                    } else {
                        closeShortcutSetting();

                        final ParametersSync mParameters = mCameraSettingController
                                .getParametersInCache();
                        // With no cached parameters the blur is skipped, but the gallery is still
                        // opened.
                        if (mParameters != null) {
                            final Camera.Size size = mParameters.getPreviewSize();
                            // Preview sizes are given in the sensor's landscape orientation, so
                            // width and height are swapped for portrait. For example, 1920x1080 at
                            // orientation 90 gives setBlurLayout(1080, 1920).
                            if (mCameraDisplayOrientation % 180 == 0) {
                                setBlurLayout(size.width, size.height);
                            } else {
                                setBlurLayout(size.height, size.width);
                            }
                            SCGBlur.startBlur();
                            Log.d(TAG, "cwh MSG_GOTO_GALLERY step1 over");
                        }
                        mLastUri = Thumbnail.getLastUriFromContentResolver(
                                mContentResolver);
                        if (CameraConfig.getInstance(mCameraActivity).isReviewInCamera()) {
                            CameraUtil.viewUri(mLastUri, mCameraActivity.getAndroidContext());
                        } else {
                            CameraUtil.viewUri(mLastUri, mCameraActivity.getAndroidContext());
                        }
                        // Input is unlocked only on this path; the album branch leaves it to
                        // showAlbumView().
                        SCGInputFilter.unlockInput();
                    }
                    Log.d(TAG, "cwh MSG_GOTO_GALLERY done");
                    break;
                case MSG_INIT_FOR_RESUME:
                    // coverTag is static, so it reflects the CameraActivity class rather than this
                    // module's own activity.
                    if (CameraActivity.coverTag) {
                        mCameraActivity.reviewAlbumView();
                    } else {
                        ImageLoaderUtil.getInstance().initConfiguration(mCameraActivity);
                        mCameraActivity.registerMediaObserverReceiver();
                        new MediaScanAsyncTask(mCameraActivity, mCameraActivity).execute("");
                        Intent serviceIntent = new Intent(mCameraActivity, MediaObserveService.class);
                        mCameraActivity.startService(serviceIntent);
                    }
                    break;
                case MSG_INIT_HOOK:
                    Utils.TangjrLog("will call go2WatchBackPage");
                    go2WatchBackPage();
                    break;
                case MSG_FILTER_DONE:
                    // The manager is stopped before restore() is called; a null manager makes this
                    // message a no-op.
                    if (mPreviewCallbackMgr != null) {
                        mPreviewCallbackMgr.stop();
                        mPreviewCallbackMgr.restore();
                    }
                    break;

            }
        }
    }

    /**
     * Opens the camera off the main thread and reports back only through mHandler. Cancellation is
     * cooperative: cancel() sets the flag and interrupts, but the flag is only read between steps,
     * so a call already inside tryOpenCamera() or initializeCapabilities() runs to completion
     * first.
     */
    private class CameraStartUpThread extends Thread {
        private volatile boolean mCancelled;

        public void cancel() {
            mCancelled = true;
            interrupt();
        }

        public boolean isCanceled() {
            return mCancelled;
        }

        @Override
        public void run() {
            Utils.TangjrLog("CameraStartUpThread start");
            CameraStartTimeUtils.addTime("CameraStartUpThread-start");
            try {
                Utils.performInvestEn("CameraStartUpThread");

                if (mCancelled) {
                    mCameraStartUpThread = null;
                    Utils.TangjrLog("CameraStartUpThread canceled !!!");
                    return;
                }

                Utils.performInvestEn("openCamera");
                Utils.TangjrLog("CameraStartUpThread OpenCamera start");
                tryOpenCamera();
                Utils.TangjrLog("CameraStartUpThread OpenCamera end");
                ParametersSync mParameters = mCameraDevice.getParameters();
                Utils.performInvestEx("openCamera");
                Utils.TangjrLog("CameraStartUpThread OpenCamera end");
                Utils.performInvestEn("initializeCapabilities");
                Utils.TangjrLog("CameraStartUpThread start initializeCapabilities");
                initializeCapabilities(mParameters);
                Utils.TangjrLog("CameraStartUpThread end initializeCapabilities");
                Utils.performInvestEx("initializeCapabilities");

                if (mCancelled) {
                    mCameraStartUpThread = null;
                    Utils.TangjrLog("CameraStartUpThread canceled !!!");
                    return;
                }

                // A pause that lands after the camera opened stops startup before the focus
                // manager and preview are set up.
                if (mPaused) {
                    Utils.TangjrLog("block return");
                    mCameraStartUpThread = null;
                    return;
                }

                Utils.performInvestEn("initializeFocusManager");
                // The focus manager is created only once and then kept across later startups.
                if (mFocusManager == null)
                    initializeFocusManager(mParameters);
                if (mCancelled) {
                    mCameraStartUpThread = null;
                    return;
                }
                Utils.performInvestEx("initializeFocusManager");
                if (mCancelled) {
                    mCameraStartUpThread = null;
                    return;
                }

                Utils.TangjrLog("CameraStartUpThread initZSD start");
                initZSDStatus();
                Utils.TangjrLog("CameraStartUpThread initZSD end");

                // Preview may not start until the prerequisite lock has been released elsewhere,
                // unless mIsAvailable is already true. The lock is closed right after either way,
                // so the next startup has to wait for it again.
                if (!mIsAvailable) {
                    Utils.performInvestEn("getPreviewPrerequisiteLock().block()");
                    getPreviewPrerequisiteLock().block();
                    Utils.performInvestEx("getPreviewPrerequisiteLock().block()");
                }

                getPreviewPrerequisiteLock().close();

                if (mCancelled) {
                    mCameraStartUpThread = null;
                    return;
                }
                // On the first open the preview is not started here. INIT is posted only when
                // startPreview() returns true, so a failed start leaves the main-thread
                // initialisation undone.
                if (!mIsFirstOpenCamera) {
                    if (startPreview()) {
                        mHandler.sendEmptyMessage(INIT);
                    }
                }
                // The five-second display-rotation polling window in CHECK_DISPLAY_ROTATION is
                // measured from this timestamp.
                mOnResumeTime = SystemClock.uptimeMillis();

                CameraStartTimeUtils.addTime("CameraStartUpThread-end");
                Utils.TangjrLog("CameraStartUpThread end");
            } catch (CameraHardwareException e) {

                Utils.TangjrLogEx("camera startup thread error:CameraHardwareException %s",
                        e.getLocalizedMessage());
                mHandler.sendEmptyMessage(CANNOT_CONNECT_CAMERA);
                CameraUtil.printStackTrace(e,
                        "openCamera catched Exception: ");
            } catch (CameraDisabledException e) {

                Utils.TangjrLogEx("camera startup thread error:CameraDisabledException %s",
                        e.getLocalizedMessage());
                mHandler.sendEmptyMessage(CAMERA_DISABLED);
                CameraUtil.printStackTrace(e,
                        "openCamera catched Exception:");
            } catch (RuntimeException e) {

                Utils.TangjrLogEx("camera startup thread RuntimeException: %s",
                        e.getLocalizedMessage());
                mHandler.sendEmptyMessage(CANNOT_CONNECT_CAMERA);
                CameraUtil.printStackTrace(e,
                        "openCamera catched Exception:");
            } finally {
                // Runs on every exit, including the early returns and the catch blocks, so
                // mCameraStartUpThread is always null once run() ends.
                mCameraStartUpThread = null;
                Utils.performInvestEx("CameraStartUpThread");
            }
        }
    }


    /**
     * Tells setCameraParametersWhenIdle() what asked for the update; the idle message always
     * passes OTHERS.
     */
    public enum TriggerSource {
        INITIAL, START_PREVIEW, SET_FOCUS_PARAMTERS, ON_SHARE_PREFERENCE_CHANGED, OTHERS
    };

}
