/*
 * Runs the night-preview engine's lifecycle on its own looper thread, driven by messages. INIT and
 * RESET carry preview width and height in arg1 and arg2. DEBUG carries intensity and denoise in
 * those same fields. The engine reference is read by the preview callback through
 * getNightPreviewEng; that getter and the methods that change the field are all synchronized on
 * this instance.
 */
package com.lenovo.scg.camera.nightpreview;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.gallery3d.common.Utils;

public class NightPreviewParmaThread extends HandlerThread implements
    Handler.Callback {
    private static String TAG = "NightPreviewParmaThread";
    public static final int NIGHTPREVIEW_INIT = 1;
    public static final int NIGHTPREVIEW_RESET = 2;
    public static final int NIGHTPREVIEW_RELEASE = 3;
    public static final int NIGHTPREVIEW_DEBUG = 4;
    public static final int NIGHTPREVIEW_QUIT = 5;   
    

    private NightPreviewJNI mNightPreviewEng = null;

    public NightPreviewParmaThread(String name) {
        super(TAG);
    }

    @Override
    public boolean handleMessage(Message message) {
	Log.w(TAG, "handleMessage " + message.what);

	switch (message.what) {
	case NIGHTPREVIEW_INIT:
	    initNightPreviewEng(message.arg1, message.arg2);
	    break;

	case NIGHTPREVIEW_RESET:
	    // Holding the monitor across both steps keeps getNightPreviewEng from seeing the null left
	    // between uninit and init; the nested synchronized methods re-enter the same lock.
	    synchronized (this) {
		deinitNightPreviewEng();
		initNightPreviewEng(message.arg1, message.arg2);
	    }
	    break;

	case NIGHTPREVIEW_RELEASE:
	    deinitNightPreviewEng();
	    break;

	case NIGHTPREVIEW_DEBUG:
	    debugNightPreviewParam(message.arg1, message.arg2);
	    break;
	case NIGHTPREVIEW_QUIT:
	    // Quitting the looper drops any messages still queued and does not uninitialize the
	    // engine, so a RELEASE must be handled first.
	    NightPreviewParmaThread.this.getLooper().quit();
	    Utils.TangjrLog("NightPreviewParmaThread quit");
	    break;
	}
	// Returning true marks every message as handled, including unknown what codes, so the Handler
	// does not process it further.
	return true;
    }

    public synchronized NightPreviewJNI getNightPreviewEng() {
	return mNightPreviewEng;
    }

    private synchronized void initNightPreviewEng(int previewWidth, int previewHeight) {
	mNightPreviewEng = new NightPreviewJNI();
	mNightPreviewEng.NightPreview_Init(previewWidth, previewHeight);
    }

    private synchronized void deinitNightPreviewEng() {
	if (mNightPreviewEng != null) {
	    mNightPreviewEng.NightPreview_Uninit();
	}
	// The field is cleared even when it was already null, so a repeated RELEASE does nothing.
	mNightPreviewEng = null;
    }

    private synchronized void debugNightPreviewParam(int intensity, int denoise) {
	// With no engine yet, a DEBUG message is ignored.
	if (mNightPreviewEng != null) {
	    Log.e(TAG, "kbg374, debug, intensity:" + intensity + ", noise:" + denoise);
	    mNightPreviewEng.NightPreview_SetParam(intensity, 0, denoise, true, true);
	}
    }
    
    private final Object mLock = new Object();
    private boolean isLocked = false;
}
