/*
 * Logs a throwable at error level under the tag "LCP", with its stack trace.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "LCP";

    private LogUtil() {
    }

    public static void e(Throwable t) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
