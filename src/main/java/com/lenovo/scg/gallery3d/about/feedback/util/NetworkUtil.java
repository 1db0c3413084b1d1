/*
 * Answers network questions from the active network that ConnectivityManager reports.
 */
package com.lenovo.scg.gallery3d.about.feedback.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = active(context);
        // Only the type is checked here, not isConnected as in isNetAvailable.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; both callers then return
        // false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
