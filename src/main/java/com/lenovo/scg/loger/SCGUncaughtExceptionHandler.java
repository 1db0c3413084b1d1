package com.lenovo.scg.loger;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's handler of uncaught exceptions: it writes the crash (time, thread, stack) to
 * files/crash.log of the app and then hands the exception on to the handler that was there
 * before, so the process ends as it would have.
 */
public class SCGUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "SCGUncaughtException";
    private static final SCGUncaughtExceptionHandler sInstance = new SCGUncaughtExceptionHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mLogFile;

    private SCGUncaughtExceptionHandler() {
    }

    public static SCGUncaughtExceptionHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (context == null) return;
        mLogFile = new File(context.getFilesDir(), "crash.log");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        if (mLogFile != null) {
            PrintWriter pw = null;
            try {
                pw = new PrintWriter(new FileWriter(mLogFile, true));
                pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                        + " " + thread.getName());
                ex.printStackTrace(pw);
            } catch (Exception e) {
                Log.e(TAG, "cannot write " + mLogFile, e);
            } finally {
                if (pw != null) pw.close();
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
