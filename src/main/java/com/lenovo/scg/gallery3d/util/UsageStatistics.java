package com.lenovo.scg.gallery3d.util;

import android.content.Context;

/**
 * The gallery's usage statistics; the events themselves go to the analytics tracker.
 */
public class UsageStatistics {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
