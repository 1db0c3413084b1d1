package com.lenovo.scg.common.le3d;

import android.os.SystemClock;

/**
 * The clock of the Le3d animations: the uptime in milliseconds when it is read.
 */
public class Le3dAnimationTime {
    public static long get() {
        return SystemClock.uptimeMillis();
    }
}
