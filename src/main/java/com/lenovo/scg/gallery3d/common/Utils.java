/*
 * Static helpers shared across the app: debug and timing logs under two tags, assertion checks
 * that throw, an int clamp, a wait that swallows interrupts, a quiet close and a factory for the
 * default face detector. The formatted log and fail() pass their pattern and arguments through
 * format(), which falls back to plain joining when they don't fit.
 */
package com.lenovo.scg.gallery3d.common;

import java.io.Closeable;
import java.io.IOException;
import java.util.IllegalFormatException;

import android.util.Log;

import com.lenovo.leos.lega.CLeGaFaceDetector;

/**
 * Shared helpers of the gallery and the camera: the debug logs (TangjrLog*), the performance
 * trace logs (performInvest*), assertions and small stream and thread helpers.
 * The callers of com.lenovo.scg.common.Utils and com.lenovo.scg.common.utils.Utils use this one.
 */
public class Utils {
    private static final String TAG = "SCG";
    private static final String PERF_TAG = "SCGPerformance";

    private Utils() {
    }

    public static void TangjrLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void TangjrLogEx(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void TangjrPrintStackTraces() {
        TangjrPrintStackTraces(null);
    }

    public static void TangjrPrintStackTraces(String msg) {
        // The Throwable is never thrown; it only carries the current call stack into the log
        // entry.
        Log.d(TAG, msg == null ? "stack" : msg, new Throwable());
    }

    /**
     * Pair with performInvestEx: the time spent in func is the difference of the two logged
     * millisecond values.
     */
    public static void performInvestEn(String func) {
        Log.d(PERF_TAG, "enter " + func + " at " + System.currentTimeMillis());
    }

    public static void performInvestEx(String func) {
        Log.d(PERF_TAG, "exit " + func + " at " + System.currentTimeMillis());
    }

    public static void performInvestLog(String msg) {
        Log.d(PERF_TAG, msg + " at " + System.currentTimeMillis());
    }

    public static void assertTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    public static void fail(String message, Object... args) {
        throw new AssertionError(format(message, args));
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) throw new NullPointerException();
        return object;
    }

    /**
     * max is checked first, so when min > max the result is max; e.g. clamp(5, 10, 3) returns 3.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }


    /**
     * The caller must hold object's monitor, or wait() throws IllegalMonitorStateException; an
     * interrupt ends the wait early and is only logged.
     */
    public static void waitWithoutInterrupt(Object object) {
        try {
            object.wait();
        } catch (InterruptedException e) {
            Log.w(TAG, "unexpected interrupt: " + object);
        }
    }

    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException t) {
            Log.w(TAG, "close fail", t);
        }
    }

    public static CLeGaFaceDetector.ILeGaFaceDetect createFaceDetector() {
        return CLeGaFaceDetector.CreateFaceDetector(CLeGaFaceDetector.LE_GA_FACE_DETECT_DEFAULT);
    }

    private static String format(String format, Object... args) {
        // With no arguments nothing is formatted, so a stray % in a plain message is logged as is;
        // a null pattern becomes "null".
        if (format == null || args == null || args.length == 0) return String.valueOf(format);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) sb.append(' ').append(arg);
            return sb.toString();
        }
    }
}
