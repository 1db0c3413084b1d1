/*
 * Static logging helpers pass verbose, info and error messages to Android's Log, each gated by one
 * shared flag that any caller can switch off for all callers.
 */
package com.arcsoft.imageframeworkv20.common;

import android.util.Log;

public class ATI_Log {
	private static boolean mbDebugable = true;

	public static void setDebugable(boolean bDebugable) {
		mbDebugable = bDebugable;
	}

	public static void UtilsLogV(String TAG, String msg) {
		if (mbDebugable) {
			Log.v(TAG, msg);
		}
	}

	public static void UtilsLogI(String TAG, String msg) {
		if (mbDebugable) {
			Log.i(TAG, msg);
		}
	}

	public static void UtilsLogE(String TAG, String msg) {
		if (mbDebugable) {
			Log.e(TAG, msg);
		}
	}
}
