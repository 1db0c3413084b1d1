/*
 * Static helpers for the SDK. They keep the process-wide app key that CodeHandler adds to each
 * routing intent, and they turn on debug logging through LogUtil. They also build an SdkVersion
 * that pairs the compiled SDK version with the versionCode of the installed scan service package.
 */
package com.alipay.code.scansdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SdkHelper {

	private static String sAppKey = "YOUR_APP_KEY";
	
	public static void setAppKey(String key) {
		sAppKey = key;
	}
	
	public static String getAppKey() {
		return sAppKey;
	}
	
	/**
	 * 打开调试日志开关
	 */
	public static void enableLog() {
		LogUtil.init(true);
	}
	
	/**
	 * 查询版本号，用作预检SDK环境之用
	 * @param context 调用方Context
	 * @return 版本信息，包含扫码服务包版本号，扫码SDK版本号
	 */
	public static SdkVersion getVersion(Context context) {
		SdkVersion version = new SdkVersion();
		version.mSdkVersion = Constants.SDK_VERSION;
		
		PackageInfo scanPackageInfo = queryPackageInfo(context);
		// The scan service version is -1 when queryPackageInfo catches NameNotFoundException,
		// which happens when that package is not installed.
		version.mScanApkVersion = scanPackageInfo == null ? -1 : scanPackageInfo.versionCode;
		return version;
	}
	
	private static PackageInfo queryPackageInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		
		try {
			return pm.getPackageInfo(Constants.SCAN_APK_PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
