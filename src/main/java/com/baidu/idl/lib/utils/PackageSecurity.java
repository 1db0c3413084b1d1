/*
 * Guards SDK use by checking the app's package name against the SDKProtocol.packs whitelist. A
 * missing match throws RuntimeException, so check returns true whenever it returns at all.
 */
package com.baidu.idl.lib.utils;

import android.content.Context;

import com.baidu.idl.lib.SDKProtocol;

public class PackageSecurity {
	public static boolean check(Context cx) {
		boolean isLegal = false;// 判断软件包名是否合法
		for (int i = 0; i < SDKProtocol.packs.size(); i++) {
			if (cx.getApplicationInfo().packageName.equals(SDKProtocol.packs.get(i))) {
				isLegal = true;
				break;
			}
		}
		if (!isLegal)
			throw new RuntimeException("Package check failed. This project is not in the white list.");
		return isLegal;
	}
	
}
