package com.lenovo.scg.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.util.Log;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.camera.BaseSizeFacade;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.common.utils.camera.PictureSizeFacade;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;
import com.lenovo.scg.loger.SCGLog;

/**
 * Camera photo module that also receives focus, preference, shutter, save, countdown, sensor, mode
 * and stereo callbacks.
 */
public class PhotoModule
        implements CameraModule, PhotoController,
        FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener, MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener,
        SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener, ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener, StereoCameraMode.StereoDataPersistCallback {

    /**
     * Volatile so that a camera proxy assigned on another thread is seen here. It is null until a
     * device is set, which is why updateAutoFocusMoveCallback checks it.
     */
    private volatile CameraManager.CameraProxy mCameraDevice = null;
    PhotoUI mPhotoUI;
    public CameraSettingController mCameraSettingController;
    public SettingStatusReader mSettingStatusReader;
    protected ModeManager mModeManager = null;
    public FunctionUIManager mFunctionManager = null;

    // 0 means the camera is idle
    private int mCameraState = 0;

    /**
     * Held as Object and left null when the move-callback API is absent. The cast happens only in
     * updateAutoFocusMoveCallback.
     */
    private final Object mAutoFocusMoveCallback =
            ApiHelper.HAS_AUTO_FOCUS_MOVE_CALLBACK
                    ? new AutoFocusMoveCallback() : null;

    /**
     * Selects the per-camera size lists in the facades. Value 0 is compared directly in
     * changePicturePreviewSizeIfNeed.
     */
    private int mCameraId;

    /**
     * Passed through to the preference-dependent update to tell it what caused the parameter
     * change.
     */
    public enum TriggerSource {
        INITIAL,
        START_PREVIEW,
        SET_FOCUS_PARAMTERS,
        ON_SHARE_PREFERENCE_CHANGED,
        OTHERS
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
}
