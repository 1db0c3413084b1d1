/*
 * Stand-in for the KaKa library's network check (com.cyrarex.kakalib.util.common.NetWork).
 */
package com.cyrarex.kakalib.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A missing connectivity service or active network gives false.
 */
public class NetWork {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
