package com.lenovo.scg.camera.mode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraHolder;
import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.MediaSaveService;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.SecureCameraActivity;
import com.lenovo.scg.camera.Storage;
import com.lenovo.scg.camera.Thumbnail;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUI;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.controller.VideoModeController;
import com.lenovo.scg.camera.mode.controller.ZSDController;
import com.lenovo.scg.camera.mode.ui.VideoModeUI;
import com.lenovo.scg.camera.setting.SCGCamcorderProfile;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.camera.BaseSizeFacade;
import com.lenovo.scg.common.utils.camera.CameraSwitchTimeUtils;
import com.lenovo.scg.common.utils.camera.PictureSizeFacade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as a capture mode, as the error and info listener for each recorder it builds, and as the
 * receiver of background camera frames for the fill path. Its fields are touched from the main
 * thread, the init and stop threads, the audio thread and per-frame threads.
 */
public class VideoMode extends CaptureMode implements
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener,
        BgCameraCallbackListener {

    private static final String TAG = "VideoMode";

    /**
     * Video type values compared against mVideoType, which comes from the
     * "camera_setting_video_type_key" preference or from setVideoType(String); any other string
     * behaves as normal recording.
     */
    private static final String NORMAL_VIDEO = "normal";
    private static final String SPECIAL_VIDEO_SLOW = "slow";
    private static final String SPECIAL_VIDEO_RAPID = "rapid";
    private static final String SPECIAL_VIDEO_HDR = "hdr";
    private static final String SPECIAL_VIDEO_VFB = "vfb";
    /**
     * Camera parameter keys written in setCameraParameters when the HDR or face beauty video type
     * is active; restoreCameraParameters sets the HDR and face beauty switches back to "off".
     */
    public static final String KEY_VIDEO_HDR = "video-hdr";
    public static final String KEY_VIDEO_FACE_BEAUTY = "face-beauty";
    public static final String KEY_FACEBEAUTY_SMOOTH = "fb-smooth-level";
    public static final String KEY_FACEBEAUTY_SHARP = "fb-sharp";
    public static final String KEY_FACEBEAUTY_SKIN_COLOR = "fb-skin-color";
    public static final String KEY_FACEBEAUTY_BIG_EYES = "fb-enlarge-eye";
    public static final String KEY_FACEBEAUTY_SLIM = "fb-slim-face";

    /**
     * Fraction of an intent's duration limit at which updateRecordingTime stops rescheduling
     * itself; with a 10,000 ms limit the ticks end once 9,800 ms have elapsed.
     */
    public static final float VIDEO_INTENT_STOP_PERCENT = (float) 0.98;
    /**
     * Sample rate of the AudioRecord that feeds microphone PCM in fill mode; the recorder's audio
     * sampling rate there is also 8000.
     */
    private static final int SAMPLE_RATE_IN_HZ = 8000;

    /**
     * Screen short-side values checked by getFrontCameraVideoQualityByLCD to pick the front-camera
     * quality.
     */
    private static final int VIDEO_SIZE_HEIGHT_480P = 480;
    private static final int VIDEO_SIZE_HEIGHT_720P = 720;
    private static final int VIDEO_SIZE_HEIGHT_1080P = 1080;

    /**
     * True from recordingStartDone until stopVideoRecording or clearVideoMode; exit, onPause,
     * updateRecordingTime and onInfo branch on it.
     */
    private boolean mIsVideoRecording = false;

    private MediaRecorder mMediaRecorder;
    private CamcorderProfile mProfile;
    /**
     * Set by onPause and cleared by onResume. The init thread, initMediaRecorder and
     * startVideoRecording check it between steps so a pause during the slow camera calls aborts
     * startup instead of starting to record.
     */
    private boolean mPaused = false;
    private boolean hasGetProfile = false;
    /**
     * Open "rw" descriptor on a capture intent's output URI. When non-null the recorder writes
     * straight into it and addVideoToMediaStore skips the rename and all MediaStore work.
     */
    private ParcelFileDescriptor mVideoFileDescriptor;
    /**
     * Quality used for capture intents; it starts at VGA and initIntent switches it to QCIF when
     * EXTRA_VIDEO_QUALITY is 0 or below.
     */
    private String mIntentQuality = SCGCamcorderProfile.QUALITY_VGA;
    private String mVideoQuality;

    /**
     * The recorder writes to the .tmp path; mFinalVideoFilename first takes that path in
     * stopVideoRecording and then the DATA path once the rename in addVideoToMediaStore succeeds.
     */
    private String mTempVideoFilename;
    private String mFinalVideoFilename;

    /**
     * Elapsed recording time, excluding pauses, as last computed by updateRecordingTime; this
     * stored value, not a fresh reading, is what goes into the MediaStore duration column.
     */
    private long mRecordDuration;
    private long mRecordingStartTime;
    /**
     * Orientation compensation captured in initMediaRecorder; showCaptureResult rotates the review
     * thumbnail by its negative.
     */
    private int mOrientationCompensationAtRecordStart;

    /**
     * Fill-mode threads: a new VideoRecordThread for every background camera frame, and one
     * AudioRecordThread that reads the microphone while mIsAudioRecording is true.
     */
    private Thread mVideoRecordThread = null;
    private Thread mAudioRecordThread = null;
    private AudioRecord mAudioRecord = null;
    private int mAudioBufferSize;
    /**
     * Gate shared by both fill-mode threads: the audio loop runs and video frames are pushed only
     * while it is true. It is set just after the recorder starts and cleared before the
     * AudioRecord is stopped.
     */
    private boolean mIsAudioRecording = false;

    private byte[] mTempBuffer;

    /**
     * Preview size requested from the camera in video mode; normally the profile frame size,
     * replaced by getDesiredPreviewSize for 2160P outside fill mode.
     */
    private int mDesiredPreviewWidth = 0;
    private int mDesiredPreviewHeight = 0;
    /**
     * Frame dimensions from the latest background camera callback, read by VideoRecordThread when
     * it converts the frame.
     */
    private int VideoRecordPreviewWidth = 0;
    private int VideoRecordPreviewHeight = 0;

    /**
     * Byte limit from EXTRA_SIZE_LIMIT; -1 until an intent with extras is read and 0 when the
     * extra is absent. initMediaRecorder uses it only when it is above zero and below the computed
     * free-space limit.
     */
    private long mIntentSize = -1;
    /**
     * Duration limit in milliseconds from EXTRA_DURATION_LIMIT; 0 means none was requested. It
     * feeds setMaxDuration and the stop check in updateRecordingTime.
     */
    private int mMaxVideoDurationInMs = 0;
    /**
     * Total milliseconds spent paused, added to in onVideoResumeClick and reset to 0 after each
     * stop; mVideoPausedMoment holds the uptime of the latest pause.
     */
    private long mVideoPausedOffsetTime = 0;
    private long mVideoPausedMoment;
    /**
     * Photo-mode values saved while video mode configures the camera and written back by
     * restoreCameraParameters; mSavedZSDMode is "on" only when initVideoMode had to close ZSD.
     */
    private Camera.Size mSavedPictureSize;
    private Camera.Size mSavedPreviewSize;
    private String mSavedZSDMode;
    private String mSavedFlashMode;
    /**
     * MediaStore columns for the file being recorded, built by generateVideoFilename and completed
     * by addVideoToMediaStore.
     */
    private ContentValues mCurrentVideoValues;

    private VideoModeUI mVideoModeUI;

    private ParametersSync mParameters;

    private VideoNamer mVideoNamer;

    private VideoModeController mModeController;

    /**
     * mFixedVideoType, when set, overrides the preference value read into mVideoType;
     * mIsVideoNormalRecordingMode comes from a developer preference and moves rapid video from the
     * fill path to the normal path.
     */
    private String mVideoType;
    private String mFixedVideoType;
    private boolean mIsVideoNormalRecordingMode;

    private ComboSharedPreferences mPreferences;

    private Handler mHandler;

    /**
     * Message codes handled by MainHandler; UPDATE_RECORD_TIME drives the recording timer, while
     * the others bring results of background work back to the handler's thread.
     */
    private static final int UPDATE_RECORD_TIME = 5;
    private static final int HIDE_THUMBNAIL_BUTTON = 10;
    private static final int HIDE_THUMBNAIL_DELAY_TIME = 1000;
    private static final int DEFAULT_RECORDING_UPDATE_TIME = 500;
    /**
     * Speed factor used both for the slow-motion time scale and for the rapid fill-mode fast
     * record times.
     */
    private static final int DEFAULT_SPEED_VIDEO_TIMES = 4;
    private static final int INIT_VIDEO_MODE_DONE = 7;

    private static final int STOP_VIDEO_RECORDER_DONE = 8;
    private static final int RESTORE_VIDEO_ERR = 9;
    private static final int EXIT_VIDEO_MODE_DONE = 11;

    /**
     * URI of the current video: the caller's output URI for intents, or the row handed over by
     * VideoNamer after a normal save.
     */
    private Uri mCurrentVideoUri;

    /**
     * Called directly by addVideoToMediaStore after the row is updated; a null URI or a context
     * that is not a CameraActivity is ignored.
     */
    private final MediaSaveService.OnMediaSavedListener mOnVideoSavedListener = new MediaSaveService.OnMediaSavedListener() {

        @Override
        public void onMediaSaved(Uri uri, Thumbnail thumbnail) {
            if (uri == null || !(mContext instanceof CameraActivity)) {
                return;
            }
            ((CameraActivity) mContext).addImageMedias(uri);
        }

        @Override
        public void onThumbnailReady(Thumbnail thumbnail) {
        }
    };

    /**
     * Bound to the looper of the thread that constructs it, which is the thread running enter
     * unless a stop or interrupt path creates it first. Background threads post here so UI and
     * controller work runs on that thread.
     */
    public class MainHandler extends Handler {
        public MainHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case UPDATE_RECORD_TIME:
                    updateRecordingTime();
                    break;

                case HIDE_THUMBNAIL_BUTTON:
                    mModeController.setThumbnailBtnVisible(false);
                    break;

                case INIT_VIDEO_MODE_DONE:
                    onInitVideoModeDone();
                    break;

                // arg1 is 1 when stopVideoRecording reported no failure.
                case STOP_VIDEO_RECORDER_DONE:
                    boolean success = msg.arg1 == 1;
                    onStopVideoDone(success);
                    break;

                case EXIT_VIDEO_MODE_DONE:
                    Log.d(TAG, "EXIT_VIDEO_MODE_DONE");
                    onVideoExitDone();

                    break;

                case RESTORE_VIDEO_ERR:
                    Log.d(TAG, "RESTORE_VIDEO_ERR");
                    onVideoInterrupted_UI();
                    break;

                default:
                    Log.v(TAG, "Unhandled message: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Sets up the controller, preferences, video type and intent extras synchronously, then hands
     * the slow camera reconfiguration to a background thread. On success INIT_VIDEO_MODE_DONE
     * starts recording on the handler thread; on failure the thread calls onVideoInterrupted
     * unless the mode was paused in the meantime.
     */
    @Override
    protected void enter(Context context) {
        Log.i("VideoMode", "enter video mode");
        long t0 = System.currentTimeMillis();

        super.enter(context);

        // The handler must exist before the init thread starts, because that thread reports
        // through it.
        if (mHandler == null) {
            mHandler = new MainHandler();
        }
        mModeController = (VideoModeController) mController;
        mPreferences = mModeController.getDefaultPreferences();
        mModeController.getCameraActivity().isRequestAudioFocus(true);
        // setVideoType needs mPreferences, so it runs after the preferences are fetched and before
        // initVideoMode reads the type.
        setVideoType();

        initIntent();
        clearImageUI();

        if (mVideoModeUI == null) {
            mVideoModeUI = new VideoModeUI(mContext,
                    mModeController.getCameraRootView(), this);
        }
        // Swiping stays off for the whole recording; clearVideoMode turns it back on outside
        // capture intents.
        mModeController.setSwipingEnabled(false);

        // initVideoMode stops and restarts preview and builds the recorder, so it runs here and
        // its outcome is sent back as a message.
        Thread InitVideoThread = new Thread() {
            @Override
            public void run() {

                Utils.performInvestEn("VideoPerform_InitVideoThread");
                if (initVideoMode()) {
                    mHandler.sendEmptyMessage(INIT_VIDEO_MODE_DONE);
                } else if (!mPaused) {
                    onVideoInterrupted(null);
                }

                Utils.performInvestEx("VideoPerform_InitVideoThread");
            }
        };
        InitVideoThread.start();

        Log.d("VideoMode", "enter video mode costs "
                + (System.currentTimeMillis() - t0));
    }

    /**
     * Reads capture-intent extras into fields; for example EXTRA_DURATION_LIMIT of 30 gives
     * mMaxVideoDurationInMs of 30000. In review mode it also restores the previous result's file
     * path and URI and shows the review again.
     */
    private void initIntent() {
        Log.d(TAG, "VideoMode init VideoIntent");

        Bundle extras = mModeController.getCameraActivity().getIntent()
                .getExtras();
        if (extras != null) {
            Uri intentUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);

            // Set output file uri
            if (intentUri != null) {
                Log.d(TAG, "VideoIntent uri from caller = "
                        + intentUri.toString());
                mCurrentVideoUri = intentUri;
                // Only the first call opens a descriptor; an invalid URI leaves it null, so the
                // recorder falls back to a generated file.
                createVideoFileDescriptor();
            }

            // Record size limit
            mIntentSize = extras.getLong(MediaStore.EXTRA_SIZE_LIMIT);
            Log.d(TAG, "VideoIntent size limit = " + mIntentSize);

            // Video quality specified
            if (extras.containsKey(MediaStore.EXTRA_VIDEO_QUALITY)) {
                int extraVideoQuality = extras.getInt(MediaStore.EXTRA_VIDEO_QUALITY);
                // Qcif means 176 * 144
                if (extraVideoQuality <= 0) {
                    mIntentQuality = SCGCamcorderProfile.QUALITY_QCIF;
                }
                Log.d(TAG, "VideoIntent quality = " + mIntentQuality);
            }

            // Video duration specified
            if (extras.containsKey(MediaStore.EXTRA_DURATION_LIMIT)) {
                int seconds = extras.getInt(MediaStore.EXTRA_DURATION_LIMIT, 0);
                Log.d(TAG, "VideoIntent duration = " + seconds);
                mMaxVideoDurationInMs = seconds * 1000;
            }

        }

        // In review mode mCurrentVideoUri is dereferenced for logging, so the controller must
        // return a non-null URI there.
        if (mModeController.isInReviewMode()) {
            mFinalVideoFilename = mModeController.getVideoIntentFilePath();
            mCurrentVideoUri = mModeController.getVideoIntentFileUri();
            Log.d(TAG, "resumeVideoIntent mFinalVideoFilename = "
                    + mFinalVideoFilename);
            Log.d(TAG, "resumeVideoIntent mCurrentVideoUri = "
                    + mCurrentVideoUri.toString());
            mModeController.showVideoRecordResult();
        }
    }

    /**
     * Runs on the handler thread after the init thread succeeds. Capture intents do not start
     * recording here; other entries start at once and refresh the focus group.
     */
    private void onInitVideoModeDone() {

        Log.d(TAG, "VideoPerform onInitVideoModeDone");

        // To make sure we don't record if the activity is paused.
        if (!mPaused) {
            mModeController.resetSurfaceTextureRatio();
            if (!mModeController.isVideoCaptureIntent()) {
                onStartVideoRecording();
                mModeController.updateFocusGroup();
            }
        }

    }

    /**
     * Updates the record button and ends the shutter animation, then starts the recorder; input is
     * unlocked afterwards whether startVideoRecording succeeded or went through
     * onVideoInterrupted.
     */
    public void onStartVideoRecording() {
        Log.i("VideoMode",
                "onStartVideoRecording on "
                        + Thread.currentThread().getName());

        mVideoModeUI.startStopVideoRecording(true); // video button appearance
        mModeController.endVideoShutterAnim(); // Shutter button animation
        startVideoRecording();

        SCGInputFilter.unlockInput();
        CameraSwitchTimeUtils.onStartVideoDone();
    }

    /**
     * Runs on the init thread: stops preview, applies the video sizes and parameters, closes ZSD
     * if it was on, restarts preview, then builds the recorder. It returns false without sending
     * any message whenever mPaused turns true between these steps or a step fails; enter then
     * decides whether to report an interruption.
     */
    public boolean initVideoMode() {
        Log.d(TAG, "initVideoMode enter");
        boolean bRet;
        if (mPaused) {
            return false;
        }

        long t0 = System.currentTimeMillis();
        long t1, t2, t3;
        long t4, t5, t6;

        if (mVideoNamer == null) {
            Log.d(TAG, "new VideoNamer");
            mVideoNamer = new VideoNamer();
        }

        // Preview is stopped before the preview and picture sizes change and started again only
        // after ZSD is handled.
        mModeController.stopPreviewForVideoMode();
        t1 = System.currentTimeMillis();
        Log.d("VideoMode", "CameraHALCost stop preview done costs "
                + (t1 - t0));

        if (mPaused) {
            return false;
        }

        ParametersSync parameters = mModeController.getParametersInCache();
        if (parameters == null) {
            Log.e(TAG, "parameters == null !");
            bRet = false;
        } else {

            Log.d(TAG, "get paras done");

            // Any exception from quality or size selection fails the init before the parameters
            // are pushed to the device.
            try {
                initVideoFrameSize(parameters);
            } catch (Exception e) {
                Log.e(TAG, "initVideoFrameSize fail! " + e.toString());
                return false;
            }
            t2 = System.currentTimeMillis();
            Log.d(TAG, "initVideoFrameSize costs " + (t2 - t1));
            if (mPaused) {
                return false;
            }

            // Parameters are pushed before ZSD is closed and before preview restarts, so the
            // preview comes up with the video sizes.
            setCameraParameters(parameters);
            mModeController.setParametersToCameraDevices(parameters);
            t3 = System.currentTimeMillis();
            Log.d(TAG, "set parameters done costs " + (t3 - t2));

            // Close ZSD when entering video mode
            ZSDController controller = (ZSDController) mController;
            if (controller != null && "on".equals(controller.getZSDStatus())) {
                mSavedZSDMode = "on";
                Log.d("VideoMode", "VideoPerform enter video mode to closeZSD");
                controller.closeZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_VIDEO);
            } else {
                Log.d(TAG, "closeZSD controller = null " + (controller == null));
                mSavedZSDMode = null;
            }
            t4 = System.currentTimeMillis();
            Log.d(TAG, "CameraHALCost set ZSD done costs " + (t4 - t3));

            mModeController.startPreviewForVideoMode();
            if (mPaused) {
                return false;
            }

            // The cached parameters are fetched again after the restart so later changes start
            // from the values in place after it.
            mParameters = mModeController.getParametersInCache();
            t5 = System.currentTimeMillis();
            Log.d(TAG, "CameraHALCost restartPreview && syncParamter costs "
                    + (t5 - t4));

            // The high-frame-rate setting is applied only once preview is running, with a second
            // push to the device.
            if (isQualSlowVideo()) {
                setSlowVideoOnNormal(mParameters, true);
                mModeController.setParametersToCameraDevices(mParameters);
                mParameters = mModeController.getParametersInCache();
            }

            // Capture intents build the recorder later, in startVideoRecording.
            if (!mModeController.isVideoCaptureIntent()) {
                if (!initMediaRecorder()) {
                    return false;
                }
            }
            t6 = System.currentTimeMillis();
            Log.d("VideoMode", "CameraHALCost initMediaRecorder costs "
                    + (t6 - t5));

            paraTestLog(mParameters);

            Log.d(TAG, "initVideoMode done");
            bRet = true;
        }

        return bRet;
    }

    private void paraTestLog(ParametersSync parameters) {
        Log.d(TAG, "paraTestLog previewSize = " + parameters.getPreviewSize().width
                + " * "
                + parameters.getPreviewSize().height);

        Log.d(TAG, "paraTestLog pictureSize = " + parameters.getPictureSize().width
                + " * " + parameters.getPictureSize().height);

        Log.d(TAG, "paraTestLog videoSize = " + parameters.get("video-size"));
    }

    /**
     * Chooses mVideoQuality, loads its profile and writes the matching preview and picture sizes
     * into parameters without pushing them. Order: intent quality for intents; front camera uses
     * VGA for face beauty, otherwise a quality from the screen size; back camera uses 720P for
     * speed video, VGA for face beauty, otherwise the saved quality preference. A quality with no
     * profile falls back to the default.
     */
    private void initVideoFrameSize(ParametersSync parameters) {
        Log.d(TAG, "initVideoFrameSize");

        String temDefaultQuality = SCGCamcorderProfile.getDefaultQualityValue(CameraUtil.CameraId);
        Log.d(TAG, "default quality = " + temDefaultQuality);

        if (mModeController.isVideoCaptureIntent()) {
            Log.d(TAG, "Set intent mVideoQuality = " + mIntentQuality);
            mVideoQuality = mIntentQuality;
        } else {
            // Get quality of the current video
            String temVideoq = temDefaultQuality;

            if (!isBackCamera()) {
                if (isMTKFrontCameraVfb()) {
                    temVideoq = SCGCamcorderProfile.QUALITY_VGA;
                } else {
                    temVideoq = getFrontCameraVideoQualityByLCD(temVideoq);
                }

            } else if (isSpeedVideo()) {
                temVideoq = SCGCamcorderProfile.QUALITY_720P;
            } else if (isMTKBackCameraVfb()) {
                temVideoq = SCGCamcorderProfile.QUALITY_VGA;
            } else {
                if (mPreferences != null) {
                    temVideoq = mPreferences.getString("camera_setting_video_quality_key",
                            temDefaultQuality);
                }
            }
            mVideoQuality = temVideoq;
        }

        if (!SCGCamcorderProfile.hasProfile(CameraUtil.CameraId, mVideoQuality)) {
            Log.d(TAG, "Current quality is not supported: " + mVideoQuality);
            mVideoQuality = temDefaultQuality;
        }

        // mProfile is later read by setCameraParameters, initMediaRecorder, generateVideoFilename
        // and startPlayVideoActivity.
        mProfile = SCGCamcorderProfile.get(CameraUtil.CameraId, mVideoQuality);

        Log.d(TAG, "mProfile videoFrameWidth = " + mProfile.videoFrameWidth
                + " videoFrameHeight " + mProfile.videoFrameHeight
                + ", quality = " + mVideoQuality);

        mDesiredPreviewWidth = mProfile.videoFrameWidth;
        mDesiredPreviewHeight = mProfile.videoFrameHeight;

        // Only 2160P outside fill mode swaps in a smaller supported preview size; every other case
        // previews at the exact profile frame size.
        if (!isVideoFillRecordingMode()) {
            if (SCGCamcorderProfile.QUALITY_2160P.equals(mVideoQuality)) {
                getDesiredPreviewSize(parameters);
            }
        }

        Log.d(TAG, "mDesiredPreviewWidth = "
                + mDesiredPreviewWidth + ". mDesiredPreviewHeight = "
                + mDesiredPreviewHeight);

        // Use the largest 16:9 picture size while in video mode.
        if (!mModeController.isVideoCaptureIntent()) {
            // The photo picture size is saved only outside intents, matching
            // restoreCameraParameters, which also restores it only outside intents.
            mSavedPictureSize = parameters.getPictureSize();
            Camera.Size size = PictureSizeFacade.getSuiteSize(
                    mModeController.getCameraId(),
                    BaseSizeFacade.SizeRatioType.PSIZE_16_9,
                    BaseSizeFacade.SuiteSizeType.MAX_SIZE);

            if (null != size) {
                // 16:9 picture size
                parameters.setPictureSize(size.width, size.height);
            }
        }

        // When the CPU check passes, the preview format follows the quality: "nv12-venus" for
        // 2160P and "yuv420sp" otherwise.
        if (AndroidCPUUtils.isQualcommCPU()) {
            if (SCGCamcorderProfile.QUALITY_2160P.equals(mVideoQuality)) {
                parameters.set("preview-format", "nv12-venus");
            } else {
                parameters.set("preview-format", "yuv420sp");
            }
        }
        // The photo preview size is saved before it is overwritten so restoreCameraParameters can
        // put it back.
        mSavedPreviewSize = parameters.getPreviewSize();
        parameters.setPreviewSize(mDesiredPreviewWidth, mDesiredPreviewHeight);
    }

    /**
     * Maps the screen's short side to a quality: a 720x1280 screen gives 720P, a 480x800 screen
     * also gives 720P, a 1080x1920 screen gives 1080P, and any other short side keeps the
     * passed-in quality.
     */
    private String getFrontCameraVideoQualityByLCD(String temVideoq) {
        int frontVideoW = CameraUtil.getScreenWidth();
        int frontVideoH = CameraUtil.getScreenHeight();
        Log.d(TAG, "LCD size = " + frontVideoW + " * " + frontVideoH);
        int shortSide = Math.min(frontVideoW, frontVideoH);
        switch (shortSide) {
            case VIDEO_SIZE_HEIGHT_1080P:
                temVideoq = SCGCamcorderProfile.QUALITY_1080P;
                break;

            case VIDEO_SIZE_HEIGHT_720P:
                temVideoq = SCGCamcorderProfile.QUALITY_720P;
                break;

            case VIDEO_SIZE_HEIGHT_480P:
                temVideoq = SCGCamcorderProfile.QUALITY_720P;
                break;

            default:
                break;
        }
        return temVideoq;
    }

    /**
     * Keeps only supported preview sizes whose pixel count does not exceed the preferred video
     * preview size, then lets CameraUtil pick one for the profile's aspect ratio. For example,
     * with a preferred 1920x1080 (2,073,600 pixels) a 3840x2160 entry is dropped and a size near
     * 3840/2160 is sought among the rest. If nothing is chosen the profile size stays.
     */
    private void getDesiredPreviewSize(ParametersSync parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (null == sizes) {
            Log.e(TAG, "null == sizes can't getDesiredPreviewSize");
            return;
        }

        Camera.Size preferSize = parameters.getPreferredPreviewSizeForVideo();

        int preferPixels = preferSize.width * preferSize.height;
        Log.d(TAG, "getDesiredPreviewSize getPreferredPreviewSizeForVideo " +
                " = " + preferSize.width
                + " x " + preferSize.height);

        Iterator<Camera.Size> iterator = sizes.iterator();
        while (iterator.hasNext()) {
            Camera.Size supportSize = iterator.next();
            int supportPixel = supportSize.width * supportSize.height;

            if (supportPixel > preferPixels) {
                // Out of max preview support.
                iterator.remove();
            }
        }

        Camera.Size size = CameraUtil
                .getOptimalPreviewSize((Activity) mContext, sizes,
                        (double) mProfile.videoFrameWidth
                        / mProfile.videoFrameHeight);
        if (size != null) {
            mDesiredPreviewWidth = size.width;
            mDesiredPreviewHeight = size.height;
        }
    }

    /**
     * Tries the public MediaRecorder pause() by reflection and falls back to the vendor recorder
     * extension on any exception, including when the method is absent. The pause moment is
     * recorded even if both attempts fail, and onVideoResumeClick adds the paused span to the
     * offset.
     */
    public void onVideoPauseClick() {
        Log.d(TAG, "onVideoPauseClick");
        if (mMediaRecorder == null) {
            Log.e(TAG, "Pause video recording on mMediaRecorder == null!");
            return;
        }

        try {
            Method methodPauseVideo = mMediaRecorder.getClass().getMethod(
                    "pause");
            if (methodPauseVideo != null) {
                methodPauseVideo.invoke(mMediaRecorder);
                Log.d(TAG, "Normal pause video recording done");
            }
        } catch (Exception e) {
            Log.e(TAG, "Normal methodPauseVideo Exception " + e.toString());
            pauseVideoForMTK();
        }
        mVideoPausedMoment = SystemClock.uptimeMillis();
        SCGInputFilter.unlockInput();
    }

    /**
     * Loads the vendor recorder extension class by name, creates an instance and calls its
     * pause(MediaRecorder); every failure is only logged.
     */
    private void pauseVideoForMTK() {
        try {
            Class<?> mtkVideoFeatureClass = Class
                    .forName("com.mediatek.media.MediaRecorderEx");
            Object newMtkVideoFeatureClass = mtkVideoFeatureClass.newInstance();
            Method methodPauseVideo = newMtkVideoFeatureClass.getClass()
                    .getMethod("pause", MediaRecorder.class);
            if (methodPauseVideo != null) {
                methodPauseVideo.invoke(newMtkVideoFeatureClass, mMediaRecorder);
                Log.d(TAG, "MTK pause video recording done");
            }
        } catch (Exception e) {
            Log.e(TAG, "MTK methodPauseVideo Exception " + e.toString());
        }
    }

    public void onVideoResumeClick() {
        Log.d(TAG, "onVideoResumeClick");
        if (mMediaRecorder == null) {
            Log.e(TAG, "Pause video recording on mMediaRecorder == null!");
            return;
        }

        try {
            // A recorder paused through the public pause() resumes through resume(); the vendor
            // pause resumes with start(). Any failure is handled as an interruption, which
            // releases the recorder.
            try {
                mMediaRecorder.getClass().getMethod("resume").invoke(mMediaRecorder);
            } catch (NoSuchMethodException e) {
                mMediaRecorder.start();
            }
            Log.d(TAG, "Resume video recording");
        } catch (Exception e) {
            Log.e(TAG, "Resume video recording error " + e.toString());
            onVideoInterrupted(e);
            return;
        }

        // Example: paused at uptime 20,000 and resumed at 23,000 adds 3,000 ms, so the timer
        // continues where it stopped. updateRecordingTime is called at once because the tick chain
        // ended while paused.
        mVideoPausedOffsetTime += (SystemClock.uptimeMillis() - mVideoPausedMoment);
        updateRecordingTime();

        SCGInputFilter.unlockInput();
    }

    /**
     * If recording, the stop path restores parameters and UI through onStopVideoDone; otherwise
     * the restore happens here and EXIT_VIDEO_MODE_DONE follows 100 ms later to run
     * onVideoExitDone.
     */
    @Override
    protected void exit() {
        Log.d("VideoMode", "exit video mode");
        long t0 = System.currentTimeMillis();
        super.exit();

        if (isVideoRecording()) {
            onStopVideoRecording();
        } else {
            mVideoModeUI.startStopVideoRecording(false);
            restoreCameraParameters();
            showImageUI();
            clearVideoMode();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(EXIT_VIDEO_MODE_DONE, 100);
            }
        }

        Log.d("VideoMode", "exit video mode costs "
                + (System.currentTimeMillis() - t0));
    }

    /**
     * Hides every control except the shutter, video, pause and thumbnail buttons while video mode
     * is active.
     */
    private void clearImageUI() {
        // Do not clear UI for intent mode since button set is different.
        if (!mModeController.isVideoCaptureIntent()) {
            mModeController.clearScreenExcept(new int[] {
                    R.id.shutter_button,
                    R.id.shutter_button_video,
                    R.id.shutter_button_video_pause,
                    R.id.thumbnail });
        }
    }

    /**
     * Shows all controls except the pause button, and only when not paused and not in a capture
     * intent.
     */
    private void showImageUI() {
        // Do not display UI for intent mode since button set is
        // different.
        if (!mModeController.isVideoCaptureIntent()) {
            if (!mPaused) {
                int[] displayExcludeIds = { R.id.shutter_button_video_pause };
                mModeController.displayScreenExcept(displayExcludeIds);
                Log.d(TAG, "VideoPerform displayImageUI means video stop done!");
            }
        }
    }

    /**
     * Stops the timer and flips the button at once, then stops the recorder on a new thread and
     * delivers the result through STOP_VIDEO_RECORDER_DONE. When the activity is paused the stop
     * runs synchronously, so it completes before onStopVideoDone closes the camera.
     */
    public void onStopVideoRecording() {
        Log.d(TAG, "VideoPerform enter onStopVideoRecording");

        mHandler.removeMessages(UPDATE_RECORD_TIME);
        mVideoModeUI.startStopVideoRecording(false); // video button appearance

        if (!mPaused) {
            Thread stopVideoThread = new Thread() {
                @Override
                public void run() {
                    // stopVideoRecording returns true for failure, so arg1 is inverted here.
                    boolean failed = stopVideoRecording();
                    Message msg = Message.obtain();
                    msg.what = STOP_VIDEO_RECORDER_DONE;
                    msg.arg1 = failed ? 0 : 1;
                    mHandler.sendMessage(msg);
                }
            };
            stopVideoThread.start();
        } else {
            // Activity isPaused
            boolean failed = stopVideoRecording();
            onStopVideoDone(!failed);
        }
    }

    /**
     * Runs after the recorder stopped and parameters were restored. Intents either return to the
     * caller at once for quick capture or show the review on success; other uses refresh the
     * thumbnail on success. Cleanup, exit handling and, when paused, closing the camera follow in
     * that order.
     */
    private void onStopVideoDone(boolean success) {

        Log.d(TAG,
                "VideoPerform onStopVideoDone "
                        + (success ? "success" : "fail"));

        mModeController.resetSurfaceTextureRatio();
        showImageUI();
        mModeController.updateFocusGroup();

        if (mModeController.isVideoCaptureIntent()) {
            Log.d(TAG, "onStopRecorderDone on videoIntent ");
            if (mModeController.isQuickCapture()) {
                doReturnToCaller(success);
            } else if (success) {
                showCaptureResult();
            }
        } else {
            if (success) {
                Log.d(TAG, "onStopRecorderDone getThumbnail");
                getThumbnail();
            }
        }

        // clearVideoMode closes the intent descriptor that showCaptureResult reads, so it runs
        // only after the result has been handled.
        clearVideoMode();
        SCGInputFilter.unlockInput();
        CameraSwitchTimeUtils.onStartVideoDone();
        Log.d(TAG, "onStopRecorderDone finish");

        onVideoExitDone();
        // This cast needs the controller to also be a PhotoModule.
        if (mPaused) {
            ((PhotoModule) mModeController).closeCameraWhenOnPause();
        }
    }

    /**
     * Outside capture intents, returns the front camera function UI, switches function if the PS
     * key status differs from a current PFUNC or SFUNC type, enters smart mode when smart is
     * supported, enabled in preferences and SFUNC is current, and reopens the shortcut settings.
     */
    private void onVideoExitDone() {
        Log.d(TAG, "onVideoExitDone");

        if (!mModeController.isVideoCaptureIntent()) {
            FunctionUI functionUI = FunctionUIManager.getInstance().getCurFunctionUI();
            if (null != functionUI && functionUI instanceof FrontCameraFunctionUI) {
                ((FrontCameraFunctionUI) functionUI).transitionOnFrontFunctionUI(false);
            }

            FunctionUIFactory.FUNC f = FunctionUIManager.getInstance().getPSKeyStatus();
            FunctionUIFactory.FUNC type = FunctionUIManager.getInstance().getCurFunctionType();
            if ((type == FunctionUIFactory.FUNC.PFUNC || type == FunctionUIFactory.FUNC.SFUNC) && (f != type)) {
                Utils.TangjrLog("after onPictureTaken,will change function, func = "
                        + f);
                PhotoModule pm = (PhotoModule) mModeController;
                pm.PSChangeAfterOnPictureTaken(f);
            }

            String sVal = mModeController.getDefaultPreferences().getString(
                    "camera_setting_smart_auto_key",
                    mContext.getString(R.string.camera_setting_auto_smart_default));

            if (!mPaused && CameraUtil.mIsSupportSmart
                    && !mModeController.isVideoCaptureIntent()
                    && FunctionUIFactory.FUNC.SFUNC == FunctionUIManager.getInstance().getCurFunctionType()
                    && "on".equalsIgnoreCase(sVal)) {
                Log.d(TAG, "Enter smart mode while video is finished!");
                ModeManager.getInstance().enterMode(ModeFactory.MODE.SMART, mModeController);
            }

            mModeController.openShortcutSetting();

            Log.d(TAG, "onVideoExitDone finish");
        }
    }

    /**
     * Undoes setCameraParameters, initVideoFrameSize and the ZSD close, with preview stopped
     * around the parameter push and started again at the end. Capture intents only have their
     * flash turned off.
     */
    private void restoreCameraParameters() {

        Log.d(TAG, "restoreCameraParameters starts");

        long t2, t3, t4, t5, t6;
        // do not restore UI for intent mode since button set is different.
        if (!mModeController.isVideoCaptureIntent()) {
            t2 = System.currentTimeMillis();

            mModeController.stopPreviewForVideoMode();
            t3 = System.currentTimeMillis();
            Log.d(TAG, "CameraHALCost stop preview done costs " + (t3 - t2));

            ParametersSync parameters = mModeController.getParametersInCache();
            if (parameters == null) {
                Log.e(TAG, "parameters == null");
            } else {
                if (mModeController.isVideoCaptureIntent()) {
                    Log.d(TAG, "3rd party Video only reset flash status!");
                    parameters.setFlashMode("off");
                } else {
                    // Restore ISO
                    if (mPreferences != null) {
                        String iso = mPreferences.getString(
                                "pref_camera_isovalue_key",
                                mContext.getString(R.string.pref_camera_isovalue_default));
                        Log.d(TAG, "ISO = " + iso);
                        if (!TextUtils.isEmpty(iso)) {
                            mModeController.getSCGCameraParameters().setISO(iso);
                            Log.d(TAG, "ISO restore to " + iso);
                        }
                    }

                    if (isQualSlowVideo()) {
                        setSlowVideoOnNormal(parameters, false);
                    }

                    if (isMTKHDRVideo()) {
                        parameters.set(KEY_VIDEO_HDR, "off");
                    } else if (isMTKCameraVfb()) {
                        parameters.set(KEY_VIDEO_FACE_BEAUTY, "off");
                    }

                    // Restore parameters
                    if (mSavedPictureSize != null) {
                        parameters.setPictureSize(mSavedPictureSize.width,
                                mSavedPictureSize.height);
                    }
                    parameters.setRecordingHint(false);
                    Log.d(TAG, "setRecordingHint false");

                    if (mSavedPreviewSize != null) {
                        parameters.setPreviewSize(mSavedPreviewSize.width,
                                mSavedPreviewSize.height);
                        Log.d(TAG, "restore previewSize = "
                                + mSavedPreviewSize.width + " * "
                                + mSavedPreviewSize.height);
                    }

                    Log.d(TAG, "mSavedFlashMode == " + mSavedFlashMode);
                    if (!TextUtils.isEmpty(mSavedFlashMode)) {
                        parameters.setFlashMode(mSavedFlashMode);
                        Log.d(TAG, "Flash mode restore to " + mSavedFlashMode);
                    }

                }

                mModeController.setParametersToCameraDevices(parameters);

                t4 = System.currentTimeMillis();
                Log.d(TAG, "restoreCameraParameters finishes costs "
                        + (t4 - t3));

                // ZSD is reopened only if initVideoMode closed it and the base mode reports ZSD
                // support.
                if (mIsSupportZSD && "on".equals(mSavedZSDMode)) {
                    ZSDController controller = (ZSDController) mController;
                    if (controller != null) {
                        Log.d(TAG, "VideoPerform exit video mode to openZSD");
                        controller.openZSD(ZSDOpenCloseType.ZSD_TYPE_SUPER_VIDEO);
                    } else {
                        Log.d(TAG, "openZSD controller = null");
                    }
                }
                t5 = System.currentTimeMillis();
                Log.d(TAG, "restoreZSD done costs " + (t5 - t4));

                // Restart preview
                mModeController.startPreviewForVideoMode();
                mParameters = mModeController.getParametersInCache();

                t6 = System.currentTimeMillis();
                Log.d(TAG, "CameraHALCost restartPreview && syncParamter done costs "
                        + (t6 - t5));

            }
        } else {
            setFlashStatus(false);
        }
    }

    /**
     * Builds the recorder here for capture intents, then prepares and starts it. A pause, a
     * missing recorder or surface texture, or any start failure goes to onVideoInterrupted, which
     * releases the recorder; setCameraUnlocked(false) runs in finally on both paths.
     */
    private void startVideoRecording() {
        Utils.performInvestEn("VideoPerform_startVideoRecording");
        if (mModeController.isVideoCaptureIntent()) {
            initMediaRecorder();
        }

        if (mPaused || mMediaRecorder == null
                || mModeController.getmSurfaceTexture() == null) {
            Log.e(TAG, "SurfaceTexture is null " + (mModeController.getmSurfaceTexture() == null));
            Log.e(TAG, "mMediaRecorder == null " + (mMediaRecorder == null));
            onVideoInterrupted(null);
            return;
        }

        // Fill path: the start sound is played only on this path. The audio thread is created
        // before start but launched only after the recorder and rapid factor are set, with
        // mIsAudioRecording set first so its loop runs.
        if (isVideoFillRecordingMode()) {
            Log.d(TAG, "Fill mode");
            mModeController.playVideoStartingSound();
            if (mAudioRecord != null) {
                mAudioRecordThread = new AudioRecordThread();
            }

            try {
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                setSpecialVideoOnFill();
                if (mAudioRecordThread != null) {
                    mIsAudioRecording = true;
                    mAudioRecordThread.start();
                }
            } catch (Exception e) {
                onVideoInterrupted(e);
                return;
            } finally {
                CameraManager.instance().setCameraUnlocked(false);
            }

        } else {
            try {
                Log.d(TAG, "Normal mode ready to start");
                long t2 = System.currentTimeMillis();
                mMediaRecorder.prepare();
                mMediaRecorder.start();

                Log.d(TAG, "CameraHALCost mMediaRecorder.start "
                        + (System.currentTimeMillis() - t2));

            } catch (Exception e) {
                onVideoInterrupted(e);
                return;
            } finally {
                CameraManager.instance().setCameraUnlocked(false);
            }
        }

        recordingStartDone();
        Utils.performInvestEx("VideoPerform_startVideoRecording");
        Log.d(TAG, "VideoPerform_startVideoRecording end");
    }

    /**
     * The start uptime is taken here, after start() returned, so the timer counts from when
     * recording began. The screen stays on and the thumbnail is hidden and disabled until
     * clearVideoMode.
     */
    private void recordingStartDone() {
        Log.d(TAG, "recordingStartDone");

        mRecordingStartTime = SystemClock.uptimeMillis();
        mVideoModeUI.hideVideoPrepareTips(true);
        Log.d(TAG, "VideoPerform hideVideoPrepareTips means video start done!");

        keepScreenOn();
        setVideoRecording(true);
        updateRecordingTime();

        mModeController.setThumbnailBtnVisible(false);
        mModeController.setThumbnailBtnClickable(false);
    }

    /**
     * Creates and configures mMediaRecorder for the current path and output. Returns false when
     * paused, out of space, when the camera cannot be attached, or when a source or output cannot
     * be set.
     */
    private boolean initMediaRecorder() {

        Log.d(TAG, "initMediaRecorder");
        if (mPaused) {
            return false;
        }
        // Keeps 40000000 below the available storage figure; for example 500,000,000 available
        // gives 460,000,000, and an intent limit of 10,000,000 would then replace it.
        long maxFileSize = mModeController.getmStorageSpace() - 40000000L;
        Log.d(TAG, "default maxFileSize is " + maxFileSize);

        if (mModeController.isVideoCaptureIntent()
                && mIntentSize > 0 && mIntentSize < maxFileSize) {
            Log.d(TAG,
                    "requestedSizeLimit from intent is valid and allowed is "
                            + mIntentSize);
            maxFileSize = mIntentSize;
        }

        // Show a toast when no space is left.
        if (maxFileSize <= 0) {
            if (mHandler != null) {
                // The toast is posted through the handler because this can run on the init thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,
                                R.string.space_is_Low, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
            Log.d(TAG, "devb no space left return");
            return false;
        }

        mMediaRecorder = new MediaRecorder();
        // Fill path: the recorder is fed by AudioRecord PCM and by frames pushed from
        // onBackgroundCameraCb, so size, codecs and rates are set one by one instead of from
        // mProfile.
        if (isVideoFillRecordingMode()) {
            Log.d(TAG, "initMediaRecorder on isVideoFillBufferMode");
            // The AudioRecord buffer is the minimum size for 8000 Hz 16-bit stereo, and
            // AudioRecordThread reads whole buffers of this size.
            mAudioBufferSize = AudioRecord.getMinBufferSize(
                    SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);

            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, mAudioBufferSize);

            // Vendor video source fed by filled buffers
            mMediaRecorder.setVideoSource(3);

            // Vendor audio source fed by filled buffers
            mMediaRecorder
                    .setAudioSource(11);
            mMediaRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            Log.d(TAG, "mMediaRecorder.setVideoSize mDesiredPreviewHeight = "
                    + mDesiredPreviewHeight);

            mMediaRecorder.setVideoSize(mDesiredPreviewWidth,
                    mDesiredPreviewHeight);

            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoFrameRate(30);
            mMediaRecorder.setVideoEncodingBitRate(20000000);
            mMediaRecorder.setAudioEncodingBitRate(2000000);
            mMediaRecorder.setAudioSamplingRate(8000);
            mMediaRecorder.setAudioEncodingBitRate(52000 * 3);

        } else {

            Log.d(TAG, "initMediaRecorder on normal video recording");

            // Normal path: the controller attaches the camera to the recorder first; the recorder
            // then pulls frames itself and setProfile applies the profile's format, codecs and
            // rates.
            if (!mModeController.setCameraForMediaRecorder(mMediaRecorder)) {
                Log.e(TAG, "initMediaRecorder error, will return");
                return false;
            }
            if (mPaused) {
                return false;
            }

            try {
                if (isSpeedVideo() && !mModeController.isMTKVideoFeatureOn()) {
                    // This set audioCodec a invalid, and then when setProfile
                    // set the CAMCORDER audio source will not be set
                    int invalidInt = -1;
                    mProfile.audioCodec = invalidInt;
                } else {
                    Log.d(TAG, "Normal Video set AudioSource.CAMCORDER");
                    mMediaRecorder
                            .setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                }
                mMediaRecorder
                        .setVideoSource(MediaRecorder.VideoSource.CAMERA);
            } catch (Exception e1) {

                Log.e(TAG,
                        "mMediaRecorder setSource exception = " + e1.toString());
                return false;
            }

            mMediaRecorder.setProfile(mProfile);
            // A 0 duration sets no limit; when a limit is reached, onInfo handles it through
            // onVideoInterrupted_UI.
            mMediaRecorder.setMaxDuration(mMaxVideoDurationInMs);

            // Set location
            Location loc = mModeController.getmLocationManager()
                    .getCurrentLocation();

            if (loc != null) {
                mMediaRecorder.setLocation((float) loc.getLatitude(),
                        (float) loc.getLongitude());
            }

        }

        try {
            // Both paths write into the caller's descriptor if one exists, otherwise into a new
            // .tmp file from generateVideoFilename, which also starts the MediaStore insert.
            if (mVideoFileDescriptor != null) {
                Log.d(TAG, "setOutputFile to intent file descriptor");
                mMediaRecorder.setOutputFile(mVideoFileDescriptor
                        .getFileDescriptor());
            } else {
                // Once actual video is stopped, we use Media Provider to get
                // the uri.
                generateVideoFilename(mProfile.fileFormat);
                Log.d(TAG,
                        "setOutputFile generated video file: "
                                + mTempVideoFilename);
                mMediaRecorder.setOutputFile(mTempVideoFilename);

            }
        } catch (Exception e1) {
            Log.e(TAG, "setOutputFile exception = " + e1.toString());
            return false;
        }

        try {
            // On reaching this size the recorder reports MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
            // to onInfo.
            mMediaRecorder.setMaxFileSize(maxFileSize);
            Log.d(TAG, "maxFileSize = " + maxFileSize / (1024 * 1024 * 1024)
                    + " GB");
        } catch (RuntimeException exception) {
            // Failure of setMaxFileSize is ignored.
            Log.w(TAG, "mMediaRecorder.setMaxFileSize fails!");

        }

        // Rotation hint: front camera uses (sensor - device + 360) % 360 and back camera (sensor +
        // device) % 360. Sensor 270 with device 90 gives 180 for front; sensor 90 with device 90
        // gives 180 for back. An unknown device orientation keeps 0.
        int mVideoRotation = 0;
        if (mModeController.getOrientation() != OrientationEventListener.ORIENTATION_UNKNOWN) {
            Camera.CameraInfo[] info = CameraHolder.instance().getCameraInfo();
            if (info[mModeController.getCameraId()].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mVideoRotation = (info[mModeController.getCameraId()].orientation - mModeController
                        .getOrientation() + 360) % 360;
            } else { // back-facing
                mVideoRotation = (info[mModeController.getCameraId()].orientation + mModeController
                        .getOrientation()) % 360;
            }
        }

        mMediaRecorder.setOrientationHint(mVideoRotation);
        mOrientationCompensationAtRecordStart = mModeController
                .getOrientationCompensation();

        // Apply the MTK slow motion time scale factor.
        if (isMTKSlowVideo()) {

            // The slow-motion factor is applied by reflection; a missing method or a failed call
            // is logged and recorder setup continues.
            int recordTimes = DEFAULT_SPEED_VIDEO_TIMES;
            Log.d(TAG, "MTKVFeature setSlowMotion Start to set mMediaRecorder recordTimes = "
                    + recordTimes);

            try {
                Method methodSetSlowMotionTimeScaleFactor = mMediaRecorder.getClass()
                        .getMethod("setSlowMotionTimeScaleFactor", int.class);
                if (methodSetSlowMotionTimeScaleFactor != null) {
                    Log.d(TAG, "setSlowMotionTimeScaleFactor != null");
                    methodSetSlowMotionTimeScaleFactor.invoke(mMediaRecorder, new Integer(
                            recordTimes));
                    Log.d(TAG, "setSlowMotionTimeScaleFactor done " + recordTimes);
                }
            } catch (Exception e1) {
                Log.e(TAG,
                        "setSlowMotion exception = " + e1.toString());
                e1.printStackTrace();
            }
        }

        // Listeners are attached last and removed before stop or release, so no callback arrives
        // for a recorder being torn down.
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.setOnInfoListener(this);

        Log.d(TAG, "initMediaRecorder done");
        return true;
    }

    /**
     * Writes video settings into parameters, which initVideoMode then pushes: default ISO, profile
     * frame rate, "video-size" such as "1920x1080", recording hint on, and the HDR or face beauty
     * keys for those types. The current flash mode is saved for restoreCameraParameters before
     * flash is forced to the video-off value.
     */
    private void setCameraParameters(ParametersSync parameters) {
        Log.d(TAG, "Entering video setCameraParameters");

        mModeController.getSCGCameraParameters().setISO(
                mContext.getString(R.string.pref_camera_isovalue_default));

        // Set video framerate
        parameters.setPreviewFrameRate(mProfile.videoFrameRate);

        String videoSize = mProfile.videoFrameWidth + "x"
                + mProfile.videoFrameHeight;
        parameters.set("video-size", videoSize);

        // Update recording hint.
        parameters.setRecordingHint(true);

        if (isMTKHDRVideo()) {
            parameters.setSceneMode(SPECIAL_VIDEO_HDR);
            parameters.set(KEY_VIDEO_HDR, "on");
        } else if (isMTKCameraVfb()) {
            parameters.set(KEY_VIDEO_FACE_BEAUTY, "true");
            parameters.set(KEY_FACEBEAUTY_SMOOTH, -1);
            parameters.set(KEY_FACEBEAUTY_SHARP, -1);
            parameters.set(KEY_FACEBEAUTY_SKIN_COLOR, -1);
        }
        mSavedFlashMode = parameters.getFlashMode();
        parameters.setFlashMode(mContext
                .getString(R.string.camera_setting_video_flash_off));

        Log.d(TAG, "video setCameraParameters done");

    }

    /**
     * Calls setVideoHighFrameRate on the parameters object by reflection: "120" when mode is true,
     * "off" when false. If the method is absent or the call fails, it is only logged.
     */
    private void setSlowVideoOnNormal(ParametersSync parameters, boolean mode) {
        Log.d(TAG, "setSpecialVideoOnNormal " + mode);

        Method methodSetVideoHighFrameRate = null;
        try {
            methodSetVideoHighFrameRate = parameters.getClass()
                    .getMethod("setVideoHighFrameRate",
                            String.class);
        } catch (Exception e) {
            Log.e(TAG, "methodSetVideoHighFrameRate Exception "
                    + e.toString());
            methodSetVideoHighFrameRate = null;
        }

        if (methodSetVideoHighFrameRate != null) {
            try {
                if (mode) {
                    methodSetVideoHighFrameRate.invoke(parameters, "120");
                    Log.d(TAG, "set methodSetVideoHighFrameRate "
                            + "120");
                } else {
                    methodSetVideoHighFrameRate.invoke(parameters, "off");
                    Log.d(TAG,
                            "restore methodSetVideoHighFrameRate to "
                                    + "off");
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG,
                        "methodSetVideoHighFrameRate IllegalArgumentException " + e.toString());
            } catch (IllegalAccessException e) {
                Log.e(TAG,
                        "methodSetVideoHighFrameRate IllegalAccessException " + e.toString());
            } catch (InvocationTargetException e) {
                Log.e(TAG,
                        "methodSetVideoHighFrameRate InvocationTargetException " + e.toString());
            }

        } else {
            Log.w(TAG,
                    "methodSetVideoHighFrameRate = null");
        }
    }

    /**
     * Only rapid video sets a factor, calling setFastRecordTimes(4.0f) by reflection. Reflection
     * exceptions are thrown to startVideoRecording, which treats them as an interruption.
     */
    private void setSpecialVideoOnFill()
            throws NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {

        // recordTimes is the fast motion rate, e.g. 4 for rapid video.
        if (SPECIAL_VIDEO_RAPID.equals(mVideoType)) {
            float recordTimes = DEFAULT_SPEED_VIDEO_TIMES;
            Log.d(TAG, "methodSetFastRecordTimes rapid video");

            Method methodSetFastRecordTimes = mMediaRecorder.getClass()
                    .getMethod("setFastRecordTimes", float.class);
            if (methodSetFastRecordTimes != null) {
                Log.d(TAG,
                        "methodSetFastRecordTimes != null");
                methodSetFastRecordTimes.invoke(mMediaRecorder, new Float(
                        recordTimes));
                Log.d(TAG, "methodSetFastRecordTimes done "
                        + recordTimes);

            }
        }
        else {
            Log.v(TAG, "Special video recording is set as off");
        }
    }

    /**
     * Returns the parameter types of the last declared method of cls named mName, or null when
     * none matches.
     */
    @SuppressWarnings("rawtypes")
    public Class<?>[] getParamTypes(Class<MediaRecorder> cls, String mName) {
        Class<?>[] cs = null;
        Method[] mtd = cls.getDeclaredMethods();
        for (int i = 0; i < mtd.length; i++) {
            if (!mtd[i].getName().equals(mName)) {
                continue;
            }
            cs = mtd[i].getParameterTypes();
        }
        return cs;
    }

    /**
     * Builds the title, extension and MIME type from the profile format, fills the MediaStore
     * values and asks VideoNamer to insert the row in the background while recording runs. The
     * recorder writes to the final path plus ".tmp", while DATA already holds the final path that
     * the later rename reaches. On any exception only a log is written and mTempVideoFilename
     * keeps its previous value.
     */
    private void generateVideoFilename(int outputFileFormat) {
        try {
            Log.d(TAG, "generateVideoFilename");
            long dateTaken = System.currentTimeMillis();
            String title = createName(dateTaken);
            String filename = title + convertOutputFormatToFileExt(outputFileFormat);
            String mime = convertOutputFormatToMimeType(outputFileFormat);
            String path = Storage.getCurrentDirectory()
                    + '/' + filename;
            String tmpPath = path + ".tmp";
            Log.d(TAG, "path done");
            mCurrentVideoValues = new ContentValues(7);
            mCurrentVideoValues.put(Video.Media.TITLE, title);
            mCurrentVideoValues.put(Video.Media.DISPLAY_NAME, filename);
            mCurrentVideoValues.put(Video.Media.DATE_TAKEN, dateTaken);
            mCurrentVideoValues.put(MediaStore.Video.Media.MIME_TYPE, mime);
            mCurrentVideoValues.put(MediaStore.Video.Media.DATA, path);
            mCurrentVideoValues.put(Video.VideoColumns.RESOLUTION,
                    Integer.toString(mProfile.videoFrameWidth) + "x" + Integer.toString(mProfile.videoFrameHeight));
            // Location columns are added only when a fix is available.
            if (mModeController != null && mModeController.getmLocationManager() != null) {

                Location loc = mModeController.getmLocationManager()
                        .getCurrentLocation();
                if (loc != null) {
                    mCurrentVideoValues.put(Video.Media.LATITUDE, loc.getLatitude());
                    mCurrentVideoValues.put(Video.Media.LONGITUDE, loc.getLongitude());
                    Log.d(TAG, "loc done");
                }
            }
            if (mVideoNamer == null) {
                Log.d(TAG, "new VideoNamer");
                mVideoNamer = new VideoNamer();
            }
            // VideoNamer copies the values, so columns put later reach the row only through the
            // update in addVideoToMediaStore.
            if (mModeController != null) {
                mVideoNamer.prepareUri(mModeController.getmContentResolver(),
                        mCurrentVideoValues);
            }

            mTempVideoFilename = tmpPath;
        } catch (Exception e) {
            Log.d(TAG, "generateVideoFilename exception: " + e);
        }
    }

    /**
     * MPEG_4 maps to ".mp4" and every other format to ".3gp", matching the MIME choice below.
     */
    private String convertOutputFormatToFileExt(int outputFileFormat) {
        return outputFileFormat == MediaRecorder.OutputFormat.MPEG_4
                ? ".mp4"
                : ".3gp";
    }

    private String convertOutputFormatToMimeType(int outputFileFormat) {

        String mimeType = "video/3gpp";
        if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
            mimeType = "video/mp4";
            Log.d(TAG, "outputFileFormat is mp4");
        } else {
            Log.d(TAG, "default outputFileFormat is 3gpp");
        }

        return mimeType;
    }

    @SuppressLint("SimpleDateFormat")
    private String createName(long dateTaken) {
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                mContext.getString(R.string.video_file_name_format));

        return dateFormat.format(date);
    }

    /**
     * Keeps the screen on during recording; removeScreenOn clears the flag from clearVideoMode.
     */
    private void keepScreenOn() {
        ((Activity) mContext).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The flag is cleared even if recording is still flagged; that case is only logged.
     */
    private void removeScreenOn() {
        Log.d(TAG, "removeScreenOn");

        if (isVideoRecording()) {
            Log.w(TAG, "removeScreenOn CLEAR_SCREEN_DELAY on video recording!");

        }

        ((Activity) mContext).getWindow().clearFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        Log.d(TAG, "removeScreenOn done");
    }

    /**
     * Handles a failed start or resume, possibly on the init thread: releases the recorder, posts
     * a toast, and sends RESTORE_VIDEO_ERR so onVideoInterrupted_UI runs on the handler thread.
     * With an exception, a running process of a particular recorder app gets a specific message;
     * other cases show text only when AndroidUtils.isUSERType() is false.
     */
    private void onVideoInterrupted(Exception exception) {

        Log.e(TAG, "video recodring onVideoInterrupted found on "
                + Thread.currentThread().getName());

        releaseMediaRecorder();
        // Related cleanup happens here.
        if (exception != null) {
            Log.d(TAG, "Could not start media recorder: "
                    + exception.toString());

            boolean isSoundRecorderRunning = false;
            ActivityManager am = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Scans running processes for one exact recorder process name; any match sets the
            // flag.
            List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
            if (run != null) {
                for (ActivityManager.RunningAppProcessInfo ra : run) {
                    if (ra.processName.equals("com.lenovo.recorder")) {
                        isSoundRecorderRunning = true;
                    }
                }
            }

            Log.d(TAG, "isSoundRecorderRunning " + isSoundRecorderRunning);

            if (isSoundRecorderRunning) {
                mHandler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                mContext,
                                R.string.video_soundRecorder_in_background,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }  else if (!AndroidUtils.isUSERType()) {
                mHandler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, "Media Server Died!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            Log.e(TAG, "Init vidoe recording error");
            if (!AndroidUtils.isUSERType()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Init video recording fail!",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        if (mHandler == null) {
            mHandler = new MainHandler();
        }

        mHandler.sendEmptyMessage(RESTORE_VIDEO_ERR);

    }

    /**
     * Resets after an interruption or recorder callback: camera unlock flag cleared, timer
     * stopped, button flipped, and the controller restores capture mode and the surface ratio. It
     * does not release the recorder itself.
     */
    private void onVideoInterrupted_UI() {
        Log.d(TAG, "onVideoInterrupted_UI");
        CameraManager.instance().setCameraUnlocked(false);
        mHandler.removeMessages(UPDATE_RECORD_TIME);
        if (mVideoModeUI != null) {
            mVideoModeUI.startStopVideoRecording(false);
        }
        mModeController.restoreCaptureMode();
        mModeController.resetSurfaceTextureRatio();

        SCGInputFilter.unlockInput();
    }

    /**
     * Teardown order: status flag off, recorder and AudioRecord released, screen flag cleared,
     * namer finished so any unclaimed row is deleted, leftover .tmp deleted and intent descriptor
     * closed; controls are re-enabled only outside capture intents.
     */
    private void clearVideoMode() {
        setVideoRecording(false);
        releaseMediaRecorder();
        removeScreenOn();
        clearVideoNamer();
        clearTempVideoFile();
        closeVideoFileDescriptor();

        // do not clear UI for intent mode since button set is different.
        if (!mModeController.isVideoCaptureIntent()) {
            if (mVideoModeUI != null) {
                mVideoModeUI.hideVideoPrepareTips(false);
            }
            mModeController.setThumbnailBtnVisible(true);
            mModeController.setThumbnailBtnClickable(true);
            mModeController.setSwipingEnabled(true);
        }
    }

    /**
     * Every error goes to onVideoInterrupted_UI; the unknown error also triggers a storage check
     * first.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {

        // Recording error.
        Log.e(TAG, "MediaRecorder error. what=" + what + ". extra=" + extra);

        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            // We may have run out of space on the sdcard.
            mModeController.checkStorage();
            onVideoInterrupted_UI();

        } else {
            onVideoInterrupted_UI();
        }
    }

    /**
     * Duration limit goes straight to onVideoInterrupted_UI; file size limit shows a toast if
     * still recording, does the same reset and then refreshes the storage hint. Other codes are
     * only logged.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.d(TAG, "onInfo what = " + what);
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            onVideoInterrupted_UI();
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            if (isVideoRecording()) {
                Toast.makeText(
                        mContext,
                        R.string.storage_is_full_stop_video,
                        Toast.LENGTH_SHORT).show();
                Log.v(TAG,
                        "devb onInfo MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
            }

            onVideoInterrupted_UI();
            mModeController.getCameraActivity().updateStorageSpaceAndHint();
        }
    }

    /**
     * Stops the recorder and, for file output, publishes the video; parameters are restored and
     * the pause offset cleared in every case, including when nothing was recording. Returns true
     * on failure.
     */
    private boolean stopVideoRecording() {

        // return false means stop video success
        // return true means stop video fail
        Utils.performInvestEn("VideoPerform_stopVideoRecording");
        long t2 = System.currentTimeMillis();
        long t3;

        if (mHandler == null) {
            mHandler = new MainHandler();
        }
        mHandler.removeMessages(HIDE_THUMBNAIL_BUTTON);
        mModeController.setIsVideoPaused(false);

        boolean Fail = false;
        if (isVideoRecording()) {
            boolean shouldAddToMediaStoreNow = false;

            try {

                if (mMediaRecorder != null) {
                    Log.d(TAG, "Ready to stop mMediaRecorder");
                    // Callbacks are removed first so a stop error is handled by the catch below
                    // rather than by onError.
                    mMediaRecorder.setOnErrorListener(null);
                    mMediaRecorder.setOnInfoListener(null);

                    // Fill path stops the microphone feed first, clearing mIsAudioRecording so
                    // both feeder threads stop pushing, then stops and releases the recorder; the
                    // normal path only stops it and leaves release to clearVideoMode.
                    if (isVideoFillRecordingMode()) {
                        if (mAudioRecord != null) {
                            mIsAudioRecording = false;
                            mAudioRecord.stop();
                            mAudioRecord.release();
                            mAudioRecord = null;
                            Log.d(TAG, "mAudioRecord.stop()");
                        }

                        Log.d(TAG, "Stopping mMediaRecorder fill mode");
                        mMediaRecorder.stop();
                        mMediaRecorder.release();
                        mMediaRecorder = null;

                        mModeController.playVideoStoppingSound();
                    } else {
                        Log.d(TAG, "Stopping mMediaRecorder normal mode");
                        mMediaRecorder.stop();
                    }
                    Log.d(TAG, "mMediaRecorder.stop done");
                }
                shouldAddToMediaStoreNow = true;
                // The .tmp path is the final name only until addVideoToMediaStore renames it.
                mFinalVideoFilename = mTempVideoFilename;
                Log.d(TAG,
                        "addVideoToMediaStore update mFinalVideoFilename = "
                                + mTempVideoFilename);

            } catch (RuntimeException e) {
                // On a failed stop the temp file is deleted, the result is marked failed and no
                // MediaStore work follows.
                Log.e(TAG, "stop fail", e);
                clearTempVideoFile();
                Fail = true;
            }

            setVideoRecording(false);
            t3 = System.currentTimeMillis();
            Log.d(TAG, "CameraHALCost mMediaRecorder.stop costs " + (t3 - t2));

            // addVideoToMediaStore also returns true on failure, which becomes this method's
            // result.
            if (shouldAddToMediaStoreNow && mFinalVideoFilename != null) {
                if (addVideoToMediaStore()) {
                    Fail = true;
                }
                Log.d(TAG, "addVideoToMediaStore costs "
                        + (System.currentTimeMillis() - t3));

            }
        }

        restoreCameraParameters();

        mVideoPausedOffsetTime = 0;
        Utils.performInvestEx("VideoPerform_stopVideoRecording");

        return Fail;
    }

    /**
     * Skips members already null, so it can be called from several cleanup paths in turn.
     */
    private void releaseMediaRecorder() {
        Log.d(TAG, "Releasing media recorder.");
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

        if (mAudioRecord != null) {
            mAudioRecord.release();
            mIsAudioRecording = false;
            mAudioRecord = null;
        }
    }

    /**
     * Returns true on failure and does nothing for an intent descriptor. Otherwise it fills size,
     * duration, dates and any secure id, takes the URI from VideoNamer, renames the temp file,
     * updates the row, notifies the listener and broadcasts NEW_VIDEO. A failed rename deletes the
     * file and the row; any exception clears the URI, final name and temp file.
     */
    private boolean addVideoToMediaStore() {

        Log.d(TAG, "addVideoToMediaStore");
        boolean Fail = false;
        if (mVideoFileDescriptor == null) {

            // Normal mode go here.
            Log.d(TAG, "addVideoToMediaStore Need save file");
            File video = new File(mFinalVideoFilename);
            mCurrentVideoValues.put(MediaStore.Video.Media.SIZE, video.length());

            // The check uses time since start, while the stored value is mRecordDuration from the
            // last timer tick.
            long duration = SystemClock.uptimeMillis() - mRecordingStartTime;
            if (duration > 0) {
                mCurrentVideoValues.put(MediaStore.Video.Media.DURATION, mRecordDuration);
            } else {
                Log.w(TAG, "Video duration <= 0 : " + mRecordDuration);
            }

            // DATE_MODIFIED and DATE_ADDED take seconds, so the millisecond clock is divided by
            // 1000.
            long utc = System.currentTimeMillis() / 1000;
            mCurrentVideoValues.put(Video.VideoColumns.DATE_MODIFIED, utc);
            mCurrentVideoValues.put(Video.VideoColumns.DATE_ADDED, utc);

            // When a secure session id exists it is stored in DESCRIPTION and thumbnails are
            // enabled for the secure activity.
            if (SecureCameraActivity.getSecureIdString() != null) {
                Log.d(TAG, "SecureCamera write vedio secure id");
                SecureCameraActivity.sThumbnailEnable = true;
                mCurrentVideoValues.put(Video.VideoColumns.DESCRIPTION,
                        SecureCameraActivity.getSecureIdString());
            }

            try {
                // getUri blocks until the background insert has finished and takes the row over,
                // so VideoNamer no longer deletes it.
                mCurrentVideoUri = mVideoNamer.getUri();

                // Rename the temp file to its final name.
                String FinalName = mCurrentVideoValues
                        .getAsString(MediaStore.Video.Media.DATA);
                File temp = new File(mFinalVideoFilename);
                if (temp.renameTo(new File(FinalName))) {
                    mFinalVideoFilename = FinalName;
                    mTempVideoFilename = null;
                    Log.d(TAG, "addVideoToMediaStore rename file done");

                    mModeController.getmContentResolver().update(mCurrentVideoUri,
                            mCurrentVideoValues, null, null);

                    mOnVideoSavedListener.onMediaSaved(mCurrentVideoUri, null);

                    mContext.sendBroadcast(new Intent(
                            "android.hardware.action.NEW_VIDEO",
                            mCurrentVideoUri));

                    Log.d(TAG,
                            "addVideoToMediaStore done and nd final file name is "
                                    + mFinalVideoFilename);

                } else {
                    Log.e(TAG, "addVideoToMediaStore Fail to rename video file!");
                    deleteFinalVideoFile();
                    Fail = true;
                    return Fail;
                }

            } catch (Exception e) {
                Log.e(TAG, "failed to add video to media store", e);
                mCurrentVideoUri = null;
                mFinalVideoFilename = null;
                clearTempVideoFile();
                Fail = true;
            } finally {
                Log.v(TAG, "Current video URI: " + mCurrentVideoUri);
            }
        }
        // Reached on every path except a failed rename, which returns earlier; the next recording
        // builds new values in generateVideoFilename.
        mCurrentVideoValues = null;
        return Fail;
    }

    /**
     * Intent retake: deletes the previous result's file and row, hides the review image, lets the
     * controller resume the recording UI, and reapplies the flash button state as torch or off.
     */
    public void retakeVideoIntent() {
        Log.d(TAG, "Video intent retake");
        // Clear all values for next recording.
        deleteFinalVideoFile();
        // Hide review image if it is visible
        mModeController.getmReviewImage().setVisibility(View.GONE);
        // Show previous UI
        mModeController.resumeVideoRecord();

        if (mModeController.isVideoCaptureIntent() && mVideoModeUI != null) {
            setFlashStatus(mVideoModeUI.getFlashBtnStatus());
        }
    }

    /**
     * finish ends the namer thread, which then deletes any row not claimed by getUri.
     */
    private void clearVideoNamer() {
        if (mVideoNamer != null) {
            mVideoNamer.finish();
            mVideoNamer = null;
        }
    }

    private void createVideoFileDescriptor() {
        // Generate file descriptor for the intent output uri
        if (mVideoFileDescriptor == null) {
            try {
                mVideoFileDescriptor = mModeController.getmContentResolver()
                        .openFileDescriptor(mCurrentVideoUri, "rw");
                Log.d(TAG, "VideoIntent new FileDescriptor");
            } catch (FileNotFoundException ex) {
                // invalid uri
                Log.e(TAG, ex.toString());
            }
        }
    }

    private void closeVideoFileDescriptor() {
        if (mVideoFileDescriptor != null) {
            try {
                mVideoFileDescriptor.close();
            } catch (IOException e) {
                Log.e(TAG, "Fail to close fd", e);
            }
            mVideoFileDescriptor = null;
        }
    }

    /**
     * Deletes the file and, if known, its MediaStore row; with no final name set it has no effect.
     */
    public void deleteFinalVideoFile() {
        if (!TextUtils.isEmpty(mFinalVideoFilename)) {
            deleteFile(mFinalVideoFilename);
            mFinalVideoFilename = null;

            if (mCurrentVideoUri != null) {
                ContentResolver contentResolver = mModeController
                        .getmContentResolver();
                if (contentResolver != null) {
                    try {
                        contentResolver.delete(mCurrentVideoUri, null, null);
                    } catch (Exception e) {
                        Log.e(TAG,
                                "contentResolver.delete fail! "
                                        + e.toString());
                    }
                }
                mCurrentVideoUri = null;
            }
        }
    }

    /**
     * deleteFile ignores null or empty names, so this can run when no temp file exists.
     */
    private void clearTempVideoFile() {
        deleteFile(mTempVideoFilename);
        mTempVideoFilename = null;
    }

    private void deleteFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            Log.d(TAG, "Deleting video " + fileName);
            File f = new File(fileName);
            if (!f.delete()) {
                Log.w(TAG, "Could not delete and file length = " + f.length());
            }
        }
    }

    /**
     * The thumbnail is refreshed only when a URI exists, which addVideoToMediaStore sets only on a
     * successful save outside intents.
     */
    private void getThumbnail() {
        if (mCurrentVideoUri != null) {
            mModeController.updateThumbnail();
        }
    }

    /**
     * Builds a review thumbnail at width 1440 from the descriptor or the final file, records the
     * file info with the controller, rotates by the negative of the compensation saved at start
     * and mirrors for the front camera. Without a bitmap or review view it returns to the
     * recording UI instead.
     */
    private void showCaptureResult() {
        Log.d(TAG, "Video intent show video CaptureResult");
        Bitmap bitmap = null;
        int width = 1440;
        if (mVideoFileDescriptor != null) {
            bitmap = Thumbnail
                    .createVideoThumbnailBitmap(
                            mVideoFileDescriptor.getFileDescriptor(),
                            width);
            mModeController.setVideoIntentFileInfo(null,
                    mCurrentVideoUri);

            Log.d(TAG, "get bitmap from mVideoFileDescriptor");
        } else if (mFinalVideoFilename != null) {
            bitmap = Thumbnail.createVideoThumbnailBitmap(
                    mFinalVideoFilename, width);
            mModeController.setVideoIntentFileInfo(
                    mFinalVideoFilename, mCurrentVideoUri);
            Log.d(TAG, "get bitmap from mCurrentVideoFilename");
        }

        if (bitmap != null) {
            Camera.CameraInfo[] info = CameraHolder.instance()
                    .getCameraInfo();
            boolean mirror = (info[CameraUtil.CameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            try {
                bitmap = CameraUtil.rotateAndMirror(bitmap,
                        -mOrientationCompensationAtRecordStart, mirror);
            } catch (Exception e) {
                Utils.TangjrLog("showAlert code: CameraUtil.rotateAndMirror error = "
                        + e.getLocalizedMessage());
                e.printStackTrace();
            }
            Log.d(TAG, "Video intent bitmap != null");

            if (mModeController.getmReviewImage() != null) {
                Log.d(TAG, "Show video intent inReview");
                mModeController.getmReviewImage().setVisibility(View.VISIBLE);
                mModeController.getmReviewImage()
                        .setScaleType(ImageView.ScaleType.MATRIX);

                Matrix current = mModeController.getmReviewImage()
                        .getImageMatrix();

                mModeController.getmReviewImage().setImageMatrix(
                        getReviewImageMatrix(bitmap.getWidth(),
                                bitmap.getHeight(),
                                current));

                mModeController.getmReviewImage().setImageBitmap(bitmap);
                mModeController.showVideoRecordResult();
                return;
            }
        }

        Log.w(TAG, "Can't get vidoe thumbnail means recording fails!");
        mModeController.resumeVideoRecord();
    }

    /**
     * Scales so the bitmap's short side fills the screen width, centres it, and shifts 4:3 bitmaps
     * by cropping; the passed matrix is changed and returned. Example with a 1080x1920 screen and
     * a 1440x1080 bitmap: scale 1, translate (-180, 420), then cropping is
     * RATIO_4_3_DEFAULT_TRANS_Y minus 240.
     */
    private Matrix getReviewImageMatrix(int bmpWidth, int bmpHeight, Matrix current) {

        Log.d(TAG, "getReviewImageMatrix bmpWidth = " + bmpWidth
                + " and bmpHeight = " + bmpHeight);

        float screenWidth = mContext.getResources()
                .getDisplayMetrics().widthPixels;
        float screenHeight = mContext.getResources()
                .getDisplayMetrics().heightPixels;
        float ratio = bmpWidth > bmpHeight
                ? (float) bmpWidth / bmpHeight
                : (float) bmpHeight / bmpWidth;
        float scale = 1;
        float cropping = CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y;
        if (bmpWidth > bmpHeight) {
            scale = screenWidth / bmpHeight;
            current.setScale(scale, scale);
            cropping = cropping - ((screenHeight - bmpWidth * scale) / 2);
        } else {
            scale = screenWidth / bmpWidth;
            current.setScale(scale, scale);
            cropping = cropping - ((screenHeight - bmpHeight * scale) / 2);
        }

        Log.d(TAG, "getReviewImageMatrix ratio = " + ratio);

        current.postTranslate(-(bmpWidth * scale - screenWidth) / 2,
                -(bmpHeight * scale - screenHeight) / 2);
        // Extra vertical offset for 4:3 bitmaps
        if (Math.abs(ratio - 1.3333334f) < 0.01f) {

            Log.d(TAG, "getReviewImageMatrix diff = " + cropping);
            current.postTranslate(0, cropping);
        }

        return current;
    }

    private void setVideoRecording(boolean tag) {
        Log.i(TAG, "Change media recording status to " + tag);
        mIsVideoRecording = tag;
    }

    public boolean isVideoRecording() {
        Log.d(TAG, "isVideoRecording " + mIsVideoRecording);
        return mIsVideoRecording;
    }

    /**
     * Opens the current URI in a viewer with the MIME type derived from the profile's file format;
     * a missing viewer is only logged.
     */
    public void startPlayVideoActivity() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(mCurrentVideoUri,
                convertOutputFormatToMimeType(mProfile.fileFormat));

        try {
            Log.d(TAG, "devx startPlayVideoActivity");
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "Couldn't view video " + mCurrentVideoUri, ex);
        }
    }

    /**
     * Sets RESULT_OK with the URI as data when valid, otherwise RESULT_CANCELED with an empty
     * intent, then finishes the activity.
     */
    public void doReturnToCaller(boolean valid) {
        Log.d(TAG, "VideoIntent doReturnToCaller valid = "
                + (valid ? "true" : "false"));
        Intent resultIntent = new Intent();
        int resultCode;
        if (valid) {
            resultCode = Activity.RESULT_OK;
            resultIntent.setData(mCurrentVideoUri);
            Log.d(TAG, "VideoIntent Set uri = " + mCurrentVideoUri);
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        mModeController.setResultEx(resultCode, resultIntent);
        Log.d(TAG, "mModeController.finishActivity");
        mModeController.finishActivity();
    }

    /**
     * Self-rescheduling timer: each tick computes elapsed time and posts the next one. Example:
     * start 10,000, paused total 2,000, now 15,000 gives 3,000 ms shown.
     */
    private void updateRecordingTime() {

        if (!mIsVideoRecording || mMediaRecorder == null) {
            // mMediaRecorder may already be released after recording stopped.
            return;
        }
        // While paused the chain stops until onVideoResumeClick restarts it; with no duration
        // limit the indicator's flicking is turned off.
        if (mModeController.isVideoPaused()) {

            if (getVideoDuration() <= 0) {
                mVideoModeUI.setTimeTextIndicatorFlicking(false);
            }
            return;
        }

        mRecordDuration = SystemClock.uptimeMillis()
                - (mRecordingStartTime + mVideoPausedOffsetTime);
        mVideoModeUI.updateRecordingTime((int) mRecordDuration);

        int udpateInterval = DEFAULT_RECORDING_UPDATE_TIME;

        // Do not auto stop for ordinary video
        if (getVideoDuration() > 0 && mModeController.isVideoCaptureIntent()) {
            udpateInterval = udpateInterval / 10;
            if (((double) mRecordDuration / getVideoDuration()) >= VIDEO_INTENT_STOP_PERCENT) {
                return;
            }
        }

        // Removing it first keeps no more than one tick
        // pending, so calls from several places cannot build up a chain of duplicate updates.
        mHandler.removeMessages(UPDATE_RECORD_TIME);

        mHandler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, udpateInterval);

    }

    /**
     * Writes torch or off into the cached parameters and pushes them at once; it does nothing when
     * the controller or cache is missing.
     */
    public void setFlashStatus(boolean On) {

        Log.d("VideoMode", "setFlashStatus " + On);
        if (mModeController == null || mModeController.getParametersInCache() == null) {
            Log.e("VideoMode", "mModeController != null"
                    + (mModeController != null));
            return;
        }
        mParameters = mModeController.getParametersInCache();
        if (On) {
            mParameters
                    .setFlashMode("torch");
        } else {
            mParameters.setFlashMode("off");
        }
        mModeController.setParametersToCameraDevices(mParameters);
    }

    /**
     * The flash button is set only in capture intents and only once the UI exists.
     */
    public void set3rdVideoFlashBtn(boolean bVisiabel, int top) {

        Log.d("VideoMode", "set3rdVideoFlashBtn mVideoModeUI != null "
                + (mVideoModeUI != null));
        if (mVideoModeUI != null) {
            if (mModeController.isVideoCaptureIntent()) {
                mVideoModeUI.set3rdVideoFlashBtn(bVisiabel, top);
            }
        }
    }

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    /**
     * A still taken during recording hides the thumbnail button 1000 ms later; a pending earlier
     * hide is replaced so only one fires.
     */
    @Override
    public boolean onPictureTaken(byte[] jpegData, Location mLocation) {
        Log.v(TAG, "video onPictureTaken during video recording");

        if (mHandler != null) {
            // Hide the thumbnail button after a delay
            mHandler.removeMessages(HIDE_THUMBNAIL_BUTTON);
            mHandler.sendEmptyMessageDelayed(HIDE_THUMBNAIL_BUTTON,
                    HIDE_THUMBNAIL_DELAY_TIME);
        }

        return false;
    }

    /**
     * Sets mPaused first so background steps abort. A running recording is handed to
     * restoreCaptureMode; otherwise any half-built recorder is released and the UI reset.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "video onPause");

        mPaused = true;

        if (isVideoRecording()) {
            mModeController.restoreCaptureMode();
        } else {
            releaseMediaRecorder();
            onVideoInterrupted_UI();
        }

    }

    /**
     * Only clears the flag; recording is not restarted here.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "video onResume");
        mPaused = false;
    }

    @Override
    public void setOrientation(int degree) {
        if (mVideoModeUI != null) {
            mVideoModeUI.setOrientation(degree);
        } else {
            Log.w(TAG, "Can't setOrientation since mVideoModeUI == null");
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void clearScreen(int[] exclude) {
        Log.d(TAG, "video mode clearScreen");
    }

    @Override
    public void showScreen(int[] exclude) {
        Log.d(TAG, "enter video mode showScreen");
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The intent duration limit in milliseconds, 0 when none was given.
     */
    public int getVideoDuration() {
        return mMaxVideoDurationInMs;
    }

    public boolean isBackCamera() {
        Log.d(TAG, "isBackCamera " + mModeController.isBackCamera());
        return mModeController.isBackCamera();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Slow and rapid are each limited to the back camera outside capture intents.
     */
    public boolean isSpeedVideo() {
        return isSlowVideo() || isRapidVideo();
    }

    /**
     * Slow video splits by the vendor feature flag: with it, initMediaRecorder sets a time scale
     * factor; without it, the high-frame-rate parameter is used.
     */
    private boolean isMTKSlowVideo() {
        return mModeController.isMTKVideoFeatureOn() && isSlowVideo();
    }

    private boolean isQualSlowVideo() {
        return !mModeController.isMTKVideoFeatureOn() && isSlowVideo();
    }

    public boolean isSlowVideo() {
        Log.d(TAG,
                "SPECIAL_VIDEO_SLOW setting = " + SPECIAL_VIDEO_SLOW.equals(mVideoType));
        return SPECIAL_VIDEO_SLOW.equals(mVideoType)
                && isBackCamera() && !mModeController.isVideoCaptureIntent();
    }

    public boolean isRapidVideo() {
        Log.d(TAG,
                "SPECIAL_VIDEO_RAPID setting = " + SPECIAL_VIDEO_RAPID.equals(mVideoType));
        return SPECIAL_VIDEO_RAPID.equals(mVideoType)
                && isBackCamera() && !mModeController.isVideoCaptureIntent();
    }

    public boolean isMTKHDRVideo() {
        Log.d(TAG, "SPECIAL_VIDEO_HDR setting = " + SPECIAL_VIDEO_HDR.equals(mVideoType));
        return mModeController.isMTKVideoFeatureOn() && SPECIAL_VIDEO_HDR.equals(mVideoType)
                && isBackCamera()
                && !mModeController.isVideoCaptureIntent();
    }

    public boolean isMTKCameraVfb() {
        return isMTKBackCameraVfb() || isMTKFrontCameraVfb();
    }

    public boolean isMTKBackCameraVfb() {

        Log.d(TAG, "Back SPECIAL_VIDEO_VFB setting = " + SPECIAL_VIDEO_VFB.equals(mVideoType));
        return mModeController.isMTKVideoFeatureOn() && SPECIAL_VIDEO_VFB.equals(mVideoType)
                && isBackCamera()
        && !mModeController.isVideoCaptureIntent();
    }

    /**
     * Front face beauty comes from the separate "camera_front_vfb" preference rather than the
     * video type, and it must read exactly "on".
     */
    public boolean isMTKFrontCameraVfb() {
        String vfb = null;
        if (mPreferences != null) {
            vfb = mPreferences.getString(
                    "camera_front_vfb",
                    mContext.getString(R.string.camera_setting_video_flash_off));
        }
        Log.d(TAG, "Front SPECIAL_VIDEO_VFB setting = " + vfb);
        return mModeController.isMTKVideoFeatureOn()
                && "on".equals(vfb)
                && !isBackCamera()
                && !mModeController.isVideoCaptureIntent();
    }

    public int getOrientation() {
        return mModeController.getOrientation();
    }

    /**
     * Reads whole buffers from the microphone and pushes each non-empty one to the recorder's
     * fillAudioBuffer with a millisecond timestamp until mIsAudioRecording is cleared. A failed
     * push is logged and the loop goes on; an exception from startRecording or read ends the
     * thread.
     */
    private class AudioRecordThread extends Thread {
        @Override
        public void run() {
            try {
                mAudioRecord.startRecording();
                mTempBuffer = new byte[mAudioBufferSize];
                int bytesRead = 0;
                Log.d(TAG, "mIsAudioRecording = " + mIsAudioRecording);
                while (mIsAudioRecording) {
                    bytesRead = mAudioRecord.read(mTempBuffer, 0,
                            mAudioBufferSize);
                    Log.d(TAG, "AudioRecordThread bytesRead = " + bytesRead);
                    if (bytesRead > 0) {
                        Log.d(TAG, "AudioRecordThread start fillAudioBuffer");

                        if (mMediaRecorder != null) {
                            try {
                                Method methodFillAudioBuffer = mMediaRecorder.getClass()
                                        .getMethod(
                                                "fillAudioBuffer", byte[].class, long.class);
                                if (methodFillAudioBuffer != null) {
                                    methodFillAudioBuffer.invoke(mMediaRecorder, mTempBuffer,
                                            System.currentTimeMillis());
                                    Log.d(TAG, "AudioRecordThread fillAudioBuffer done");
                                }
                            } catch (Exception e) {
                                Log.e(TAG,
                                        "AudioRecordThread methodFillAudioBuffer Exception "
                                                + e.toString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "AudioRecordThread exception " + e.toString());
            }
        }
    }

    /**
     * Copies the frame so the thread works on its own data, stores the frame size, and starts a
     * new VideoRecordThread for each frame.
     */
    @Override
    public void onBackgroundCameraCb(byte[] dataIn, int cameraWidth, int cameraHeight) {
        long t1 = System.currentTimeMillis();
        byte[] videoRecordDataIn = dataIn.clone();

        VideoRecordPreviewWidth = cameraWidth;
        VideoRecordPreviewHeight = cameraHeight;

        mVideoRecordThread = new VideoRecordThread(videoRecordDataIn);
        mVideoRecordThread.start();

        long t3 = System.currentTimeMillis();
        Log.d(TAG, "onBackgroundCameraCb cost = " + (t3 - t1));
    }

    /**
     * Converts the frame's chroma order and pushes it to the recorder's fillVideoBuffer with a
     * microsecond timestamp (milliseconds times 1000), only while the recorder exists and audio
     * recording is on; failures are logged.
     */
    private class VideoRecordThread extends Thread {
        private byte[] mData;

        public VideoRecordThread(byte[] data) {
            mData = data;
        }

        @Override
        public void run() {
            try {
                Log.v(TAG, "fillVideoBuffer enter VideoRecordThread.run");
                long t1 = System.currentTimeMillis();
                long t2 = 0;
                if (mMediaRecorder != null && mData != null) {
                    if (mIsAudioRecording) {
                        t2 = t1;
                        try {
                            Method methodFillVideoBuffer = mMediaRecorder.getClass()
                                    .getMethod("fillVideoBuffer", byte[].class,
                                            long.class);
                            if (methodFillVideoBuffer != null) {
                                methodFillVideoBuffer.invoke(mMediaRecorder,
                                        YUV420SP_YVU420SP(
                                                mData, VideoRecordPreviewWidth,
                                                VideoRecordPreviewHeight),
                                        System.currentTimeMillis() * 1000);
                                Log.v(TAG,
                                        "fillVideoBuffer done costs "
                                                + (System.currentTimeMillis() - t2));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "fillVideoBuffer Exception "
                                    + e.toString());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "VideoRecordThread exception " + e.toString());
            }
        }
    }

    /**
     * Copies the luma plane, then swaps each chroma byte pair, so bytes U1 V1 at offsets n and n+1
     * come out as V1 U1. For a 4x2 frame n is 8, the output has 12 bytes and the pairs at 8–9 and
     * 10–11 are swapped. The input must hold at least width × height × 1.5 bytes.
     */
    public byte[] YUV420SP_YVU420SP(byte[] input, int nWidth, int nHeight) {
        byte[] reInput = new byte[(int) (nWidth * nHeight * 1.5)];
        // y1,y2,……yn
        for (int i = 0; i < nWidth * nHeight; i++) {
            reInput[i] = input[i];
        }
        // u1,v1,u2,v2
        for (int i = nWidth * nHeight; i < nWidth * nHeight * 1.5; i = i + 2) {
            reInput[i] = input[i + 1];
        }
        // v1,u1,v2,u2
        for (int i = (nWidth * nHeight) + 1; i < (nWidth * nHeight * 1.5) + 1; i = i + 2) {
            reInput[i] = input[i - 1];
        }
        return reInput;
    }

    /**
     * Rapid video uses the fill path unless the developer preference asks for normal recording;
     * rapid with that preference false gives fill mode.
     */
    public boolean isVideoFillRecordingMode() {
        return isRapidVideo() && !mIsVideoNormalRecordingMode;
    }

    /**
     * Reads both preferences once per enter; a type set through setVideoType(String) replaces the
     * preference value, and without preferences the previous values stay.
     */
    public void setVideoType() {
        // This value is just for the current entering of the camera
        if (mPreferences != null) {
            mIsVideoNormalRecordingMode = mPreferences.getBoolean(
                    "developer_setting_video_recording_mode", false);
        }

        Log.d("VideoMode",
                "mIsVideoFillBufferMode is "
                        + mIsVideoNormalRecordingMode);

        if (mPreferences != null) {
            mVideoType = mPreferences.getString(
                    "camera_setting_video_type_key",
                    NORMAL_VIDEO);
        }
        if (mFixedVideoType != null) {
            mVideoType = mFixedVideoType;
        }

        Log.d("VideoMode", "mVideoType is " + mVideoType);
    }

    /** A fast or slow motion mode records its own type, whatever the video type setting says. */
    public void setVideoType(String videoType) {
        mFixedVideoType = videoType;
    }

    /**
     * Background thread that inserts the MediaStore row while recording runs. prepareUri marks a
     * request and wakes run; run deletes any unclaimed previous row, inserts the new one, clears
     * the flag and wakes getUri; getUri waits, hands over the URI and clears mUri so it is not
     * deleted later. After finish, any unclaimed row is deleted. All methods share the object's
     * monitor, and wait() releases it.
     */
    private static class VideoNamer extends Thread {
        private boolean mRequestPending;
        private ContentResolver mResolver;
        private ContentValues mValues;
        private boolean mStop;
        private Uri mUri;

        /**
         * The thread starts in the constructor, so a VideoNamer is live from creation until
         * finish.
         */
        public VideoNamer() {
            start();
        }

        // Runs in main thread
        public synchronized void finish() {
            mStop = true;
            notifyAll();
        }

        // Runs in main thread
        public synchronized Uri getUri() {
            // wait until the request is done.
            while (mRequestPending) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    // ignore them
                }
            }
            Uri uri = mUri;
            mUri = null;
            return uri;
        }

        // Runs in main thread
        public synchronized void prepareUri(ContentResolver resolver,
                ContentValues values) {
            mRequestPending = true;
            mResolver = resolver;
            mValues = new ContentValues(values);
            notifyAll();
        }

        // Runs in namer thread
        @Override
        public synchronized void run() {
            while (true) {
                if (mStop) {
                    break;
                }
                if (!mRequestPending) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        // ignore them
                    }
                    continue;
                }
                cleanOldUri();
                generateUri();
                mRequestPending = false;
                notifyAll();
            }
            cleanOldUri();
            Log.d("VideoMode", "VideoNamer run() done");
        }

        private void cleanOldUri() {
            if (mUri == null) {
                return;
            }
            mResolver.delete(mUri, null, null);
            mUri = null;
        }

        /**
         * A failed insert is logged and leaves mUri null, so getUri hands back null.
         */
        private void generateUri() {

            Uri uri = Uri.parse("content://media/external/video/media");
            try {
                mUri = mResolver.insert(uri, mValues);
            } catch (Exception e) {
                Log.e("VideoMode", "Insert content://media/external/video/media fail! "
                        + e.toString());
            }

        }

    }

    public VideoModeController getModeController() {
        return mModeController;
    }
}
