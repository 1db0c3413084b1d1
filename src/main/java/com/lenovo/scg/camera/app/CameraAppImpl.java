/*
 * Application entry point that publishes itself as a static context and initializes CameraUtil
 * with it. On non-USER builds it also initializes SCGUncaughtExceptionHandler. It relays
 * frame-available events to a single registered listener and skips the call when none is set.
 */
package com.lenovo.scg.camera.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.loger.SCGUncaughtExceptionHandler;

public class CameraAppImpl extends Application implements CameraApp{
    

    
    private static final String TAG = "SCG_CameraAppImpl";
    private FrameAvailedListener mFrameAvailedListener;
    public static final int DELAY_TIME_SNDMSG = 0;

    public String mCurrentImagePath;
    public static boolean isEditing = false;
    public static int mWidthGL = 0;
    public static int mHeightGL = 0;
    private static CameraAppImpl mAppImpl = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "dev02 onCreate");
        // Must run before the handler init below, which reads the context back through
        // getCameraAppContext.
        mAppImpl = this;
        CameraUtil.initialize(this);
        if (!AndroidUtils.isUSERType()) {
            SCGUncaughtExceptionHandler mUncaughtExceptionHandler = SCGUncaughtExceptionHandler
                    .getInstance();
            mUncaughtExceptionHandler.init(getCameraAppContext());
        }
        Log.i(TAG, "onCreate end");
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getCameraAppContext() {
        return mAppImpl;
    }

    public void onFrameAvailed() {
        if (mFrameAvailedListener != null) {
            mFrameAvailedListener.onFrameAvailedListener();
        }
    }
    public void setOnFrameAvailableListener(FrameAvailedListener l){
    	mFrameAvailedListener = l;
    }
}
