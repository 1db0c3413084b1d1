/*
 * Reads the screen size in pixels from the display metrics of the context's resources.
 */
package com.lenovo.scg.gallery3d.about.feedback.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** The height available to an activity; the screen height here. */
    public static int getActivityHeight(Context context) {
        // Nothing is subtracted here; the value is whatever the display metrics report.
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
