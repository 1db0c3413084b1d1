/*
 * Reacts to light sensor readings at most once every 10000 ms of uptime, and only while system
 * brightness is not in manual mode. A reading below 1000 (lux for Android light sensors) calls
 * updateScreenBrightness() unless the window brightness is exactly 0.5, and a brighter reading
 * calls updateScreenBrightness(-1).
 */
package com.lenovo.scg.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;

import com.lenovo.scg.camera.setting.SettingExecuter;
import com.lenovo.scg.loger.SCGLog;

public class LightSensorEventListener implements SensorEventListener{
	private static int OFFSET_TIME = 10000;
	
	private SettingExecuter mExecuter;
	private long startTime = 0;
	private Activity mContext;
	public LightSensorEventListener(Activity context,SettingExecuter executer){
		this.mExecuter = executer;
		mContext = context;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		SCGLog.LogI(true, "LightSensorEventListener_onSensorChanged_LIGHT_SENSOR:  "
                + "感光强度："+event.values[0]);

		long currentTime = SystemClock.uptimeMillis();
		// startTime begins at 0, so the first event passes once uptime reaches 10000 ms; it is
		// updated only after an action, so the early returns leave the next event free to check
		// again.
		if((currentTime - startTime) >= OFFSET_TIME){
			int brightnessMode = readSystemBrightnessMode(mContext);
			if(brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL){
				return;
			}
			if(event.values[0] < 1000){
				WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
				float curBrightnessValue = lp.screenBrightness;
                if(curBrightnessValue == 0.5f){
                    return;
                }
				mExecuter.updateScreenBrightness();

			}else{
				mExecuter.updateScreenBrightness(-1);
			}
			startTime = currentTime;
		}

	}
	
	private int readSystemBrightnessMode(Context context){
		ContentResolver resolver = context.getContentResolver();
		// -1 stands for a missing setting; it is not the manual value, so the listener then acts
		// as in automatic mode.
		int brightnessMode = -1;
		try {
			brightnessMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return brightnessMode;
	}

}
