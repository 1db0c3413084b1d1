package com.lenovo.scg.camera;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import com.lenovo.scg.album.util.MediaObserveUtil;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.exif.ExifInterface;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.CaptureListener;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.mode.loading.CaptureLoadingAnimate;
import com.lenovo.scg.camera.modemanager.GridAdapter;
import com.lenovo.scg.camera.modemanager.ModeSelectManager;
import com.lenovo.scg.camera.modemanager.ShortcutInfo;
import com.lenovo.scg.camera.modemanager.ShortcutView;
import com.lenovo.scg.camera.monitor.TriggerStateMonitor;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.setting.CameraParametersHelper;
import com.lenovo.scg.camera.setting.CameraProSettingListPreferenceHelper;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingExecuter;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.developer.DeveloperRotateAlertDialog;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.camera.CameraStartTimeUtils;
import com.lenovo.scg.common.utils.camera.CameraSwitchTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class PhotoModule
        implements CameraModule, PhotoController, FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener,MediaSaveService.Listener, CountDownView.OnCountDownFinishedListener,
        SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener, ModeManager.OnEnterModeDoneListener ,PicturePreviewSizeInfo.OnPreviewRestartedListener, StereoCameraMode.StereoDataPersistCallback{

    public interface OnModeChangeListener {
        void onModeChange(String p0, String p1);
    }

    /**
     * Volatile, so a camera proxy set or cleared on one thread is seen by reads on others.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;
    private static final String TAG                                                       = "CAM_PhotoModule";
    private static final int MSG_ENABLE_SHUTTER_BUTTON                                   = 25;
    private static final int MSG_FIRST_FRAME_AVAILABLE                                 = 26;

    private static final long SHUTTER_BUTTON_TIMEOUT = 500L; // 500ms

    private static final int SETUP_PREVIEW                                                = 1;
    private static final int FIRST_TIME_INIT                                              = 2;
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE                              = 4;
    private static final int CHECK_DISPLAY_ROTATION                                       = 5;
    private static final int SWITCH_CAMERA                                                = 7;
    private static final int SWITCH_CAMERA_START_ANIMATION                                = 8;
    private static final int CAMERA_OPEN_DONE                                             = 9;
    private static final int START_PREVIEW_DONE                                           = 10;
    private static final int OPEN_CAMERA_FAIL                                             = 11;
    private static final int CAMERA_DISABLED                                              = 12;
    private static final int CAPTURE_ANIMATION_DONE                                       = 13;
    private static final int APP_OUTOFDATE                                                = 14;
    private static final int SYSTEM_OUTOFDATE                                             = 15;
    private static final int CONTINUOUS_SHOOTING                                          = 16;
    private static final int MAX_DOWN_SCALE_CAPABILITY                                    = 16;
    private static final int SHUTDOWN                                                     = 19;
    private static final int SHOWLOWLIGHTFLASH                                            = 20;
    private static final int CAPTUREWAY_SWITCHCAMERA                                      = 24;
    public static final int VALID_REQUEST_RENDER                                          = 12345;
    private static final int RESTORE_PREVIEW_CALLBACK_MANAGER                             = 12346;
    private static final int DO_PHOTOUI_ONCAMERAOPENED                                    = 22;
    public static final int KEYCODE_CAMERA_P                                              = 764;
    public static final int KEYCODE_CAMERA_S                                              = 765;
    private static final int KEEP_CAMERA_TIMEOUT                                          = 1000;
    private static final int MSG_SWITCH_CAMERA_FIRST_FRAME_AVAILABLE                    = 27;

    /**
     * Update flags are bit masks combined with OR into mUpdateSet. -1 has every bit set, so
     * UPDATE_PARAM_ALL matches every flag. For example, INITIALIZE | PREFERENCE gives 1 | 4 = 5.
     */
    protected static final int UPDATE_PARAM_ALL = -1;
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    private static final int UPDATE_PARAM_ZOOM = 2;
    private static final int UPDATE_PARAM_PREFERENCE = 4;

    private static final String EXTRA_QUICK_CAPTURE = "android.intent.extra.quickCapture";
    private static final int CLEAR_SCREEN_DELAY = 3;
    /**
     * 2 * 60 * 1000 = 120000 ms, i.e. two minutes.
     */
    private static final int SCREEN_DELAY = 2 * 60 * 1000;
    public static final long LOW_STORAGE_SPACE = 50000000L;

    /**
     * 0x1100 = 4352, well apart from the small message codes above.
     */
    private static final int GO_2_WATCH_BACK_PAGE = 0x1100;
    private static final int MSG_GOTO_GALLERY = 31;
    private boolean isBackKeyLocked = false;
    private boolean mOnKeyDown = false;
    /**
     * Sits below LOW_STORAGE_SPACE: 40,000,000 against 50,000,000.
     */
    public static final long SERIOUS_LOW_STORAGE_SPACE = 40000000L;
    private static final int MSG_THUMBNAIL_READY = 28;
    private static final int MSG_INIT_ALBUM = 33;

    /**
     * Static and public, so it is shared by every PhotoModule instance and writable from anywhere.
     */
    public static int GLOBAL_ORIENTATION = 0;

    public int mCameraDisplayOrientation;
    protected int mJpegRotation;
    private int mDisplayOrientation;

    private boolean mFirstTimeInitialized;
    private boolean mOpenCameraFail;
    private boolean mCameraDisabled;
    private int mUpdateSet;
    private int mCameraId;
    public long mAutoFocusTime;
    public long mPictureDisplayedToJpegCallbackTime;
    public long mJpegCallbackFinishTime;
    public long mCaptureStartTime;
    public long mShutterToPictureDisplayedTime;
    private RotateDialogController mResetSettingDialog;
    public long mShutterLag;
    private boolean mPaused;

    protected long mShutterCallbackTime;
    private long mPostViewPictureCallbackTime;
    private long mRawPictureCallbackTime;
    private long mJpegPictureCallbackTime;

    protected ContentResolver mContentResolver;
    private ContentProviderClient mMediaProviderClient;
    /**
     * Starts at -1 until setmOrientation stores a value.
     */
    private int mOrientation = -1;
    PhotoUI mPhotoUI;
    private CameraSettingPreferenceGroup mPreferenceGroup = null;
    private ComboSharedPreferences mComboSharedPreferences;
    private final CameraErrorCallback mErrorCallback = new CameraErrorCallback(this);
    final Handler mHandler = new MainHandler();

    private final class AutoFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            Log.i(TAG, "onAutoFocus, mPaused = " + mPaused);
            // A focus result that arrives after pause is dropped before any state or UI is
            // touched.
            if (mPaused) {
                return;
            }
            // The enter and exit records bracket the whole handling. An exception in between
            // leaves the exit unrecorded.
            mTriggerStateMonitor.recordEnterOnAutoFocus();
            // The camera state is updated before the focus manager sees the result.
            setCameraState(1);
            mFocusManager.onAutoFocus(focused, mPhotoUI.isShutterPressed());
            CameraStartTimeUtils.onFocusDone();
            mTriggerStateMonitor.recordExitOnAutoFocus();
        }
    }

    private final class RawPictureCallback implements Camera.PictureCallback {
        /**
         * Raw picture data is ignored; this object only fills the raw callback slot.
         */
        @Override
        public void onPictureTaken(byte[] rawData, Camera camera) {
        }
    }

    private final PostViewPictureCallback mPostViewPictureCallback = new PostViewPictureCallback();
    private final RawPictureCallback mRawPictureCallback = new RawPictureCallback();
    private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
    /**
     * Null when ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK is false. Callers must check for null and
     * cast from Object.
     */
    private final Object mAutoFocusMoveCallback = ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK
            ? new AutoFocusMoveCallback() : null;

    private TriggerStateMonitor mTriggerStateMonitor = new TriggerStateMonitor();
    private boolean mFaceDetectionStarted = false;
    private int mCameraState = 0;
    private boolean mSnapshotOnIdle = false;
    ConditionVariable mStartPreviewPrerequisiteReady = null;
    protected int mPendingSwitchCameraId = -1;
    protected int mZoomValue;

    // Titles and dates queued for images waiting to be saved; getTitle() takes the oldest one.
    private static class NamedImages {
        private static class NamedEntity {
            String title;
            long date;
        }

        private NamedEntity mNamedEntity;
        private ArrayList<NamedEntity> mQueue;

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
         * Removes the head of the queue and keeps it, so getDate then returns that same entry's
         * date. An empty queue yields a null title.
         */
        public String getTitle() {
            String titile = null;
            if (mQueue.isEmpty()) {
                mNamedEntity = null;
            } else {
                mNamedEntity = mQueue.get(0);
                mQueue.remove(0);
                titile = mNamedEntity.title;
            }
            return titile;
        }

        /**
         * Returns -1 until getTitle has taken an entry, and again after getTitle found the queue
         * empty.
         */
        public long getDate() {
            if (mNamedEntity == null) return -1;
            return mNamedEntity.date;
        }
    }

    private NamedImages mNamedImages;

    protected float exp_time;
    protected FocusOverlayManager mFocusManager;

    public CameraParametersHelper mCameraParametersHelper;
    private SensorManager mSensorManager;
    private float[] mGData = null;
    private float[] mMData = null;
    private float[] mR = null;
    private int mHeading = -1;

    private static final int REQUEST_CROP = 1000;

    private static final String sTempCropFilename = "crop-temp";
    private String mCropValue;
    private Uri mSaveUri;

    protected CameraProSettingListPreferenceHelper mProSettingListPreferenceHelper;
    protected boolean mIsEnteringWatchingBackPage = false;

    private Bitmap mBlurBkBitmap = null;
    private View mBlurView = null;
    private View mBlurLayout = null;
    protected boolean mQuickCapture;
    private MediaSaveService.OnMediaSavedListener mOnMediaSavedListener = null;
    private boolean mIsInitialized = false;
    private boolean mIsFirstOpenCamera = false;
    public SettingStatusReader mSettingStatusReader;

    protected CameraConfig mCameraConfig;
    private View.OnTouchListener mFrameTouchListener = null;
    protected SurfaceTexture mSurfaceTexture;
    private TextureView mTextureView;
    private boolean mImageCaptureIntent;
    private boolean mVideoCaptureIntent;
    private boolean mIsVideoPaused;
    private String mInReviewVideoFileName;
    private Uri mInReviewVideoFileUri;

    protected CameraActivity mCameraActivity;
    private ModeSelectManager mModeSelectManager;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs PhotoModule, so
     * that thread must have one. Every message counts as a completed switch, whatever its what
     * value. It is forwarded to mHandler and the camera state is set to 1.
     */
    private Handler mSwitchHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Utils.TangjrLog("enter handleMessage when switch camera");
            CameraSwitchTimeUtils.onCameraSwitched();
            mHandler.sendEmptyMessage(MSG_SWITCH_CAMERA_FIRST_FRAME_AVAILABLE);
            setCameraState(1);
        }
    };
    private int mTakeCount;
    private boolean mIsFocus = true;
    private boolean mCaptureStarted = false;
    private boolean mFullScreen = true;

    private LowpowerRotateDialog mLowpowerRotateDialog = null;

    private float[] exposureData = null;
    protected byte[] hdrData = null;
    protected PreviewCallbackManager mPreviewCallbackMgr = null;
    protected FaceManager mFaceManager = null;
    private LightRotateDialog mLightRotateDialog = null;

    protected DeveloperRotateAlertDialog mDeveloperAlertDialog;
    protected ModeBaseController.WindowStatus mWindowStatus = ModeBaseController.WindowStatus.STATUS_NORMAL;
    private boolean mEnableScreenShow = true;
    protected CaptureLoadingAnimate mLoadingAnimate = null;

    protected boolean mIsZoomStarted = false;

    private int mTouchScreenX = 0;
    private int mTouchScreenY = 0;
    private RotateTips mRotateTips = null;
    public CameraSettingController mCameraSettingController;

    private View.OnClickListener mModeBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private AnimManager mCaptureAnimManager;
    private MediaActionSound mCameraSound;
    private boolean albumTag = true;

    private Camera.FaceDetectionListener mFaceDetectionListener = null;

    protected boolean mBreakContinuousShooting;

    private long mOnResumeTime;
    private boolean mLongPressed;
    private boolean mReGetFlag = true;

    private byte[] mJpegImageData;
    private ExifInterface mExif;
    private Thumbnail mThumbnail;
    protected AsyncTask<Void, Void, Thumbnail> mLoadThumbnailTask;
    protected LocationManager mLocationManager;
    private String mPicResolution;
    private StereoCameraMode mStereoCameraMode;

    protected Animation mFadeIn;
    protected Animation mFadeOut;

    private SettingExecuter mSettingExcuter;

    private Uri mLastUri = null;
    private CaptureListener mCaptureListener = null;
    protected ModeManager mModeManager = null;
    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();
    public FunctionUIManager mFunctionManager = null;
    private Handler mModeHandler = null;
    boolean saveQuarePic = false;
    protected boolean saveSquarePicForHDR = false;
    private SettingUI mSettingUI;
    private SettingStatusReader.GouTuLineStatus mGouTuLineStatus;
    boolean mLineLastIsShowed = false;
    private boolean isInCONTINUOUS = false;
    boolean isLastShowed = false;
    public boolean isHaveResatrted = false;

    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private int penddingWidth;
    private int penddingHeight;
    private boolean mIsAvailable = false;

    private boolean mContinousFocusSupported;
    private boolean mAeLockSupported;
    private boolean mAwbLockSupported;
    private boolean mMeteringAreaSupported;
    private boolean mFocusAreaSupported;


    private boolean mIsCanChangeFunction = true;

    public static OnModeChangeListener mOnModeChangeListener = null;
    CameraStartUpThread mCameraStartUpThread;

    private static final int CAMERA_SETTING_OPEN_GPS = 2000;

    // Closes the mode selector and switches to the mode of the tapped shortcut.
    GridAdapter.OnItemClickListener mModeViewClickListener = new GridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v) {
            if (mModeSelectManager != null) {
                mModeSelectManager.hide();
                ((PhotoModuleSuperEx) PhotoModule.this).setModeStatus(ModeBaseController.WindowStatus.STATUS_NORMAL);
                checkPSStatus();
            }
            // This return comes before the try, so the finally block does not run here: input
            // stays locked and the window status is not reset on this path.
            if (v == null) {
                return;
            }
            // The finally block unlocks input and restores STATUS_NORMAL even if the ShortcutView
            // cast or the mode change throws.
            try {
                ShortcutInfo info = ((ShortcutView) v).getShortcutInfo();
                ModeFactory.MODE mode;
                // The first four keys are matched case-sensitively and the rest
                // case-insensitively. Any key not listed here, including null, falls back to
                // NORMAL.
                if ("normal".equals(info.getPreferenceKey())) {
                    mode = ModeFactory.MODE.NORMAL;
                } else if ("panorama".equals(info.getPreferenceKey())) {
                    mode = ModeFactory.MODE.PANORAMA;
                } else if ("art_hdr".equals(info.getPreferenceKey())) {
                    mode = ModeFactory.MODE.ART_HDR;
                } else if ("special_effects".equals(info.getPreferenceKey())) {
                    mode = ModeFactory.MODE.SPECIAL_EFFECTS;
                } else if ("bg_blur".equalsIgnoreCase(info.getPreferenceKey())) {
                    mode = ModeFactory.MODE.BGBLUR;
                } else if ("front_panorama".equalsIgnoreCase(info.getPreferenceKey())) {
                    mode = ModeFactory.MODE.FRONT_PANORAMA;
                } else if ("super_night".equalsIgnoreCase(info.getPreferenceKey())) {
                    mode = ModeFactory.MODE.SUPERNIGHT;
                } else if ("lenovo_b_men".equalsIgnoreCase(info.getPreferenceKey())) {
                    mode = ModeFactory.MODE.B_MEN;
                } else {
                    mode = ModeFactory.MODE.NORMAL;
                }
                // For NORMAL, a PS key function that differs from the current function takes
                // priority. In that case the function changes and changeMode is not called.
                if (mode == ModeFactory.MODE.NORMAL) {
                    FunctionUIManager fum = FunctionUIManager.getInstance();
                    FunctionUIFactory.FUNC typeNow = fum.getPSKeyStatus();
                    if (typeNow != fum.getCurFunctionType()) {
                        changePSFunction(typeNow);
                    } else {
                        changeMode(mode);
                    }
                } else {
                    changeMode(mode);
                }
                // After entering SUPERNIGHT or ART_HDR, focus and face indicators are made visible
                // again, but only when a focus manager exists.
                if ((mode == ModeFactory.MODE.SUPERNIGHT || mode == ModeFactory.MODE.ART_HDR)
                        && mFocusManager != null) {
                    mFocusManager.setFocusAndFaceCanVisible(true);
                }
            } finally {
                SCGInputFilter.unlockInput();
                ((PhotoModuleSuperEx) PhotoModule.this).setModeStatus(ModeBaseController.WindowStatus.STATUS_NORMAL);
            }
        }
    };

	protected LocationManager getmLocationManager() {
		return mLocationManager;
	}

	protected void setmLocationManager(LocationManager mLocationManager) {
		this.mLocationManager = mLocationManager;
	}

	protected void setmOrientation(int mOrientation) {
		this.mOrientation = mOrientation;
	}

	protected ComboSharedPreferences getmComboSharedPreferences() {
		return mComboSharedPreferences;
	}

	protected boolean ismPaused() {
		return mPaused;
	}
	public int getCameraId() {
        return mCameraId;
    }
	
	protected CameraActivity getmActivity() {
		return mCameraActivity;
	}

	protected void setmActivity(CameraActivity mActivity) {
		this.mCameraActivity = mActivity;
	}

	protected int mDisplayRotation;
    
    protected SettingUI getSettingUI() {
        return mSettingUI;
    }
    private View parentView;
    protected View getParentView() {
		return parentView;
	}

	protected void setParentView(View parentView) {
		this.parentView = parentView;
	}

    @Override
    public void readyToSave(StereoCameraMode.StereoFileCreator fileCreator) {
        MediaSavePara mediaSavePara = fileCreator.getMediaSavePara();
        mCameraActivity.getMediaSaveService().addImage(
                mediaSavePara.data, fileCreator.getTitle(), fileCreator.getDate(),
                mediaSavePara.location, mediaSavePara.width, mediaSavePara.height,
                mediaSavePara.orientation, mediaSavePara.exif,
                getMediaSavedListener(), mContentResolver,mPhotoUI.getThumbnailViewWidth(), fileCreator);
    }

    /**
     * Built lazily on first use, then the same listener is shared by every save.
     */
    private MediaSaveService.OnMediaSavedListener getMediaSavedListener() {
        if (mOnMediaSavedListener == null) {
            mOnMediaSavedListener = new MediaSaveService.OnMediaSavedListener() {
                @Override
                public void onMediaSaved(Uri uri, Thumbnail thumbnail) {
                    Log.i("savelog1", "onMediaSaved, uri = " + uri + ", thumbnail = " + thumbnail);
                    Utils.performInvestLog("onMediaSaved");
                    // A null uri means nothing is added, broadcast or shown, and there is no
                    // watch-back.
                    if (uri == null){
                        return;
                    }
                    if (albumTag) {
                        addImageMedias(uri);
                        MediaObserveUtil.shouldSendBroadcast = true;
                    }
                    CameraUtil.broadcastNewPicture(mCameraActivity, uri);
                    // Watch-back only runs in SFUNC when watching back is allowed and no video is
                    // recording. The flag is set first, then the page opens 500 ms later through
                    // mHandler.
                    if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC
                            && SettingStatusReader.isCanWatchBack()
                            && !ModeManager.getInstance().isVideoRecording()) {
                        mIsEnteringWatchingBackPage = true;
                        mHandler.sendEmptyMessageDelayed(GO_2_WATCH_BACK_PAGE, 500);
                    } else {
                        Utils.TangjrLog("will not go2WatchBackPage");
                    }
                }

                @Override
                public void onThumbnailReady(Thumbnail thumbnail) {
                    Utils.performInvestLog("onThumbnailReady");
                    Log.i(TAG, "onThumbnailReady thumbnail = " + thumbnail);
                    // The thumbnail view is updated before MSG_THUMBNAIL_READY is posted, so that
                    // handler sees the new thumbnail.
                    mPhotoUI.updateThumbnailView(thumbnail);
                    mHandler.sendEmptyMessage(MSG_THUMBNAIL_READY);

                    CameraSwitchTimeUtils.onCameraTakePic();

                }
            };
        }
        return mOnMediaSavedListener;
    }

    private void go2WatchBackPage() {
        // Does nothing in video mode or when review is shown inside the camera.
        if (mModeManager.isVideoMode()
                || CameraConfig.getInstance(mCameraActivity).isReviewInCamera()) {
            return;
        }
        // Without the album view, the newest uri is re-read from the content resolver rather than
        // taken from the save callback.
        if(albumTag){
            showAlbumView();
        }else{
            mLastUri = Thumbnail.getLastUriFromContentResolver(mContentResolver);
            CameraUtil.viewUri(mLastUri, mCameraActivity.getAndroidContext());
        }
    }

}
