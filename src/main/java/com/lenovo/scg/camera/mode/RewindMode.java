/*
 * Implements a burst-capture mode that lets the user replace each detected face with its version
 * from another frame of the same burst. The UI thread follows a status machine from PREVIEW
 * through CAPTURE, ANIMATION, SELECT and EDIT to SAVE. Heavy work goes to two handler threads. The
 * work thread feeds decoded frames to the GroupShot engine, reads back target and face rectangles,
 * caches crops and renders swaps and the final image. The pre-decode thread turns cached burst
 * JPEGs into YUV buffers ahead of saving. The threads share the rect model, the bitmap cache and
 * the per-target frame choices, and report progress by posting the MSG_* codes back to the main
 * handler.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.scg.LeImageJI.CLeImageColorFormat;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ContinuousShotTool;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.PhotoController;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.data.ContinuousShotPara;
import com.lenovo.scg.camera.mode.controller.RewindModeController;
import com.lenovo.scg.camera.mode.loading.LoadingAnimateController;
import com.lenovo.scg.camera.mode.loading.LongLoadingAnimation;
import com.lenovo.scg.camera.rewind.DecodeTool;
import com.lenovo.scg.camera.rewind.FaceRect;
import com.lenovo.scg.camera.rewind.PredecodeThread;
import com.lenovo.scg.camera.rewind.RewindProperty;
import com.lenovo.scg.camera.rewind.RewindSelectView;
import com.lenovo.scg.camera.rewind.RewindView;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.animation.LoadingAnimation;
import com.lenovo.scg.common.animation.MulitiFrameCaptureAnim;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.camera.BaseSizeFacade;
import com.lenovo.scg.common.utils.camera.PictureSizeFacade;
import com.lenovo.scg.common.utils.image.ConvertUtils;
import com.jalravik.core.GroupShot;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Acts as its own touch, click, face-animation and loading-animation listener. All UI state
 * changes run on the main thread through onStatusChanged.
 */
public class RewindMode extends CaptureMode implements View.OnTouchListener,
        FaceRect.FaceAnimationListner, View.OnClickListener, LoadingAnimation.OnAnimationEndListener {
    private final static String TAG = "REwindMode";
    /**
     * Phases of one capture cycle. INIT never becomes the current status; it only marks an empty
     * pending slot.
     */
    private enum Status {
        INIT, PREVIEW, CAPTURE, ANIMATION, SELECT, EDIT, SAVE
    }

    /**
     * Starts at PREVIEW, so the first shutter press moves straight to CAPTURE.
     */
    private Status mStatus = Status.PREVIEW;
    /**
     * INIT means no transition is waiting; onResume applies any other value and then resets the
     * slot to INIT.
     */
    private Status mPendingStatus = Status.INIT; // next status after resume
    
    /**
     * Set in onPause and cleared in onResume. While it is true, onStatusChanged only records the
     * requested status instead of touching views.
     */
    private boolean mbInBackground;
    private PhotoModule mPhotoModule;
    private RotateImageView mOkSaveButton;
    private RotateImageView mCancelButton;
    /**
     * Two-sided handshake between the engine caching and the capture animation. Whichever of the
     * two finishes second posts MSG_SHOW_PREVIEW, so SELECT is entered only after both are done.
     */
    private boolean mbAttachEnd;
    private boolean mbCapAnimEnd;
    /**
     * The main-thread message codes are contiguous from 3 to 6, which lets exit remove them with a
     * single loop over that range.
     */
    private final static int MSG_ON_ATTACH_END = 4;
    private final static int MSG_SHOW_PREVIEW = 3;
    private final static int MSG_ON_SWAP_END = 5;
    private final static int MSG_ON_SAVE_END = 6;
    
    /**
     * Burst frame index chosen in the selection wheel. The value -1 means nothing has been chosen,
     * and onOkClick then does nothing.
     */
    private int mSwapId = -1;
    private int mPhoneOrientation = -1; //0/90/180/270 all possible
    
    /**
     * The engine, the shot tool, the pre-decode loop and the face-tag scheme all assume exactly
     * this many frames, taken this many milliseconds apart. The engine is told to track at most
     * REWIND_MAX_FACE faces.
     */
    private final static int REWIND_BURST_TOTAL_CAPTURES = 5;
    private final static int REWIND_CAPTURE_INTERVAL = 300;
    private final static int REWIND_MAX_FACE = 5;
      
    /**
     * Prefixes for keys in mHardCache: "preview-<frame>" holds a full frame, and
     * "head-<5*id+frame>" holds one face crop.
     */
    private final static String TAG_PREVIEW_PREFIX = "preview-";
    private final static String TAG_FACE_PREFIX = "head-";
   
    private RewindWorkThread mWorkThread;
    private Handler mWorkThreadHandler;
    private LongLoadingAnimation mSavingAnim;
    private LoadingAnimation mLoadingAnimation;
    
    private Bitmap mPreviewBitmap;
    private RewindView mRewindView;
    private RotateLayout mRewindViewR;
    private View mRootView;
    private RewindSelectView mSelection;
    
    private int mPreviewIndex = 0; 
    private RotateTips mTips;
    private int mShotCount;
    /**
     * Bitmap cache filled on the work thread and read on the UI thread. Writers and clearCache
     * lock on the map itself. exit sets it to null, which onCacheImage treats as "mode left".
     */
    private HashMap<String, Bitmap> mHardCache = new HashMap<String, Bitmap>();
    
    private RewindProperty mProperty;
    private PredecodeThread mPredecodeThread;
    private Handler mPredecodeThreadHandler;
    
    /**
     * The factor that maps preview pixels to screen pixels, set in initPPSize. Rects in
     * RewindProperty are stored already scaled; mXOffset and mYOffset are added only when drawing
     * or hit-testing.
     */
    private float mPreviewScale;
    private int mXOffset = 0;
    private int mYOffset = 0;
    private BaseSizeFacade.SizeRatioType mPSType;
    private Size mPictureSize;
    private Size mPreviewSize;
    /**
     * Maps each target id to the burst frame index whose face it should use. It starts at the
     * preview index for every target, is updated by onOkClick, and is read by isNeedProcess and
     * showSelection.
     */
    private HashMap<Integer, Integer> mWheelSelected;
    private int mSelectedTargetId;
    /**
     * Per-frame flags filled by the engine's getUseImageList. A non-zero entry means the frame
     * contributes to the output and its YUV must be decoded.
     */
    private int[] mUseList;
    private RewindModeController mModeController = null;
    private ContinuousShotTool mTool;
    /**
     * Set when the phone rotates during capture. The next onPictureTaken then aborts the burst,
     * and PREVIEW shows a "do not rotate" tip. Re-entering CAPTURE clears it.
     */
    private boolean mIsInterrupted = false;
    private boolean mIsTakePictureFinish = false;
    
    public static final boolean DEFAULT_DUMP_SETTING = false;
    /**
     * Read from the developer preference in enter. When true, every decoded input frame is dumped
     * as an NV21 file under DCIM.
     */
    private boolean mSaveInput = false;
    
    
    /**
     * The face overlays handed to RewindView for the preview frame. The list is rebuilt by
     * updateFaceRect.
     */
    private final Vector<FaceRect> mFaceRects = new Vector<FaceRect>();
    /**
     * Serial worker for all engine calls, driven by the codes below through a Handler that uses
     * this thread's looper. Every code except INIT_ENG and QUIT is ignored until the engine has
     * been initialised.
     */
    private class RewindWorkThread extends HandlerThread implements Handler.Callback{
        private static final String TAG = "REwindWorkThread";

        public final static int INIT_ENG = 1;
        public final static int ADD_IMG = 2;
        public final static int DETECT_IMG = 3;
        public final static int CACHE_IMG = 4;
        public final static int SWAP_FACE = 5;
        public final static int SAVE_IMG = 6;
        public final static int RESET_ENG = 7;
        public final static int PRE_DECODE = 8;
        public final static int QUIT = 9;
       
        private Handler mMainThreadHandler = null;
        private Size mPicSize,mPreSize;
        private GroupShot mGroupShot = null;
        private DecodeTool mDecoder = null;
        /**
         * Called once per decoded burst JPEG, synchronized so that frames are attached to the
         * engine one at a time. When the fifth frame arrives, detection is finished directly from
         * this callback rather than through a DETECT_IMG message.
         */
        private DecodeTool.OnDecodeListener mDecodeListener = new DecodeTool.OnDecodeListener() {
            @Override
            public synchronized void onDecode(byte[] outData) {
                if (mbInit) {
                    mGroupShot.attach(outData, 0);
                    
                    if (mbInit && mSaveInput) {
                        saveFile(outData,
                                Environment.getExternalStorageDirectory().getPath() + "/DCIM/",
                                "rewind_input" + mCaptureNum + "_" + mPreSize.width + "x"
                                        + mPreSize.height + ".nv21");
                    }
                    mCaptureNum++;
                    Log.d(TAG, "ADD_IMG " + mCaptureNum);
                    // mCaptureNum counts attached frames. Once it reaches
                    // REWIND_BURST_TOTAL_CAPTURES (5), onDetectImage resets it to 0 and closes the
                    // attach phase.
                    if (mbInit && mCaptureNum >= REWIND_BURST_TOTAL_CAPTURES) {
                        onDetectImage();
                    }
                }
            }
        };
        
        private int mCaptureNum = 0;
        /**
         * True only between a successful initialize/attach_start and the next RESET_ENG.
         */
        private boolean mbInit = false;
        public RewindWorkThread(String name) {
            super("REwindWorkThread");
        }
        
        public void setMainThreadHandler(Handler h) {
            mMainThreadHandler = h;
        }
        
        public void setPictureSize(Size size) {
            mPicSize = size;
        }
        
        public void setPreviewSize(Size size) {
            mPreSize = size;
        }
        
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "work thread handle msg " + msg.what);
            // Before a successful INIT_ENG, frames, caching, swaps and saves are dropped silently,
            // so a failed engine initialise leaves the burst unprocessed.
            if(!mbInit && msg.what != INIT_ENG && msg.what != QUIT){                
                return false;
            }

            switch (msg.what) {
                case INIT_ENG:
                    onInitialize();
                    break;
                case ADD_IMG:
                    onAddImage(msg);
                    break;
                case DETECT_IMG:
                    onDetectImage();
                    break;
                case CACHE_IMG:
                    onCacheImage();
                    break;
                case SWAP_FACE:
                    onSwap();
                    break;
                case SAVE_IMG:
                    onSave();
                    break;
                // Resets the engine and discards the decoder. The next INIT_ENG therefore builds a
                // new DecodeTool with the current preview size and orientation.
                case RESET_ENG:
                    if (mGroupShot != null) {
                        mGroupShot.reset();
                    }
                    mbInit = false;
                    if (mDecoder != null) {
                        mDecoder.exit();
                        mDecoder = null;
                    }
                    break;
                case PRE_DECODE:
                    onPredecode();
                    break;
                // Detaches the shot tool under its own lock so that onPictureTakenTimeOut and
                // getBigImageYuv, which lock the same object, cannot use it mid-teardown. Then it
                // stops the looper.
                case QUIT:                	
                    if (mTool != null) {
                        synchronized (mTool) {
                        mTool.setMulitiFrameCaptureAnimListener(null);
                        mTool.uninit();
                        mTool = null;
                        }
                    }
                    Log.d(TAG,"RewindWorkThread quit!");
                    quit();
                    break;
            }
            return false;
        }
        
        /**
         * Sizes the engine for 5 frames and up to 5 faces, using the orientation-adjusted picture
         * and preview sizes set just before INIT_ENG. Only a zero return opens the attach phase
         * and enables the other message codes.
         */
        private void onInitialize() {
            mGroupShot = GroupShot.getInstance();
            int ret = mGroupShot.initialize(REWIND_BURST_TOTAL_CAPTURES,
                    REWIND_MAX_FACE,
                    mPicSize.width, mPicSize.height,
                    mPreSize.width, mPreSize.height);
            Log.d(TAG, String.format("initialize() = 0x%08x", ret));
            if (ret == 0) {
                ret = mGroupShot.attach_start(1);
                mbInit = true;
                mCaptureNum = 0;
                // The decoder outputs YVU420sp frames at preview size and reads JPEGs through the
                // shot tool. It survives across bursts until RESET_ENG clears it.
                if (mDecoder == null) {
                    mDecoder = new DecodeTool(mPreSize.width, mPreSize.height, CLeImageColorFormat.YVU420sp, true);
                    mDecoder.setShotTool(mTool);
                    mDecoder.setListener(mDecodeListener);
                }
            }
        } 
        
        /**
         * Queues one JPEG for decoding. Attachment happens later, in mDecodeListener.
         */
        private void onAddImage(Message msg) {
            if (mbInit && mDecoder != null) {
                mDecoder.addJpeg((byte[]) msg.obj);
            }
        }
        
        /**
         * Ends the attach phase and tells the UI thread, which responds in attachEnd by starting
         * the animation and requesting CACHE_IMG.
         */
        private void onDetectImage() {
		Log.d(TAG, "DETECT_IMG ");
                mCaptureNum = 0;
                mGroupShot.attach_end();
                
                if (mMainThreadHandler != null) {
                    mMainThreadHandler.sendEmptyMessage(MSG_ON_ATTACH_END);
                }
        }
        
        /**
         * Sets the base frame and builds the rect model and the bitmap cache under the mProperty
         * lock, so isNeedProcess cannot read a half-built model.
         */
        private void onCacheImage() {
            int result = mGroupShot.setBaseImage(mPreviewIndex);
            Log.d(TAG, String.format("setBaseImage() = 0x%08x", result));
            
            if (mProperty == null) {
                return;
            }
            synchronized (mProperty) {
                getFaceAndTargetRects();
                
                if (mHardCache == null) { // exit mode
                    return;
                }
                
                // long time to cache, so lock mHardCache
                synchronized (mHardCache) {
                    cachePreviewAndFaceRectBitmaps();
                }
                
            }
            
            // The mirror of MulitiFrameAnimationEnd.onAnimEnd. If the animation ended first, this
            // side posts MSG_SHOW_PREVIEW; otherwise it sets mbAttachEnd and the animation
            // callback posts the message.
            if (mbCapAnimEnd && mMainThreadHandler != null) { // otherwise onAnimEnd will release
                mMainThreadHandler.sendEmptyMessage(MSG_SHOW_PREVIEW);
            }
            mbAttachEnd = true;
        }
        
        /**
         * Converts one frame's flat engine array into screen-space rects and appends them as that
         * frame's face list. Each face uses 5 ints: id, left, top, width, height. A null or empty
         * array adds no list.
         */
        public void addFaceRect(int[] rect) {
            if (null == rect || rect.length <= 0) {
                return;
            }
            
            Log.v(TAG, "addFaceRect");
            ArrayList<RewindProperty.PointRect> rects = new ArrayList<RewindProperty.PointRect>();
            RewindProperty.PointRect pRect;
            for (int index = 0; index < rect.length; index += 5) {
                Log.v(TAG, "FaceRect id: " + String.valueOf(rect[index]) + "(l,t,w,h) = " + "(" + 
                        String.valueOf(rect[index + 1]) + "," + 
                        String.valueOf(rect[index + 2]) + "," + 
                        String.valueOf(rect[index + 3]) + "," + 
                        String.valueOf(rect[index + 4]) + ")");
                pRect = new RewindProperty.PointRect();
                // For example, with mPreviewScale 1.5, an engine rect (100, 40, 80, 80) becomes
                // (150, 60, 120, 120) on screen.
                pRect.sx = rect[index + 1] * mPreviewScale;
                pRect.sy = rect[index + 2] * mPreviewScale;
                pRect.width = rect[index + 3] * mPreviewScale;
                pRect.height = rect[index + 4] * mPreviewScale;
                pRect.id = rect[index];
                rects.add(pRect);
            }
            
            mProperty.addFaceRect(rects);
        }

        /**
         * Same layout and scaling as addFaceRect, but each target is added to the target list one
         * by one.
         */
        public void addTargetRect(int[] rect) {
        	// Focus is cleared before the null check, so a failed target fetch still leaves no
        	// face focused.
        	mProperty.focusFaceId = -1;
            if (null == rect || rect.length <= 0) {
                return;
            }
            
            Log.v(TAG, "addTargetRect");
            RewindProperty.PointRect pRect;
            for (int index = 0; index < rect.length; index += 5) {
                Log.v(TAG, "TargetRects id: " + String.valueOf(rect[index]) + "(l,t,w,h) = " + "(" + 
                        String.valueOf(rect[index + 1]) + "," + 
                        String.valueOf(rect[index + 2]) + "," + 
                        String.valueOf(rect[index + 3]) + "," + 
                        String.valueOf(rect[index + 4]) + ")");
                pRect = new RewindProperty.PointRect();
                pRect.sx = rect[index + 1] * mPreviewScale;
                pRect.sy = rect[index + 2] * mPreviewScale;
                pRect.width = rect[index + 3] * mPreviewScale;
                pRect.height = rect[index + 4] * mPreviewScale;
                pRect.id = rect[index];
                mProperty.addTargetRect(pRect);
            }
        }
        
        /**
         * Queries targets first, then face rects for each of the 5 frames, and finally derives the
         * custom rects from both. When the target fetch fails, no targets are recorded and the
         * wheel map is not filled.
         */
        private void getFaceAndTargetRects() {
            Log.v(TAG, "getFaceAndTargetRects");
            int recNum = mGroupShot.getTargetNum();
            Log.v(TAG, "targetRectNum=" + recNum);
            if (recNum > 0) {
                int[] rects = new int[5 * recNum];
                int errorCode = mGroupShot.getTargetRects(rects);
                
                if (0 != errorCode) {
                    Log.e(TAG, "getTargetRect() error!!");
                    rects = null;
                }
                // Returning here skips the face rects and custom-rect updates; this happens only
                // after exit has cleared mWheelSelected.
                if (null == mWheelSelected) {
                	return;
                }
                synchronized (mWheelSelected) {
                    for(int i = 0; rects != null && i < recNum; i++){
                        // Every target starts out using the preview frame. The first int of each
                        // 5-int group is the target id.
                        mWheelSelected.put(rects[i * 5 + 0], mPreviewIndex);
                    }
                }
                addTargetRect(rects);
            }
            
            int faceRectNum = mGroupShot.getFaceNum();
            Log.v(TAG, "faceRectNum=" + faceRectNum);
            if (faceRectNum > 0) {
                int[] faceRects;
                // The loop count of 5 matches REWIND_BURST_TOTAL_CAPTURES; frame index is passed
                // as the second argument of getFaceRects.
                for (int index = 0; index < 5; index ++) {
                    faceRects = new int[5 * faceRectNum];
                    int errorCode = mGroupShot.getFaceRects(faceRects, index);
                    
                    if (0 != errorCode) {
                        Log.e(TAG, "getFaceRects() error!!");
                        faceRects = null;
                    }
                    addFaceRect(faceRects);
                }
            }
            
            if (recNum != faceRectNum) {
                Log.e(TAG, "Target num not equal to face num!!!");
            }
            
            mProperty.createCustomRects();
            mProperty.updateCustomRects2TargetRects();
            mProperty.updateCustomRects2FaceRects(mPreviewIndex);
        }
        
        /**
         * Crops every target's area out of one frame's bitmap and stores it under that target's
         * face tag for the frame. Any older crop with the same key is replaced without being
         * recycled here.
         */
        private void cacheFaceRectsBitmapOpt(int previewIndex, Bitmap src){
            Log.v(TAG,"cacheFaceRectsBitmapOpt " + previewIndex);
            Bitmap bitmap;
            final ArrayList<RewindProperty.PointRect> rects = mProperty.getTargetRects();
            for (RewindProperty.PointRect pRect : rects) {
                bitmap = getTargetImageBitmap(src,pRect);
                mHardCache.put(generateFaceTag(pRect.id,previewIndex), bitmap);
            }
            
        }
        
        /**
         * Undoes the screen scaling to get bitmap pixels, then shrinks width and height so the
         * crop stays inside src. Left and top are not clamped.
         */
        private Bitmap getTargetImageBitmap(Bitmap src,RewindProperty.PointRect rect){
            int x,y,width,height;
            x = (int) (rect.sx / mPreviewScale);
            y = (int) (rect.sy / mPreviewScale);
            width = (int) (rect.width / mPreviewScale);
            height = (int) (rect.height / mPreviewScale);
            // For example, in a 720-wide src, a crop at x 650 with width 100 is narrowed to width
            // 70.
            if(x + width > src.getWidth()){
                width = src.getWidth() - x;
            }
            if(y + height > src.getHeight()){
                height = src.getHeight() - y;
            }               
            Bitmap target = Bitmap.createBitmap(src, x, y, width,height);
            return target;
        }
        
        /**
         * Renders frames out of the engine as RGB_565 bitmaps and crops faces from them. The
         * caller holds both the mProperty and mHardCache locks.
         */
        private void cachePreviewAndFaceRectBitmaps(){
            Log.i(TAG, "cache bitmaps run");
            long timeStart = System.currentTimeMillis();
            Bitmap bitmap;
            for (int index = 0; index < REWIND_BURST_TOTAL_CAPTURES; index++) {
                // without targets only the preview frame is needed
                if(index == mPreviewIndex || mProperty.getTargetNum() > 0) {
                    int width = mPreSize.width;
                    int height = mPreSize.height;              
                    // Uses the preview size unless the picture fits entirely within it. For
                    // example, a 480x640 picture against a 720x1280 preview renders at 480x640.
                    if (mPicSize.width<=width && mPicSize.height<=height) {
                        height = mPicSize.height;
                        width = mPicSize.width;
                    }
                    bitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.RGB_565);
                    mGroupShot.getPreviewImageBitmap(index, width, height,
                            bitmap);
                    cacheFaceRectsBitmapOpt(index,bitmap);
                    // Only the preview frame is kept whole; the other frames are needed just long
                    // enough for their face crops.
                    if (index == mPreviewIndex) {
                        mHardCache.put(generatePreviewTag(index), bitmap);
                    } else {
                        // recycle bitmaps that not preview image
                        bitmap.recycle();
                    }
                }
            }
            Log.i(TAG, "all bitmap cached!" + (System.currentTimeMillis() - timeStart));
            
        }
        
        /**
         * Has the engine replace the selected target with its face from frame mSwapId, renders the
         * new composite for display, and refreshes which frames must be pre-decoded for saving. It
         * then returns the UI to SELECT.
         */
        private void onSwap() {
            Log.v(TAG, "mSelectedTargetId=" + mSelectedTargetId + " mSwapId=" + mSwapId);
            mGroupShot.selectImage(mSelectedTargetId, mSwapId);
            getOutputPreview();
            onPredecode();
            
            if (mMainThreadHandler != null) {
                mMainThreadHandler.sendEmptyMessage(MSG_ON_SWAP_END);
            }
        }
        
        /**
         * Uses the same size rule as cachePreviewAndFaceRectBitmaps. The result replaces
         * mPreviewBitmap, which updatePreview then prefers over the cached preview frame.
         */
        private void getOutputPreview() {
            Log.v(TAG, "getOutputPreview ");
            int width = mPreSize.width;
            int height = mPreSize.height;              
            if (mPicSize.width<=width && mPicSize.height<=height) {
                height = mPicSize.height;
                width = mPicSize.width;
            }

            // Recycling happens while holding the old bitmap's monitor, so it waits for an
            // updatePreview call that is still handing that bitmap to the view.
            if (mPreviewBitmap != null) {
                synchronized (mPreviewBitmap) {
                    mPreviewBitmap.recycle();
                    mPreviewBitmap = null;
                }
            }
            mPreviewBitmap = Bitmap.createBitmap(
                    width, height, Bitmap.Config.RGB_565);

            mGroupShot.getScaledOutputImageBitmap(width, height,
                    mPreviewBitmap);
        }
        
        /**
         * Keeps the pre-decode thread in step with the engine's use list. Frames in use get their
         * cached JPEG decoded; frames not in use have their buffers freed. Nothing is sent if
         * getUseImageList fails.
         */
        private void onPredecode() {
            
            int ret = mGroupShot.getUseImageList(mUseList);
            if (ret == 0) {
                Message msg;
                for (int i = 0; i < REWIND_BURST_TOTAL_CAPTURES; i++) {
                    if (mUseList[i] != 0) {
                        // decode the cached jpeg of frame i
                        msg = mPredecodeThreadHandler.obtainMessage(
                                PredecodeThread.REQUEST_PREDECODE, i, 0,
                                mTool.getCacheData(i));
                        mPredecodeThreadHandler.sendMessage(msg);
                        
                    } else {
                        // free the decoded buffer of frame i
                        msg = mPredecodeThreadHandler.obtainMessage(
                                PredecodeThread.CANCEL_PREDECODE, i, 0);
                        mPredecodeThreadHandler.sendMessage(msg);
                    }
                }
            }
        }
        
        /**
         * Reports completion with MSG_ON_SAVE_END. arg1 carries the OR of the engine return codes,
         * so any non-zero step makes the UI show a failure toast on non-user builds.
         */
        private void onSave() {
            long startTime = System.currentTimeMillis();
            // When no target has been moved off the preview frame, the first cached burst JPEG is
            // saved unchanged and the engine is not used.
            if (!isNeedProcess()) {
                saveBaseImage();
                mMainThreadHandler.sendEmptyMessage(MSG_ON_SAVE_END);
            } else {
                // The return codes are OR-combined, so 0 means every step succeeded, while the
                // specific error of a failing step may be merged with others.
                int ret = mGroupShot.stopPreview();
                ret |= mGroupShot.getUseImageList(mUseList);
                
                if (ret != 0) {
                    Message msg = mMainThreadHandler.obtainMessage(
                            MSG_ON_SAVE_END, ret, 0);
                    mMainThreadHandler.sendMessage(msg);
                } else {
                    // The buffer has YUV 4:2:0 size, width*height*3/2. For example, a 3120x4160
                    // output needs 19,468,800 bytes.
                    ByteBuffer outData = ByteBuffer.allocateDirect(
                            mPicSize.width * mPicSize.height * 3 / 2);
                    mGroupShot.setOutput(outData);                 
                    
                    // do base frame first!
                    byte[] inData = getBigImageYuv(mPreviewIndex);
                    if (inData != null) {
                        ret |= mGroupShot.doProcess(inData, mPreviewIndex);
                    }
                    
                    // do other input images
                    for (int i = 0; i < REWIND_BURST_TOTAL_CAPTURES; i++) {
                        if (i != mPreviewIndex && mUseList[i] != 0) {
                            inData = getBigImageYuv(i);
                            if (inData != null) {
                                ret |= mGroupShot.doProcess(inData, i);
                            }
                        }
                    }
                    
                    // The composite is handed to the mode controller only when every engine step
                    // returned 0; on failure nothing is saved.
                    if (ret == 0) {
                        MediaSavePara para = new MediaSavePara();
                        para.data = outData.array();
                        para.type = MediaSavePara.SavePicType.YUV;
                        para.orientation = 0;
                        para.width = mPicSize.width;
                        para.height = mPicSize.height;
                        mModeController.modeMediaSave(para);
                    }
                    
                    Log.d(TAG, "Save jpeg spendTime:" + (System.currentTimeMillis() - startTime));

                    if (mMainThreadHandler != null) {
                        Message msg = mMainThreadHandler.obtainMessage(
                                MSG_ON_SAVE_END, ret, 0);
                        mMainThreadHandler.sendMessage(msg);
                    }
                }
            }
        }
        
        /**
         * Prefers the pre-decoded YUV buffer. Otherwise it decodes the cached JPEG for the frame,
         * or the tool's lost frame if that slot is empty. It returns null once exit has cleared
         * the pre-decode handler, and doProcess is then skipped for that frame.
         */
        private byte[] getBigImageYuv(int index) {
            byte[] yuv = null;
            Handler predecodeHandler = mPredecodeThreadHandler;
            if (predecodeHandler != null) {
                // Locks on the handler object, as exit does before nulling it, so buffer reads and
                // the quit request do not interleave.
                synchronized (predecodeHandler) {
                    yuv = mPredecodeThread.getBufferDataByIndex(index);
                }
                if (yuv == null) {
                    // local pre-decode not found, try jpeg decode
                    byte[] jpg = null;
                    if (mTool != null) {
                        synchronized (mTool) {
                            jpg = mTool.getCacheData(index);
                            if (jpg == null) {
                                jpg = mTool.getLostFrame();
                            }                            
                        }
                        if (jpg != null) {
                            // Passing Integer.MAX_VALUE as both bounds to the converter, with
                            // output format YVU420sp to match what the engine is fed.
                            yuv = ConvertUtils.JPEG2YUV(jpg, Integer.MAX_VALUE,
                                    Integer.MAX_VALUE, CLeImageColorFormat.YVU420sp);                            
                        }
                        Log.d(TAG, "getBigImageYuv decode index:" + index);
                    }
                } else {
                    Log.v(TAG, "getBigImageYuv Pre-decode match index:" + index);
                }
            }
            return yuv;
        }
        
        /**
         * Saves cached JPEG slot 0 directly. mPreviewIndex is set to 0 in onPictureTaken, so this
         * is the base frame.
         */
        private void saveBaseImage() {
            if (mTool != null) {
                synchronized (mTool) {
                    MediaSavePara para = new MediaSavePara();
                    para.orientation = 0;
                    para.data = mTool.getCacheData(0);
                    mModeController.modeMediaSave(para);
                }
            }
        }
        
        /**
         * Returns true only when at least one target's wheel choice differs from the preview
         * frame. No model, no targets, or every target still on the base frame all mean a plain
         * save.
         */
        private boolean isNeedProcess() {
            if (mProperty == null) {
                return false;
            }
            synchronized (mProperty) {
                int num = mProperty.getTargetNum();
                if (num <= 0) {
                    return false;
                }
            }
            
            if (mWheelSelected == null) {
                return false;
            }
            synchronized (mWheelSelected) {
                Set<Integer> ids = mWheelSelected.keySet();
                int index = 0;
                for (Iterator<Integer> iterator = ids.iterator(); iterator.hasNext(); ) {
                    Integer id = iterator.next();
                    index = mWheelSelected.get(id);
                    if (index != mPreviewIndex) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        /**
         * Writes raw bytes to filePath + fileName and creates the directory first. Errors are only
         * printed, so a failed dump never interrupts processing.
         */
        private void saveFile(byte[] bfile, String filePath, String fileName) {
            BufferedOutputStream bos = null;
            FileOutputStream fos = null;
            File file = null;
            Log.d(TAG, "saveFile " + fileName);
            try {
                File dir = new File(filePath);
                if (!dir.exists()) {// check path
                    dir.mkdirs();
                }
                file = new File(filePath + fileName);
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(bfile);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
     
    /**
     * Runs the exit actions of the old status, then the entry actions of the new one. Requests
     * made while mPhotoModule is null are ignored.
     */
    private void onStatusChanged(Status newStatus){
        if (mPhotoModule != null) {
            // Only the most recent request is kept; onResume replays it.
            if (mbInBackground) {
                mPendingStatus = newStatus;
                return;
            }
            Log.d(TAG, "onStatusChanged() Old status:"+mStatus + " New status:"+newStatus);
            // Requesting the current status does nothing, so neither teardown nor setup runs
            // twice.
            if (mStatus != newStatus) {
                
                // Scrolling and the mode status bar are disabled once the mode leaves PREVIEW;
                // entering PREVIEW enables them again.
                if(mStatus == Status.PREVIEW){
                    CameraUtil.enableScroll(false);
                    mController.showModeStatusBar(false);
                    if (mTips != null) {
                        mTips.destroyTips();
                        mTips = null;
                    }
                } else if(mStatus == Status.CAPTURE){
                    mPhotoModule.getFocusOverlayManager().setFocusAndFaceCanVisible(true);
                } else if (mStatus == Status.SELECT) {
                    CameraUtil.fadeOut(mCancelButton);
                    CameraUtil.fadeOut(mOkSaveButton);
                    mRewindView.setRectVisibility(false);
                    if (mTips != null) {
                        mTips.destroyTips();
                        mTips = null;
                    }
                } else if (mStatus == Status.EDIT) {
                    hideSelection();
                } else if (mStatus == Status.SAVE) {
                    mSavingAnim.stopAnim(); 
                }
                // From here the new status is current and its entry actions run.
                mStatus = newStatus;
                if (mStatus == Status.PREVIEW) {
                    // After an interrupted burst the preview is not restarted here and the tool is
                    // not reset; only the rotation warning is shown. The reset happens on the next
                    // CAPTURE entry.
                    if(!mIsInterrupted)
                    {
                        mModeController.startCameraPreview();
                        showEnterTips();   
                        if (mTool != null) {
                            synchronized (mTool) {
                                 mTool.reset();
                            }
                        }
                    }
                    else
                    {
                        mTips = new RotateTips(mContext, mModeController.getCameraRootView(),
                                mModeController.getOrientation(), true);
                        mTips.showTips(mContext.getString(R.string.camera_do_not_rotate_phone));
                        
                    }
                    // Restores the flash to the value selected in the mode bar, because enter may
                    // have forced it off.
                    String sFlashStatus = mModeController.getFlashStatusByModeBar();
                    if (!TextUtils.isEmpty(sFlashStatus)) {
                        mModeController.getSCGCameraParameters().setFlash(sFlashStatus);
                    }
                    
                    // Returning to PREVIEW discards the whole result: engine state, rendered
                    // composite, cached crops, pre-decoded buffers and the inflated result layout.
                    mWorkThreadHandler.sendEmptyMessage(RewindWorkThread.RESET_ENG);
                    if (mPreviewBitmap != null) {
                        synchronized (mPreviewBitmap) {
                            mPreviewBitmap.recycle();
                            mPreviewBitmap = null;
                        }
                    }
                    clearCache();
                    mPredecodeThread.freeAllBuffer();
                    mModeController.clearUIScreen(new int[]{R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button});
                    mController.showModeStatusBar(true);
                    if (mRootView != null) {
                        mController.getCameraRootView().removeView(mRootView);
                        mRootView = null;
                        mRewindView = null;
                        mRewindViewR = null;
                        mOkSaveButton = null;
                        mCancelButton = null;
                    }
                    CameraUtil.enableScroll(true);
                } else if (mStatus == Status.CAPTURE) {
                    if(mIsInterrupted)
                    {
                        mIsInterrupted = false;
                        if (mTool != null) {
                            mTool.reset();
                        }
                    }
                    mIsTakePictureFinish = false;                    
                    mModeController.clearUIScreen(null);
                    mLoadingAnimation.startAni(mModeController.getOrientation());
                    mPhotoModule.getFocusOverlayManager().setFocusAndFaceCanVisible(false);
                } else if (mStatus == Status.ANIMATION) {
                    if (mTool != null) {
                        synchronized (mTool) {
                            mTool.startMulitiFrameAnim();
                        }
                    }
                    if (mTips != null) {
                        mTips.destroyTips();
                        mTips = null;
                    }
                    
                } else if (mStatus == Status.SELECT) {
                    // Shows the result with its buttons and rects. If no target was found, a tip
                    // says so while the user can still save or cancel.
                    CameraUtil.fadeIn(mCancelButton);
                    CameraUtil.fadeIn(mOkSaveButton);
                    mRewindView.setRectVisibility(true);
                    updatePreview();
                    if (mProperty.getTargetNum() <= 0) {
                        mTips = new RotateTips(mContext, mController.getCameraRootView(),
                                mPhoneOrientation, true);
                        mTips.setType(RotateTips.TipsType.BOTTOM, mPhoneOrientation);
                        mTips.showTips(mContext.getResources().getString(R.string.camera_rewind_face_not_found));
                    }
                } else if (mStatus == Status.EDIT) {
                    showSelection();
                } else if (mStatus == Status.SAVE) {
                    mSavingAnim.startAnim(false);
                }
            }
        }
    }
    
    /**
     * Sets up one session of the mode: both worker threads with their handlers, the animations, a
     * shot tool configured for the rewind burst, and the sizes used for scaling. The flash default
     * is remembered so that exit can restore it.
     */
    @Override
    protected void enter(Context context) {
        super.enter(context);
        Log.d(TAG, "enter()");
        mModeController = (RewindModeController) mController;
        mModeController.clearUIScreen(new int[]{R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button});
        showEnterTips();
        mPhotoModule = (PhotoModule) mController;
         
        mShotCount = 0;
        mSaveInput = mModeController.getDefaultPreferences().getBoolean("developer_setting_rewind_dump_key", DEFAULT_DUMP_SETTING); 
        
        // Handlers are bound to each thread's looper, with the thread itself as callback.
        // getLooper waits until the started thread has one.
        mWorkThread = new RewindWorkThread("");
        mWorkThread.start();
        mWorkThread.setMainThreadHandler(mHandler);
        mWorkThreadHandler = new Handler(mWorkThread.getLooper(), mWorkThread);
        
        mPredecodeThread = new PredecodeThread("");
        mPredecodeThread.start();
        mPredecodeThreadHandler = new Handler(mPredecodeThread.getLooper(), mPredecodeThread);
        
        mSavingAnim = new LongLoadingAnimation(mContext, (LoadingAnimateController)mController);
        mLoadingAnimation = new LoadingAnimation(mContext, mController.getCameraRootView(),
                REWIND_BURST_TOTAL_CAPTURES, 250);
        mLoadingAnimation.setAnimationEndListener(this);
        
        mTool = new ContinuousShotTool(mController);
        mUseList = new int[REWIND_BURST_TOTAL_CAPTURES];
        
        // A burst of 5 JPEGs taken 300 ms apart, with each JPEG kept in the tool's cache so it can
        // be re-decoded at full size when saving.
        ContinuousShotPara para = new ContinuousShotPara();
        para.format = ContinuousShotTool.ContinuousShotImageFormat.FORMAT_JEPG;
        para.mCount = REWIND_BURST_TOTAL_CAPTURES;
        para.mDelayTime = REWIND_CAPTURE_INTERVAL;
        para.mCacheFlag = true;
        para.am = MulitiFrameCaptureAnim.ANIM_MODE.NOT_AUTO_PLAY;//not play animation by tool
        mTool.init(para);
        mTool.setMulitiFrameCaptureAnimListener(new MulitiFrameAnimationEnd());
        mIsSupportZSD = mTool.getSupportZSD();
        
        initPPSize();
        // The default flash value is saved first and restored in exit. Flash is forced off unless
        // torch mode is on.
        mFlashStatusSave = mModeController.getSCGCameraParameters().getDefFlashValue();
        if (!isTorch()) {
            mModeController.getSCGCameraParameters().setFlash("off");
        }
        
    }

    /**
     * Tears down everything enter created. Shared objects are cleared under their own locks, so
     * worker code that locks them finds null afterwards and stops.
     */
    @Override
    protected void exit() {
        // mPhotoModule is cleared at the end, so a second exit call returns here.
        if (mPhotoModule == null) {
            return;
        }
        super.exit();
        Log.d(TAG, "exit()");
        
        // Drops every pending main-thread code from MSG_SHOW_PREVIEW to MSG_ON_SAVE_END, and every
        // worker code from INIT_ENG to QUIT, before queuing the shutdown.
        for (int i = MSG_SHOW_PREVIEW; i <= MSG_ON_SAVE_END; i++) {
            mHandler.removeMessages(i);
        }
        for (int i = RewindWorkThread.INIT_ENG; i <= RewindWorkThread.QUIT; i++) {
            mWorkThreadHandler.removeMessages(i);
        }
        // RESET_ENG is queued before QUIT, so the engine and decoder are released before the
        // looper stops.
        mWorkThreadHandler.sendEmptyMessage(RewindWorkThread.RESET_ENG);
        mWorkThreadHandler.sendEmptyMessage(RewindWorkThread.QUIT);
        mWorkThreadHandler = null;
        // With no main handler, a worker task already running can no longer post results back to a
        // mode that has exited.
        mWorkThread.setMainThreadHandler(null);
        
        // Holding the handler's monitor keeps getBigImageYuv from reading buffers while the quit
        // is being queued.
        synchronized (mPredecodeThreadHandler) {
            // drop pending pre-decode messages (1..3), then ask the thread to quit (3)
            for (int i = 1; i <= 3; i++) {
                mPredecodeThreadHandler.removeMessages(i);
            }
            mPredecodeThreadHandler.sendEmptyMessage(PredecodeThread.QUIT);
            mPredecodeThreadHandler = null;
        }
        
        if (mRewindView != null) {
            mRewindView.stopDrawingThread();
            mRewindView = null;
        }
        
        mLoadingAnimation.release();
        mLoadingAnimation = null;
        
        hideSelection();
       
        mSavingAnim.stopAnim();
        mSavingAnim = null;
        
        if (mRootView != null) {
            mController.getCameraRootView().removeView(mRootView);
            mRootView = null;
        }
        
        if (mTips != null) {
            mTips.destroyTips();
            mTips = null;
        }
        
        if (mPreviewBitmap != null) {
            synchronized (mPreviewBitmap) {
                mPreviewBitmap.recycle();
                mPreviewBitmap = null;
            }
        }
        // Nulling these under their locks makes onCacheImage, getFaceAndTargetRects and
        // isNeedProcess see the mode as gone.
        if (mWheelSelected != null) {
            synchronized (mWheelSelected) {
                mWheelSelected.clear();
                mWheelSelected = null;
            }
        }
        if (mProperty != null) {
            synchronized (mProperty) {
                mProperty = null;
            }
        }
        clearCache();
        mHardCache = null;
        mPhotoModule = null;
        mUseList = null;
        mModeController.getSCGCameraParameters().setFlash(mFlashStatusSave);
		if (mModeController != null) 
		{
			PhotoController pc = (PhotoController) mModeController;
			if (pc.getCameraState() == 3) {
			}
			
		}
        
    }
    
    /**
     * Called when all 5 frames are attached. It starts the capture animation, asks the worker to
     * build rects and caches, and starts decoding the base frame's JPEG right away, since the save
     * always needs it.
     */
    private void attachEnd(){
        onStatusChanged(Status.ANIMATION);
        mWorkThreadHandler.sendEmptyMessage(RewindWorkThread.CACHE_IMG);
        // pre-decode the jpeg of the preview frame
        Message msg = mPredecodeThreadHandler.obtainMessage(PredecodeThread.REQUEST_PREDECODE, mPreviewIndex, 0,
                mTool.getCacheData(mPreviewIndex));
        mPredecodeThreadHandler.sendMessage(msg);
    }
    
    private void showProgress() {
    }
    
    private void hideProgress() {
    }
    
    /**
     * Shows the mode's entry hint at the bottom, rotated to the current UI orientation, and keeps
     * it in mTips so the next status change can remove it.
     */
    private void showEnterTips(){
        mTips = new RotateTips(mContext, mModeController.getCameraRootView(),
                mModeController.getOrientation(), true);
        mTips.setType(RotateTips.TipsType.BOTTOM,mModeController.getOrientation());
        mTips.showTips(mContext.getString(R.string.camera_rewind_enter_tips));
    }
    
    /**
     * Shows the swapped composite when one exists; otherwise it shows the cached base frame.
     * Before CACHE_IMG completes, nothing is shown.
     */
    public void updatePreview(){
        Log.v(TAG, "updatePreview ");
        if (mPreviewBitmap != null) {
            synchronized (mPreviewBitmap) {
                mRewindView.setImageBitmap(mPreviewBitmap);
            }
            
        } else {
            Bitmap bitmap = mHardCache.get(generatePreviewTag(mPreviewIndex));
            if (bitmap != null) {
                mRewindView.setImageBitmap(bitmap);
            } else {
                Log.v(TAG, "bitmap == null");
            }
            Log.v(TAG, "ix=" + mPreviewIndex);
        }
    }
    
    /**
     * Recycles every cached bitmap before emptying the map, under the cache lock, so the worker
     * cannot add entries in between.
     */
    private void clearCache(){
        if(mHardCache != null){
            synchronized (mHardCache) {
                if(mHardCache.size() > 0){
                    Set<String> ids = mHardCache.keySet();
                    for(String id : ids){
                        Bitmap bm = mHardCache.get(id);
                        bm.recycle();
                    }
                    mHardCache.clear();
                }   
            }
        }
    }

    /**
     * Called once a burst completes. It gives every burst a fresh wheel map and empties the shared
     * RewindProperty instance's face and target lists before the worker fills them.
     */
    private void initializeData(){
        mWheelSelected = new HashMap<Integer, Integer>();
        mProperty = RewindProperty.getInstance();
        mProperty.clearFaceRect();
        mProperty.clearTargetRect();
    }
   
    /**
     * Inflates the result layout full-screen over the camera root and wires the touch and button
     * listeners. RewindView gets the offset and scale that were computed just before in
     * onPictureTaken.
     */
    private void initializeControl(){
        Log.v(TAG, "initializeControl");
        
        if (mRootView != null) {
            mController.getCameraRootView().removeView(mRootView);
        }
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.rewind, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mController.getCameraRootView().addView(mRootView,lp);
        mRewindView = (RewindView) mRootView.findViewById(R.id.rewind_preview);
        mRewindView.setOnTouchListener(this);
        mRewindView.setOffsetScale(mXOffset, mYOffset, mPreviewScale);
        mRewindViewR = (RotateLayout) mRootView.findViewById(R.id.rewind_preview_rotate);
        mRewindViewR.setOrientation(mPhoneOrientation, false);
        
        mOkSaveButton = (RotateImageView)mRootView.findViewById(R.id.ok_save_button);
        mCancelButton = (RotateImageView)mRootView.findViewById(R.id.cancel_button);
        mOkSaveButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mOkSaveButton.setOrientation(mPhoneOrientation, false);
        mCancelButton.setOrientation(mPhoneOrientation, false);
    }

    /**
     * Returns null for a pair that was never cached, for example when there are no targets.
     */
    public Bitmap getFaceBitmap(int targetid, int index) {
        Log.v(TAG, "getFaceBitmap targetid:" + targetid +" index: "+index);
        return mHardCache.get(generateFaceTag(targetid, index));
    }
    
    // event handler
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On press, any previous target selection is cleared. If the wheel is open, tapping closes
        // it by returning to SELECT, whose EDIT exit hides the wheel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	Log.v(TAG, "onTouch down!");
        	mSelectedTargetId = -1;
        	
            if (mSelection != null) {
                onStatusChanged(Status.SELECT);
                return true;
            }
            
            // A press on a face only gives touch feedback; the wheel opens on release.
            if (findFaceId(event)) {
                mRewindView.faceOnTouch(mSelectedTargetId, event.getAction());
                return true;
            }
            
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        	Log.v(TAG, "onTouch up!");
        	if(mSelectedTargetId != -1){        		
        		mRewindView.faceOnTouch(mSelectedTargetId, event.getAction());
        	}
            // A release over a face opens the wheel for that target. A release elsewhere leaves
            // SELECT as it is.
            if (findFaceId(event)) {
                onStatusChanged(Status.EDIT);
                return true;
            }  
        }
         
        return false;
    }
    
    /**
     * Removes the screen offsets to get back to the rect model's coordinates, then asks which
     * target covers the point in the given frame. On a hit, outRect is filled as id, left, top,
     * width, height, and the method returns true.
     */
    public boolean getFaceRect(int index, float x, float y, float[] outRect) {
        Log.v(TAG, "getFaceRect");
        int[] id = new int[1];
        boolean res = false;
        if (mProperty.isFaceRectArea(index,x - mXOffset, y - mYOffset,id)) {
            RewindProperty.PointRect rect = mProperty.getTargetRectFromId(id[0]);
            outRect[0] = rect.id;
            outRect[1] = rect.sx;
            outRect[2] = rect.sy;
            outRect[3] = rect.width;
            outRect[4] = rect.height;
            res = true;
        }

        return res;
    }
    
    /**
     * Hit-tests only against the preview frame's face areas. On a hit, mSelectedTargetId is
     * updated; on a miss it is left unchanged.
     */
    private boolean findFaceId(MotionEvent event){
    	boolean res = false;
        float x = event.getX();
        float y = event.getY();

        Log.d(TAG, " findFaceId x:" + x + " y:" + y);
        float[] rect = new float[5];
        if (!getFaceRect(mPreviewIndex, x, y, rect)) {
            Log.w(TAG, " Not Face Area!!");
        } else {
            mSelectedTargetId = (int) rect[0];
            Log.d(TAG, " findFaceId id:" + mSelectedTargetId);
            res = true;
        }
        return res;
    }
    
    /**
     * Builds one wheel item per burst frame, using the target's face crop from that frame. The
     * default item is the frame currently chosen for this target.
     */
    private void showSelection(){
        Log.v(TAG, "showSelection()");
        ArrayList<RewindSelectView.SelectItem> items = new ArrayList<RewindSelectView.SelectItem>();
        int count = REWIND_BURST_TOTAL_CAPTURES;
        for (int i = 0; i < count; i++) {
            RewindSelectView.SelectItem item = new RewindSelectView.SelectItem();
            item.image = getFaceBitmap(mSelectedTargetId, i);
            
            synchronized (mWheelSelected) {
                item.bDefault = i == mWheelSelected.get(mSelectedTargetId);
            }
            
            items.add(item);
        }
        mSelection = new RewindSelectView(mContext, mController.getCameraRootView(), mPhoneOrientation);
        mSelection.setOnViewClickListener(new MySelectCallback());
        mSelection.initViews(items);
        RewindProperty.PointRect rect = mProperty.getTargetRectFromId(mSelectedTargetId);
        // The wheel animation starts from the target's on-screen box, which is its model rect plus
        // the screen offsets.
        mSelection.startAnim(rect.sx + mXOffset, rect.sy + mYOffset, rect.width, rect.height);
    }
    
    /**
     * Safe to call when no wheel is shown; both EDIT exit and exit rely on that.
     */
    private void hideSelection(){
        Log.v(TAG, "hideSelection()");
        if (mSelection != null) {
            mSelection.clear();
            mSelection = null;
        }
        
    }
   
    /**
     * Builds on-screen face overlays from the preview frame's face list, if the engine produced
     * one for that frame, and starts RewindView's drawing thread to flash them. Each overlay
     * reports back through onFaceAnimationEnd.
     */
    private void updateFaceRect(){
        Log.v(TAG, "updateFaceRect");
        FaceRect faceRect;
        RewindProperty.PointRect pointRect;
        if (mPreviewIndex <= mProperty.getFaceRects().size() - 1) {
            mFaceRects.clear();
            ArrayList<RewindProperty.PointRect> rects = mProperty.getFaceRects().get(
                    mPreviewIndex);
            for (Iterator iterator = rects.iterator(); iterator.hasNext();) {
                pointRect = (RewindProperty.PointRect) iterator.next();
                Rect rect = new Rect();
                rect.left = (int) (pointRect.sx + mXOffset);
                rect.top = (int) (pointRect.sy + mYOffset);
                rect.right = (int) (rect.left + pointRect.width);
                rect.bottom = (int) (rect.top + pointRect.height);
                
                faceRect = new FaceRect(mContext.getResources(), rect,
                        pointRect.id);
                faceRect.setFaceAnimationListner(this);
                mFaceRects.add(faceRect);
            }
            mRewindView.setFaceRects(mFaceRects);
            mRewindView.startDrawingThread();
            mRewindView.flashRect();
            mRewindView.invalidate();
        }
    }
    
    /**
     * Reads the camera's picture and preview sizes and stores them with width and height swapped,
     * i.e. in portrait terms. The scale fits the portrait preview width to the screen width.
     */
    private void initPPSize(){
        Log.d(TAG,"initPPSize");
        Camera.Size picsize= mController.getParametersInCache().getPictureSize();
        Camera.Size presize = mController.getParametersInCache().getPreviewSize();
        mPSType = PictureSizeFacade.judgeTypeBySizeString(picsize.width
                + "x" + picsize.height);
        mPictureSize = new Size(picsize.height, picsize.width);
        mPreviewSize = new Size(presize.height, presize.width);
        // For example, with a 1280x720 camera preview, the stored preview is 720 wide; on a
        // 1080-wide screen the scale is 1.5.
        mPreviewScale = (float) CameraUtil.mScreenWidth / mPreviewSize.width;
        Log.d(TAG,"initPPSize pic: "+mPictureSize.width+","+mPictureSize.height);
        Log.d(TAG,"initPPSize preview: "+mPreviewSize.width+","+mPreviewSize.height);
        Log.d(TAG,"initPPSize mPreviewScale: "+mPreviewScale);
    }
    
    /**
     * Centres the scaled preview on the screen, then moves the offsets to match the phone
     * orientation that was recorded when the burst started.
     */
    private void initOffset(){
        mXOffset = (int) ((CameraUtil.mScreenWidth - mPreviewSize.width * mPreviewScale) / 2);
        mYOffset = (int) ((CameraUtil.mScreenHeight - mPreviewSize.height * mPreviewScale) / 2);
        // For 4:3 pictures, the vertical offset is the fixed default used for that ratio instead
        // of the centred value.
        if(mPSType == BaseSizeFacade.SizeRatioType.PSIZE_4_3){
            mYOffset = (int) CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y;
        }
        {//adjust offset with orientation
            // At 270 degrees the two offsets trade places through an XOR swap.
            if (mPhoneOrientation == 270) {
                mXOffset ^= mYOffset;
                mYOffset ^= mXOffset;
                mXOffset ^= mYOffset;
            } else if (mPhoneOrientation == 90) {
                int t = mYOffset;
                mYOffset = mXOffset;
                mXOffset = (int) (CameraUtil.mScreenHeight
                        - mPreviewSize.height * mPreviewScale - t);
            } else if (mPhoneOrientation == 180) {
                // At 180 degrees the vertical offset is mirrored within the unused screen height.
                mYOffset = (int) (CameraUtil.mScreenHeight
                        - mPreviewSize.height * mPreviewScale - mYOffset);
            }
        }
        Log.d(TAG,"initOffset mXOffset: "+mXOffset+" mYOffset: "+mYOffset);
    }
    
    /**
     * At 0 or 180 degrees the portrait size is returned unchanged; otherwise a swapped copy is
     * returned, so the engine sees the frame as it was captured relative to the phone.
     */
    private Size getPictureSize(){
        Size pic = mPictureSize;
        if (mPhoneOrientation == 0 || mPhoneOrientation == 180) {
            ;
        } else {
            pic = new Size(mPictureSize.height, mPictureSize.width);
        }
        return pic; 
    }
    
    private Size getPreviewSize(){
        Size pre = mPreviewSize;
        if (mPhoneOrientation == 0 || mPhoneOrientation == 180) {
            ;
        } else {
            pre = new Size(mPreviewSize.height,mPreviewSize.width);
        }
        return pre; 
    }
    
    /**
     * Choosing a frame in the wheel applies the swap immediately, without a separate OK.
     */
    private class MySelectCallback implements RewindSelectView.OnViewClickListener{
        @Override
        public void onViewClick(int index) {
            Log.v(TAG, "onViewClick() index: "+index);
            mSwapId = index;
            onOkClick();
        }
    }
    
    /**
     * The other half of the handshake in onCacheImage: it posts MSG_SHOW_PREVIEW only if the
     * caching has already finished.
     */
    private class MulitiFrameAnimationEnd implements MulitiFrameCaptureAnim.MulitiFrameCaptureAnimListener {
        public void onAnimEnd(){
            Log.d(TAG, "onAnimEnd()");
            if(mbAttachEnd){
                mHandler.sendEmptyMessage(MSG_SHOW_PREVIEW);
            }
            mbCapAnimEnd = true;
        }
    }
    
    /**
     * The key is 5*id + frame. With frame indexes 0 to 4, each (id, frame) pair gets a distinct
     * key; for example, id 2 and frame 3 give "head-13".
     */
    private String generateFaceTag(int id, int index){
        return new StringBuilder().append(TAG_FACE_PREFIX)
                .append(5 * id
                        + index)
                .toString();
    }
    
    private String generatePreviewTag(int previewIndex) {
        return new StringBuilder().append(TAG_PREVIEW_PREFIX).append(previewIndex)
                .toString();

    }
    
    /**
     * Starting a burst only moves to CAPTURE; the frames themselves arrive through onPictureTaken.
     */
    @Override
    public boolean onShutterButtonClick() {
        onStatusChanged(Status.CAPTURE);
        return false;
    }

    /**
     * Restores the flash and cancels a running capture animation. Status changes requested while
     * paused are deferred.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        mbInBackground = true;
        if (mTool != null) {
            mTool.restoreFlash();
        }
        if (mStatus == Status.ANIMATION && mTool != null) {
            mTool.cancelMultiFrameAnim();
        }       
    }
    
    /**
     * Clears the screen and then applies any status change that was deferred while paused.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        mbInBackground = false;
        mModeController.clearUIScreen(null);
        if (mPendingStatus != Status.INIT) {
            onStatusChanged(mPendingStatus);
            mPendingStatus = Status.INIT;
            
        }
    }
    
    @Override
    public void pause() {
        Log.d(TAG, "pause()");
    }
    
    @Override
    public void resume() {
        Log.d(TAG, "resume()");
        mModeController.clearUIScreen(new int[]{R.id.shutter_button,R.id.thumbnail,R.id.mode_menu_button});
    }
    
    /**
     * Receives each burst JPEG. The first frame fixes the orientation and the engine sizes, and
     * starts the engine; each frame advances the loading animation and is queued for attachment.
     * After the fifth frame, the result UI is prepared and the preview stops.
     */
    @Override
    public boolean onPictureTaken(byte[] data, Location loc) {
        if (mPhotoModule == null) {
            return true;
        }
        // An orientation change during the burst stops the tool and returns to PREVIEW. The frame
        // just delivered is not queued.
        if (mIsInterrupted) {
            if(mTool != null) {
                mTool.stopTakePicture();
            }
            mLoadingAnimation.aniStop();
            onStatusChanged(Status.PREVIEW);
        } else {
            // Clearing both handshake flags here resets the ANIMATION-to-SELECT handshake for the
            // new burst.
            if (0 == mShotCount) {
                mPhoneOrientation = mPhotoModule.getOrientation();
                Log.v(TAG, " mPhoneOrientation=" + mPhoneOrientation);
                mWorkThread.setPictureSize(getPictureSize());
                mWorkThread.setPreviewSize(getPreviewSize());
                mWorkThreadHandler.sendEmptyMessage(RewindWorkThread.INIT_ENG);
                mbAttachEnd = false;
                mbCapAnimEnd = false;
            }

            mShotCount++;
            Log.v(TAG, "mShotCount=" + mShotCount);

            mLoadingAnimation.nextAni();
            Message msg = mWorkThreadHandler.obtainMessage(
                    RewindWorkThread.ADD_IMG, 0, 0, data);
            mWorkThreadHandler.sendMessage(msg);
            // At 5 frames, the offsets are computed before initializeControl, because RewindView
            // receives them there.
            if (mShotCount >= REWIND_BURST_TOTAL_CAPTURES) {
                initOffset();
                initializeData();
                initializeControl();
                mPreviewIndex = 0;
                mController.stopCameraPreview();
            }
        }
        return true;
    }

    /**
     * Stops RewindView's drawing thread once the face flash animation has finished.
     */
    @Override
    public void onFaceAnimationEnd() {
        mRewindView.stopDrawingThread();
    }
    
    /**
     * Cancel always returns to PREVIEW. The OK button confirms the wheel choice while the wheel is
     * open, and otherwise saves.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            onCancelButtonClick();
        } else if (mSelection != null) {
            onOkClick();
        } else { 
            onSaveClick();
        }
    }
    
    private void onCancelButtonClick() {
        Log.v(TAG, "onCancelButtonClick");
        onStatusChanged(Status.PREVIEW);
    }
    
    //swap face
    private void onOkClick() {
        // Does nothing until a wheel item has been chosen. Otherwise it records the choice for the
        // target and lets the worker perform the swap.
        Log.v(TAG, "onOkClick");
        if(mSwapId >= 0){
            synchronized (mWheelSelected) {
                mWheelSelected.put(mSelectedTargetId, mSwapId);
            }
            showProgress();
            mWorkThreadHandler.sendEmptyMessage(RewindWorkThread.SWAP_FACE);
        } 
    }
    
    //save base image or face swap result
    private void onSaveClick() {
        // The SAVE status starts the saving animation before the worker begins; MSG_ON_SAVE_END
        // later returns the UI to PREVIEW.
        Log.v(TAG, "onSaveClick");
        onStatusChanged(Status.SAVE);
        mWorkThreadHandler.sendEmptyMessage(RewindWorkThread.SAVE_IMG);
    }
    
    /**
     * Back steps from EDIT to SELECT and from SELECT to PREVIEW. During SAVE or ANIMATION it is
     * consumed without any action. In other states it exits the mode and reports unhandled only
     * when CameraUtil.mIsModeButton is set.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        if (mStatus == Status.EDIT) {
            onStatusChanged(Status.SELECT);
        } else if (mStatus == Status.SELECT) {
            onStatusChanged(Status.PREVIEW);
        } else {
            if (mStatus != Status.SAVE && mStatus != Status.ANIMATION){
                exit();
                handled = CameraUtil.mIsModeButton? false : true;
            }
        }
        return handled;
    }
    
    /**
     * True during any post-capture status.
     */
    @Override
    public boolean isBackToModePreview() {
        if (mStatus == Status.ANIMATION || mStatus == Status.SELECT
                || mStatus == Status.EDIT || mStatus == Status.SAVE) {
            return true;
        }
        return super.isBackToModePreview();
    }
    
    @Override
    public void clearScreen(int[] relativeView) {}
    
    @Override
    public void showScreen(int[] relativeView) {}
    
    /**
     * Reports the burst as finished once it is interrupted or all 5 frames have arrived. It also
     * resets mShotCount to 0, so the next burst's first frame starts the engine again.
     */
    @Override
    public boolean isTakePictureFinish() {
        boolean ret = false;
        if(mIsInterrupted || mShotCount >= REWIND_BURST_TOTAL_CAPTURES) {
            mShotCount = 0;
            mIsTakePictureFinish = true;
            ret = true;
        }
        return ret;
    }
    
    @Override
    public void onPictureTakenTimeOut() {
        super.onPictureTakenTimeOut();
        Log.d(TAG, "onPictureTakenTimeOut() "+mShotCount);
        // only the last frame missing: fill it with the lost frame
        if (mShotCount >= REWIND_BURST_TOTAL_CAPTURES - 1) {
            // When four of five shots have arrived, the missing frames are filled with the lost
            // frame. Each call raises mShotCount unless the burst was interrupted.
            synchronized (mTool) {
                while(mShotCount < REWIND_BURST_TOTAL_CAPTURES) {
                    onPictureTaken(mTool.getLostFrame(), null);
                    if (mIsInterrupted) {
                        break;
                    }
                }
            }
        } else {
            // With fewer than four frames the burst is abandoned. A toast appears on non-user
            // builds, and the mode returns to PREVIEW.
            if (!AndroidUtils.isUSERType()){
                Toast.makeText(mContext, "ContinuousShot Failed!", Toast.LENGTH_LONG).show();
            }
            onStatusChanged(Status.PREVIEW);
        }
    }
    
    /**
     * A rotation during CAPTURE, before the burst finishes, marks it interrupted. In SELECT the
     * result buttons follow the new orientation with animation.
     */
    @Override
    public void setOrientation(int orientation) {
        Log.d(TAG, "setOrientation() "+orientation);
        if(mStatus == Status.CAPTURE &&
                orientation != mPhoneOrientation &&
                !mIsTakePictureFinish){
            mIsInterrupted = true;
        }
        
        if (mStatus == Status.SELECT) {
            mOkSaveButton.setOrientation(orientation, true);
            mCancelButton.setOrientation(orientation, true);
        }
        
        super.setOrientation(orientation);
    }

    @Override
    public void OnAnimationEnd() {
        Log.e(TAG,"OnAnimationEnd");
        
    }
    
    /**
     * Simple mutable width/height pair, also used to pass sizes to the work thread.
     */
    public static class Size {
        public int width;
        public int height;
        
        public Size(int w, int h) {
            width = w;
            height = h;
        }
        
        /**
         * Divides both sides by scale and rounds; for example, (720, 1280) with scale 2 gives
         * (360, 640).
         */
        public static Size scaleSize(Size size, float scale) {
            float w = size.width / scale;
            float h = size.height / scale;
            return new Size(Math.round(w),Math.round(h));
        }
    }

    /**
     * Runs on the thread that constructs the mode, and turns worker progress into status changes.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once exit has cleared mPhotoModule, any late message is ignored.
            if (mPhotoModule == null) {
                return;
            }
            Log.d(TAG, "main thread handle msg " + msg.what);
            switch (msg.what) {
                case MSG_SHOW_PREVIEW:
                    Log.d(TAG, "MSG_SHOW_PREVIEW ");
                    updateFaceRect();
                    onStatusChanged(Status.SELECT);
                    break;
                case MSG_ON_ATTACH_END:
                    Log.d(TAG, "MSG_ON_ATTACH_END ");
                    attachEnd();
                    break;
                case MSG_ON_SWAP_END:
                    Log.d(TAG, "MSG_ON_SWAP_END ");
                    hideProgress();
                    onStatusChanged(Status.SELECT);
                    break;
                case MSG_ON_SAVE_END:
                    Log.d(TAG, "MSG_ON_SAVE_END ");
                    // arg1 holds the OR of the engine return codes from onSave; a non-zero value
                    // is shown only on non-user builds.
                    if (msg.arg1 != 0 && !AndroidUtils.isUSERType()) {
                        Toast.makeText(mContext, "Saving Failed! "
                                        + String.format("initialize() = 0x%08x",msg.arg1),
                                Toast.LENGTH_LONG).show();
                    }
                    onStatusChanged(Status.PREVIEW);
                    break;
                default:
                    break;
            }
        }
    };
}
