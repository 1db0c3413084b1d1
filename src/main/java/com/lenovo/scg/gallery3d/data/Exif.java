package com.lenovo.scg.gallery3d.data;

import android.util.Log;

import com.lenovo.scg.camera.exif.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class Exif {
    private static final String TAG = "CameraExif";
    
    /**
     * Returns 0 for a null stream, a missing orientation tag or a read failure.
     */
    public static int getOrientation(InputStream is) {
        if (is != null) {
            ExifInterface exif = new ExifInterface();
            try {
                exif.readExif(is);
                Integer val = exif.getTagIntValue(ExifInterface.TAG_ORIENTATION);
                // The tag value is narrowed to short before it is mapped to a rotation.
                return val == null ? 0 : ExifInterface.getRotationForOrientationValue(val.shortValue());
            } catch (IOException e) {
                Log.w(TAG, "Failed to read EXIF orientation", e);
            }
        }
        return 0;
    }
    
}
