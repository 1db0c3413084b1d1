/*
 * Runs a burst-and-composite camera mode: a shutter press starts a continuous shot of
 * MAX_IMAGE_NUM frames, and each frame is handed to a StrobePhotoEngineThread that detects moving
 * areas and sends its results back through mModeHandler. The user then picks areas in a select
 * view, and the composited image comes back as a YUV buffer that is saved through the mode
 * controller. onStatusChanged drives the state machine PREVIEW, CAPTURE, DETECT, SELECT and back
 * to PREVIEW, and it holds the side effects of each state. enter must run before anything else,
 * because it creates the engine thread, the buffer thread, their handlers and the
 * ContinuousShotTool that the other methods use; exit tears all of them down. A rotation during a
 * burst sets mIsInterrupted, which makes the next delivered frame abort the burst.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ContinuousShotTool;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.PhotoController;
import com.lenovo.scg.camera.data.ContinuousShotPara;
import com.lenovo.scg.camera.mode.controller.StrobeModeController;
import com.lenovo.scg.camera.mode.loading.LoadingAnimateController;
import com.lenovo.scg.camera.mode.loading.LongLoadingAnimation;
import com.lenovo.scg.camera.strobephoto.StrobePhotoBufferThread;
import com.lenovo.scg.camera.strobephoto.StrobePhotoEngineThread;
import com.lenovo.scg.common.animation.LoadingAnimation;
import com.lenovo.scg.common.animation.MulitiFrameCaptureAnim;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.gallery3d.ui.PhotoView;

/**
 * Implements the select-point listener so taps on area markers arrive in onPointClicked, and the
 * loading-animation end listener so OnAnimationEnd can schedule the wait tip.
 */
public class StrobeMode extends CaptureMode implements StrobeModeSelect.StrobeMode_SelectPoint_Listener, LoadingAnimation.OnAnimationEndListener{

    private final String TAG = "StrobeMode";
    private LoadingAnimation mLoadingAnimation;

    private Camera.Parameters mParameters;
    private Handler mStrobePhotoEngineThreadHandler;
    private Handler mStrobePhotoBufferThreadHandler;
    private StrobePhotoEngineThread mStrobePhotoEngineThread;
    private StrobePhotoBufferThread mStrobePhotoBufferThread;
    private StrobeModeController mModeController = null;
    private ContinuousShotTool mTool;
    /**
     * False from the shutter press until the mode enters DETECT; isTakePictureFinish reports it.
     */
    private boolean mIsTakePictureFinish = true;
    /**
     * Frames received in the current burst; it returns to 0 when it reaches MAX_IMAGE_NUM and at
     * each shutter press.
     */
    private int mCapturedImage = 0;
    private RotateTips mCaptureTips;
    private RotateTips mWaitRotateTips;

    private boolean mSelectViewVisible = false;

    /**
     * Image format name passed to the engine together with the picture and preview sizes.
     */
    private static final String FORMAT = "YUV420_SEMIPLANAR";
    private static final int MAX_IMAGE_NUM = 10;
    /**
     * Frame delay given both to the continuous-shot tool and to the loading animation, so the
     * animation steps match the burst.
     */
    private static final int CAPTURE_INTERAL = 250;

    private String orgPicSize;
    private boolean ContinuousModeIsNormal = true;

    /**
     * States are entered in declaration order during a normal shot; PREVIEW is reached again after
     * saving, cancelling, back, pause or an interruption.
     */
    private static enum Status{
        PREVIEW,
        CAPTURE,
        DETECT,
        SELECT,
    }
    private Status mStatus = Status.PREVIEW;

    private StrobeModeSelect mSelectUI;

    private RotateTips tips;

    /**
     * True only from entering SELECT until PREVIEW; it makes back return to preview instead of
     * leaving the mode.
     */
    private boolean mIsBackToModePreview = false;

    private int mProcessImageListNumber;
    /**
     * Per-frame flags from the engine: 1 asks the buffer thread to cache that frame and 0 cancels
     * it; onSaveClick sends only frames flagged 1.
     */
    private int[] mProcessImageList;

    protected int mAreaAlphaArraylength = 0;
    /**
     * Alpha per detected area: 256 when selected, 0 when not, and the scaled values that fade mode
     * sets.
     */
    private int[] mAreaAlphaArray;
    private Bitmap[] mAreaBitmapArray = null;

    private Camera.Size mPreviewSize;
    private Camera.Size mPictureSize;

    /**
     * Landscape (rotation 90 or 270) passes sizes as width,height to the engine; portrait passes
     * them swapped.
     */
    private boolean mIsLandScapeShooting = true;
    /**
     * False from DETECT until the tool's multi-frame animation ends; while false, the select view
     * stays hidden and back is ignored.
     */
    private boolean mIsMulitiFrameAnimationEnd = true;
    private boolean mIsFade = false;
    /**
     * Count of TARGET_BITMAP_RETURN messages in this round, compared against
     * mAreaAlphaArraylength.
     */
    private int gotBitmap = 0;
    /**
     * Set by setOrientation when rotation changes mid-burst; it is cleared on the next shutter
     * press.
     */
    private boolean mIsInterrupted = false;
    private int mOrientationWhenCapture;

    /**
     * Only a real change of state has an effect, so repeated calls with the current state are
     * harmless.
     */
    private void onStatusChanged(Status status){
        if(mStatus != status){
            Log.w(TAG, "Status change to " + status);
            mStatus = status;
            // Returning to preview frees the area bitmaps, releases the engine and all cached
            // buffers, and hides the select view.
            if(mStatus == Status.PREVIEW){
                gotBitmap = 0;
                freeBitmapArray();
                if(!CameraUtil.isUnableFlash){
                    // After an interruption the preview is not restarted here, and the rotate
                    // warning is shown only when the device language is Chinese.
                    if(!mIsInterrupted){
                        showEnterTips();
                        mModeController.startCameraPreview();
                    }else{
                        if (CameraUtil.isChineseLanguage(mContext)) {
                            mCaptureTips = new RotateTips(mContext, mModeController.getCameraAppRootFrameLayout(),
                                    mModeController.getOrientation(), true);
                            mCaptureTips.setType(RotateTips.TipsType.CENTER, mController.getOrientation());
                            mCaptureTips.showTips(mContext.getString(R.string.camera_do_not_rotate_phone));
                        }
                    }
                }
                CameraUtil.enableScroll(true);
                mIsBackToModePreview = false;
                mStrobePhotoEngineThreadHandler.sendEmptyMessage(StrobePhotoEngineThread.RELEASE_ENG);
                hideSelectView();
                mStrobePhotoBufferThread.freeAllBuffer();
            }else if(mStatus == Status.CAPTURE){
                if (mCaptureTips != null) {
                    mCaptureTips.destroyTips();
                }
                mIsBackToModePreview = false;
                CameraUtil.enableScroll(false);
                mModeController.clearUIScreen(null);
                if(mLoadingAnimation != null)
                    mLoadingAnimation.startAni(mModeController.getOrientation());

                mStrobePhotoEngineThread.setImageOriention(mIsLandScapeShooting);
                // Portrait swaps both sizes, e.g. a 4160x3120 picture with 1920x1080 preview is
                // passed as 3120,4160 and 1080,1920.
                if(!mIsLandScapeShooting){
                    mStrobePhotoEngineThread.setEngineParameters(mPictureSize.height, mPictureSize.width, mPreviewSize.height, mPreviewSize.width, FORMAT, MAX_IMAGE_NUM);
                }else{
                    mStrobePhotoEngineThread.setEngineParameters(mPictureSize.width, mPictureSize.height, mPreviewSize.width, mPreviewSize.height, FORMAT, MAX_IMAGE_NUM);
                }
                mStrobePhotoEngineThreadHandler.sendEmptyMessage(StrobePhotoEngineThread.INIT_ENG);
            }else if(mStatus == Status.DETECT){
                mIsMulitiFrameAnimationEnd = false;
                mIsTakePictureFinish = true;
                if(!mIsInterrupted){
                    mController.stopCameraPreview();
                }

            }else if(mStatus == Status.SELECT){
                // This constant equals SHOW_WAIT_TEXT_AFTER_CAPTURE_ANI (both 1000), so the
                // removal cancels a wait tip still pending from OnAnimationEnd.
                mModeHandler.removeMessages(StrobeMode.STROBE_SHOW_QUIT_WAIT_TIPS);
                if(mWaitRotateTips != null && mWaitRotateTips.isVisible()){
                    mWaitRotateTips.destroyTips();
                }
                mIsBackToModePreview = true;
                showSelectView();
                // Only more than two areas get the interactive select drawing; otherwise a bottom
                // tip says no moving object was found.
                if(mAreaAlphaArraylength > 2)
                    mSelectUI.drawSelectView(mAreaAlphaArraylength, mAreaBitmapArray, mAreaAlphaArray);
                else{
                    tips = new RotateTips(mContext, mController.getCameraRootView(), mController.getOrientation(), true);
                    tips.setType(RotateTips.TipsType.BOTTOM, mController.getOrientation());
                    tips.showTips(mContext.getResources().getString(R.string.camera_strobe_photo_no_moving_object));
                }
            }
        }
    }

    /**
     * Recycles every non-null bitmap before dropping the array; a null array is accepted.
     */
    private void freeBitmapArray(){
        Log.w(TAG, "freeBitmapArray");
        if(mAreaBitmapArray != null){
            for(int i=0; i<mAreaBitmapArray.length; i++){
                if(mAreaBitmapArray[i] != null){
                    mAreaBitmapArray[i].recycle();
                }
                mAreaBitmapArray[i] = null;
            }
        }
        mAreaBitmapArray = null;
    }

    /**
     * Walks the first mProcessImageListNumber flags; values other than 0 and 1 cause no request.
     */
    private void requestCache(){
        for(int i=0; i<mProcessImageListNumber; i++){
            if(mProcessImageList[i] == 1){
                requestTargetCache(i);
            }else if(mProcessImageList[i] == 0){
                cancelTargetCache(i);
            }
        }
    }

    /**
     * Hands the tool's cached frame data to the buffer thread, keyed by frame index.
     */
    private void requestTargetCache(int point_index){
        int real_index = MapIndex(point_index);
        Message msg = Message.obtain();
        msg.what = StrobePhotoBufferThread.QUESTCACHE;
        msg.arg1 = real_index;
        msg.obj = mTool.getCacheData(real_index);
        mStrobePhotoBufferThreadHandler.sendMessage(msg);
    }

    /**
     * Identity mapping: a point index is used directly as the frame index.
     */
    private int MapIndex(int point_index){
        return point_index;
    }

    private void cancelTargetCache(int point_index){
        int real_index = MapIndex(point_index);
        Message msg = Message.obtain();
        msg.what = StrobePhotoBufferThread.CANCELCACHE;
        msg.arg1 = real_index;
        mStrobePhotoBufferThreadHandler.sendMessage(msg);
    }


    /**
     * Replaces mCaptureTips, so only the latest tip is destroyed by later calls.
     */
    private void showEnterTips(){
        mCaptureTips = new RotateTips(mContext, mModeController.getCameraAppRootFrameLayout(), mModeController.getOrientation(), true);
        mCaptureTips.setType(RotateTips.TipsType.BOTTOM, mController.getOrientation());
        mCaptureTips.showTips(mContext.getString(R.string.camera_strobe_photo_enter_hint));
    }

    // shutter key or button listeners
    public boolean onShutterButtonClick() {
        // Clearing an earlier interruption also resets the tool; the orientation stored here is
        // what setOrientation compares against during CAPTURE.
        Log.w(TAG, "onShutterButtonClick");
        mIsTakePictureFinish = false;
        mCapturedImage = 0;
        if(mIsInterrupted){
           mIsInterrupted = false;
           mTool.reset();
        }
        mOrientationWhenCapture = mModeController.getOrientation();
        onStatusChanged(Status.CAPTURE);
        return false;
    }

    /**
     * Frames arriving outside CAPTURE are ignored. When interrupted, the burst is stopped and the
     * state passes through DETECT to PREVIEW, so mIsTakePictureFinish is set back to true.
     */
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        Log.w(TAG, "onPictureTaken");
        if(mStatus == Status.CAPTURE){
            if(mIsInterrupted){
            	if(mTool!=null){
            		mTool.stopTakePicture();
            	}
                mLoadingAnimation.aniStop();
                onStatusChanged(Status.DETECT);
                onStatusChanged(Status.PREVIEW);
            }else{
                mCapturedImage ++;
                mLoadingAnimation.nextAni();
                Message msg = Message.obtain();
                msg.what = StrobePhotoEngineThread.ADD_IMG;
                msg.obj = jpegData;
                mStrobePhotoEngineThreadHandler.sendMessage(msg);
                // A developer preference also writes each input frame to a numbered JPEG file for
                // inspection.
                if(mController.getDefaultPreferences().getBoolean("developer_setting_strobe_debug_key",
                        false)) {
                    StrobePhotoEngineThread.saveFile(jpegData, "/mnt/sdcard/DCIM/", "input"+mCapturedImage+".jpeg");
                }

                // The tenth frame ends the burst: the counter is reset, DETECT_IMG is sent to the
                // engine and the mode moves to DETECT.
                if(mCapturedImage >= MAX_IMAGE_NUM){
                    mCapturedImage = 0;
                    Message msg2 = Message.obtain();
                    msg2.what = StrobePhotoEngineThread.DETECT_IMG;
                    msg2.arg1 = 0;
                    mStrobePhotoEngineThreadHandler.sendMessage(msg2);
                    onStatusChanged(Status.DETECT);
                }
            }
        }
        return true;
    }

    /**
     * During SELECT only the running multi-frame animation is cancelled; in PREVIEW and DETECT the
     * whole mode exits.
     */
    public void onPause() {
        Log.w(TAG, "onPause");
        if(mStatus == Status.CAPTURE){
            onStatusChanged(Status.PREVIEW);
            if(mTool != null){
                mTool.reset();
            }
        }else if(mStatus == Status.SELECT){
            if(mTool !=null && !mIsMulitiFrameAnimationEnd){
                mTool.cancelMultiFrameAnim();
            }
        }else{
            exit();
        }
    }

    public void onResume() {
        Log.w(TAG, "onResume mStatus" + mStatus);
        // Camera parameters are re-read because they may have changed while paused.
        mParameters = mController.getParametersInCache().getCameraParameters();
        mModeController.clearUIScreen(null);
        CameraUtil.enableScroll(false);
    }

    // lifecycle listeners
    public void pause() {
        Log.w(TAG, "pause");
        if (mCaptureTips != null) {
            mCaptureTips.destroyTips();
        }
        if(mStatus == Status.CAPTURE){
            onStatusChanged(Status.PREVIEW);
            if(mTool != null){
                mTool.reset();
            }
        }
    }

    /**
     * Outside SELECT, the shutter, thumbnail and mode menu stay visible; in SELECT every control
     * is cleared so the select view stands alone.
     */
    public void resume() {
        Log.w(TAG, "resume");
        if(mStatus != Status.SELECT){
            mModeController.clearUIScreen(new int[]{R.id.shutter_button,R.id.thumbnail,R.id.mode_menu_button});
        }else{
            mModeController.clearUIScreen(null);
        }
    }

    public void clearScreen(int[] exclude) {

    }

    public void showScreen(int[] exclude) {

    }

    /*
     * Handle job in back key pressed
     * @return: true means does not take back key
     *          false if means take back key
     *
     */
    public boolean onBackPressed() {
        // In SELECT the key is consumed even while the animation runs, so presses are ignored
        // until it ends. Otherwise the mode exits and the result depends on
        // CameraUtil.mIsModeButton.
        Log.w(TAG, "onBackPressed mIsBackToModePreview " + mIsBackToModePreview);
        if(mIsBackToModePreview){
        	if(mIsMulitiFrameAnimationEnd){
                mTool.reset();
                mStrobePhotoEngineThreadHandler.sendEmptyMessage(StrobePhotoEngineThread.STOP_PREVIEW);
                onStatusChanged(Status.PREVIEW); 
        	}
            return true;
        }
        exit();
        if(CameraUtil.mIsModeButton){
            return false;
        }else{
            return true;
        }
    }

    /**
     * The engine returns raw YUV, so saving uses the YUV type.
     */
    public MediaSavePara.SavePicType getSavePicType(){
        return MediaSavePara.SavePicType.YUV;
    }

    public void setOrientation(int rotation){
        Log.w(TAG, "rotation " + rotation);
        // Rotation is processed only after enter has created the engine thread.
        super.setOrientation(rotation);
        if(mStrobePhotoEngineThread != null){
            
            // Any rotation other than the one recorded at the shutter press marks the burst
            // interrupted; onPictureTaken acts on it at the next frame.
            if(mStatus == Status.CAPTURE && rotation != mOrientationWhenCapture )
            	mIsInterrupted = true;

            // Rotation 0 or 180 means portrait; the method returns early when the shooting
            // direction is unchanged, so the select view is updated only on a portrait/landscape
            // switch.
            if(rotation == 0 || rotation == 180){
                if(!mIsLandScapeShooting)
                    return;
                mIsLandScapeShooting = false;
            }else{
                if(mIsLandScapeShooting)
                    return;
                mIsLandScapeShooting = true;
            }
            // During CAPTURE the engine orientation was fixed at entry and is left alone here.
            if(mStatus == Status.PREVIEW)
                mStrobePhotoEngineThread.setImageOriention(mIsLandScapeShooting);
            if(mSelectUI != null)
                mSelectUI.setOrientation(rotation);
        }
    }

    protected void enter(Context context){
        Log.w(TAG, "enter");
        super.enter(context);
        mParameters = mController.getParametersInCache().getCameraParameters();
        mPictureSize = mParameters.getPictureSize();
        mPreviewSize = mParameters.getPreviewSize();
        // The controller must be a StrobeModeController; everything below uses this cast
        // reference.
        mModeController = (StrobeModeController)mController;
        mModeController.clearUIScreen(new int[]{R.id.shutter_button,R.id.thumbnail,R.id.mode_menu_button});
        mModeController.setOnFilmModeChangeListener(mOnFilmModeChangeListener);

        mStrobePhotoEngineThread = new StrobePhotoEngineThread("StrobeMode");
        mStrobePhotoEngineThread.start();
        // Engine results (the *_RETURN messages and START_DETECT) come back through mModeHandler.
        mStrobePhotoEngineThread.setMainThreadHandler(mModeHandler);

        // The handler runs on the engine thread's looper and dispatches to the thread object
        // itself, so it can only be built after start().
        mStrobePhotoEngineThreadHandler = new Handler(mStrobePhotoEngineThread.getLooper(), mStrobePhotoEngineThread);

        mStrobePhotoBufferThread = new StrobePhotoBufferThread("StrobeMode");
        mStrobePhotoBufferThread.start();
        mStrobePhotoBufferThreadHandler = new Handler(mStrobePhotoBufferThread.getLooper(), mStrobePhotoBufferThread);


        // Called once the engine thread exists, so the initial shooting direction reaches the
        // engine.
        setOrientation(mModeController.getOrientation());
        mTool = new ContinuousShotTool(mController);
        // The tool shoots MAX_IMAGE_NUM JPEG frames with CAPTURE_INTERAL delay and keeps them
        // cached; onSaveClick and requestTargetCache read them back with getCacheData.
        ContinuousShotPara para = new ContinuousShotPara();
        para.format = ContinuousShotTool.ContinuousShotImageFormat.FORMAT_JEPG;
        para.mCount = MAX_IMAGE_NUM;
        para.mDelayTime = CAPTURE_INTERAL;

        if(!ContinuousModeIsNormal){
        }

        para.mCacheFlag = true;
        mTool.init(para);
        mTool.setMulitiFrameCaptureAnimListener(new MulitiFrameAnimationEnd());
        
        mIsSupportZSD = mTool.getSupportZSD();
        mStrobePhotoEngineThread.setTools(mTool);
        mLongLoadingAnim = new LongLoadingAnimation(mContext,
                (LoadingAnimateController) mController);
        mLoadingAnimation = new LoadingAnimation(mContext, mController.getCameraRootView(), MAX_IMAGE_NUM, CAPTURE_INTERAL);
        mLoadingAnimation.setAnimationEndListener(this);

        // The default flash value is saved so exit can restore it; the flash is forced off unless
        // torch is active.
        mFlashStatusSave = mModeController.getSCGCameraParameters()
                .getDefFlashValue();
        if (!isTorch()) {
            mModeController.getSCGCameraParameters().setFlash("off");
            mModeController.getSCGCameraParameters().commitParameters();
        }

        showEnterTips();
        // Created hidden; the handler shows it through SHOW_WAIT_TEXT_AFTER_CAPTURE_ANI.
        mWaitRotateTips = new RotateTips(mContext, mModeController.getCameraAppRootFrameLayout(), mModeController.getOrientation(), false);
    }

    /**
     * Tears down in order: UI and bitmaps, engine release request, tool, engine thread, then the
     * buffer thread after freeing its buffers. The handlers are nulled, so no engine message can
     * be sent afterwards.
     */
    protected void exit(){
        super.exit();
        Log.w(TAG, "exit");
        mLoadingAnimation.release();

        if (mCaptureTips != null) {
            mCaptureTips.destroyTips();
        }
        hideSelectView();
        freeBitmapArray();
        mStrobePhotoEngineThreadHandler.sendEmptyMessage(StrobePhotoEngineThread.RELEASE_ENG);
        if(mTool!=null){
            mTool.cancelMultiFrameAnim();
            mTool.uninit();
            mTool = null;
        }
        if(mStrobePhotoEngineThread != null){
            mStrobePhotoEngineThread.quit();
            mStrobePhotoEngineThread = null;
        }
        mStrobePhotoEngineThreadHandler = null;

        if(mStrobePhotoBufferThread != null){
            mStrobePhotoBufferThread.freeAllBuffer();
            mStrobePhotoBufferThread.quit();
            mStrobePhotoBufferThread = null;
        }
        mStrobePhotoBufferThreadHandler = null;
        mModeController.setOnFilmModeChangeListener(null);
        CameraUtil.enableScroll(true);

        // The flash restore and dropping the controller happen only when the camera state differs
        // from 3.
        if(mModeController != null){
            PhotoController pc = (PhotoController) mModeController;
            if (pc.getCameraState() != 3) {
                mModeController.getSCGCameraParameters().setFlash(mFlashStatusSave);
                mModeController = null;
            }
        }
    }

    /**
     * Delayed message code that shows the wait tip after the capture animation.
     */
    private final int SHOW_WAIT_TEXT_AFTER_CAPTURE_ANI = 1000;
    /**
     * Created without a looper, so it runs on the thread that constructs the mode; the engine
     * posts its results here. The usual order is IMAGE_INDEX_RETURN, AREA_NUMBER_RETURN,
     * TARGET_RECT_RETURN and TARGET_BITMAP_RETURN per area, preview bitmaps, and after save
     * FINAL_IMAGE_RETURN.
     */
    public Handler mModeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Returning to PREVIEW before saving releases the engine and buffers; width and height
            // come from the message args, and orientation 0 is used.
            case StrobePhotoEngineThread.FINAL_IMAGE_RETURN:
                Log.w(TAG, "FINAL_IMAGE_RETURN");
                mTool.reset();
                mLongLoadingAnim.stopAnim();

                onStatusChanged(Status.PREVIEW);
                MediaSavePara para = new MediaSavePara();
                para.data = (byte[])msg.obj;
                para.width = msg.arg1;
                para.height = msg.arg2;
                para.type = getSavePicType();
                para.orientation = 0;
                mModeController.modeMediaSave(para);
                break;
            case StrobePhotoEngineThread.TARGET_BITMAP_RETURN:
                mAreaBitmapArray[msg.arg1] = (Bitmap)msg.obj;
                gotBitmap ++;
                Log.w(TAG, "TARGET_BITMAP_RETURN " + "index " + msg.arg1 + " gotBitmap " + gotBitmap);
                // Waits until one bitmap has arrived per area announced by AREA_NUMBER_RETURN, which
                // must have allocated mAreaBitmapArray before any TARGET_BITMAP_RETURN is stored.
                if(gotBitmap == mAreaAlphaArraylength){
                    Message msg2 = Message.obtain();
                    msg2.what = StrobePhotoEngineThread.GET_SELECT_IMG;
                    mStrobePhotoEngineThreadHandler.sendMessage(msg2);
                    onStatusChanged(Status.SELECT);
                }
                break;
            case StrobePhotoEngineThread.IMAGE_INDEX_RETURN:
                Log.w(TAG, "IMAGE_INDEX_RETURN " + msg.arg1);
                mProcessImageListNumber = msg.arg1;
                mProcessImageList = (int[])msg.obj;
                requestCache();
                break;
            case StrobePhotoEngineThread.AREA_NUMBER_RETURN:
                Log.w(TAG, "AREA_NUMBER_RETURN " + msg.arg1);
                mAreaAlphaArraylength = msg.arg1;
                mAreaAlphaArray = (int[])msg.obj;
                mAreaBitmapArray = new Bitmap[msg.arg1];
                // With two or fewer areas no per-area bitmaps are awaited, so SELECT is entered at
                // once and shows the no-moving-object tip.
                if(mAreaAlphaArraylength <= 2){
                    Message msg2 = Message.obtain();
                    msg2.what = StrobePhotoEngineThread.GET_SELECT_IMG;
                    mStrobePhotoEngineThreadHandler.sendMessage(msg2);
                    onStatusChanged(Status.SELECT);
                }
                break;
            case StrobePhotoEngineThread.PREIVEW_BP_RETURN:
                Log.w(TAG, "PREIVEW_BP_RETURN");
                if(mSelectUI != null)
                    mSelectUI.getImageView().setImageBitmap((Bitmap)msg.obj);
                break;
            case StrobePhotoEngineThread.START_DETECT:
                if(mTool != null)
                    mTool.startMulitiFrameAnim();
                break;
            // The rect differences become the bitmap size request, e.g. {10,20,110,70} sends arg2
            // = 100 and obj = 50 for image arg1.
            case StrobePhotoEngineThread.TARGET_RECT_RETURN:
                Log.w(TAG, "image " +  msg.arg1 + " rect: "  + ((int[])msg.obj)[0] + " " + ((int[])msg.obj)[1] + " " +((int[])msg.obj)[2] + " " + ((int[])msg.obj)[3]);
                Message m = Message.obtain();
                m.what = StrobePhotoEngineThread.GET_OBJECT_BITMAP;
                m.arg1 = msg.arg1;
                m.arg2 = ((int[])msg.obj)[2] - ((int[])msg.obj)[0];
                m.obj = ((int[])msg.obj)[3] - ((int[])msg.obj)[1];
                mStrobePhotoEngineThreadHandler.sendMessage(m);
                break;
            // Posted 1500 ms after the loading animation ends, unless SELECT removes it first.
            case SHOW_WAIT_TEXT_AFTER_CAPTURE_ANI:
                if (mWaitRotateTips != null && mContext!= null&& mModeController != null)
                    mWaitRotateTips.showTips(mContext.getString(R.string.wait), 0, mModeController.getOrientation(),true);
                break;
            default:
                break;
            }
        }
    };

    public boolean isTakePictureFinish(){
        Log.w(TAG, "isTakePictureFinish");
        return mIsTakePictureFinish;
    }

    private boolean showSelectView(){
        Log.d(TAG, "showSelectView isMulitiFrameAnimationEnd" + mIsMulitiFrameAnimationEnd);
        if(mModeController != null){
            mModeController.clearUIScreen(null);
        }
        // A fresh view is inflated each time and attached to the camera root view; hideSelectView
        // removes it.
        mSelectUI = (StrobeModeSelect)LayoutInflater.from(mContext).inflate(R.layout.camera_strobe_select, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ViewGroup vgAll = mModeController.getCameraRootView();
        vgAll.addView(mSelectUI, lp);

        // Integer ratio test: 1920x1080 gives 1920000/1080 = 1777 and counts as 16:9, while
        // 1280x960 gives 1333 and does not.
        if((mPreviewSize.width * 1000 / mPreviewSize.height) != 1777)
            mSelectUI.setIs16vs9(false);
        else
            mSelectUI.setIs16vs9(true);

        SCGUtils.setSCGTypeface(mSelectUI);
        mSelectUI.setSelectPointListener(this);
        mSelectUI.setSaveListener(onSaveClick);
        mSelectUI.setCancelListener(onCancelClick);
        mSelectUI.setFadeListener(onFadeClick);
        // Each new select view starts in normal mode, with the fade button reset.
        if(mIsFade){
            mIsFade = false;
            mSelectUI.getButtonFade().setImageResource(R.drawable.camera_strobe_normal_selector);
        }
        // If the animation is still running, the view stays invisible until
        // MulitiFrameAnimationEnd makes it visible.
        if (mIsMulitiFrameAnimationEnd) {
            Log.d(TAG, "showSelectView View.VISIBLE");
            mSelectUI.setVisibility(View.VISIBLE);
            mSelectViewVisible = true;
        }
        return true;
    }

    /**
     * Restores the three capture controls and detaches the view; it works when no select view
     * exists but needs mModeController.
     */
    private boolean hideSelectView(){
        Log.d(TAG, "hideSelectView");
        mModeController.clearUIScreen(new int[]{R.id.shutter_button,R.id.thumbnail,R.id.mode_menu_button});
        mSelectViewVisible = false;
        if(mSelectUI != null){
            mSelectUI.cleanLayout();
            mSelectUI.setVisibility(View.GONE);
            Log.d(TAG, "hideSelectView View.GONE");
            ViewGroup vgAll = mModeController.getCameraRootView();
            vgAll.removeView(mSelectUI);
        }
        mSelectUI = null;
        return true;
    }

    @Override
    public void onPointClicked(int pointIndex, boolean bSelected) {
        Log.w(TAG, "pointIndex " + pointIndex + "bSelected" + bSelected);
        if(pointIndex >= mAreaAlphaArray.length)
            return;
        if(bSelected){
            if(mAreaAlphaArray[pointIndex] == 256)
                return;
            mAreaAlphaArray[pointIndex] = 256;
        }else{
            if(mAreaAlphaArray[pointIndex] == 0)
                return;
            mAreaAlphaArray[pointIndex] = 0;
        }

        if(mIsFade){
            onFadeClick.onClick(null);
        }else{
            Message msg = Message.obtain();
            msg.what = StrobePhotoEngineThread.SET_AREA_ALPHA;
            msg.arg1 = pointIndex;
            msg.arg2 = mAreaAlphaArray[pointIndex];
            mStrobePhotoEngineThreadHandler.sendMessage(msg);
        }
    }

    private LongLoadingAnimation mLongLoadingAnim;

    private PhotoView.OnFilmModeChangeListener mOnFilmModeChangeListener = new PhotoView.OnFilmModeChangeListener(){
        // When film mode is left during SELECT, the controls are cleared again so only the select
        // view is visible.
        public void onFilmModeChange(boolean bIsFilm){
            Log.w(TAG, "onFilmModeChange bIsFilm " + bIsFilm);
            if(!bIsFilm){
                if(mStatus == Status.SELECT)
                   mModeController.clearUIScreen(null);
            }
        }
    };

    @Override
    public boolean isBackToModePreview() {
        Log.w(TAG, "mStatus " + mStatus + " mIsBackToModePreview  " + mIsBackToModePreview);
        if (mIsBackToModePreview) {
            return true;
        }
        return super.isBackToModePreview();
    }

    private View.OnClickListener onSaveClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Log.w(TAG, "onSaveClick");
            // Engine preview stops first. For each frame flagged 1, the buffer thread's copy is
            // sent with arg2 = 1 when present, and otherwise the tool's cached data with arg2 = 0.
            // The result returns as FINAL_IMAGE_RETURN.
            mStrobePhotoEngineThreadHandler.sendEmptyMessage(StrobePhotoEngineThread.STOP_PREVIEW);
            if(tips != null){
                tips.hideTips();
                tips = null;
            }

            mLongLoadingAnim.startAnim(false);

            int i;
            Message msg;
            for(i =0; i< mProcessImageListNumber; i++){
                if(mProcessImageList[i] != 1){
                    Log.w(TAG, i + "invlaild image");
                    continue;
                }else{
                    msg = Message.obtain();
                    msg.what = StrobePhotoEngineThread.SET_OUTPUT_IMG;
                    msg.arg1 = i;
                    byte[] data = mStrobePhotoBufferThread.getBufferDataByIndex(i);
                    if(data == null){
                        msg.arg2 = 0;
                        msg.obj = mTool.getCacheData(i);
                    }else{
                        msg.arg2 = 1;
                        msg.obj = data;
                    }
                    mStrobePhotoEngineThreadHandler.sendMessage(msg);
                }
            }
            // GET_OUTPUT_IMG is queued after every SET_OUTPUT_IMG on the same engine looper, so the engine
            // sees all frames before it.
            msg = Message.obtain();
            msg.what = StrobePhotoEngineThread.GET_OUTPUT_IMG;
            mStrobePhotoEngineThreadHandler.sendMessage(msg);
        }
    };

    private View.OnClickListener onCancelClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Same reset as back in SELECT, but without waiting for the animation to end.
            Log.w(TAG, "onCancelClick");
            if(tips != null){
                tips.destroyTips();
                tips = null;
            }
            mTool.reset();
            mStrobePhotoEngineThreadHandler.sendEmptyMessage(StrobePhotoEngineThread.STOP_PREVIEW);
            onStatusChanged(Status.PREVIEW);
        }
    };

    private View.OnClickListener onFadeClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Has no effect without a select view or with two or fewer areas; a non-null view
            // means a button tap and toggles fade mode.
            Log.w(TAG, "onFadeClick");
            if(mSelectUI == null)
                return;
            if(mAreaAlphaArraylength <= 2)
                return;
            if(v != null){
                if(mIsFade){
                    mIsFade = false;
                    mSelectUI.getButtonFade().setImageResource(R.drawable.camera_strobe_normal_selector);
                    mSelectUI.getButtonFade().invalidate();
                }else{
                    mIsFade = true;
                    mSelectUI.getButtonFade().setImageResource(R.drawable.camera_strobe_fade_selector);
                    mSelectUI.getButtonFade().invalidate();
                }
            }
            int i = 0;
            int j = 0;
            // Fade keeps the first selected area at 256 and scales the j-th selected one to
            // 256*(11-j)/10, e.g. j = 2 gives 230 and j = 3 gives 204; normal mode sets every
            // selected area back to 256. Areas at 0 are never changed.
            for(i=0; i<mAreaAlphaArraylength; i++){
                if(mIsFade){
                    if(mAreaAlphaArray[i] > 0){
                        j++;
                        if(j == 1){
                            mAreaAlphaArray[i] = 256;
                            ImageView selectView = (ImageView)mSelectUI.findSelectViewWithTag(i);
                            selectView.setImageResource(R.drawable.camera_stobe_final_circle);
                        }else{
                            mAreaAlphaArray[i] = 256*(10-j+1)/10;
                        }
                    }
                }else{
                    if(mAreaAlphaArray[i] > 0){
                        mAreaAlphaArray[i] = 256;
                        ImageView selectView = (ImageView)mSelectUI.findSelectViewWithTag(i);
                        selectView.setImageResource(R.drawable.camera_stobe_select_anim_circle);
                    }
                }
            }
            // The full array is sent so the engine applies every alpha at once.
            Message msg = Message.obtain();
            msg.what = StrobePhotoEngineThread.SET_AREA_ALPHA_LIST;
            msg.obj = mAreaAlphaArray;
            mStrobePhotoEngineThreadHandler.sendMessage(msg);
        }
    };

    /**
     * Same value as SHOW_WAIT_TEXT_AFTER_CAPTURE_ANI; SELECT uses it to cancel the pending wait
     * tip.
     */
    private static final int STROBE_SHOW_QUIT_WAIT_TIPS = 1000;

    @Override
    /**
     * after LoadingAnimation end, if strobe not interrupted,
     * show the wait tips after a delay
     */
    public void OnAnimationEnd() {
        // An interrupted burst gets no wait tip, because it goes straight back to preview.
        if (!mIsInterrupted)
            mModeHandler.sendEmptyMessageDelayed(SHOW_WAIT_TEXT_AFTER_CAPTURE_ANI, 1500);
    }

    @Override
    public void onPictureTakenTimeOut() {
        super.onPictureTakenTimeOut();
        // With fewer than 8 frames, the burst is abandoned to preview, with a toast on non-user
        // builds. Otherwise the tool's lost frame is fed through onPictureTaken until the count
        // reaches MAX_IMAGE_NUM, which moves to DETECT and ends the loop. The loop also ends if
        // the status leaves CAPTURE.
        if (mCapturedImage < 8 ) {
            if(!AndroidUtils.isUSERType())
            {
            Toast.makeText(mContext, "ContinuousShot Failed!", Toast.LENGTH_LONG).show();
            }
            onStatusChanged(Status.PREVIEW);
        } else {
            // fill the missing frames with the lost frame
            synchronized (mTool) {
            while(mStatus == Status.CAPTURE && mCapturedImage < MAX_IMAGE_NUM)
                onPictureTaken(mTool.getLostFrame(), null);
            }
        }

    }

    /**
     * Runs when the tool's multi-frame animation finishes; it reveals a select view that was
     * created while the animation was still running.
     */
    private class MulitiFrameAnimationEnd implements MulitiFrameCaptureAnim.MulitiFrameCaptureAnimListener{
        public void onAnimEnd(){
            Log.w(TAG, "MulitiFrameAnimationEnd");
            mIsMulitiFrameAnimationEnd = true;
            if (!mSelectViewVisible && mSelectUI != null) {
                Log.d(TAG, "onAnimEnd View.VISIBLE");
                mSelectUI.setVisibility(View.VISIBLE);
                mSelectViewVisible = true;
            }
        }
    };
}
