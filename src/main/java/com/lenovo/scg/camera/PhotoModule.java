package com.lenovo.scg.camera;

import com.lenovo.scg.gallery3d.data.Exif;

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
import com.lenovo.scg.camera.lescf.LeSCFPlatformSupport;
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
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.camera.CameraStartTimeUtils;
import com.lenovo.scg.common.utils.camera.CameraSwitchTimeUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import java.util.ArrayList;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera.CameraInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.media.CameraProfile;
import android.media.MediaActionSound;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.lenovo.sc.leimagemix.ImageProcess;
import com.lenovo.scg.LeImageJI.CLeImageDecoder;
import com.lenovo.scg.LeImageJI.CLeImageHead;
import com.lenovo.scg.R;
import com.lenovo.scg.album.service.MediaObserveService;
import com.lenovo.scg.album.service.MediaScanAsyncTask;
import com.lenovo.scg.album.util.AlbumUtil;
import com.lenovo.scg.album.util.Constant;
import com.lenovo.scg.album.util.ImageLoaderUtil;
import com.lenovo.scg.burstcapture.SysProp;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.exif.ExifTag;
import com.lenovo.scg.camera.exif.Rational;
import com.lenovo.scg.camera.focus.AeAreaDebugAssistant;
import com.lenovo.scg.camera.focus.FocusGroup;
import com.lenovo.scg.camera.focus.GestrueAssistantForAeAfLock;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUI;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIPara;
import com.lenovo.scg.camera.function.ImageCaptureFunctionUI;
import com.lenovo.scg.camera.function.ProFunctionUI;
import com.lenovo.scg.camera.mode.CaptureMode.ZSDOpenCloseType;
import com.lenovo.scg.camera.mode.CaptureMode.ZSDStatus;
import com.lenovo.scg.camera.mode.CaptureMode;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.NightMode;
import com.lenovo.scg.camera.mode.Panorama360ModeMtk;
import com.lenovo.scg.camera.mode.PanoramaCaptureMode;
import com.lenovo.scg.camera.mode.PanoramaModeArc;
import com.lenovo.scg.camera.mode.SmartMode;
import com.lenovo.scg.camera.mode.controller.ModeBaseController.WindowStatus;
import com.lenovo.scg.camera.mode.controller.ZSDController;
import com.lenovo.scg.camera.mode.ui.HDRModeUI;
import com.lenovo.scg.camera.mode.ui.SuperNightModeUI;
import com.lenovo.scg.camera.monitor.ParametersMonitor;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.parameters.CameraContrastInfo;
import com.lenovo.scg.camera.setting.parameters.CameraSaturationInfo;
import com.lenovo.scg.camera.setting.parameters.CameraSharpnessInfo;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.camera.setting.preference.CameraSettingListPreference;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceInflater;
import com.lenovo.scg.camera.setting.preference.RecordLocationPreference;
import com.lenovo.scg.camera.setting.view.SettingSoundPlayer;
import com.lenovo.scg.camera.smartengine.SmartEngine;
import com.lenovo.scg.camera.ui.FaceView;
import com.lenovo.scg.camera.ui.PieRenderer;
import com.lenovo.scg.camera.ui.PopupManager;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.ThumbnailAnimationView;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.camera.way.CaptureWayTips;
import com.lenovo.scg.camera.way.GesturesDetectAssist;
import com.lenovo.scg.camera.way.Prompter;
import com.lenovo.scg.camera.way.SoundPlayerAssistant;
import com.lenovo.scg.camera.way.TimerUI;
import com.lenovo.scg.common.animation.CaptureAnimManager1;
import com.lenovo.scg.common.animation.PSSwitchAnimationView;
import com.lenovo.scg.common.ui.SCGBlur;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.android.FPSForPreviewUtils;
import com.lenovo.scg.common.utils.android.StatusLog;
import com.lenovo.scg.common.utils.android.SystemPerformance;
import com.lenovo.scg.common.utils.camera.BaseSizeFacade;
import com.lenovo.scg.common.utils.camera.CameraParameterObserver;
import com.lenovo.scg.common.utils.camera.CameraSwitchControlUtils;
import com.lenovo.scg.common.utils.camera.PictureSizeFacade;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;
import com.lenovo.scg.common.utils.file.FileUtils;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.common.utils.image.ConvertUtils;
import com.lenovo.scg.loger.ActivityManagerNativeProxy;
import com.lenovo.scg.loger.SCGAssert;
import com.lenovo.scg.loger.SCGLog;
import com.lenovo.scg.monitor.camera.MonitorCameraInfo;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.TimeZone;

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

    private static final long SHUTTER_BUTTON_TIMEOUT = 500L;
 // 500ms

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
    
    public SettingUI getSettingUI() {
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

    /**
     * The cast requires the runtime object to also be a CameraSettingController. The static ZSL
     * support flags are set before the startup thread starts, and Thread.start makes those writes
     * visible to that thread.
     */
    public void firstOpenCamera(CameraActivity activity) {
        mIsFirstOpenCamera = true;
        mCameraActivity = activity;
        mCameraSettingController = (CameraSettingController)this;
        mComboSharedPreferences = new ComboSharedPreferences(mCameraActivity);
        mCameraId = getLastCameraId();
        mCameraConfig = CameraConfig.getInstance(activity);
        CameraUtil.mIsSupportZsl = mCameraConfig.isSupportZsl();
        CameraUtil.mIsSupportfFrontZsl = mCameraConfig.isSupportFrontZsl();
        mCameraStartUpThread = new CameraStartUpThread();
        mCameraStartUpThread.setName("CameraStartUpThread");
        mCameraStartUpThread.start();
    }

    /**
     * Created on first request and reused afterwards.
     */
    private ConditionVariable getPreviewPrerequisiteLock() {
        if (mStartPreviewPrerequisiteReady == null) {
            mStartPreviewPrerequisiteReady = new ConditionVariable();
        }
        return mStartPreviewPrerequisiteReady;
    }
    /**
     * Makes up to 10 open attempts with a 200 ms sleep after each failure, so about 2 seconds of
     * sleeping before giving up. Exceptions from openCamera are only logged, and an interrupted
     * sleep does not stop the retries. CameraHardwareException is thrown only if no device was
     * obtained.
     */
    private void tryOpenCamera()
            throws CameraHardwareException, CameraDisabledException {
        int nTryCount = 0;
        // Pre-increment runs the attempts for counts 1 through 10.
        while (++nTryCount <= 10) {
            try {
                mCameraDevice = CameraUtil.openCamera(mCameraActivity, mCameraId);
                if (mCameraDevice != null) {
                    return;
                }
            } catch (Exception e) {
                Utils.TangjrLogEx("openCamera failed: %s , then sleep 200ms and try again!", e.getLocalizedMessage());
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mCameraDevice != null)
            {
                break;
            }
        }
        if (mCameraDevice == null)
        {
            throw new CameraHardwareException(new RuntimeException("open camera device failed!"));
        }
    }

    /**
     * Capture intents keep their mode as is. With no current mode, the first mode is entered only
     * when mPhotoUI exists and the function is PFUNC or SFUNC. With an existing mode, camera id 1
     * is left alone.
     */
    private void switchMode() {
        Log.i("CAM_PhotoModule", "switchMode");
        Utils.performInvestEn("switchMode");
        if (isCaptureIntent()) {
            return;
        }

        CaptureMode capMode = mModeManager.getCurrentModeInstance();
        FUNC type = FunctionUIManager.getInstance().getCurFunctionType();
        if (capMode == null) {
            if (mPhotoUI != null) {
                if (type == FUNC.PFUNC) {
                    mModeManager.firstEnterMode(MODE.NORMAL, this);
                } else if (type == FUNC.SFUNC) {
                    // The smart mode is chosen only when smart is supported and the preference
                    // equals "on", ignoring case.
                    String sVal = ((PhotoModuleSuperEx)this).getDefaultPreferences().getString("camera_setting_smart_auto_key", mCameraActivity.getString(R.string.camera_setting_auto_smart_default)); 
                    if (CameraUtil.mIsSupportSmart && sVal.equalsIgnoreCase("on")) {
                        mModeManager.firstEnterMode(MODE.SMART, this);
                    } else {
                        mModeManager.firstEnterMode(MODE.NORMAL, this);
                    }
                }
            }
        } else if(mCameraId != 1) {
            ModeFactory.MODE m = mModeManager.getCurrentMode();

            if (type == FUNC.SFUNC) {
                String sVal = ((PhotoModuleSuperEx)this).getDefaultPreferences().getString("camera_setting_smart_auto_key", mCameraActivity.getString(R.string.camera_setting_auto_smart_default)); 
                if (CameraUtil.mIsSupportSmart && sVal.equalsIgnoreCase("on")) {
                    mModeManager.enterMode(MODE.SMART, this);
                } else {
                    mModeManager.enterMode(MODE.NORMAL, this);
                }
            } else if(type == FUNC.PFUNC) {
                if (m == MODE.SMART) {
                    mModeManager.enterMode(MODE.NORMAL, this);
                } else {
                    Handler handler = getModeHandler();
                    // Both messages go to the same handler in this order, so the MODE_RESUME message
                    // is handled before the UPDATE_STATUS_BUTTON one.
                    Message msg = handler.obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_MODE_RESUME, 0, capMode);
                    handler.sendMessage(msg);
                    msg = handler.obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_UPDATE_STATUS_BUTTON, 0, capMode.getMode());
                    handler.sendMessage(msg);
                }
            }
            ((PhotoModuleSuperEx)this).restoreShutterButton();
        }
        Utils.TangjrLog("after switchMode, mode=" + mModeManager.getCurrentMode());
        Utils.performInvestEx("switchMode");
    }
    /**
     * Image capture intents enter IMAGECAPTURE, and ZSD is opened only when the CPU type is 3 and
     * that mode reports ZSD open. Video capture intents change nothing. Otherwise only SFUNC and
     * FRONT_CAMERA update the ZSD status, and other function types leave it untouched.
     */
    private void initZSDStatus() {
        Utils.performInvestEn("initZSDStatus");
        Log.w("CAM_PhotoModule", "initZSDStatus");
        ZSDController controller = (ZSDController) this;
        if (isImageCaptureIntent()) {
            mModeManager.firstEnterMode(MODE.IMAGECAPTURE, this);
            if (mOnModeChangeListener != null) {
                mOnModeChangeListener.onModeChange(MODE.IMAGECAPTURE.toString(), ((PhotoModuleSuperEx)this).getZSDStatus());
            }
            ZSDStatus status = mModeManager.getCurrentModeInstance().getZSDStatus();
            if (AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
                if (ZSDStatus.ZSD_STATUS_OPEN == status) {
                    controller.openZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
                } else {
                    controller.closeZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
                }
            } else {
                controller.closeZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
            }
        } else if (isVideoCaptureIntent()) {
        } else {
            FUNC type = mFunctionManager.getCurFunctionType();

            Log.d("CAM_PhotoModule", "initZSDStatus Function:" + type);
            String zsdMode = mCameraSettingController.getDefaultPreferences().getString("camera_setting_zsd_mode_key",
                    mCameraActivity.getString(R.string.camera_setting_zsd_mode_default));
            if (type == FUNC.SFUNC) {
                CaptureMode capMode = mModeManager.getCurrentModeInstance();
                // With no mode yet, the stored preference is always overridden: "on" only when ZSL
                // is supported and mIsCMCC_CTA is false, otherwise "off".
                if (capMode == null) {
                    if(CameraUtil.mIsSupportZsl && !CameraUtil.mIsCMCC_CTA) {
                        zsdMode = "on";
                        Log.i("lnliu","initZSDStatus pro capMode = null, zsdMode = on");
                    } else {
                        zsdMode = "off";
                        Log.i("lnliu","initZSDStatus pro capMode = null, zsdMode = off");
                    }
                    if (zsdMode.equals("on"))
                        LeSCFPlatformSupport.SUPPORT_ZSD_DEVELOP = true;
                    else
                        LeSCFPlatformSupport.SUPPORT_ZSD_DEVELOP = false;
                    mCameraSettingController.getSCGCameraParameters().setZSDModeStatus(zsdMode);
                } else {
                    // When both back and front ZSL are supported, the stored preference value is
                    // applied unchanged and SUPPORT_ZSD_DEVELOP keeps its previous value.
                    if(CameraUtil.mIsSupportZsl && CameraUtil.mIsSupportfFrontZsl) {
                        Log.i("lnliu","initZSDStatus pro nothing, zsdMode = on");
                    } else {
                        if(CameraUtil.mIsSupportZsl && !CameraUtil.mIsCMCC_CTA) {
                            zsdMode = "on";
                            Log.i("lnliu","initZSDStatus pro else, zsdMode = on");
                        } else {
                            zsdMode = "off";
                            Log.i("lnliu","initZSDStatus pro else, zsdMode = off");
                        }
                        if (zsdMode.equals("on"))
                            LeSCFPlatformSupport.SUPPORT_ZSD_DEVELOP = true;
                        else
                            LeSCFPlatformSupport.SUPPORT_ZSD_DEVELOP = false;
                    }
                    mCameraSettingController.getSCGCameraParameters().setZSDModeStatus(zsdMode);
                }
            } else if(type == FUNC.FRONT_CAMERA) {
                // Same rule as the SFUNC branch, but the override depends on front ZSL support
                // instead of back ZSL support.
                if(CameraUtil.mIsSupportZsl && CameraUtil.mIsSupportfFrontZsl) {
                    Log.i("lnliu","initZSDStatus front nothing, zsdMode = on");
                } else {
                    if(CameraUtil.mIsSupportfFrontZsl && !CameraUtil.mIsCMCC_CTA) {
                        Log.i("lnliu","initZSDStatus front zsdMode = on");
                        zsdMode = "on";
                    } else {
                        Log.i("lnliu","initZSDStatus front zsdMode = off");
                        zsdMode = "off";
                    }
                    if (zsdMode.equals("on"))
                        LeSCFPlatformSupport.SUPPORT_ZSD_DEVELOP = true;
                    else
                        LeSCFPlatformSupport.SUPPORT_ZSD_DEVELOP = false;
                }
                mCameraSettingController.getSCGCameraParameters().setZSDModeStatus(zsdMode);
            }
        }
        Utils.performInvestEx("initZSDStatus");
    }
    /**
     * Only writes mCameraConfig's ZSD flag. Capture intents always get false. Otherwise the flag
     * is true only when the "lenovo_zsd_mode" parameter equals exactly "on" (case-sensitive), and
     * a missing, empty or other value gives false. A null device or null parameters leave the
     * config unchanged.
     */
    protected void getZSDEnabled(boolean isCaptureIntent) {
        if (mCameraDevice == null) {
            Log.e("CAM_PhotoModule", "setZSDEnabled() mCameraDevice is null!");
        } else {
                   if (isCaptureIntent) {
                this.mCameraConfig.setZSDEnabled(false);
            } else {
                      ParametersSync parameters = this.mCameraDevice.getParameters();
                      if (parameters != null) {
                    String zsdSupported = parameters.get("lenovo_zsd_mode");
                    if (TextUtils.isEmpty(zsdSupported)) {
                        this.mCameraConfig.setZSDEnabled(false);
                    } else if (zsdSupported.equals("on")) {
                        this.mCameraConfig.setZSDEnabled(true);
                    } else {
                        this.mCameraConfig.setZSDEnabled(false);
                    }
                    Log.v("CAM_PhotoModule", "zsdSupported :" + zsdSupported);
                }
           }
       }
    }
    
    /**
     * Any value other than "off", including the default resource, counts as open. Returns false
     * when there is no settings controller.
     */
    public boolean isSupplyOpen() {
        if ((this.mCameraSettingController != null) && !this.mCameraSettingController.getDefaultPreferences().getString("camera_front_supply", this.mCameraActivity.getString(R.string.camera_front_supplylight_default)).equals("off")) {
            return true;
        }
        return false;
    }

    /**
     * ratio is height over width. For example 1440/1080 = 1.333 matches 4:3, 176/144 = 1.222
     * matches 11:9, and 1920/1080 = 1.778 fills the parent. A zero width gives Infinity or NaN,
     * which fails both tolerance checks and lands in the full-height branch. Layout changes happen
     * only with blur on, square pictures off, no capture intent and a settings UI present.
     */
    public void setBlurLayout(int width, int height)
    {
        Matrix mMatrix = null;
        mTextureView.getTransform(mMatrix);
        float ratio = (float)height / width;
        Log.d("CAM_PhotoModule", "setTransform ratio = " + ratio);
        if (mBlurLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBlurLayout.getLayoutParams();
            if(SCGBlur.getBlurStatus() && !mSettingStatusReader.isSquarePicOn() && !isCaptureIntent()) {
                if(mSettingUI != null) {
                    if(Math.abs(ratio - 4F / 3F) < 0.01f) {
                        Log.d("CAM_PhotoModule", "cwh 4: 3");
                        layoutParams.height = (int) mCameraActivity.getResources().getDimension(R.dimen.blur_view_layout_4v3_height);
                        mBlurLayout.setTranslationY(CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y);
                    } else if(Math.abs(ratio - 11F/9F) < 0.01f) {
                        layoutParams.height = (int) mCameraActivity.getResources().getDimension(R.dimen.blur_view_layout_4v3_height);
                        mBlurLayout.setTranslationY(CameraUtil.RATIO_176_144_DEFAULT_TRANS_Y);
                    } else {
                        Log.d("CAM_PhotoModule", "cwh 16: 9");
                        layoutParams.height = LayoutParams.MATCH_PARENT;
                        mBlurLayout.setTranslationY(0);
                    }
                }
            }
        }
    }
    /**
     * Both branches only log; the blur layout is always reset to full height with no vertical
     * offset.
     */
    public void restoreBlurLayout() {
        if (mBlurLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBlurLayout.getLayoutParams();
            if(mSettingStatusReader.isSquarePicOn() && !isCaptureIntent() && mSettingUI != null) {
                Log.d("CAM_PhotoModule", "cwh 1：1");
            }else {
                Log.d("CAM_PhotoModule", "cwh original");
            }
            layoutParams.height = LayoutParams.MATCH_PARENT;
            mBlurLayout.setTranslationY(0);
        }
    }
    /**
     * Built once and reused. The first handler that consumes the touch ends the chain, in this
     * order: camera state, settings UI (camera 0 only), function manager, mode selection, then
     * PhotoUI.
     */
    private OnTouchListener getFrameTouchListener() {
        if (mFrameTouchListener == null) {
            mFrameTouchListener = new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean ret = false;
                    Log.d("PhotoModule-dispatchTouchEvent", "onTouch");
                    // touches are swallowed while the camera is in state 4
                    if (mCameraState == 4) {
                        ret = true;
                    } else if(mCameraId == 0 && mSettingUI != null && mSettingUI.removeSettingUI(event)) {
                        Log.d("PhotoModule-dispatchTouchEvent", "in");
                        ret = true;
                    } else if (mFunctionManager.dispatchTouchEvent(event)) {
                        Log.d("CAM_PhotoModule", "mFunctionManager return true");
                        ret = true;
                    } else {
                        // Closing shortcut settings in video mode does not consume the touch, so
                        // the event still falls through to mode selection or PhotoUI.
                        if (ModeManager.getInstance().isVideoMode()) {
                            closeShortcutSetting();
                        }
                        // Hiding the mode selection consumes the touch and resets the window
                        // status. It then reconciles the P/S key with the current function.
                        if (mModeSelectManager != null && mModeSelectManager.hide()) {
                            ((PhotoModuleSuperEx)PhotoModule.this).setModeStatus(WindowStatus.STATUS_NORMAL);
                            checkPSStatus();
                            ret = true;
                        } else {
                            ret = mPhotoUI.dispatchTouchEvent(event);
                        }
                    }

                    return ret;
                }
            };
        }
        return mFrameTouchListener;
    }
;

    /**
     * Only acts under PFUNC or SFUNC, and switches function only when the key status differs from
     * the current function.
     */
    private void checkPSStatus() {
        FUNC f = mFunctionManager.getPSKeyStatus();
        FUNC type = mFunctionManager.getCurFunctionType();
        if (type == FUNC.PFUNC || type == FUNC.SFUNC) {
            if (f != type) {
                Utils.TangjrLog("after hide mode selection,will change function, func = " + f);
                PSChangeAfterHideModeSelection(f);
            }
        }
    }

    @Override
    public void init(CameraActivity activity, View parent, boolean reuseNail) {
        init_StartUp(reuseNail);
    }
    
    /**
     * Capture intents get the intent function, and the front camera additionally gets
     * FRONT_CAMERA. Otherwise the function comes from the camera key property, which is read only
     * when P mode is supported and defaults to "s".
     */
    private void switch2Function() {
        Utils.performInvestEn("switch2Function");
        FunctionUIPara para = new FunctionUIPara();
        para.module = this;

        if (isCaptureIntent()) {
            mFunctionManager.switch2Function(isImageCaptureIntent() ? FUNC.IMAGE_CAPTURE_INTENT : FUNC.VIDEO_CAPTURE_INTENT, para);

            if (mCameraId == 1) {//Front
                mFunctionManager.switch2Function(FUNC.FRONT_CAMERA, para);
            }
        } else {
            FUNC func = FUNC.SFUNC;
            FUNC currentFunction = FUNC.SFUNC;
            // For the front camera the key status records the function the back camera would use,
            // while the active function stays FRONT_CAMERA.
            if (mCameraId == 1) {//front
                currentFunction = FUNC.FRONT_CAMERA;
                FUNC fcForBackCamera = FUNC.SFUNC;
                String sFunc = "s";
                if (CameraUtil.isSupportPMode()) {
                    sFunc= SysProp.get("persist.sys.camera.key", "s");
                    Utils.TangjrLog("SysProp.get key="+sFunc);
                }
                // Any key value other than "s" (case-insensitive) selects PFUNC.
                if ("s".equalsIgnoreCase(sFunc)) {
                    fcForBackCamera = FUNC.SFUNC;
                } else {
                    fcForBackCamera = FUNC.PFUNC;
                }
                mFunctionManager.setPSKeyStatus(fcForBackCamera);
            } else {//back
                String sFunc = "s";
                if (CameraUtil.isSupportPMode()) {
                    sFunc= SysProp.get("persist.sys.camera.key", "s");
                    Utils.TangjrLog("SysProp.get key="+sFunc);
                }
                if ("s".equalsIgnoreCase(sFunc)) {
                    currentFunction = FUNC.SFUNC;
                } else {
                    currentFunction = FUNC.PFUNC;
                }
                mFunctionManager.setPSKeyStatus(currentFunction);
            }

            Log.d("CAM_PhotoModule", "Switch2Function auto: " + currentFunction);
            mFunctionManager.switch2Function(currentFunction, para);

            if (mCameraId == 1) {//front
                View modeView = mCameraActivity.findViewById(R.id.mode_menu_button);
                if (modeView != null) {
                    modeView.setVisibility(View.GONE);
                }
            }
            // PFUNC hides the video shutter and shows the mode menu only in NORMAL or SMART. SFUNC
            // shows the video shutter and hides the mode menu.
            if (mFunctionManager.getCurFunctionType() == FUNC.PFUNC) {
                View videoView = mCameraActivity.findViewById(R.id.shutter_button_video);
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }

                View modeView = mCameraActivity.findViewById(R.id.mode_menu_button);
                if (modeView != null) {
                    MODE mNow = mModeManager.getCurrentMode();
                    if (mNow == MODE.NORMAL || mNow == MODE.SMART) {
                        modeView.setVisibility(View.VISIBLE);
                    }
                }
            } else if(mFunctionManager.getCurFunctionType() == FUNC.SFUNC){
                View videoView = mCameraActivity.findViewById(R.id.shutter_button_video);
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                }

                View modeView = mCameraActivity.findViewById(R.id.mode_menu_button);
                if (modeView != null) {
                    modeView.setVisibility(View.GONE);
                }
            }
        }

        Utils.performInvestEx("switch2Function");
    }

    /**
     * Face detection always starts on the front camera. On the back camera it starts unless the
     * focus manager is null or its group is "ProFocusGroup".
     */
    private void onPreviewStarted() {
        Utils.performInvestEn("onPreviewStarted");
        Utils.TangjrLog("preview started");

        mCameraStartUpThread = null;
        if (1 == mCameraId) {//front
            startFaceDetection();
        } else {
            if (mFocusManager != null && !"ProFocusGroup".equals(mFocusManager.getFocusGroupName())) {
                startFaceDetection();
            }
        }

        locationFirstRun();

        setPreviewFrameLayoutSize(null);
        mFocusManager.updateFocusGroup();
        Utils.performInvestEx("onPreviewStarted");    
    }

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
        // Image capture intents never get capture-way setup or MSG_SWITCH_VIDEO.
        if (!isImageCaptureIntent()) {
            mCaptureWayManager.setPara(mCameraActivity, getCaptureListener(),
                    mCameraSettingController.getDefaultPreferences(), PhotoModule.this);
            mCaptureWayManager.setPreviewCallbackManager(mPreviewCallbackMgr);
            mHandler.sendEmptyMessage(MSG_SWITCH_VIDEO);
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
                    mHandler.sendEmptyMessage(MSG_SWITCH_CAMERA_FIRST_FRAME_AVAILABLE);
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
            mHandler.sendEmptyMessage(SWITCH_CAMERA_START_ANIMATION);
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
        Message msg = mHandler.obtainMessage(UI_CAMERA_OPENED, parameters);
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

    private void keepMediaProviderInstance() {
        // We want to keep a reference to MediaProvider in camera's lifecycle.
        if (mMediaProviderClient == null) {
            mMediaProviderClient = mContentResolver
                    .acquireContentProviderClient(MediaStore.AUTHORITY);
        }
    }

    // Initialize the things that most important before preview displayed.
    private void initializeFirstTime() {
        // Runs only once per module instance. Later resumes go through initializeSecondTime().
        if (mFirstTimeInitialized) {
            return;
        }
        boolean recordLocation = RecordLocationPreference.get(
                mComboSharedPreferences, mContentResolver);
        mLocationManager.recordLocation(recordLocation);

        // keep a reference to MediaProvider.
        keepMediaProviderInstance();
        mPhotoUI.initializeFirstTime();
        MediaSaveService s = mCameraActivity.getMediaSaveService();
        if (s != null) {
            s.setListener(this);
        }
        mNamedImages = new NamedImages();
        mFirstTimeInitialized = true;
        addIdleHandler(); 
    }

    // Reinitialize the things that be closed or recycled.
    private void initializeSecondTime() {
        boolean recordLocation = RecordLocationPreference.get(
                mComboSharedPreferences, mContentResolver);
        mLocationManager.recordLocation(recordLocation);
        MediaSaveService s = mCameraActivity.getMediaSaveService();
        if (s != null) {
            s.setListener(this);
        }       
        // Replacing the queue drops any names still pending from before.
        mNamedImages = new NamedImages();
        ParametersSync mParameters = mCameraSettingController.getParametersInCache();
        mPhotoUI.initializeSecondTime(mParameters);
        // keep a reference to MediaProvider.        
        keepMediaProviderInstance();

    }

    @Override
    public void onSurfaceCreated(SurfaceHolder sh) {
        // Skipped while the startup thread is still running or no camera is open. Preview is only
        // set up here if it is currently stopped.
        if (mCameraDevice != null && mCameraStartUpThread == null) {

            mCameraDevice.setPreviewDisplayAsync(sh);
            // 0: preview stopped
            if (mCameraState == 0)
                setupPreview();
        } else {
            Utils.TangjrLog("onSurfaceCreated will return,not setupPreview,error!!!");
        }
    }
    
    /**
     * Add an IdleHandler to {@link MessageQueue}, Wait for a quiet time,
     * then do some things.
     */
    private void addIdleHandler() {
        MessageQueue queue = Looper.myQueue();
        queue.addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Storage.ensureOSXCompatible();
                // Returning false removes the handler after its first run, so the check happens
                // once per call.
                return false;
            }
        });
    }

    @Override
    @TargetApi(14)
    public void startFaceDetection() {
        Log.i("CAM_PhotoModule", "startFaceDetection");
        // 1: idle
        if (mCameraState != 1) {
            Log.w("CAM_PhotoModule", "startFaceDetection() mCameraState is not IDLE && return");
            return;
        }

        // CMCC_CTA builds never start face detection on camera 0.
        if (CameraUtil.mIsCMCC_CTA && CameraUtil.CameraId == 0) {
            Log.w("CAM_PhotoModule", "startFaceDetection() is mIsCMCC_CTA version && return");
            return;
        }


        if(ModeManager.getInstance().isVideoMode()){
            Log.w("CAM_PhotoModule", "startFaceDetection() in VideoMode and return");
            return;
        }

        if (!ApiHelper.HAS_FACE_DETECTION || mFaceDetectionStarted) {
            return;
        }

        ParametersSync mParameters = mCameraSettingController.getParametersInCache();
        if (mParameters == null || mParameters.getMaxNumDetectedFaces() <= 0) {
            return;
        }
        
        if (mCameraDevice != null) {
            Log.i("CAM_PhotoModule", "startFaceDetection run");
            // Set before starting detection so a repeated call returns early at the
            // mFaceDetectionStarted check.
            mFaceDetectionStarted = true;

            Camera.CameraInfo[] info = CameraHolder.instance().getCameraInfo();
            mPhotoUI.onStartFaceDetection(mDisplayOrientation,
                    (info[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT));

            mCameraDevice.setFaceDetectionListener(getFaceDetectionListener());
            mCameraDevice.startFaceDetection();

            // On MTK CPUs the JPEG rotation is pushed into the parameters here. Values outside 0
            // to 359 are not applied.
            if (AndroidCPUUtils.isMtkCPU()) {
                mJpegRotation = CameraUtil.getJpegRotation(mCameraId, mOrientation);
                Log.w("CAM_PhotoModule", "CameraDevice setRotation:" + mJpegRotation);

                if (mJpegRotation >= 0 && mJpegRotation < 360) {
                    mParameters.setRotation(mJpegRotation);
                    mCameraDevice.setParameters(mParameters);
                }    
            }
        }
    }

    @Override
    @TargetApi(14)
    public void stopFaceDetection() {
        Log.i("CAM_PhotoModule", "stopFaceDetection");

        if (!ApiHelper.HAS_FACE_DETECTION) {
            Log.d("CAM_PhotoModule", "!ApiHelper.HAS_FACE_DETECTION && return");
            return;
        }
        if (!mFaceDetectionStarted) {
            Log.d("CAM_PhotoModule", "! mFaceDetectionStarted && return");
            return;
        }

        ParametersSync mParameters = mCameraSettingController.getParametersInCache();
        if (mParameters.getMaxNumDetectedFaces() <= 0) {
            return;
        }
        
        if (mCameraDevice != null) {
            Log.i("CAM_PhotoModule", "stopFaceDetection run");
            mFaceDetectionStarted = false;
            mCameraDevice.setFaceDetectionListener(null);
            mCameraDevice.stopFaceDetection();
            mPhotoUI.clearFaces();
        }
        
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent m) {
        // Touch events are never consumed here.
        return false;
    }

    public void mediaSave(MediaSavePara para) {        
        // Empty or missing image data is ignored, so nothing is saved and no name is consumed from
        // the queue.
        if (para == null || para.data == null || para.data.length == 0) {
            Log.i("tmorgan10", "mediaSave\uff0c para = null!! or para.data = null!! or para.data.length == 0!!");
            return;
        }
        
        Utils.performInvestEn("mediaSave");

        if (mExif == null || mExif.getAllTags() == null) {            
            Log.e("CAM_PhotoModule", "EXIF or mExif.getAllTags() is null");

            mExif = new ExifInterface();
            final ExifTag modelTag = mExif.buildTag(ExifInterface.TAG_MODEL, android.os.Build.MODEL);
            final ExifTag makeTag = mExif.buildTag(ExifInterface.TAG_MAKE,android.os.Build.MANUFACTURER);
            mExif.setTag(modelTag);
            mExif.setTag(makeTag);
            mExif.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_ORIGINAL, mCaptureStartTime, TimeZone.getDefault());

            short orientation = ExifInterface.Orientation.TOP_LEFT;//normal condition
            // An orientation of -1 in para means none was given, so the current JPEG rotation is
            // used.
            int tmp = (para.orientation == -1) ? mJpegRotation : para.orientation;
            Log.e("CAM_PhotoModule", "kbg374, tmp:" + tmp);
            // Maps rotation degrees to EXIF orientation codes: 0 to 1, 90 to 6, 180 to 3, 270 to
            // 8. Any other value keeps code 1.
            switch (tmp) {
            case 0:
                orientation = ExifInterface.Orientation.TOP_LEFT;
                break;
            case 90:
                orientation = ExifInterface.Orientation.RIGHT_TOP;
                break;
            case 180:
                orientation = ExifInterface.Orientation.BOTTOM_LEFT;
                break;
            case 270:
                orientation = ExifInterface.Orientation.LEFT_BOTTOM;
                break;

            }
            final ExifTag orientationTag = mExif.buildTag(ExifInterface.TAG_ORIENTATION, Short.valueOf(orientation));
            mExif.setTag(orientationTag);

        } else {
            Log.e("CAM_PhotoModule", "EXIF is not null");

            // With an existing EXIF, only a zero orientation is written back (as code 1). Other
            // values leave the tag as it was.
            if (para.orientation == 0) {
                short orientation = ExifInterface.Orientation.TOP_LEFT;//normal condition
                final ExifTag orientationTag = mExif.buildTag(ExifInterface.TAG_ORIENTATION, Short.valueOf(orientation));
                mExif.setTag(orientationTag);
            }

        }


        int orientation;
        // A caller-supplied EXIF wins and its own orientation is kept. Otherwise the module EXIF
        // is attached to para. Either way para.exif and mExif are the same object afterwards, so
        // the dimension tags set below land in the EXIF that is saved.
        if (para.exif != null) {
            mExif = para.exif;
            orientation = para.orientation;
        } else {
            orientation = Exif.getOrientation(mExif);
            para.exif = mExif;
            // In panorama mode, when getCPUType() returns 3, the orientation passed on is forced
            // to 90 whatever the EXIF says.
            if (mModeManager != null
                    && mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA
                    && AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
                para.orientation = 90;
            } else {
                para.orientation = orientation;
            }
        }
        
        //get the picture width & height
        if (para.width <= 0 || para.height <= 0) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            Camera.Size size = null;
            if (mParameters != null) {
                size = mParameters.getPictureSize();
            }
            
            if (size != null) {
                // Example: a 4160x3120 picture size with orientation 0 and mJpegRotation 90 sums
                // to 90, which is not a multiple of 180, so the saved width becomes 3120 and the
                // height 4160.
                if ((orientation + mJpegRotation) % 180 == 0) {
                    para.width = size.width;
                    para.height = size.height;
                } else { // The two cases need to swap width and height:
                         // 1,orientation=0/180,mJpegRotation=90/270;
                         // 2,orientation=90/270,mJpegRotation=0/180
                    para.width = size.height;
                    para.height = size.width;
                }
            } else {
                Utils.TangjrPrintStackTraces("mediaSave, getPictureSize == null,error");
            }
        }
        final ExifTag widthTag = mExif.buildTag(ExifInterface.TAG_PIXEL_X_DIMENSION, Integer.valueOf(para.width));
        final ExifTag heightTag = mExif.buildTag(ExifInterface.TAG_PIXEL_Y_DIMENSION, Integer.valueOf(para.height));
        para.exif.setTag(widthTag);
        para.exif.setTag(heightTag);
        
        Log.i("tmorgan10", "mediaSave, type = " + para.type + ", width = " + para.width + ", height = " + para.height 
                + ", w*h = " + (para.width * para.height) + ", dataLength = " + para.data.length + ", orientation = " + para.orientation);
        //save
        MediaSavePara paraNew = handleMediaSaveProcess(para);
        handleMediaSaveFinish(paraNew);
        Utils.performInvestEx("mediaSave");
    }
    
    private MediaSavePara handleMediaSaveProcess(MediaSavePara para) {
        Log.i("tmorgan10", "handleSomething, handle!!");
        Utils.performInvestEn("MediaSave handle");
        Log.i("tmorgan10", "trim11 = " + para.trim11 + ", type = " + para.type + ", mirror = " + para.mirror);

        byte[] data2 = null;
        if (para.type == MediaSavePara.SavePicType.RGBA) {
            data2 = ConvertUtils.RGBA2JPEG(para.data, para.width, para.height);
        } else if (para.type == MediaSavePara.SavePicType.YUV) {
            if (para.trim11) {
                data2 = FileUtils.ClipYUV2Square(para.data, para.width, para.height, null);
            } else {
                data2 = ConvertUtils.YUV2JPEG(para.data, para.width, para.height);
            }
        } else if (para.type == MediaSavePara.SavePicType.JPG) {
            if (para.trim11) {
                data2 = FileUtils.ClipJpeg2Square(para.data, para.width, para.height, null);
            }
        }

        //get width and height again
        Log.i("tmorgan10", "mediaSave, width1111 = " + para.width + ", height = " + para.height);
        // No conversion happened (a JPG without trim11, or an unknown type), so the original bytes
        // are saved unchanged.
        if (data2 == null) {
            Log.i("tmorgan10", "mediaSave, data2 = para.data!!");
            data2 = para.data;
        } else {
            // Converted or square-clipped output can have different dimensions, so width and
            // height are re-read from the new JPEG header. If the header can't be parsed, the old
            // values stay.
            int size[] = ConvertUtils.getJPEGHeaderSize(data2);
            if (size != null) {
                para.width = size[0];
                para.height = size[1];
            }
            Log.i("tmorgan10", "mediaSave, data2 != null, get width,height again!!");
        }

        // Mirroring runs last so it works on the final JPEG with the updated dimensions.
        if (para.mirror) {
            para.data = CameraUtil.mirror(data2, para.width, para.height, para.orientationForMirror);
        } else {
            para.data = data2;
        }
        Log.i("tmorgan10", "mediaSave, width2222 = " + para.width + ", height = " + para.height);
        Utils.performInvestEx("MediaSave handle");
        return para;
    }
    
    /* use for addImage 
     * must use pick parameters, such as width, height, trim11, type
     */
    public void handleMediaSaveFinish(MediaSavePara resultPara) {
        //1. log
        Log.i("tmorgan10", "handleSuccess, result = " + (resultPara.data != null ? Integer.valueOf(resultPara.data.length) : null));
        Utils.performInvestLog("MediaSave handleSuccess");
    
        //2. get mTitle and mDate for save
        long date = -1;
        if (resultPara.time != -1) {
            date = resultPara.time;
        } else {
            date = mCaptureStartTime;
        }
        
        String title = null;
        // Titles normally come from the NamedImages queue in capture order. needCreateName, or no
        // queue yet, makes a fresh name from the date instead.
        if (mNamedImages == null || resultPara.needCreateName) {
            title = CameraUtil.createJpegName(date);
        } else {
            title = mNamedImages.getTitle();
        }
        
        //3. start add image, if mTitle is null, will not addImage
        if (title == null) {
            Log.e("CAM_PhotoModule", "Unbalanced name/data pair");
        } else {
            if (date == -1) {
                date = mCaptureStartTime;
            }
          //add heading
            if (mHeading >= 0 && resultPara.exif != null) {
                // heading direction has been updated by the sensor.
                ExifTag directionRefTag = resultPara.exif.buildTag(
                ExifInterface.TAG_GPS_IMG_DIRECTION_REF, "M");

                ExifTag directionTag = resultPara.exif.buildTag(
                        ExifInterface.TAG_GPS_IMG_DIRECTION,new Rational(mHeading, 1));

                resultPara.exif.setTag(directionRefTag);
                resultPara.exif.setTag(directionTag);
            }
            
            // With stereo callbacks on, the JPEG and its save parameters go to the stereo mode and
            // nothing is saved here. The watermark is only added on the direct save path.
            if (getStereoCameraMode().isStereoCallbackEnable()){
                getStereoCameraMode().setJpegData(resultPara.data);
                getStereoCameraMode().setMediaSavePara(resultPara, title,date);
            } else {
            	resultPara.data = addWaterMaker(resultPara);
                mCameraActivity.getMediaSaveService().addImage(
                        resultPara.data, title, date, resultPara.location,
                        resultPara.width, resultPara.height, resultPara.orientation, resultPara.exif,
                        getMediaSavedListener(), 
                        mContentResolver, mPhotoUI.getThumbnailViewWidth(), null);
            }
        }
    }

    private void onPictureTakenDelayedWork() {
        if (mPaused) {
            return;
        }

        Utils.performInvestEn("onPictureTakenDelayedWork");

        ModeFactory.MODE mode = mModeManager.getCurrentMode();
        // Input stays locked after the picture in the front camera modes. All other modes unlock
        // it here.
        if (mode != ModeFactory.MODE.FRONTBEAUTYCAMERA && mode != ModeFactory.MODE.FRONTCAMERA) {
            SCGInputFilter.unlockInput();
        }

        mCameraActivity.updateStorageSpaceAndHint();
        enableSceneChange();

        // Check if function changed during taken picture.
        FunctionUIFactory.FUNC psKeyFunc = mFunctionManager.getPSKeyStatus();
        FunctionUIFactory.FUNC type = mFunctionManager.getCurFunctionType();
        // If the PS key selected a different function while the capture was running, the switch is
        // applied now that the picture is done.
        if (type == FunctionUIFactory.FUNC.PFUNC || type == FunctionUIFactory.FUNC.SFUNC) {
            if (psKeyFunc != type) {
                Utils.TangjrLog("after onPictureTaken,will change function, func = " + psKeyFunc);
                PSChangeAfterOnPictureTaken(psKeyFunc);
            }
        }

        Utils.performInvestEx("onPictureTakenDelayedWork");
    }


    protected void setCameraState(int state) {
        Log.d("CAM_PhotoModule", "setCameraState--->" + state);

        mCameraState = state;
        switch (state) {
        case 0: // preview stopped
            hideTextureView();
            if (mPhotoUI != null) {
                mPhotoUI.enableGestures(false);
            }
            break;
        case 1: // idle
            if (mCameraActivity.isInCameraApp() && mPhotoUI != null) {
                mPhotoUI.enableGestures(true);
            }
            break;
        // In state 2, gestures stay enabled only while the focus manager reports its CF result as
        // usable.
        case 2:
            boolean isCFByAutoFocus = (mFocusManager == null) ? false
                    : mFocusManager.getIsCFResultUsable();
            if (isCFByAutoFocus) {
                if (mCameraActivity.isInCameraApp() && mPhotoUI != null) {
                    mPhotoUI.enableGestures(true);
                }
            } else {
                if (mPhotoUI != null)
                    mPhotoUI.enableGestures(false);
            }
            break;
        case 3:
        case 4:
            if (mPhotoUI != null) {
                mPhotoUI.enableGestures(false);
            }
            break;
        default:
            break;
        }
    }

    private void animateFlash() {
        if (ApiHelper.HAS_SURFACE_TEXTURE && !isImageCaptureIntent()) {
            mPhotoUI.enablePreviewThumb(true);
            // flash animation end
            mHandler.sendEmptyMessageDelayed(PREVIEW_THUMB_HIDE,CaptureAnimManager.getAnimationDuration());
        }
    }

    private boolean isNeedPlayShutterSound() {
        if (mSettingStatusReader.isShutterSoundOn()) {
            ModeFactory.MODE mode = mModeManager.getCurrentMode();
            // The modes listed here play no shutter sound from this check.
            if (mode != ModeFactory.MODE.NORMAL
                    && mode != ModeFactory.MODE.FRONTCAMERA
                    && mode != ModeFactory.MODE.FRONTBEAUTYCAMERA
                    && mode != ModeFactory.MODE.IMAGECAPTURE
                    && mode != ModeFactory.MODE.SPECIAL_EFFECTS
                    && mode != ModeFactory.MODE.HDR
                    && mode != ModeFactory.MODE.PANORAMA
                    && mode != ModeFactory.MODE.SUPERNIGHT) {
                // Smart mode plays the sound only when its inner mode is not NORMAL, PORTRAIT or
                // LANDSCAPE.
                if (mode == ModeFactory.MODE.SMART) {
                    SmartMode smartMode = (SmartMode) mModeManager
                            .getCurrentModeInstance();
                    ModeFactory.MODE innerMode = smartMode.getCurrentMode();
                    if (innerMode == ModeFactory.MODE.NORMAL || innerMode == ModeFactory.MODE.PORTRAIT
                            || innerMode == ModeFactory.MODE.LANDSCAPE) {
                        return false;
                    }
                }

                // Normal continuous shooting never plays the sound from here.
                if (!mModeManager.isNormalContinuous()) {
                    if (mode == null) {
                        Utils.TangjrLog("current mode is null ------------------------no need play shutter sound");
                    } else {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void setCaptureStartTime() {
        mCaptureStartTime = System.currentTimeMillis();
    }

    private void animateCapture(int displayRotation, boolean isZSD) {
        mCaptureAnimManager.setOrientation(displayRotation);
        mCaptureAnimManager.animateFlashAndSlide();
        mCaptureAnimManager.setIsZSD(isZSD);
        // Order matters: orientation, animation type and the ZSD flag are set before the animation
        // starts.
        mCaptureAnimManager.startAnimation(0, 0, 0, 0);
    }

    /**
     * Checks run in order and the first failure wins. Paused, preview-stopped and full-queue cases
     * unlock input. States 3 and 4 refuse without unlocking. A null device also triggers the
     * assert.
     */
    private boolean canCapture() {
        boolean canCapture = false;
        if (mPaused) {
            Utils.TangjrLog("can not capture,reason: mPaused = true");
            SCGInputFilter.unlockInput();
        } else if (mCameraDevice == null) {
            Utils.TangjrLog("can not capture,reason: mCameraDevice = null");
            SCGAssert.ThrowExceptionIfTure(mCameraDevice == null, "mCameraDevice == null");
        } else if (mCameraState == 3
                || mCameraState == 4) {
            Utils.TangjrLog("can not capture,reason: mCameraState =" + mCameraState);
        } else if (mCameraState == 0) {
            Utils.TangjrLog("can not capture,reason: mCameraState == PREVIEW_STOPPED");
            SCGInputFilter.unlockInput();
        } else if (mCameraActivity.getMediaSaveService().isQueueFull()) {
            Utils.TangjrLog("can not capture,reason: isQueueFull = true");
            SCGInputFilter.unlockInput();
        } else {
            canCapture = true;
        }
        
        return canCapture;
    }
    
    /**
     * True whenever no capture is marked as started.
     */
    public boolean isCaptureEnd() {
        return !mCaptureStarted;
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
                && AndroidCPUUtils.getCPUType() != AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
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
                    && AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_MTK);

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
            int w = mFullScreen ? ModeHandler.MSG_SUBTYPE_FULLSCREEN_START : ModeHandler.MSG_SUBTYPE_FULLSCREEN_STOP;
            Message newMsg = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, w, 0, Integer.valueOf(0));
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

	@Override
	public void onCaptureDone() {
		if (mPaused) {
			return;
		}

		if (isVideoCaptureIntent()) {
			ModeManager.getInstance().turnToVideoCaller(true);
		} else {
			byte[] data = mJpegImageData;
			// With no data, this returns without setting a result or finishing.
			if (data == null) {
				Log.e("CAM_PhotoModule", "JpegImageData is NULL !!");
				return;
			}

			if (mCropValue == null) {
				// First handle the no crop case -- just return the value.  If the
				// caller specifies a "save uri" then write the data to its
				// stream. Otherwise, pass back a scaled down version of the bitmap
				// directly in the extras.
				if (mSaveUri != null) {
					OutputStream outputStream = null;
					try {
						// GLOBAL_ORIENTATION is static, so this value is shared by all instances.
						// It is read from the EXIF data before writing to the caller's uri.
						GLOBAL_ORIENTATION = Exif.getOrientation(mJpegImageData);
						Utils.TangjrLog("GLOBAL_ORIENTATION = " + GLOBAL_ORIENTATION);

						outputStream = mContentResolver.openOutputStream(mSaveUri);
						if (outputStream != null) {
							Log.e("camdev", "third camera captureDone data = " + data.length + ",mSaveUri = " + mSaveUri);
							outputStream.write(data);
				            outputStream.close();
						}
						mCameraActivity.setResultEx(Activity.RESULT_OK);
						mCameraActivity.finish();
						Log.e("camdev", "exit third camera");
					} catch (IOException ex) {

						Log.i("CAM_PhotoModule", "onCaptureDone e = " + ex);
					} finally {
						CameraUtil.closeSilently(outputStream);
					}
				} else {
					ExifInterface exif = Exif.getExif(data);
					int orientation = Exif.getOrientation(exif);
					// The decoded bitmap is limited by 50 * 1024 = 51200. It is then rotated by
					// the EXIF orientation so the caller gets it upright.
					Bitmap bitmap = CameraUtil.makeBitmap(data, 50 * 1024);
					bitmap = CameraUtil.rotate(bitmap, orientation);
					mCameraActivity.setResultEx(Activity.RESULT_OK,
							new Intent("inline-data").putExtra("data", bitmap));
					mCameraActivity.finish();
				}
			} else {
				// Save the image to a temp file and prepare the crop extras
				FileOutputStream tempStream = null;
				try {
					File path = mCameraActivity.getFileStreamPath("crop-temp");
					// Any earlier crop-temp file is deleted before the new data is written.
					path.delete();
					tempStream = mCameraActivity.openFileOutput("crop-temp", Context.MODE_PRIVATE);
					tempStream.write(data);
					tempStream.close();
				} catch (FileNotFoundException e) {
					mCameraActivity.setResultEx(Activity.RESULT_CANCELED);
					mCameraActivity.finish();
					return;
				} catch (IOException e) {
					mCameraActivity.setResultEx(Activity.RESULT_CANCELED);
					mCameraActivity.finish();
					return;
				} finally {
					CameraUtil.closeSilently(tempStream);
				}

				Bundle newExtras = new Bundle();
				if (mCropValue.equals("circle")) {
					newExtras.putString("circleCrop", "true");
				}
				if (mSaveUri != null) {
					newExtras.putParcelable(MediaStore.EXTRA_OUTPUT, mSaveUri);
				}
			}
		}
	}


	public void transitionToVideoIntentRecordingUI() {
		mPhotoUI.transitionToVideoIntentRecordingUI();
	}

	@Override
	public void onShutterButtonFocus(boolean pressed) {

		Log.i("CAM_PhotoModule", "onShutterButtonFocus, pressed=" + pressed);
		mTriggerStateMonitor.recordEnterOnShutterButtonFocus();
		if (!pressed && mLongPressed) {
		}
		// When paused, collapseCameraControls is not called. A true result consumes the press.
		if (mPaused==true ||mPhotoUI.collapseCameraControls()) {
			// Each early return records the exit, keeping it paired with the entry recorded above.
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		} else if (mCameraState == 0 || mCameraState == 3){
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return ;
		}
		else if(mCameraSettingController.hideUISetting()){
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		}
		else if(mModeManager != null && mModeManager.isVideoRecording()){
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		}
		else if(pressed && !canTakePicture()){
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		}
		else if (mModeManager != null && mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA) {
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
			return;
		}
		else {
			if (pressed) {
				if(mFocusManager != null){
					mFocusManager.onShutterDown();
				}

			} else {
				if(mFocusManager != null){
					mFocusManager.onShutterUp();
				}
			}
			mTriggerStateMonitor.recordExitOnShutterButtonFocus();
		}
	}

	/**
	 * Starts video recording if none is running, otherwise stops it.
	 */
	private void onVideoShutterClick() {
		// This click stops recording if one is running, and starts it otherwise.
		boolean start = !ModeManager.getInstance().isVideoRecording();

		Log.v("CAM_PhotoModule", "onVideoShutterClick() on video record "
			+ (start ? "start" : "stop"));
		// The prepare flag is set to the new direction. Only the non-intent path clears it again
		// in this method.
		ModeManager.getInstance().setVideoPreapre(start);
		CameraSwitchTimeUtils.OnStartVideoClick();
		// Each start or stop resets the pause state.
		setIsVideoPaused(false);
		if (isVideoCaptureIntent())
		{
			if (start) {
				transitionToVideoIntentRecordingUI();
				mModeManager.handleVideoEvent(ModeManager.VideoClickAction.VIDEO_RECORD);
				mModeManager.setOrientation(mOrientation);
			} else {
				mModeManager.handleVideoEvent(ModeManager.VideoClickAction.VIDEO_STOP);
			}
		}
		else
		{
			transitionOnVideoUI(start);
			mPhotoUI.startVideoShutterAnimation(start);
			if (start) {
				ModeManager.getInstance().enterMode(ModeFactory.MODE.VIDEO, this);
			} else {
				ModeManager.getInstance().exitVideoMode();
				startFaceDetection();
			}
			// The mode switch has been issued, so the prepare flag is cleared.
			ModeManager.getInstance().setVideoPreapre(false);
		}

		Log.d("CAM_PhotoModule", "onVideoShutterClick done");
	}

	public void transitionOnVideoUI(boolean videoStart) {
		Log.d("CAM_PhotoModule", "transitionOnVideoUI enter");

		// No UI changes are made while paused.
		if (mPaused) {
			return;
		}

		if (videoStart) {

			FunctionUI functionUI = mFunctionManager.getCurFunctionUI();
			if (functionUI != null) {
				if (functionUI instanceof FrontCameraFunctionUI) {
					((FrontCameraFunctionUI) functionUI)
					.transitionOnFrontFunctionUI(true);
				}
			}

			stopFaceDetection();
			closeShortcutSetting();
			removeSquareMaskView();

			CaptureWayManager.getInstance().closeAllCaptureWay();
		} else {

			startFaceDetection();
			updateSquareMaskView();

		}

		Log.d("CAM_PhotoModule", "transitionOnVideoUI exit ");
	}

	public void restoreCaptureMode() {

		ModeManager.getInstance().exitVideoMode();
		if (!isVideoCaptureIntent()) {
			// If the start animation is still running and recording has not begun, the animation
			// is cancelled instead of played in reverse.
			if (isVideoPreparing()) {
				Log.d("CAM_PhotoModule", "restoreImageMode on VideoStartAnimation running");
				mPhotoUI.cancelVideoShutterAnim();
			} else {
				Log.d("CAM_PhotoModule",
						"restoreImageMode will simulate onVideoStop animation");
				mPhotoUI.startVideoShutterAnimation(false);
			}
			transitionOnVideoUI(false);
		}
		// On video-intent, if the activity is paused, clean the result UI.
		else if (mPaused) {
			mPhotoUI.cleanVideoIntentResultUI();
		}
		// On video-intent, re-enter video mode and switch back to the
		// capture UI unless the review UI is showing.
		else {
			ModeManager.getInstance().enterMode(ModeFactory.MODE.VIDEO, this);
			if (!isInReviewMode()) {
				mPhotoUI.transitionToVideoIntentCaptureUI();
			}
		}
	}

	private boolean isVideoPreparing() {
		boolean isPreparing = mPhotoUI.isVideoShutterAnimRunning()
				&& !ModeManager.getInstance().isVideoRecording();
		Log.d("CAM_PhotoModule", "isVideoModeStarting " + isPreparing);
		return isPreparing;
	}


	private void onCameraShutterClick() {
		Log.v("CAM_PhotoModule", "onCameraShutterClick()");

		Utils.TangjrLog("enter PhotoModule.onCameraShutterClick");
		Utils.performInvestLog("onCameraShutterClick");
		MediaObserveUtil.shouldSendBroadcast = false;
		CameraSwitchTimeUtils.startTakePic();

		mTriggerStateMonitor.recordEnterOnCameraShutterClick();

		// Panorama skips canCapture and collapseCameraControls. collapseCameraControls is
		// evaluated only when canCapture is true.
		if ((canCapture() && !mPhotoUI.collapseCameraControls()) || mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA) {
			// 50000000L is about 50 MB. Any value at or below it blocks the capture.
			if (mCameraActivity.getStorageSpace() <= 50000000L) {
				Log.i("CAM_PhotoModule", "Not enough space or storage not ready. remaining="
					+ mCameraActivity.getStorageSpace());

				// A tip is shown only for values above -1. Lower values still block the capture,
				// but silently.
				if (mCameraActivity.getStorageSpace() > -1L) {

					// Any earlier tip is destroyed first, so only one storage tip exists at a
					// time.
					if (mRotateTips != null) {
						mRotateTips.destroyTips();
						mRotateTips = null;
					}

					mRotateTips = new RotateTips(mCameraActivity,
							((ModeBaseController) this).getCameraRootView(), getOrientation(), true);

					String sMsg = mCameraActivity.getResources().getString(
							R.string.storage_is_full);
					mRotateTips.showTips(sMsg, 2000);

					// No picture will be taken here, so face detection is resumed.
					startFaceDetection();
				}
				SCGInputFilter.unlockInput();

				mTriggerStateMonitor.recordExitOnCameraShutterClick();

				Utils.TangjrLog("Not enough space or storage not ready,"
						+ "onCameraShutterClick will return,not snap------------------!");
				return;
			}
			Log.v("CAM_PhotoModule", "onShutterButtonClick: mCameraState=" + mCameraState);
			mPhotoUI.showOrHideWhiteView(true);
			// While focus will snap on finish, or in state 3, the click is only remembered in
			// mSnapshotOnIdle. Image-capture intents and panorama are never deferred.
			if ((mFocusManager.isFocusingSnapOnFinish() || mCameraState == 3)
					&& !isImageCaptureIntent()
					&& (mModeManager.getCurrentMode() != ModeFactory.MODE.PANORAMA)
			) {
				Log.i("CAM_PhotoModule",
						"onCameraShutterClick, mSnapshotOnIdle=true, return");
				mSnapshotOnIdle = true;

				Utils.TangjrLogEx("will cancel capture, CameraState=%d",
						mCameraState);
				SCGInputFilter.unlockInput();

				mTriggerStateMonitor.recordExitOnCameraShutterClick();
				return ;
			}

			Utils.performInvestEn("mCaptureWayManager.onShutterButtonClick()");
			// The capture way is asked first, then the mode manager; doSnap runs only if neither
			// consumes the click.
			if (mCaptureWayManager.onShutterButtonClick(false)) {

				Log.d("CAM_PhotoModule", "onCameraShutterClick return @ WayManager");

				Utils.TangjrLog("WayManager handle,onCameraShutterClick will"
						+ " return,not snap------------------!");

				Utils.performInvestEx("mCaptureWayManager.onShutterButtonClick()");
				return;
			} else {
				Utils.performInvestEx("mCaptureWayManager.onShutterButtonClick()");
			}

			Utils.performInvestEn("mModeManager.onShutterButtonClick()");
			if (mModeManager != null && mModeManager.onShutterButtonClick()) {

				Log.d("CAM_PhotoModule", "onCameraShutterClick return @ ModeManager");
				mTriggerStateMonitor.recordExitOnCameraShutterClick();
				SCGInputFilter.unlockInput();

				Utils.TangjrLog("mModeManager != null && "
						+ "mModeManager.onShutterButtonClick(),"
						+ "onCameraShutterClick will return,not snap------------------!");
				Utils.performInvestEx("mModeManager.onShutterButtonClick()");
				return;
			} else {
				Utils.performInvestEx("mModeManager.onShutterButtonClick()");
			}

			Utils.TangjrLog("will call mFocusManager.doSnap()");
			// This is cleared so a deferred request does not fire a second shot after this one.
			mSnapshotOnIdle = false;
			mFocusManager.doSnap();

			mTriggerStateMonitor.recordExitOnCameraShutterClick();
		} else {
			mTriggerStateMonitor.recordExitOnCameraShutterClick();
			Utils.TangjrLog("!canCapture() || "
					+ "mPhotoUI.collapseCameraControls(),"
					+ "onCameraShutterClick will return,not snap------------------!");
		}
	}

	@Override
	public void onShutterButtonClick(ShutterButton b) {
		Utils.TangjrLog("enter PhotoModule.onShutterButtonClick");
		switch (b.getId()) {
		case R.id.shutter_button:
			Utils.TangjrLog("case R.id.shutter_button");
			// A photo click during video start-up, before recording begins, is ignored. The memory
			// dump below still runs.
			if (ModeManager.getInstance().isVideoMode() && !ModeManager.getInstance().isVideoRecording()) {
				Log.w("CAM_PhotoModule", "Don't take picture on video bootup!");
			} else {
				onCameraShutterClick();
			}
			// Developer option: dump memory state on each shutter click
			if (mModeManager.getBaseController().getDefaultPreferences()
					.getBoolean("developer_setting_mem_analysis_log_key", false)) {
				StatusLog.getInstance().writeEvent("onShutterButtonClick");
				StatusLog.getInstance().dumpNativeHeap();
				StatusLog.getInstance().dumpHprof();
			}
			break;
		case R.id.shutter_button_video:
			Utils.TangjrLog("case R.id.shutter_button_video");
			// While a timer runs, the click is dropped without unlocking input.
			if (CaptureWayManager.getInstance().isTimering()) {
				return;
			}
			// Starting is refused here, but stopping a running recording is still allowed.
			if (mIsEnteringWatchingBackPage && !ModeManager.getInstance().isVideoRecording()) {
				SCGInputFilter.unlockInput();
				Log.d("CAM_PhotoModule", "Can't start video recording on special status");
				return;
			}

			// The video button is disabled before toggling. MSG_ENABLE_SHUTTER_BUTTON is posted 500 ms later.
			mPhotoUI.updateShutterButtonEnbled(false);
			mHandler.sendEmptyMessageDelayed(MSG_ENABLE_SHUTTER_BUTTON, 500L);
			onVideoShutterClick();
			break;

		case R.id.shutter_button_video_pause:
			Utils.TangjrLog("case R.id.shutter_button_video_pause");
			if (mModeManager.isVideoRecording()) {
				// The flag is flipped first. The icon and the event then both follow the new
				// value.
				setIsVideoPaused(!mIsVideoPaused);
				mPhotoUI.setVideoPauseBtnDrawable(isVideoPaused());
				if (isVideoPaused()) {
					mModeManager.handleVideoEvent(ModeManager.VideoClickAction.VIDOE_PAUSE);
				} else {
					mModeManager.handleVideoEvent(ModeManager.VideoClickAction.VIDEO_RESUME);
				}
			} else {
				// it should not come, because pause button should not show.
				Log.w("CAM_PhotoModule",
						"Should not show video paus button if not video recording!");
			}
			break;
		default:
			break;

		}
	}




	@Override
	public void installIntentFilter() {
	}

	@Override
	public boolean updateStorageHintOnResume() {
		// The storage hint on resume follows the first-time-initialized flag.
		return mFirstTimeInitialized;
	}

	@Override
	public void updateCameraAppView() {
	}

	@Override
	public void onResumeBeforeSuper() {
		onResumeBeforeSuper_StartUp();
	}
	public void setIsFirstTimeInitialized(boolean asFirst)
	{
		mFirstTimeInitialized = asFirst;
	}
	public void setIsFirstOpenCamera(boolean asFirst)
	{
		mIsFirstOpenCamera = asFirst;
	}

	@Override
	public void onResumeAfterSuper() {
	}

	void waitCameraStartUpThread(){
		if(mCameraStartUpThread != null){
			mCameraStartUpThread.cancel();
			int nCount = 0;
			// The prerequisite lock is opened before polling and closed again afterwards. The loop
			// ends only when mCameraStartUpThread is cleared elsewhere, or after 300 polls of 10
			// ms.
			getPreviewPrerequisiteLock().open();
			// Wait up to about 3 seconds for the start-up thread to finish.
			do {
				try {
					Thread.sleep(10);
				} catch (Exception ex) {
				}

				nCount++;
				if (nCount > 300) {
					Utils.TangjrLog("waitCameraStartUpThread time out --------------------!!!!!!!!!!!!!!!!");
					break;
				}

				Utils.TangjrLog("waitCameraStartUpThread count = " + nCount);

			} while (mCameraStartUpThread != null);
			// This is cleared even after a timeout, so later pauses skip the wait.
			mCameraStartUpThread = null;
			getPreviewPrerequisiteLock().close();
			setCameraState(1);
		}
		Utils.TangjrLog("waitCameraStartUpThread finished,will return");
	}


	public void closeCameraWhenOnPause(){
		// Auto focus is cancelled only with an open device outside state 0. Preview stop and close
		// always follow.
		if (mCameraDevice != null && mCameraState != 0) {
			mCameraDevice.cancelAutoFocus();
		}
		stopPreview();
		closeCamera();
	}

	@Override
	public void onPauseBeforeSuper() {
		Utils.performInvestEn("onPauseBeforeSuper");

		// The start-up thread is waited on before mPaused is set and the camera is closed, so
		// these run against a settled state.
		waitCameraStartUpThread();
		mPaused = true;
		mIsFirstOpenCamera = false;
		//if has video recording on going, will not stopPreview
		if (!ModeManager.getInstance().isVideoRecording()) {
			closeCameraWhenOnPause();
		}

		Utils.TangjrLog("PhotoModule enter onPauseBeforeSuper");
		TimeOutProtect.getInstance().cancelTimer();
		enableScreenShow(true);

		unlockBackKey();
		disableSceneChange();

		// getDefaultSensor returns null for a sensor the device lacks, so each sensor is
		// unregistered separately.
		if (mSensorManager != null) {

			Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometerSensor != null) {
				mSensorManager.unregisterListener(this, accelerometerSensor);
			}
			Sensor magneticfieldSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (magneticfieldSensor != null) {
				mSensorManager.unregisterListener(this, magneticfieldSensor);
			}
		}

		if (mCameraSound != null) {
			// Nulling after release keeps a later pause from releasing the sound twice.
			mCameraSound.release();
			mCameraSound = null;
		}

		if (mPreviewCallbackMgr != null) {
			mPreviewCallbackMgr.stop();

		}

		if (mFaceManager != null) {
			mFaceManager.stop();
		}

		if (mFunctionManager != null) {
			mFunctionManager.onBackPressed();
		}

		if (mFocusManager != null) {
			mFocusManager.onPause();
		}

		SCGInputFilter.onPause();

		if (RotateTips.getInstance() != null) {
			RotateTips.getInstance().destroyTips();
		}

		if (mModeSelectManager != null) {
			mModeSelectManager.hide();
		}

		Utils.performInvestEx("onPauseBeforeSuper");
	}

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
            Message msg = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_SHUTTER_RESTORE, 0, null);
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
        mHandler.removeMessages(SETUP_PREVIEW);
        mHandler.removeMessages(FIRST_TIME_INIT);
        mHandler.removeMessages(CHECK_DISPLAY_ROTATION);
        mHandler.removeMessages(SWITCH_CAMERA);
        mHandler.removeMessages(SWITCH_CAMERA_START_ANIMATION);
        mHandler.removeMessages(INIT);
        mHandler.removeMessages(INITIALIZE_DONE);
        mHandler.removeMessages(CANNOT_CONNECT_CAMERA);
        mHandler.removeMessages(CAMERA_DISABLED);
        mHandler.removeMessages(FIRST_FRAME_AVAILABLE);
        mHandler.removeMessages(MSG_SWITCH_CAMERA_FIRST_FRAME_AVAILABLE);
        mHandler.removeMessages(MSG_THUMBNAIL_READY);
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


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        mOnKeyDown=true;
        Log.i("CAM_PhotoModule", "onKeyDown, keyCode=" + keyCode + ",mFirstTimeInitialized=" + mFirstTimeInitialized);
        // Key codes 764 and 765 are the device's 'pmode' / 'smode' keys.
        if (ModeManager.getInstance().isVideoMode() && keyCode != 764
                && keyCode != 765) {
            // In Video mode: except for the 'pmode/smode' keys,
            // do not take over onKeyDown handling
            Log.w("CAM_PhotoModule", "Don't take override onKeyDown handling on VIDEO mode!");
            return false;
        } else {
            // In Photo mode: if album is opened, do not handle camera key.
            if (Constant.inAlbumTag) {
                return false;
            }

            // mFunctionManager must be set before keys arrive. The current function UI sees every
            // key that gets past the video and album checks, including keys the switch below then
            // returns false for.
            FunctionUI functionUI = mFunctionManager.getCurFunctionUI();
            if (functionUI != null) {
                functionUI.onKeyDown(keyCode, event);
            }
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // A repeat count of 0 fires the shutter once per press while the key is held. When
                // lockInput returns false, the press is dropped.
                if (mFirstTimeInitialized && event.getRepeatCount() == 0) {
                    if (SCGInputFilter.lockInput("onKeyDown: key code Camera")) {
                        onShutterButtonClick(mCameraActivity.getShutterButton());
                    } else {
                        Log.d("CAM_PhotoModule",
                                "onKeyDonw: key code camera can not captuer: input is locked & do nothing");
                    }
                }
                // Consumed even when uninitialized or repeating, so the key never falls through.
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (mPaused) {
                    Log.e("CAM_PhotoModule", "KEYCODE_VOLUME_UP: mPaused return");
                    return true;
                }

                // Front camera modes: the volume key works as shutter.
                if (mCameraActivity.isInCameraApp() && mFirstTimeInitialized
                        && (mModeManager.getCurrentMode() == ModeFactory.MODE
                                .FRONTBEAUTYCAMERA || mModeManager.getCurrentMode() ==
                                ModeFactory.MODE.FRONTCAMERA))
                {

                    if (event.getRepeatCount() == 0) {
                        mCameraActivity.getShutterButton().performClick();
                    }
                    return true;
                }

                //Back camera
                String action = getVolumeKeyAction();
                // "autopro" switches between the "auto" and "pro" functions on key up
                if (0 == mCameraId  && !isInCONTINUOUS
                        && "autopro".equals(action)) {
                    return true;
                }
                // For the "volume" action or in panorama, return false so the key keeps its
                // default volume behaviour.
                if (!"volume".equals(action)
                        && getModeManager().getCurrentMode() != ModeFactory.MODE.PANORAMA) {
                    boolean isUsed = true;
                    if (isUsed)
                    {
                        if ("focus".equals(action) && mCameraActivity.isInCameraApp()) {
                            // Hand over volume up/down keys to Zoom
                            ZoomBarCanver.getInstance().updateZoomByKeyVolume(true);
                            return true;
                        }
                        if ("shutter".equals(action)) {
                            // The shutter fires only in normal window status with input unlocked.
                            // Both blocked cases still consume the key.
                            if (mWindowStatus != ModeBaseController.WindowStatus.STATUS_NORMAL) {
                                return true;
                            }
                            if (SCGInputFilter.isInputLocked()) {
                                return true;
                            }
                            if (mCameraActivity.isInCameraApp()
                                    && mFirstTimeInitialized) {
                                if (event.getRepeatCount() == 0)
                                {
                                    mCameraActivity.getShutterButton().performClick();
                                }
                                return true;
                            }
                            // Outside the camera app or before first initialization, the key is
                            // not consumed.
                            return false;
                        }
                    }
                    return false;
                }
                return false;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (mPaused) {
                    Log.e("CAM_PhotoModule", "KEYCODE_VOLUME_DOWN mPaused return");
                    return true;
                }

                // Front camera modes: the volume key works as shutter.
                if (mCameraActivity.isInCameraApp() && mFirstTimeInitialized
                        && (mModeManager.getCurrentMode() == ModeFactory.MODE
                                .FRONTBEAUTYCAMERA || mModeManager.getCurrentMode() ==
                                ModeFactory.MODE.FRONTCAMERA))
                {

                    if (event.getRepeatCount() == 0) {
                        mCameraActivity.getShutterButton().performClick();
                    }
                    Utils.TangjrLog("onKeyDown snap return at second");
                    return true;
                }

                //Back camera
                String action = getVolumeKeyAction();
                Utils.TangjrLog("key action= " + action);
                if (0 == mCameraId  && !isInCONTINUOUS
                        && "autopro".equals(action)) {
                    Utils.TangjrLog("onKeyDown snap return: autopro");
                    return true;
                }
                if (!"volume".equals(action)
                        && getModeManager().getCurrentMode() != ModeFactory.MODE.PANORAMA) {
                    boolean isUSED = true;
                    if (isUSED)
                    {
                        if ("focus".equals(action) && mCameraActivity.isInCameraApp()) {
                            // Hand over volume up/down keys to Zoom
                            ZoomBarCanver.getInstance().updateZoomByKeyVolume(false);
                            Utils.TangjrLog("onKeyDown snap return: action=focus");
                            return true;
                        }
                        if ("shutter".equals(action)) {
                            // Unlike volume up, the app and initialization check comes before the
                            // window and lock checks. So here a non-normal window outside the
                            // camera app returns false, not true.
                            if (mCameraActivity.isInCameraApp()
                                    && mFirstTimeInitialized) {
                                if (mWindowStatus != ModeBaseController.WindowStatus.STATUS_NORMAL) {
                                    Utils.TangjrLog("onKeyDown snap return : STATUS_NORMAL");
                                    return true;
                                }
                                if (SCGInputFilter.isInputLocked()) {
                                    return true;
                                }
                                if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC) {}
                                if (event.getRepeatCount() == 0)
                                {
                                    Utils.TangjrLog("onKeyDown snap will start");
                                    mCameraActivity.getShutterButton().performClick();
                                } else {
                                    Utils.TangjrLog("onKeyDown snap return: repeatcount != 0");
                                }
                                return true;
                            }
                            return false;
                        }
                    }
                    return false;
                }
                Utils.TangjrLog("onKeyDown snap return : volume or panorama");
                return false;
            }
            case KeyEvent.KEYCODE_CAMERA:
                if (mPaused) {
                    Log.d("CAM_PhotoModule", "KEYCODE_CAMERA camera activity is paused");
                }
                // While paused, the camera key is consumed but does not fire.
                if (mFirstTimeInitialized && event.getRepeatCount() == 0 && !mPaused) {
                    Log.d("CAM_PhotoModule", "onKeyDonw: key code camera ");
                    mCameraActivity.getShutterButton().performClick();
                }
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                if (mPaused) {
                    Log.d("CAM_PhotoModule", "KEYCODE_FOCUS camera activity is paused");
                }
                // Focus target priority: a detected face, then a pending touch point, then the
                // screen center when no focus area exists. If focus areas exist, with no face and
                // no pending touch, nothing is focused, but the key is still consumed.
                if (mFocusManager != null && !mPaused) {
                    ParametersSync mParameters = mCameraSettingController.getParametersInCache();
                    Camera.Size mSize = mParameters.getPreviewSize();

                    if (mPhotoUI != null && mPhotoUI.hasFaces()) {
                        FaceView fv = mPhotoUI.getFaceView();
                        Log.d("CAM_PhotoModule", "onKeyDown: has fv = " + fv);
                        // A face X of 0 is treated as no usable face position.
                        if (fv != null && fv.getFaceScreenX() > 0) {
                            mFocusManager.onSingleTapUp(fv.getFaceScreenX(),
                                    fv.getFaceScreenY(), false, true, true, false, true);
                            // The face took priority, so any pending touch point is discarded.
                            mTouchScreenX = 0;
                        }
                    } else if (mFocusManager.getFocusAreas() != null
                            && mTouchScreenX > 0) {
                        Log.d("CAM_PhotoModule", "onKeyDown: has mTouchScreenX = ");
                        mFocusManager.onSingleTapUp(mTouchScreenX,
                                mTouchScreenY, false, true, true, false, true);
                        mTouchScreenX = 0;
                    } else if (mFocusManager.getFocusAreas() == null) {
                        // No focus area yet: focus on the screen center
                        Log.d("CAM_PhotoModule", "mPreviewHeight = " + mPreviewHeight + "  mSize.width="
                                + mSize.width);
                        // getDimension returns pixels as a float; the cast truncates. Example:
                        // screen height 1920 and margin 100 give Y = 860 for a 4:3 preview and Y =
                        // 960 otherwise.
                        int mDefaultY = (int) mCameraActivity.getResources().
                                                    getDimension(R.dimen.camera_shuipinyi4v3_margin_top);
                        // is4v3 takes a "WxH" string built from the preview size, e.g.
                        // "1440x1080".
                        if (PreviewSizeFacade.is4v3(mSize.width + "x" + mSize.height)) {
                            mDefaultY = (CameraUtil.mScreenHeight / 2) - mDefaultY;
                        } else {
                            mDefaultY = CameraUtil.mScreenHeight / 2;
                        }
                        mFocusManager.onSingleTapUp(CameraUtil.mScreenWidth / 2,
                                                    mDefaultY, false, true, true, false, true);
                        mTouchScreenX = 0;
                    }
                } else {
                    Log.d("CAM_PhotoModule", "onKeyDown: KEYCODE_SHUTTER_HALF_PRESS: mFocusManager is NULL");
                }
                return true;
            // The pmode/smode keys are consumed on key down; their action runs on key up.
            case 764:
                return true;
            case 765:
                return true;
            default:
                return false;
            }
        }
    }

    /**
     * Returns the saved volume-key action, defaulting to the resource value. An image capture
     * intent always gets the resource default, whatever is saved. Callers compare it with
     * "autopro", "volume", "focus" and "shutter".
     */
    private String getVolumeKeyAction() {
        String defaultForPreference =  mCameraActivity.getString(R.string.camera_setting_voice_key_default);
        String action = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_voice_key_key",defaultForPreference);
        // An image capture intent always uses the default action
        if(!isImageCaptureIntent()){
            if (CameraUtil.isSupportPMode()) {}
            defaultForPreference = action;
        }
        return defaultForPreference;
    }

    /**
     * Mirrors onKeyDown. In video mode only pmode/smode and the camera key are handled here;
     * everything else returns false.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        mOnKeyDown=false;
        Log.i("CAM_PhotoModule", "onKeyUp, keyCode=" + keyCode + ",mFirstTimeInitialized=" + mFirstTimeInitialized);
        if (ModeManager.getInstance().isVideoMode() && keyCode != 764
                && keyCode != 765
                && keyCode != KeyEvent.KEYCODE_CAMERA)
        {
            // In Video mode: except for the camera key and the 'pmode/smode' keys,
            // do NOT take over onKeyUp handling
            Log.w("CAM_PhotoModule", "Don't take override onKeyUp handling on VIDEO mode!");
            return false;
        } else {
            switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                String action = getVolumeKeyAction();
                Log.i("CAM_PhotoModule", "onKeyUp, action=" + action);
                // "autopro": volume up selects SFUNC, volume down selects PFUNC
                if (0 == mCameraId && !isInCONTINUOUS
                        && "autopro".equals(action)) {
                    Log.i("CAM_PhotoModule", "onKeyUp, onClickVolumeChangeFunction");
                    // The function status is stored and the settings UI hidden before the function
                    // is switched.
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        mFunctionManager.setPSKeyStatus(FunctionUIFactory.FUNC.SFUNC);
                        mSettingUI.hideCameraSettingUI();
                        onClickPSChangeFunction(FunctionUIFactory.FUNC.SFUNC);
                    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        mFunctionManager.setPSKeyStatus(FunctionUIFactory.FUNC.PFUNC);
                        mSettingUI.hideCameraSettingUI();
                        onClickPSChangeFunction(FunctionUIFactory.FUNC.PFUNC);
                    }
                    //volume event has used,so will return true
                    return true;
                } else if(mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.FRONT_CAMERA){
                    return true;
                } else if ("volume".equals(action)) {
                    Log.i("CAM_PhotoModule", "volume equals(action),return false;");
                    return false;
                }


                boolean isUsed = false;

                if (isUsed) {
                    if ("focus".equals(action)) {
                        Log.i("CAM_PhotoModule", "focus return true;");
                        return true;
                    } else if ("shutter".equals(action)) {
                        if (mWindowStatus != ModeBaseController.WindowStatus.STATUS_NORMAL) {
                            return true;
                        }
                        if (SCGInputFilter.isInputLocked()) {
                            return true;
                        }
                        if (mCameraActivity.isInCameraApp()
                                && mFirstTimeInitialized) {
                            onCameraShutterClick();
                            return true;
                        } else {
                            Log.i("CAM_PhotoModule", "shutter return false;");
                            return false;
                        }
                    }
                }
                Log.i("CAM_PhotoModule", "isUsed default return false;");
                // Inside the camera app and outside panorama, key up is consumed whatever the
                // action.
                if(mCameraActivity.isInCameraApp() && mModeManager.getCurrentMode() != ModeFactory.MODE.PANORAMA)
                {
                  return true;
                }else {
                    Log.i("CAM_PhotoModule", "key return false;");
                    return false;
                }
            }
            // Capture happens on key down; key up is only consumed.
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                // Ends the focus started by the KEYCODE_FOCUS key down.
                if (mFocusManager != null && !mPaused) {
                    mFocusManager.onFocusKeyUp();
                } else {
                    Log.d("CAM_PhotoModule", "onKeyUp: keycode-focus: mFocusmanager is NULL");
                }
                return true;
            // Handle 'pmode/smode' key event.
            case 764: {
                mFunctionManager.setPSKeyStatus(FunctionUIFactory.FUNC.PFUNC);
                    Utils.TangjrLog("key=p");
                FunctionUIFactory.FUNC func = mFunctionManager.getPSKeyStatus();
                    Utils.TangjrLog("func = " + func);
                if (mSettingUI!=null)
                {
                    mSettingUI.hideCameraSettingUI();
                }
                onClickPSChangeFunction(FunctionUIFactory.FUNC.PFUNC);
                return true;
            }
            case 765: {
                mFunctionManager.setPSKeyStatus(FunctionUIFactory.FUNC.SFUNC);
                    Utils.TangjrLog("key=s");
                FunctionUIFactory.FUNC func = mFunctionManager.getPSKeyStatus();
                    Utils.TangjrLog("func = " + func);
                if (mSettingUI!=null)
                {
                    mSettingUI.hideCameraSettingUI();
                }
                onClickPSChangeFunction(FunctionUIFactory.FUNC.SFUNC);
                return true;
            }
            default:
                break;
            }
        }
        return false;
    }

    /**
     * Listeners and callbacks are detached and the focus manager is stopped before the device is
     * released, so none of them see a released device. When mCameraDevice is already null, the
     * call only logs.
     */
    @TargetApi(14)
    public void closeCamera() {
        Utils.performInvestEn("closeCamera");
        if (mCameraDevice != null)
        {
            Utils.TangjrLog("close camera");
            mCameraDevice.setZoomChangeListener(null);
            if (ApiHelper.HAS_FACE_DETECTION) {
                mCameraDevice.setFaceDetectionListener(null);
            }
            mCameraDevice.setErrorCallback(null);
            mCameraDevice.setPreviewTextureAsync(null);
            mCameraDevice.setPreviewCallback(null);
            mCameraDevice.setPreviewCallbackWithBuffer(null);
            if (mFocusManager != null) {
                mFocusManager.onCameraStopped();
            }
            Utils.TangjrLog("will release camera in closeCamera");
            CameraHolder.instance().release();

            // Face detection and capture flags are reset along with the device, so the next open
            // starts from a clear state.
            mFaceDetectionStarted = false;
            mCaptureStarted = false;
            mCameraDevice = null;
            Utils.TangjrPrintStackTraces("set mCameraDevice = null in PhotoModule, warning !!!");
            // Dropped with the device. getStereoCameraMode rebuilds it for the next proxy.
            mStereoCameraMode = null;
            setCameraState(0);
        } else {
            Utils.TangjrLog("no need close camera, mCameraDevice is null");
        }
        Utils.performInvestEx("closeCamera");
    }

    /**
     * mDisplayOrientation follows the current display rotation, while mCameraDisplayOrientation is
     * always computed for rotation 0. Each manager is updated only if it exists.
     */
    private void setDisplayOrientation() {
        mDisplayRotation = CameraUtil.getDisplayRotation(mCameraActivity);
        mDisplayOrientation = CameraUtil.getDisplayOrientation( mDisplayRotation, mCameraId);
        mCameraDisplayOrientation = CameraUtil.getDisplayOrientation(0, mCameraId);

        if (mPhotoUI != null) {
            mPhotoUI.setDisplayOrientation(mDisplayOrientation);
        }
        if (mFocusManager != null) {
            mFocusManager.setDisplayOrientation(mDisplayOrientation);
        }
        if (mFaceManager != null) {
            mFaceManager.setDisplayOrientation(mDisplayOrientation);
        }
    }

    /**
     * With no surface texture, the state is still set and preview is not started. Face detection
     * starts before startPreview: always for front camera id 1, and otherwise only when a focus
     * manager exists outside "ProFocusGroup".
     */
    private void setupPreview() {
        if(!isSurfaceTextureAvailable())
        {
            setCameraState(1);
            Utils.TangjrLog("surface texture is not available ,setupPreview will return");
            return;
        }
        Utils.TangjrLog("enter PhotoModule setupPreview");
        Utils.TangjrPrintStackTraces();
        Utils.performInvestEn("setupPreview");
        try
        {
            setCameraState(1);
            if (1 == mCameraId)
            {
                // Face detection should be always available in front camera
                startFaceDetection();
            }

            // Skip face detection for the pro focus group
            else if (null != mFocusManager && !"ProFocusGroup".equals(mFocusManager.getFocusGroupName()))
            {
                startFaceDetection();
            }
            startPreview();
            Utils.TangjrLog("call setupPreview end");
        }
        catch (Exception e)
        {
            Utils.TangjrLogEx("setupPreview error: ", e.getLocalizedMessage());
            e.printStackTrace();
        }
        finally
        {
            Utils.performInvestEx("setupPreview");
        }
    }

    /**
     * Rebuilt when the cached instance belongs to a different proxy, e.g. after restartCamera
     * opens a new device. The persist callback is set on each new instance.
     */
    public StereoCameraMode getStereoCameraMode(){

        if ((mStereoCameraMode==null) ||(mStereoCameraMode.getCameraProxy()!=mCameraDevice))
        {
            mStereoCameraMode = new StereoCameraMode(mCameraDevice);
            mStereoCameraMode.setStereoDataPersistCallback(this);
        }
        return mStereoCameraMode;
    }


    /**
     * Preview is stopped before setup, so face detection and state are redone on a fresh preview.
     */
    public void restartPreview() {

        Utils.TangjrLog("will call restartPreview");
        stopPreview();
        setupPreview();
    }

    /**
     * Unlike setupPreview, this skips face detection and sets the state after startPreview, not
     * before.
     */
    private void setupPreviewForContinuousShoot() {

        Utils.TangjrLog("will call setupPreviewForContinuousShoot");
        startPreview();
        setCameraState(1);
    }

    protected void doStartPreview(){
        // Posted with zero delay, so it runs after work already queued on the mode handler, not
        // inline.
        Message msg = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_START_PREVIEW, 0, null);
        getModeHandler().sendMessageDelayed(msg, 0L);
    }

    protected void doStopPreview()
    {
        Message msg = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_STOP_PREVIEW, 0, null);
        getModeHandler().sendMessageDelayed(msg, 0L);
    }

    /**
     * Closes the current device, clears controls and faces, and drops pending focus messages
     * before reopening mCameraId.
     */
    public void restartCamera()
    {
        closeCamera();

        mPhotoUI.collapseCameraControls();
        mPhotoUI.clearFaces();
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        }
        // Local preferences are switched to this camera id before opening, so capabilities and
        // settings read this camera's values.
        mComboSharedPreferences.setLocalId(mCameraActivity, mCameraId);

        SettingUtils.upgradeLocalPreferences(mComboSharedPreferences.getLocal());
        ParametersSync mParameters;
            try {
            // reset exposure compensation count before opening the camera again.
            resetExposureCompensation();
                mCameraDevice = CameraUtil.openCamera(mCameraActivity, mCameraId);
                mParameters = mCameraDevice.getParameters();
            } catch (CameraHardwareException e) {
                CameraUtil.showErrorAndFinish(mCameraActivity,
                        R.string.cannot_connect_camera, true);
                return;
            } catch (CameraDisabledException e) {
                CameraUtil.showErrorAndFinish(mCameraActivity,
                        R.string.camera_disabled, true);
                return;
            }
            initializeCapabilities(mParameters);
        Camera.CameraInfo info =
                CameraHolder.instance().getCameraInfo()[mCameraId];
        // A front-facing camera needs mirrored focus coordinates.
        boolean mirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (mFocusManager!=null)
            {
                mFocusManager.setMirror(mirror);
                mFocusManager.handOverParameters(mParameters);
            }



        // ZSD status is initialized before preview setup; the new-camera hooks and flash sync use
        // the same parameters read right after opening.
        initZSDStatus();
        setupPreview();
        onOpenNewCamera(mParameters);
        syncFlashStatus(mParameters);
        // set the last captureway after openCamera completed.
        if (!isImageCaptureIntent())
        {
            mCaptureWayManager.onSharedPreferenceChanged(
                    mCameraSettingController.getDefaultPreferences()
                    , "camera_setting_takepicture_type_key");
        }
    }

    private void setCameraPreviewTexture() {
        if (null == mCameraActivity) {
            Log.w("CAM_PhotoModule", "mCameraActivity is NULL!!!");
            return;
        }
        Utils.performInvestEn("setCameraPreviewTexture");

        if (mSurfaceTexture == null) {
            Utils.TangjrLog("setCameraPreviewTexture error, reason: getSurfaceTexture=null");
            return;
        }

        waitDevice();
        mCameraDevice.setDisplayOrientation(mCameraDisplayOrientation);
        // The field is read once into a local, so the texture passed on is the one that was
        // null-checked.
        SurfaceTexture surfaceTexture = mSurfaceTexture;
        if (surfaceTexture != null) {
            waitDevice();
            mCameraDevice.setPreviewTextureAsync(surfaceTexture);
        }

        Utils.performInvestEx("setCameraPreviewTexture");
    }

    // Polls until the camera device is available, giving up after about one second.
    private void waitDevice() {
        int nCount = 0;
        while ((mCameraDevice == null)) {
            try {
                // An interrupted sleep is swallowed and still counts as one pass, so an interrupt
                // shortens the wait without ending it.
                Thread.sleep(20);
            } catch (Exception e) {
            }
            nCount++;
            // 20 * 2 + 10 is 50, so the loop gives up on the 51st 20 ms sleep, about 1020 ms in
            // all. It can return with mCameraDevice still null.
            if (nCount > 20 * 2 + 10) {
                Utils.TangjrLog("waitDevice time out --------------------!!!!!!!!!!!!!!!!");
                break;
            }
            Utils.TangjrLog("waitDevice count = " + nCount);
        }
    }

    public boolean startPreview() {
        if (mCameraDevice == null) {
            Utils.TangjrLog("mCameraDevice is null, start preview will return");
            return false;
        }
        // mCameraDevice is volatile and can be cleared on another thread after the null check
        // above. A NullPointerException here is treated as "no device" and returns false.
        try {
            mCameraDevice.setErrorCallback(mErrorCallback);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        Utils.performInvestEn("startPreview");

        boolean OpenStereo = StereoCameraMode.isStereoCameraOpen();
        // With the stereo camera open, the running preview is stopped before refocus parameters
        // are applied. Otherwise the texture view's vertical scale is reset to 1.
        if (OpenStereo) {
            mCameraDevice.stopPreview();
        } else {
            mTextureView.setScaleY(1f);
        }

        StereoCameraMode stereoCameraMode = getStereoCameraMode();
        stereoCameraMode.setRefocusParameters(OpenStereo);

        setDisplayOrientation();

        // A pending snapshot keeps the current AE/AWB lock so the capture posted below uses it.
        if (!mSnapshotOnIdle) {
            if (mFocusManager != null) {
                mFocusManager.setAeAwbLock(false); // Unlock AE and AWB.
            }
        }

        Utils.TangjrLog("will setCameraParameters");

        // Parameters are pushed before the preview texture is attached and before
        // startPreviewAsync, so the first frames already use them.
        if (mFocusManager != null) {
            // Set the initial focus parameters before the preview has started.
            setCameraParameters(-1, TriggerSource.START_PREVIEW);
        }

        setCameraPreviewTexture();
        Utils.TangjrLog("will call startPreview");
        Utils.TangjrPrintStackTraces();
        mCameraDevice.startPreviewAsync();

        if (mFocusManager != null) {
            mFocusManager.loadMeteringLogicEnable();
        }

        // The preview callback manager is stopped and restored only after the new preview has been
        // requested.
        if (mPreviewCallbackMgr != null) {
            mPreviewCallbackMgr.stop();
            mPreviewCallbackMgr.restore();
        }

        // The shutter click is posted to the handler, so it runs after startPreview has returned
        // and the preview start is queued.
        if (mSnapshotOnIdle) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onShutterButtonClick(mCameraActivity.getShutterButton());
                }
            });
        }
        Utils.performInvestEx("startPreview");

        return true;
    }

    @Override
    public void stopPreview() {
        Utils.TangjrLog("stopPreview");
        // The device is told to stop only if it exists and the state is not 0. The state is always
        // reset to 0 and the focus manager is always notified.
        if (mCameraDevice != null && mCameraState != 0) {
            Log.v("CAM_PhotoModule", "stopPreview");
            mCameraDevice.stopPreview();
            mFaceDetectionStarted = false;
        }
        setCameraState(0);
        if (mFocusManager != null) {
            mFocusManager.onPreviewStopped();
        }
    }

    private void updateCameraParametersInitialize(ParametersSync parameters) {
        // A null argument falls back to the controller's cached parameters.
        // updateCameraParametersZoom does the same.
        if (null == parameters) {
            parameters = mCameraSettingController.getParametersInCache();
        }
        // The recording hint is cleared only while no video is recording. During recording it is
        // left as it is.
        if (!ModeManager.getInstance().isVideoRecording()) {
            parameters.set("recording-hint", "false");
            Log.d("CAM_PhotoModule", "recordingHint set to false");
        }
        String vstabSupported = parameters.get("video-stabilization-supported");
        if ("true".equals(vstabSupported)) {
            // Turn off default video stabilization.
            parameters.set("video-stabilization", "false");
        }
    }

    private void updateCameraParametersZoom(ParametersSync parameters) {
        if (null == parameters) {
            parameters = mCameraSettingController.getParametersInCache();
        }
        if (parameters.isZoomSupported()) {
            parameters.setZoom(mZoomValue);
        }
    }

    @TargetApi(VERSION_CODES.JELLY_BEAN)
    private void setAutoExposureLockIfSupported(ParametersSync parameters) {
        // This needs a non-null mFocusManager whenever the lock is supported. The white-balance
        // lock below has the same requirement.
        if (mAeLockSupported) {
            parameters.setAutoExposureLock(mFocusManager.getAeAwbLock());
        }
    }

    @TargetApi(VERSION_CODES.JELLY_BEAN)
    private void setAutoWhiteBalanceLockIfSupported(ParametersSync parameters) {
        if (mAwbLockSupported) {
            parameters.setAutoWhiteBalanceLock(mFocusManager.getAeAwbLock());
        }
    }

    @TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setFocusAreasIfSupported(ParametersSync parameters) {
        // Set focus areas.
        if (mFocusAreaSupported) {
            parameters.setFocusAreas(mFocusManager.getFocusAreas());
        }
    }

    @TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setMeteringAreasIfSupported(ParametersSync parameters) {
        // Set metering areas.
        Log.i("CAM_PhotoModule", "setMeteringAreasIfSupported, mMeteringAreaSupported = " + mMeteringAreaSupported);
        if (mMeteringAreaSupported) {
            parameters.setMeteringAreas(mFocusManager.getMeteringAreas());
        }
    }

    private void updateExposure(ParametersSync parameters) {
        // Special effects, panorama and supernight modes skip exposure entirely and keep whatever
        // compensation the parameters already hold.
        if (mModeManager.getCurrentMode() != MODE.SPECIAL_EFFECTS &&
                mModeManager.getCurrentMode() != MODE.PANORAMA && mModeManager.getCurrentMode() != MODE.SUPERNIGHT) {
            Utils.TangjrLog("will call updateExposure");
            int value = SettingUtils.readExposure(mComboSharedPreferences);
            // Capture intents always use the default exposure.
            if (isImageCaptureIntent()) {
                value = Integer.parseInt("0");
            }
            // Set exposure compensation
            int max = parameters.getMaxExposureCompensation();
            int min = parameters.getMinExposureCompensation();
            // if HDR mode, set exposure to 0
            if (mModeManager.getCurrentMode() == MODE.ART_HDR
                    || mModeManager.getCurrentMode() == MODE.HDR) {
                value = 0;
            }
            // A value outside [min, max] is only logged. The previous compensation stays in
            // effect.
            if (value >= min && value <= max) {
                parameters.setExposureCompensation(value);
            } else {
                Log.w("CAM_PhotoModule", "invalid exposure range: " + value);
            }
        }
    }

    private void updateWhiteBalance(ParametersSync parameters) {
        // White balance is always forced to auto here, whatever any preference holds.
        parameters.setWhiteBalance("auto");
    }

    public void updateJPEGQuality(ParametersSync parameters) {
        // Null parameters leave JPEG quality untouched.
        if (parameters != null) {
            String prefQuality = null;
            int jpegQuality = 100;
            // set local value to take jpeg picture quality setting
            ComboSharedPreferences mSharedPreference = mCameraSettingController.getDefaultPreferences();
            Context context = CameraAppImpl.getCameraAppContext();
            // The pro quality key is used in the pro function, and also on the front camera when
            // the PS key status is PFUNC. Every other case uses the normal key.
            if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC || (mFunctionManager.getCurFunctionType() == FUNC.FRONT_CAMERA &&
                    mFunctionManager.getPSKeyStatus() == FUNC.PFUNC)) {
                prefQuality = mSharedPreference
                        .getString("pro_camera_setting_picture_quality_key", context
                                .getString(R.string.camera_setting_picture_quality_default));
            } else {
                prefQuality = mSharedPreference
                        .getString("camera_setting_picture_quality_key", context
                                .getString(R.string.camera_setting_picture_quality_default));
            }
            Log.d("CAM_PhotoModule", "updateJPEGQuality():prefQuality=" + prefQuality);  // high/mid/low
            // A value other than high, mid or low keeps jpegQuality at 100. It does not fall back
            // to a profile level.
            if (prefQuality.equals("high")) {
                jpegQuality = CameraProfile.getJpegEncodingQualityParameter(
                        mCameraId, CameraProfile.QUALITY_HIGH);
            } else if (prefQuality.equals("mid")) {
                jpegQuality = CameraProfile.getJpegEncodingQualityParameter(
                        mCameraId, CameraProfile.QUALITY_MEDIUM);
            } else if (prefQuality.equals("low")) {
                jpegQuality = CameraProfile.getJpegEncodingQualityParameter(
                        mCameraId, CameraProfile.QUALITY_LOW);
            }

            Log.d("CAM_PhotoModule", "updateJPEGQuality():jpegQuality=" + jpegQuality);

            parameters.setJpegQuality(jpegQuality);
        }
    }

    /**
     * Picks picture and preview sizes for the current camera and applies them through
     * changePicturePreviewSizeIfNeed. Stereo mode is checked first, then back camera, then front
     * camera. Does nothing when mParameters is null.
     */
    public void updatePicturePreviewSize(ParametersSync mParameters) {
        BaseSizeFacade.SizeRatioType mRatioType;
        Camera.Size mSuitePictureSize = null;
        Camera.Size mSuitePreviewSize = null;
        Log.v("CAM_PhotoModule", "updatePicturePreviewSize mCameraId= " + mCameraId);
        if (mParameters != null) {
            // Both facades must hold this camera's supported lists before any getSuiteSize or
            // get...ByString lookup below, since those lookups are keyed by mCameraId.
            PreviewSizeFacade.setSupportPreviewSizes(mParameters.getSupportedPreviewSizes(), mCameraId);
            PictureSizeFacade.setSupportPictureSizes(mParameters.getSupportedPictureSizes(), mCameraId);
            ComboSharedPreferences mSharedPreference = mCameraSettingController.getDefaultPreferences();
            Log.i("KLT", "sUIOpenDualCamera = " + StereoCameraMode.isStereoCameraOpen());
            if (StereoCameraMode.isStereoCameraOpen()) {
                // dual camera open
                String dualPhotoQuality;
                Context mContext = CameraAppImpl.getCameraAppContext();
                dualPhotoQuality = mCameraSettingController
                        .getDefaultPreferences()
                        .getString(
                                "camera_front_photo_quality",
                                mContext.getString(R.string.camera_front_photo_quality_default));
                Log.v("CAM_PhotoModule", "dual camera photo quality = " + dualPhotoQuality);
                // Dual camera is always 16:9. Only "uhd" selects the largest picture; any other
                // quality uses the face-beauty size. Preview is always the face-beauty size.
                if ("uhd".equals(dualPhotoQuality)) {
                    mSuitePictureSize = PictureSizeFacade.getSuiteSize(mCameraId,
                            BaseSizeFacade.SizeRatioType.PSIZE_16_9, BaseSizeFacade.SuiteSizeType.MAX_SIZE);
                } else {
                    mSuitePictureSize = PictureSizeFacade.getSuiteSize(mCameraId,
                            BaseSizeFacade.SizeRatioType.PSIZE_16_9, BaseSizeFacade.SuiteSizeType.FRONT_FACE_BEAUTY);
                }
                mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId, BaseSizeFacade.SizeRatioType.PSIZE_16_9,
                        BaseSizeFacade.SuiteSizeType.FRONT_FACE_BEAUTY);
                if (mSuitePictureSize != null) {
                    changePicturePreviewSizeIfNeed(mParameters, mSuitePictureSize,
                            mSuitePreviewSize);
                }
            } else if (mCameraSettingController.isBackCamera()) {
                // back camera
                Log.v("CAM_PhotoModule", "enter back camera");

                Context mContext = CameraAppImpl.getCameraAppContext();
                String mCustomPictureRatio;
                String picResolution;
                // Pro function mode keeps its own ratio and resolution keys, separate from the
                // normal ones.
                if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.PFUNC) {
                    mCustomPictureRatio = mSharedPreference.getString(
                            "pro_camera_setting_picture_ratio_key",
                            mContext.getString(R.string.camera_setting_picture_size_default));
                    picResolution = mSharedPreference.getString(
                            "pro_camera_setting_picture_resolution_key",
                            mContext.getString(R.string.camera_setting_picture_resolution_default));
                } else {
                    mCustomPictureRatio = mSharedPreference
                            .getString(
                                    "camera_setting_picture_size_key",
                                    mContext.getString(R.string.camera_setting_picture_size_default));
                    picResolution = mSharedPreference
                            .getString(
                                    "camera_setting_picture_resolution_key",
                                    mContext.getString(R.string.camera_setting_picture_resolution_default));
                }

                // Capture intents override the user's ratio but not picResolution. Video capture
                // takes the front-camera defaults even on the back camera.
                if (isImageCaptureIntent()) {
                    mCustomPictureRatio = mContext.getString(R.string.camera_setting_picture_size_default);
                } else if (isVideoCaptureIntent()) {
                    if (isLowQualityVideoIntent()) {
                        mCustomPictureRatio = mContext
                                .getString(R.string.camera_front_setting_preview_size_low_video);
                    } else {
                        mCustomPictureRatio = mContext
                                .getString(R.string.camera_front_setting_picture_size_default);
                    }
                }

                Log.v("CAM_PhotoModule", "mCustomPictureRatio = " + mCustomPictureRatio);
                // start to read suite picture size
                String mNewSize;
                // A stored mode-set pair takes precedence over the ratio and resolution
                // preferences. The value must hold both parts separated by '#': the first is the
                // picture size and the second is the preview size.
                if (mSharedPreference.contains("camera_setting_picture_preview_size_key_for_mode_set")) {
                    // sizes stored as "picture#preview"
                    mNewSize = mSharedPreference
                            .getString("camera_setting_picture_preview_size_key_for_mode_set", "");
                    String[] mNewSizeStrings = mNewSize.split("#");
                    mSuitePictureSize = PictureSizeFacade.getPictureSizeByString(mNewSizeStrings[0]);
                    mSuitePreviewSize = PreviewSizeFacade.getPreviewSizeByString(mNewSizeStrings[1]);
                    Log.d("jdoe", "have for mode pic preview Size 001 PictureSuize : " + mNewSizeStrings[0]
                            + "PreviewSize : " + mNewSizeStrings[1]);
                    if (mSuitePreviewSize != null && mSuitePictureSize != null) {
                        Log.d("jdoe", "change pic preview Size 001 PictureSuize : " + mSuitePictureSize.width
                                + "x" + mSuitePictureSize.height + "  #  PreviewSize : " + mSuitePreviewSize.width + "x"
                                + mSuitePreviewSize.height);
                    }
                    SCGLog.PrintStackTraces(false, "chang pic preview SIze ==================");
                } else if ("16x9".equals(mCustomPictureRatio) || "4x3".equals(mCustomPictureRatio)) {
                    // standard 16x9 / 4x3 ratio

                    mRatioType = PictureSizeFacade.judgeTypeBySizeString(mCustomPictureRatio);
                    Log.d("jdoe", "SizeRatioType: " + mRatioType);
                    if (picResolution.equals("max")) {
                        mSuitePictureSize = PictureSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                BaseSizeFacade.SuiteSizeType.MAX_SIZE);
                    } else if (picResolution.equals("normal")) {
                        mSuitePictureSize = PictureSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                BaseSizeFacade.SuiteSizeType.STD_SIZE);
                    }
                    Rect mRect;
                    int mScreenHeight;
                    mRect = AndroidUtils.getScreenRect();
                    // Uses the screen's short edge whatever the orientation. For example,
                    // 1920x1080 and 1080x1920 both give 1080.
                    if (mRect.width() > mRect.height()) {
                        mScreenHeight = mRect.height();
                    } else {
                        mScreenHeight = mRect.width();
                    }

                    if (mScreenHeight == 1080) {
                        Log.d("asmith", "the screen resolution is 1080");
                        mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                BaseSizeFacade.SuiteSizeType.PSIZE_1080P);
                    } else if (mScreenHeight == 720) {
                        Log.d("asmith", "the screen resolution is 720");
                        mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                BaseSizeFacade.SuiteSizeType.PSIZE_720P);
                    } else {
                        Log.d("asmith", "the screen resolution is not 1080 or 720, need to update");
                        mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                BaseSizeFacade.SuiteSizeType.PSIZE_1080P);
                    }
                    // When this flag is set, the smallest preview size replaces the screen-based
                    // choice.
                    if (CameraUtil.mIsCMCC_CTA) {
                        mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                BaseSizeFacade.SuiteSizeType.MIN_SIZE);
                    }

                    Log.d("jdoe", "change pic preview Size 002 PictureSuize : " + mSuitePictureSize.width
                            + "x" + mSuitePictureSize.height + "  #  PreviewSize : " + mSuitePreviewSize.width + "x"
                            + mSuitePreviewSize.height);
                    // The float cast keeps the fraction. For example, 1920/1080 gives 1.777 here,
                    // where integer division would give 1.
                    if (null != mPhotoUI) {
                        mPhotoUI.relayoutCameraMark(
                                mSuitePreviewSize.width / (float) (mSuitePreviewSize.height),
                                mSettingStatusReader.isSquarePicOn());
                    }
                } else {
                    // custom size string, e.g. from the developer panel
                    SCGLog.PrintStackTraces(false, "developer pannel opened");

                    // A ratio string that is neither "16x9" nor "4x3" is parsed directly as a
                    // picture size.
                    mSuitePictureSize = PictureSizeFacade.getPictureSizeByString(mCustomPictureRatio);

                    // An explicit preview size preference wins. Since the key is known to exist,
                    // the "max" default is not used.
                    if (mSharedPreference.contains("camera_setting_preview_size_key")) {
                        String previewSize = mSharedPreference.getString(
                                "camera_setting_preview_size_key",
                                "max");
                        mSuitePreviewSize = PreviewSizeFacade.getPreviewSizeByString(previewSize);
                    } else
                    {
                        if (null == mSuitePictureSize) {
                            Log.d("CAM_PhotoModule", "updatePicturePreviewSize mSuitePictureSize == null");
                        }

                        // The ratio is re-derived from the parsed size in the same "WxH" form the
                        // ratio strings use.
                        mRatioType = PictureSizeFacade.judgeTypeBySizeString(mSuitePictureSize.width
                                    + "x" + mSuitePictureSize.height);

                        // Low-quality video intents cap preview at the video threshold size;
                        // otherwise the largest size of that ratio is used.
                        if (isLowQualityVideoIntent()) {
                            mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                    BaseSizeFacade.SuiteSizeType.PREVIEW_SIZE_THRED_VIDEO);
                        } else {
                            mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                    BaseSizeFacade.SuiteSizeType.MAX_SIZE);
                        }
                    }
                    // Preview may still be null here, so the log guards it.
                    Log.d("CAM_PhotoModule", "change pic preview Size 003 PictureSuize : " + mSuitePictureSize.width
                            + "x" + mSuitePictureSize.height + "  #  PreviewSize : "
                            + (null == mSuitePreviewSize ? "null" : mSuitePreviewSize.width) + "x"
                            + (null == mSuitePreviewSize ? "null" : mSuitePreviewSize.height));

                }
                // Null sizes are tolerated; changePicturePreviewSizeIfNeed skips all changes when
                // any size is null.
                changePicturePreviewSizeIfNeed(mParameters, mSuitePictureSize,
                        mSuitePreviewSize);
            } else {
                // front camera
                Log.v("CAM_PhotoModule", "enter front camera");
                Context mContext = CameraAppImpl.getCameraAppContext();
                String mCustomPictureRatio;
                // On the front camera, capture intents replace the preference entirely, and the
                // stored front ratio is not read.
                if (isImageCaptureIntent()) {
                    mCustomPictureRatio = mContext
                            .getString(R.string.camera_front_setting_picture_size_default);
                } else if (isVideoCaptureIntent()) {
                    mCustomPictureRatio = mContext
                            .getString(R.string.camera_front_setting_preview_size_low_video);
                } else {
                    mCustomPictureRatio = mSharedPreference
                            .getString(
                                    "camera_front_setting_picture_size_key",
                                    mContext.getString(R.string.camera_front_setting_picture_size_default));
                }
                Log.v("CAM_PhotoModule", "mCustomPictureRatio = " + mCustomPictureRatio);
                String photoQuality = mCameraSettingController
                        .getDefaultPreferences()
                        .getString(
                                "camera_front_photo_quality",
                                mContext.getString(R.string.camera_front_photo_quality_default));
                Log.v("CAM_PhotoModule", "photo quality = " + photoQuality);
                // Quality only affects the picture size. Preview is always the face-beauty size
                // for the chosen ratio.
                if ("16x9".equals(mCustomPictureRatio)) {
                    if ("uhd".equals(photoQuality)) {
                        mSuitePictureSize = PictureSizeFacade.getSuiteSize(mCameraId,
                                BaseSizeFacade.SizeRatioType.PSIZE_16_9,
                                BaseSizeFacade.SuiteSizeType.MAX_SIZE);
                    } else {
                        mSuitePictureSize = PictureSizeFacade.getSuiteSize(mCameraId,
                                BaseSizeFacade.SizeRatioType.PSIZE_16_9,
                                BaseSizeFacade.SuiteSizeType.FRONT_FACE_BEAUTY);
                    }
                    mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId,
                            BaseSizeFacade.SizeRatioType.PSIZE_16_9,
                            BaseSizeFacade.SuiteSizeType.FRONT_FACE_BEAUTY);
                } else if ("4x3".equals(mCustomPictureRatio)) {
                    if ("uhd".equals(photoQuality)) {
                        mSuitePictureSize = PictureSizeFacade.getSuiteSize(mCameraId,
                                BaseSizeFacade.SizeRatioType.PSIZE_4_3,
                                BaseSizeFacade.SuiteSizeType.MAX_SIZE);
                    } else {
                        mSuitePictureSize = PictureSizeFacade.getSuiteSize(mCameraId,
                                BaseSizeFacade.SizeRatioType.PSIZE_4_3,
                                BaseSizeFacade.SuiteSizeType.FRONT_FACE_BEAUTY);
                    }
                    mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId,
                            BaseSizeFacade.SizeRatioType.PSIZE_4_3,
                            BaseSizeFacade.SuiteSizeType.FRONT_FACE_BEAUTY);
                } else {
                    // custom size string, e.g. from the developer panel
                    SCGLog.PrintStackTraces(false, "developer pannel opened");
                    mSuitePictureSize = PictureSizeFacade.getPictureSizeByString(mCustomPictureRatio);

                    if (mSharedPreference.contains("camera_setting_preview_size_key")) {
                        String previewSize = mSharedPreference.getString(
                                "camera_setting_preview_size_key",
                                "max");
                        mSuitePreviewSize = PreviewSizeFacade.getPreviewSizeByString(previewSize);
                    } else
                    {

                        // Only for low-quality video intents does an unparsable custom string fall
                        // back to the current preview size as the picture size.
                        if (null == mSuitePictureSize) {
                            if (isLowQualityVideoIntent()) {
                                Log.d("CAM_PhotoModule", "updatePicturePreviewSize mSuitePictureSize == null");
                                mSuitePictureSize = mParameters.getPreviewSize();
                            }
                        }

                        mRatioType = PictureSizeFacade.judgeTypeBySizeString(mSuitePictureSize.width
                                    + "x" + mSuitePictureSize.height);

                        if (isLowQualityVideoIntent()) {
                            mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                    BaseSizeFacade.SuiteSizeType.PREVIEW_SIZE_THRED_VIDEO);
                        } else {
                            mSuitePreviewSize = PreviewSizeFacade.getSuiteSize(mCameraId, mRatioType,
                                    BaseSizeFacade.SuiteSizeType.MAX_SIZE);
                        }
                    }
                }
                if (null != mSuitePictureSize) {
                    Log.d("CAM_PhotoModule", "change pic preview Size PictureSuize : " + mSuitePictureSize.width + "x"
                            + mSuitePictureSize.height + "  #  PreviewSize : " + mSuitePreviewSize.width + "x"
                            + mSuitePreviewSize.height);
                }
                changePicturePreviewSizeIfNeed(mParameters, mSuitePictureSize, mSuitePreviewSize);
            }
        }
    }

    /**
     * Always requests a 0x0 thumbnail. The picture size argument is not read.
     */
    private void updateThumbnailSizeIfNeed(ParametersSync mParameters,
                                           Camera.Size mSuitePictureSize) {
        mParameters.setJpegThumbnailSize(0, 0);
    }

    /**
     * Does nothing unless the suite sizes and the current sizes are all non-null. The picture size
     * is written first. A picture change restarts preview only when the aspect ratio moves by more
     * than 0.1.
     */
    private void changePicturePreviewSizeIfNeed(ParametersSync mParameters,
                                                Camera.Size mSuitePictureSize,
                                                Camera.Size mSuitePreviewSize) {
        Camera.Size mCurrentPictureSize = mParameters.getPictureSize();
        Camera.Size mCurrentPreviewSize = mParameters.getPreviewSize();
        if (mSuitePictureSize != null && mSuitePreviewSize != null && mCurrentPictureSize != null
                && mCurrentPreviewSize != null) {
            Log.i("CAM_PhotoModule", "changePicturePreviewSizeIfNeed: mSuitePictureSize ("
                    + mSuitePictureSize.width + "x" + mSuitePictureSize.height
                    + ") <- (" + mCurrentPictureSize.width + "x"
                    + mCurrentPictureSize.height + ")  #  mSuitePreviewSize ( "
                    + mSuitePreviewSize.width + "x" + mSuitePreviewSize.height + ") <- ("
                    + mCurrentPreviewSize.width + "x" + mCurrentPreviewSize.height + ")");
            if (mCurrentPictureSize.width != mSuitePictureSize.width
                    || mCurrentPictureSize.height != mSuitePictureSize.height) {
                // picture size changed; restart preview only if the aspect ratio changed
                mParameters.setPictureSize(mSuitePictureSize.width,
                        mSuitePictureSize.height);
                updateThumbnailSizeIfNeed(mParameters, mSuitePictureSize);
                // Example: going from 1.333 (4:3) to 1.778 (16:9) gives a difference of 0.444, so
                // preview restarts. Going from 4160x3120 to 3264x2448 gives a difference of 0, so
                // it does not. After a restart the method returns, because the suite preview size
                // is already applied.
                if (Math.abs((float) (mCurrentPictureSize.width)
                        / (float) (mCurrentPictureSize.height)
                        - (float) (mSuitePictureSize.width)
                        / (float) (mSuitePictureSize.height)) > 0.1) {

                    reStartPreviewWhenPicSizeChanged(mParameters, mSuitePreviewSize);
                    return;
                }
            }

            // Reached when the picture size is unchanged or only its resolution changed. If the
            // preview also matches, the new picture size stays in mParameters and is not sent to
            // the device here.
            if (mCurrentPreviewSize.width != mSuitePreviewSize.width
                    || mCurrentPreviewSize.height != mSuitePreviewSize.height) {
                // if preview is not suit, just change it.

                reStartPreviewWhenPicSizeChanged(mParameters, mSuitePreviewSize);
            }

            if (mCameraId == 0 && null != mModeManager) {
                ModeFactory.MODE mode = mModeManager.getCurrentMode();
                FunctionUIFactory.FUNC functionType = mFunctionManager.getCurFunctionType();
                if (functionType == FunctionUIFactory.FUNC.AUTO) {
                    if (ModeFactory.MODE.NORMAL != mode && ModeFactory.MODE.SMART != mode) {
                    }
                } else if (functionType == FunctionUIFactory.FUNC.SFUNC && ModeFactory.MODE.NORMAL != mode
                        && ModeFactory.MODE.HDR == mode) {
                }

            }
        }
    }

    /**
     * The preview size is always written into mParameters first. When the camera is not idle,
     * preview is rebuilt and listeners are told. When it is idle, the parameters are pushed
     * straight to the device without a restart.
     */
    private void reStartPreviewWhenPicSizeChanged(ParametersSync mParameters, Camera.Size mPreviewSize) {
        mParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        if (mCameraState != 0) {
            Log.d("00000+++00000reStartPreviewWhenPicSizeChanged", " restart preview 00000--------------------");
            // MTK CPUs take the restartPreview path; all others use setupPreview.
            if (AndroidCPUUtils.isMtkCPU()) {
                restartPreview();
            } else {
                setupPreview();
            }
            onPreviewRestarted(true);
        } else {
            Log.d("00000+++00000reStartPreviewWhenPicSizeChanged", " restart preview 111111--------------------");
            Log.d("CAM_PhotoModule", "setParameters reStartPreviewWhenPicSizeChanged");
            mCameraDevice.setParameters(mParameters);
        }
        // Runs on both paths, so the surface texture ratio follows the new preview size even when
        // preview was not restarted.
        resetSurfaceTextureRatio(mParameters);
    }

    /**
     * The move callback requires API 16. The method returns early while no camera device is set.
     */
    @TargetApi(16)
    private void updateAutoFocusMoveCallback(ParametersSync mParameters) {
        if (mCameraDevice == null) {
            return;
        }
        // only continuous-picture and manual focus modes get the move callback
        if (mParameters.getFocusMode().equals("continuous-picture")
                || "manual".equals(mParameters.getFocusMode())) {
            Log.d("CAM_PhotoModule", "updateAutoFocusMoveCallback: setAutoFocusMoveCallback--mAutoFocusMoveCallback");
            mCameraDevice.setAutoFocusMoveCallback((AutoFocusMoveCallback) mAutoFocusMoveCallback);
        } else {
            Log.d("CAM_PhotoModule", "updateAutoFocusMoveCallback: setAutoFocusMoveCallback--null");
            mCameraDevice.setAutoFocusMoveCallback(null);
        }

    }

    /**
     * Applies the parameter groups selected by the bits of updateSet
     * (1: initialize, 2: zoom, 4: preferences) and pushes them to the camera device.
     */
    protected void setCameraParameters(int updateSet, TriggerSource triggerSource) {
        Utils.performInvestEn("setCameraParameters");
        // All groups edit this one cached object, which is pushed to the device once at the end.
        ParametersSync mParameters = mCameraSettingController.getParametersInCache();

        if ((updateSet & 1) != 0) {
            Log.d("PhotoModule setCameraParameters", "1");
            updateCameraParametersInitialize(mParameters);
        }

        if ((updateSet & 2) != 0) {
            Log.d("PhotoModule setCameraParameters", "2");
            updateCameraParametersZoom(mParameters);
        }

        if ((updateSet & 4) != 0) {
            Log.d("CAM_PhotoModule", "setParameters UPDATE_PARAM_PREFERENCE = 4");
            updateCameraParametersDependSharedPreferences(triggerSource, mParameters);
        }

        // Runs on every call, even when updateSet is 0, and after the selected groups.
        updateFocusPara(mParameters);

        Log.d("CAM_PhotoModule", "setParameters setCameraParameters(int updateSet ... )");

        mCameraSettingController.setParametersToCameraDevices(mParameters);

        Utils.performInvestEx("setCameraParameters");
    }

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
            if (!mHandler.hasMessages(SET_CAMERA_PARAMETERS_WHEN_IDLE)) {
                mHandler.sendEmptyMessageDelayed(SET_CAMERA_PARAMETERS_WHEN_IDLE, 1000);
            }
        }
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
            mHandler.sendEmptyMessage(SWITCH_CAMERA_START_ANIMATION);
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
        // view is then handed to MSG_GOTO_GALLERY after 150 ms.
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
                    .obtainMessage(MSG_GOTO_GALLERY, v);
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

    public FunctionUIManager getFunctionManager() {
        return mFunctionManager;
    }

    @Override
    public void onPreviewTextureCopied() {
        // surface control message
        mHandler.sendEmptyMessage(SWITCH_CAMERA);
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
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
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

        // sent again after two minutes
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mCameraActivity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, 120000L);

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


    @Override
    public void onDestroy() {
        Utils.performInvestEn("onDestroy");
        Utils.TangjrLog("PhotoModule enter onDestroy");
        if (mPhotoUI != null) {
            mPhotoUI.onDestroy();
        }
        View view = mCameraActivity.getWindow().getDecorView();
        if (view != null) {
            // The decor view's drawing cache is turned off so it is not kept after destroy.
            view.setDrawingCacheEnabled(false);
        }

        // The listener is unregistered before the managers below are torn down, so no preference
        // callback can reach a destroyed focus or capture-way manager.
        mCameraSettingController.getDefaultPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        if (mCaptureWayManager != null)	{
            mCaptureWayManager.onDestory();
        }
        if (mFocusManager != null) {
            mFocusManager.onDestroy();
        }

        AeAreaDebugAssistant.getInstance().destroy();
        Log.d("CAM_PhotoModule","on photomodule destory unint Engeen!!");
        SettingSoundPlayer.getInstance().uninitSettingSoundPlayer();
        GesturesDetectAssist.getInstance().uninitEng_atHandlerThread();
        if (mPreviewCallbackMgr != null) {
            mPreviewCallbackMgr.release();
            // Clearing the field makes the null checks in the preference handler skip the released
            // manager.
            mPreviewCallbackMgr = null;
        }

        SmartEngine.setCameraActivityInVisbleTime(-1L);

        Utils.performInvestEx("onDestroy");
    }

    public PhotoUI getPhotoUI(){
       return mPhotoUI;
    }

    public FaceManager getFaceManager(){
        return mFaceManager;
    }

    public void showRightButton(boolean bShow) {

        // GONE rather than INVISIBLE, so hidden controls give up their layout space.
        int vis = bShow ? View.VISIBLE : View.GONE;
        mCameraActivity.findViewById(R.id.camera_controls).setVisibility(vis);
    }


    /**
     * Dispatches one changed preference key to every block that handles it. A single key may
     * trigger several blocks.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
            final String key) {

        Log.d("CAM_PhotoModule", "onSharedPreferenceChanged, key : " + key);

        // Non-string preferences make getString throw; only the log is skipped then.
        try {
            Log.d("PhotoModule onSharedPreferenceChanged()","KEY : "+key+"   new value : "+sharedPreferences.getString(key, "NULL"));
        } catch (Exception e) {

        }

        if (mFunctionManager != null) {
            // The watch-back status is refreshed only while the current function is SFUNC; in any
            // other function the key is ignored here.
            if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC
                    && "camera_setting_watch_key".equals(key)) {
                mSettingExcuter.updateWatchBackSettingStatus();
            }
        }

        if ("camera_setting_storage_key".equals(key)) {
            onStoragePreferenceChanged();

            // On the front camera (id 1), while the first-init flag still reads "true_", only
            // onStoragePreferenceChanged runs. The storage hint and thumbnail refresh are skipped;
            // the code treats this as the first setup write rather than a user change.
            if(mComboSharedPreferences.getString("first_init_camera_parameters_defeult","true_").equals("true_") && mCameraId == 1) {
                Log.d("CAM_PhotoModule", "onStoragePreferenceChanged()  Front camera first time, just ignore!");
            } else {
                Log.d("CAM_PhotoModule", "KEY_CAMERA_SETTING_STORAGE changed, updateStorageSpaceAndHint and getLastThumbnailUncached, mPhotoUI = " + mPhotoUI);
                if (mPhotoUI != null) {
                    mCameraActivity.updateStorageSpaceAndHint();
                    getLastThumbnailUncached();
                }
            }
        }

        if ("camera_setting_screen_bright_key".equals(key)) {
            mSettingExcuter.excuteUpdateScreenBrightness();
        }

        if("camera_setting_smart_auto_key".equals(key)){
           Log.d("SMART-SMART","" +sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_auto_smart_default))+key);
        }

        // Image-capture intents never forward the capture type to the capture-way manager. The
        // focus-group and smile-capture blocks below still react to the same key.
        if (!isImageCaptureIntent() && "camera_setting_takepicture_type_key".equals(key)) {
            mCaptureWayManager.onSharedPreferenceChanged(
                    sharedPreferences, key);
        }

        if ("camera_setting_picture_size_key".equals(key) || "camera_front_setting_picture_size_key".equals(key)
                || "camera_setting_preview_size_key".equals(key) || "camera_setting_picture_preview_size_key_for_mode_set".equals(key)
                || "camera_front_photo_quality".equals(key)
                || "camera_setting_picture_resolution_key".equals(key)) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if (mParameters == null) {
                // Returning here ends the whole handler for this key, so prepareChangeSetting
                // further down is skipped as well. No later key block can match these size keys
                // anyway.
                return;
            }
            SCGLog.PrintStackTraces(true, "changPictureSizeOrPreviewSize" + sharedPreferences.getString(key,"===="));
            updatePicturePreviewSize(mParameters);


            // The preview size is read only after updatePicturePreviewSize has applied the new
            // size, so the capture-way manager and the callback buffers are sized to the new
            // preview and not the old one.
            Camera.Size s =  mParameters.getPreviewSize();
            CaptureWayManager.getInstance().setPreviewSize(s.width, s.height);

            if (mPreviewCallbackMgr != null) {
                mPreviewCallbackMgr.changeBufferSize(s);
            }
        }

        if("camera_setting_square_pic_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_square_pic_default)).equals("on")){//switch changed to on
                // Turning square pictures on forces the back camera's picture-size preference to
                // "4x3". That preference write can itself raise another change callback for the
                // picture size key.
                if(mCameraSettingController.isBackCamera()){
                    mCameraSettingController.updateCameraParameter(
                            "camera_setting_picture_size_key", "4x3");
                }
                SCGLog.LogI(true,"writeDefParameters2SPreferenceIfInit_0000000000000000000000000_add");
                if(mSettingUI != null){
                    mSettingUI.showSquareMaskView();
                }
            } else {//switch changed to off
                SCGLog.LogI(true,"writeDefParameters2SPreferenceIfInit_0000000000000000000000000_remove");
                if(mSettingUI != null){
                    mSettingUI.removeSquareMaskView();
                }
            }
        }

        if("camera_setting_picture_quality_key".equals(key)) {

            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if (mParameters == null) {
                // The same early return as for the size keys: with no cached parameters the
                // quality change is dropped and prepareChangeSetting is not reached.
                return;
            }
            updateJPEGQuality(mParameters);

        }

        if("camera_setting_shutter_voice_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_shutter_voice_default)).equals("on")){
                Log.d("CAM_PhotoModule", "open sound");
                mCameraSettingController.enableShutterSound(true);
            } else {
                Log.d("CAM_PhotoModule", "close sound");
                mCameraSettingController.enableShutterSound(false);
            }
        }

        if ("developer_setting_look_back_key".equals(key)) {
            Log.e("CAM_PhotoModule","kbg374, key:" + key + ", value:" + sharedPreferences.getInt(key, 0));
            // Only 0 enables scrolling and only 1 disables it; any other stored int leaves
            // scrolling as it is.
            if(sharedPreferences.getInt(key, 0) == 0) {
                CameraUtil.enableScroll(true);
            } else if(sharedPreferences.getInt(key, 0) == 1){
                CameraUtil.enableScroll(false);
            }
        }

        if("developer_setting_art_hdr_key".equals(key)) {
            boolean artHdrKey = sharedPreferences.getBoolean(key, false);
            Log.e("CAM_PhotoModule","kbg374, art hdr key:" + key + ", value:" + artHdrKey);
            if(artHdrKey) {
                // These developer switches set static fields, so the change applies to every user
                // of HDRModeUI, SuperNightModeUI and NightMode, not just this module.
                HDRModeUI.DEVELOP_SHOW_UI = true;
            } else {
                HDRModeUI.DEVELOP_SHOW_UI = false;
            }
        }

        if("developer_setting_super_night_key".equals(key)) {
            boolean supreNightKey = sharedPreferences.getBoolean(key, false);
            Log.e("CAM_PhotoModule","kbg374, super night key:" + key + ", value:" + supreNightKey);
            if(supreNightKey) {
                SuperNightModeUI.DEVELOP_SHOW_UI = true;
            } else {
                SuperNightModeUI.DEVELOP_SHOW_UI = false;
            }
        }

        if("developer_setting_real_night_key".equals(key)) {
            boolean realNightKey = sharedPreferences.getBoolean(key, false);
            Log.e("CAM_PhotoModule","kbg374, real night key:" + key + ", value:" + realNightKey);
            if(realNightKey) {
                NightMode.DEVELOP_SUPPORT_TILIANG = true;
            } else {
                NightMode.DEVELOP_SUPPORT_TILIANG = false;
            }
        }

        if("camera_setting_shui_ping_yi_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_shui_ping_yi_default)).equals("on")){
                // The level is opened only while the expandable setting panel is hidden, but it is
                // always closed when the value is off.
                if(!getSettingUI().isExpandableSettingShowed()) {
                    openLevel();
                }
            } else {
                closeLevel();
            }
        }

        if("camera_setting_goutu_line_key".equals(key)) {
            // This inverts the level check: only an explicit "off" closes the lines, and any other
            // value opens them.
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_goutu_line_default)).equals("off")){
                closeLine();
            } else {
                if(!getSettingUI().isExpandableSettingShowed()) {
                    openLine();
                }
            }
            // A change to the composition-line key also re-applies the ISO stored under
            // pref_camera_isovalue_key. The default is used when nothing is stored.
            String isoValue = mCameraSettingController.getDefaultPreferences().getString(
                    "pref_camera_isovalue_key", mCameraActivity.getString(R.string.pref_camera_isovalue_default));

            Log.e("liqx","onSharedPreference iso = " + isoValue);
                mCameraSettingController.getSCGCameraParameters().setISO(isoValue);
        }

        if("camera_setting_smart_goutu_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_smart_goutu_default)).equals("off")){
                SmartEngine.enableDraft(false);
            } else {
                SmartEngine.enableDraft(true);
            }
        }
        // A takepicture-type change reaches three independent blocks here, because every key check
        // is a separate if and not an else-if.
        if ("camera_setting_focus_type_key".equals(key)
                || "camera_setting_video_focus_type_key".equals(key)
                || "camera_setting_takepicture_type_key".equals(key)) {
            Log.i("CAM_PhotoModule", "onSharedPreferenceChanged, need focus change, key = " + key);
            if (mFocusManager != null) {
                mFocusManager.updateFocusGroup();
            }
        }
        if ("camera_setting_diance_liandong".equals(key)) {
            if (mFocusManager != null) {
                mFocusManager.loadMeteringLogicEnable();
            }
        }

        if ("developer_setting_focus_key".equals(key)) {
            boolean display = sharedPreferences.getBoolean(key, false);

            Log.i("CAM_PhotoModule", "onSharedPreferenceChanged, focus result display or not, key = " + key + ", value = " + display);
            Log.i("CAM_PhotoModule", "onSharedPreferenceChanged, mPhotoUI = " + mPhotoUI);
            if (mPhotoUI != null) {
                if (display) {
                    mPhotoUI.initFocusResultHint();
                } else {
                    mPhotoUI.removeFocusResultHint();
                }
            }
        }

        if ("developer_setting_monitor_key".equals(key)) {
            Intent monitor = new Intent(mCameraActivity, com.lenovo.scg.monitor.MonitorService.class);
            if (sharedPreferences.getBoolean(key, false)) {
                mCameraActivity.startService(monitor);
            } else {
                mCameraActivity.stopService(monitor);
            }
        }

        if ("camera_auto_focusmode_list_key".equals(key)) {
            updateAutoFocusModeDisplay(sharedPreferences);
        }

        if ("camera_setting_takepicture_type_key".equals(key)) {
            boolean isSmileCaptuerSupport = CameraConfig
                    .getInstance(mCameraActivity).isSmileCaptureSupported();
			Log.d("CAM_PhotoModule", "isSmileCaptuerSupport = " + isSmileCaptuerSupport);
            // Where smile capture is unsupported, it is removed every time the capture type
            // changes.
            if (!isSmileCaptuerSupport) {
                removeSmileCaptrue();
            }
        }

        if ("camera_display_ae_area_key".equals(key)) {
            boolean display = sharedPreferences.getBoolean(key, false);
            // Created on true and destroyed on false. onDestroy also destroys it, so it does not
            // outlive the module.
            if (display){
                AeAreaDebugAssistant.getInstance().creat(mCameraActivity);
            }else{
                AeAreaDebugAssistant.getInstance().destroy();
            }
        }

        if ("camera_capture_way_info_show".equals(key)) {
            boolean enable = sharedPreferences.getBoolean(key,false);
            Prompter.getInstance().setPrompterEnable(enable);
        }

        if ("developer_setting_camera_devices_operate_key".equals(key)) {
            boolean isCanOperate = sharedPreferences.getBoolean(key,false);
            CameraParameterObserver.isOn = isCanOperate;
        }

        // This runs for every key, not only the batched ones below. changeSettingFinish is called
        // only when bModified is set, so a new key that edits parameters through mSettingExcuter
        // must set bModified, or its change is never finished.
        boolean bModified = false;
        if(mSettingExcuter != null) {
            mSettingExcuter.prepareChangeSetting();
        }
        if ("camera_setting_pin_shan_key".equals(key)) {
            mSettingExcuter.updateAntibanding();
            bModified = true;
        }

        if ("camera_setting_flash_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateFlash();
            bModified = true;
        }
        if ("pro_camera_setting_flash_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateFlash();
            bModified = true;
        }
        if ("camera_setting_mode_flash_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateFlashByMode();
            bModified = true;
        }
        if ("camera_setting_coloreffect_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateColorEffect();

            bModified = true;
        }
        if ("camera_setting_flash_third_key".equals(key)) {
            SCGLog.LogI(true, "KEY_CAMERA_SETTING_FLASH_THIRD");
            mSettingExcuter.updateImageCaptureIntentFlash();
            bModified = true;
        }
        if ("camera_setting_ce_guang_key".equals(key)) {

            mSettingExcuter.updateMetering();

            bModified = true;
        }
        if ("camera_setting_video_wendingqi_key".equals(key)) {
            if(mSettingExcuter != null){
                mSettingExcuter.updateVideoStabilization();
            }
            bModified = true;
        }

        if ("camera_setting_whitebalance_key".equals(key)) {
            if(mSettingExcuter != null){
                mSettingExcuter.updateWhiteBalance();
            }
            bModified = true;
        }
        if (bModified && mSettingExcuter != null) {
            mSettingExcuter.changeSettingFinish();
        }
        // Scene mode is applied outside the prepare/finish batch, so changeSettingFinish is not
        // called for it.
        if ("pref_camera_scenemode_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateSceneMode();
        }

        if ("pref_camera_isovalue_key".equals(key)) {
            String isoValue = mCameraSettingController.getDefaultPreferences().getString(
                    "pref_camera_isovalue_key", mCameraActivity.getString(R.string.pref_camera_isovalue_default));

            Log.i("lnliu","onSharedPreference iso = " + isoValue);
                mCameraSettingController.getSCGCameraParameters().setISO(isoValue);
        }
        if ("pref_camera_contrast_key".equals(key)) {
            // An absent contrast, saturation or sharpness value is sent as "5". The string is
            // passed through without any parsing.
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"Setting____duibidu" + progress);
            mCameraSettingController.getSCGCameraParameters().setContrast(progress);
        }
        if ("pref_camera_saturation_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"Setting____baohedu" + progress);
            mCameraSettingController.getSCGCameraParameters().setSaturation(progress);
        }
        if ("pref_camera_sharpness_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"Setting____ruidu"+progress);
            mCameraSettingController.getSCGCameraParameters().setSharpness(progress);
        }
        if ("pref_camera_exposure_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "0");
            SCGLog.LogI(true,"Setting____baoguang"+progress);
            // The stored exposure must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException on anything else. An absent key gives "0".
            int pro = Integer.valueOf(progress);
            mCameraSettingController.getSCGCameraParameters().setExposure(pro);
        }

        if ("pro_camera_setting_picture_ratio_key".equals(key)
                || "pro_camera_setting_picture_resolution_key".equals(key)) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if (mParameters == null) {
                return;
            }
            SCGLog.PrintStackTraces(true, "PROMode:changPictureSizeOrPreviewSize"
                    + sharedPreferences.getString(key, "===="));
            updatePicturePreviewSize(mParameters);


            Camera.Size s =  mParameters.getPreviewSize();
            CaptureWayManager.getInstance().setPreviewSize(s.width, s.height);

            if (mPreviewCallbackMgr != null) {
                mPreviewCallbackMgr.changeBufferSize(s);
            }
        }
        if("pro_camera_setting_square_pic_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_square_pic_default)).equals("on")){//switch changed to on
                if(mCameraSettingController.isBackCamera()){
                    // This is the pro-mode counterpart, and it forces the pro ratio key instead of
                    // the standard picture size key.
                    mCameraSettingController.updateCameraParameter(
                            "pro_camera_setting_picture_ratio_key", "4x3");
                }
                SCGLog.LogI(true,"writeDefParameters2SPreferenceIfInit_0000000000000000000000000_add");
                if(mSettingUI != null){
                    mSettingUI.showSquareMaskView();
                }
            } else {//switch changed to off
                SCGLog.LogI(true,"writeDefParameters2SPreferenceIfInit_0000000000000000000000000_remove");
                if(mSettingUI != null){
                    mSettingUI.removeSquareMaskView();
                }
            }
        }

        if("pro_camera_setting_picture_quality_key".equals(key)) {

            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if (mParameters == null) {
                return;
            }
            updateJPEGQuality(mParameters);
        }

        if("pro_camera_setting_shui_ping_yi_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_shui_ping_yi_default)).equals("on")){
                if(!getSettingUI().isExpandableSettingShowed()) {
                    openLevel();
                }
            } else {
                closeLevel();
            }
        }
        if("pro_camera_setting_goutu_line_key".equals(key)) {
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_goutu_line_default)).equals("off")){
                closeLine();
            } else {
                if(!getSettingUI().isExpandableSettingShowed()) {
                    openLine();
                }
            }
        }
        if("pro_camera_setting_contrast_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"PRO Setting____duibidu" + progress);
            mCameraSettingController.getSCGCameraParameters().setContrast(progress);
        }
        if("pro_camera_setting_saturation_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"PRO Setting____baohedu" + progress);
            mCameraSettingController.getSCGCameraParameters().setSaturation(progress);
        }
        if("pro_camera_setting_sharpness_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"PRO Setting____ruidu"+progress);
            mCameraSettingController.getSCGCameraParameters().setSharpness(progress);
        }
    }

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
                autoFocusMode = focusPreferenceGroup
                        .findPreference("camera_setting_focus_type_key");
                SettingUtils.removePreference(mPreferenceGroup, "camera_setting_focus_type_key");
                mPreferenceGroup.addChild(autoFocusMode);
            }
        } else {
            autoFocusMode = mPreferenceGroup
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
            CameraSettingListPreference takePicturePref =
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
            if (AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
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
     * non-focusable. Otherwise it is focusable again (for keys) and the pro or auto icon is chosen.
     * Video returns early and leaves the shutter untouched.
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
            // not in touch mode: there an unfocused shutter (never focused, or hidden by a loading
            // animation) would spend a touch on taking focus, not on a click
            mCameraActivity.getShutterButton().setFocusableInTouchMode(false);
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
        // focus visibility
        getModeHandler().sendMessage(
                getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_SET_FOCUS_VISIBILE, 0));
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
        // hide views
        Message msg = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_CLEAR_SCREEN, 0, arrId);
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
        // hide views without animation
        Message msg = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_CLEAR_SCREEN_WHITHOUT_ANIM, 0, arrId);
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
        // show views
        Message msg = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_DISPLAY_SCREEN, 0, arrId);
        getModeHandler().sendMessage(msg);
    }

    /**
     * Dispatches by the sub-type in msg.arg1. The type of msg.obj depends on the sub-type: MODE
     * for 3 and 18, ArrayList<Integer> for 4, 5 and 15, CaptureMode for 6. Unknown sub-types are
     * ignored.
     */
    private void handleModeMsg(Message msg) {
        switch (msg.arg1) {
        case ModeHandler.MSG_SUBTYPE_ENTER_RIGHT_MODE: // initial mode
            if (isSmartSettingEnable()) {
                mModeManager.enterMode(MODE.SMART, this);
            } else {
                mModeManager.enterMode(mModeManager.getCurrentMode(), this);
            }
            // NORMAL is entered without an extra onResume. Every other initial mode is resumed
            // here.
            if (mModeManager.getCurrentMode() != MODE.NORMAL) {
                mModeManager.onResume();
            }

            break;
        case ModeHandler.MSG_SUBTYPE_UPDATE_STATUS_BUTTON: { // show the mode status bar
            MODE mode = (MODE) msg.obj;
            if (mFunctionManager.getCurFunctionType() != FUNC.FRONT_CAMERA) {
                if (mFunctionManager.getCurFunctionType() == FUNC.PFUNC) {
                    mPhotoUI.showModeOrReturnButton();
                }
                mPhotoUI.loadModeStatusBar(mode);
            }
            View thumbnailView = mPhotoUI.getThumbnailButton();
            if (thumbnailView != null) {
                thumbnailView.setVisibility(View.VISIBLE);
            }
            loadTakePictureImage(mode);

            break;
        }
        case ModeHandler.MSG_SUBTYPE_CLEAR_SCREEN: { // clear screen
            ArrayList<Integer> list = (ArrayList<Integer>) msg.obj;
            int ids[] = null;
            // A null list leaves ids null, and null is passed on as-is to every clear or display
            // call.
            if (list != null) {
                int size = list.size();
                ids = new int[size];
                for (int i = 0; i < size; i++) {
                    ids[i] = list.get(i);
                }
            }
            // 1. ui
            getPhotoUI().clearScreen(ids);

            // 2. function
            mFunctionManager.clearScreen(ids);

            // 3.mode
            mModeManager.clearScreen(ids);

            // 4.capture way add for PRO function
            if (mCaptureWayManager != null
                    && FunctionUIManager.getInstance().getCurFunctionUI() instanceof ProFunctionUI) {
                mCaptureWayManager.clearScreen();
            }

            Utils.TangjrLog("clear screen end");
            break;
        }
        case ModeHandler.MSG_SUBTYPE_DISPLAY_SCREEN: { // display screen
            Log.d("CAM_PhotoModule", "MSG_SUBTYPE_DISPLAY_SCREEN");

            // With screen display disabled, the composition line, water level and focus/face views
            // stay hidden too.
            if (mEnableScreenShow) {
                ArrayList<Integer> list = (ArrayList<Integer>) msg.obj;
                int ids[] = null;
                if (list != null) {
                    int size = list.size();
                    ids = new int[size];
                    for (int i = 0; i < size; i++) {
                        ids[i] = list.get(i);
                    }
                }

                displayDirect(ids);

                if (mCameraSettingController.getSettingStatusReader()
                        .readGouTuLineStatus().isShowed()) {
                    openLine();
                }

                if (mCameraSettingController.getSettingStatusReader()
                        .isWaterLevelShowed()) {
                    openLevel();
                }

                if (mFocusManager != null) {
                    mFocusManager.setFocusAndFaceCanVisible(true);
                }

                Utils.TangjrLog("display screen end");
            }

            break;
        }
        case ModeHandler.MSG_SUBTYPE_MODE_RESUME: { // enter model
            if (mModeManager != null && mModeManager.isVideoMode()) {
                // no need to restore shutter button for video
                break;
            }

            CaptureMode mode1 = (CaptureMode) msg.obj;
            if (mode1 != null) {
                mode1.onResume();
            }

            break;
        }
        case ModeHandler.MSG_SUBTYPE_SHUTTER_RESTORE: // restore shutter button
            if (mFunctionManager != null) {
                // The cast needs the running instance to be a ModeBaseController subclass, or it
                // throws ClassCastException.
                ModeBaseController controller = (ModeBaseController) this;
                controller.restoreShutterButton();
                // Only for camera id 1, the 3 s shutter image follows the camera_front_delay pref.
                // It is on only for exactly "on" (case-sensitive).
                if (CameraUtil.CameraId == 1) {
                    String delaySetting =
                            mCameraSettingController.getDefaultPreferences()
                                    .getString("camera_front_delay",
                                            mCameraActivity.getString(R.string.camera_front_delay_default));
                    mCaptureWayManager.setShutter3sImage("on".equals(delaySetting));
                }
            }
            break;
        case ModeHandler.MSG_SUBTYPE_CONTINUOUS_SHOT_BACK_RIGHT_MODE: { // enter the default mode, then show the shutter button
            if (mFunctionManager.getCurFunctionType() == FUNC.AUTO) {
                // The cast needs the running instance to be a PhotoModuleSuperEx. The pref read
                // falls back to the string resource, so smartSetting is not null when the key is
                // absent.
                String smartSetting = ((PhotoModuleSuperEx) this).getDefaultPreferences()
                        .getString("camera_setting_smart_auto_key",
                                mCameraActivity.getString(R.string.camera_setting_auto_smart_default));
                if (CameraUtil.mIsSupportSmart && smartSetting.equalsIgnoreCase("on")) {
                    mModeManager.enterMode(MODE.SMART, this);
                } else {
                    mModeManager.enterMode(MODE.NORMAL, this);
                }
            } else if (mFunctionManager.getCurFunctionType() == FUNC.SFUNC) {
                mModeManager.enterMode(MODE.NORMAL, this);
            }
            // It is posted 10 ms later, after
            // the default mode has been entered.
            Message msg2 = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, ModeHandler.MSG_SUBTYPE_SHOW_SHUTTER_BUTTON, 0, Integer.valueOf(0));
            getModeHandler().sendMessageDelayed(msg2, 10);
            break;
        }
        case ModeHandler.MSG_SUBTYPE_SHOW_SHUTTER_BUTTON: { // show shutter button
            View shutterButton = mCameraActivity.getShutterButton();
            CameraUtil.fadeIn(shutterButton);
            Utils.TangjrLog("show shutter button end");

            break;
        }
        case ModeHandler.MSG_SUBTYPE_FULLSCREEN_START: // fullscreen start
            Utils.TangjrLog("fullscreen start");

            // Only SMART is resumed on fullscreen start and paused on stop. SFUNC has no work in
            // either case.
            if (mFunctionManager.getCurFunctionType() == FUNC.AUTO) {
                if (mModeManager.getCurrentMode() == MODE.SMART) {
                    mModeManager.resume();
                }
            } else if (mFunctionManager.getCurFunctionType() == FUNC.SFUNC) {

            } else if (mFunctionManager.getCurFunctionType() == FUNC.FRONT_CAMERA) {
                // The cast assumes the current function UI is a FrontCameraFunctionUI whenever the
                // function type is FRONT_CAMERA.
                FrontCameraFunctionUI frontFunction =
                        (FrontCameraFunctionUI) mFunctionManager
                                .getCurFunctionUI();
                String beautySelect =
                        mCameraSettingController.getDefaultPreferences()
                                .getString(
                                        "camera_front_beauty",
                                        getPhotoUI()
                                                .getCameraActivity()
                                                .getString(
                                                        R.string.camera_front_beauty_default));
                // Beauty is enabled for any pref value except exactly "off".
                if (beautySelect.equals("off")) {
                    frontFunction.enableBeauty(false);
                } else {
                    frontFunction.enableBeauty(true);
                }

            }

            showThumbnailIfNeed();

            // Capture ways are allowed while preview is shown and blocked again on fullscreen
            // stop.
            mCaptureWayManager.setAllowWayCapture(true, false);
            if (mFocusManager != null) {
                mFocusManager.onPreviewShow();
            }

            break;
        case ModeHandler.MSG_SUBTYPE_FULLSCREEN_STOP: // fullscreen stop
            Utils.TangjrLog("fullscreen stop");
            if (mFunctionManager.getCurFunctionType() == FUNC.AUTO) {
                if (mModeManager.getCurrentMode() == MODE.SMART) {
                    mModeManager.pause();
                }
            } else if (mFunctionManager.getCurFunctionType() == FUNC.SFUNC) {

            } else if (mFunctionManager.getCurFunctionType() == FUNC.FRONT_CAMERA) {
                FrontCameraFunctionUI frontFunction =
                        (FrontCameraFunctionUI) mFunctionManager
                                .getCurFunctionUI();
                mCameraSettingController.getDefaultPreferences()
                        .getString(
                                "camera_front_beauty",
                                getPhotoUI()
                                        .getCameraActivity()
                                        .getString(
                                                R.string.camera_front_beauty_default));
                // Beauty is always disabled on stop whatever the pref says. Fullscreen start
                // re-reads the pref to restore it.
                frontFunction.enableBeauty(false);
            }

            mCaptureWayManager.setAllowWayCapture(false, true);
            if (mFocusManager != null) {
                mFocusManager.onPreviewHide();
            }

            break;
        case ModeHandler.MSG_SUBTYPE_RESTART_PREVIEW: // restart preview
            restartPreview();
            break;
        // Same steps as sub-type 4, except the UI clears without animation.
        case ModeHandler.MSG_SUBTYPE_CLEAR_SCREEN_WHITHOUT_ANIM: { // clear screen without animation
            ArrayList<Integer> list = (ArrayList<Integer>) msg.obj;
            int ids[] = null;
            if (list != null) {
                int size = list.size();
                ids = new int[size];
                for (int i = 0; i < size; i++) {
                    ids[i] = list.get(i);
                }
            }
            // 1. ui
            getPhotoUI().clearScreenWithoutAnim(ids);

            // 2. function
            mFunctionManager.clearScreen(ids);

            // 3.mode
            mModeManager.clearScreen(ids);

            // 4.capture way add for PRO function
            if (mCaptureWayManager != null
                    && FunctionUIManager.getInstance().getCurFunctionUI() instanceof ProFunctionUI) {
                mCaptureWayManager.clearScreen();
            }

            Utils.TangjrLog("clear screen end  WHITHOUT_ANIM");
            break;
        }
        case ModeHandler.MSG_SUBTYPE_START_PREVIEW: // setup preview for continuous shoot
            setupPreviewForContinuousShoot();
            break;
        case ModeHandler.MSG_SUBTYPE_STOP_PREVIEW: // stop preview
            stopPreview();
            break;
        case ModeHandler.MSG_SUBTYPE_CHANGE_SIZE_WHEN_RESUM: // update capture and preview size
            mModeManager.updateCaptureAndPreviewSize((MODE) msg.obj);
            break;
        case ModeHandler.MSG_SUBTYPE_ENABLE_SHUTTER_BUTTON: // enable shutter button
            mCameraActivity.getShutterButton().setEnabled(true);
            break;
        case ModeHandler.MSG_SUBTYPE_REGET_THUMBNAIL: // get thumbnail a second time
            Utils.TangjrLog("will call getLastThumbnailUncached second time");
            getLastThumbnailUncached();
            break;
        case ModeHandler.MSG_SUBTYPE_FINISH_CAMERA: // finish
            mCameraActivity.finish();
            Utils.TangjrLog("finish camera end");
            break;
        default:
            break;
        }
    }

    /**
     * The last thumbnail is reloaded only when the thumbnail view exists.
     */
    private void showThumbnailIfNeed() {
        RotateImageView thumbnail = mPhotoUI.getThumbnailButton();
        if (thumbnail != null) {
            getLastThumbnailUncached();
        }
    }

    /**
     * The front camera function shows no PhotoUI screen. The function and capture-way layers are
     * always shown.
     */
    private void displayDirect(final int[] ids) {
        Log.d("CAM_PhotoModule", "displayScreenDirect");
        if (mFunctionManager != null
                && mFunctionManager.getCurFunctionType() != FUNC.FRONT_CAMERA) {
            getPhotoUI().displayScreen(ids);
        }
        if (mFunctionManager != null) {
            mFunctionManager.showScreen(ids);
        }
        if (mCaptureWayManager != null) {
            mCaptureWayManager.displayScreen();
        }

    }

    /**
     * Same as displayDirect, but mPhotoUI may be null at this point. SFUNC uses its on-pause
     * variant.
     */
    private void displayDirectWhenOnPause(final int[] ids) {
        Log.d("CAM_PhotoModule", "displayScreenDirectWhenOnPause");
        if (mFunctionManager != null
                && mFunctionManager.getCurFunctionType() != FUNC.FRONT_CAMERA
                && mPhotoUI != null) {
            mPhotoUI.displayScreen(ids);
        }

        if (mFunctionManager != null) {
            if (mFunctionManager.getCurFunctionType() != FUNC.SFUNC) {
                mFunctionManager.showScreen(ids);
            } else {
                mFunctionManager.showScreenOnPause(ids);
            }
        }

        if (mCaptureWayManager != null) {
            mCaptureWayManager.displayScreen();
        }
    }

    /**
     * Image and video capture intents override the PS key function type. A SMART or NORMAL mode is
     * entered only for SFUNC and PFUNC.
     */
    private void switch2RightMode() {
        // Create function ui.

        FunctionUIPara uiPara = new FunctionUIPara();
        uiPara.module = this;

        FUNC funcType = mFunctionManager.getPSKeyStatus();
        if (isImageCaptureIntent()) {
            funcType = FUNC.IMAGE_CAPTURE_INTENT;
        } else if (isVideoCaptureIntent()) {
            funcType = FUNC.VIDEO_CAPTURE_INTENT;
        }

        Utils.TangjrLog("switch2RightMode: func type = " + funcType);

        mFunctionManager.switch2Function(funcType, uiPara);

        if (funcType == FUNC.SFUNC) {
            String smartSetting = "off";
            boolean bOn = false;
            // Without a shortcut view, smart counts as off.
            if (mPhotoUI.getShortcutView() != null) {
                bOn =
                        mPhotoUI.getShortcutView()
                                .isSmartOpen();
            }
            if (bOn) {
                smartSetting = "on";
            } else {
                smartSetting = "off";
            }
            Utils.TangjrLogEx("switch2RightMode: smart setting = %s, mIsSupportSmart = %s", smartSetting,
                    CameraUtil.mIsSupportSmart + "");
            // Smart mode also needs device support and no capture intent. Otherwise SFUNC falls
            // back to NORMAL.
            if (CameraUtil.mIsSupportSmart
                    && smartSetting.equalsIgnoreCase("on") && !isCaptureIntent()) {
                mModeManager.enterMode(MODE.SMART, this);
            } else {
                mModeManager.enterMode(MODE.NORMAL, this);
            }
        } else if (funcType == FUNC.PFUNC) {
            Utils.TangjrLog("switch2RightMode: pfunc , will enter normal mode");
            mModeManager.enterMode(MODE.NORMAL, this);
        }
    }

    public void setScaleSupported(boolean scale) {
        mPhotoUI.setScaleSupported(scale);
    }

    @Override
    public void onceAutoFocus(int x, int y) {
        mFocusManager.onSingleTapUp(x, y);
    }

    /**
     * Reads the cached parameters first and falls back to the device's. An empty mode, or one
     * equal to the current focus mode, writes nothing.
     */
    @Override
    public void setFocusModeForVideo(String focusMode) {

        ParametersSync paras = mCameraSettingController
                .getParametersInCache();

        if (paras == null) {
            paras = mCameraDevice.getParameters();
        }
        if (!TextUtils.isEmpty(focusMode)
                && (!focusMode.equals(paras.getFocusMode()))) {
            Log.d("CAM_PhotoModule", "setParameters resetFocusModeToInfinity");
            paras.setFocusMode(focusMode);

            mCameraSettingController
                    .setParametersToCameraDevices(paras);
        }
    }

    /**
     * Only fills the locks and the focus and metering areas into the given parameters. It does not
     * push them to the device.
     */
    public void updateCameraParametersWhenImageCapture(ParametersSync mParameters){
    	 setAutoExposureLockIfSupported(mParameters);
         setAutoWhiteBalanceLockIfSupported(mParameters);
         setFocusAreasIfSupported(mParameters);
         setMeteringAreasIfSupported(mParameters);
    }
    
    /**
     * The restore work is posted to mHandler. mPaused is therefore checked when the runnable runs,
     * not when the mode finished entering, and a module paused in between does nothing.
     */
    @Override
    public void onEnterModeDone(final MODE mode) {
    	mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(!mPaused){
					Utils.performInvestEn("onEnterModeDone "+String.valueOf(mode));
	            	Log.v("effect_issue","enter into onEnterModeDone lalala##########");
	            	Log.d("modetrace", String.valueOf(mode)+"");
	            	
	            	reStoreSquarePicIfNeed(mode);
	            	reStoreGouTuLineIfNeed(mode);
	            	reStoreWaterLevelIfNeed(mode);
	            	reStoreHDRIfNeed(mode);
	            	reStoreWBAndISOAndExpAndShutterIfNeed(mode);
	            		// Exceptions from the three-effect restore are caught and printed. This
	            		// keeps them inside the runnable and lets performInvestEx still run.
	            		try {
							reStoreThreeEffectIfNeed(mode);
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	            	if (mode == MODE.NORMAL) {
	            	}
	                Utils.performInvestEx("onEnterModeDone "+String.valueOf(mode));
				}
			}
    	});
    }
    
    /**
     * Returns without touching the device when there are no cached parameters or the HDR pref is
     * "off" (any case). NORMAL+SFUNC also returns. Every other path pushes the parameters, even
     * when no scene mode was set, e.g. a value that is neither "on" nor "off".
     */
    private void reStoreHDRIfNeed(ModeFactory.MODE mode) {
    	ParametersSync mParameters = mCameraSettingController.getParametersInCache();
    	String isHDRon = mCameraSettingController.getDefaultPreferences().getString("camera_setting_hdr_key","off");
        if (mParameters == null || isHDRon.equalsIgnoreCase("off")) {
            return;
        }
        if (mode == MODE.NORMAL) {
	        if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC) {
	        	Log.d("camtrace", "sfunc normal, nothing to do");
	        	return;
	        } else if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
	        	Log.d("camtrace", "pro normal hdr, set hdr, isHDRon = "+isHDRon);
				if (isHDRon.equalsIgnoreCase("on")) {
					mParameters.setSceneMode("hdr");
				} 
	        } else {
	        	Log.d("camtrace", "not s or p mode, maybe error -- hdr");
	        }
        } else {
        	Log.d("camtrace", "mode = "+mode+", set hdr == off, isHDRon = "+isHDRon);
        	// B_MEN and ART_HDR keep the scene mode they set themselves. Other non-NORMAL modes
        	// reset it to "auto".
        	if (!(mode == MODE.B_MEN) && !(mode == MODE.ART_HDR)) {
				if (isHDRon.equalsIgnoreCase("on")) {
					mParameters.setSceneMode("auto");
				} 
        	}
        }
	    mCameraSettingController.setParametersToCameraDevices(mParameters);
    }
   
    /**
     * Every update here sits between prepareChangeSetting and changeSettingFinish, so the two
     * calls must stay paired. No branch returns early.
     */
    private void reStoreWBAndISOAndExpAndShutterIfNeed(ModeFactory.MODE mode) {    	
    	mSettingExcuter.prepareChangeSetting();
    	if ((mode == MODE.NORMAL) 
    			|| (mode == MODE.SMART)) {
            if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC) {
            	Log.d("camtrace", "under smart normal, set whiteBalance");
            	mSettingExcuter.updateWhiteBalance();
            	mSettingExcuter.updateISO();
            	String mSceneMode = mCameraSettingController
	    		.getDefaultPreferences().getString("pref_camera_scenemode_key",
	            		mCameraActivity.getString(R.string.pref_camera_scenemode_default));
            	int mCurrentExposure = SettingUtils.readExposure(mComboSharedPreferences);
    			if(mSceneMode.equals("auto")){
    				mSettingExcuter.updateExposure(mCurrentExposure);
    			} else {
    				mSettingExcuter.updateExposure(0);
    			}
    			// "-20" is the same value used as the default for the pro shutter pref.
    			mSettingExcuter.updateProShutterSpeed("-20");
            } else if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
            	String mProWBValue = mComboSharedPreferences.getString("camera_setting_whitebalance_key_pro",mCameraActivity.getString(R.string.pref_camera_whitebalance_default));
    			Log.d("camtrace", "under pro normal, set whiteBalance = "+mProWBValue);
    			mSettingExcuter.updateWhiteBalance(mProWBValue);
    			
    			String mProISOValue = mComboSharedPreferences.getString("pref_camera_isovalue_key_pro",mCameraActivity.getString(R.string.pref_camera_isovalue_default));
    			Log.d("camtrace", "under pro normal, set iso = "+mProISOValue);
    			mSettingExcuter.updateISO(mProISOValue);
    			
    			String mProExposureValue = mComboSharedPreferences.getString("pref_camera_exposure_key_pro",mCameraActivity.getString(R.string.pref_camera_brightness_default));
    			Log.d("camtrace", "under pro normal, set exposure = "+mProExposureValue);
    			// The pro exposure pref must hold an integer string. Integer.parseInt throws
    			// NumberFormatException otherwise.
    			mSettingExcuter.updateExposure(Integer.parseInt(mProExposureValue));
    			String mProShutterValue = mComboSharedPreferences.getString("pref_camera_shutterspeed_key_pro","-20");
    			// the shutter speed is only restored while HDR is off
    			if (mComboSharedPreferences.getString("camera_setting_hdr_key", "off").equalsIgnoreCase("off")) {
        			Log.d("camtrace", "under pro normal, set shutter = "+mProShutterValue);
        			mSettingExcuter.updateProShutterSpeed(mProShutterValue);
    			}
    			
    			String mProMFValue = mComboSharedPreferences.getString("pref_camera_mf_key_pro","0");
    			Log.d("camtrace", "under pro normal, set mf = "+mProMFValue);
    			mSettingExcuter.updateProMF(mProMFValue);
            } else {
            	Log.d("camtrace", "not s or p mode, maybe error");
            }
        } else {
        	Log.d("camtrace", "mode = "+mode+", set whiteBalance and iso == auto");
        	mSettingExcuter.updateWhiteBalance("auto");
        	
        	// SUPERNIGHT keeps its own ISO, shutter speed and exposure. Only white balance is
        	// forced to auto for it.
        	if (mode != MODE.SUPERNIGHT) {    		
        		mSettingExcuter.updateISO("auto");
        		mSettingExcuter.updateProShutterSpeed("-20");
        		mSettingExcuter.updateExposure(0);
        	}
        }
        mSettingExcuter.changeSettingFinish();
    }
    
    /**
     * mOnModeChangeListener is static, so it is shared by every PhotoModule instance. The cast
     * needs this to be a PhotoModuleSuperEx.
     */
    public void onModeChange(ModeFactory.MODE mode) {
    	if(mOnModeChangeListener !=null){
    		mOnModeChangeListener.onModeChange(mode.toString(),((PhotoModuleSuperEx) this).getZSDStatus());
    	}
        View mModeBackView =
                mCameraActivity.findViewById(R.id.camera_mode_back_button_id);
        // The back button view is created on first use when the layout has none yet.
        if (mModeBackView == null) {
            initModeBackView();
        }

        FUNC funType = mFunctionManager.getCurFunctionType();
        // The mode back button shows only off the front camera and for modes other than NORMAL,
        // VIDEO and SMART. A null mode hides it.
        if ((funType != FUNC.FRONT_CAMERA) && (mode != null)
                && ((mode != MODE.NORMAL) && (mode != MODE.VIDEO) && (mode != MODE.SMART))) {
            View underModeView =
                    mCameraActivity.findViewById(R.id.camera_mode_back_button_id);

            CameraUtil.fadeIn(underModeView);
        } else {
            View underModeView =
                    mCameraActivity.findViewById(R.id.camera_mode_back_button_id);
            CameraUtil.fadeOut(underModeView);
        }
    }

    /**
     * @param mode current mode
     */
    private void reStoreISOIfNeed(MODE mode) {
        if(mCameraId == CameraInfo.CAMERA_FACING_BACK) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if(mParameters != null){
                String mCurrentISO = mParameters.get("iso");
                // Only the back camera is touched. A non-auto ISO is forced back to auto in the
                // listed modes. Normal and all other modes keep whatever ISO is cached.
                if (!"auto".equals(mCurrentISO) &&
                        (mode == MODE.VIDEO || mode == MODE.PANORAMA
                        || mode == MODE.SPECIAL_EFFECTS || mode == MODE.ART_HDR
                        || mode == MODE.PANORAMA360)) {
                    mParameters.set("iso", "auto");
                    mCameraSettingController.setParametersToCameraDevices(mParameters);
                }
            }
        }
    }

    private void reStoreExposureIfNeed(MODE mode){
        if((mode != MODE.SUPERNIGHT) && mCameraId == CameraInfo.CAMERA_FACING_BACK){
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            String mSceneMode = mCameraSettingController.getDefaultPreferences().getString("pref_camera_scenemode_key",
                    mCameraActivity.getString(R.string.pref_camera_scenemode_default));
            if(mParameters != null){
                int mCurrentExposure = SettingUtils.readExposure(mComboSharedPreferences);
                // In normal mode the saved exposure applies only when the scene mode is "auto".
                // Any other scene mode gets compensation 0. Super-night is excluded by the outer
                // check, and unlisted modes are left as they are.
                if(mode == MODE.NORMAL){
                    if(mSceneMode.equals("auto")){
                        mParameters.setExposureCompensation(mCurrentExposure);
                    }else{
                        mParameters.setExposureCompensation(0);
                    }
                    mCameraSettingController.setParametersToCameraDevices(mParameters);
                }else if(mode == MODE.PANORAMA || mode == MODE.SPECIAL_EFFECTS ||
                       mode == MODE.HDR || mode == MODE.VIDEO){
                    mParameters.setExposureCompensation(0);
                    mCameraSettingController.setParametersToCameraDevices(mParameters);
                }
            }
        }
    }

    private void reStoreThreeEffectIfNeed(MODE mode){
        if((mode != MODE.SUPERNIGHT) && mCameraId == CameraInfo.CAMERA_FACING_BACK){
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if(mParameters != null) {
                SCGCameraParameters sp = mCameraSettingController.getSCGCameraParameters();
                String tempValue;
                if(sp != null)
                {
                    CameraContrastInfo cf = sp.getCameraContrastInfo();
                    if(cf != null)
                    {
                        if (mode == MODE.NORMAL){
                            if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC)
                            {
                                tempValue = mComboSharedPreferences.getString("pro_camera_setting_contrast_key",cf.getDefContrast());
                            }else
                            {
                                tempValue = mComboSharedPreferences.getString("pref_camera_contrast_key",cf.getDefContrast());
                            }
                            sp.setContrast(tempValue);
                        }else if(mode == MODE.PANORAMA || mode == MODE.SPECIAL_EFFECTS ||
                                mode == MODE.HDR || mode == MODE.VIDEO){
                            // MTK chips take the literal "middle" and Qualcomm chips take the
                            // default from the info object. On any other chip, contrast is left
                            // unchanged.
                            if(AndroidCPUUtils.isMtkCPU()){
                                sp.setContrast( "middle");
                            }else if(AndroidCPUUtils.isQualcommCPU()){
                                sp.setContrast( cf.getDefContrast());
                            }
                        }
                    }

                }

                if(sp != null)
                {
                    CameraSaturationInfo cs = sp.getCameraSaturationInfo();
                    if(cs != null)
                    {
                        if (mode == MODE.NORMAL) {

                            tempValue = mComboSharedPreferences.getString("pref_camera_saturation_key",cs.getDefSaturation());
                            sp.setSaturation(tempValue);
                        }else if(mode == MODE.PANORAMA ||
                                mode == MODE.SPECIAL_EFFECTS || mode == MODE.VIDEO){
                            if(AndroidCPUUtils.isMtkCPU()){
                                sp.setSaturation("middle");
                            }else if(AndroidCPUUtils.isQualcommCPU()){
                                sp.setSaturation( cs.getDefSaturation());
                            }
                        }
                    }
                }

                if(sp != null)
                {

                    CameraSharpnessInfo ca = sp.getCameraSharpnessInfo();
                    if (mode == MODE.NORMAL && ca != null) {

                                tempValue = mComboSharedPreferences.getString("pref_camera_sharpness_key",ca.getDefSharpness());
                                sp.setSharpness(tempValue);
                    }else if(mode == MODE.PANORAMA ||
                            mode == MODE.SPECIAL_EFFECTS || mode == MODE.HDR || mode == MODE.VIDEO){
                        // The MTK branch does not need the sharpness info, so it runs even when ca
                        // is null. The Qualcomm branch does need it.
                        if(AndroidCPUUtils.isMtkCPU()){
                            sp.setSharpness("middle");
                        }else if(AndroidCPUUtils.isQualcommCPU() && ca != null){
                            sp.setSharpness( ca.getDefSharpness());
                        }
                    }
                }

            }
        }
    }
    /**
     * Reapplies the saved contrast, saturation and sharpness when the back camera is in normal mode.
     * @param mode current mode
     */
    private void reStoreThreeEffectForNewCamera(MODE mode){
        // Applies only to the back camera in normal mode. The pro function reads the pro_ keys,
        // and the others read the pref_ keys.
        if((mCameraId == CameraInfo.CAMERA_FACING_BACK && mode == MODE.NORMAL )){
            SCGCameraParameters sp = mCameraSettingController.getSCGCameraParameters();
            if(sp != null) {
                if (mFunctionManager.getCurFunctionType() == FUNC.PFUNC) {
                    String value;
                    CameraContrastInfo ContrastInfo = sp.getCameraContrastInfo();
                    if (ContrastInfo != null) {
                        value = mComboSharedPreferences.getString("pro_camera_setting_contrast_key",ContrastInfo.getDefContrast());
                        // A value is written only when it differs from the current one, so
                        // repeated calls leave the parameters untouched.
                        if(!value.equals(ContrastInfo.getCurContrast()))
                        {
                            sp.setContrast(value);
                        }
                    }
                    else
                    {
                        Log.d("EffectRestore","getCameraContrastInfo  null");
                    }
                    CameraSaturationInfo SaturationInfo = sp.getCameraSaturationInfo();
                    if (SaturationInfo != null) {
                        value = mComboSharedPreferences.getString("pro_camera_setting_saturation_key",SaturationInfo.getDefSaturation());

                        if(!value.equals(SaturationInfo.getCurSaturation()))
                        {
                            sp.setSaturation(value);
                        }
                    }
                    else
                    {
                        Log.d("EffectRestore","getCameraSaturationInfo  null");
                    }
                    CameraSharpnessInfo SharpnessInfo = sp.getCameraSharpnessInfo();
                    if (SharpnessInfo != null) {
                        value = mComboSharedPreferences.getString("pro_camera_setting_sharpness_key",SharpnessInfo.getDefSharpness());
                        if(!value.equals(SharpnessInfo.getCurrntSharpness()))
                        {
                            sp.setSharpness(value);
                        }
                    }else
                    {
                        Log.d("EffectRestore","getCameraSharpnessInfo null");
                    }
                } else {
                    String value;
                    CameraContrastInfo ContrastInfo = sp.getCameraContrastInfo();
                    if (ContrastInfo != null) {
                        value = mComboSharedPreferences.getString("pref_camera_contrast_key",ContrastInfo.getDefContrast());
                        if(!value.equals(ContrastInfo.getCurContrast()))
                        {
                            sp.setContrast(value);
                        }
                    }
                    else
                    {
                        Log.d("EffectRestore","getCameraContrastInfo  null");
                    }
                    CameraSaturationInfo SaturationInfo = sp.getCameraSaturationInfo();
                    if (SaturationInfo != null) {
                        value = mComboSharedPreferences.getString("pref_camera_saturation_key",SaturationInfo.getDefSaturation());

                        if(!value.equals(SaturationInfo.getCurSaturation()))
                        {
                            sp.setSaturation(value);
                        }
                    }
                    else
                    {
                        Log.d("EffectRestore","getCameraSaturationInfo  null");
                    }
                    CameraSharpnessInfo SharpnessInfo = sp.getCameraSharpnessInfo();
                    if (SharpnessInfo != null) {
                        value = mComboSharedPreferences.getString("pref_camera_sharpness_key",SharpnessInfo.getDefSharpness());
                        if(!value.equals(SharpnessInfo.getCurrntSharpness()))
                        {
                            sp.setSharpness(value);
                        }
                    }else
                    {
                        Log.d("EffectRestore","getCameraSharpnessInfo null");
                    }
                }
            }
        }
    }

    private void reStoreSharpnessExposureIfNeed(MODE mode) {
        if (mCameraId == CameraInfo.CAMERA_FACING_BACK) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();

            if (mParameters != null) {
                SettingUtils.readSharpnessFromSharedPreference(mComboSharedPreferences);

                // Sharpness is forced to "0" only in panorama, special effects and art HDR. Normal
                // and all other modes are not changed here.
                if (mode != MODE.NORMAL) {
                    if(mode == MODE.PANORAMA ||
                            mode == MODE.SPECIAL_EFFECTS || mode == MODE.ART_HDR){
                        mCameraSettingController.getSCGCameraParameters().setSharpness("0");
                    }
                }
            }
        }
    }

    private void reStoreWhiteBlanceIfNeed(MODE mode) {
        if (mCameraId == CameraInfo.CAMERA_FACING_BACK) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();

            if (mParameters != null) {
                String mCurrentWhiteBlance = mCameraSettingController.getDefaultPreferences().getString("camera_setting_whitebalance_key", mCameraActivity.getString(R.string.pref_camera_whitebalance_default));
                // In normal mode only the SFUNC function applies the saved white balance, and
                // every other function uses auto. The parameters are pushed in both cases.
                if (mode == MODE.NORMAL) {
                    if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC){
                      mParameters.setWhiteBalance(mCurrentWhiteBlance);
                    }else{
                       mParameters.setWhiteBalance("auto");
                    }
                    mCameraSettingController.setParametersToCameraDevices(mParameters);
                } else if (!"auto".equals(mCurrentWhiteBlance)) {
                    if (this.isNotNormalMode(mode)) {
                        mParameters.setWhiteBalance("auto");
                        mCameraSettingController.setParametersToCameraDevices(mParameters);
                    } else if (mode == MODE.HDR) {
                        Log.v("effect_issue", "before setWhiteBalance lalala in HDRMode");
                        mCameraSettingController.updateCameraParameter("camera_setting_whitebalance_key", "auto");
                    }
                }
            }
        }
    }
    private void reStoreSquarePicIfNeed(MODE mode){

        // saveQuarePic remembers that square-picture mode was switched off on leaving normal or
        // smart mode. While it is set and the new mode is neither of those, nothing runs, so the
        // remembered state survives a chain of non-normal modes.
        if(!saveQuarePic || mode ==MODE.NORMAL ||
                mode == MODE.SMART){
            // Only the back camera turns square-picture mode off, and only when leaving for a mode
            // other than normal or smart. The pro and non-pro functions keep separate keys.
            if ((mCameraId == CameraInfo.CAMERA_FACING_BACK) && mSettingStatusReader.isSquarePicOn() && mode!=MODE.NORMAL && mode!=MODE.SMART){
                saveQuarePic = true;
                if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC)
                {
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_square_pic_key","off");
                }else
                {
                    mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key","off");
                }
            }
            // Under the auto function the remembered state is dropped, so returning to normal or
            // smart will not switch square-picture mode back on.
            if(mFunctionManager !=null && mFunctionManager.getCurFunctionType() == FUNC.AUTO){
              saveQuarePic = false; //if auto function,clear the current setting
            }
            // Coming back to normal or smart turns square-picture mode on again and clears the
            // flag, so the restore happens once.
            if((mode ==MODE.NORMAL || mode == MODE.SMART) && saveQuarePic ){
                if(mFunctionManager !=null && mFunctionManager.getCurFunctionType() == FUNC.PFUNC)
                {
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_square_pic_key","on");
                }else
                {
                    mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key","on");
                }
                saveQuarePic = false;
            }
        }
    }
    private void reStoreGouTuLineIfNeed(MODE mode){
        // The status is read before any change. A showed line is switched off in the modes listed
        // by isNotNormalMode, and its status is kept so the same line type can be written back
        // later.
        SettingStatusReader.GouTuLineStatus mStatus = mSettingStatusReader.readGouTuLineStatus();
        if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC)
        {
            if(mStatus.isShowed()){
                Log.d("Line______________","in set want to off");
                if(this.isNotNormalMode(mode) ){
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_goutu_line_key","off");
                    mGouTuLineStatus = mStatus;
                    mLineLastIsShowed = true;
                    Log.d("Line______________","in set off");
                }
            }else{
                Log.d("Line______________","in set want to on");
                // The line is restored only if this method switched it off earlier.
                // mLineLastIsShowed is shared by the pro and non-pro branches.
                if(mLineLastIsShowed && !this.isNotNormalMode(mode)){
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_goutu_line_key",mGouTuLineStatus.getType());
                    mLineLastIsShowed = false;
                    Log.d("Line______________","in set on");
                }
            }
        }else
        {
            if(mStatus.isShowed()){
                Log.d("Line______________","in set want to off");
                if(this.isNotNormalMode(mode) ){
                    mCameraSettingController.updateCameraParameter("camera_setting_goutu_line_key","off");
                    mGouTuLineStatus = mStatus;
                    mLineLastIsShowed = true;
                    Log.d("Line______________","in set off");
                }
            }else{
                Log.d("Line______________","in set want to on");
                if(mLineLastIsShowed && !this.isNotNormalMode(mode)){
                    mCameraSettingController.updateCameraParameter("camera_setting_goutu_line_key",mGouTuLineStatus.getType());
                    mLineLastIsShowed = false;
                    Log.d("Line______________","in set on");
                }
            }
        }
    }

    private void reStoreWaterLevelIfNeed(MODE mode){
        // Uses the same off-then-restore pattern as the grid line. isLastShowed marks that the
        // level was hidden here, and it is shared by both function types.
        boolean isShowed = mSettingStatusReader.isWaterLevelShowed();
        if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC) {
            if (isShowed){
                if (isNotNormalMode(mode)) {
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_shui_ping_yi_key",
                        "off");
                    isLastShowed = true;
                }
            } else {
            if (isLastShowed && !isNotNormalMode(mode)) {
                mCameraSettingController.updateCameraParameter("pro_camera_setting_shui_ping_yi_key",
                        "on");
                isLastShowed = false;
            }
           }
        }else
        {
            if (isShowed) {
                if (isNotNormalMode(mode)) {
                    mCameraSettingController.updateCameraParameter("camera_setting_shui_ping_yi_key",
                            "off");
                    isLastShowed = true;
                }
            } else {
                if (isLastShowed && !isNotNormalMode(mode)) {
                    mCameraSettingController.updateCameraParameter("camera_setting_shui_ping_yi_key",
                            "on");
                    isLastShowed = false;
                }
            }
        }
    }

    /**
     * Modes where user overlays and effects are switched off. NORMAL, SMART and HDR are not in the
     * list, so they count as normal for the restore helpers that use it.
     */
    private boolean isNotNormalMode(MODE mode){
        return mode == MODE.VIDEO || mode == MODE.PANORAMA ||
                mode == MODE.SPECIAL_EFFECTS || mode == MODE.SUPERNIGHT ||
                mode == MODE.ART_HDR|| mode==MODE.PANORAMA360;
    }

    public static void setOnModeChangeListener(OnModeChangeListener l) {
        mOnModeChangeListener = l;
    }

    private boolean isShowCaptureAnim() {
        // No capture animation for an image-capture intent, a null mode, either panorama mode, or
        // the IMAGECAPTURE mode.
        boolean show = false;
        if(!isImageCaptureIntent()){
            MODE currentMode = mModeManager.getCurrentMode();
            if(currentMode != null && currentMode != MODE.PANORAMA
                    && currentMode != MODE.PANORAMA360 && currentMode != MODE.IMAGECAPTURE){
                show = true;
            }
        }
        return show;
    }

    private void updateFlashLowBattery() {
        FUNC type = mFunctionManager.getCurFunctionType();
        // The cast requires the current function UI to be an ImageCaptureFunctionUI whenever this
        // is a capture intent on the back camera.
        if(isImageCaptureIntent() && mCameraId == CameraInfo.CAMERA_FACING_BACK){
            Log.i("FlashLowBattery","mIsImageCaptureIntent");
            ((ImageCaptureFunctionUI)mFunctionManager.getCurFunctionUI()).initFlashDrawable();
        }
        if (type == FUNC.AUTO) {
            Log.i("FlashLowBattery","auto");
        } else if (type == FUNC.SFUNC) {
            Log.i("FlashLowBattery","pro");
            // Failures while refreshing the shortcut flash drawable are logged and swallowed, so
            // flash refresh never aborts the caller.
            try{
                mPhotoUI.getShortcutView().initFlashDrawable();
            }catch(Exception e){
                Log.i("FlashLowBattery","flash e = "+e);
            }
        }else if(type == FUNC.FRONT_CAMERA){
             // The cast requires the current function UI to be a FrontCameraFunctionUI whenever
             // the function type is FRONT_CAMERA.
             FrontCameraFunctionUI function = (FrontCameraFunctionUI) mFunctionManager.getCurFunctionUI();
            function.getmFrontView().initFlashButton();

        }
    }


    class LowpowerPositiveOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Confirming the low-power dialog closes it and finishes the whole activity.
            if (mLowpowerRotateDialog != null) {
                mLowpowerRotateDialog.dismissDialog();
                mCameraActivity.finish();
            }
        }
    }

    private void showLowpowerDialog() {
        LowpowerPositiveOnClickListener mPositiveOnClickListener = new LowpowerPositiveOnClickListener();
        // One dialog instance is reused across calls. The listener built above is only handed over
        // the first time.
        if (mLowpowerRotateDialog == null) {
            mLowpowerRotateDialog = new LowpowerRotateDialog(mCameraActivity,mPositiveOnClickListener);
        }
        mLowpowerRotateDialog.showAlertDialog();
        // Orientation is set after showing so the visible dialog matches the current device
        // orientation.
        mLowpowerRotateDialog.setOrientation(getOrientation(), true);
    }

    private void showTipsToast(String tipMessage) {
        // Any previous tip is destroyed first, so at most one tip is on screen.
        if (mRotateTips != null) {
            mRotateTips.destroyTips();
            mRotateTips = null;
        }
        // This cast requires the runtime object to be a ModeBaseController.
        ViewGroup parent = ((ModeBaseController)this).getCameraRootView();
        mRotateTips = new RotateTips(mCameraActivity, parent, getOrientation(), true);
        mRotateTips.setType(RotateTips.TipsType.BOTTOM, getOrientation());
        mRotateTips.showTips(tipMessage, 10000);
    }

    private void showOrHideStorageImage() {
        if(mPhotoUI == null) {
            Utils.TangjrLog("showOrHideStorageImage will return, reason: mPhotoUI = null");
            return;
        }
        long storageSpace = mCameraActivity.getStorageSpace();
        Log.i("StorageSpace","storageSpace:"+storageSpace);
        Log.i("StorageSpace","LOW_STORAGE_SPACE:50000000");
        // Thresholds split storage space into three bands. Above 40000000 and up to 50000000 (e.g.
        // 45000000) shows the low icon. From 0 up to 39999999 (e.g. 30000000) shows the serious
        // icon. Anything else, including negative values and values above 50000000, hides both
        // icons.
        if (storageSpace > 40000000L && storageSpace <= 50000000L) {
            mPhotoUI.showLowStorageImg();
        } else if (storageSpace > -1 && storageSpace < 40000000L) {
            mPhotoUI.showSeriousLowStorageImg();
        } else {
            mPhotoUI.hideSeriousLowStorageImg();
            mPhotoUI.hideLowStorageImg();
        }
    }

    /**
     * Flips the storage preference between "sd" and "exsd" when the current storage is at or below
     * 50000000 and the other one is above it. For example, css=30000000 and uss=200000000 turn
     * "sd" into "exsd" and show a tip for 4000; any value other than "sd" becomes "sd". apply()
     * writes the preference asynchronously.
     */
    private void smartStorageChange() {
        Log.d("CAM_PhotoModule", "smartStorageChange");
        long css = mCameraActivity.getStorageSpace();
        long uss = mCameraActivity.getUnusedStorageSpace();
        Log.d("CAM_PhotoModule", "css=" + css + ";uss=" + uss);

        String storage = mComboSharedPreferences.getString("camera_setting_storage_key",
                mCameraActivity.getString(R.string.camera_setting_storage_default));
        // current storage nearly full while the other one still has room: switch storage
        if (css <= 50000000L && uss > 50000000L) {
            Log.d("CAM_PhotoModule", "change storage preference");
            if (storage.equals("sd")) {
                mComboSharedPreferences.edit().putString("camera_setting_storage_key",
                        "exsd").apply();
                showTips(mCameraActivity.getResources().getString(R.string.storage_auto_phone_to_sd), 4000);
            } else {
                mComboSharedPreferences.edit().putString("camera_setting_storage_key",
                        "sd").apply();
                showTips(mCameraActivity.getResources().getString(R.string.storage_auto_sd_to_phone), 4000);
            }
        } else if (css == -1) {
            // Within this branch the fallback needs uss between 0 and 50000000 inclusive. With
            // css=-1 and uss=-1, nothing changes.
            if (uss > -1 && uss <= 50000000L) {
                // fall back to the "sd" storage value
                if (storage.equals("exsd")) {
                    mComboSharedPreferences.edit().putString("camera_setting_storage_key",
                            "sd").apply();
                }
            }
        }
    }

    @Override
    public void onStorageSpaceUpdated() {
        // The preference may change here first, so showOrHideStorageImage runs after any switch.
        smartStorageChange();

        showOrHideStorageImage();
    }

    /**
     * Stores the reference as given. null ends review mode for an image capture intent.
     */
    private void setImageIntentJpeg(byte[] jpegData) {
        Log.d("CAM_PhotoModule", "setImageIntentJpeg " + (jpegData == null ? "null" : jpegData.length));
        mJpegImageData = jpegData;
    }
    
    public void setThumbnailBtnClickable(boolean enabled) {
    	if(mPhotoUI.getThumbnailButton()!=null)
    	mPhotoUI.getThumbnailButton().setClickable(enabled);
    }
    
    public void setThumbnailBtnVisible(boolean visible) {
    	if(mPhotoUI.getThumbnailButton()!=null)
    	{
    		mPhotoUI.getThumbnailButton().setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    		if(visible)
    		{
    			mPhotoUI.getThumbnailButton().bringToFront();
    			Log.d("CAM_PhotoModule", "setThumbnailBtnVisible bringToFront");
    		}
    	}
    	else
            Log.w("CAM_PhotoModule", "setThumbnailBtnVisible with mPhotoUI.getThumbnailButton() == null");
    }

    public void showVideoRecordResult() {
        mPhotoUI.transitionToVideoIntentResultUI();
    }
   
    private boolean isAutoFunction(){
    	FUNC type = mFunctionManager.getCurFunctionType();
    	if(FUNC.AUTO == type){
    		return true;
    	} else {
    		return false;
    	}
    }
	
    public void setVideoIntentFileInfo(String filePath, Uri fileUri) {
        Log.d("CAM_PhotoModule", "setVideoIntentFileInfo filePath = " + filePath);
        Log.d("CAM_PhotoModule", "setVideoIntentFileInfo uri = " + (fileUri == null ? "null" : fileUri.toString()));
        mInReviewVideoFileName = filePath;
        mInReviewVideoFileUri = fileUri;
    }

    public String getVideoIntentFilePath() {
        return mInReviewVideoFileName;
    }

    public Uri getVideoIntentFileUri() {
        return mInReviewVideoFileUri;
    }

    @Override
    public boolean isInReviewMode() {
        // The image capture intent is checked first. A video intent counts as in review only when
        // a file Uri is set; the file name is not checked. Any other launch is never in review.
        return isImageCaptureIntent() ? (mJpegImageData != null) : isVideoCaptureIntent() ? (mInReviewVideoFileUri != null) : false;
    }

    /**
     * Clears all three fields so isInReviewMode returns false for both intent kinds.
     */
    private void clearReviewMode() {
        mJpegImageData = null;
        mInReviewVideoFileName = null;
        mInReviewVideoFileUri = null;
    }

    public void resumeVideoRecord() {
        mPhotoUI.transitionToVideoIntentCaptureUI();
    }

    /**
     * Returns true only when the device supports P mode, no switch is pending, and camera state is
     * neither 3 nor 4. No capture may be running, both managers must exist, and the mode selector
     * must not be visible. The current mode must be NORMAL, SMART or HDR, and type must differ
     * from the current function. A null mModeSelectManager does not block the switch.
     */
    private boolean canChangeFunction(FUNC type, boolean bShowTips){
    	if(!CameraUtil.isSupportPMode())
    	{
            return false;
    	}
    	if(!mIsCanChangeFunction)
    	{
    		Utils.TangjrLog("can not change P-S : mIsCanChangeFunction=false");
    		return false;
    	}
    	else
    	{
    		// camera states 3 and 4 block the switch, as does a running capture
    		if(mCameraState == 3
    				|| mCaptureStarted
    				|| mCameraState == 4)
    		{
        		Utils.TangjrLog("can not change P-S :SNAPSHOT_IN_PROGRESS || SWITCHING_CAMERA");
        		return false;
    		}
    		else if(mModeManager == null || mFunctionManager == null)
    		{
        		Utils.TangjrLog("can not change P-S : mModeManager == null || mFunctionManager == null");
    			return false;
    		}
    		else if(mModeSelectManager != null && mModeSelectManager.isVisible())
    		{
        		Utils.TangjrLog("can not change P-S : mModeSelectManager.isVisible ");
    			return false;
    		}
    		else
    		{
    			MODE mNow = mModeManager.getCurrentMode();
    			if((mNow == MODE.NORMAL) || (mNow == MODE.SMART) || (mNow == MODE.HDR))
    			{
    				// check if current function is need to be changed
    				if(type == mFunctionManager.getCurFunctionType())
    				{
    	        		Utils.TangjrLog("can not change P-S : current function is "+type);
                        return false;
                    }
                    return true;
                }
                else
                {
                	if(bShowTips){
                    	// This tip is created per call for 600 and is not kept in mRotateTips, so
                    	// showTips does not destroy it.
                    	RotateTips tips = new RotateTips(mCameraActivity, getCameraAppRootFrameLayout(),
                    			getOrientation(), true);
                    	tips.showTips(
        						mCameraActivity.getResources().getString(
        								R.string.can_not_change_function), 600, getOrientation());
                	}
                Utils.TangjrLog("can not change P-S : current mode is "+mNow);
                return false;
                }
            }
	    }
	}
    /**
     * Starts a P/S switch: input is locked and mIsCanChangeFunction is cleared. Further switches
     * are then rejected until changePSFunction or setIsCanChangeFunction sets the flag again.
     * SFUNC uses animation 2 and starts face detection, PFUNC uses 1 and stops it. Any other type
     * only pauses the mode and hides settings.
     */
    private void onClickPSChangeFunction(FUNC type)
    {
    	if(!canChangeFunction(type, true)) return;
    	
        SCGInputFilter.lockInput("onClickPSChangeFunction,type="+type.toString());
    	mIsCanChangeFunction = false;
    	if(mModeManager != null){
	    	mModeManager.onPause();
    	}
    	
    	mFocusManager.setFocusAndFaceCanVisible(false);
    	mCameraSettingController.hideUISetting();
    	if(type == FUNC.SFUNC) {
            PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
            		mCameraActivity, 2);
            psswitchanimation.startAnimation();
	    	startFaceDetection();
	    	
    	} else if(type==FUNC.PFUNC) {
    		PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
    				mCameraActivity, 1);
    		psswitchanimation.startAnimation();
	    	stopFaceDetection();
	    	
    	}
    }

	/**
	 * Same sequence as onClickPSChangeFunction, but it shows no tips and leaves face detection as
	 * it is.
	 */
	public void PSChangeAfterOnPictureTaken(FUNC type) {
		if(!canChangeFunction(type, false)) return;
    	
        SCGInputFilter.lockInput("PSChangeAfterOnPictureTaken,type="+type.toString());
    	mIsCanChangeFunction = false;
    	if(mModeManager != null){
	    	mModeManager.onPause();
    	}
    	
    	mFocusManager.setFocusAndFaceCanVisible(false);
    	mCameraSettingController.hideUISetting();
    	if(type == FUNC.SFUNC) {
            PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
            		mCameraActivity, 2);
            psswitchanimation.startAnimation();
    	} else if(type==FUNC.PFUNC) {
    		PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
    				mCameraActivity, 1);
    		psswitchanimation.startAnimation();
    	}
	}

	/**
	 * Skips canChangeFunction entirely, so it starts a switch even while another is pending or a
	 * capture is running.
	 */
	public void PSChangeAfterHideModeSelection(FUNC type) {
        SCGInputFilter.lockInput("PSChangeAfterHideModeSelection,type="+type.toString());
    	mIsCanChangeFunction = false;
    	if(mModeManager != null){
	    	mModeManager.onPause();
    	}
    	
    	mFocusManager.setFocusAndFaceCanVisible(false);
    	mCameraSettingController.hideUISetting();
    	if(type == FUNC.SFUNC) {
            PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
            		mCameraActivity, 2);
            psswitchanimation.startAnimation();
    	} else if(type==FUNC.PFUNC) {
    		PSSwitchAnimationView psswitchanimation = new PSSwitchAnimationView(
    				mCameraActivity, 1);
    		psswitchanimation.startAnimation();
    	}
	}
	
    /**
     * Completes a switch. It re-enables switching first and switches the function before entering
     * a mode. SFUNC enters SMART only when CameraUtil.mIsSupportSmart is set and the preference
     * equals "on" ignoring case; otherwise it enters NORMAL.
     */
    public void changePSFunction(FUNC type) 
    {
        mIsCanChangeFunction = true;
    	mFocusManager.setFocusAndFaceCanVisible(true);

        if (mModeSelectManager != null)
            mModeSelectManager.hideWhenChangPS();
    	FUNC currentFunction = type;
    	FunctionUIPara para = new FunctionUIPara();
    	para.module = this;
        Log.d("CAM_PhotoModule", "Switch2Function changeFunction: " + currentFunction);
        mFunctionManager.switch2Function(currentFunction, para);
    	if(currentFunction == FUNC.SFUNC) {//sfunction
    	    String dflt = ((PhotoModuleSuperEx) this).getDefaultPreferences().getString(
                    "camera_setting_smart_auto_key",
                    mCameraActivity
                            .getString(R.string.camera_setting_auto_smart_default));
                if (CameraUtil.mIsSupportSmart && dflt.equalsIgnoreCase("on"))
                    mModeManager.enterMode(MODE.SMART, this);
                else
                    mModeManager.enterMode(MODE.NORMAL, this);

    		mPhotoUI.hideAutoCameraDisplay();
    		View settingviews = mCameraActivity.findViewById(R.id.rlTopWheelButtons );
    		if(settingviews!=null){
    			CameraUtil.fadeOut(settingviews);
    		}
    		
    		RotateImageView modebutton = mPhotoUI.getModeButton();
    		if(modebutton!=null){
    			CameraUtil.fadeOut(modebutton);
    		}
    		
    		if(mSettingUI!=null){
    		    Log.d("devtrace", "changePSFunction mSettingUI = " + mSettingUI);
    			mSettingUI.reStorePDefault5ParaByPS();
    		}
    		if(mPhotoUI!=null){
    		    Log.d("devtrace", "changePSFunction update hdr ");
    		    mPhotoUI.upHDRoffEnterBMode();
    		}
    		
            if (mCameraSettingController.getSettingStatusReader()
                    .isWaterLevelShowed())
                openLevel();
            if (mCameraSettingController.getSettingStatusReader()
                    .readGouTuLineStatus().isShowed())
                openLine();
            mPhotoUI.showOrHideBackMarkButton(View.VISIBLE);
    	} else if (currentFunction == FUNC.PFUNC) {
    		// enter normal mode
    		mModeManager.enterMode(MODE.NORMAL, this);
            if (mCameraSettingController.getSettingStatusReader()
                    .isWaterLevelShowed())
                openLevel();
            if (mCameraSettingController.getSettingStatusReader()
                    .readGouTuLineStatus().isShowed())
                openLine();
            mPhotoUI.showOrHideBackMarkButton(View.GONE);
            mPhotoUI.showOrHideBackMarker(View.GONE);
    	}
    	((PhotoModuleSuperEx) this).restoreShutterButton();
    	// focus group
    	if (mFocusManager != null)
    	    mFocusManager.updateFocusGroup();
    	if (mFocusManager != null)
    	    mFocusManager.loadMeteringLogicEnable();
    	
    	// When hiding the pro settings reports true, the screen is cleared and redisplayed through
    	// the handler.
    	if (currentFunction == FUNC.SFUNC && mSettingUI != null) {
            if (mSettingUI.hideProSetting()) {
                clearScreenExceptWithoutAnimByHandler(null);
                displayScreenExceptByHandler(null);
            }
        }
    }
    
    /**
     * Goes through the full check again, including the tip when the mode blocks the switch.
     */
    protected void changeAgain(FUNC type) {
        this.onClickPSChangeFunction(type);
    }

    @Override
    public void onPreviewRestarted(boolean bRestartSuccess)
    {
        isHaveResatrted = bRestartSuccess;
    }
    
	public void setIsCanChangeFunction(boolean bIsCanChangeFunction) {
		this.mIsCanChangeFunction = bIsCanChangeFunction;
	}

    /**
     * Function-specific updates are bracketed by prepareChangeSetting and changeSettingFinish. A
     * null mSettingExcuter skips both ends and the metering update, but the rest still runs.
     */
    public void onChangeFunctionDone(FUNC FUNCTION) {
        SCGLog.LogI(true, "onChangeFunctionDone: " + FUNCTION);
        if (mSettingExcuter != null) {
            mSettingExcuter.excuteUpdateScreenBrightness();
            mSettingExcuter.prepareChangeSetting();
            mSettingExcuter.updateAntibanding();
        }
        switch (FUNCTION) {
            // PFUNC reads the "pro_" keys, SFUNC the plain ones. The line opens for any value
            // other than "off", the level only for exactly "on". A missing key reads as "off", so
            // both stay closed.
            case PFUNC: {
                // current function is pro function
                if (mSettingExcuter != null) {
                    mSettingExcuter.updateMetering();
                }
                if (!"off".equals(readSetting("pro_camera_setting_goutu_line_key", "off")))
                    openLine();
                if ("on".equals(readSetting("pro_camera_setting_shui_ping_yi_key", "off")))
                    openLevel();
                if (mSettingStatusReader.isSquarePicOn()) {
                    this.getSettingUI().showSquareMaskView();
                }
            }
                break;
            case SFUNC: {
                // current function is smart function
                if (mSettingExcuter != null) {
                    mSettingExcuter.updateMetering();
                }
                if (!"off".equals(readSetting("camera_setting_goutu_line_key", "off")))
                    openLine();
                if ("on".equals(readSetting("camera_setting_shui_ping_yi_key", "off")))
                    openLevel();
                if (mSettingStatusReader.isSquarePicOn()) {
                    this.getSettingUI().showSquareMaskView();
                }
            }
                break;
            // AUTO forces metering back to the default string in the cached parameters and pushes
            // them to the device. It also closes level and line and removes the square mask,
            // whatever the saved settings say.
            case AUTO: {
            	ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            	String mDefaultString = mCameraActivity.getString(R.string.camera_setting_ce_guang_default);
            	mParameters.set(SCGCameraParameters.P_KEY_QUALCOMM_METERING_MODE,
                        mDefaultString);
            	mCameraSettingController.setParametersToCameraDevices(mParameters);
            	SCGLog.LogI(true, "FunctionUI.AUTO-Metering:"+mParameters.get(SCGCameraParameters.P_KEY_QUALCOMM_METERING_MODE));
                closeLevel();
                closeLine();
                this.getSettingUI().removeSquareMaskView();
            }
            break;
            // Other functions get only brightness, antibanding and the prepare/finish calls.
            default:
                break;
        }

        if (mSettingExcuter != null)
            mSettingExcuter.changeSettingFinish();
    }

    public int getTouchScreenX() {
        return mTouchScreenX;
    }

    public int getTouchScreenY() {
        return mTouchScreenY;
    }

    /**
     * Reads from the controller's default preferences, not from mComboSharedPreferences.
     */
    private String readSetting(String key, String defaultVaule) {
        return mCameraSettingController.getDefaultPreferences().getString(key,
                defaultVaule);
    }

    /**
     * Any earlier tip is destroyed first, so mRotateTips holds at most one tip.
     */
    private void showTips(String tips, int delayTime) {
        if (mRotateTips != null) {
            mRotateTips.destroyTips();
            mRotateTips = null;
        }
        ViewGroup parent = ((ModeBaseController) this).getCameraRootView();
        mRotateTips = new RotateTips(mCameraActivity, parent,
                getOrientation(), true);
        mRotateTips.showTips(tips, delayTime, getOrientation());
    }

    public void endVideoShutterAnim(){
        mPhotoUI.endVideoShutterAnim();
    }

    /**
     * Does nothing while paused. Without an activity, the one-time view setup is skipped but the
     * rest still runs.
     */
    private void onFirstFrameAvailable() {
        if (!mPaused) {
            if (mCameraActivity != null) {
                ((CameraAppImpl)(mCameraActivity.getApplication())).onFrameAvailed();
                Utils.performInvestEn("onFirstFrameAvailable");
                Utils.performInvestEn("initialization");
                Utils.TangjrLog("enter onFirstFrameAvailable");
                
                 LayoutInflater inflater = LayoutInflater.from(CameraAppImpl.getCameraAppContext());
                 // With a non-null root, inflate attaches the layout and returns the root, so
                 // mBlurLayout holds the root frame layout.
                 mBlurLayout = inflater.inflate(R.layout.blur_view, getCameraAppRootFrameLayout());
                 mBlurView= (RelativeLayout) mCameraActivity.findViewById(R.id.blur_view_layout);
                  SCGBlur.blurInitDefault(CameraAppImpl.getCameraAppContext(), mBlurView);
	              
                // Created once and kept across later calls.
                if (mCaptureAnimManager == null) {
                    mCaptureAnimManager = new CaptureAnimManager1(mCameraActivity);
                }

                if (mFaceManager == null) {
                    // The display orientation is passed only when the FaceManager is first
                    // created.
                    mFaceManager = new FaceManager(this);
                    mFaceManager.setDisplayOrientation(mDisplayOrientation);
                }
                Utils.performInvestEx("initialization");
                View vControl = mCameraActivity.findViewById(R.id.camera_controls);
                if (vControl != null)
                	vControl.setVisibility(View.VISIBLE);
            }

            Utils.performInvestEn("SettingUI");
            // setting parameter
            if (mSettingUI == null) {
                mSettingUI = new SettingUI(mCameraSettingController);
            }
            Utils.performInvestEx("SettingUI");

            // The initial function switch happens only on the first open.
            if (mIsFirstOpenCamera) {
                switch2Function();
            }

            onResumeAfterSuper_StartUp();
            onCameraOpened_UI();

            onPreviewStarted();
            onCameraOpened_para();
            ((PhotoModuleSuperEx) this).setModeStatus(ModeBaseController.WindowStatus.STATUS_NORMAL);
            
            mHandler.sendEmptyMessage(CHECK_DISPLAY_ROTATION);
            //judge whether the tag R.id.mode_menu_button visible
            View mMenubtn = mCameraActivity.findViewById(R.id.mode_menu_button);
        	// The menu button is not touched for the front camera. With the P/S key, SFUNC hides
        	// it. Otherwise it is shown only in NORMAL or SMART, and other modes leave its
        	// visibility unchanged.
        	if (mMenubtn != null && mFunctionManager.getCurFunctionType() != FUNC.FRONT_CAMERA) {
        		CameraUtil.getProductName();
        		if(CameraUtil.isSupportPSKey())
        		{
        			if(mFunctionManager.getCurFunctionType() == FUNC.SFUNC){
        				mMenubtn.setVisibility(View.GONE);
            		}else{
            			MODE currentMode = mModeManager.getCurrentMode();
    	                if (currentMode == MODE.NORMAL || currentMode == MODE.SMART) {
    	                	mMenubtn.setVisibility(View.VISIBLE);
    	                }
            		}
        		}
        		else
        		{
	                MODE currentMode = mModeManager.getCurrentMode();
	                if (currentMode == MODE.NORMAL || currentMode == MODE.SMART) {
	                	mMenubtn.setVisibility(View.VISIBLE);
	                }
        		}
            }

            // Releases the static input lock taken by the P/S switch methods, then stops the blur.
            SCGInputFilter.unlockInput();
            SCGBlur.stopBlur();
            restoreBlurLayout();

            // MSG_INIT_FOR_RESUME is sent only while albumTag is set.
            if(albumTag){
                mHandler.sendEmptyMessage(MSG_INIT_FOR_RESUME);
            }
         
            Utils.performInvestEx("onFirstFrameAvailable");
        }
    }
    /**
     * Runs before any UI exists. The steps after the mode reset depend on mCameraId and the
     * preference stores being set up in this order.
     */
    private void init_StartUp(boolean reuseNail) {
        CameraStartTimeUtils.addTime("PhotoModule-init-start");

        initTextureView();
        Utils.performInvestEn("init CameraUtil");
        CameraUtil.mIsCMCC = CameraConfig.getInstance(mCameraActivity).isCMCC();
        CameraUtil.mIsCMCC_CTA = CameraConfig.getInstance(mCameraActivity).isCMCC_CTA();
        CameraUtil.mIsSupportZsl = CameraConfig.getInstance(mCameraActivity).isSupportZsl();
        CameraUtil.mIsSupportfFrontZsl = CameraConfig.getInstance(mCameraActivity).isSupportFrontZsl();
        Utils.performInvestEx("init CameraUtil");

        Utils.performInvestEn("init managers");
        // ModeManager is a shared instance and may still hold a mode from an earlier run, so that
        // mode is exited before this module registers as its listener.
        mModeManager = ModeManager.getInstance();
        if (mModeManager.getCurrentMode() != null) {
            mModeManager.exitMode();
        }
        mModeManager.setOnEnterModeDoneListener(this);

        mFunctionManager = FunctionUIManager.getInstance();
        Utils.performInvestEx("init managers");

        Log.d("CAM_PhotoModule", "init() perferences start");
        Utils.performInvestEn("init perferences");
        mCameraSettingController.getDefaultPreferences().registerOnSharedPreferenceChangeListener(this);

        SettingUtils.upgradeGlobalPreferences(mComboSharedPreferences.getGlobal());

        mCameraId = getLastCameraId();
        CameraUtil.CameraId = mCameraId;
        // The local id must be set before upgradeLocalPreferences so that getLocal() returns the
        // store for this camera id.
        mComboSharedPreferences.setLocalId(mCameraActivity, mCameraId);

        SettingUtils.upgradeLocalPreferences(mComboSharedPreferences.getLocal());
        Utils.performInvestEx("init perferences");
        Log.d("CAM_PhotoModule", "init() perferences end");

        Utils.performInvestEn("init ParametersHelper");
        mSettingExcuter = new SettingExecuter(mCameraSettingController);
        mSettingStatusReader = new SettingStatusReader(mCameraSettingController);
        mCameraParametersHelper = new CameraParametersHelper(mCameraSettingController);
        Utils.performInvestEx("init ParametersHelper");

        // Non-user builds may override ZSL support from the developer settings.
        if(!AndroidUtils.isUSERType()){
            // This must come after the config-based value set above, because it overwrites
            // CameraUtil.mIsSupportZsl either way.
            LeSCFPlatformSupport.SUPPORT_ZSD_DEVELOP = mCameraSettingController.getDefaultPreferences().getBoolean(
                    "developer_setting_zsd_key", LeSCFPlatformSupport.ZSD_DEFAULT_VALUE);
            if(LeSCFPlatformSupport.SUPPORT_ZSD_DEVELOP){             
                CameraUtil.mIsSupportZsl = true;           
            } else {
                CameraUtil.mIsSupportZsl = false;
            }
            
        }

        setCaptureIntent();
        
		CameraStartTimeUtils.addTime("PhotoModule-init-end");
		Log.d("CAM_PhotoModule", "init() end");
	}
    /**
     * Builds PhotoUI and the services that need the inflated layout. Setting mIsInitialized at the
     * end means initDelay_StartUp will not run this a second time.
     */
    private void initAfterPreviewStarted_StartUp() {
        Utils.performInvestEn("Module initAfterPreviewStarted_StartUp");
        Log.d("CAM_PhotoModule", "initAfterPreviewStarted");
        parentView = mCameraActivity.getRootFrame();
        parentView.setOnTouchListener(getFrameTouchListener());
        mPhotoUI = new PhotoUI(mCameraActivity, this, getParentView());
        // A focus manager created before this point still points at no UI, so it is handed the new
        // PhotoUI here.
        if (mFocusManager != null) {
            mFocusManager.updateFocusUi(mPhotoUI,mCameraActivity);
        }

		ParametersMonitor.getInstance().init(mCameraActivity.getAndroidContext());
        
        mContentResolver = mCameraActivity.getContentResolver();

        mQuickCapture = mCameraActivity.getIntent().getBooleanExtra("android.intent.extra.quickCapture", false);

        mLocationManager = new LocationManager(mCameraActivity, mPhotoUI);

        mSensorManager = (SensorManager) mCameraActivity.getSystemService(Context.SENSOR_SERVICE);
       	
        if (mCameraActivity.mSecureCamera) {
            Uri uri = mCameraActivity.getIntent().getData();
            if (uri != null) {
                // Tag the secure capture's uri with the secure id.
                ContentValues updateValues = new ContentValues();
                updateValues.put("description", SecureCameraActivity.getSecureIdString());
                mContentResolver.update(uri, updateValues, null, null);
                Log.d("CAM_PhotoModule", "initAfterPreviewStarted_StartUp update uri:" + uri + "description:" + SecureCameraActivity.getSecureIdString());
            }
        }

        mIsInitialized = true;

        Utils.performInvestEx("Module initAfterPreviewStarted_StartUp");
    }

    /**
     * The preview callback below removes itself on the first frame. Start-up timing,
     * FIRST_FRAME_AVAILABLE and the change to state 1 therefore happen once per open.
     */
    private void onCameraOpened_StartUp() {
    	Utils.performInvestEn("onCameraOpened_StartUp");
        Log.d("CAM_PhotoModule", "onCameraOpened on " + Thread.currentThread().getName());
        // One-shot callback that marks the first preview frame.
        mCameraDevice.setPreviewCallback(new Camera.PreviewCallback(){
            @Override
            public void onPreviewFrame(byte[] data, Camera camera){
                Utils.performInvestLog("onFirstFrameAvailed");
                CameraStartTimeUtils.setEndTime("Camera-Started");
                CameraStartTimeUtils.printCameraStartTime();
                CameraStartTimeUtils.onCameraStarted(CameraStartTimeUtils.getCameraStartTime());
                mCameraDevice.setPreviewCallback(null);
                mHandler.sendEmptyMessage(FIRST_FRAME_AVAILABLE);
                // State 1 is what lets setTransformMatrix apply a size instead of storing it as
                // pending.
                setCameraState(1);
            }
        });
        if(mPreviewCallbackMgr == null){
            mPreviewCallbackMgr = new PreviewCallbackManager();
        }
        mPreviewCallbackMgr.init(this);
        if(mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC){
            excuteSettingonCameraOpened();
        }

        CameraParameterObserver.isOn = mCameraSettingController.getDefaultPreferences().getBoolean("developer_setting_camera_devices_operate_key", false);
        HDRModeUI.DEVELOP_SHOW_UI = mCameraSettingController.getDefaultPreferences().getBoolean("developer_setting_art_hdr_key", false);
        SuperNightModeUI.DEVELOP_SHOW_UI = mCameraSettingController.getDefaultPreferences().getBoolean("developer_setting_super_night_key", false);
        NightMode.DEVELOP_SUPPORT_TILIANG = mCameraSettingController.getDefaultPreferences().getBoolean("developer_setting_real_night_key", false);

        int wb = mCameraSettingController.getDefaultPreferences().getInt("developer_setting_look_back_key", 0);
        String water = mCameraSettingController.getDefaultPreferences().getString("camera_front_water_key", "off");
        String guimi = mCameraSettingController.getDefaultPreferences().getString("camera_front_guimi_key", "off");
        // For wb 0, scrolling is turned on unless the camera id is 1 and either the water or the
        // guimi preference is not "off". For wb 1 it is turned off. Any other value leaves
        // scrolling as it was.
        if (wb == 0) {
            if (mCameraId != 1||((water.equals("off")) && guimi.equals("off"))){
                CameraUtil.enableScroll(true);
            }
        }else if(wb == 1){
        CameraUtil.enableScroll(false);
    }

        // This key is cleared on every camera open, so a value stored under it never carries over
        // into the next open.
        mCameraSettingController.getDefaultPreferences().edit().remove("camera_setting_picture_preview_size_key_for_mode_set").apply();

        Utils.performInvestEx("onCameraOpened_StartUp");
    }
;

    /**
     * All updates sit between prepareChangeSetting and changeSettingFinish so they are applied
     * together. Flash comes from the intent for image capture, stays as it is for video capture,
     * follows the mode in HDR and SUPERNIGHT, and otherwise follows the setting.
     */
    private void onCameraOpened_para() {
        Utils.performInvestEn("onCameraOpened_para");
        Log.d("CAM_Dev","onCameraOpened_para");
        mSettingExcuter.prepareChangeSetting();
        if (isImageCaptureIntent()) {
            mSettingExcuter.updateImageCaptureIntentFlash();
        } else if (isVideoCaptureIntent()) {
            // suppose keep the default flash settings
        } else {
            ModeFactory.MODE currentMODE = mCameraSettingController.getCurrentMode();
            if(ModeFactory.MODE.HDR == currentMODE || ModeFactory.MODE.SUPERNIGHT == currentMODE){
                mSettingExcuter.updateFlashByMode();
            } else {
                mSettingExcuter.updateFlash();
            }
        }
        mSettingExcuter.updateMetering();
        reStoreWBAndISOAndExpAndShutterIfNeed(ModeManager.getInstance().getCurrentMode());
        mSettingExcuter.updateAntibanding();
        mSettingExcuter.updateColorEffect();
        mSettingExcuter.changeSettingFinish();
        Utils.performInvestEx("onCameraOpened_para");
    }
    private void initTextureView() {
        Utils.performInvestEn("initTextureView");
        mTextureView = (TextureView) mCameraActivity.findViewById(R.id.preview_content);
        mTextureView.setSurfaceTextureListener(new MySurfaceTextureListener());
        mTextureView.addOnLayoutChangeListener(new OnTextureChangeListener());
        Utils.performInvestEx("initTextureView");
    }
    private class OnTextureChangeListener implements View.OnLayoutChangeListener{

        @Override
        public void onLayoutChange(View view, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            Utils.TangjrLog("enter onLayoutChange");
            // The layout size is compared with the last preview size. w and h are swapped when the
            // display rotation is 90 or 270, so a 1080x1920 view at rotation 90 gives w=1920,
            // h=1080.
            int width = right - left;
            int height = bottom - top;
            int w, h;
            if (CameraUtil.getDisplayRotation(mCameraActivity) % 180 == 0) {
                w = width;
                h = height;
            } else {
                w = height;
                h = width;
            }
            // Only a real size change triggers the screen update and the transform. Repeated
            // layouts with the same size do nothing.
            if (mPreviewWidth != width || mPreviewHeight != height) {
                mPreviewWidth = width;
                mPreviewHeight = height;
                onScreenSizeChanged(width, height, w, h);
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    }
    /**
     * Scales the preview vertically to the height/width ratio, then shifts it for 4:3 and 176:144
     * ratios. Example: a size of 1080x1440 in a 1080x1920 view gives ratio 1.333 and scaleY
     * 1.333*1080/1920 = 0.75, and the 4:3 offset is applied.
     */
    private void setTransformMatrix(int width, int height) {
        // Until the preview is idle, remember the size and apply it later.
        if (mCameraState != 1) {
            penddingWidth = width;
            penddingHeight = height;
            Log.d("CAM_PhotoModule", "setTransform penddingWidth = " + width + " and penddingHeight = " + height );
            return;
        }
        Log.d("CAM_PhotoModule", "setTransform width = " + width + " and height = " + height);
        // Only the thread with id 1 may change the view's transform. Calls from any other thread
        // log an error and leave the view and the pending size as they are.
        if (Thread.currentThread().getId() != 1) {
            Log.e("CAM_PhotoModule", "mTextureView.setTransform in subthread!!");
            return;
        }
        Matrix mMatrix = null;
        mMatrix = mTextureView.getTransform(mMatrix);
        float ratio = (float) height / width;
        Log.d("CAM_PhotoModule","setTransform ratio = " + ratio);
        float transY = 0f;
        float scaleX = 1.0f;
        float scaleY = ratio * mTextureView.getWidth() / mTextureView.getHeight();
        mMatrix.setScale(scaleX, scaleY);
        // The 0.01 tolerance absorbs float rounding. 1.2222 is 176/144. Ratios matching neither
        // branch are only scaled, with no shift.
        if((Math.abs(ratio - 1.3333334f) < 0.01f)) {
            mMatrix.postTranslate(transY, CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y);
        } else if (Math.abs(ratio - 1.2222222f) < 0.01f) {
            Log.d("CAM_PhotoModule", "setTransform TRANS_Y " + CameraUtil.RATIO_176_144_DEFAULT_TRANS_Y);
            mMatrix.postTranslate(transY, CameraUtil.RATIO_176_144_DEFAULT_TRANS_Y);
        }
        mTextureView.setTransform(mMatrix);
        // After a successful apply the pending size is cleared, so it will not be applied again.
        if (penddingWidth != 0 || penddingHeight != 0) {
            penddingWidth = 0;
            penddingHeight = 0;
        }
    }
    public boolean isSurfaceTextureAvailable() {
        return mIsAvailable;
    }
    /**
     * A zero scale hides the preview content while the view stays in the layout.
     */
    private void hideTextureView() {
        if (mTextureView != null) {
            Log.v("CAM_PhotoModule", "hideTextureView");
            Matrix mMatrix = null;
            mMatrix = mTextureView.getTransform(mMatrix);
            mMatrix.setScale(0.0f, 0.0f);
            mTextureView.setTransform(mMatrix);
        }
    }

    private void onResumeBeforeSuper_StartUp() {
        Utils.performInvestEn("onResumeBeforeSuper_StartUp");
        mPaused = false;
        setCaptureIntent();

        Utils.TangjrLog("onResumeBeforeSuper mCameraId " + mCameraId);
        CameraUtil.CameraId = mCameraId;
        if(mComboSharedPreferences !=null){
       	    mComboSharedPreferences.setLocalId(mCameraActivity, mCameraId);
        }
        Utils.TangjrLog("onResumeBeforeSuper: mCameraState:"+mCameraState+" mCameraStartUpThread:"+mCameraStartUpThread);
        // A start-up thread is created only in state 0 or 1, only when none exists yet, and only
        // when this is not the first camera open. This keeps a second resume from starting a
        // second thread.
        if ((mCameraState == 1 || mCameraState == 0) && mCameraStartUpThread == null && !mIsFirstOpenCamera) {
            mCameraStartUpThread = new CameraStartUpThread();
            mCameraStartUpThread.start();
            Utils.TangjrLog("onResumeBeforeSuper: CameraStartUpThread is started ");
        }
        // Input is blocked briefly while the camera starts, so taps cannot reach a half-started
        // module.
        SCGInputFilter.lockInput("StartUp", 500);
        Utils.performInvestEx("onResumeBeforeSuper_StartUp");
    }

    private void onResumeAfterSuper_StartUp() {
        // If the camera failed to open or is disabled, nothing below runs, including sensor
        // registration and the mode switch.
        if (mOpenCameraFail || mCameraDisabled){
            return;
        }
        Utils.performInvestEn("onResumeAfterSuper_StartUp");
        Utils.TangjrLog("onResumeAfterSuper mFirstTimeInitialized:" + mFirstTimeInitialized);

        SoundPlayerAssistant.getInstance().init(mCameraActivity);
        // The shutter sound is created and loaded once and then reused on later resumes.
        if (mCameraSound == null) {
            mCameraSound = new MediaActionSound();
            mCameraSound.load(1);
        }

        MaskBitmapHolder.getInstance(mCameraActivity.getResources());

        mJpegPictureCallbackTime = 0;

        mIsEnteringWatchingBackPage = false;
        // The first resume posts FIRST_TIME_INIT for the full initialization. Later resumes only
        // re-initialize.
        if (!mFirstTimeInitialized) {
            mHandler.sendEmptyMessage(FIRST_TIME_INIT);
        } else {
            initializeSecondTime();
        }

        // A panorama mode that is still active is told to resume through its own handler.
        if (mModeManager != null && mModeManager.getCurrentModeInstance() != null
                && (mModeManager.getCurrentMode() != null) && (mModeManager.getCurrentMode() == ModeFactory.MODE.PANORAMA)) {
            Handler handler = getModeHandler();
            Message msg = handler.obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE,
                    ModeHandler.MSG_SUBTYPE_UPDATE_STATUS_BUTTON, 0, mModeManager.getCurrentModeInstance().getMode());
            handler.sendMessage(msg);
        }
        keepScreenOnAwhile();

        PopupManager.getInstance(mCameraActivity).notifyShowPopup(null);

        // Each sensor is registered only if the device has it. A missing accelerometer or
        // magnetometer is simply skipped.
        if(mSensorManager != null){
            Sensor gSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if(gSensor != null){
                mSensorManager.registerListener(this, gSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
    		
            Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if(mSensor != null){
                mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        
        initStorage();

        mCameraActivity.updateStorageSpaceAndHint();
        getLastThumbnailUncached();

        if (!isCaptureIntent()) {
            mCaptureWayManager.onResume();
            CaptureWayTips.getInstance().onCameraOpened(getmComboSharedPreferences(), mCameraActivity);
        }

        SettingSoundPlayer.getInstance().initSettingSoundPlayer(mCameraActivity);

        openShortcutSetting();
        if (mFirstTimeInitialized || !mIsFirstOpenCamera) {
            switch2Function();
        }

        // switch to the correct mode
        switchMode();

        // hide the top wheel buttons outside the normal photo mode
        if(mFunctionManager.getCurFunctionType() != FunctionUIFactory.FUNC.PFUNC){
            View view = mCameraActivity.findViewById(R.id.rlTopWheelButtons);
            if (view != null) {
                CameraUtil.fadeOut(view);
            }
        }else{
            View view = mCameraActivity.findViewById(R.id.rlTopWheelButtons);
            ModeFactory.MODE nMode = mModeManager.getCurrentMode();
            if (nMode != ModeFactory.MODE.NORMAL && view != null) {
                CameraUtil.fadeOut(view);   
            }
        }
        enableSceneChange();

        // When an image capture intent resumes while in review, the captured JPEG is shown again.
        // Otherwise the alert is hidden, except for video capture intents.
        if ((mFirstTimeInitialized || !mIsFirstOpenCamera)
                && isImageCaptureIntent()&& isInReviewMode()) {
            Log.i("CAM_Review", "mFirstTimeInitialized && isImageCaptureIntent, showPostCaptureAlert");
            mPhotoUI.showPostCaptureAlert(mJpegImageData);
        } else if (!isVideoCaptureIntent()) {
            mPhotoUI.hidePostCaptureAlert();
        }

       if(ModeManager.getInstance().isVideoMode() ){
           ModeManager.getInstance().onResume();
       }
        
        // This cast requires the running instance to be a PhotoModuleSuperEx. Any other subclass
        // throws a ClassCastException here.
        StereoCameraMode.mSaveFile = ((PhotoModuleSuperEx)this).getDefaultPreferences().getSaveDumpFileFlag(
                mCameraActivity, "developer_3d_file_dump", false);
        Utils.TangjrLog("onResumeAfterSuper_StartUp, save file flag = " + StereoCameraMode.mSaveFile);
        Utils.performInvestEx("onResumeAfterSuper_StartUp");
    }

    private void initCameraModeViews(boolean init) {
        // The click listener is attached only when init is true. init() always runs.
        if (init) {
            mModeSelectManager.setItemClickListener(mModeViewClickListener);
        }
        mModeSelectManager.init();
    }

    private void uninitCameraModeViews() {
        if (mModeSelectManager != null) {
            mModeSelectManager.setItemClickListener(null);
            mModeSelectManager.unInit();
        }
    }

    /**
     * Runs only while mIsInitialized is false. The layout is inflated first so that the views it
     * adds exist when the activity and module init calls run.
     */
    private void initDelay_StartUp() {
    	Utils.performInvestEn("initDelay_StartUp");
        Utils.TangjrLog("enter initWhenStartUp");
        if (mCameraActivity != null && !mIsInitialized) {
            // Inflate camera_control.xml
            Utils.performInvestEn("inflate control layout");
            LayoutInflater.from(mCameraActivity).inflate(R.layout.camera_control, (ViewGroup) mCameraActivity.findViewById(R.id.camera_main_content));
            Utils.performInvestEx("inflate control layout");


            mCameraActivity.initAfterPreviewStarted_StartUp();
            initAfterPreviewStarted_StartUp();
            mCameraActivity.getRootFrame().setClickable(true);
            mCameraActivity.getShutterButton().requestFocus();
        }
        Utils.performInvestEx("initDelay_StartUp");
    }

    // Scales the measured line count to the requested exposure time for the snapshot.
    private void setShutterParam(ParametersSync param) {
        // This is skipped when ZSL is supported or while the ISP callback is closed. Index 0 holds
        // gain, 1 the line count and 2 the exposure time, matching the log labels.
        if (param != null && !CameraUtil.mIsSupportZsl && PhotoModule.this.exposureData != null) {
            Log.d("CAM_PhotoModule", "setShutterParam gain:" + PhotoModule.this.exposureData[0] + " linecount:" + (int) PhotoModule.this.exposureData[1] + " exp time:" + PhotoModule.this.exposureData[2]);
            // Line count scales linearly with exposure time. For example, a measured time of 10
            // with 500 lines and a requested exp_time of 40 gives 2000 lines. The int cast
            // truncates toward zero.
            int lc = (int) (exp_time / PhotoModule.this.exposureData[2] * PhotoModule.this.exposureData[1]);
            param.set("aec-force-snap-linecount", String.valueOf(lc));
            param.set("aec-force-snap-exp", String.valueOf(exp_time));

            Log.d("CAM_PhotoModule", "setShutterParam  linecount:" + lc + " exp time:" + exp_time);
        }

    }

    /**
     * A non-null exposureData marks the callback as open, so a second call does nothing. The array
     * is created before the listener is registered, so the callback has a target to fill.
     */
    protected void openQ3aCallback() {
        if (exposureData == null) {
            Log.v("CAM_PhotoModule", "openQ3aCallback");
            exposureData = new float[3];
            CameraISP.getInstance().setCameraDevice(getCameraDevice());
            CameraISP.getInstance().setOnISPListener(new MyQ3aCallback());
            CameraISP.getInstance().start();
        }

    }

    /**
     * Clearing exposureData first makes setShutterParam stop using measured values before the ISP
     * is stopped and detached.
     */
    protected void closeQ3aCallback() {
        if (exposureData != null) {
            Log.v("CAM_PhotoModule", "closeQ3aCallback");
            exposureData = null;
            CameraISP.getInstance().stop();
            CameraISP.getInstance().setOnISPListener(null);
            CameraISP.getInstance().emptyCameraDevice();
        }
    }

    private class MyQ3aCallback implements CameraISP.onISPListener {
        public void onISPCallback(byte[] data) {
            // This fills the shared exposureData array in place. setShutterParam reads the latest
            // values from it.
            CameraISP.getInstance().getExposureData(data, exposureData);
            Log.d("CAM_PhotoModule", "onISPCallback gain:" + PhotoModule.this.exposureData[0] + " linecount:" + (int) PhotoModule.this.exposureData[1] + " exp time:" + PhotoModule.this.exposureData[2]);
        }
    }

    /**
     * The mask is shown only when square pictures are on, this is not a capture intent and the
     * settings UI exists. Otherwise it is removed.
     */
    public void updateSquareMaskView() {
        if (mSettingStatusReader.isSquarePicOn() && !isCaptureIntent() && mSettingUI != null) {
            mSettingUI.showSquareMaskView();
        } else {
            removeSquareMaskView();
        }
    }

    public void removeSquareMaskView() {
        if (mSettingUI != null) {
            mSettingUI.removeSquareMaskView();
        }
    }

    public byte[] addWaterMaker(MediaSavePara para) {
        if (mPhotoUI.isMarkOpened()) {
            CLeImageHead pHead = new CLeImageHead();
            // For square pictures, the dimensions come from para. Otherwise they are read from the
            // header of the encoded data.
            if (para.width == para.height) {
                pHead.w = para.width;
                pHead.h = para.height;
            } else {
                CLeImageDecoder pDecoder = new CLeImageDecoder();
                pDecoder.Init();
                pHead = pDecoder.DecodeBufferHead(para.data);
                pDecoder.Finish();
                Log.d("WaterMarkLog", "pHead w = " + pHead.w + " pHead h = " + pHead.h);
            }
            PhotoUI.WaterMaker waterMaker = mPhotoUI.getWaterMaker(pHead.w, pHead.h, mPicResolution);
            // With no mark bitmap, the original data is returned unchanged, as it is when the
            // watermark is off. The mark is blended at full opacity (1.0f).
            if (waterMaker.GetMarkBitmap() != null) {
                ImageProcess procWatermaker = new ImageProcess();
                return procWatermaker.AddBitmapWatermakerToJpeg(para.data, waterMaker.GetMarkBitmap(), 1.0f, waterMaker.left(), waterMaker.top());
            }
        }
        return para.data;
    }

    /**
     * Only MSG_MODE_UI_UPDATE is handled, with the subtype carried in arg1. Other what values,
     * including MSG_ABOUT_UI_UPDATE, are ignored.
     */
    public class ModeHandler extends Handler {
        public static final int MSG_MODE_UI_UPDATE = 1;
        public static final int MSG_ABOUT_UI_UPDATE = 2;

        /**
         * Subtype values are arg1 codes for MSG_MODE_UI_UPDATE. They are separate from the what
         * codes above, and 10 and 13 are unassigned.
         */
        public static final int MSG_SUBTYPE_ENTER_RIGHT_MODE = 1;
        public static final int MSG_SUBTYPE_SET_FOCUS_VISIBILE = 2;
        public static final int MSG_SUBTYPE_UPDATE_STATUS_BUTTON = 3;
        public static final int MSG_SUBTYPE_CLEAR_SCREEN = 4;
        public static final int MSG_SUBTYPE_DISPLAY_SCREEN = 5;
        public static final int MSG_SUBTYPE_MODE_RESUME = 6;
        public static final int MSG_SUBTYPE_SHUTTER_RESTORE = 7;
        public static final int MSG_SUBTYPE_CONTINUOUS_SHOT_BACK_RIGHT_MODE = 8;
        public static final int MSG_SUBTYPE_SHOW_SHUTTER_BUTTON = 9;
        public static final int MSG_SUBTYPE_FULLSCREEN_START = 11;
        public static final int MSG_SUBTYPE_FULLSCREEN_STOP = 12;
        public static final int MSG_SUBTYPE_RESTART_PREVIEW = 14;
        public static final int MSG_SUBTYPE_CLEAR_SCREEN_WHITHOUT_ANIM = 15;
        public static final int MSG_SUBTYPE_START_PREVIEW = 16;
        public static final int MSG_SUBTYPE_STOP_PREVIEW = 17;

        public static final int MSG_SUBTYPE_CHANGE_SIZE_WHEN_RESUM = 18;
        public static final int MSG_SUBTYPE_ENABLE_SHUTTER_BUTTON = 19;
        public static final int MSG_SUBTYPE_SET_FLASH_WHEN_START = 20;
        public static final int MSG_SUBTYPE_REGET_THUMBNAIL = 21;
        public static final int MSG_SUBTYPE_FIRST_ENTER_MODE = 22;
        public static final int MSG_SUBTYPE_FINISH_CAMERA = 23;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_MODE_UI_UPDATE: {
                    // Exceptions are caught and logged so that one failing mode message does not
                    // stop the handler thread.
                    try {
                        handleModeMsg(msg);
                    } catch (Exception e) {
                        Utils.TangjrLogEx("handleModeMsg %d error: %s", msg.arg1, e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    private class LoadThumbnailTask extends AsyncTask<Void, Void, Thumbnail> {
        private boolean mLookAtCache;

        public LoadThumbnailTask(boolean lookAtCache) {
            mLookAtCache = lookAtCache;
        }

        @Override
        protected Thumbnail doInBackground(Void... params) {
            Log.d("CAM_PhotoModule", "ThumbnailCheck doInBackground");
            ContentResolver contentResolver = mContentResolver;
            Thumbnail t = null;
            int result = 0;
            if (mLookAtCache) {
                t = Thumbnail.getLastThumbnailFromFile(mCameraActivity.getFilesDir(), contentResolver);
            }
            if (!mPaused && !isCancelled() && mPhotoUI != null) {
                if (t == null) {
                    Thumbnail thum[] = new Thumbnail[1];
                    result = Thumbnail.getLastThumbnailFromContentResolverWithWidth(contentResolver, thum, MaskBitmapHolder.getInstance(mCameraActivity.getResources()),
                            mPhotoUI.getThumbnailViewWidth());
                    // 1 means found, 0 means not found and 2 means deleted, as the log messages
                    // show. Any other code falls through and returns null.
                    switch (result) {
                        case 1: {
                            t = thum[0];
                            return t;
                        }
                        case 0: {
                            Utils.TangjrLog("thumbnail return null, reason: THUMBNAIL_NOT_FOUND");
                            return null;
                        }
                        case 2: {
                            Utils.TangjrLog("thumbnail return null, reason: THUMBNAIL_DELETED");
                            // Cancelling here means AsyncTask will not deliver this result to
                            // onPostExecute, so the deleted case does not update the view or
                            // trigger a retry.
                            cancel(true);
                            return null;
                        }
                        default:
                            break;
                    }
                }
                if (t == null) {
                    Utils.TangjrLog("thumbnail return null, reason: t==null");
                }
            } else {
                t = null;
            }
            return t;
        }

        @Override
        protected void onPostExecute(Thumbnail thumbnail) {
            Log.d("CAM_PhotoModule", "ThumbnailCheck onPostExecute");
            if (!mPaused && !isCancelled() && mPhotoUI != null) {
                mPhotoUI.updateThumbnailView(thumbnail);
                // Outside the normal window status, the thumbnail button stays hidden even after
                // it is refreshed.
                if (mWindowStatus != ModeBaseController.WindowStatus.STATUS_NORMAL) {
                    RotateImageView rv = mPhotoUI.getThumbnailButton();
                    if (rv != null) {
                        rv.setVisibility(View.GONE);
                    }
                }
                // mReGetFlag allows exactly one retry. The first null result schedules a re-get
                // after 500 ms and clears the flag. A second null in a row is only logged, and any
                // non-null thumbnail re-arms the flag.
                if (thumbnail == null) {
                    if (mReGetFlag) {
                        mReGetFlag = false;
                        Utils.TangjrLog("current thumbnail is null, will reget thumbnail!!!");

                        Message msg = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE,
                                ModeHandler.MSG_SUBTYPE_REGET_THUMBNAIL, 0, null);
                        getModeHandler().sendMessageDelayed(msg, 500);
                    } else {
                        Utils.TangjrLog("get thumbnail 2 times, every time is null,error -------------------!");
                    }
                } else {
                    mReGetFlag = true;
                }
            }
        }
    }

    void showAlbumView() {
        mCameraActivity.showAlbumView();
    }

    private void addImageMedias(Uri uri) {
        mCameraActivity.addImageMedias(uri);

    }

    /**
     * This restores the camera mode when returning from the album. It must only run on a
     * PhotoModuleSuperEx instance, because the status reset casts this object to that type.
     */
    public void onBackPressedAlbumFilter() {
        SCGInputFilter.unlockInput();
        ModeFactory.MODE mode = mModeManager.getCurrentMode();
        Log.d("BackFilterLog", "mode:" + mode);
        if (CameraActivity.coverTag) {
            mode = AlbumUtil.historyMode;
            Log.d("BackFilterLog", "historyMode:" + mode);
        }
        if (mode == null)
            return;
        // In NORMAL mode, if the PS key function differs from the active function, the function is
        // switched instead of re-entering the mode.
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
        if (mode == ModeFactory.MODE.SUPERNIGHT || mode == ModeFactory.MODE.ART_HDR) {
            if (mFocusManager != null) {
                mFocusManager.setFocusAndFaceCanVisible(true);
            }
        }

        ((PhotoModuleSuperEx) this).setModeStatus(ModeBaseController.WindowStatus.STATUS_NORMAL);
        if ((!mCameraSettingController.isBackCamera())) {
            Log.d("BackFilterLog", "frontCamera");
            mCameraSettingController.displayScreenExcept(null);
            mPhotoUI.visibileShutterButton();
            if (mModeManager != null) {
                ModeFactory.MODE currentMode = mModeManager.getCurrentMode();

                reStoreThreeEffectForNewCamera(currentMode);


            }
            if (mode == ModeFactory.MODE.FRONTBEAUTYCAMERA || mode == ModeFactory.MODE.FRONTCAMERA) {
                FunctionUI functionUI = mFunctionManager.getCurFunctionUI();

                Log.d("BackFilterLog", "functionUI:" + mFunctionManager.getCurFunctionUI());

                if (functionUI != null && functionUI instanceof FrontCameraFunctionUI) {
                    ((FrontCameraFunctionUI) functionUI).transitionOnFrontFunctionUI(false);
                }

            }
        }
        if (ModeManager.getInstance().getCurrentMode() == ModeFactory.MODE.PANORAMA) {
            mPhotoUI.getModeButton().setVisibility(View.VISIBLE);
            mCameraActivity.getShutterButton().setVisibility(View.VISIBLE);
            mPhotoUI.getThumbnailButton().setVisibility(View.VISIBLE);

            CaptureMode capMode = mModeManager.getCurrentModeInstance();
            if (capMode instanceof PanoramaModeArc) {
                PanoramaModeArc arc = (PanoramaModeArc) capMode;
            }

        }
        // On the cover path, coverTag is cleared before the delayed re-run executes. The second
        // pass therefore uses the current mode instead of AlbumUtil.historyMode.
        if (CameraActivity.coverTag) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    onBackPressedAlbumFilter();
                }
            }, 500);
            CameraActivity.coverTag = false;
        }
    }

    /**
     * fileType 1 reads an image file and 2 builds a video thumbnail. Any other nonzero type passes
     * a null bitmap on. Invalid arguments clear the thumbnail view, and mLastUri changes only on
     * the valid path.
     */
    public void resetThumbnail(int fileType, final Uri fileUri, final String filePath) {
        Bitmap bitmap = null;
        if ((fileType != 0) && (fileUri != null) && (!TextUtils.isEmpty(fileUri.toString()))
                && (!TextUtils.isEmpty(filePath))) {
            switch (fileType) {
                case 1: {
                    bitmap = Thumbnail.getBitmapFromeFile(filePath);
                    break;
                }
                case 2: {
                    bitmap = Thumbnail.createVideoThumbnailBitmap(filePath, CameraUtil.getScreenWidth());
                    break;
                }
                default:
                    break;
            }
            MaskBitmapHolder holder = MaskBitmapHolder.getInstance(mCameraActivity.getResources());
            int degree = com.lenovo.scg.gallery3d.data.Exif.getExifOrientation(filePath);
            Thumbnail thumbnai = Thumbnail.createThumbnail(fileUri, bitmap, degree, holder);
            mPhotoUI.updateThumbnailView(thumbnai);
            mLastUri = fileUri;
        } else {
            mPhotoUI.updateThumbnailView(null);
        }
    }


    private class MySurfaceTextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Utils.TangjrLog("enter onSurfaceTextureAvailable");
            mSurfaceTexture = surface;
            getPreviewPrerequisiteLock().open();
            if (mIsFirstOpenCamera) {
                waitDevice();
                initZSDStatus();
                if (startPreview()) {
                    mHandler.sendEmptyMessage(INIT);
                }
            }
            mIsAvailable = true;

            hideTextureView();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                                int height) {
            Utils.TangjrLog("enter onSurfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Utils.TangjrLog("enter onSurfaceTextureDestroyed");
            mSurfaceTexture = null;
            mIsAvailable = false;
            closeCamera();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // A pending transform is applied once, on the first frame after the state becomes 1.
            // Zeroing the pending size marks it as consumed.
            if (mCameraState == 1 && penddingWidth != 0) {
                Log.d("CAM_PhotoModule", "onSurfaceTextureUpdated setTransformMatrix");
                setTransformMatrix(penddingWidth, penddingHeight);
                penddingWidth = 0;
                penddingHeight = 0;
            }
            // While blur is on, every preview frame is copied to a bitmap and blurred, so this
            // runs at preview frame rate.
            if (SCGBlur.getBlurStatus()) {
                mTextureView = (TextureView) mCameraActivity.findViewById(R.id.preview_content);
                mBlurBkBitmap = mTextureView.getBitmap();
                SCGBlur.blurNew(mBlurBkBitmap, mBlurView);

            }
            FPSForPreviewUtils.onPreviewFPSChanged();
        }

    }
	/**
	 * Handles the JPEG from a capture and also acts as the timeout target when no picture arrives.
	 * The location given at construction is attached to the saved picture.
	 */
	public final class JpegPictureCallback implements
						Camera.PictureCallback, TimeOutProtect.OnTimeOutListener {
		Location						mLocation;

		public JpegPictureCallback(Location loc) {
			mLocation = loc;
		}
		
		public void onTimeOutFinish() {
			Log.e("CAM_PhotoModule", "kbg374, onTimeOutFinish------------->");
			// When paused, nothing is restored here, so input stays locked.
			if (mPaused){
				Log.e("CAM_PhotoModule", "kbg374, mPaused == true, return");
				return;
			}
			SCGInputFilter.unlockInput();
	        ParametersMonitor.getInstance().recordOnPictureTaken();
	        setCameraState(1);			
			onPictureTakenDone();
			// The timeout toast appears only on builds that are not user type.
			if(!AndroidUtils.isUSERType()){
				if(mModeManager == null){
					Toast.makeText(mCameraActivity, "未知模式拍照Time out", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mCameraActivity, mModeManager.getCurrentMode()+"模式拍照Time out", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onPictureTaken(final byte[] jpegData, Camera camera) {
			Utils.TangjrLog("will call onPictureTaken,function="+mFunctionManager.getCurFunctionType());
			if (jpegData == null) {
			    Log.e("CAM_PhotoModule", "onPictureTaken, jpegData == null");
			}
			
			Utils.performInvestLog("onPictureTaken");
			MODE currentMode = mModeManager.getCurrentMode();
			Log.e("CAM_PhotoModule", "PhotoModule kbg374, onPictureTaken, current mode:"+currentMode);
			// Panorama on CPU type 3 returns before the timer is cancelled and before the function
			// UI is told the capture ended. For that case, PostViewPictureCallback feeds the
			// picture to the panorama mode.
			if(currentMode == MODE.PANORAMA && AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
				return;
			}
			// The timeout timer is cancelled only for these modes. In any other mode it keeps
			// running until the mode stops it or it fires.
			if (currentMode == MODE.NORMAL 
				|| currentMode == MODE.HDR 
				|| currentMode == MODE.ART_HDR 
				|| currentMode == MODE.NIGHT 
				|| currentMode == MODE.SUPERNIGHT
				|| currentMode == MODE.SPECIAL_EFFECTS 
				|| currentMode == MODE.FRONTCAMERA 
				|| currentMode == MODE.SMART) {
				TimeOutProtect.getInstance().cancelTimer();
			}
			// Tell the current function UI that the capture has ended.
			FunctionUI fu=mFunctionManager.getCurFunctionUI();
			if(fu!=null){
			    fu.onCaptureEnd();
			}
			// This runs before the pause check, so the function UI and the monitor hear about the
			// picture even while paused.
			ParametersMonitor.getInstance().recordOnPictureTaken();
			if (mPaused) {
			    mCaptureStarted = false;
			    Utils.TangjrLog("mPaused = true, onPictureTaken will return");
				return;
			}
			if (jpegData != null) {
                mExif = Exif.getRealExif(jpegData);
			}
			if (mModeManager != null) {
				if (currentMode == MODE.HDR || currentMode == MODE.NORMAL || currentMode == MODE.SMART) {
					mModeManager.onAfterTakePicture();
				}
				// True means the mode consumed the picture, and this method returns in every such
				// branch. False falls through to the generic save path.
				boolean onPictureTaken = mModeManager.onPictureTaken(jpegData, mLocation);
				if (onPictureTaken) {	
					if (isImageCaptureIntent()) {
						mIsFocus = false;
		                mFocusManager.onPictrueTakenDone(mCameraId);
		                setImageIntentJpeg(jpegData);
		                if (!mQuickCapture) {
		                    mPhotoUI.showPostCaptureAlert(jpegData);
		                } else {
		                    onCaptureDone();
		                }
						mCaptureStarted = false;
						ZoomBarCanver.getInstance().setEnable(false);
						// Input stays locked here for the front camera modes.
						if(currentMode != MODE.FRONTBEAUTYCAMERA &&
								currentMode != MODE.FRONTCAMERA){
							SCGInputFilter.unlockInput();
						}
						return;
					}
					else if (mModeManager.getCurrentModeInstance().isTakePictureFinish()) {
	                    Log.d("CAM_PhotoModule", "CurrentMode onPictureTaken finish");
						mCaptureStarted = false;
						onPictureTakenDone();
		                setCameraState(1);

		                Utils.TangjrLog("onPictureTaken finish");
					}
					else {
						Utils.TangjrLog("onPictureTaken not finish");
					}

					enableSceneChange();
					CaptureMode mode = mModeManager.getCurrentModeInstance();
                    // The preview is restarted when there is no mode instance, when the mode lacks
                    // ZSD, or when the mode is a front mode.
                    if (mode == null
                    		|| !mode.isSupportZSD()
                    		|| mode.getMode() == MODE.FRONTCAMERA
                    		|| mode.getMode() == MODE.FRONTBEAUTYCAMERA
                    		) {
                        Utils.TangjrLog("will call setupPreview");
                        setupPreview();
                    }
            		Utils.TangjrLog("mode handle onPictureTaken finish, will return");
            		if(currentMode != MODE.FRONTBEAUTYCAMERA &&
							currentMode != MODE.FRONTCAMERA){
            			SCGInputFilter.unlockInput();
            		}
        			return;
				}
				else if (!mCaptureStarted) {
					Utils.TangjrLog("mCaptureStarted == false, will return");
					enableSceneChange();
					if(currentMode != MODE.FRONTBEAUTYCAMERA &&
							currentMode != MODE.FRONTCAMERA){
            			SCGInputFilter.unlockInput();
            		}
					return;
				}
				else {
					// The mode declined the picture during an active capture. A message with what
					// 1 and arg1 9 goes to the mode handler after 10 ms, and the generic handling
					// below still runs.
					final Message newMsg = getModeHandler().obtainMessage(ModeHandler.MSG_MODE_UI_UPDATE, 
														       ModeHandler.MSG_SUBTYPE_SHOW_SHUTTER_BUTTON, 
                                                               0,
                                                               Integer.valueOf(0));	
					getModeHandler().sendMessageDelayed(newMsg, 10);
				}
			}
			mCaptureStarted = false;
			mFocusManager.onPictrueTakenDone(mCameraId);
			mPhotoUI.showOrHideWhiteView(false);
			mJpegPictureCallbackTime = System.currentTimeMillis();
			// Measure from the postview callback if it arrived, otherwise from
			// the raw callback.
			if (mPostViewPictureCallbackTime != 0) {
				mShutterToPictureDisplayedTime = mPostViewPictureCallbackTime
						- mShutterCallbackTime;
				mPictureDisplayedToJpegCallbackTime = mJpegPictureCallbackTime
						- mPostViewPictureCallbackTime;
			} else {
				mShutterToPictureDisplayedTime = mRawPictureCallbackTime
						- mShutterCallbackTime;
				mPictureDisplayedToJpegCallbackTime = mJpegPictureCallbackTime
						- mRawPictureCallbackTime;
			}
			Log.v("CAM_PhotoModule", "mPictureDisplayedToJpegCallbackTime = "
					+ mPictureDisplayedToJpegCallbackTime + "ms");
			if (ApiHelper.HAS_SURFACE_TEXTURE && !isImageCaptureIntent()) {
				// Any pending PREVIEW_THUMB_HIDE is dropped before reposting, so at most one is queued.
				mHandler.removeMessages(PREVIEW_THUMB_HIDE);
				mHandler.sendEmptyMessageDelayed(PREVIEW_THUMB_HIDE,
													CaptureAnimManager.getAnimationDuration());
			}
			// A null JPEG takes the intent path, so nothing is written to storage for it.
			if (isImageCaptureIntent() || jpegData == null) {
				setImageIntentJpeg(jpegData);
				if (!mQuickCapture) {
					mPhotoUI.showPostCaptureAlert(jpegData);
				} else {
					onCaptureDone();
				}
				SCGInputFilter.unlockInput();
			} else {
			    CaptureMode cm = ModeManager.getInstance().getCurrentModeInstance();
			    if(cm!=null){
			        MediaSavePara para=new MediaSavePara();
			        para.data=jpegData;
			        para.location=mLocation;
			        para.needCreateName=false;
			        para.type=cm.getSavePicType();
			        para.trim11=cm.getSavePicNeedTrim11();
			        para.mirror=false;
			        // Orientation is forced to 0 only for modes that report needing it. Otherwise
			        // MediaSavePara keeps its own value.
			        if(cm.isNeedOrientation()){
			            para.orientation=0;
			        }
			        mediaSave(para);
			    }
				else{
                    MediaSavePara para=new MediaSavePara();
				    para.data=jpegData;
				    para.location=mLocation;
				    para.needCreateName=false;
				    mediaSave(para);
				}
			}
			if (!isImageCaptureIntent()) {
				if (!ApiHelper.CAN_START_PREVIEW_IN_JPEG_CALLBACK) {
					Utils.TangjrLog("will send message setup_preview");
					// The preview restart is deferred 300 ms through SETUP_PREVIEW when the preview
					// cannot start inside this callback.
					mHandler.sendEmptyMessageDelayed(SETUP_PREVIEW, 300);
				} else {
				    CaptureMode mode = mModeManager.getCurrentModeInstance();
                    if (mode != null && mode.isSupportZSD()) {
                        // AE and AWB stay locked while mSnapshotOnIdle is set.
                        if(!mSnapshotOnIdle){
                            mFocusManager.setAeAwbLock(false); // Unlock AE and AWB.
                        }
                        // On Qualcomm CPUs a ZSD mode does not restart the preview here.
                        if (!AndroidCPUUtils.isQualcommCPU()) {
                            setupPreview();
                        }
                    } else {
                        Utils.TangjrLog("will call setupPreview");
                        setupPreview();
                    }
				}

			} else {
				Utils.TangjrLog("isImageCaptureIntent == true,will not setup preview");
			}
			long now = System.currentTimeMillis();
			mJpegCallbackFinishTime = now - mJpegPictureCallbackTime;
			Log.v("CAM_PhotoModule", "mJpegCallbackFinishTime = "
					+ mJpegCallbackFinishTime + "ms");
			// The JPEG timestamp is reset to 0 so the next capture starts from zero.
			mJpegPictureCallbackTime = 0;
		}
		
		private void onPictureTakenDone(){
	        mCameraActivity.updateStorageSpaceAndHint();
	        mFocusManager.onPictrueTakenDone(mCameraId);
		}
	}
	private final class PostViewPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(final byte[] data, final Camera camera) {
		    Log.v("CAM_PhotoModule", "enter into onPictureTaken in postViewPictureCallBack");
		    // With no data or camera, no postview timestamp is recorded.
		    if(data == null || camera == null){
		    	return;
		    }else{
		    	Log.v("CAM_PhotoModule", "the size of data here is " + data.length);
		    }
			mPostViewPictureCallbackTime = System.currentTimeMillis();
			Log.v("CAM_PhotoModule", "mShutterToPostViewCallbackTime = "
					+ (mPostViewPictureCallbackTime - mShutterCallbackTime) + "ms");
			if (ModeManager.getInstance().getCurrentMode() == MODE.PANORAMA 
					 && AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_QUALCOMM){
			    PanoramaCaptureMode panoramaArcMode = (PanoramaCaptureMode) mModeManager.getCurrentModeInstance();
			    if (panoramaArcMode != null) {
			        panoramaArcMode.onArcPanoramaPictureTaken(data, camera);
			    }
			    return;
			}
		}
	}
	/**
	 * Camera.AutoFocusMoveCallback exists only from API 16.
	 */
	@TargetApi(16)
	private final class AutoFocusMoveCallback implements Camera.AutoFocusMoveCallback{
	    @Override
	    public void onAutoFocusMoving(boolean moving, android.hardware.Camera camera) {
	        // Focus-move events are ignored for camera id 1, while a picture is awaited, and in
	        // panorama mode.
	        if (CameraUtil.CameraId == 1) {
                Log.d("CAM_PhotoModule", "onAutoFocusMoving: is front camera && return");
            } else if(ParametersMonitor.getInstance().isWaitOnPictureTaken()) {
                Log.d("CAM_PhotoModule", "onAutoFocusMoving: isWaitOnPictureTaken() == true && return");
            } else if ((mModeManager != null) && (mModeManager.getCurrentMode() == MODE.PANORAMA)) {
                Log.d("CAM_PhotoModule", "onAutoFocusMoving: getCurrentMode() == MODE.PANORAMA && return");
            } else {
                Log.d("CAM_PhotoModule", "onAutoFocusMoving()");
                mTriggerStateMonitor.recordEnterOnAutoFocusMoving();
                mFocusManager.onAutoFocusMoving(moving);
                mTriggerStateMonitor.recordExitOnAutoFocusMoving();
            }
	    }
	}
    /**
     * Public so other classes can post it to mHandler. It shares the switch in MainHandler with
     * the private codes, so a duplicate value would not compile.
     */
    public static final int MSG_FILTER_DONE = 12346;
    private static final int INIT = 9;

    private static final int INITIALIZE_DONE = 10;
    private static final int CANNOT_CONNECT_CAMERA = 11;
    private static final int PREVIEW_THUMB_HIDE = 13;
    private static final int APP_OUT_OF_DATE = 14;
    private static final int SYSTEM_OUT_OF_DATE = 15;
    protected static final int SWITCHER_ANIMATION_START = 16;
    private static final int LOWPOWER_CLOSEFLLSCREEN = 19;
    private static final int LOWPOWER_CLOSEDFLASH = 20;
    private static final int UI_CAMERA_OPENED = 22;
    private static final int MSG_SWITCH_VIDEO = 24;
    private static final int FIRST_FRAME_AVAILABLE = 26;
    private static final int SWITCHER_ANIMATION_END = 27;
    public static final int PICTURE_TAKEN_DELAY_WORK = 28;
    private static final int MSG_INIT_FOR_RESUME = 33;
    private static final int MSG_INIT_HOOK = 4352;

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
                    mCameraActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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

                // Preview may not start until the prerequisite lock has been released elsewhere,
                // unless mIsAvailable is already true. The lock is closed right after either way,
                // so the next startup has to wait for it again.
                if (!mIsAvailable) {
                    Utils.performInvestEn("getPreviewPrerequisiteLock().block()");
                    getPreviewPrerequisiteLock().block();
                    Utils.performInvestEx("getPreviewPrerequisiteLock().block()");
                }

                getPreviewPrerequisiteLock().close();

                // initZSDStatus reads the managers and parameters that init sets up, which are
                // ready once the preview's prerequisites are. It writes the parameters that
                // startPreview applies, so the thread that starts the preview runs it first: on
                // the first open that is the surface's callback on the main thread.
                if (!mIsFirstOpenCamera) {
                    Utils.TangjrLog("CameraStartUpThread initZSD start");
                    initZSDStatus();
                    Utils.TangjrLog("CameraStartUpThread initZSD end");
                }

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
;
}
