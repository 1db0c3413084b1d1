package com.lenovo.scg.gallery3d.materialCenter.download.util;

import android.os.Environment;

/**
 * Storage checks of the material downloads.
 */
public class CommonUtil {

    /** Whether the external storage is mounted and writable. */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
