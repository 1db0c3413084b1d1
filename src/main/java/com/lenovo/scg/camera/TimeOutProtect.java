/*
 * Runs one restartable timeout. resetTimer stores the listener and schedules a java.util.Timer,
 * whose background task posts message 1 to a Handler. The handler then cancels the timer and calls
 * onTimeOutFinish on the handler's thread. Each reset or cancel discards the previous timer and
 * any queued message, so only the latest schedule can fire.
 */
package com.lenovo.scg.camera;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimeOutProtect {
	private static final String TAG = "TimeOutProtect";
	private static TimeOutProtect mInstance = null ;
	private Timer mTimer = null;
	private OnTimeOutListener mListener;
	/**
	 * Binds to the Looper of the thread that first calls getInstance, so that thread needs one.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1:
					cancelTimer();
					mListener.onTimeOutFinish();				
					break;
				default:
					break;
			}
		}
	};

	
    public static TimeOutProtect getInstance() {
        if (mInstance == null) {
        	mInstance = new TimeOutProtect();
        }
        return mInstance;
    }

	public void resetTimer(final OnTimeOutListener listener,final long delay){
		
		Log.e(TAG, "dev01, resetTimer, delay:" + delay);
		
		mListener = listener ;
		
		if (mTimer != null) {
			mTimer.cancel();
		}
		mHandler.removeMessages(1);
		mTimer = new Timer();
		mTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				Log.e(TAG, "dev01, run listener");
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		}, delay);//millisecond		
	}
	public void cancelTimer(){		
		Log.e(TAG, "dev01, cancelTimer");
		if (mTimer != null) {
			mTimer.cancel();
		}
		mHandler.removeMessages(1);

	}
	public interface OnTimeOutListener{
		public void onTimeOutFinish();
	};
		
	

}
