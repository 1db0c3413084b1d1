package com.lenovo.scg.gallery3d.gadget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the pictures that the gallery's home-screen widgets show, worked out once for the
 * screen's density when the application starts.
 */
public class WidgetUtils {
    private static final int PHOTO_SIZE_DP = 160;
    private static int sWidgetPhotoSize = PHOTO_SIZE_DP;

    private WidgetUtils() {
    }

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sWidgetPhotoSize = Math.round(PHOTO_SIZE_DP * metrics.density);
    }

    public static int getWidgetPhotoSize() {
        return sWidgetPhotoSize;
    }
}
