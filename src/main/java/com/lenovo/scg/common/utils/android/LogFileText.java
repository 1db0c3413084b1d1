/*
 * Appends strings as raw bytes to one file, which the constructor creates or truncates, flushing
 * after each string. If opening fails, writes and finish do nothing. No separators are added, so
 * callers supply their own newlines, and finish must be the last call.
 */
package com.lenovo.scg.common.utils.android;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class LogFileText {
    private FileOutputStream mFOS;

    public LogFileText(String strFilePathName) {
        File f = new File(strFilePathName);
        try {
            mFOS = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void writeString(String str) {
        try {
            if (mFOS == null) {
                return;
            }
            // getBytes uses the platform default charset.
            mFOS.write(str.getBytes());
            mFOS.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void finish() {
        try {
            if (mFOS == null) {
                return;
            }
            mFOS.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
