package com.lenovo.scg.util;

import android.os.Environment;

/**
 * The camera folder of the external storage and its MediaStore bucket id.
 */
public class MediaSetUtils {
    private static final String CAMERA_PATH =
            Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";

    public static final int CAMERA_BUCKET_ID = GalleryUtils.getBucketId(CAMERA_PATH);

    public static String getCameraPath() {
        return CAMERA_PATH;
    }
}
