/*
 * Runs an object-removal capture mode. A shutter press takes a burst of ten frames, and a
 * background handler thread passes each frame to a native eraser engine. After the tenth frame,
 * the engine detects objects that differ between frames and renders a preview with them erased.
 * The user taps the preview to choose which objects stay erased, then saves or cancels. Frame
 * adding, detection, tap updates and saving run in order on the worker thread, while view changes
 * are posted to the UI thread. enter must run before any callback, and exit stops the worker
 * before releasing what it uses.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;
import com.lenovo.scg.LeImageJI.CLeImageColorFormat;
import com.lenovo.scg.LeImageJI.CLeImageDecoder;
import com.lenovo.scg.LeImageJI.CLeImageTransformer;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ContinuousShotTool;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.PhotoController;
import com.lenovo.scg.camera.data.ContinuousShotPara;
import com.lenovo.scg.camera.mode.controller.RemoveModeController;
import com.lenovo.scg.camera.mode.loading.LoadingAnimateController;
import com.lenovo.scg.camera.mode.loading.LongLoadingAnimation;
import com.lenovo.scg.camera.mode.ui.RemoveModeUI;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.common.animation.LoadingAnimation;
import com.lenovo.scg.common.animation.MulitiFrameCaptureAnim;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.utils.image.ConvertUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.jalravik.core.ObjectEraser2App;
import com.jalravik.utils.nio.NativeMemoryAllocator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the touch listener of the overlay drawn over the result preview, and as the listener for
 * the loading and burst-capture animations.
 */
public class RemoveMode extends CaptureMode implements View.OnTouchListener, LoadingAnimation.OnAnimationEndListener, MulitiFrameCaptureAnim.MulitiFrameCaptureAnimListener {
    public static final String TAG = "RemoveMode";
    
    /**
     * Used only in the failure path of execute, where Init and Finish bracket each use.
     */
    private LeColorConvert mLeColorConvert = new LeColorConvert();
    
    private RemoveModeController mModeController = null;
    
    private ImageView mPreviewView;
    private RemoveModeUI mTopView;
    private RotateImageView mSaveButton;
    private RotateImageView mCancelButton;
    
    /**
     * Full camera picture size. It is used when initializing the engine and when decoding and
     * encoding frames in save.
     */
    private int mPictureWidth;
    private int mPictureHeight;
    /**
     * Preview size, set in enter. Burst frames are scaled to this size for detection, and the
     * preview bitmap and all tap coordinates use it.
     */
    private int mActualPictureWidth;
    private int mActualPictureHeight;
    
    public static int mPreviewWidth;
    public static int mPreviewHeight;

    private RelativeLayout mRemoveView;
    
    /**
     * Picture aspect times ten, truncated: 4160x3120 gives 13 and 1920x1080 gives 17. onTouch
     * picks its coordinate mapping from this value.
     */
    private int mRatio; 
    /**
     * On-screen length of the image along the screen's long side when it spans the screen width.
     * mMargin is the unused space on each end.
     */
    private int mScreenHeight43;
    public static int mScreenWidth;
    public static int mScreenHeight;
    private int mMargin;
    
    /**
     * Last tap, converted to preview pixel coordinates. It stays -1 until the first tap. It is
     * written on the UI thread and read by updateAfterTouch on the worker.
     */
    private int mPosX = -1;
    private int mPosY = -1;
    
    private ObjectEraser2App mMorphoObjEraser2JNI;
    /**
     * Indexed by object label, with index 0 unused. A 1 asks the engine to erase that object and a
     * 0 keeps it.
     */
    private int[] mEraseLabelList;
    private int[] mPreviewArgb;
    private int[] mMaskArgb;
    
    private ContinuousShotTool mTool = null;
    private int mFrameCount;
    private int mOrientation;
    
    /**
     * One flag per burst frame, cleared and then filled by prepareForSave. save decodes at full
     * size only the frames flagged 1.
     */
    private int[] mSaveArray;
    /**
     * Number of objects found by the last successful detect. Labels run from 1 to this value.
     */
    private int mDetectedObjNum;
    private int mDetectedSaveObjNum;
    /**
     * Ten rectangles, created in enter, into which the engine writes the bounds of found objects.
     * They are passed to the overlay for drawing.
     */
    private Rect[] mObjectRectArray;
    /**
     * True while the worker runs detection or a tap update. onTouch ignores taps during that time.
     */
    private boolean isInExecute;
    private Bitmap mPreviewBitmap;
    private CLeImageDecoder mLeImageDecoder;
    private Context mContext;
    
    /**
     * Bound to the worker thread's looper, so every message and posted Runnable runs there one at
     * a time, in send order.
     */
    Handler mLiuMinghandler;
    LiuMingHandlerThread mLiuMinghandlerThread;
    /**
     * Message codes for the worker. The value in msg.what selects the branch in handleMessage.
     */
    private final int SAVEDATA = 0;
    private final int UPDATE = 1;
    private final int SAVE = 2;
    private final int QUIT = 3;
    
    private LoadingAnimation mLoadingAnimation;
    private LongLoadingAnimation mLongLoadingAnim;
    
    /**
     * False from the shutter press until the burst ends, either at ten frames or on timeout.
     * setOrientation reads it to detect a rotation during the burst.
     */
    private boolean mIsTakePictureFinish = true;
    /**
     * Set when the device rotates during a burst. The worker checks it after the last frame and
     * resets instead of running detection.
     */
    private boolean mIsCancelled = false;
    
    private List <String> mFiles;
    
    private Camera.Parameters mParameters;
    
    private String mPath;
    
    private RotateTips mRotateTips;
    private RotateTips mCancelRotateTips;
    
    /**
     * All three sizes match the ten-frame burst set up in enter and the frame count given to the
     * engine in init.
     */
    public RemoveMode() {
        mSaveArray = new int[10];
        
        mObjectRectArray = new Rect[10];
        
        mFiles = new ArrayList <String>();
        
        Log.e(TAG, "RemoveMode");
    }
    
    /**
     * Reveals the save and cancel buttons when the animation ends. reset hides them again with
     * GONE.
     */
    @Override
    public void onAnimEnd() {
        Log.e(TAG, "onAnimEnd");
        
        mSaveButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnAnimationEnd() {
        Log.e(TAG, "OnAnimationEnd");
    }
    
    /**
     * Because the thread is also the Handler.Callback of mLiuMinghandler, handleMessage runs on
     * this thread and never on the UI thread.
     */
    private class LiuMingHandlerThread extends HandlerThread implements Handler.Callback {
        public LiuMingHandlerThread(String name) {
            super(name);
            
        }
        @Override
        public boolean handleMessage(Message msg) {
            Log.e(TAG, "handleMessage");
            switch (msg.what) {
                case SAVEDATA: {
                    byte[] YUVData;
                    // Each JPEG is scaled to preview-size YVU420sp before the engine gets it. The
                    // last flag depends on the orientation stored at shutter press, which is the
                    // same for the whole burst.
                    if (mOrientation == 0 || mOrientation == 180) {
                        YUVData = mTool.getScaleYUVData((byte[])msg.obj, mActualPictureWidth, mActualPictureHeight, CLeImageColorFormat.YVU420sp, false, true);
                    } else {
                        YUVData = mTool.getScaleYUVData((byte[])msg.obj, mActualPictureWidth, mActualPictureHeight, CLeImageColorFormat.YVU420sp, false, false);
                    }
                    
                    // Without an engine the frame is dropped. The frame-index check below still
                    // runs, so the tenth frame still ends the burst.
                    if (mMorphoObjEraser2JNI == null) {
                        Log.e(TAG, "mMorphoObjEraser2JNI == null");
                    } else {
                        mMorphoObjEraser2JNI.addImage(YUVData);
                    }
                    // All data is saved.
                    if (msg.arg1 == 9) {
                        // arg1 holds the zero-based frame index set in onPictureTaken, so this
                        // branch runs when the tenth frame has been added.
                        Log.e(TAG, "All data is saved.");
                        mIsTakePictureFinish = true;
                        
                        // A rotation during the burst discards the result. The tip and reset run
                        // on the UI thread because they change views.
                        if (mIsCancelled) {
                            mIsCancelled = false;
                            
                            mModeController.getCameraActivity().runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    mCancelRotateTips = new RotateTips(mContext, mModeController.getCameraRootView(), 
                                            mModeController.getOrientation(), true);
                                    
                                    mCancelRotateTips.showTips(mContext.getString(R.string.camera_do_not_rotate_phone), 2000, mModeController.getOrientation());
                                    
                                    reset();
                                }
                            });
                        } else {
                            // Detection runs directly on this worker, after all ten frames have
                            // been added in order.
                            execute();
                        }
                    }
                    break;
                }
                // Sent by onTouch after it stores the tap position in mPosX and mPosY.
                case UPDATE: {
                    updateAfterTouch();
                    break;
                }
                case QUIT: {
                    break;
                }
                // Sent by the save button's click handler, so encoding and storage stay off the UI
                // thread.
                case SAVE: {
                    save();
                    break;
                }
            }
            // Returning true marks every message as handled, so the Handler never falls back to
            // its own handleMessage.
            return true;
        }
        
    }
    
    @Override
    protected void enter(Context context) {
        super.enter(context);
        
        Log.e(TAG, "enter");
        
        // A snapshot of the camera parameters. The picture and preview sizes below come from it.
        mParameters = mController.getParametersInCache().getCameraParameters();
        
        // The engine fills these objects in place, so they must exist before the first detection.
        for (int i = 0; i < mObjectRectArray.length; i++) {
            mObjectRectArray[i] = new Rect();
        }
        
        DisplayMetrics dm = new DisplayMetrics();
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        
        Log.e(TAG, "mScreenWidth = " + mScreenWidth);
        Log.e(TAG, "mScreenHeight = " + mScreenHeight);
        
        mContext = context;
        
        mLeImageDecoder = new CLeImageDecoder();
        mLeImageDecoder.Init();
        
        mFrameCount = 0;
        
        mTool = new ContinuousShotTool(mController);
        
        // Ten JPEG frames, 300 ms apart, kept in the tool's cache. execute, save and the timeout
        // path read them back by index through getCacheData.
        ContinuousShotPara csp = new ContinuousShotPara();
        csp.mCount = 10;
        csp.mDelayTime = 300;
        csp.format = ContinuousShotTool.ContinuousShotImageFormat.FORMAT_JEPG;
        csp.mCacheFlag = true;
        csp.am = MulitiFrameCaptureAnim.ANIM_MODE.NOT_AUTO_PLAY;
        mTool.init(csp);
        
        mTool.setMulitiFrameCaptureAnimListener(this);
        
        mIsSupportZSD = mTool.getSupportZSD();
        
        mModeController = (RemoveModeController) mController;
        
        mModeController.clearUIScreen(new int[] {R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button});
        
        Camera.Size mPictureSize = mParameters.getPictureSize();
        mPictureWidth = mPictureSize.width;
        mPictureHeight = mPictureSize.height;
        
        Log.e(TAG, "mPictureWidth = " + mPictureWidth);
        Log.e(TAG, "mPictureHeight = " + mPictureHeight);
        
        Camera.Size mPreviewSize = mParameters.getPreviewSize();
        mPreviewWidth = mPreviewSize.width;
        mPreviewHeight = mPreviewSize.height;
        
        Log.e(TAG, "mPreviewWidth = " + mPreviewWidth);
        Log.e(TAG, "mPreviewHeight = " + mPreviewHeight);
        
        mRatio = (int)(((float)mPictureSize.width/mPictureSize.height)*10);
        Log.e(TAG, "mRatio = " + mRatio);
        
        // The image spans the screen width, so its on-screen length follows the picture aspect,
        // and it is centred with equal margins.
        mScreenHeight43 = mScreenWidth * mPictureWidth / mPictureHeight;
        // Worked example: with a 1080x1920 screen and a 4000x3000 picture, the image length is
        // 1080*4000/3000 = 1440, so the margin is (1920-1440)/2 = 240.
        mMargin = (mScreenHeight - mScreenHeight43) / 2;

        // Detection works on preview-size frames. Only save goes back to the full-size JPEGs.
        mActualPictureWidth = mPreviewSize.width;
        mActualPictureHeight = mPreviewSize.height;
        
        mRemoveView = (RelativeLayout) mModeController.getCameraActivity().getLayoutInflater().inflate(R.layout.remove, null);
        
        mPreviewView = (ImageView) mRemoveView.findViewById(R.id.preview);
        
        mTopView = (RemoveModeUI) mRemoveView.findViewById(R.id.topview);
        mTopView.setOnTouchListener(this);
        // The id serves as a flag. A 0 means no tap has been handled since detection, and
        // updateAfterTouch switches it to 1.
        mTopView.setId(0);
        
        mSaveButton = (RotateImageView) mRemoveView.findViewById(R.id.save);        
        mSaveButton.setOrientation(mModeController.getOrientation(), true);
        
        mCancelButton = (RotateImageView) mRemoveView.findViewById(R.id.cancel);
        mCancelButton.setOrientation(mModeController.getOrientation(), true);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        
        mModeController.getCameraRootView().addView(mRemoveView, lp);
        
        // The worker is started before init and before any picture can arrive, so onPictureTaken
        // always has a live handler.
        mLiuMinghandlerThread = new LiuMingHandlerThread("liuming");
        mLiuMinghandlerThread.start();
        mLiuMinghandler = new Handler(mLiuMinghandlerThread.getLooper(), mLiuMinghandlerThread);
        
        mLongLoadingAnim = new LongLoadingAnimation(mContext, (LoadingAnimateController)mController);
        
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading animation started here is stopped by reset, which save schedules on
                // the UI thread when it finishes.
                mLongLoadingAnim.startAnim(false);
                Message msg = new Message();
                msg.what = SAVE;
                mLiuMinghandler.sendMessage(msg);
            }
        });
        
        // Creates the engine that the worker feeds with frames.
        init();
        
        mLoadingAnimation = new LoadingAnimation(mContext, mController.getCameraRootView(), 10, 300);
        
        mLoadingAnimation.setAnimationEndListener(this);
        
        // One bitmap at preview size is reused. execute and updateAfterTouch overwrite it with
        // setPixels, and exit recycles it.
        mPreviewBitmap = Bitmap.createBitmap(mActualPictureWidth, mActualPictureHeight, Bitmap.Config.ARGB_8888);
        
        Log.e(TAG, "mActualPictureWidth = " + mActualPictureWidth);
        Log.e(TAG, "mActualPictureHeight = " + mActualPictureHeight);
        
        // The default flash value is saved so exit can restore it. While the mode runs, flash is
        // forced off unless the torch is in use.
        mFlashStatusSave = mModeController.getSCGCameraParameters().getDefFlashValue();
        
        if (!isTorch()) {
            mModeController.getSCGCameraParameters().setFlash("off");
        }
        
        mRotateTips = new RotateTips(mContext, mModeController.getCameraRootView(), 
                                        mModeController.getOrientation(), true);
        
        mRotateTips.setType(RotateTips.TipsType.BOTTOM, mModeController.getOrientation());
        
        mRotateTips.showTips(mContext.getString(R.string.remove_enter_hint), 2000);
    }
    
    @Override
    protected void exit() {
        super.exit();
        
        Log.e(TAG, "exit");
        Utils.TangjrLog("RemoveMode exit");
        if (mLiuMinghandlerThread != null) {
            Log.e(TAG, "stop mLiuMinghandlerThread");
            // Quitting the looper drops any messages that have not been handled yet. The join
            // waits for the message being handled, so the worker is done before anything below.
            mLiuMinghandlerThread.getLooper().quit();
            try {
                mLiuMinghandlerThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mLiuMinghandlerThread = null;
        }
        
        // These are released only after the worker has stopped, because its handlers use the
        // decoder, bitmap, burst tool and engine.
        if (mLeImageDecoder != null) {
            mLeImageDecoder.Finish();
            mLeImageDecoder = null;
        }
        
        if (mPreviewBitmap != null && !mPreviewBitmap.isRecycled()) {
            mPreviewBitmap.recycle();
            mPreviewBitmap = null;
        }
        
        if (mTool != null) {
            mTool.uninit();
            mTool = null;
        }
        
        ModeManager.getInstance().clearCurrentMode();
        
        if (mRemoveView != null) {
            mModeController.getCameraRootView().removeView(mRemoveView);
            mRemoveView = null;
        }
        
        // Dropping the pixel arrays and finishing the engine frees the native and Java buffers
        // held since the last detection.
        mFiles.clear();
        
        mPreviewArgb = null;
        mMaskArgb = null;
        
        if (mMorphoObjEraser2JNI != null) {
            mMorphoObjEraser2JNI.finish();
            mMorphoObjEraser2JNI = null;
        }
        
        mLoadingAnimation.release();
        
        if (mModeController != null) {
            PhotoController pc = ((PhotoController) mModeController);
            if (pc.getCameraState() != 3) {
                mModeController.getSCGCameraParameters().setFlash(mFlashStatusSave);   
            }
        }
    }
    
    /**
     * The orientation is read once per burst. The worker's frame scaling and save's decoding both
     * use this value and not the current one.
     */
    @Override
    public boolean onShutterButtonClick() {
        mRemoveView.setClickable(true);
        
        mOrientation = mModeController.getOrientation();
        
        Log.e(TAG, "mOrientation = " + mOrientation);
        
        mLoadingAnimation.startAni(mOrientation);
        mIsTakePictureFinish = false;
        mModeController.clearUIScreen(null);
        return false;
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        if (mTool != null) {
            mTool.restoreFlash();
            mTool.cancelMultiFrameAnim();
        }
    }
    
    @Override
    public void pause() {
        Log.e(TAG, "pause");
    }
    
    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        mParameters = mController.getParametersInCache().getCameraParameters();
        mModeController.clearUIScreen(null);
    }
    
    @Override
    public void resume() {
        Log.e(TAG, "resume");
        mModeController.clearUIScreen(new int[] {R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button});
    }
    
    /**
     * Frames are queued to the worker in arrival order. arg1 receives the index before the
     * increment, so the ten frames are numbered 0 to 9.
     */
    @Override
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        Log.e(TAG, "onPictureTaken");
        
        Message msg = new Message();
        msg.what = SAVEDATA;
        msg.arg1 = mFrameCount++;
        msg.obj = jpegData;
        mLiuMinghandler.sendMessage(msg);
        
        mLoadingAnimation.nextAni();
        
        Log.e(TAG, "mFrameCount = " + mFrameCount);
        // This count reaching ten also marks the capture finished here, on the capture callback's
        // thread, before the worker has handled the last frame.
        if (mFrameCount == 10) {
            mIsTakePictureFinish = true;
        }
        
        return true;
    }
    
    @Override
    public void clearScreen(int[] viewIds) {
    }
    
    @Override
    public void showScreen(int[] viewIds) {
    }  

    /**
     * While an animation runs, back is consumed. When the result preview is shown, back acts as
     * cancel. Otherwise the mode exits.
     */
    @Override
    public boolean onBackPressed() {
        if (mTool.isAniRunning()) {
            return true;
        } else {
            if (mPreviewView.getVisibility() == View.VISIBLE) {
                reset();
                return true;
            } else {
                exit();
                return !CameraUtil.mIsModeButton;
            }
        }
    }
    
    /**
     * Any existing engine is finished and replaced, so each call to reset starts the next burst
     * with an empty engine. Its parameters are full and preview sizes, semiplanar YUV420, ten
     * frames and two passes.
     */
    public void init() {
        Log.e(TAG, "init begin");
        
        if (mMorphoObjEraser2JNI != null) {
            mMorphoObjEraser2JNI.finish();
            mMorphoObjEraser2JNI = null;
        }
        
        mMorphoObjEraser2JNI = new ObjectEraser2App();
        mMorphoObjEraser2JNI.initialize(mPictureWidth, mPictureHeight, mPreviewWidth, mPreviewHeight, "YUV420_SEMIPLANAR", 10, ObjectEraser2App.Pass.TWO);

        mMorphoObjEraser2JNI.start();
        Log.e(TAG, "init end");
    }
    
    /**
     * Runs on the worker. The camera preview is stopped so the result can take its place on
     * screen.
     */
    public void execute() {
        Log.e(TAG, "execute");
        isInExecute = true;
        mModeController.stopCameraPreview();
        if (mMorphoObjEraser2JNI != null) {
            
            mMorphoObjEraser2JNI.detect();

            // A failure code of 0 is the success case, as the logs state.
            if (mMorphoObjEraser2JNI.getFailureCode() == 0) {
                Log.e(TAG, "success");
                if (mMorphoObjEraser2JNI == null) {
                    return;
                }
                // Returns the object count and writes each object's bounds into mObjectRectArray.
                mDetectedObjNum = mMorphoObjEraser2JNI.getNumberOfFoundObjects(mObjectRectArray);
          
                Log.d(TAG, "mDetectedObjNum  = " + mDetectedObjNum);
                
                if (mEraseLabelList != null){
                    mEraseLabelList = null;
                }
                
                // The array has length N+1 so labels index it directly. For example, 3 objects
                // give {0,1,1,1}, so every object is erased at first.
                mEraseLabelList = new int[mDetectedObjNum + 1];
                
                for (int i = 1; i <= mDetectedObjNum; i++) {
                    mEraseLabelList[i] = 1;
                }
                
                mMorphoObjEraser2JNI.setArrayOfErasedObjectFlags(mEraseLabelList);
                if (mMorphoObjEraser2JNI == null) {
                    return;
                }
                // The engine renders the erased result at preview size as ARGB ints, and these are
                // copied row by row into the shared bitmap.
                mPreviewArgb = mMorphoObjEraser2JNI.getPreviewImage(mActualPictureWidth, mActualPictureHeight);
                
                mPreviewBitmap.setPixels(mPreviewArgb, 0, mActualPictureWidth, 0, 0, mActualPictureWidth, mActualPictureHeight);
                
                mModeController.getCameraActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRotateTips = new RotateTips(mContext, mModeController.getCameraRootView(), 
                                mModeController.getOrientation(), true);
                        
                        mRotateTips.setType(RotateTips.TipsType.BOTTOM, mModeController.getOrientation());
                        
                        mRotateTips.showTips(mContext.getString(R.string.remove_click_hint), 2000);
                    }
                });
                
                showRemoveSuccess();
            } else {
                Log.e(TAG, "fail");
                
                // On failure, the first cached frame is shown instead of an erased result.
                byte[] YUVData;
                
                mLeColorConvert.Init();
                
                // For 0 and 180, the frame is scaled with width and height swapped and then
                // rotated 270 degrees into the width-by-height layout. The rotation keeps the byte
                // count, so the output buffer can have the same length.
                if (mOrientation == 0 || mOrientation == 180) {
                    YUVData = mTool.getScaleYUVData(mTool.getCacheData(0), mActualPictureHeight, mActualPictureWidth, CLeImageColorFormat.YVU420sp, true);
                    byte[] newYUVData = new byte[YUVData.length];
                    CLeImageTransformer former = new CLeImageTransformer();
                    former.Init();
                    former.RotateYUVBuffer(YUVData, mActualPictureHeight, mActualPictureWidth, CLeImageTransformer.eTransformerType.ROTATE_270, newYUVData);
                    former.Finish();
                    YUVData = newYUVData;
                } else {
                    YUVData = mTool.getScaleYUVData(mTool.getCacheData(0), mActualPictureWidth, mActualPictureHeight, CLeImageColorFormat.YVU420sp, true);
                }
                
                mLeColorConvert.ImageConvertToScaleBitmap(YUVData, mActualPictureWidth, mActualPictureHeight, 
                        LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp, mPreviewBitmap);
                
                mLeColorConvert.Finish();

                showRemoveFail();
            }

            // Taps are accepted again only once the result or fallback bitmap has been prepared.
            isInExecute = false;
        }
    }
    
    /**
     * Writes the bitmap as a JPEG at quality 100 to a fixed path. I/O errors are printed and
     * swallowed.
     */
    public static void saveBitmap(Bitmap b) {
        FileOutputStream fos;
        
        try {

            fos = new FileOutputStream(new File("/sdcard/DCIM/preview.jpg"));
            
            if (b != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
            
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker for each accepted tap. The first tap after detection clears every flag,
     * so the preview then shows nothing erased. Later taps toggle one object: a label whose flag
     * is 1 becomes 0, and the reverse.
     */
    public void updateAfterTouch() {
        Log.e(TAG, "updateAfterTouch");
        isInExecute = true;
        // if all objects are selected
        if (mTopView.getId() == 0) {
            mTopView.setId(1);
            for (int i = 1; i <= mDetectedObjNum; i++) {
                mEraseLabelList[i] = 0;
            }
        } else {
            // The engine maps the preview coordinates to an object label. Labels outside 1 to N
            // leave the flags unchanged.
            int label = mMorphoObjEraser2JNI.getObjectLabel(mPosX, mPosY, mActualPictureWidth, mActualPictureHeight);
            Log.e(TAG, "label = " + label);
        
            if (label >= 1 && label <= mDetectedObjNum) { 
                mEraseLabelList[label] = (mEraseLabelList[label] != 0) ? 0 : 1;
                Log.e(TAG, "mEraseLabelList[label] = " + mEraseLabelList[label]);
            }
        }
        
        // The engine needs the updated flags before it renders the new preview.
        mMorphoObjEraser2JNI.setArrayOfErasedObjectFlags(mEraseLabelList);

        mPreviewArgb = mMorphoObjEraser2JNI.getPreviewImage(mActualPictureWidth, mActualPictureHeight);
        if (mPreviewArgb != null) {
            // The overlay redraws the object rectangles using the current flags.
            mTopView.initRectList(mObjectRectArray, mDetectedObjNum, mEraseLabelList);
            mPreviewBitmap.setPixels(mPreviewArgb, 0, mActualPictureWidth, 0, 0, mActualPictureWidth, mActualPictureHeight);
            showRemoveSuccess();
            
            isInExecute = false;
        }
    }
    
    /**
     * May be called from the worker. All view changes are posted to the UI thread.
     */
    public void showRemoveSuccess() {
        Log.e(TAG, "showRemoveSuccess");
        mModeController.getCameraActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mode may have exited while the worker was finishing.
                if (mRemoveView == null) {
                    return;
                }
                // The multi-frame animation starts along with showing the result.
                mTool.startMulitiFrameAnim();
                mRemoveView.setBackgroundColor(0xFF000000);
                mPreviewView.setVisibility(View.VISIBLE);
                mPreviewView.setImageBitmap(mPreviewBitmap);
                mPreviewView.invalidate();      
            }
        });
    }
    
    /**
     * Shows the fallback frame with a failure tip. reset at the end of the same Runnable hides the
     * preview and prepares a new burst.
     */
    public void showRemoveFail() {
        Log.e(TAG, "showRemoveFail");
        mModeController.getCameraActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mode may have exited while the worker was finishing.
                if (mRemoveView == null) {
                    return;
                }
                mRotateTips = new RotateTips(mContext, mModeController.getCameraRootView(), 
                        mModeController.getOrientation(), true);
                
                mRotateTips.setType(RotateTips.TipsType.BOTTOM, mModeController.getOrientation());
                
                mRotateTips.showTips(mContext.getString(R.string.remove_fail), 2000);
                mRemoveView.setBackgroundColor(0xFF000000);
                mPreviewView.setVisibility(View.VISIBLE);
                mPreviewView.setImageBitmap(mPreviewBitmap);
                mPreviewView.invalidate();
                reset();
            }
        });
    }
    
    /**
     * True while the result preview is visible, which is the same test onBackPressed uses to
     * decide whether back means cancel.
     */
    @Override
    public boolean isBackToModePreview() {
        if (mPreviewView.getVisibility() == View.VISIBLE) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Touches views, so it must run on the UI thread. Callers on the worker post it through
     * runOnUiThread. It restarts the camera preview, clears the frame count, hides the result and
     * buttons, creates a fresh engine through init, and sets the overlay id back to 0 so the next
     * tap after detection counts as the first.
     */
    public void reset() {
        Log.v(TAG, "reset");
        mModeController.startCameraPreview();
        mRemoveView.setBackgroundColor(0x00000000);
        resume();
        mFrameCount = 0;
        mSaveButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.GONE);
        mPreviewView.setVisibility(View.GONE);
        mPreviewView.setImageBitmap(null);
        mPreviewView.invalidate();
        mTool.reset();
        mLongLoadingAnim.stopAnim();
        mRemoveView.setClickable(false);
        init();
        
        mTopView.clear();
        mTopView.setId(0);
    }

    /**
     * Returns false, so the event is not consumed, while the worker is busy or no result is shown.
     * Only ACTION_UP changes the position and sends an update.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.v(TAG, "onTouch");
        if (isInExecute == true || mPreviewView.getVisibility() != View.VISIBLE) {
            Log.v(TAG, "isInExecute == true, return");
            return false;
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.v(TAG, "event.getRawX()" + (int)event.getRawX());
                Log.v(TAG, "event.getRawY()" + (int)event.getRawY());
                
                // The preview is landscape and the screen portrait, so preview x comes from the
                // screen y and preview y from the distance to the right edge. Example: on a
                // 1080x1920 screen with a 1280x720 preview, rawX=200 and rawY=960 give 960 and
                // 880, then scale to 640 and 586.
                if (mRatio == 17) {
                    mPosX = (int)event.getRawY();
                    mPosY = mScreenWidth - (int)event.getRawX();
                    
                    Log.v(TAG, "mPosX = " + mPosX);
                    Log.v(TAG, "mPosY = " + mPosY);
                    
                    mPosX = (int)(((float)mActualPictureWidth/mScreenHeight) * mPosX);
                    mPosY = (int)(((float)mActualPictureHeight/mScreenWidth)* mPosY);
                } else if (mRatio == 13) {
                    if ((int)event.getRawY() < mMargin || ((int)event.getRawY() + mMargin) > mScreenHeight) {
                        Log.v(TAG, "out of margin");
                        return true;
                    } else {
                        mPosX = (int)event.getRawY() - mMargin;
                        mPosY = mScreenWidth - (int)event.getRawX(); 
                        
                        Log.v(TAG, "mPosX = " + mPosX);
                        Log.v(TAG, "mPosY = " + mPosY);
                        
                        mPosX = (int)(((float)mActualPictureWidth/mScreenHeight43) * mPosX);
                        mPosY = (int)(((float)mActualPictureHeight/mScreenWidth)* mPosY);
                    }
                }
                
                Log.v(TAG, "mPosX = " + mPosX);
                Log.v(TAG, "mPosY = " + mPosY);
                
                // The worker reads mPosX and mPosY when it handles this message.
                Message msg = new Message();
                msg.what = UPDATE;
                mLiuMinghandler.sendMessage(msg);
            }
        }
        return true;
    }
    
    @Override
    public boolean isTakePictureFinish() {
        return mIsTakePictureFinish;
    }

    /**
     * Ends the burst early. With fewer than four frames the attempt is abandoned. Otherwise the
     * tool's lost frame is added and detection runs on what was captured. A rotation during the
     * burst is ignored here because mIsCancelled is cleared.
     */
    @Override
    public void onPictureTakenTimeOut() {
        Log.e(TAG, "onPictureTakenTimeOut");
        Log.e(TAG, "mFrameCount = " + mFrameCount);
        mIsTakePictureFinish = true;
        mIsCancelled = false;
        if (mFrameCount < 4) {
            mModeController.getCameraActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            });
        } else {
            // Runs on the worker, after the frames still queued there.
            mLiuMinghandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the current device orientation, not the value stored at shutter press.
                    int orientation = mModeController.getOrientation();
                    Log.e(TAG, "orientation = " + orientation);
                    byte[] YUVData;
                    if (orientation == 0 || orientation == 180) {
                        YUVData = mTool.getScaleYUVData(mTool.getLostFrame(), mActualPictureHeight, mActualPictureWidth, CLeImageColorFormat.YVU420sp, true);
                        byte[] newYUVData = new byte[YUVData.length];
                        CLeImageTransformer former = new CLeImageTransformer();
                        former.Init();
                        former.RotateYUVBuffer(YUVData, mActualPictureHeight, mActualPictureWidth, CLeImageTransformer.eTransformerType.ROTATE_270, newYUVData);
                        former.Finish();
                        YUVData = newYUVData;
                    } else {
                        YUVData = mTool.getScaleYUVData(mTool.getLostFrame(), mActualPictureWidth, mActualPictureHeight, CLeImageColorFormat.YVU420sp, true);
                    }
                    mMorphoObjEraser2JNI.addImage(YUVData);
        
                    execute();
                }
            });
        }
    }
    
    /**
     * Runs on the worker. If detection failed, the first cached JPEG is saved unchanged.
     */
    private void save() {
        Log.e(TAG, "save");
        
        if (mMorphoObjEraser2JNI.getFailureCode() != 0) {
            Log.e(TAG, "just save first one");
            
            MediaSavePara para = new MediaSavePara();
            para.data = mTool.getCacheData(0);
            
            mModeController.modeMediaSave(para);
            
            mModeController.getCameraActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            });
            
            Log.e(TAG, "save end");
            return;
        }
        
        // The flags are cleared so frames flagged by an earlier save do not carry over.
        for (int i = 0; i < mSaveArray.length; i++) {
            mSaveArray[i] = 0;
        }
        
        // Holds a full-size YUV420 frame. For example, 4000x3000 needs 4000*3000*3/2 = 18,000,000
        // bytes. The engine receives it in prepareForSave, and it is read back after the loop.
        final ByteBuffer mOutputByteBuffer = NativeMemoryAllocator.allocateBuffer((mPictureWidth * mPictureHeight * 3) / 2);
        
        mMorphoObjEraser2JNI.prepareForSave(mSaveArray, mOutputByteBuffer);
        
        byte[] jpeg;
        byte[] tmpBuffer;
        byte[] newYUVData;
        for (int i = 0; i < mSaveArray.length; i++) {
            Log.e(TAG, "mSaveArray[index] = " + mSaveArray[i]);
            // Only frames the engine asked for are decoded at full size. Missing cache entries are
            // logged and skipped.
            if (mSaveArray[i] == 1) {
                jpeg = mTool.getCacheData(i);
                if (jpeg == null) {
                    Log.e(TAG, "jpeg == null");
                } else {
                    tmpBuffer = new byte[mPictureWidth * mPictureHeight * 3 / 2];
                    
                    // For 90 and 270, the JPEG decodes directly at picture width by height. For 0
                    // and 180, it decodes with the sides swapped and is rotated 270 degrees to
                    // match.
                    if (mOrientation != 0 && mOrientation != 180) {
                        mLeImageDecoder.DecodeImage(jpeg, CLeImageColorFormat.YVU420sp, mPictureWidth, mPictureHeight, tmpBuffer);
                    } else {
                        mLeImageDecoder.DecodeImage(jpeg, CLeImageColorFormat.YVU420sp, mPictureHeight, mPictureWidth, tmpBuffer);
                        
                        newYUVData = new byte[tmpBuffer.length];
                        
                        CLeImageTransformer former = new CLeImageTransformer();
                        former.Init();
                        former.RotateYUVBuffer(tmpBuffer, mPictureHeight, mPictureWidth, CLeImageTransformer.eTransformerType.ROTATE_270, newYUVData);
                        former.Finish();
                        
                        tmpBuffer = newYUVData;
                    }

                    mMorphoObjEraser2JNI.addBigImage(tmpBuffer, i);
                }
            }
        }
        
        // The whole buffer capacity is copied out, converted to a JPEG at picture size, and saved.
        // The native buffer is freed afterwards.
        byte[] dataFromBuffer = new byte[mOutputByteBuffer.capacity()];
        
        mOutputByteBuffer.get(dataFromBuffer);
        
        byte[] result = ConvertUtils.YUV2JPEG(dataFromBuffer, mPictureWidth, mPictureHeight);
        MediaSavePara para = new MediaSavePara();
        para.data = result;
        mModeController.modeMediaSave(para);
        NativeMemoryAllocator.freeBuffer(mOutputByteBuffer);
         mModeController.getCameraActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });
    }

    /**
     * A rotation while a burst is in progress marks the burst as cancelled. The worker acts on
     * this after the tenth frame.
     */
    @Override
    public void setOrientation(int rotation) {
        Log.e(TAG, "setOrientation, rotation = " + rotation);
        
        if (mIsTakePictureFinish != true) {
            Log.e(TAG, "mIsCancelled = true");
            mIsCancelled = true;
        }
        
        mSaveButton.setOrientation(rotation, true);
        mCancelButton.setOrientation(rotation, true);
    }
}
