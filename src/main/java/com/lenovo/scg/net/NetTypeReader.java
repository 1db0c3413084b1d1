/*
 * Classifies the device's current connection as WiFi, 2G-class mobile, 3G-class mobile or unknown,
 * which the picture tasks use to choose a download size. ConnectivityManager supplies the link
 * state and TelephonyManager the mobile radio technology.
 */
package com.lenovo.scg.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lenovo.scg.net.NetDataConst.EnumNetType;

public class NetTypeReader {

    /**获取当前手机网络类型
     * @param context
     * @return 返回NetDataConst.EnumNetType定义的网络类型
     */
    public static EnumNetType getNetType(Context context){       
        // getNetworkInfo returns null for a network type the device lacks, which is why each step
        // checks netInfo first.
        ConnectivityManager connectMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo;
        
        //the first step is judge wifi
        netInfo = connectMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A connected or still-connecting WiFi link wins over any mobile link, so a phone with
        // both reports WIFI.
        if (netInfo != null){
            NetworkInfo.State wifiInfo = netInfo.getState();
            if (wifiInfo == NetworkInfo.State.CONNECTED || wifiInfo == NetworkInfo.State.CONNECTING){
                return EnumNetType.NET_TYPE_WIFI;
            }
        }
        
        //the second step is judge mobile
        netInfo = connectMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo !=  null) {         
            NetworkInfo.State mobileInfo = netInfo.getState();
            // Starting at 3G means only the four subtypes listed below downgrade the result to 2G.
            // LTE, HSPAP, NETWORK_TYPE_UNKNOWN and any unlisted subtype all count as 3G.
            EnumNetType eNetType = EnumNetType.NET_TYPE_MOBILE_3G;
            if (mobileInfo == NetworkInfo.State.CONNECTED || mobileInfo == NetworkInfo.State.CONNECTING){
                int subType;
                TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                subType = telManager.getNetworkType();
                
                switch (subType) {
    
                    case TelephonyManager.NETWORK_TYPE_LTE: 
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        eNetType = EnumNetType.NET_TYPE_MOBILE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        {
                        eNetType = EnumNetType.NET_TYPE_MOBILE_2G;
                        break;
                        }
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        eNetType = EnumNetType.NET_TYPE_MOBILE_3G;
                        break;
                }
                // Returned only when the mobile link is connected or connecting.
                return eNetType;
            }
        }

        // Reached when WiFi is not up and the mobile link is missing, disconnected or in any other
        // state.
        return EnumNetType.NET_TYPE_UNKNOWN;
    }
  
}
