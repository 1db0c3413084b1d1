/*
 * Value pair filled in by SdkHelper.getVersion; its fields are package-private.
 */
package com.alipay.code.scansdk;

public class SdkVersion {

	int mSdkVersion;
	
	int mScanApkVersion;

	public int scanApkVersion() {
		return mScanApkVersion;
	}
	
	public  int sdkVersion() {
		return mSdkVersion;
	}
	
}
