/*
 * Holds a snapshot of the app and system software details, such as OS version, app key, version
 * name and code, channel, country and language. Every field keeps its default, null or 0 for
 * verCode, until init copies the values from LocalConfigManager; the getters only return those
 * copies.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local.LocalConfigManager;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

public class SoftEnvironment {

	private String appKey;
	private String basebandVersion;
	private String buildVersion;
	private String channel;
	private String country;
	private String language;
	private String osVer;
	private int verCode;
	private String verName;

	public String getAppKey() {
		return appKey;
	}

	public String getBasebandVersion() {
		return basebandVersion;
	}

	public String getBuildVersion() {
		return buildVersion;
	}

	public String getChannel() {
		return channel;
	}

	public String getCountry() {
		return country;
	}

	public String getLanguage() {
		return language;
	}

	public String getOsVer() {
		return osVer;
	}

	public int getVerCode() {
		return verCode;
	}

	public String getVerName() {
		return verName;
	}

	/**
	 * Each call overwrites all nine fields with fresh reads from localCfgMgr, which must not be
	 * null.
	 */
	public void init(LocalConfigManager localCfgMgr) {
		TLog.d("SoftEnvironment","init()");
		osVer = localCfgMgr.getOsVersion();
		appKey = localCfgMgr.getApplicationToken();
		basebandVersion = localCfgMgr.getBaseBandVersion();
		buildVersion = localCfgMgr.getBuildVersion();
		verName = localCfgMgr.getVersionName();
		verCode = localCfgMgr.getVersionCode();
		channel = localCfgMgr.getChannel();
		country = localCfgMgr.getCountry();
		language = localCfgMgr.getLanguage();
	}

}
