/*
 * Static helpers for the feedback SDK. NetworkStatus keeps the last connection state seen by
 * setNetworkStatus in static fields that its getters read back, and DeviceIdentify keeps the
 * Android id read by init. Both hold state for the whole process, so their values are only as
 * fresh as the last call to setNetworkStatus or init.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Network state and device identity for the feedback SDK's requests.
 */
public final class PlusUtil {
    private PlusUtil() {
    }

    /** The last connection state seen, as a Constants.Network status. */
    public static final class NetworkStatus {
        /**
         * Starts as STATUS_NOTCONCERN, so isOnline is true until a check has run.
         */
        private static int sStatus = Constants.Network.STATUS_NOTCONCERN;
        private static int sSubtype = 0;

        private NetworkStatus() {
        }

        public static void setNetworkStatus(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No connectivity service, no active network, or a network not yet connected all count
            // as offline.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                sStatus = Constants.Network.STATUS_OFFLINE;
                sSubtype = 0;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                sStatus = Constants.Network.STATUS_WIFI;
                sSubtype = 0;
            } else {
                sSubtype = info.getSubtype();
                // Mobile links are graded by subtype: GPRS, EDGE, CDMA and 1xRTT are 2G, and every
                // other subtype, including an unknown one, counts as 3G4G.
                switch (sSubtype) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    sStatus = Constants.Network.STATUS_2G;
                    break;
                default:
                    sStatus = Constants.Network.STATUS_3G4G;
                    break;
                }
            }
        }

        /** Offline only once a check has seen no connection. */
        public static boolean isOnline() {
            // NOTCONCERN and every connected state count as online.
            return sStatus != Constants.Network.STATUS_OFFLINE;
        }

        public static int getNetworkStatus() {
            return sStatus;
        }

        public static int getNetSubtype() {
            return sSubtype;
        }
    }

    /** Identifies this device to the feedback server by its Android id. */
    public static final class DeviceIdentify {
        /**
         * Empty until init runs; init also turns a null id into an empty string.
         */
        private static String sAndroidId = "";

        private DeviceIdentify() {
        }

        public static void init(Context context) {
            String id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            sAndroidId = id == null ? "" : id;
        }

        public static String getDeviceIdType() {
            return "androidid";
        }

        public static String getDeviceID() {
            return sAndroidId;
        }

        public static String getExtraDeviceID() {
            return "";
        }

        /** Apps can't read the MAC address; empty. */
        public static String getMAC() {
            return "";
        }

        /** Apps can't read the IMEI; empty. */
        public static String getIMEI(Context context) {
            return "";
        }

        public static String getIMEI(Context context, int slot) {
            return "";
        }

        public static String getSN() {
            // Always the platform's unknown value; no serial is read.
            return Build.UNKNOWN;
        }

        public static void setOffWifiListener() {
        }
    }
}
