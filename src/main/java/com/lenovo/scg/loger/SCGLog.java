package com.lenovo.scg.loger;

import android.util.Log;

/**
 * The app's switchable log: each call says whether its message is to be written.
 * DEBUGING turns on the debug-only assertions of SCGAssert.
 */
public class SCGLog {
    private static final String TAG = "SCG";

    public static final boolean DEBUGING = false;

    public static void LogI(boolean enable, String msg) {
        if (enable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void PrintStackTraces(boolean enable, String msg) {
        if (enable) {
            Log.i(TAG, String.valueOf(msg), new Throwable());
        }
    }
}
