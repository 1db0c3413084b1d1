package com.lenovo.scg.minicamera.camera.utils;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

/**
 * Mini camera events for the analytics tracker: actions on the scan screen and the ways into it.
 */
public class AnalyticsTrackerUtilForMiniCamera {
    private static final String CATEGORY_MAIN_PAGE = "minicamera_main_page";
    private static final String CATEGORY_ENTER = "minicamera_enter";

    public static void mainPageTraceEvent(String action) {
        AnalyticsTracker.getInstance().trackEvent(CATEGORY_MAIN_PAGE, action, null, 0);
    }

    public static void enterTraceEvent(String action) {
        AnalyticsTracker.getInstance().trackEvent(CATEGORY_ENTER, action, null, 0);
    }
}
