/*
 * Runs camera preview frames through a native gesture and expression plugin, and fires a shutter
 * when a V-sign, wave, smile or blink is reported. NV21 frames come in through the preview
 * callback and face data through the face listener. Each frame is checked on the callback thread
 * and queued to a Handler, which then runs init, uninit, restart and the detection itself. The
 * flags mEngInited, mPreviewCBRegisted and allowProcessing gate every step. The plugin is only
 * initialized after the preview callback is registered and a non-zero preview size has been
 * recorded from a frame.
 */
package com.lenovo.scg.camera.way;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.arcsoft.imageframeworkv20.common.ATI_Log;
import com.arcsoft.imageframeworkv20.plugin.ATI_Plugin;
import com.lenovo.scg.camera.face.FaceInfo;
import com.lenovo.scg.camera.face.FaceInfoListener;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.focus.FocusDebugTool;
import com.lenovo.scg.camera.previewcallback.PreviewBufferedDataCallback;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.way.CaptureWayFactory.WAY;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;

import java.util.HashMap;

public class GesturesDetectAssist {

    private static final String TAG = "GesturesDetectAssist";

    static {
        try {
            Log.d(TAG, "System.loadLibrary(ati_framework_v2.0.1);");
            System.loadLibrary("ati_framework_v2.0.1");
        } catch (Exception e) {
            Log.d(TAG, "System.loadLibrary(ati_framework_v2.0.1); ERROR :" + e);
        }
    }

    private final String libName = "scg_expression_gesture_jni";

    /**
     * Milliseconds added after the shutter delay before processing resumes; see takePictureByWay.
     */
    private final int CAPTURE_SPACE_TIME = 1000;

    private int mPluginId = 12;

    /**
     * One shared parameter object that the native plugin reads and writes on each processRawData
     * call; its output flags and rects persist between frames until cleared here.
     */
    private static DetectParams mGesturesDetectPara = null;

    private PreviewCallbackManager mPreviewCallbackManager = null;

    private FaceManager mFaceManager = null;

    private int mPreviewWidth = 0;

    private int mPreviewHeight = 0;

    /**
     * Set to true only by initEng and by MSG_SAVE_DONE, and cleared whenever a capture starts or
     * the engine is torn down or resized; frames are dropped while it is false.
     */
    private boolean allowProcessing = false;

    private HashMap<WAY, CaptureWay> mOpenedWay = null;

    private boolean mEngInited = false;

    private boolean mPreviewCBRegisted = false;

    private Context mContext = null;

    /**
     * Latest face result from mFaceCallback, read when MSG_PROCESS runs; stays null until the
     * first face callback, so frames before that are skipped in process.
     */
    private FaceInfo mFaceInfo = null;

    private Handler mHandler = null;

    public synchronized DetectParams getDetectPara() {
        return mGesturesDetectPara;
    }

    public synchronized void setContext(Context cxt) {
        mContext = cxt;
    }

    public static GesturesDetectAssist getInstance() {
        return mAssist;
    }

    /**
     * The static block below must come after this null initializer in source order, or the
     * instance it creates would be overwritten with null.
     */
    private static GesturesDetectAssist mAssist = null;

    static {
        mGesturesDetectPara = new DetectParams();
        mAssist = new GesturesDetectAssist();
    }

    private GesturesDetectAssist() {
        // A Handler built without a Looper is bound to the Looper of the constructing thread,
        // which here is whichever thread first loads the class; every engine call below runs
        // serially on that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SAVE_DONE:
                        allowProcessing = true;
                        VsignWayPositionDisplayer.getInstance().clear();
                        break;
                    case MSG_INIT:
                        GesturesDetectAssist.this.initEng();
                        break;
                    case MSG_UNINIT:
                        GesturesDetectAssist.this.uninitEng();
                        break;
                    case MSG_RESTART:
                        GesturesDetectAssist.this.restartEng();
                        break;
                    case MSG_PROCESS:
                        byte[] dataIn = (byte[])msg.obj;
                        GesturesDetectAssist.this.process(dataIn, mFaceInfo);
                        break;
                }
                // MSG_SAVE_DONE is sent with a delay from takePictureByWay and reopens detection
                // once the capture and save window has passed.
                super.handleMessage(msg);
            }

        };
    }

    private static final int MSG_SAVE_DONE = 1;

    private static final int MSG_INIT = 2;

    private static final int MSG_UNINIT = 3;

    private static final int MSG_PROCESS = 4;

    private static final int MSG_RESTART = 5;

    /**
     * uninitEng unregisters the preview callback, and initEng refuses to start without one, so the
     * registration state is saved first and restored before re-initializing.
     */
    private synchronized void restartEng() {
        boolean wasRegistered = mPreviewCBRegisted;
        uninitEng();
        if (wasRegistered) {
            registPreviewCallback();
        }
        initEng();
    }

    public void initEng_atHandlerThread() {
        mHandler.sendEmptyMessage(MSG_INIT);
    }

    /**
     * Clears pending frames before queuing the uninit, so no queued MSG_PROCESS reaches the plugin
     * after it is unloaded.
     */
    public void uninitEng_atHandlerThread() {
        FocusDebugTool.logStack("mUNINIT");
        allowProcessing = false;
        mHandler.removeMessages(MSG_PROCESS);
        mHandler.sendEmptyMessage(MSG_UNINIT);
    }

    /**
     * Runs on the preview callback thread and only decides whether to queue work. The first frame
     * always counts as a size change because the stored size starts at 0x0, so it stores the size,
     * queues an init and is itself dropped.
     */
    private synchronized void process_atHandlerThread(byte[] dataIn, int previewSizeWidth,
            int previewSizeHeight) {
        Log.d(TAG, "process_atHandlerThread(): previewSizeWidth = " + previewSizeWidth
                + ", previewSizeHeight = " + previewSizeHeight);
        if (!mPreviewCBRegisted) {
            Log.d(TAG, "process_atHandlerThread(): !mPreviewCBRegisted && return");
            return;
        }
        // While an init or uninit is still queued, the frame is discarded so the engine is not
        // asked to process during a state change.
        if (mHandler.hasMessages(MSG_INIT) || mHandler.hasMessages(MSG_UNINIT)) {
            Log.d(TAG, "isIniting && return");
        } else {
            // On a size change the new size is stored first, then a restart (or an init when not
            // yet inited) is queued, and this frame is dropped.
            if (isPreviewSizeChanged(previewSizeWidth, previewSizeHeight)) {
                Log.d(TAG, "process_atHandlerThread(): isPreviewSizeChanged && return");
                setPreviewSize(previewSizeWidth, previewSizeHeight);
                if (mEngInited) {
                    allowProcessing = false;
                    mHandler.removeMessages(MSG_PROCESS);
                    mHandler.sendEmptyMessage(MSG_RESTART);
                } else {
                    initEng_atHandlerThread();
                }
            } else {
                // An init may be queued here and the same frame still forwarded, because
                // allowProcessing may remain true from an earlier session; process rechecks
                // mEngInited before using the plugin.
                if (!mEngInited) {
                    initEng_atHandlerThread();
                }
                if (!allowProcessing) {
                    Log.d(TAG, "process_atHandlerThread(): !allowProcessing && return");
                    return;
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_PROCESS;
                    msg.obj = dataIn;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }



    /**
     * Each guard returns without side effects, so repeated MSG_INIT messages are harmless. Return
     * codes from loading and initializing the plugin are only logged, and the engine is marked
     * ready either way.
     */
    public synchronized void initEng() {
        int ret;
        Log.d(TAG, "ATI_Plugin.loadPlugin(miPluginId, scg_expression_gesture_jni );");
        if (mEngInited) {
            Log.d(TAG, "initEng() mEngInited && return");
            return;
        }
        if (!mPreviewCBRegisted) {
            Log.d(TAG, "initEng() !mPreviewCBRegisted && return");
            return;
        }
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            Log.d(TAG, "initEng() mPreviewSize == 0 && return");
            return;
        }

        String sPackageName = "com.lenovo.scg";
        ATI_Plugin.setAppPackageName(sPackageName);
        ATI_Log.UtilsLogV(TAG, sPackageName);

        ret = CaptureWayTools.loadPlugin(mPluginId, libName);
        if (ret != 0) {
            Log.d(TAG, "plugin vsignplugin load failed " + ret);
        }

        // Enables the plugin that was just loaded for mPluginId, before initPlugin is given the
        // stored preview size.
        ATI_Plugin.enablePlugin(mPluginId, 1);

        Log.d(TAG, "initEng : mPreviewWidth = " + mPreviewWidth + " , mPreviewHeight = "
                + mPreviewHeight);
        ret = ATI_Plugin.initPlugin(mPluginId, mPreviewWidth, mPreviewHeight, 0, null);
        if (ret != 0) {
            Log.d(TAG, "plugin init failed " + ret);
        } else {
            Log.d(TAG, "plugin init succeed ");
        }

        allowProcessing = true;
        mEngInited = true;
        Utils.TangjrLog("initEng end");
    }

    /**
     * Tears down in the reverse order of setup: stop frame delivery, clear the gates, then
     * uninitialize and unload the plugin.
     */
    public synchronized void uninitEng() {
        Log.d(TAG, "uninitEng");
        if (!mEngInited) {
            Log.d(TAG, "uninitEng() !mEngInited && return");
            return;
        }
        if (mPreviewCBRegisted) {
            unregistPreviewCallback();
        }
        {
            allowProcessing = false;
            mEngInited = false;
            ATI_Plugin.unInitPlugin(mPluginId);
            ATI_Plugin.unLoadPlugin(mPluginId);
            Utils.TangjrLog("uninitEng end");
        }
    }

    /**
     * Runs on the Handler thread. It fills the shared DetectParams with the current face data,
     * calls the native plugin, then acts on at most one detection flag per frame, in the order
     * V-sign, wave, smile, blink.
     */
    private synchronized void process(byte[] dataIn, FaceInfo faceData) {
        if (faceData == null) {
            Log.d(TAG, "faceData == null && return");
            return;
        }
        if (!mPreviewCBRegisted) {
            Log.d(TAG, "process(): !mPreviewCBRegisted && return");
            return;
        }
        if (!mEngInited) {
            Log.d(TAG, "!mEngInited && return");
            return;
        }
        boolean isAllowWayCapture = CaptureWayManager.getInstance().isAllowWayCapture();
        // Only the first face's roll is passed as orientation, while the full rect array reference
        // is handed over with the face count.
        if (allowProcessing && faceData.mFaceNumber > 0) {
            mGesturesDetectPara.mFaceNum = faceData.mFaceNumber;
            mGesturesDetectPara.mFaceOritention = faceData.mFaceRollArray[0];
            mGesturesDetectPara.mFaceRect = faceData.mFaceRectArray;
            Log.d(TAG, "mGesturesDetectPara.mFaceOritention = "
                    + mGesturesDetectPara.mFaceOritention);
            // Output buffers are created once and then reused across frames; the smile level array
            // holds 5 ints.
            if (mGesturesDetectPara.mSmileLevelArray == null) {
                mGesturesDetectPara.mSmileLevelArray = new int[5];
            }
            if (mGesturesDetectPara.mVSignPosition == null) {
                mGesturesDetectPara.mVSignPosition = new Rect();
            }
            if (mGesturesDetectPara.mWavePosition == null) {
                mGesturesDetectPara.mWavePosition = new Rect();
            }
            int ret = ATI_Plugin.processRawData(mPluginId, 0, dataIn, mPreviewWidth,
                    mPreviewHeight, 2050, mGesturesDetectPara);
            if (ret < 0) {
                Log.d(TAG, "ret < 0 && return");
                return;
            }
            // Each flag is cleared before the capture so that the same detection does not trigger
            // again on the next frame.
            if (isAllowWayCapture && mGesturesDetectPara.mbVSignDetected) {
                Log.d(TAG, "检测到V字手");
                // Restart the engine to reset its detection state
                restartEng();
                mGesturesDetectPara.mbVSignDetected = false;
                takePictureByWay(WAY.VSIGN);
            } else if (isAllowWayCapture && mGesturesDetectPara.mbWaveShotDetected) {
                Log.d(TAG, "检测到挥手");
                mGesturesDetectPara.mbWaveShotDetected = false;
                takePictureByWay(WAY.WAVE);
            } else if (isAllowWayCapture && mGesturesDetectPara.mbSmileDetected) {
                Log.d(TAG, "检测到笑脸");
                mGesturesDetectPara.mbSmileDetected = false;
                takePictureByWay(WAY.SMILE_AS);
            } else if (isAllowWayCapture && mGesturesDetectPara.mbBlinkDetected) {
                Log.d(TAG, "检测到眨眼");
                mGesturesDetectPara.mbBlinkDetected = false;
                takePictureByWay(WAY.BLINK);
            }

            // The overlay positions are updated whether or not capture is allowed, so the
            // on-screen marker follows the gesture even when no shot is taken.
            if (mGesturesDetectPara.mbProcessVSign) {
                VsignWayPositionDisplayer.getInstance().setPreviewSize(mPreviewWidth,
                        mPreviewHeight);
                VsignWayPositionDisplayer.getInstance().vSignAt(mContext,
                        mGesturesDetectPara.mVSignPosition, mGesturesDetectPara.mFaceOritention);
            }

            if (mGesturesDetectPara.mbProcessWaveShot) {
                VsignWayPositionDisplayer.getInstance().setPreviewSize(mPreviewWidth,
                        mPreviewHeight);
                VsignWayPositionDisplayer.getInstance().waveAt(mContext,
                        mGesturesDetectPara.mWavePosition);
            }
        }
    }

    public void setPreviewCallbackManager(PreviewCallbackManager mgr) {
        mPreviewCallbackManager = mgr;
    }

    public void setFaceManager(FaceManager manager) {
        mFaceManager = manager;
    }

    /**
     * Adds the frame listener and the face listener together; mPreviewCBRegisted prevents a second
     * registration of either.
     */
    public void registPreviewCallback() {
        Log.d(TAG, "registPreviewCallback()");
        if (mPreviewCallbackManager != null && !mPreviewCBRegisted) {
            Log.d(TAG, "registPreviewCallback()---active");
            mPreviewCallbackManager.addPreviewCallbackListener(mPreviewCallback);
            mPreviewCBRegisted = true;
            mFaceManager.registerListener(mFaceCallback);
        }
    }

    public void unregistPreviewCallback() {
        Log.d(TAG, "unregistPreviewCallback()");
        // The flag is cleared before the listeners are removed, so a frame already in flight is
        // rejected by process_atHandlerThread.
        if (mPreviewCallbackManager != null && mPreviewCBRegisted) {
            mPreviewCBRegisted = false;
            Log.d(TAG, "unregistPreviewCallback()---active");
            mPreviewCallbackManager.removePreviewCallbackListener(mPreviewCallback);
            mFaceManager.unregisterListener(mFaceCallback);

        }
    }

    private PreviewBufferedDataCallback mPreviewCallback = new PreviewBufferedDataCallback() {
        @Override
        public PreviewTexDrawMode getTextureDrawMode() {
            return PreviewTexDrawMode.Normal_Self_Texture;
        }

        @Override
        public float getBytesPerPixel() {
            // NV21 stores 12 bits per pixel, for example 640x480 gives 640*480*1.5 = 460800 bytes
            // per frame.
            return 1.5f;
        }

        @Override
        public void onPreviewBufferedFrame(byte[] dataIn, int previewSizeWidth,
                int previewSizeHeight) {
            // Called for each buffered preview frame; the byte array is passed to the Handler as
            // is, with no copy.
            process_atHandlerThread(dataIn, previewSizeWidth, previewSizeHeight);

        }

        @Override
        public int getImageFormat() {
            return ImageFormat.NV21;
        }

    };

    private FaceInfoListener mFaceCallback = new FaceInfoListener() {

        @Override
        public void onFaceInfo(FaceInfo fceInfo) {
            mFaceInfo = fceInfo;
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
            // Only face tracking is requested, because the smile and gender outputs are not used
            // here.
            return true;
        }

    };

    /**
     * Compares against the size stored from an earlier frame; with the initial 0x0 any real frame
     * returns true.
     */
    public boolean isPreviewSizeChanged(int w, int h) {
        return (w != mPreviewWidth) || (h != mPreviewHeight);
    }

    public void setPreviewSize(int w, int h) {
        Log.d(TAG, "setPreviewSize AS : " + w + " X " + h);
        if (w != mPreviewWidth || h != mPreviewHeight) {
            mPreviewWidth = w;
            mPreviewHeight = h;
        }
    }

    public void setOpenedWayList(HashMap<WAY, CaptureWay> openedWayList) {
        mOpenedWay = openedWayList;
    }

    /**
     * Checks that the requested way is opened and mapped to a non-null CaptureWay, locks user
     * input, stops detection, then schedules the resume and presses the shutter.
     */
    private void takePictureByWay(WAY way) {
        if (mOpenedWay == null) {
            Log.e(TAG, "tackePictureByWay: ERROR mOpenedWay == null");
            return;
        }
        if (!mOpenedWay.containsKey(way)) {
            Log.e(TAG, "tackePictureByWay: ERROR mOpenedWay not containsKey " + way);
            return;
        }
        CaptureWay obj = mOpenedWay.get(way);
        if (obj == null) {
            Log.e(TAG, "tackePictureByWay: obj == null && return");
            return;
        }
        if (CaptureWayManager.getInstance().isCapture3sDelayOn() || way == WAY.BLINK
                || way == WAY.VSIGN || way == WAY.WAVE) {
            // These capture ways need a longer input lock
            SCGInputFilter.setMaxLockTimeOut(8000);
        }
        // If the input lock is not granted, detection stays enabled and no shot is taken.
        boolean ret = SCGInputFilter.lockInput(TAG);
        if (!ret) {
            Log.d(TAG, "takePictureByWay: lockInput failed && return");
            return;
        }
        allowProcessing = false;
         boolean isTakePicture = CaptureWayManager.getInstance().isAllowWayCapture();
         if (!isTakePicture) {
         Log.d(TAG, "takePictureByWay: !isAllowWayCapture && return");
         return;
         }

        // With a shutter timer of 3 this gives 3000 ms: setAllowWayCapture is called with (false,
        // 100) and (true, 2900), and MSG_SAVE_DONE is posted after 3000 + 1000 = 4000 ms. With a
        // timer of 0, the allow-capture calls are skipped and processing resumes after 1000 ms.
        int shutterDelay = obj.getShtterTimer() * 1000;
        if (shutterDelay != 0) {
            CaptureWayManager.getInstance().setAllowWayCapture(false, 100);
            CaptureWayManager.getInstance().setAllowWayCapture(true, shutterDelay - 100);
        }
        int timeProcessDelay = shutterDelay + CAPTURE_SPACE_TIME;
        Log.d(TAG, "takePictureByWay: " + way + ", save done time @ " + timeProcessDelay);
        mHandler.sendEmptyMessageDelayed(MSG_SAVE_DONE, timeProcessDelay);
        obj.clickShutterButton();
    }
}
