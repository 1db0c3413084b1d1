/*
 * Reads a cached screen-brightness mode from private preferences, applies a window brightness when
 * the activity starts and when it pauses, holds transient music audio focus while resumed, and
 * forwards battery broadcasts to the overridable lowBattery and normalBattery hooks. The battery
 * receiver is registered in onCreate and unregistered in onDestroy, so the two must stay paired.
 * updateStorageHint turns a storage-space value or error code into a rotated toast for subclasses
 * to call.
 */
package com.android.camera.gif;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.Storage;
import com.android.camera.Util;
import com.android.camera.ui.RotateTextToast;
import com.lenovo.scg.R;

public class GifBaseActivity extends Activity{
    private CameraConfig mCameraConfig;
    private BatteryStateReceiver mBatteryStateReceiver;
    private String screenBrightnessMode;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is read only once, here, so a preference change made later is not seen until
        // the activity is recreated.
        sharedPreferences = this
                .getSharedPreferences(
                        "com.lenovo.scg_preferences_0",
                        Context.MODE_PRIVATE);
        screenBrightnessMode = sharedPreferences.getString(
                "pref_camera_screen_brightness_key",
                getString(R.string.pref_camera_screen_brightness_default));
        mCameraConfig = CameraConfig.getInstance((Context) this);
        mBatteryStateReceiver = new BatteryStateReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
        // right after registration and one of the battery hooks runs soon after creation.
        registerReceiver(mBatteryStateReceiver, filter);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {

        // Runs on every start, so the window brightness is reapplied each time the activity comes
        // back to the foreground.
        updateScreenBrightness();

        super.onStart();
    }

    @Override
    protected void onResume() {
        // Focus is requested with a null listener, so no focus-change callbacks arrive; onPause
        // abandons it, which keeps the request and release balanced.
        isRequestAudioFocus(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        isRequestAudioFocus(false);
        // On pause the window is set to the configured camera brightness, but only when
        // CameraConfig reports support for it.
        setCameraBrightness();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing the field after unregistering prevents a second unregister of the same
        // receiver.
        if (mBatteryStateReceiver != null) {
            unregisterReceiver(mBatteryStateReceiver);
            mBatteryStateReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * The Boolean is unboxed in the if test, so passing null throws instead of choosing a branch.
     */
    protected void isRequestAudioFocus(Boolean request) {
        if (request) {
            ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE))
                    .requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {

            ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE))
                    .abandonAudioFocus(null);
        }
    }

    private void setCameraBrightness() {
        if (CameraConfig.getInstance(this).isCameraScreenBrightnessSupported()) {
            WindowManager.LayoutParams lp = getWindow()
                    .getAttributes();
            // The configured value is treated as a 0–255 level and turned into the 0–1 fraction
            // the window uses; for example 204 / 255 = 0.8.
            lp.screenBrightness = (float) CameraConfig.getInstance(this)
                    .getCameraScreenBrightness() / 255;
            getWindow().setAttributes(lp);
        }
    }

    private void updateScreenBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the exact string "optimal" selects the camera brightness; any other stored mode
        // follows the system brightness.
        if (screenBrightnessMode.equals("optimal")) {
            lp.screenBrightness = (float)mCameraConfig.getCameraScreenBrightness()/255.0f;
        } else {
            // The system brightness is also scaled from 0–255 to a fraction; for example 128
            // becomes about 0.502, and a failed read gives 0.
            lp.screenBrightness = Float.valueOf(getScreenBrightness()) *(1f/255f);
        }
        getWindow().setAttributes(lp);
    }

    private int getScreenBrightness() {
        // If the setting cannot be read, the exception is logged and this 0 is returned.
        int currentBrightnessValue = 0;
        ContentResolver contentResolver = getContentResolver();
        try {
            currentBrightnessValue = android.provider.Settings.System.getInt(
                    contentResolver,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentBrightnessValue;
    }

    /**
     * No-op hooks that subclasses override; they run on every battery broadcast, not only when the
     * state changes.
     */
    protected void lowBattery() {
    }

    protected void normalBattery() {
    }

    private class BatteryStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Missing extras come back as -1, which leaves level at 0 and so counts as low
                // battery.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = 0;
                if (rawlevel >= 0 && scale > 0) {
                    // Integer percentage, truncated; for example rawlevel 45 and scale 50 give 90.
                    level = (rawlevel * 100) / scale;
                }
                // A level equal to the threshold counts as low.
                if (level <= Util.getFlashUseAbleLevel(GifBaseActivity.this)) {
                    lowBattery();
                } else {
                    normalBattery();
                }
            }
        }
    }
    /**
     * The values -1, -2 and -3 are error codes; any other value is a byte count, and below
     * 51,500,000 bytes it warns of low space. Larger values show no toast.
     */
    public void updateStorageHint(long storageSpace) {
        String message = null;
        if (storageSpace == -1L) {
              if(Storage.getCurrentDirectory().equals(Storage.EXT_DIRECTORY)){
                  message = this.getString(R.string.usb_no_storage);
              }else {
                  message = this.getString(R.string.usb_no_storage);
              }
        } else if (storageSpace == -2L) {
            message = this.getString(R.string.preparing_sd);
        } else if (storageSpace == -3L) {
            message = this.getString(R.string.access_sd_fail);
        } else if (storageSpace < 51500000L) {
            message = this.getString(R.string.no_enough_space);
        }
        if (message != null) {
            // The toast is shown rotated by 270 degrees.
            RotateTextToast toast = new RotateTextToast(this,message,270);
            toast.show();
        }
    }


}
