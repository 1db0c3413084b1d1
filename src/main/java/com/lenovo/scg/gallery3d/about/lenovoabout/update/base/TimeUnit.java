/*
 * Durations in milliseconds; for example, one hour is 60000 × 60 = 3,600,000 ms.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

public class TimeUnit {
    public static final long TIME_ONE_MINUTIE = 1000 * 60;
    public static final long TIME_ONE_SECOND = 1000;
    public static final long TIME_ONE_HOUR = TIME_ONE_MINUTIE * 60;
    public static final long TIME_ONE_DAY = TIME_ONE_HOUR * 24;
}
