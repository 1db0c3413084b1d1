/*
 * Exposes the live instance through the static Util.BACK_GROUD_ACTIVITY between onCreate and
 * onDestroy; onResume and onPause only log.
 */
package com.lenovo.scg.burstcapture;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class BackgroundActivity extends Activity {
    private static String TAG = "BurstCapture_BackgroundActivity";

    /*
     * Records this activity instance in Util.BACK_GROUD_ACTIVITY while it exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.BACK_GROUD_ACTIVITY = this;
        Log.d(TAG, "onCreate this;" + this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume this:" + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() this:" + this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestory() begin this:" + this);
        // Clearing the static field stops it from holding a destroyed activity.
        Util.BACK_GROUD_ACTIVITY = null;
    }
}
