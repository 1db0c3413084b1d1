/*
 * Stand-in for the Alipay scan SDK's logger (com.alipay.code.scansdk.LogUtil): writes to
 * android.util.Log once init(true) has been called.
 */
package com.alipay.code.scansdk;

import android.util.Log;

public class LogUtil {

    private static boolean sEnabled;

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnabled) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnabled) Log.e(tag, msg);
    }
}
