/*
 * Raises the hosting activity's window brightness to a floor of one half, and does the change on
 * the handler's thread. A caller posts a message through excuteUpdateScreenBrightness, and the
 * handler then writes the raised value back into the window attributes. getScreenBrightness reads
 * the 0 to 255 system brightness setting separately.
 */
package com.lenovo.scg.minicamera.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

public class LightnessExecuter {
	
	private static final String TAG = "LightnessExecuter";
	private Context mContext;
	private float mScreenBrightness;
	private static final int LIGHTNESS_MODE = 0;
	private static final int LIGHTNESS_DEFAULT = 255;
	
	/**
	 * Message handled by mHandler to update the window brightness.
	 */
	private static final int MSG_UPDATE_SCREEN_BRIGHTNESS = 1 << 12;
	/**
	 * Built with no looper argument, so it binds to the looper of the thread that constructs this
	 * object, and the update runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case MSG_UPDATE_SCREEN_BRIGHTNESS:
					updateScreenBrightness();
					break;
			}
		}
	};

	public LightnessExecuter(Context context) {
		mContext = context;
	}
	
	public void excuteUpdateScreenBrightness(){
		mHandler.sendEmptyMessage(MSG_UPDATE_SCREEN_BRIGHTNESS);
	}
	/**
	 * mContext must be an Activity or the cast throws. Any value below 0.5 is raised to 0.5: -1,
	 * meaning no override, becomes 0.5, while 0.8 stays 0.8.
	 */
	private void updateScreenBrightness() {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        // in case screenbright ness is too dark
        if (lp.screenBrightness < 0.5f) {
            lp.screenBrightness = 0.5f;
        }
        mScreenBrightness = lp.screenBrightness;
        Log.d(TAG, "setCameraBrightness set  screenBrightness = "+lp.screenBrightness);
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
    
    /**
     * Returns 0 when the setting can't be read, because the exception is only printed.
     */
    private int getScreenBrightness() {
    	ContentResolver contentResolver = mContext.getContentResolver();
        int currentBrightnessValue = 0;
        try {
        	currentBrightnessValue = android.provider.Settings.System
                    .getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        	Log.d(TAG, "getScreenBrightness currentBrightnessValue = "+currentBrightnessValue);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return currentBrightnessValue;
    }

	
}
