package com.lenovo.nightpreview;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * A background HandlerThread that owns the native night-preview engine. An INIT message builds the
 * engine for the width and height in arg1 and arg2, RESET tears it down and rebuilds it, and
 * RELEASE tears it down. Other threads get the engine through getNightPreviewEng, which blocks
 * while none exists. handleMessage runs for messages delivered to a Handler that uses this object
 * as its callback.
 */
public class NightPreviewParmaThread extends HandlerThread implements
		Handler.Callback {
	private String TAG = "NightPreviewParmaThread";
	public static final int NIGHTPREVIEW_INIT = 0x1;
	public static final int NIGHTPREVIEW_RESET = 0x2;
	public static final int NIGHTPREVIEW_RELEASE = 0x3;

	private NightPreviewJNI mNightPreviewEng = null;

	private boolean isLocked = false;

	public NightPreviewParmaThread(String name) {
		super(name);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.w(TAG, "handleMessage " + msg.what);
		switch (msg.what) {
		case NIGHTPREVIEW_INIT:
			initNightPreviewEng(msg.arg1, msg.arg2);
			// isLocked is true only while a getter is waiting, and the notify comes after the
			// engine field has been set, so a woken waiter finds it non-null.
			synchronized (this) {
				if (isLocked) {
					notifyAll();
				}
			}
			break;
		case NIGHTPREVIEW_RESET:
			deinitNightPreviewEng();
			initNightPreviewEng(msg.arg1, msg.arg2);
			synchronized (this) {
				if (isLocked) {
					notifyAll();
				}
			}
			break;
		case NIGHTPREVIEW_RELEASE:
			deinitNightPreviewEng();
			break;
		}
		return true;
	}

	public synchronized NightPreviewJNI getNightPreviewEng() {
		// This loops rather than waiting once, so an early wakeup, or an interrupt that is
		// swallowed, simply waits again. If the engine already exists it returns at once.
		while (mNightPreviewEng == null) {
			try {
				isLocked = true;
				wait();
				isLocked = false;
			} catch (InterruptedException e) {

			}
		}

		return mNightPreviewEng;
	}

	private synchronized void initNightPreviewEng(int iWidth, int iHeight) {
		mNightPreviewEng = new NightPreviewJNI();
		mNightPreviewEng.NightPreview_Init(iWidth, iHeight);
		// Fixed parameters are applied right after Init on every build: intensity 50, contrast 0,
		// denoise 8, auto contrast on, denoise on. A RESET therefore also restores them.
		mNightPreviewEng.NightPreview_SetParam(50, 0, 8, true, true);
		
	}
	
	private synchronized void deinitNightPreviewEng() {
		if (mNightPreviewEng != null) {
			mNightPreviewEng.NightPreview_Uninit();
		}
		// The field is nulled even when it already was, so getNightPreviewEng blocks until the
		// next INIT or RESET.
		mNightPreviewEng = null;
		
	}

}
