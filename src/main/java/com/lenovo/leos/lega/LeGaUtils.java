/*
 * Decodes an image file into a Bitmap, halving both dimensions when it has more than 1048576
 * pixels, so a 2000x1000 file becomes 1000x500.
 */
package com.lenovo.leos.lega;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class LeGaUtils {
    public static Bitmap CreateSmallBitmap(String strFilePath) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        bm = BitmapFactory.decodeFile(strFilePath, options);
        if (options.outWidth* options.outHeight > 1048576)
            options.inSampleSize = 2;

        // 根据Options信息中的宽高设置Bitmap的大小
        options.inJustDecodeBounds = false;
        // Any decoding exception yields null instead of propagating.
        try {
            bm = BitmapFactory.decodeFile(strFilePath, options);
        } catch (Exception ex) {
            bm = null;
        }
        return bm;
    }
}
