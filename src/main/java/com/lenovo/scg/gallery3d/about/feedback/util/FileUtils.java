/*
 * Builds folder paths of the form feedback/<name> under the external storage root, creating them
 * on each request, and writes whole byte arrays to files after creating their parent folders.
 */
package com.lenovo.scg.gallery3d.about.feedback.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Folders of the feedback screens on external storage, and writing downloaded files.
 */
public final class FileUtils {
    private static final String ROOT = "feedback";

    private FileUtils() {
    }

    public static String getLogDirectory() {
        return dir("log");
    }

    public static String getImageDirectory() {
        return dir("image");
    }

    /**
     * Each call runs mkdirs, so the folder exists on return when storage allows it; the result of
     * mkdirs is ignored, so the path is returned even when the folder couldn't be made.
     */
    private static String dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), ROOT + "/" + name);
        dir.mkdirs();
        return dir.getPath();
    }

    /** Returns false when the file can't be written. */
    public static boolean saveFile(byte[] data, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.error(FileUtils.class, "saveFile", e);
            return false;
        } finally {
            // The stream is closed in finally whether the write succeeded or failed, and a failure
            // to close doesn't change the result already chosen.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
