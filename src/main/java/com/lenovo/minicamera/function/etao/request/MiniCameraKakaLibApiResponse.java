/*
 * Parses a JSON reply with api, v, ret and data fields into response fields, decoding byte input
 * as UTF-8 first. The ret strings go to the inherited parserRet, and the data object is kept for
 * callers such as the product parser.
 */
package com.lenovo.minicamera.function.etao.request;

import android.taobao.apirequest.ApiResponse;
import android.taobao.util.TaoLog;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MiniCameraKakaLibApiResponse extends ApiResponse {

	private static final String TAG = "KakaLibApiResponse";
	public List<String> ret;
	public JSONObject data;
	public Object parseObj;

	public MiniCameraKakaLibApiResponse() {

	}

	public ApiResponse parseResult(byte[] bytes) {
		try {
			String str = new String(bytes, "UTF-8"); // utf-8编码
			return parseResult(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.success = false;
			return this;
		}
	}

	@Override
	public ApiResponse parseResult(String str) {

		TaoLog.Logi(TAG, "apiRespone:" + str);
		// success starts false, so within this method only super.parserRet can set it, and any
		// parse error resets it.
		this.success = false;

		try {
			JSONObject jso = JSON.parseObject(str);
			Log.d("dongxt", "KakaLibApiResponse  parseResult jso = "+jso.toJSONString());

			api = jso.getString("api");
			Log.d("dongxt", "KakaLibApiResponse  parseResult jso api  = "+api);

			v = jso.getString("v");// 版本号
			Log.d("dongxt", "KakaLibApiResponse  parseResult jso v = "+v);

			// A reply without a ret array makes jsArray null and throws at size(), which the catch
			// turns into a failed response.
			JSONArray jsArray = jso.getJSONArray("ret");
			int num = jsArray.size();

			List<String> retlist = new ArrayList<String>();
			for(int i=0;i<num;i++){
				String ret = jsArray.getString(i);
				Log.d("dongxt", "KakaLibApiResponse  parseResult jso ret = "+ret);
				retlist.add(ret);
			}
			this.ret = retlist;
			Log.d("dongxt", "KakaLibApiResponse  parseResult jso retlist  = "+this.ret);
			super.parserRet(retlist.toArray(new String[retlist.size()]));
			

			// data is read after parserRet, so an exception here still clears a success flag that
			// parserRet may have set; a missing data key leaves data null without throwing.
			this.data = jso.getJSONObject("data");
			Log.d("dongxt", "KakaLibApiResponse  parseResult jso data = "+this.data);

		} catch (Exception e) {
			e.printStackTrace();
			this.success = false;
			// After a parse failure, errCode and errInfo are empty strings rather than null.
			this.errCode = "";
			this.errInfo = "";
		}
		return this;
	}
}
