/*
 * Stand-in for the Sina Weibo SDK's logger (com.sina.weibo.sdk.log): writes to android.util.Log.
 */
package com.sina.weibo.sdk.log;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
