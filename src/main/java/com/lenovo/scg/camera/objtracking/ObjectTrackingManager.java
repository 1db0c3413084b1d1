/*
 * Runs tap-to-track on video preview frames through the ATI plugin and reports the tracked
 * rectangle to an OTFaceDetectionCallback. onVideoSmartClick resets state, registers a preview
 * callback and stores the tap in preview coordinates. The next frame given to
 * processVideoSmartTracking is copied to a ProcessFDThread, which tests the tap against face
 * rectangles and, on a hit, seeds the plugin with one. Later frames go straight to processOT.
 * Results return through mAtiNotifyCb, which converts them to screen coordinates and requests a
 * refocus after enough movement.
 */
package com.lenovo.scg.camera.objtracking;

import android.graphics.Rect;
import android.util.Log;

import com.arcsoft.imageframeworkv20.common.ATI_Log;
import com.arcsoft.imageframeworkv20.plugin.ATI_Notify;
import com.arcsoft.imageframeworkv20.plugin.ATI_NotifyCallback;
import com.arcsoft.imageframeworkv20.plugin.ATI_Plugin;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.focus.OTFaceDetectionCallback;
import com.lenovo.scg.camera.mode.controller.VideoModeController;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.common.utils.ArcsoftFaceDetectJNI;
import com.lenovo.scg.common.utils.FaceInfo;

public class ObjectTrackingManager {

    private static String TAG = "ObjectTrackingManager";
    private final static int OT_PLUGIN_ID = 5;
    private final static String OT_PLUGIN_NAME = "scg_object_tracking_jni";
    /**
     * Screen height and width are swapped into WIDTH and HEIGHT. They are read once when the class
     * initializes, so later changes to the CameraUtil screen sizes are not seen.
     */
    private static final int WIDTH = CameraUtil.mScreenHeight;
    private static final int HEIGHT = CameraUtil.mScreenWidth;
    /**
     * These are the refocus thresholds used by needReFocus: a change in area in square pixels,
     * then edge shifts in screen pixels horizontally and vertically.
     */
    private static final int THRESHOLD_RECT_DIMESION = 10;
    private static final int THRESHOLD_RECT_HORIZONTAL = 300;
    private static final int THRESHOLD_RECT_VERTICAL =150;

    private int mnCbID = -1;
    private boolean mIsInited = false;
    /**
     * This zero-length array serves only as the lock for releasing the face-detect JNI objects.
     */
    private byte[] mSync = new byte[0];
    private ObjectTrackingDataCallback mPreviewDataCallback;
    private VideoModeController mController;
    private boolean mOTCallbackAdded;
    private Rect[] mDetectedFaceRects;
    private Rect mClickedFaceRect;
    private static ObjectTrackingManager mObjectTrackingManager = null;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mOnTouch = false;
    private boolean mIsFaceClicked = false;
    private int mClickX = -1;
    private int mClickY = -1;
    private Rect mLastRect;
    private OTFaceDetectionCallback mFaceDetectionListener;
    Thread mFDProcessThread;

    static {
        // Runs once when the class loads, so the native framework is present before any ATI_Plugin
        // call from here. Native notifications are routed to ATI_Notify.mNotifyCb.
        System.loadLibrary("ati_framework_v2.0.1");
        ATI_Log.UtilsLogV(TAG, "load ati_framework_v2.0.1");
        ATI_Plugin.setAppCbNotify(ATI_Notify.mNotifyCb);
    }


    private ArcsoftFaceDetectJNI mDetectJNI;
    private FaceInfo mFaceInfo;
    private byte[] mDataForFD;

    /**
     * Receives tracking results from the plugin, where obj is cast to a Rect in preview
     * coordinates.
     */
    private ATI_NotifyCallback mAtiNotifyCb = new ATI_NotifyCallback() {

        @Override
        public int onCallback(int nMsgType, int nMsgTime, Object obj, int nUserData) {

            Log.v(TAG, "OT entering onCallback " + (obj == null ? " null" : obj.toString()));
            Log.v(TAG, "OT entering onCallback continue");

            // Results that arrive before a face hit is confirmed are dropped.
            if (!mIsFaceClicked) {
                Log.w(TAG, "Should not call OT if not face clicked!");
                return 0;
            }

            Rect rect = (Rect) obj;
            // A null rect, or one with every coordinate at most 2, means the object was lost.
            // Clearing mLastRect makes the next valid rect a fresh baseline rather than a refocus
            // trigger.
            if (rect == null || (rect.left <= 2 && rect.right <= 2 && rect.top <= 2 &&
                    rect.bottom <= 2)) {
                Log.d(TAG, "Not valid object. Rect == null " + (rect == null));
                if (mFaceDetectionListener != null) {
                    mFaceDetectionListener.onFaceDispear(true);
                }
                mLastRect = null;
                return 0;
            }

            if (mFaceDetectionListener != null) {
                // The plugin's Rect is converted in place, so the listener and needReFocus both
                // see screen coordinates.
                rectConvertToScreen(rect);
                mFaceDetectionListener.onFaceDetected(rect);
                if (needReFocus(rect)) {
                    Log.d(TAG, "Trigger video face tracking re-focus...");
                    // Refocus aims at the centre of the rect. For example, (480,150,780,450) gives
                    // (630,300).
                    int x = (rect.left + rect.right) / 2;
                    int y = (rect.top + rect.bottom) / 2;
                    mFaceDetectionListener.onFaceMoveReFocus(x, y);
                    // The baseline moves only on refocus, so small drifts add up until a threshold
                    // is crossed. A new Rect is stored so a concurrent reset cannot leave it null here.
                    mLastRect = new Rect(rect);
                    Log.v(TAG, "onCallback onceAutoFocus done");
                }
                Log.v(TAG, "Update face rect done");
            }
            return 0;
        }
    };

    /**
     * Returns true for the first non-null face rect that contains the click, edges included, and
     * keeps that same Rect object in mClickedFaceRect. An unset click (-1) or a missing or empty
     * face list gives false.
     */
    private boolean isClickOnFace() {
        if (mDetectedFaceRects != null && mDetectedFaceRects.length > 0 && mClickX >= 0 &&
                mClickY >= 0) {
            for (Rect rect : mDetectedFaceRects) {
                if (rect != null) {
                    Log.d(TAG, "Face found with rect = " + rect.toString());
                    if (rect.left <= mClickX && mClickX <= rect.right && rect.top <= mClickY &&
                            mClickY <= rect.bottom) {
                        Log.d(TAG, "Clicking is on one face!");
                        mClickedFaceRect =  rect;
                        return true;
                    }
                }
            }
        } else {
            Log.d(TAG, "isClickOnFace not accord to conditions");
        }
        return false;
    }

    /**
     * Scales to screen size, then rotates by 90 degrees. For example, with preview 1280x720, WIDTH
     * 1920 and HEIGHT 1080, the rect (100,200,300,400) scales to (150,300,450,600) and becomes
     * (480,150,780,450).
     */
    private void rectConvertToScreen(Rect rect) {
        Log.v(TAG, "face rect after adjusted by OT is: " + rect.toString());

        int tempLeft = rect.left * WIDTH / mPreviewWidth;
        int tempTop = rect.top * HEIGHT / mPreviewHeight;
        int tempRight = rect.right * WIDTH / mPreviewWidth;
        int tempBottom = rect.bottom * HEIGHT / mPreviewHeight;


        rect.left = HEIGHT - tempBottom;
        rect.top = tempLeft;
        rect.right = HEIGHT - tempTop;
        rect.bottom = tempRight;

        Log.v(TAG, "OT face tracking on SCG coordinate system is " + rect.toString());
    }

    public void registerFaceDetectionCallBack(OTFaceDetectionCallback callback) {
        Log.d(TAG, "registerFaceDetectionCallBack callback == null " + (callback == null));
        mFaceDetectionListener = callback;
    }

    /**
     * The first call only records the baseline and returns false. After that, any one test
     * triggers a refocus: an area change above 10 (100x100 to 101x100 differs by 100), either
     * horizontal edge moving more than 300, or either vertical edge moving more than 150.
     */
    private boolean needReFocus(Rect rect) {
        if (mLastRect == null) {
            mLastRect = new Rect();
            mLastRect.set(rect);
            return false;
        } else {
            Log.d(TAG, "needReFocus mLastRect = " + mLastRect.toString() + " current rect = " +
                    rect.toString());
        }

        int currentDimension = (rect.right - rect.left) * (rect.bottom - rect.top);
        int lastDimension = (mLastRect.right - mLastRect.left) * (mLastRect.bottom - mLastRect.top);
        if (Math.abs(currentDimension - lastDimension) > THRESHOLD_RECT_DIMESION) {
            Log.d(TAG, "Dimension changes last: " + lastDimension + " current: " + currentDimension);
            return true;
        }

        int leftMove = Math.abs(rect.right - mLastRect.right);
        int rightMove = Math.abs(rect.left - mLastRect.left);
        if (Math.max(leftMove, rightMove) > THRESHOLD_RECT_HORIZONTAL) {
            Log.d(TAG, "Horizontal changes last: "
                    + mLastRect.right + " current: " + rect.right);
            return true;
        }

        int topMove = Math.abs(rect.top - mLastRect.top);
        int bottomMove = Math.abs(rect.bottom - mLastRect.bottom);
        if (Math.max(topMove, bottomMove) > THRESHOLD_RECT_VERTICAL) {
            Log.d(TAG, "Vertical changes last: "
                    + mLastRect.top + " current: " + rect.top);
            return true;
        }
        return false;
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static ObjectTrackingManager getInstance() {
        if (mObjectTrackingManager == null) {
            mObjectTrackingManager = new ObjectTrackingManager();
        }
        return mObjectTrackingManager;
    }

    public boolean isInited() {
        return mIsInited;
    }

    public void initPlugin(int previewWidth, int previewHeight, VideoModeController currController) {

        Log.d(TAG, "OTPreviewCallback Running initPlugin in " + Thread.currentThread().getName());
    }

    /**
     * Acts only once initialized. Notification is unregistered before the plugin is uninitialized
     * and unloaded, and the detector is then freed under mSync. The listener gets
     * onFaceDispear(false), while losing the object sends true.
     */
    public void release() {
        if (mIsInited) {
            if (mFaceDetectionListener != null) {
                mFaceDetectionListener.onFaceDispear(false);
            }

            ATI_Notify.unRegisterNotify(mnCbID);
            ATI_Plugin.unInitPlugin(OT_PLUGIN_ID);
            ATI_Plugin.unLoadPlugin(OT_PLUGIN_ID);

            synchronized (mSync) {

                Log.d(TAG, "Face detect JNI exit");
                if (mDetectJNI != null) {
                    mDetectJNI.uninitFaceDetect();
                    mDetectJNI = null;
                    Log.d(TAG, "release mDetectJNI");
                }
                if (mFaceInfo != null) {
                    mFaceInfo = null;
                    Log.d(TAG, "release mFaceInfo");
                }
            }
            mIsInited = false;
        } else {
            Log.w(TAG, "Release ObjectTrackingManager while not inited");
        }
    }

    /**
     * The checks run in order: with no listener nothing happens, a frame that arrives while a
     * detection thread is alive is dropped, and a pending tap consumes the frame for detection.
     * Only after all three does tracking run.
     */
    public void processVideoSmartTracking(byte[] dataIn) {
        Log.d(TAG, "processVideoSmartTracking");
        if (mFaceDetectionListener == null) {
            return;
        }

        if (mFDProcessThread != null && mFDProcessThread.isAlive()) {
            Log.d(TAG, "Face detection is in processing! Ignore current frame");
            return;
        }

        if (mOnTouch) {
            Log.d(TAG, "Need to start thread for FD");
            long start = System.currentTimeMillis();
            // The copy keeps the detection thread's frame fixed even if the caller reuses dataIn
            // afterwards.
            mDataForFD = dataIn.clone();
            mFDProcessThread = null;
            mFDProcessThread = new ProcessFDThread();
            mFDProcessThread.start();
            // Clearing the flag means each tap starts one detection pass, and the return keeps
            // this frame away from processOT.
            mOnTouch = false;
            Log.d(TAG, "Copy data and start thread costs " + (System.currentTimeMillis() - start) +
                    " ms");
            return;
        }

        if (mIsFaceClicked) {
            processOT(dataIn);
        }
    }

    private void processOT(byte[] dataIn) {
        long start = System.currentTimeMillis();
        int result = -1;
        Log.v(TAG, "OT ATI_Plugin.processRawData " + mPreviewWidth + " * " + mPreviewHeight);
        // A nonzero result is only logged, and the next frame is processed anyway.
        result = ATI_Plugin.processRawData(OT_PLUGIN_ID, 0, dataIn, mPreviewWidth, mPreviewHeight,
                2050, null);
        if (result != 0) {
            ATI_Log.UtilsLogE(TAG, "processRawData() failed " + result);
        }
        long end = System.currentTimeMillis();
        Log.d(TAG, "Process OT raw data done costs " + (end - start) + " ms");
    }

    private void processFaceDetection(byte[] dataIn) {
        Log.d(TAG, "faceResult processFaceDetection");
    }

    public void onVideoSmartClick(int x, int y) {

        ATI_Log.UtilsLogI(TAG, "ACTION_UP");
        Log.d(TAG, "onVideoSmartClick clicks on " + x + " , " + y);

        // The reset runs first, so mOnTouch is set and the old baseline and face data are gone
        // before a new callback is added.
        resetFaceTrackingParas();
        addOTPreviewCallback();


        // Maps the screen tap into rotated preview coordinates. For example, with preview 1280x720
        // and WIDTH 1920, HEIGHT 1080, a tap at (960,540) gives real (640,360) and a click point
        // of (360,80).
        int realX = mPreviewWidth * x / WIDTH;
        int realY = mPreviewHeight * y / HEIGHT;
        // for arcsoft. reverse X, Y while clicking on screen
        int clickX = realY;
        int clickY = mPreviewHeight - realX;
        Log.d(TAG, "onVideoSmartClick click point for face matching is " + clickX + " , " + clickY);
        mClickX = clickX;
        mClickY = clickY;
    }

    /**
     * Removes any earlier callback first, so only one ObjectTrackingDataCallback from this manager
     * is registered at a time. It needs mController and that controller's preview callback
     * manager.
     */
    private void addOTPreviewCallback() {
        if (mController == null) {
            Log.w(TAG, "mController == null ");
        } else {
            if (mOTCallbackAdded) {
                removeOTPreviewCallback();
            }
            PreviewCallbackManager previewCallbackMgr = mController.getPreviewCallbackManager();
            mPreviewDataCallback = new ObjectTrackingDataCallback();
            if (previewCallbackMgr != null) {
                previewCallbackMgr.addPreviewCallbackListener(mPreviewDataCallback);
                mOTCallbackAdded = true;
                Log.d(TAG, "addPreviewCallbackListener done");
            } else {
                Log.w(TAG, "previewCallbackMgr != null " + (previewCallbackMgr == null ? false : true));
            }
        }
    }

    private void removeOTPreviewCallback() {
        if (mPreviewDataCallback != null && mController != null &&
                mController.getPreviewCallbackManager() != null) {
            mController.getPreviewCallbackManager().removePreviewCallbackListener(mPreviewDataCallback);
            Log.d(TAG, "removeOTPreviewCallback done");
        } else {
            Log.d(TAG, "didn't removeOTPreviewCallback mPreviewDataCallback != null " + (mPreviewDataCallback != null));
        }
        // The flags are cleared even when nothing could be removed.
        mOTCallbackAdded = false;
        mPreviewDataCallback = null;
    }

    private class ProcessFDThread extends Thread {

        @Override
        public void run() {
            // mClickedFaceRect is read into a local after isClickOnFace, so the check and the use
            // share one value.
            processFaceDetection(mDataForFD);
            mIsFaceClicked = isClickOnFace();
            Rect clickedRect = mClickedFaceRect;
            if (mIsFaceClicked && clickedRect != null) {
                Log.d(TAG, "Is face clicked");
                // The plugin receives the starting rectangle before the copied frame is processed.
                setObjectTrackingPara(clickedRect);
                processOT(mDataForFD);
                Log.d(TAG, "ProcessFDThread done");
            } else {
                Log.d(TAG, "Not face clicked");
                // On a miss, the preview callback is removed and the listener receives null.
                removeOTPreviewCallback();
                if (mFaceDetectionListener != null) {
                    mFaceDetectionListener.onFaceDetected(null);
                }
            }
            // The frame copy is dropped once this pass ends.
            mDataForFD = null;
        }

    }

    private void setObjectTrackingPara(Rect rect) {

        Log.d(TAG, "setObjectTrackingPara ");

        rect.left = rect.left;
        rect.top = rect.top;
        rect.right = rect.right;
        rect.bottom = rect.bottom;
        int nRet = -1;
        ATI_Log.UtilsLogI(TAG, "setParams");

        Log.d(TAG, "face rect sending for OT adjust is: " + rect.toString());
        // The return code is only logged.
        nRet = ATI_Plugin.setParams(OT_PLUGIN_ID, 0,
                rect);

        ATI_Log.UtilsLogI(TAG, "setParams end " + nRet);
        Log.d(TAG, "OT set faceRect done " + nRet);
    }

    private void resetFaceTrackingParas() {
        // Setting mOnTouch makes the next frame start detection, and clearing mLastRect restarts
        // the refocus baseline.
        mOnTouch = true;
        mIsFaceClicked = false;
        mDetectedFaceRects = null;
        mClickedFaceRect = null;
        mLastRect = null;
        Log.d(TAG, "resetFaceTrackingParas done");
    }
}
