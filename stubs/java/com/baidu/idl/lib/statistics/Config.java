/*
 * Stand-in for the Baidu IDL SDK's statistics settings (com.baidu.idl.lib.statistics.Config),
 * read from StatisticsPreference. The statistics upload is an analytics service: no upload
 * address is known, so getStaticsticsPostUrl() is null and nothing is sent.
 */
package com.baidu.idl.lib.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Config {

    private static Context sContext;

    public static void statisticsInit(Context context) {
        sContext = context.getApplicationContext();
        StatisticsPreference.getInstance(sContext);
    }

    private static StatisticsPreference pref() {
        return sContext == null ? null : StatisticsPreference.getInstance(sContext);
    }

    public static int getStatiticsDay() {
        StatisticsPreference p = pref();
        return p == null ? 0 : parse(p.getStatisticsDay());
    }

    public static int getStatisticsSupport2() {
        StatisticsPreference p = pref();
        return p == null ? 0 : parse(p.getStatisticsSupport());
    }

    public static String getStaticsticsPostUrl() {
        return null;
    }

    public static boolean isWiFiActive() {
        if (sContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
