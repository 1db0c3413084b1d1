/*
 * Watches camera preview frames and face detections to decide when a face of usable size is held
 * still, then cuts that face out of the NV21 frame into a rotated bitmap and reports to a
 * NotouchAssistCallback. The face listener stores the latest FaceInfo under mLock. The preview
 * callback stores each frame, reports face rects and tests face sizes. When a usable face appears,
 * it marks the StableDetector and schedules a delayed stability check on mHandler; when the face
 * is lost, it cancels that check. After a still check succeeds and the listener accepts
 * onReadyTakePicture, counting mode makes every frame post a show-image message that re-crops the
 * saved region, or cancels and reports broken once the device moves or the face is lost. Call open
 * before frames arrive, pause and resume around interruptions, and close to unregister and release
 * the detector.
 */
package com.lenovo.scg.camera.way;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;
import com.lenovo.scg.camera.face.FaceInfo;
import com.lenovo.scg.camera.face.FaceInfoListener;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.previewcallback.PreviewBufferedDataCallback;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.common.utils.StableDetector;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;

public class NotouchAssist  {
	
    private static final String TAG = "NotouchAssist";
    
    /**
     * Message codes handled by mHandler: the stable check is posted with a delay after a mark, the
     * show message is posted per frame while counting, and the last two push the broken flag to
     * the listener.
     */
    private static final int MSG_STABLE_CHECK = 1;
    private static final int MSG_SHOW_FACE_IMAGE = 2;
    private static final int MSG_SET_ISNOTOUCHBROCKEN_TRUE = 3;
    private static final int MSG_SET_ISNOTOUCHBROCKEN_FALSE = 4;
    
    /**
     * Milliseconds between marking the detector and asking isMove.
     */
    private static final int STABLE_CHECK_DELAY = 500;
    /**
     * A face counts as usable when its area is between 1/18 (about 5.6%) and 1/4 of the frame
     * area; in a 640x480 frame (307200) a 200x200 face gives 0.13 and passes, while a 100x100 face
     * gives 0.033 and fails.
     */
    private static final float FACE_SIZE_THRESHOLD_HIGH = 1.0f / 4;
    private static final float FACE_SIZE_THRESHOLD_LOW = 1.0f / 18;
    
    private NotouchAssistCallback mListener;
    
    private Context mContext = null;
    private PreviewCallbackManager mPreviewCallbackManager = null;
    private FaceManager mFaceManager = null;
    private StableDetector mStableDetector;
    private boolean mPreviewCBRegisted = false;
    
    /**
     * mbPaused makes the frame callback ignore frames, mbFaceOk holds the size test result of the
     * latest frame, and mbCounting turns on once the listener accepts onReadyTakePicture.
     */
    private boolean mbPaused;
    private boolean mbFaceOk;
    private boolean mbCounting;
    
    /**
     * Latest preview frame and its size, written by the frame callback under mLock and read by the
     * crop in generateFaceImage.
     */
    private byte[] mPData = null;
    private int mPWidth;
    private int mPHeight;
    
    /**
     * Latest face info from the face listener; null until the first detection and again after
     * pause or resume.
     */
    private FaceInfo mFaces = null;
    
    private Bitmap mFaceImage;
    /**
     * Orientation in degrees, used to rotate the face image by 270 minus this value.
     */
    private int mOrientation = 0;
    
    /**
     * Guards mFaces, mPData and the frame fields shared between the preview callback thread and
     * the handler.
     */
    private Object mLock = new Object();
    
    private PreviewBufferedDataCallback mPreviewCallback = new PreviewBufferedDataCallback() {
        @Override
        public void onPreviewBufferedFrame(byte[] dataIn, int previewSizeWidth, int previewSizeHeight) {
            synchronized (mLock) {
                // The previous result is kept so that only a change from usable to unusable, or
                // back, starts or stops the stability check.
                boolean org_mbFaceOk = mbFaceOk;
                // Cleared before any test, so a null frame, missing face info or the paused state
                // all leave it false.
                mbFaceOk = false;
                if (dataIn != null) {
                    try {
                        if (mFaces != null) {
                            Rect rc1;
                            if (!mbPaused) {
                                // Only the array reference is kept; the crop later reads from this
                                // same array.
                                mPData = dataIn;
                                mPWidth = previewSizeWidth;
                                mPHeight = previewSizeHeight;
                                
                                if (mListener != null) {
                                    mListener.onFaceRect(mFaces.mFaceNumber, mFaces.mFaceRectArray, mPWidth, mPHeight);
                                }
                                
                                // The product is computed in int and then widened to float, so
                                // ratio is a true fraction.
                                float areaPic = previewSizeHeight * previewSizeWidth;
                                
                                // A face is usable when its area lies within the size thresholds of the frame
                                float areaFace;
                                float ratio;
                                for (int i = 0; i < mFaces.mFaceNumber; i++) {
                                    rc1 = mFaces.mFaceRectArray[i];
                                    areaFace = rc1.width() * rc1.height();
                                    ratio = areaFace/ areaPic;
                                    // The first face within range ends the loop; one usable face
                                    // is enough.
                                    if ((ratio >= FACE_SIZE_THRESHOLD_LOW) && (ratio <= FACE_SIZE_THRESHOLD_HIGH)) {
                                        mbFaceOk = true;
                                        Log.d(TAG, String.format("Face%d OK ratio:%f!", i, ratio));
                                        break;
                                    }
                                }
                                // While counting, every frame posts a show request whatever
                                // mbFaceOk is, and the handler decides whether the face is still
                                // usable. When unchanged and not counting, nothing is posted, so a
                                // pending check keeps running.
                                if (mbCounting) {
                                    freshFaceImage();
                                } else {
                                    if (org_mbFaceOk && !mbFaceOk) {
                                        Log.i(TAG, "PreviewBufferedDataCallback:stopDetect");
                                        stopDetect();
                                    } else if (!org_mbFaceOk && mbFaceOk) {
                                        Log.i(TAG, "PreviewBufferedDataCallback:startDetect");
                                        startDetect();
                                        // A newly usable face clears the broken state so that show
                                        // requests are honoured again.
                                        mHandler.sendEmptyMessage(MSG_SET_ISNOTOUCHBROCKEN_FALSE);
                                    }
                                }
                            } else {
                                Log.d(TAG, "mbPaused = " + mbPaused + " faceNumber = " + mFaces.mFaceNumber + " & return!");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        @Override
        public PreviewTexDrawMode getTextureDrawMode() {
            return PreviewTexDrawMode.Normal_Self_Texture;
        }
        
        @Override
        public int getImageFormat() {
            // NV21 stores 12 bits per pixel, a full Y plane plus a quarter-size interleaved VU
            // plane, hence 1.5 bytes per pixel.
            return ImageFormat.NV21;
        }
        
        @Override
        public float getBytesPerPixel() {
            return 1.5f;
        }
    };
    
    private FaceInfoListener mFaceCallback = new FaceInfoListener() {
        
        @Override
        public void onFaceInfo(FaceInfo faceInfo) {
            // Only the reference is stored; the next preview frame picks it up.
            synchronized (mLock) {
                mFaces = faceInfo;
            }
        }

        @Override
        public boolean getNeedAgender() {
            return false;
        }

        @Override
        public boolean getNeedSmile() {
            return false;
        }

        @Override
        public boolean getNeedFaceTrack() {
            // Face tracking is requested, while the age/gender and smile data are not.
            return true;
        }
    };
    
    /**
     * Mirrors the last broken flag sent to the listener; show requests are ignored while it is
     * true.
     */
    private boolean mLocalIsNotBrekon = false;
    /**
     * Crop region chosen when not counting and reused while counting, so refreshed images keep the
     * same framing.
     */
    private Rect mSavedRect;
    
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_STABLE_CHECK:
                    Log.i(TAG, "handler:MSG_STABLE_CHECK:isMove:" + mStableDetector.isMove() + " mbFaceOk = " + mbFaceOk);
                    // Still and usable: build the image, then ask the listener. A refusal or a
                    // missing image schedules another check 500 ms later. Acceptance enters
                    // counting and re-marks the detector, so later movement is measured from this
                    // point.
                    if (!mStableDetector.isMove() && mbFaceOk) {
                        generateFaceImage();
                        if (mListener != null && mFaceImage != null) {
                            if (!mListener.onReadyTakePicture()) {
                                startDetect();
                            } else {
                                mbCounting = true;
                                mStableDetector.mark();
                            }
                        } else {
                            startDetect();
                        }
                    } else {
                        // After movement with a usable face the check is retried; without a usable
                        // face nothing is scheduled until the frame callback sees the face become
                        // usable again.
                        if (mbFaceOk) {
                            startDetect();
                        }
                    }
                    break;
                case MSG_SHOW_FACE_IMAGE:
                    Log.i(TAG, "handler:MSG_SHOW_FACE_IMAGE");
                    if (mListener != null && !mLocalIsNotBrekon) {
                        Log.i(TAG, "handler:MSG_SHOW_FACE_IMAGE:isMove:" + mStableDetector.isMove() + " mbFaceOk = " + mbFaceOk);
                        // Still and usable: regenerate the image from mSavedRect and ask the
                        // listener to show it. Otherwise cancel pending work, leave counting and
                        // report broken, which blocks further show requests until a false message
                        // arrives.
                        if (mStableDetector != null && (!mStableDetector.isMove()) && mbFaceOk) {
                            Log.i(TAG, "handler:MSG_SHOW_FACE_IMAGE:OK");
                            generateFaceImage();
                            if (mFaceImage != null) {
                                Log.i(TAG, "handler:MSG_SHOW_FACE_IMAGE:showFaceImage");
                                mListener.showFaceImage();
                            }
                        } else {
                            Log.i(TAG, "handler:MSG_SHOW_FACE_IMAGE:!OK");
                            mHandler.removeMessages(MSG_STABLE_CHECK);
                            mHandler.removeMessages(MSG_SHOW_FACE_IMAGE);
                            // Posted rather than handled inline, so the flag changes on a later
                            // pass of the message loop.
                            mHandler.sendEmptyMessage(MSG_SET_ISNOTOUCHBROCKEN_TRUE);
                            mbCounting = false;
                        }
                    }
                    break;
                case MSG_SET_ISNOTOUCHBROCKEN_TRUE:
                    Log.i(TAG, "handler:MSG_SET_ISNOTOUCHBROCKEN_TRUE");
                    mLocalIsNotBrekon = true;
                    if (mListener != null) {
                        mListener.setIsNotouchBroken(true);
                    }
                    break;
                case MSG_SET_ISNOTOUCHBROCKEN_FALSE:
                    Log.i(TAG, "handler:MSG_SET_ISNOTOUCHBROCKEN_FALSE");
                    mLocalIsNotBrekon = false;
                    if (mListener != null) {
                        mListener.setIsNotouchBroken(false);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    
    public void setListener(NotouchAssistCallback listener) {
        mListener = listener;
    }
    
    /**
     * Stores the collaborators only; nothing is registered until open.
     */
    public NotouchAssist(Context context, PreviewCallbackManager previewCallbackManager, FaceManager fm) {
        mContext = context;
        mPreviewCallbackManager = previewCallbackManager;
        mFaceManager = fm;
    }
    
    /**
     * Registration is skipped if already registered, so repeated open calls add no duplicate
     * listeners; the detector is re-initialised each time.
     */
    public void open() {
        Log.i(TAG, "open");
        registerPreviewCallback();
        openDetector();
    }
    
    /**
     * Pending messages are removed first so no queued check runs against the released detector.
     */
    public void close() {
        Log.i(TAG, "close");
        removeAllMsg();
        unregisterPreviewCallback();
        closeDetector();
        mbFaceOk = false;
        mFaceImage = null;
    }
    
    /**
     * Clears pending messages and all detection state; frames are ignored until resume, while the
     * listeners stay registered.
     */
    public void pause() {
        Log.i(TAG, "pause");
        removeAllMsg();
        stopDetect();
        mbPaused = true;
        mbFaceOk = false;
        mbCounting = false;
        mFaces = null;
    }
    
    /**
     * Only clears flags; detection restarts when a later frame finds a usable face.
     */
    public void resume() {
        Log.i(TAG, "resume");
        mbPaused = false;
        mbFaceOk = false;
        mbCounting = false;
        mFaces = null;
    }
    
    public Bitmap getFaceImage() {
        return mFaceImage;
    }
    
    /**
     * Reuses an existing detector object but calls init on every open.
     */
    private void openDetector() {
        Log.i(TAG, "openDetector");
        if (mStableDetector == null) {
            mStableDetector = new StableDetector();
        }
        mStableDetector.init(mContext);
    }
    
    private void closeDetector() {
        Log.i(TAG, "closeDetector");
        stopDetect();
        mStableDetector.uninit();
        mStableDetector = null;
    }
    
    /**
     * Removing the pending check first keeps at most one in flight; mark sets the reference point
     * that isMove compares against after 500 ms.
     */
    private void startDetect() {
        if (mStableDetector != null) {
            Log.d(TAG, "startDetect()");
            mHandler.removeMessages(MSG_STABLE_CHECK);
            mStableDetector.mark();
            mHandler.sendEmptyMessageDelayed(MSG_STABLE_CHECK, STABLE_CHECK_DELAY);
        }
    }
    
    private void stopDetect() {
        if (mStableDetector != null) {
            Log.d(TAG, "stopDetect()");
            mHandler.removeMessages(MSG_STABLE_CHECK);
        }
    }
    
    /**
     * Collapses queued show requests into one, so a burst of frames triggers a single refresh.
     */
    private void freshFaceImage() {
        if (mStableDetector != null && mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_FACE_IMAGE);
            mHandler.sendEmptyMessage(MSG_SHOW_FACE_IMAGE);
        }
    }
    
    private void registerPreviewCallback() {
        Log.d(TAG, "registerPreviewCallback()");
        if (mPreviewCallbackManager != null && !mPreviewCBRegisted) {
            Log.d(TAG, "registerPreviewCallback()---active");
            mPreviewCallbackManager.addPreviewCallbackListener(mPreviewCallback);
            mFaceManager.registerListener(mFaceCallback);
            mPreviewCBRegisted = true;
        }
    }
    

    private void unregisterPreviewCallback() {
        Log.d(TAG, "unregisterPreviewCallback()");
        // The flag is cleared before removal, so a second call does nothing.
        if (mPreviewCallbackManager != null && mPreviewCBRegisted) {
            mPreviewCBRegisted = false;
            Log.d(TAG, "unregisterPreviewCallback()---active");
            mPreviewCallbackManager.removePreviewCallbackListener(mPreviewCallback);
            mFaceManager.unregisterListener(mFaceCallback);
        }
    }
    
    // Copies the desRect region of a semi-planar YUV frame (Y plane, then interleaved VU plane) into des
    private void yuvCut(byte[] src, int srcWidth, int srcHeight, byte[] des, Rect desRect) {
        // Example: a 640x480 source and a rect at left 101, top 51, size 100x100. Y row i is read
        // from (i+51)*640+101. Chroma starts at 307200, and the offsets are raised to 102 and 52.
        // Chroma row i is read from 307200+(i+26)*640+102, and its 50 rows of 100 bytes land at
        // 10000+j*100.
        long st = System.currentTimeMillis();
        if (src != null && des != null) {
            int desWidth = desRect.width();
            int desHeight = desRect.height();
            Log.v(TAG, "yuvCut src size = " + srcWidth + " * " + srcHeight);
            Log.v(TAG, "yuvCut desRect:" + desRect);

            int index;
            int srcIndex;
            int desIndex;
            int i, j;
            int lineOffset = desRect.top;
            int headerOffset = desRect.left;

            // Destination row j comes from source row top+i, starting at column left, desWidth
            // bytes per row.
            for (i = 0, j = 0; i < desHeight; i++, j++) {
                srcIndex = (i + lineOffset) * srcWidth;
                desIndex = j * desWidth;
                try {  
                    for (index = 0; index < desWidth; index++) {
                        des[desIndex + index] = src[srcIndex + headerOffset + index];
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Rethrown so generateFaceImage can log it and drop the image.
                    throw e;
                }
            }
            Log.v(TAG, "yuvCut copy Y done");
            int uvOffset = srcWidth * srcHeight;
            int uvDesInd = desWidth * desHeight;
            // Chroma samples cover 2x2 pixels, so the offsets must be even
            if (lineOffset % 2 == 1) {
                lineOffset++;
                Log.v(TAG, "yuvCut adjust lineOffset");
            }
            if (headerOffset % 2 == 1) {
                headerOffset++;
                Log.v(TAG, "yuvCut adjust headerOffset");
            }
            
            // The VU plane has half as many rows as Y, and each row of desWidth bytes holds
            // desWidth/2 VU pairs.
            for (i = 0, j = 0; i < desHeight / 2; i++, j++) {
                desIndex = uvDesInd + j * desWidth;
                srcIndex = uvOffset + ((i + (lineOffset / 2)) * srcWidth);
                try {
                    for (index = 0; index < desWidth; index++) {
                        des[desIndex + index] = src[srcIndex + headerOffset + index];
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw e;
                }
            }
            int process = (int) (System.currentTimeMillis() - st);
            Log.v(TAG, "yuvCut done costs " + process + " ms");
        } else {
            Log.d(TAG, "yuvCut src == null");
        }
    }
    
    /**
     * Grows a face rect into a square of its longer side, trimmed to fit the right and bottom
     * frame edges and made even. Example: rect (100,50,180,150), 80x100, in 640x480 gives nLen
     * 100; the width grows by 20 and shifts left by 10, giving (90,50,190,150).
     */
    private Rect getMaxOutterSquare(Rect rect, int maxWidth, int maxHeight) {
        int nLen = Math.max(rect.width(), rect.height());
        Rect destRc = new Rect(rect);
        if ((rect.left + nLen) > maxWidth) {
            nLen = maxWidth - rect.left;
        }
        if ((rect.top + nLen) > maxHeight) {
            nLen = maxHeight - rect.top;
        }
        // An odd length is reduced by one, so 101 becomes 100.
        if (((nLen / 2) * 2) != nLen) {
            nLen--;
        }
        // Only a shorter edge grows; left or top moves back by half the growth, no further than 0.
        if (nLen > rect.width()) {
            int dl = (nLen - rect.width()) / 2;
            destRc.left = Math.max(0, rect.left - dl);
            destRc.right = destRc.left + nLen;
        }
        if (nLen > rect.height()) {
            int dt = (nLen - rect.height()) / 2;
            destRc.top = Math.max(0, rect.top - dt);
            destRc.bottom = destRc.top + nLen;
        }
        Log.d(TAG, "getMaxOutterSquare:" + destRc);
        return destRc;
    }
    
    /**
     * Builds mFaceImage from the latest frame: chooses a crop rect, cuts that YUV region, converts
     * it to ARGB, then rotates and mirrors it. Nothing changes when there is no face or the cut
     * fails.
     */
    private void generateFaceImage() {
        Log.v(TAG, "generateFaceImage");
        int maxIndex;
        byte[] dstData;
        Rect dstRect;
        FaceInfo faces;
        // Face info is snapshotted under the lock so the callback can replace mFaces while the
        // largest face is chosen.
        synchronized (mLock) {
            faces = mFaces;
        }
        if (faces != null && faces.mFaceNumber > 0) {
            // The largest face is chosen by area; on a tie the lower index wins.
            if (!mbCounting) {
                // Crop around the largest detected face
                maxIndex = 0;
                int maxSize = faces.mFaceRectArray[0].width() * faces.mFaceRectArray[0].height();
                for (int i = 1; i < faces.mFaceNumber; i++) {
                    int size = faces.mFaceRectArray[i].width() * faces.mFaceRectArray[i].height();
                    if (size > maxSize) {
                        maxSize = size;
                        maxIndex = i;
                    }
                }
                dstRect = getMaxOutterSquare(faces.mFaceRectArray[maxIndex], mPWidth, mPHeight);
                mSavedRect = dstRect;
            } else {
                dstRect = mSavedRect;
            }
            // While counting, dstRect is the same object as mSavedRect, so these increments
            // persist in it. Even sizes keep the chroma rows and columns whole.
            if (dstRect.width() % 2 != 0) {
                dstRect.right++;
            }
            if (dstRect.height() % 2 != 0) {
                dstRect.bottom++;
            }
            // Y bytes plus half as many VU bytes; a 100x100 crop needs 15000 bytes.
            dstData = new byte[dstRect.width() * dstRect.height() * 3 / 2];
            try {
                // Holding the lock blocks the frame callback from replacing mPData and its size
                // during the copy.
                synchronized (mLock) {
                    yuvCut(mPData, mPWidth, mPHeight, dstData, dstRect);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e(TAG, "yuvCut ArrayIndexOutOfBoundsException");
                e.printStackTrace();
                return;
            }
            
            // A converter is created and released on each call; the YVU semi-planar input matches
            // the NV21 layout cut above.
            LeColorConvert mConvert = new LeColorConvert();
            mConvert.Init();
            int[] rgb = mConvert.ImageColorConvert(dstData, LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp, dstRect.width(), dstRect.height(), LeCSColorFormat.ColorFormat.LE_CLR_FMT_ARGB8888);
            mConvert.Finish();
            mFaceImage = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
            mFaceImage.setPixels(rgb, 0, dstRect.width(), 0, 0, dstRect.width(), dstRect.height());
            // Rotation is 270 minus orientation, so orientation 0 gives 270 degrees and 90 gives
            // 180.
            mFaceImage = BitmapUtils.rotateBitmap(mFaceImage, 270 - mOrientation, true);
            mFaceImage = BitmapUtils.mirrorBitmap(mFaceImage, true, false, true);
        } else {
            Log.e(TAG, "mFaces == null || mFaces.mFaceNumber <= 0 & return");
        }
    }

    /**
     * Takes effect on the next generated image.
     */
    public void setOrientation(int orientation) {
        Log.i(TAG, "setOrientation:"+orientation);
        mOrientation = orientation;
    }
    
    /**
     * Clears all four message kinds so that no stale check or flag change runs after pause or
     * close.
     */
    private void removeAllMsg() {
        mHandler.removeMessages(MSG_STABLE_CHECK);
        mHandler.removeMessages(MSG_SHOW_FACE_IMAGE);
        mHandler.removeMessages(MSG_SET_ISNOTOUCHBROCKEN_TRUE);
        mHandler.removeMessages(MSG_SET_ISNOTOUCHBROCKEN_FALSE);
    }
    
    /**
     * onFaceRect is called for every processed frame along with the frame size. A true return from
     * onReadyTakePicture enters counting. After showFaceImage, the image is read through
     * getFaceImage.
     */
    public interface NotouchAssistCallback {
        public void onFaceRect(int faceNumber, Rect[] rect, int dataWidth, int dataHeight);

        public boolean onReadyTakePicture();

        public void setIsNotouchBroken(boolean isNotouchBrocken);

        public void showFaceImage();
    }
}
