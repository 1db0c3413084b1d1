/*
 * Builds Taobao API requests for barcode and QR-code searches and starts them asynchronously. Both
 * searches go through the private getCommonApiRequest, which adds the API name, version, encoded
 * device identifiers and a GPS value. generalRequestUrl then turns the request into a URL, which
 * ApiRequestMgr fetches, reporting to the given listener.
 */
package com.lenovo.minicamera.function.etao.request;

import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.apirequest.TaoApiRequest;
import android.text.TextUtils;
import android.util.Log;

import com.cyrarex.kakalib.util.decode.CodeType;
import com.lenovo.minicamera.function.etao.utils.MiniCameraKaKaLibUtils;

public class MiniCameraKaKaLibApiProcesser {

	private final static String TAG = "KaKaLibApiProcesser";

	//条形码查询
	public static ApiID asyncSearchBarCode(int type, String content, String gps,
			AsyncDataListener callback) {
		Log.d(TAG, "type = " + type + ", content = " + content + " , gps = " + gps );
		TaoApiRequest request = getCommonApiRequest("mtop.etao.kaka.barcode.search", "2.0", gps);
		request.addDataParam("content", content);
		// type indexes CodeType.strTypes, so it must be a valid index into that array; the type
		// name from the array is sent, not the number.
		request.addDataParam("type", CodeType.strTypes[type]);
		String api = generalRequestUrl(request);
		ApiID aid = ApiRequestMgr.getInstance().asyncConnect(api, callback);
		return aid;
	}

	/***二维码查询****/
	public static ApiID asyncSearchQRCode(String content, String gps, AsyncDataListener callback) {
		TaoApiRequest request = getCommonApiRequest("mtop.etao.kaka.dbarcode.search", "1.0", gps);
		request.addDataParam("content", content);
		String api = generalRequestUrl(request);
		ApiID aid = ApiRequestMgr.getInstance().asyncConnect(api, callback);
		return aid;
	}

	public static TaoApiRequest getCommonApiRequest(String apiString, String apiVersion) {
		// With no GPS given, the request carries the default "0,0".
		return getCommonApiRequest(apiString, apiVersion, null);
	}

	private static TaoApiRequest getCommonApiRequest(String apiString, String apiVersion,
			String gps) {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("api", apiString);
		request.addParams("v", apiVersion);
		request.addParams("imei", MiniCameraKaKaLibUtils.getBase64Encrypt(MiniCameraKaKaLibUtils.getIMEI()));
		request.addParams("imsi", MiniCameraKaKaLibUtils.getBase64Encrypt(MiniCameraKaKaLibUtils.getIMSI()));

		// Null and empty gps both fall back to "0,0", so the gps data parameter is always present.
		if (!TextUtils.isEmpty(gps))
			request.addDataParam("gps", gps);
		else {
			request.addDataParam("gps", "0,0");
		}
		return request;
	}

	private static String generalRequestUrl(TaoApiRequest request) {
		// The endpoint can be overridden with the scg.taobao.api.url system property; otherwise
		// the built-in REST address is used.
		return request.generalRequestUrl(
				System.getProperty("scg.taobao.api.url", "http://api.m.taobao.com/rest/api3.do?"));
	}
}
