/*
 * Writes ints and longs in DataOutputStream's big-endian binary form to one file, which the
 * constructor creates or truncates. If the file can't be opened, the stream stays null and every
 * write and finish call does nothing. finish closes the stream and must come last; a write after
 * it raises an IOException that is only printed.
 */
package com.lenovo.scg.common.utils.android;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class LogFileBin {
    private DataOutputStream mDOS;

    public LogFileBin(String strFilePathName) {
        File f = new File(strFilePathName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            mDOS = new DataOutputStream(fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void wInt(int val) {
        if (mDOS == null) return;
        try {
            // Four bytes are written, high byte first. The flush after each value keeps data on
            // disk even if finish is never called, at the cost of one write per value.
            mDOS.writeInt(val);
            mDOS.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void wLong(long val) {
        if (mDOS == null) return;
        try {
            mDOS.writeLong(val);
            mDOS.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void finish() {
        if (mDOS == null) return;
        try {
            mDOS.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
