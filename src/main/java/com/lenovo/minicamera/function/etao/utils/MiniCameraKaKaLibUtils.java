/*
 * Builds device and location values: the last location fix as a "longitude,latitude" string, the
 * Base64 form of a UTF-8 string, and the phone's device and subscriber ids. Both id getters go
 * through telephony(), which takes the TelephonyManager from the context that
 * MiniCameraKaKaLibApplication gives, and they return null when that context is missing or the
 * read is refused.
 */
package com.lenovo.minicamera.function.etao.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.lenovo.minicamera.function.etao.beans.MiniCameraLocationInfo;
import com.lenovo.minicamera.function.etao.beans.MiniCameraLocationService;
import com.lenovo.minicamera.function.etao.request.MiniCameraKaKaLibApplication;

import java.nio.charset.StandardCharsets;

/**
 * Device and location values sent with each product request.
 */
public class MiniCameraKaKaLibUtils {

	/** "longitude,latitude" of the last fix, or null without one. */
	public static String getLoactionGpsString() {
		MiniCameraLocationInfo info = MiniCameraLocationService.getInstance().getLocationInfo();
		// A fix that reports itself invalid is handled like no fix, so callers must allow for
		// null.
		if (info == null || !info.isValid()) {
			return null;
		}
		return info.getLongitude() + "," + info.getLatitude();
	}

	public static String getBase64Encrypt(String value) {
		if (value == null) {
			// A null value gives the empty string, not null; NO_WRAP keeps the encoded text on one
			// line with no line breaks.
			return "";
		}
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String getIMEI() {
		TelephonyManager tm = telephony();
		try {
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getIMSI() {
		TelephonyManager tm = telephony();
		try {
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** Read through the KaKa library's application, when the app runs as one. */
	private static TelephonyManager telephony() {
		Context context = MiniCameraKaKaLibApplication.getKakaLibApplicationContext();
		return context == null ? null
				: (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
