/*
 * Entry points for barcode and QR-code lookups: each reads the current GPS string from the
 * utilities and hands it, with the code, to the request processor, logging instead of throwing any
 * runtime failure.
 */
package com.lenovo.minicamera.function.etao.request;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.AsyncDataListener;
import android.util.Log;

import com.lenovo.minicamera.function.etao.utils.MiniCameraKaKaLibUtils;

public class MiniCameraKaKaLibApiHelper {

	protected static final String TAG = "KaKaLibApiHelper";

	/**
	 * Returns the request ID from the processor, or null when the call threw; an out-of-range type
	 * index fails as a runtime exception and ends up here.
	 */
	public static ApiID requestBarCode(int type, String strCode, AsyncDataListener asyncDataListener) {
		String locatioInfo = MiniCameraKaKaLibUtils.getLoactionGpsString();
		ApiID api = null;
		try {
			api = MiniCameraKaKaLibApiProcesser.asyncSearchBarCode(type, strCode,
					locatioInfo, asyncDataListener);
		} catch (RuntimeException e) {
			Log.e(TAG, "requestBarCode", e);
		}
		return api;
	}

	
	//二维码查询
	public static void requestSearchQRCode(String content, AsyncDataListener callback) {
		String locatioInfo = MiniCameraKaKaLibUtils.getLoactionGpsString();
		try {
			// The request ID is dropped, so callers cannot track or cancel this lookup.
			MiniCameraKaKaLibApiProcesser.asyncSearchQRCode(content, locatioInfo, callback);
		} catch (RuntimeException e) {
			Log.e(TAG, "requestBarCode", e);
		}
	}

}
