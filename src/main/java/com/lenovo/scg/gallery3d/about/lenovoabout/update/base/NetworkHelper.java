/*
 * Answers connectivity questions through the system ConnectivityManager, which is fetched once in
 * the constructor. isConnected looks at whichever network is currently active, while
 * isWiFiConnected checks only the Wi-Fi network, so the two can give different answers.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    Context mContext;
    ConnectivityManager mConnectivityManager;


    public NetworkHelper(Context context) {
        mContext = context;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // A null active network, such as when nothing is connected, yields false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isWiFiConnected() {
        NetworkInfo netInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return netInfo != null && netInfo.isConnected();
    }
}
