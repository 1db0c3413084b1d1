/*
 * Stand-in for the Baidu IDL SDK's image helper (com.baidu.idl.lib.file.ImageFile): scales a
 * bitmap down by the given ratio.
 */
package com.baidu.idl.lib.file;

import android.graphics.Bitmap;

public class ImageFile {
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        int w = Math.max(1, (int) (bitmap.getWidth() / ratio));
        int h = Math.max(1, (int) (bitmap.getHeight() / ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
