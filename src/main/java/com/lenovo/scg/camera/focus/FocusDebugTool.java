package com.lenovo.scg.camera.focus;

import android.util.Log;

/**
 * Logs where a focus call came from (the current stack) while tracing focus problems.
 */
public class FocusDebugTool {
    private static final String TAG = "FocusDebugTool";

    public static void logStack(String msg) {
        Log.d(TAG, msg, new Throwable("stack"));
    }
}
