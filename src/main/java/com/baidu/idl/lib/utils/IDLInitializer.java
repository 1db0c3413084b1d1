/*
 * Holds process-wide identifiers for statistics requests. statisticsInit stores the application
 * context, reads the MAC address and IMEI, loads or creates a persistent GUID, and then runs
 * Config.statisticsInit. The getters return empty strings until that has run with a non-null
 * context.
 */
package com.baidu.idl.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.idl.lib.statistics.Config;

import java.util.UUID;

public class IDLInitializer {
	
	private static final String APP_GUID = "app_guid";
	private static String sGuid = "";
	private static String sMacAddress = "";
	private static String sImei = "";

	private static Context mContext = null;
	private static boolean isInit = false;
	
	private IDLInitializer(){}
	
	public static void setContext(Context context) {
		if(context != null) {
			// Keeps the application context so that the static field does not hold a shorter-lived
			// context such as an Activity.
			mContext = context.getApplicationContext();
		}
	}
	
	public static boolean isInit() {
		return isInit;
	}
	
	/**
	 * 统计模块的初始化.
	 * 
	 * @param context
	 */
	public static void statisticsInit(Context context) {
		// The flag is set even when context is null and nothing else runs.
		isInit = true;
		if(context != null) {
			setContext(context);
			generateRequestParam();
			Config.statisticsInit(context);
		}else {
			Log.w("IDLSDK", "statisticsInit context is null");
		}
	}
	
	public static String getGuid() {
		return sGuid;
	}
	
	public static String getMacAddress() {
		return sMacAddress;
	}
	
	public static String getImei() {
		return sImei;
	}
	
	private static void generateGuid(Context cx) {
		if (mContext != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(cx);
			String currentGuid = sp.getString(APP_GUID, "");
			// A random UUID is created once and stored under app_guid in the default preferences,
			// so the same GUID is returned across launches.
			if (TextUtils.isEmpty(currentGuid)) {
				UUID uuid = UUID.randomUUID();
				currentGuid = uuid.toString();
				sp.edit().putString(APP_GUID, currentGuid).commit();
			}
			sGuid = currentGuid;
		}
	}


	private static void generateRequestParam() {
		if (mContext != null) {
			sMacAddress = PhoneBasicUtil.getMACAddress(mContext);
			sImei = PhoneBasicUtil.getImei(mContext);
			generateGuid(mContext);
		}
	}

}
