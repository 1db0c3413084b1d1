/*
 * Holds the HTTP timeout in seconds, which the server can override under the category
 * "HttpTimeout"; reset restores 20, and the getter converts the value to milliseconds.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

class HttpTimeoutConfig implements IServerConfig {

    private static String TAG = "HttpTimeoutConfig";
    private int httpTimeout = 20;

    public int getHttpTimeoutMillis() {
        // The value is stored in seconds, so the default 20 becomes 20000 ms.
        return httpTimeout * 1000;
    }

    public boolean includeCategory(String category) {
        return "HttpTimeout".equals(category) ? true : false;
    }

    public void reset() {
        httpTimeout = 20;
    }

    public void save(String category, String value) {
        // A value that is not an integer is logged, and the previous timeout is kept.
        try {
            httpTimeout = Integer.parseInt(value);
            TLog.d(TAG, category + ":" + httpTimeout);
        } catch (NumberFormatException exception) {
            TLog.e(TAG, "Wrong Value: " + value, exception);
        }
    }

}
