/*
 * Counts rendered frames in windows of just over one second and pushes the per-window count to one
 * static listener. Callers call onFPSChanged per frame and onPause to report 0. The fields are
 * public and static, so any code can read or reset them.
 */
package com.lenovo.scg.common.utils.android;

import android.os.SystemClock;

public class FPSInfoUtils {
    public static long mFpsStart = 0;
    public static int mFrames = 0;
    public static int mFPS = 0;

    public static OnFPSChangedListener mChangedListener;

    public static void setOnFPSChangedListener(OnFPSChangedListener mChangedListener) {
        FPSInfoUtils.mChangedListener = mChangedListener;
    }

    public static void onFPSChanged() {
        long now = SystemClock.uptimeMillis();
        mFrames++;
        // The window closes only while a listener is set; without one, mFrames keeps growing and
        // mFPS keeps its old value.
        if (now - mFpsStart > 1000 && mChangedListener != null) {
            mFPS = mFrames;
            mChangedListener.onFPSChanged(mFPS);
            mFrames = 0;
            mFpsStart = now;
        }
    }

    public static void onPause(){
        if (mChangedListener != null) {
            mChangedListener.onFPSChanged(0);
        }
    }

    public static int getFPS(){
        return mFPS;
    }

    public interface OnFPSChangedListener {
        void onFPSChanged(int fps);
    }
}
