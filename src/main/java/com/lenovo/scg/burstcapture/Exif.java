package com.lenovo.scg.burstcapture;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * Rotation of a JPEG file, read from its EXIF orientation.
 */
public class Exif {
    private static final String TAG = "BurstExif";

    public static int getExifOrientation(String filepath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: degree = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degree = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degree = 270; break;
                default: break;
            }
        } catch (IOException ex) {
            Log.e(TAG, "cannot read exif", ex);
        }
        return degree;
    }
}
