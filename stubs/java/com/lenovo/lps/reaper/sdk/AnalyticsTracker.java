/*
 * Stand-in for the maker's analytics SDK (com.lenovo.lps.reaper.sdk.AnalyticsTracker, not
 * available): analytics are not rebuilt; events are taken and dropped. Only the members that the
 * cloud and about code call; the core part owns the full stand-in.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private boolean initialized;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean isTrackerInitialized() {
        return initialized;
    }

    public void setUserId(String userId) {
    }

    public void trackEvent(String category, String action, String label, int value) {
    }
}
