/*
 * Request type that can turn its parameters into a UTF-8 POST body by reusing the parent's GET URL
 * builder.
 */
package com.lenovo.minicamera.function.etao.request;

import android.taobao.apirequest.TaoApiRequest;

import java.io.UnsupportedEncodingException;

public class MiniCameraKakaLibApiRequest extends TaoApiRequest {
	//http post 请求 body体的byte数组
	public byte[] generatePostByte(String url) {
		String requestUrl = super.generalRequestUrl(url);
		// Everything after the first '?' becomes the body; with no '?', indexOf gives -1 and the
		// whole URL is used. Returns null only if UTF-8 encoding fails.
		int rawQueryIndex = requestUrl.indexOf("?");
		String rawQuery = requestUrl.substring(rawQueryIndex + 1);
		byte[] requestBody = null;
		try {
			requestBody = rawQuery.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} // 转成UTF-8编码
		return requestBody;
	}
}
