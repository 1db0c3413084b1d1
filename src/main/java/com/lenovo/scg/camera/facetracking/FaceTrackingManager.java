/*
 * Wraps a native face-tracking plugin, driven through ATI_Plugin, behind one lazily created
 * instance. The static block loads the framework library and registers the notify callback once,
 * when the class loads. init then loads, enables and initializes the plugin for a preview size,
 * processFT runs each raw frame through it, and uninit tears it down. The one MFaceResult is
 * passed on every init and process call and returned on success, so every caller gets the same
 * object.
 */
package com.lenovo.scg.camera.facetracking;

import android.util.Log;

import com.arcsoft.imageframeworkv20.common.ATI_Log;
import com.arcsoft.imageframeworkv20.plugin.ATI_Notify;
import com.arcsoft.imageframeworkv20.plugin.ATI_Plugin;
import com.lenovo.scg.camera.way.CaptureWayTools;

public class FaceTrackingManager {
    private static String TAG = "FaceTrackingManager";
    private static FaceTrackingManager mFaceTrackingManager = null;
    private static final String mLibName = "scg_face_tracking";
    private int miPluginId = 1;
    private int miPreviewWidth = 1920;
    private int miPreviewHeight = 1080;
    private MFaceResult mFaceResult = new MFaceResult();
    private boolean mIsInited = false;

    private FaceTrackingManager() {
        Log.i("EnsureTid", "FaceTrackingManager Create tid = " + Thread.currentThread().getId());
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static FaceTrackingManager getInstance() {
        if (mFaceTrackingManager == null) {
            mFaceTrackingManager = new FaceTrackingManager();
        }

        return mFaceTrackingManager;
    }

    static {
        System.loadLibrary("ati_framework_v2.0.1");
        ATI_Log.UtilsLogV(TAG, "load ati_framework_v2.0.1");
        ATI_Plugin.setAppCbNotify(ATI_Notify.mNotifyCb);
    }

    public boolean isInited() {
        return mIsInited;
    }

    /**
     * The width and height stored here are reused by every later processFT call. mIsInited becomes
     * true whatever the load and init return codes are, so uninit will still unload the plugin.
     */
    public void init(int iWidth, int iHeight) {
        miPreviewWidth = iWidth;
        miPreviewHeight = iHeight;

        String sPackageName = "com.lenovo.scg";
        ATI_Plugin.setAppPackageName(sPackageName);
        ATI_Log.UtilsLogV(TAG, sPackageName);

        int nRet;
        Log.d(TAG, "plugin FtPlugin load start");
        nRet = CaptureWayTools.loadPlugin(miPluginId, mLibName);
        Log.d(TAG, "plugin FtPlugin load end");
        if (nRet != 0) {
            ATI_Log.UtilsLogE(TAG, "plugin FtPlugin load failed " + nRet);
        }

        ATI_Plugin.enablePlugin(miPluginId, 1);

        // The same 2050 value is also passed to processRawData in processFT.
        nRet = ATI_Plugin.initPlugin(miPluginId, miPreviewWidth,
                miPreviewHeight, 2050, mFaceResult);
        if (nRet != 0) {
            ATI_Log.UtilsLogE(TAG, "plugin init failed " + nRet);
        } else {
            ATI_Log.UtilsLogE(TAG, "plugin init succeed ");
        }
        mIsInited = true;
    }

    /**
     * Does nothing unless init has run, so repeated calls are harmless.
     */
    public void uninit() {
        Log.d(TAG, "uninit() : mIsInited = " + mIsInited);
        if (mIsInited) {
            ATI_Plugin.unInitPlugin(miPluginId);
            ATI_Plugin.unLoadPlugin(miPluginId);

            mIsInited = false;
        }
    }

    /**
     * These hold the running time total and frame count for the 30-frame average logged in
     * processFT.
     */
    private long t = 0;
    private long tcount = 0;
    /**
     * Returns null when the plugin reports a nonzero code. Otherwise it returns the shared
     * mFaceResult, which the next call overwrites.
     */
    public MFaceResult processFT(byte[] dataIn) {
        Log.i("EnsureTid", "processFT tid = " + Thread.currentThread().getId());
        int nRet;
        long t1 = System.currentTimeMillis();
        nRet = ATI_Plugin.processRawData(miPluginId, 0, dataIn, miPreviewWidth,
                miPreviewHeight, 2050, mFaceResult);
        long t2 = System.currentTimeMillis();
        // Log the average processing time once every 30 frames
        t += (t2 - t1);
        tcount++;
        // For example, if 30 frames take 450 ms in total, the log shows 15 and both counters
        // reset.
        if (tcount == 30) {
            Log.i("AStime", "processFT time = " + (t / 30));
            t = 0;
            tcount = 0;
        }
        if (nRet != 0) {
            ATI_Log.UtilsLogE(TAG, "processRawData() failed " + nRet);
            return null;
        } else {
            return mFaceResult;
        }
    }

    /**
     * Returns true if either dimension differs from the stored size. For example, a stored size of
     * 1920x1080 checked against 1280x720 gives true, and callers can re-init.
     */
    public boolean isPreviewSizeChanged(int iWidthIn, int iHeightIn) {
        if ((miPreviewWidth != iWidthIn) || (miPreviewHeight != iHeightIn)) {
            return true;
        }
        return false;
    }
}
