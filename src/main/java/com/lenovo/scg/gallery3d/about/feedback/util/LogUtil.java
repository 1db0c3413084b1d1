package com.lenovo.scg.gallery3d.about.feedback.util;

import android.util.Log;

/**
 * Log of the feedback screens, tagged with a class's simple name or a given tag.
 */
public final class LogUtil {
    private static final String TAG = "Feedback";

    private LogUtil() {
    }

    public static void log(Class<?> cls, String msg) {
        Log.d(TAG, cls.getSimpleName() + ": " + msg);
    }

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void error(Class<?> cls, String msg, Throwable t) {
        Log.e(TAG, cls.getSimpleName() + ": " + msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
