package com.lenovo.scg.common.utils.bitmap;

import android.graphics.BitmapFactory;

/**
 * Checks on picture files.
 */
public class BitmapHelpers {

    /** Whether the file is a picture that can be decoded (its header gives a size). */
    public static boolean verifyBitmap(String path) {
        if (path == null) return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
