/*
 * Base for capture ways: subclasses start detection in open() and stop it in close(), and a
 * trigger calls clickShutterButton(). That call either runs a countdown, one step per second
 * through mHandler, or asks the CaptureListener in the CaptureWayPara to capture. Countdown state
 * lives in mShtterTimer and mCurrentTimer; onPause() and a destroyed TimerUI cancel pending steps
 * and rearm the countdown. setWayPara() must receive a CaptureWayPara before a capture, or only an
 * error is logged.
 */
package com.lenovo.scg.camera.way;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.mode.CaptureListener;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;

abstract class CaptureWay {

	private final String TAG = "CaptureWay";

	private static final int TIME_1_S = 1000;
	private static final int MSG_UPDATE_TIMER = 1;

	private int mShtterTimer = 0;               // preset timer
	private int mCurrentTimer = 0;              // remaining countdown seconds
	private boolean is3sDelayMust = false;
	/**
	 * Static, so it is shared by all ways; it is set true just before each capture a way triggers.
	 */
	public static boolean isShutterFromWay = false;
	// way para set through setWayPara()
	protected Object mWayPara;
	/**
	 * Each MSG_UPDATE_TIMER re-enters clickShutterButton(), advancing the countdown by one step.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_TIMER:
				clickShutterButton();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ignored while the three-second delay is forced, so that preset cannot be overridden.
	 */
	protected void setShtterTimer(int t) {
		if (!is3sDelayMust) {
			mShtterTimer = t;
			mCurrentTimer = mShtterTimer;
		}
	}
	public int getShtterTimer(){
		return mShtterTimer;
	}

	/**
	 * Resets both counters to 3 whatever the flag, so even false leaves a three-second countdown
	 * until setShtterTimer() changes it.
	 */
	public void set3sDelayMust(boolean is){
	    is3sDelayMust = is;
	    mShtterTimer = 3;
	    mCurrentTimer = 3;
	}

	public abstract void open();
	public abstract void close();
	protected void onPause(){
        // cancel pending countdown
        if (mHandler.hasMessages(MSG_UPDATE_TIMER)) {
            mHandler.removeMessages(MSG_UPDATE_TIMER);
        }
        mCurrentTimer = mShtterTimer;
	}
	public abstract void onResume();
	public abstract boolean onShutterButtonClick();

	protected void clickShutterButton() {
		// With a timer of 3, successive calls show 3, 2 and 1 one second apart. The fourth call
		// finds 0, rearms to 3 and falls through to capture.
		if (mShtterTimer != 0) {
			if (mCurrentTimer > 0) {
				// A destroyed TimerUI aborts the countdown and rearms it without capturing.
				if (TimerUI.getInstance().isDestroyed()) {
					mHandler.removeMessages(MSG_UPDATE_TIMER);
					mCurrentTimer = mShtterTimer;
					return;
				}
				showTimerRemind(mCurrentTimer);
				mCurrentTimer--;
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, TIME_1_S);
				return;
			} else {
				mCurrentTimer = mShtterTimer;
			}
		}
		if (mWayPara!= null && mWayPara  instanceof CaptureWayPara) {
       		isShutterFromWay = true;
               Log.d(TAG,"### set isShutterFromWay = true");
			CaptureListener captureListener = ((CaptureWayPara)mWayPara).getCaptureListener();
			Log.v(getWayName(), "capture");
			captureListener.capture(getWayName());
		} else {
			Log.e(getWayName(),"capture: mWayPara == NULL ||  mWayPara not instanceof WayPara  then return");
		}
	}

	protected void showTimerRemind(int t) {
		if (mWayPara != null && mWayPara instanceof CaptureWayPara) {
			if (TimerUI.getInstance().isDestroyed()) {
				mCurrentTimer = mShtterTimer;
				mHandler.removeMessages(MSG_UPDATE_TIMER);
				return;
			}
			Context c = ((CaptureWayPara)mWayPara).getContext();
			TimerUI.getInstance().showTimerRemind(c, t);
		} else {
			Log.e(getWayName(),"showTimerRemind: mWayPara == NULL ||  mWayPara not instanceof WayPara  then return");
		}
	}


	/** name derived from the class name after ".way." */
	public String getWayName() {
		// split takes a regular expression, so each dot matches any character; the last piece is
		// returned, e.g. BlinkWay from a name ending in .way.BlinkWay.
		String[] claszSplit = this.getClass().getName().split(".way.");
		if (claszSplit != null && claszSplit.length > 0) {
			return claszSplit[claszSplit.length - 1];
		}
		return "CaptureWay";
	}

	public void setWayPara(Object para) {
		mWayPara = para;
	}

	/** default does nothing, subclasses may override */
	public void setPreviewCallbackManager(PreviewCallbackManager pcm,FaceManager fm){
	    //no need
	}

	/** default does nothing, subclasses may override */
	public void setOrientation(int orientation){
	    //no need
	}

	/** default does nothing, subclasses may override */
	public void setAllowWayCapture(boolean isAllowWayCapture){}

}
