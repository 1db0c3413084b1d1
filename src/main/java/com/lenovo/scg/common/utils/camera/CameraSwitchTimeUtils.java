/*
 * Measures how long a camera switch, a picture capture and a video start take, in uptime
 * milliseconds. Each start method stores a timestamp in its own static field. The matching finish
 * method subtracts that timestamp from the current uptime and passes the result to one shared
 * static listener, and it does nothing when no listener is set.
 */
package com.lenovo.scg.common.utils.camera;

import android.os.SystemClock;

public class CameraSwitchTimeUtils {
	private static long startSwotchTime = 0;
	private static OnCameraSwitchListener mCameraSwitchListener = null;

	public static void setOnCameraSwitchListener(OnCameraSwitchListener mListener){
		mCameraSwitchListener = mListener; 
	}
	
	public static void startSwitchCamera(){
		startSwotchTime = SystemClock.uptimeMillis();
	}
	
	/**
	 * Without a prior startSwitchCamera the stored time is 0, so the reported duration equals
	 * total uptime.
	 */
	public static void onCameraSwitched(){
		if(null != mCameraSwitchListener){
			long mUsedTime = SystemClock.uptimeMillis() - startSwotchTime;
			mCameraSwitchListener.onCameraSwitched(mUsedTime);
		}
	}
	
	private static long startTakePicTime = 0;
	public static void startTakePic(){
		startTakePicTime = SystemClock.uptimeMillis();
	}
	
	public static void onCameraTakePic(){
		if(null != mCameraSwitchListener){
			long mUsedTime = SystemClock.uptimeMillis() - startTakePicTime;
			mCameraSwitchListener.onCameraTakePic(mUsedTime);
		}
	}	
	
	private static long startVideoTime = 0;
	public static void OnStartVideoClick(){
		startVideoTime = SystemClock.uptimeMillis();
	}
	
	public static void onStartVideoDone(){
		if(null != mCameraSwitchListener){
			long mUsedTime = SystemClock.uptimeMillis() - startVideoTime;
			mCameraSwitchListener.onStartVideo(mUsedTime);
		}		
	}
	
	public interface OnCameraSwitchListener{
		void onCameraSwitched(long usedTime);
		void onCameraTakePic(long usedTime);
		void onStartVideo(long usedTime);
	}
}
