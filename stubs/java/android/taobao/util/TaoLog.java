/*
 * Stand-in for the Taobao SDK's logger (android.taobao.util.TaoLog): android.util.Log.
 */
package android.taobao.util;

import android.util.Log;

public class TaoLog {
    public static void Logi(String tag, String msg) {
        Log.i(tag, msg);
    }
}
