/*
 * Sends HTTP requests to the material server with Apache HttpClient. GetJsonObject issues a GET
 * and returns the whole response body as one string. saveUserInfo posts six form fields. Each call
 * builds its own client and shuts its connection manager down in finally, so no connection
 * outlives a call. Both calls add a datetime parameter holding the current time in milliseconds,
 * which makes each URL differ from the last.
 */
package com.lenovo.scg.gallery3d.materialCenter.download.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 联网
 * @project 素材中心
 */
public class Connection_Util {

	/** The server's base URL; the system property scg.material.url points it at another host. */
	static String serverUrl() {
		return System.getProperty("scg.material.url", "http://203.0.113.10:8080/server/");
	}

	public static String GetJsonObject(String str) {
		HttpResponse response;
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		try {
			String url = serverUrl() + str;
			// "datetime=" is appended straight onto str, so the caller's path must already end in
			// "?" or "&" for it to parse as a query parameter.
			HttpGet myget = new HttpGet(url + "datetime="
					+ System.currentTimeMillis());
			response = client.execute(myget);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// Lines are joined without separators, so line breaks in the body are dropped; JSON
			// still parses because newlines there are only whitespace.
			for (String s = reader.readLine(); s != null; s = reader
					.readLine()) {
				builder.append(s);
			}
			Log.i("json_str", builder.toString());
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		// Reached only after an exception was caught and printed; a successful read returns inside
		// the try.
		return null;
	}

	public static void saveUserInfo(String uId, String userName,
			String backgroundId, String pro1, String pro2, String pro3) {
		HttpClient client = new DefaultHttpClient();
		String url = serverUrl()
				+ "androidSer/saveUserInfo.action?datetime="
				+ System.currentTimeMillis();
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		try {
			formparams.add(new BasicNameValuePair("uId", uId));
			formparams.add(new BasicNameValuePair("userName", userName));
			formparams
					.add(new BasicNameValuePair("backgroundId", backgroundId));
			formparams.add(new BasicNameValuePair("pro1", pro1));
			formparams.add(new BasicNameValuePair("pro2", pro2));
			formparams.add(new BasicNameValuePair("pro3", pro3));
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
					formparams, "UTF-8");
			post.setEntity(p_entity);
			// The response is neither read nor checked, and exceptions are only printed, so the
			// caller gets no sign of success or failure.
			client.execute(post);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
