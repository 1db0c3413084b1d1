package com.lenovo.scg.gallery3d.ui;

import android.os.SystemClock;

/**
 * The time of the frame being drawn, so that every animation of one frame sees the same time.
 */
public class AnimationTime {
    private static volatile long sTime;

    /** Sets the frame time to now; called at the start of each frame. */
    public static void update() {
        sTime = SystemClock.uptimeMillis();
    }

    public static long get() {
        return sTime;
    }

    public static long startTime() {
        sTime = SystemClock.uptimeMillis();
        return sTime;
    }
}
