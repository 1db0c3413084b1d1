package com.lenovo.scg.camera;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.lenovo.sc.leimagemix.ImageProcess;
import com.lenovo.scg.LeImageJI.CLeImageDecoder;
import com.lenovo.scg.LeImageJI.CLeImageHead;
import com.lenovo.scg.R;
import com.lenovo.scg.album.util.AlbumUtil;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUI;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.CaptureMode;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.PanoramaModeArc;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.common.ui.SCGBlur;
import com.lenovo.scg.common.utils.SCGInputFilter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.FPSForPreviewUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import java.util.ArrayList;

public class PhotoModule implements CameraModule,
        PhotoController, FocusOverlayManager.Listener, CameraSettingBasePreference.OnCameraPreferenceChangedListener,
        ShutterButton.OnShutterButtonListener, MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener, SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener, ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener, StereoCameraMode.StereoDataPersistCallback {

    protected float exp_time;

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

    private float[] exposureData = null;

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


    public static interface OnModeChangeListener {
        public void onModeChange(String src, String dest);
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

    protected CameraActivity mCameraActivity;

    public CameraSettingController mCameraSettingController;

    private boolean mPaused;

    PhotoUI mPhotoUI;
    private SettingUI mSettingUI;
    public SettingStatusReader mSettingStatusReader;

    private LowpowerRotateDialog mLowpowerRotateDialog = null;

    protected ModeBaseController.WindowStatus mWindowStatus = ModeBaseController.WindowStatus.STATUS_NORMAL;
    private Uri mLastUri = null;

    protected ModeManager mModeManager = null;
    public FunctionUIManager mFunctionManager = null;
    private String mPicResolution;
    protected ContentResolver mContentResolver;
    protected FocusOverlayManager mFocusManager;
    protected SurfaceTexture mSurfaceTexture;
    private int mCameraState = 0;
    private int penddingHeight;
    private int penddingWidth;

    final Handler mHandler = new MainHandler();
    private Bitmap mBlurBkBitmap = null;
    private TextureView mTextureView;
    private View mBlurView = null;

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

    private boolean mIsFirstOpenCamera = false;

    private boolean mReGetFlag = true;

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
            int degree = com.lenovo.scg.burstcapture.Exif.getExifOrientation(filePath);
            Thumbnail thumbnai = Thumbnail.createThumbnail(fileUri, bitmap, degree, holder);
            mPhotoUI.updateThumbnailView(thumbnai);
            mLastUri = fileUri;
        } else {
            mPhotoUI.updateThumbnailView(null);
        }
    }

    /**
     * This is a FIFO of pending picture names. getTitle removes the oldest entry and remembers it,
     * so getDate returns that entry's date.
     */
    private static class NamedImages {
        private ArrayList<NamedEntity> mQueue;
        private NamedEntity mNamedEntity;

        public NamedImages() {
            mQueue = new ArrayList<NamedImages.NamedEntity>();
        }

        public void nameNewImage(ContentResolver resolver, long date) {
            NamedEntity r = new NamedEntity();
            r.title = CameraUtil.createJpegName(date);
            r.date = date;
            mQueue.add(r);
        }

        public String getTitle() {
            String s = null;
            // An empty queue also clears the remembered entry, so getDate returns -1 after this.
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

        private static class NamedEntity {
            String title;
            long date;
        }
    }

    private boolean mIsAvailable = false;

    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;


    private class MySurfaceTextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Utils.TangjrLog("enter onSurfaceTextureAvailable");
            mSurfaceTexture = surface;
            getPreviewPrerequisiteLock().open();
            if (mIsFirstOpenCamera) {
                waitDevice();
                if (startPreview()) {
                    mHandler.sendEmptyMessage(9);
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

    private class OnTextureChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            Utils.TangjrLog("enter onLayoutChange");
            int w = right - left;
            int h = bottom - top;
            int rotatedWidth = w;
            int rotatedHeight = h;
            // At a display rotation of 90 or 270 the sizes are swapped. For example, a 1080x1920
            // layout gives a rotated size of 1920x1080.
            if (CameraUtil.getDisplayRotation(mCameraActivity) % 180 != 0) {
                rotatedWidth = h;
                rotatedHeight = w;
            }
            // Only a change in the unrotated layout size triggers the update. The transform is set
            // with the unrotated size.
            if (mPreviewWidth != w || mPreviewHeight != h) {
                mPreviewWidth = w;
                mPreviewHeight = h;
                onScreenSizeChanged(w, h, rotatedWidth, rotatedHeight);
                setTransformMatrix(mPreviewWidth, mPreviewHeight);
            }
        }
    }

    class LowpowerPositiveOnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The activity is finished only if the dialog exists.
            if (mLowpowerRotateDialog != null) {
                mLowpowerRotateDialog.dismissDialog();
                mCameraActivity.finish();
            }
        }

    }

}
