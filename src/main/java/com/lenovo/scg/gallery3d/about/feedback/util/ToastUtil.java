/*
 * Shows short toasts from string resources, one of them a fixed no-network message.
 */
package com.lenovo.scg.gallery3d.about.feedback.util;

import android.content.Context;
import android.widget.Toast;

import com.lenovo.scg.R;

public final class ToastUtil {
    private ToastUtil() {
    }

    /**
     * Toast.makeText needs a thread with a looper, usually the main thread.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Says that there is no network. */
    public static void showNotNet(Context context) {
        show(context, R.string.sCloud_no_network);
    }
}
