package com.lenovo.scg.loger;

import android.content.Context;

/**
 * The app's handler of uncaught exceptions: it writes the crash to the system log with the
 * thread's name and then hands it on to the handler that was in place before (which ends the
 * process as usual).
 */
public class SCGUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AndroidRuntime";
    private static SCGUncaughtExceptionHandler sInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private SCGUncaughtExceptionHandler() {
    }

    public static synchronized SCGUncaughtExceptionHandler getInstance() {
        if (sInstance == null) sInstance = new SCGUncaughtExceptionHandler();
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String process = mContext == null ? "" : " in " + mContext.getPackageName();
        if (SlogProxy.e(TAG, "FATAL EXCEPTION: " + thread.getName() + process, ex) == 0) {
            android.util.Log.e(TAG, "FATAL EXCEPTION: " + thread.getName() + process, ex);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
