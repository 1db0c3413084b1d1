/*
 * Describes a file to attach by its path and type, with checks for whether the file exists and
 * whether it is under a 30 MiB size limit. The path must be set first, because both checks build a
 * File from it.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local;

import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class FileAttachment {

    public enum FileType {
        UNKNOWN, PIC, LOG, OTHER
    }

    private String filePath;
    private FileType type;

    /**
     * Throws NullPointerException if setFilePath has not succeeded, because new File(null) does.
     */
    public boolean exists() {

        TLog.d("FileAttachment", String.valueOf(this.filePath));
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when dirPath cannot be listed, for example when it is not a directory. Paths
     * and names are lower-cased with Locale.US so the result does not depend on the device locale.
     */
    private HashMap<String, String> findFileName(String dirPath) {
        TLog.d("FileAttachment", "findFileName");
        HashMap<String, String> filelist = new HashMap<String, String>();
        String filename = "";
        File F = new File(dirPath);
        String path = "";
        Locale locale = Locale.US;
        File[] files = F.listFiles();
        if (files == null) {
            TLog.e("FileAttachment", "files is null");
            return null;
        } else {
            TLog.d("FileAttachment", "length:" + String.valueOf(files.length));

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    findFileName(files[i].getAbsolutePath());
                } else {
                    path = files[i].getAbsolutePath().toLowerCase(locale);
                    filename = files[i].getName().toLowerCase(locale);
                    filelist.put("path", path);
                    filelist.put("name", filename);
                }
                TLog.d("FileAttachment", "path:" + filePath + "name:" + filename);
            }
            return filelist;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public FileType getType() {
        return type;
    }

    public boolean isLengthLimit() {
        File file = new File(filePath);
        long length = file.length();

        // 31457280 bytes is 30 × 1024 × 1024, and true means the file is small enough. A missing
        // file has length 0 and therefore passes.
        if (length < 31457280L) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        this.filePath = filePath;
        return true;
    }

    /**
     * Accepts null and always returns true.
     */
    public boolean setType(FileType type) {
        this.type = type;
        return true;
    }
}
