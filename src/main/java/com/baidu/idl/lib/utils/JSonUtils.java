/*
 * Thin wrappers over org.json that catch JSONException, log a warning under tag YTL and return a
 * fallback instead of throwing. Callers must read the fallback as "missing": "" for strings, false
 * for booleans, -1 for int and long, -1.0 for double, and null for arrays and objects.
 */
package com.baidu.idl.lib.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON动态解析类.
 * 
 */
public class JSonUtils {
	/**
	 * 获取JSON字符串类型数据.
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static String getString(JSONObject json, String key) {
		String result = "";
		
		try {
			result = json.getString(key);
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils getString JSONException");
		}
		
		return result;
	}
	
	/**
	 * 获取JSON布尔类型数据.
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(JSONObject json, String key) {
		// false is returned both for a stored false and for a missing or non-boolean key.
		boolean result = false;
		
		try {
			result = json.getBoolean(key);
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils getBoolean JSONException");
		}
		
		return result;
	}
	
	/**
	 * 获取JSON整数类型数据.
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static int getInt(JSONObject json, String key) {
		// A stored -1 cannot be told apart from a missing or non-numeric key.
		int result = -1;
		
		try {
			result = json.getInt(key);
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils getInt JSONException");
		}
		
		return result;
	}
	
	/**
	 * 获取JSON浮点类型数据.
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static double getDouble(JSONObject json, String key) {
		double result = -1.0;
		
		try {
			result = json.getDouble(key);
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils getDouble JSONException");
		}
		
		return result;
	}
	
	/**
	 * 获取JSON数组类型数据.
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static JSONArray getJSONArray(JSONObject json, String key) {
		// null means the key is missing or does not hold an array, so check before use.
		JSONArray result = null;
		
		try {
			result = json.getJSONArray(key);
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils getJSONArray JSONException");
		}
		
		return result;
	}
	
	/**
	 * 获取JSON对象类型数据.
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static JSONObject getJSONObject(JSONObject json, String key) {
		JSONObject result = null;
		
		try {
			result = json.getJSONObject(key);
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils getJSONObject JSONException");
		}
		
		return result;
	}
	
	/**
	 * 获取JSON长整形数据.
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static long getLong(JSONObject json, String key) {
		long result = -1;
		
		try {
			result = json.getLong(key);
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils getLong JSONException");
		}
		
		return result;
	}
	
	/**
	 * 获取JSON数组中的对象数据.
	 * 
	 * @param array
	 * @param i
	 * @return
	 */
	public static JSONObject getJSONObject(JSONArray array, int i) {
		JSONObject result = null;
		
		try {
			// An index outside the array or a non-object element also raises JSONException and
			// yields null.
			result = array.getJSONObject(i);
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils getJSONObject JSONException");
		}
		
		return result;
	}
	
	/**
	 * 添加JSON数据.
	 * 
	 * @param json
	 * @param object
	 * @param key
	 */
	public static void putObject(JSONObject json, Object object, String key) {
		try {
			// Failures, such as a key or value that org.json rejects, are only logged, so the put
			// is silently skipped.
			json.put(key, object);
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils putObject JSONException");
		}
	}
	
	/**
	 * 获取JSON对象数据.
	 * 
	 * @param data
	 * @return
	 */
	public static JSONObject getJSonObject(String data) {
		JSONObject json = null;
		
		try {
			
			// Malformed text yields null rather than an exception.
			json = new JSONObject(data);
			
		} catch (JSONException e) {
			LogUtils.w("YTL", "JSonUtils getJSonObject JSONException");
		}
		
		return json;
	}
}
