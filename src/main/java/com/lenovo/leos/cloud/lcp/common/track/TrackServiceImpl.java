/*
 * Keeps a single instance and no state of its own; both methods pass straight through to the
 * analytics tracker's shared instance. Tracking goes through that tracker once initialize has
 * handed it a context.
 */
package com.lenovo.leos.cloud.lcp.common.track;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * Hands the cloud library's events to the analytics tracker.
 */
public final class TrackServiceImpl {
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final TrackServiceImpl INSTANCE = new TrackServiceImpl();

    private TrackServiceImpl() {
    }

    public static TrackServiceImpl getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        AnalyticsTracker.getInstance().initialize(context);
    }

    public void trackEvent(String category, String action, String label, int value,
            ParamMap params) {
        AnalyticsTracker.getInstance().trackEvent(category, action, label, value, params);
    }
}
