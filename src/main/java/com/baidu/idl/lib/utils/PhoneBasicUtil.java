/*
 * Static helpers that read device and network details from Android system services: OS level,
 * IMEI, MAC address, first non-loopback IP and network state.
 */
package com.baidu.idl.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PhoneBasicUtil {
	/**
	 * Return codes of getAccessableNetwork.
	 */
	public static final int NET_DISABLED = -1;
	public static final int NET_WIFI = 1;
	public static final int NET_MOBILE = 2;
	
	/**
	 * 获取系统版本号.
	 * 
	 * @return
	 */
	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取手机IMEI.
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// A null ID becomes fifteen zeros, and shorter IDs are right-padded with z to 15
		// characters, e.g. a 14-character ID gets one z. Longer IDs are returned unchanged.
		if (imei == null) {
			imei = "000000000000000";
		} else if (imei.length() < 15) {
			for (int i = imei.length(); i < 15; i++) {
				imei = imei + "z";
			}
		}
		return imei;
	}
	
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context or no active network yields false; otherwise the result is the
		// availability of the active network.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		} 
		return false;
	}
	/**
	 * 获取当前联网类型.
	 * @param cx
	 * @return -1 : disabled 1 : wifi 2 : 2G/3G
	 */
	public static int getAccessableNetwork(Context cx) {
		ConnectivityManager m = (ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = m.getActiveNetworkInfo();
		// Starts as Wi-Fi. No active network gives NET_DISABLED, and any type other than
		// TYPE_WIFI, not only cellular, gives NET_MOBILE.
		int netType = NET_WIFI;
		if(info == null) {
			netType = NET_DISABLED;
		}else {
			int type = info.getType();
			if(type != ConnectivityManager.TYPE_WIFI) {
				netType = NET_MOBILE;
			}
		}
		return netType;
	}

	public static String GetHostIp() {
		try {
			// Returns the first non-loopback address in interface enumeration order, which may be
			// IPv6 or link-local; null when none is found or enumeration throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> ipAddr = intf.getInetAddresses(); ipAddr.hasMoreElements();) {
					InetAddress inetAddress = ipAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		} catch (Exception ex) {
		}
		return null;
	}
	
	/**
	 * 获取本机mac地址
	 * @param context
	 * @return
	 */
	public static String getMACAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The address is read from the current Wi-Fi connection info.
		String mac = info.getMacAddress();
		return mac;
	}

	
}
