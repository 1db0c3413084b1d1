/*
 * Stand-in for the Lenovo usage-analytics SDK (reaper) that about 40 files of the app call.
 * It keeps the tracker's state on this device and sends nothing anywhere: events are only
 * written to the debug log while reporting is enabled.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

public final class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private boolean mInitialized;
    private boolean mReportEnabled = true;
    private String mUserId;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        mInitialized = true;
    }

    public synchronized boolean isTrackerInitialized() {
        return mInitialized;
    }

    public synchronized void shutdown() {
        mInitialized = false;
    }

    public synchronized void enableReport() {
        mReportEnabled = true;
    }

    public synchronized void disableReport() {
        mReportEnabled = false;
    }

    public synchronized void setUserId(String userId) {
        mUserId = userId;
    }

    public void dispatch() {
    }

    public void trackResume(Context context) {
    }

    public void trackPause(Context context) {
    }

    public void trackEvent(String category, String action, String label, int value) {
        trackEvent(category, action, label, value, null);
    }

    public synchronized void trackEvent(String category, String action, String label, int value,
            ParamMap params) {
        if (mInitialized && mReportEnabled && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, category + "/" + action + "/" + label + "/" + value
                    + (params == null ? "" : " " + params) + (mUserId == null ? "" : " user " + mUserId));
        }
    }
}
