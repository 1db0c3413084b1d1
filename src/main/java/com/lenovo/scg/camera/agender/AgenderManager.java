/*
 * Wraps a native plugin that estimates age and gender for faces in camera frames, behind one
 * lazily created shared instance. Callers set a Context first, then call init or initInThread,
 * which reads the model asset, loads plugin id 2 and initializes it for the preview size.
 * processAgender copies face rectangles and orientations into one reused AgenderParams, then
 * either runs the plugin or fills -1 results. The static close flag, set by callers or by a failed
 * load or init, switches detection off for later frames, and unInit releases the plugin and clears
 * mIsInited.
 */
package com.lenovo.scg.camera.agender;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.arcsoft.imageframeworkv20.common.ATI_Log;
import com.arcsoft.imageframeworkv20.plugin.ATI_Notify;
import com.arcsoft.imageframeworkv20.plugin.ATI_Plugin;
import com.lenovo.scg.camera.facetracking.MFaceResult;
import com.lenovo.scg.camera.front.FrontView;
import com.lenovo.scg.camera.way.CaptureWayTools;

import java.io.IOException;
import java.io.InputStream;

public class AgenderManager {
    private static String TAG = "AgenderManager";
    /**
     * Native library name passed with miPluginId to CaptureWayTools.loadPlugin during init.
     */
    private static final String mLibName = "scg_agender_detection_jni";
    public static void setCloseAgenderDetect(boolean close){
        mCloseAgenderDetect = close;
    }
    public static boolean getCloseAgenderDetect(){
        return mCloseAgenderDetect;
    }
    /**
     * Shared by every caller of the static setter; while true, init returns at once and
     * processAgender returns -1 results without calling the plugin.
     */
    private static boolean mCloseAgenderDetect = false;
    // Load Libs
    static {
        System.loadLibrary("ati_framework_v2.0.1");
        ATI_Log.UtilsLogV(TAG, "load ati_framework_v2.0.1");
        // Registers the framework's notify callback once, when the class loads, before any plugin
        // is loaded or initialized.
        ATI_Plugin.setAppCbNotify(ATI_Notify.mNotifyCb);
    }

    private static AgenderManager mAgenderManager = null;
    /**
     * Plugin slot used by every load, init, process and release call here; the width and height
     * defaults are replaced by init's arguments.
     */
    private int miPluginId = 2;
    private int miPreviewWidth = 1920;
    private int miPreviewHeight = 1080;
    /**
     * A single params object is reused for every preview frame, so each call overwrites the
     * previous results and all callers get the same reference back.
     */
    private AgenderParams mAgenderParams = new AgenderParams();
    private boolean mIsInited = false;
    private boolean mHasUninitMsg = false;
    private boolean mHasInitMsg = false;
    private Context mContext = null;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static AgenderManager getInstanse() {
        if (mAgenderManager == null) {
            mAgenderManager = new AgenderManager();
        }

        return mAgenderManager;
    }

    /**
     * Reports ready only when init has finished and mHasUninitMsg is false.
     */
    public boolean isInited() {
        return mIsInited && !mHasUninitMsg;
    }

    private boolean isIniting = false;

    /**
     * Copies faceData.faceNumber faces into the shared params. The rect and orientation arrays get
     * five slots on first use, and existing Rect objects are refilled with set(), so no new Rect
     * is made per frame. A null faceData leaves the previous face data in place. With debug mode
     * on, detection closed or init not finished, the age and gender results are reset to -1 and no
     * native call is made; otherwise the frame goes to the private overload.
     */
    public AgenderParams processAgender(byte[] data, MFaceResult faceData) {
        Log.d(TAG, "processAgender_atHandlerThread() ");
        if(faceData !=null){
            mAgenderParams.mFaceNumber = faceData.faceNumber;
            for (int i = 0; i < faceData.faceNumber; ++i) {
                if(mAgenderParams.mFaceRect==null){
                    mAgenderParams.mFaceRect = new Rect[5];
                }
                if(mAgenderParams.mFaceRect[i]==null){
                    mAgenderParams.mFaceRect[i] = new Rect();
                }
                mAgenderParams.mFaceRect[i].set(faceData.faceRect[i]);
                if(mAgenderParams.mFaceOriention==null){
                    mAgenderParams.mFaceOriention = new int[5];
                }
                mAgenderParams.mFaceOriention[i] = faceData.faceOriention[i];
            }
        }
        if(FrontView.isDebug||mCloseAgenderDetect||!mIsInited) {
            Log.d(TAG, "AgenderParams processAgender is mCloseAgenderDetect = " + mCloseAgenderDetect);
            if (mAgenderParams.mGenderResultArray == null) {
                mAgenderParams.mGenderResultArray = new int[]{-1,-1,-1,-1,-1};
            }
            if (mAgenderParams.mAgeResultArray == null) {
                mAgenderParams.mAgeResultArray = new int[]{-1,-1,-1,-1,-1};
            }
            // Uses the gender array's length to bound both arrays, which are created together with
            // five slots above.
            for (int i = 0; i < mAgenderParams.mGenderResultArray.length; i++) {
                mAgenderParams.mGenderResultArray[i] = -1;
                mAgenderParams.mAgeResultArray[i] = -1;
            }
            return mAgenderParams;
        }
        else if(mHasUninitMsg){
            Log.d(TAG, "processAgender_atHandlerThread(): mHasUninitMsg");
            return mAgenderParams;
        }
        else if(!mIsInited){
            Log.d(TAG, "processAgender_atHandlerThread(): !mIsInited");
            return mAgenderParams;
        }
        return processAgender(data);
    }

    public boolean isIniting() {
        return isIniting;
    }

    /**
     * isIniting is set before the thread starts, so a caller that checks isIniting right after
     * this returns sees true; the thread clears it once init returns.
     */
    public void initInThread(final int previewWidth, final int previewHeight){
        isIniting = true;
        new Thread(){
            @Override
            public void run() {
                super.run();
                isIniting = true;
                init(previewWidth, previewHeight);
                isIniting = false;
            }
        }.start();
    }

    /**
     * Running total of processing time in milliseconds and a frame count, used to log an average
     * every 30 frames.
     */
    private long t = 0;
    private long tcount = 0;
    /**
     * Does nothing while detection is closed. A failed load closes detection and returns; a failed
     * plugin init closes detection, but mIsInited still ends up true, so later frames get the -1
     * results.
     */
    public void init(int previewWidth, int previewHeight) {
        if(mCloseAgenderDetect){
            return;
        }
        MInitParam param = new MInitParam();
        long t1 = System.currentTimeMillis();
        // Needs setContext to have been called first, because loadAsserFile throws
        // IllegalArgumentException when mContext is null; a read failure gives null model data.
        byte[] modelData = loadAsserFile("arcsoft_agegender_model.dat");
        param.mModelData = modelData;
        long t2 = System.currentTimeMillis();
        Log.d(TAG, "Load model cost " + (t2 - t1));

        miPreviewWidth = previewWidth;
        miPreviewHeight = previewHeight;

        String sPackageName = "com.lenovo.scg";
        // Registers the package name with the framework before the plugin is loaded.
        ATI_Plugin.setAppPackageName(sPackageName);
        ATI_Log.UtilsLogV(TAG, "AgenderManager--> init()" + sPackageName);

        Log.d(TAG, "AgenderManager--> init() plugin AgenderPlugin load start");

        int ret = CaptureWayTools.loadPlugin(miPluginId, mLibName);
        Log.d(TAG, "AgenderManager--> init() plugin AgenderPlugin load end");
        if (0 != ret) {
            ATI_Log.UtilsLogE(TAG, "AgenderManager--> init() plugin AgenderPlugin load failed " + ret);
            setCloseAgenderDetect(true);
            return;
        }

        // The plugin is enabled before it is initialized. The constant 2050 is passed here and in
        // both processRawData calls, so all three must stay the same.
        ATI_Plugin.enablePlugin(miPluginId, 1);
        ret = ATI_Plugin.initPlugin(
                miPluginId,
                miPreviewWidth,
                miPreviewHeight,
                2050,
                param);

        if (0 != ret) {
            ATI_Log.UtilsLogE(TAG, "AgenderManager--> init() plugin init failed " + ret);
            setCloseAgenderDetect(true);
        } else {
            ATI_Log.UtilsLogE(TAG, "AgenderManager--> init() plugin init succeed ");
        }
        // Drops the references to the model bytes once initPlugin has returned.
        param.mModelData = null;
        modelData = null;
        mIsInited  = true;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Reads the whole asset into a buffer sized from available(). On IOException it prints the
     * trace and returns whatever buffer exists, which is null if open failed. The finally block
     * closes the stream in every case.
     */
    private byte[] loadAsserFile(String filePath) {
        byte[] buffer = null;
        InputStream inputStream = null;
        if (mContext == null) {
            throw new IllegalArgumentException("loadAsserFile: mContext == null");
        }
        try {

            inputStream = mContext.getResources().getAssets().open(filePath);
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * Releases the plugin only after init has completed, so a repeated call does nothing; it
     * leaves the close flag as it is.
     */
    public void unInit() {
        Log.d(TAG, "uninit()---start: mIsInited = " + mIsInited);
        if (mIsInited) {
            ATI_Plugin.unInitPlugin(miPluginId);
            ATI_Plugin.unLoadPlugin(miPluginId);
            mIsInited = false;
        }
    }

    /**
     * Runs the plugin on one preview frame, asking for both age and gender on a non-static image,
     * and returns the shared params that the plugin fills. A nonzero return is only logged, so the
     * results then hold whatever the plugin left in them.
     */
    private AgenderParams processAgender(final byte[] data) {
        Log.v(TAG, "AgenderParams processAgender");
        mAgenderParams.isStaticImage = false;
        mAgenderParams.mbDetectAge = true;
        mAgenderParams.mbDetectGender = true;

        long t1 = System.currentTimeMillis();
        int ret = ATI_Plugin.processRawData(miPluginId, 0,
                data, miPreviewWidth, miPreviewHeight,
                2050,
                mAgenderParams);
        long t2 = System.currentTimeMillis();
        // Log the average processing time every 30 frames
        t += (t2-t1);
        tcount++;
        // Example: 30 frames totalling 600 ms log an average of 20, then both counters reset.
        if (tcount == 30) {
            Log.i("AStime", "AgeGender time = " + t/30);
            t = 0;
            tcount = 0;
        }
        if (0 != ret) {
            ATI_Log.UtilsLogE(TAG, "AgenderManager--> processRawData() failed " + ret);
        }
        Log.v(TAG, "AgenderParams processAgender end");
        return mAgenderParams;
    }

    /**
     * Processes a still image into the caller's own params instead of the shared one, using the
     * preview size stored by init; a nonzero return is only logged.
     */
    public void processStaticImageAgender(final byte[] data, AgenderParams inputAgendParams) {
        Log.v(TAG, "AgenderParams processStaticImageAgender");
        long time = System.currentTimeMillis();
        int ret = ATI_Plugin.processRawData(miPluginId, 0,
                data, miPreviewWidth, miPreviewHeight,
                2050,
                inputAgendParams);
        if (0 != ret) {
            ATI_Log.UtilsLogE(TAG, "AgenderManager--> processStaticImageAgender: processRawData() failed " + ret);
        }
        Log.d(TAG, "AgenderParams processAgender WITH time : "
                + (System.currentTimeMillis() - time));
    }

    /**
     * Compares with the size stored by the last init, which is 1920x1080 before any init; true
     * means the plugin was set up for a different size.
     */
    public boolean isPreviewSizeChanged(int width, int height) {
        if (miPreviewWidth != width || miPreviewHeight != height) {
            return true;
        } else {
            return false;
        }
    }
}
