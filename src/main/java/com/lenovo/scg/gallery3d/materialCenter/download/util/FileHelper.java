/*
 * Makes folders and writes byte arrays to files for the material downloads, each reporting success
 * as a boolean instead of throwing.
 */
package com.lenovo.scg.gallery3d.materialCenter.download.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Folders and files of downloaded materials.
 */
public class FileHelper {
    private static final String TAG = "FileHelper";

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // True when the folder already exists or mkdirs creates it along with any missing parents;
        // false when the path is a plain file or cannot be created.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean writeFile(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + path, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
