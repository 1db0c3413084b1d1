/*
 * Resolves a motusdk folder on external storage and creates it on request.
 */
package cn.garrilix.sdkdemo.utils;

import android.os.Environment;

import java.io.File;

public class Directories {

    private static final String ROOT =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/motusdk";

    public static void init() {
        File root = new File(ROOT);
        // mkdirs also creates missing parents, but its result is ignored, so getRootDir returns
        // the path whether or not the folder exists.
        root.mkdirs();
    }

    public static String getRootDir() {
        return ROOT;
    }
}
