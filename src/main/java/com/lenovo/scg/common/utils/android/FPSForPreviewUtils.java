/*
 * Counts preview frames in windows of just over one second and reports each window's count as
 * frames per second to a single registered listener. Callers call onPreviewFPSChanged once per
 * frame. All state is static, so the process has one shared counter. onPreviewFPSChangedPause
 * reports 0 without resetting the counters.
 */
package com.lenovo.scg.common.utils.android;

import android.os.SystemClock;

public class FPSForPreviewUtils {
    private static final String TAG = "FPSForPreviewUtils";

    private static long mPreviewFpsStart = 0;
    private static int mPreviewFrames = 0;
    private static int mPreviewFPS = 0;

    private static OnPreviewFPSChangedListener mPreviewFPSChangedListener;

    public static void setOnPreviewFPSChangedListener(OnPreviewFPSChangedListener listener) {
        mPreviewFPSChangedListener = listener;
    }

    public static void onPreviewFPSChanged() {
        long now = SystemClock.uptimeMillis();
        mPreviewFrames++;
        // The window closes and resets whether or not a listener is set; for example, 30 frames in
        // 1030 ms gives 30. Because the start time begins at 0, the first call usually closes a
        // window at once, reporting 1.
        if (now - mPreviewFpsStart > 1000) {
            mPreviewFPS = mPreviewFrames;
            mPreviewFrames = 0;
            mPreviewFpsStart = now;
            if (mPreviewFPSChangedListener != null) {
                mPreviewFPSChangedListener.onPreviewFPSChanged(mPreviewFPS);
            }
        }
    }

    public static void onPreviewFPSChangedPause() {
        if (mPreviewFPSChangedListener != null) {
            mPreviewFPSChangedListener.onPreviewFPSChanged(0);
        }
    }

    public static int getPreviewFPS() {
        return mPreviewFPS;
    }

    public interface OnPreviewFPSChangedListener {
        void onPreviewFPSChanged(int fps);
    }
}
