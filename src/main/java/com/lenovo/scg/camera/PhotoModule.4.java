package com.lenovo.scg.camera;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.exif.ExifInterface;
import com.lenovo.scg.camera.exif.ExifTag;
import com.lenovo.scg.camera.exif.Rational;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.SmartMode;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.preference.RecordLocationPreference;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.common.utils.file.FileUtils;
import com.lenovo.scg.common.utils.image.ConvertUtils;
import com.lenovo.scg.loger.SCGAssert;
import java.util.ArrayList;
import java.util.TimeZone;

public class PhotoModule  implements CameraModule, PhotoController ,FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener, ShutterButton.OnShutterButtonListener, MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener, SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener,
        ModeManager.OnEnterModeDoneListener, PicturePreviewSizeInfo.OnPreviewRestartedListener,
        StereoCameraMode.StereoDataPersistCallback {

    /**
     * Pairs each capture with a JPEG title built from its timestamp, consumed first in, first out
     * as pictures are saved.
     */
    private static class NamedImages {
        private static class NamedEntity {
            String title;
            long date;
        }

        private ArrayList<NamedEntity> mQueue;
        private NamedEntity mNamedEntity;

        public NamedImages() {
            mQueue = new ArrayList<NamedEntity>();
        }

        /**
         * The resolver argument is not used. The title comes only from the date.
         */
        public void nameNewImage(ContentResolver resolver, long date) {
            NamedEntity r = new NamedEntity();
            r.title = CameraUtil.createJpegName(date);
            r.date = date;
            mQueue.add(r);
        }

        public String getTitle() {
            if (mQueue.isEmpty()) {
                this.mNamedEntity = null;
                return null;
            }
            // Pops the oldest pending name and remembers it, so getDate() reports the date of this
            // same entry.
            this.mNamedEntity = mQueue.get(0);
            mQueue.remove(0);
            return mNamedEntity.title;
        }

        // Must be called after getTitle().
        public long getDate() {
            // Returns -1 when the last getTitle() found the queue empty.
            return (this.mNamedEntity == null) ? -1 : this.mNamedEntity.date;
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

            short orientation = 1;//normal condition
            // An orientation of -1 in para means none was given, so the current JPEG rotation is
            // used.
            int tmp = (para.orientation == -1) ? mJpegRotation : para.orientation;
            Log.e("CAM_PhotoModule", "kbg374, tmp:" + tmp);
            // Maps rotation degrees to EXIF orientation codes: 0 to 1, 90 to 6, 180 to 3, 270 to
            // 8. Any other value keeps code 1.
            switch (tmp) {
            case 0:
                orientation = 1;
                break;
            case 90:
                orientation = 6;
                break;
            case 180:
                orientation = 3;
                break;
            case 270:
                orientation = 8;
                break;

            }
            final ExifTag orientationTag = mExif.buildTag(ExifInterface.TAG_ORIENTATION, Short.valueOf((short) orientation));
            mExif.setTag(orientationTag);

        } else {
            Log.e("CAM_PhotoModule", "EXIF is not null");

            // With an existing EXIF, only a zero orientation is written back (as code 1). Other
            // values leave the tag as it was.
            if (para.orientation == 0) {
                short orientation = 1;//normal condition
                final ExifTag orientationTag = mExif.buildTag(ExifInterface.TAG_ORIENTATION, Short.valueOf((short) orientation));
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
                    && AndroidCPUUtils.getCPUType() == 3) {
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
            // 13: flash animation end
            mHandler.sendEmptyMessageDelayed(13,CaptureAnimManager.getAnimationDuration());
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

    protected CameraActivity mCameraActivity;

    public CameraSettingController mCameraSettingController;

    private AnimManager mCaptureAnimManager;

    private ComboSharedPreferences mComboSharedPreferences;

    private int mDisplayOrientation;

    private ExifInterface mExif;

    private boolean mFirstTimeInitialized;

    protected LocationManager mLocationManager;

    public SettingStatusReader mSettingStatusReader;

    private NamedImages mNamedImages;

    private int mCameraId;

    public long mCaptureStartTime;

    protected int mJpegRotation;

    protected ContentResolver mContentResolver;

    private boolean mFaceDetectionStarted = false;

    private volatile CameraManager.CameraProxy mCameraDevice = null;

    protected ModeManager mModeManager = null;

    public FunctionUIManager mFunctionManager = null;

    /**
     * -1 until an orientation is received.
     */
    private int mOrientation = -1;

    /**
     * 0 is preview stopped and 1 is idle, per setCameraState().
     */
    private int mCameraState = 0;
    protected FocusOverlayManager mFocusManager;
    private ContentProviderClient mMediaProviderClient;

    final Handler mHandler = new MainHandler();

    private boolean mPaused;

    PhotoUI mPhotoUI;

    CameraStartUpThread mCameraStartUpThread;

    /**
     * -1 means no heading yet, and no direction tags are written.
     */
    private int mHeading = -1;

    private boolean mCaptureStarted = false;
    
    /**
     * True whenever no capture is marked as started.
     */
    public boolean isCaptureEnd() {
        return !mCaptureStarted;
    }
}
