/*
 * Shared constants: the scan service package name, an SDK version counter and a registration key.
 */
package com.alipay.code.scansdk;

public class Constants {

	public static final String SCAN_APK_PACKAGE_NAME = "com.alipay.mobile.scanx";
	//SDK的版本号计数
	public static final int SDK_VERSION = 1;
	
	/** 客户注册时获取的Key */
	public static final String APP_KEY = "test_app_key";
}
