/*
 * Function UI for the video capture intent. Entering only sets up the capture-intent buttons for
 * video. Every other callback does nothing or just logs, and returns false where a result is
 * needed, so no event is consumed.
 */
package com.lenovo.scg.camera.function;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class VideoCaptureFunctionUI extends FunctionUI {
	private static final String TAG = "VideoCaptureFunctionUI";

	@Override
	public void quit() {
		
	}

	@Override
	public void enter() {
		Log.d(TAG, "enter");
		// true selects video; ImageCaptureFunctionUI passes false to the same call.
		mUI.initButtonForCaptureIntent(true);
	}
	
	public void restore() {
		Log.d(TAG, "restore");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		return false;
	}

	@Override
	public void setOrientation(int orientation) {
		
	}

	@Override
	public void clearScreen(int[] ignorelist) {
		Log.d(TAG, "clearScreen");
	}

	@Override
	public void showScreen(int[] ignorelist) {
		Log.d(TAG, "showScreen");
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {		
	}

}
