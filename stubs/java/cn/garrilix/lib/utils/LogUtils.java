/*
 * Stand-in for the brush library's log helper (cn.garrilix.lib, not to be had): what
 * BackgroundBlurEffectActivity calls, handed on to android.util.Log.
 */
package cn.garrilix.lib.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
