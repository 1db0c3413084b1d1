/*
 * Wraps the private SharedPreferences file named META in a singleton created on first use, holding
 * statistics settings and device values. Each setter commits synchronously, and each getter falls
 * back to a fixed default when its key is absent.
 */
package com.baidu.idl.lib.statistics;

import android.content.Context;
import android.content.SharedPreferences;

public class StatisticsPreference {
	public final static String META = "META";
	
	private static StatisticsPreference instance = null;
	
	public SharedPreferences metaPref;
	public Context context;
	
	private StatisticsPreference(Context context) {
		this.context = context;
		metaPref = context.getSharedPreferences(META, Context.MODE_PRIVATE);
	}

	public static StatisticsPreference getInstance(Context context) {
		// Returns null until first called with a non-null context; once the instance exists, later
		// contexts are ignored.
		if(instance == null && context != null)
			instance = new StatisticsPreference(context);
		return instance;
	}
	
	public void setStatisticsSupport(String support) {
		metaPref.edit().putString("statisticsSupport", support).commit();
	}
	
	public String getStatisticsSupport() {
		return metaPref.getString("statisticsSupport", "2");//默认只支持wifi网络情况下上传统计数据
	}
	
	public void setStatisticsDay(String support) {
		metaPref.edit().putString("statisticsDay", support).commit();
	}
	
	public String getStatisticsDay() {
		return metaPref.getString("statisticsDay", "0");//默认0,为永远不统计
	}
	
	public void setStatisticsControlFirst(boolean isFirst) {
		metaPref.edit().putBoolean("isFirst", isFirst).commit();
	}
	
	public boolean getStatisticsControlFirst() {
		// Reads true until false has been explicitly stored.
		return metaPref.getBoolean("isFirst", true);
	}
	
	public void setStatisticsControlTime(String time) {
		metaPref.edit().putString("ControlTime", time).commit();
	}
	
	public String getStatisticsControlTime() {
		return metaPref.getString("ControlTime", "");
	}
	
	public void setStatisticsGUID(String GUID) {
		metaPref.edit().putString("GUID", GUID).commit();
	}
	
	public String getStatisticsGUID() {
		return metaPref.getString("GUID", "");
	}
	
	public void setUip(String uip) {
		metaPref.edit().putString("uip", uip).commit();
	}
	
	public String getUip() {
		return metaPref.getString("uip", "");
	}
	
	public void setOsVersion(String osver) {
		metaPref.edit().putString("osver", osver).commit();
	}
	
	public String getOsVersion() {
		return metaPref.getString("osver", "");
	}
}
