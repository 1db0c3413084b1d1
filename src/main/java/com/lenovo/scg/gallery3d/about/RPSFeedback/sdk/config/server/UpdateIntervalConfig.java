/*
 * Holds the interval between configuration refreshes, 360 by default, which the server can
 * override under the category "UpdateInterval"; ServerConfigManager compares it against elapsed
 * minutes.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

class UpdateIntervalConfig implements IServerConfig {

    private static String TAG = "UpdateIntervalConfig";
    private int interval = 360;

    public int getUpdateInterval() {
        return interval;
    }

    public boolean includeCategory(String category) {
        return "UpdateInterval".equals(category) ? true : false;
    }

    public void reset() {
        interval = 360;
    }

    public void save(String category, String value) {
        try {
            // A non-integer value is logged and leaves the current interval; parseInt accepts
            // negative numbers and zero as they are.
            interval = Integer.parseInt(value);
            TLog.d(TAG, category + ":" + interval);
        } catch (NumberFormatException exception) {
            TLog.e(TAG, "Wrong Value: " + value, exception);
        }
    }

}
