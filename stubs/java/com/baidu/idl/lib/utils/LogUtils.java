/*
 * Stand-in for the Baidu IDL SDK's logger (com.baidu.idl.lib.utils.LogUtils): android.util.Log.
 */
package com.baidu.idl.lib.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
