/*
 * Listener handed to the lookup requests: when a reply arrives, it parses the raw bytes into a
 * MiniCameraCodeApiResponse, tags it with the scanned code and, on success, attaches the product
 * info parsed from the data object. Callers read the outcome through getApiResponse, which stays
 * null until data arrives; each arrival replaces the previous response.
 */
package com.lenovo.minicamera.function.etao.request;

import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.util.Log;

import com.lenovo.minicamera.function.etao.beans.MiniCameraProductInfo;

/**
 * 功能：条码查询结果数据解析类
 */
public class MiniCameraKaKaLibAsyncDataListener implements AsyncDataListener {

	private final static String TAG = "KaKaLibAsyncDataListener";

	private MiniCameraCodeApiResponse apiResponse;
	private String strCode;

	public MiniCameraCodeApiResponse getApiResponse() {
		return apiResponse;
	}

	public void setApiResponse(MiniCameraCodeApiResponse apiResponse) {
		this.apiResponse = apiResponse;
	}

	public String getStrCode() {
		return strCode;
	}

	public void setStrCode(String strCode) {
		this.strCode = strCode;
	}

	public MiniCameraKaKaLibAsyncDataListener() {
	}

	public MiniCameraKaKaLibAsyncDataListener(String code) {
		this.strCode = code;
	}

	@Override
	public void onDataArrive(ApiResult apiResult) {

		Log.i(TAG, "ApiResult=" + apiResult);
		apiResponse = new MiniCameraCodeApiResponse();
		apiResponse.parseResult(apiResult.bytedata);
		// Copies the code this listener was built with, so the response can be matched to its
		// scan.
		apiResponse.strCode = this.strCode;
		if (apiResponse.success) {
			// Parsed product info is stored only on success; on failure parseObj keeps its default
			// null.
			MiniCameraProductInfo pInfo = MiniCameraKaKaLibJSONResultParser.parseBarSearch(apiResponse.data);
			Log.i(TAG, " pInfo=" + pInfo);
			apiResponse.parseObj = pInfo;
		}
	}

	@Override
	public void onProgress(String currentProcess, int id, int totalProcess) {
	}
}
