package com.lenovo.scg.gallery3d.cloudalbum.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Local folders and bitmap helpers of the cloud album. Downloads go under getCloudPath(), one
 * folder per album; automatic sync looks at pictures under getCameraPath().
 */
public class CloudFileUtils {
    private static final String CLOUD_FOLDER = "LenovoCloudAlbum";
    private static final int JPEG_QUALITY = 90;

    private CloudFileUtils() {
    }

    /** The download root, ending with "/". */
    public static String getCloudPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/" + CLOUD_FOLDER + "/";
    }

    /** The camera's picture folder, ending with "/". */
    public static String getCameraPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                + "/Camera/";
    }

    /** Null when the file is missing or not an image. */
    public static Bitmap readBitmapFromUri(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap as JPEG bytes. */
    public static InputStream bitmap2InputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Writes the bytes to path, making its folders; returns the file. */
    public static File writeFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file;
    }
}
