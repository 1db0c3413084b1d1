/*
 * Dumps the device log into one log.txt entry of a zip beside the given path, on a new thread for
 * each call, then reports the zip path once writing has ended. Every error is logged, not thrown,
 * so the listener gets the path even when the zip couldn't be created.
 */
package com.lenovo.scg.gallery3d.about.feedback.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collects this app's log (logcat -d) into a zip file on a background thread and hands its path
 * to the listener, on the listener's handler when it gives one. Where logcat can't be run, the
 * zip holds an empty log.
 */
public class Logcat {
    /**
     * getHandler decides which thread runs onGetLogComplete: with a handler the callback is posted
     * to it, with null it runs on the worker thread.
     */
    public interface GetLogListener {
        void onGetLogComplete(String filePath);

        Handler getHandler();
    }

    private final String mPath;
    private final GetLogListener mListener;

    public Logcat(String path, GetLogListener listener) {
        mPath = path;
        mListener = listener;
    }

    public void getZipLog() {
        new Thread("feedback-logcat") {
            @Override
            public void run() {
                // The zip name is the given path plus ".zip", so "/x/log" becomes "/x/log.zip".
                final String zip = mPath + ".zip";
                writeZip(zip);
                Runnable done = new Runnable() {
                    @Override
                    public void run() {
                        mListener.onGetLogComplete(zip);
                    }
                };
                Handler handler = mListener.getHandler();
                if (handler != null) {
                    handler.post(done);
                } else {
                    done.run();
                }
            }
        }.start();
    }

    private void writeZip(String zip) {
        ZipOutputStream out = null;
        try {
            File file = new File(zip);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new ZipOutputStream(new FileOutputStream(file));
            out.putNextEntry(new ZipEntry("log.txt"));
            try {
                // -d dumps the current log and exits, so the read loop below ends at the end of
                // the stream; -v time adds a timestamp to each line.
                Process p = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-v", "time"});
                InputStream in = p.getInputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
            } catch (Exception e) {
                LogUtil.error(Logcat.class, "logcat", e);
            }
            // The entry is closed even when logcat failed, so the zip is still well formed.
            out.closeEntry();
        } catch (Exception e) {
            LogUtil.error(Logcat.class, "getZipLog", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
    }
}
