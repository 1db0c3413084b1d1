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
    /** The EXIF of the JPEG; empty when the JPEG has none or it can't be read. */
    public static ExifInterface getExif(byte[] jpegData) {
        ExifInterface exif = new ExifInterface();
        try {
            exif.readExif(jpegData);
        } catch (IOException e) {
            Log.w(TAG, "Failed to read EXIF data", e);
        }
        return exif;
    }

    /** The EXIF of the JPEG, or null when it has no tags or can't be read. */
    public static ExifInterface getRealExif(byte[] jpegData) {
        ExifInterface exif = getExif(jpegData);
        return exif.getAllTags() == null ? null : exif;
    }

    /** Rotation in degrees that the EXIF asks for; 0 without an orientation tag. */
    public static int getOrientation(ExifInterface exif) {
        Integer val = exif == null ? null : exif.getTagIntValue(ExifInterface.TAG_ORIENTATION);
        if (val == null) {
            return 0;
        }
        return ExifInterface.getRotationForOrientationValue(val.shortValue());
    }

    public static int getOrientation(byte[] jpegData) {
        if (jpegData == null) return 0;
        return getOrientation(getExif(jpegData));
    }

    /** Rotation in degrees that the JPEG file's EXIF asks for; 0 if it can't be read. */
    public static int getExifOrientation(String filepath) {
        java.io.FileInputStream in = null;
        try {
            in = new java.io.FileInputStream(filepath);
            return getOrientation(in);
        } catch (IOException ex) {
            Log.e(TAG, "cannot read exif", ex);
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w(TAG, "close fail", e);
                }
            }
        }
    }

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
