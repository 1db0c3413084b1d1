/*
 * Maps a service id to its list of base addresses. With a Context, getServerAddress passes the raw
 * id to ServerAddressManager; with a null Context, it maps short aliases through getSid, then
 * looks up one address in getDefalutUrl's table. Each public getter only fixes the id, and
 * getCalendarsServer adds a fallback id.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.content.Context;

import com.lenovo.lsf.lds.ServerAddressManager;

public final class LDSUtil {
	private LDSUtil() {}
		
	/**
	 * Any id that is not in the table gives null, which getServerAddress turns into an empty
	 * array.
	 */
	private static String getDefalutUrl(String sid) {
		return "rpbs001".equals(sid)?"http://pbs.cloud.example/" :
			   "rfus001".equals(sid)? "http://fus.cloud.example/" :
			   "rpay001".equals(sid)? "https://pay.cloud.example/" :
			   "rpsb001".equals(sid)? "http://psb.cloud.example/" :
			   "russ001".equals(sid)? "https://uss.cloud.example/" : 
			   "rwthr01".equals(sid)? "http://wth.cloud.example/" :
			   "rapp001".equals(sid)? "http://ams.cloud.example/" : null;
	}
	
	/**
	 * Ids that are not listed come back unchanged, so "wth" becomes "rwthr01" while "rwthr01"
	 * stays as it is.
	 */
	private static String getSid(String sid) {
		if("rwebdsk".equals(sid)) sid = "rpbs001";
		else if("rfw0001".equals(sid)) sid = "rfus001";
		else if("pay".equals(sid)) sid = "rpay001";
		else if("psb".equals(sid)) sid = "rpsb001";
		else if("uss".equals(sid)) sid = "russ001";
		else if("wth".equals(sid)) sid = "rwthr01";
		return sid;
	}
	
	public static String[] getServerAddress(Context context, String sid) {
		String[] serverAddrs;
		if(context==null) {
			// Aliases are mapped only on this path. With a null Context, "rpim001" has no table
			// entry, so the result is an empty array, not null.
			serverAddrs = new String[]{getDefalutUrl(getSid(sid))};
			if(serverAddrs[0]==null) serverAddrs = new String[0];
		} else {
			serverAddrs = ServerAddressManager.getServerAddresses(context, sid);
		}
		return serverAddrs;
	}
	
	/**
	 * 获取联系人服务器地址<服务sid:rpim001>
	 */
	public static String[] getContactServer(Context context) {
		return getServerAddress(context, "rpim001");
	}
	
	/**
	 * 获取通话记录服务器地址<服务sid:rpms001>
	 */
	public static String[] getCalllogServer(Context context) {
		return getServerAddress(context, "rpms001");
	}
	
	/**
	 * 获取短信服务器地址<服务sid:rpms001>
	 */
	public static String[] getSmsServer(Context context) {
		return getServerAddress(context, "rpms001");
	}
	
	/**
	 * 获取彩信服务器地址<服务sid:rmms001>
	 */
	public static String[] getMmsServer(Context context) {
		return getServerAddress(context, "rmms001");
	}
	
	/**
	 * 获取应用配置服务地址<服务sid:rpco001>
	 */
	public static String[] getAppConfigServer(Context context) {
		return getServerAddress(context, "rpco001");
	}
	
	/**
	 * 获取apk服务地址<服务sid:rpca001>
	 */
	public static String[] getAppServer(Context context) {
		return getServerAddress(context, "rpca001");
	}
	/**
	 * 获取网盘服务地址<服务sid:rpnd001>
	 */
	public static String[] getNetDiskServer1(Context context) {
		return getServerAddress(context, "rpnd001");
	}
	/**
	 * 获取网盘服务地址<服务sid:rpnd002>
	 */
	public static String[] getNetDiskServer2(Context context) {
		return getServerAddress(context, "rpnd002");
	}
	/**
	 * 获取网盘服务地址<服务sid:rpnd003>
	 */
	public static String[] getNetDiskServer3(Context context) {
		return getServerAddress(context, "rpnd003");
	}
	/**
	 * 获取照片服务地址<服务sid:rpcp001>
	 */
	public static String[] getPhotoServer(Context mContext) {
		return getServerAddress(mContext, "rpcp001");
	}
	/**
	 * 获取活动服务器地址<服务sid:rpat001>
	 */
	public static String[] getActivitiesServer(Context mContext) {
		return getServerAddress(mContext, "rpat001");
	}
	
	/**
	 * 获取日历服务器地址，rpcd002 不可用时从 rpcd001 的地址换算
	 */
	public static String[] getCalendarsServer(Context mContext) {
		String[] ss = getServerAddress(mContext, "rpcd002");
		// The null-Context branch never returns null, so this fallback runs only when
		// ServerAddressManager returns null.
		if(ss==null) {
			ss = getServerAddress(mContext, "rpcd001");
		    if(ss!=null) 
		    	for(int i=0;i<ss.length;i++)
		    		ss[i] = ss[i].replaceAll("calendar/", "calendarapi/");
		}
		return ss;
	}
}
