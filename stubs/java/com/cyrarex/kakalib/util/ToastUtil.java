/*
 * Stand-in for the KaKa library's toast helper (com.cyrarex.kakalib.util.ToastUtil).
 */
package com.cyrarex.kakalib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast for an id or text.
 */
public class ToastUtil {
    public static void toastShortMsg(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toastShortMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
