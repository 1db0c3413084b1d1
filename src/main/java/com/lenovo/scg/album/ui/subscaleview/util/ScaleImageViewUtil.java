/*
 * Reports whether region decoding applies, which is true only when the upper-cased device model
 * equals one fixed model string.
 */
package com.lenovo.scg.album.ui.subscaleview.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class ScaleImageViewUtil {
    private final static String TAG = ScaleImageViewUtil.class.getSimpleName();
    /**
     * Cached after the first call; an empty model is read again on each call.
     */
    private static  String mode;

    public static boolean regionDecoder() {
        if (TextUtils.isEmpty(mode)) {
            mode = android.os.Build.MODEL.toUpperCase();
            Log.d(TAG, "mode:" + mode);
        }
        return TextUtils.equals(mode, "XT1662");
    }
}
