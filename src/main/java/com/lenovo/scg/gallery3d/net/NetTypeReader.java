/*
 * Sorts the current connection into the app's network classes. Wi-Fi is checked first; if that is
 * not active, an active mobile link is split by radio technology into 2G or 3G; otherwise the
 * result is unknown. The picture tasks use the result to pick a large, middle or small URL.
 */
package com.lenovo.scg.gallery3d.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetTypeReader {
    public static NetDataConst.EnumNetType getNetType(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = null;
        NetworkInfo.State mobileState = null;
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetDataConst.EnumNetType type = NetDataConst.EnumNetType.NET_TYPE_UNKNOWN;
        if (wifiInfo != null) {
            wifiState = wifiInfo.getState();
            // A link that is still connecting counts as active, so Wi-Fi coming up already returns
            // WIFI, and mobile is never checked.
            if (wifiState == NetworkInfo.State.CONNECTED ||
                    wifiState == NetworkInfo.State.CONNECTING) {
                type = NetDataConst.EnumNetType.NET_TYPE_WIFI;
                return type;
            }
        }
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            mobileState = mobileInfo.getState();
            if (mobileState == NetworkInfo.State.CONNECTED ||
                    mobileState == NetworkInfo.State.CONNECTING ) {
                // 3G is the default for an active mobile link. NETWORK_TYPE_UNKNOWN and any radio
                // code not listed below keep it, and only the four 2G codes downgrade it.
                type = NetDataConst.EnumNetType.NET_TYPE_MOBILE_3G;
                
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                int nType = tm.getNetworkType();
                switch (nType) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    type = NetDataConst.EnumNetType.NET_TYPE_MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    type = NetDataConst.EnumNetType.NET_TYPE_MOBILE_2G;
                    break;
                // LTE and the rest of this group are reported as 3G as well, so in auto mode the
                // picture tasks fetch the middle URL on them.
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    type = NetDataConst.EnumNetType.NET_TYPE_MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    break;
                }
            }
        }
        // NET_TYPE_UNKNOWN is returned when neither link is connected or connecting, including
        // when getNetworkInfo gives null for both types.
        return type;
    }
}
