/*
 * Stand-in for the update service SDK's logger (com.lenovo.lps.sus.util.SusLog, not available).
 */
package com.lenovo.lps.sus.util;

import android.util.Log;

public class SusLog {
    private static final String TAG = "SUS";

    private SusLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
