/*
 * Maps JSON to and from the feedback model classes by reflection, matching JSON keys to declared
 * field names. fromJson fills an HttpRPSResponse from the top-level keys and, when
 * queryMessageResult is present, a QueryMessageResult whose messages array is built by
 * setMsgField. setMsgField recurses into nested objects and hands a "file" object to
 * setMessageFileField, which converts each list through parseArray. The requested class then
 * chooses which wrapper fromJson returns. toJson goes the other way, writing the non-null fields
 * of an object's class and its direct superclass. Errors are mostly printed and swallowed, so
 * callers get partly filled objects instead of exceptions.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FileAttachment;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.Message;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.MessageFile;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.QueryMessageResult;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.HttpRPSResponse;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.HttpRPSResponseQuery;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.server.HttpRPSResponseUpload;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	private static final String TAG = "JsonUtil";

	/**
	 * JSONObject.NULL.equals is false for any real JSONObject, so in practice only a Java null
	 * yields true.
	 */
	private static boolean isNull(Object obj) {
		if (obj instanceof JSONObject) {
			return JSONObject.NULL.equals(obj);
		}
		return obj == null ? true : false;
	}

	/**
	 * Both result objects exist before parsing, so a parse failure still returns the requested
	 * wrapper with whatever fields were set so far. An unsupported class returns null.
	 */
	public static <T> T fromJson(String result, Class<T> clazz) {
		HttpRPSResponse httpResponse = new HttpRPSResponse();
		QueryMessageResult queryRet = new QueryMessageResult();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// 封装baseModel
			for (Field f : httpResponse.getClass().getDeclaredFields()) {
				// Absent keys and JSON nulls are skipped, so those fields keep their defaults.
				if (jsonObject.isNull(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				// The raw JSON value is stored as-is. A type mismatch throws
				// IllegalArgumentException, which is caught outside the loop, so all remaining
				// fields and the whole query section are skipped.
				f.set(httpResponse, jsonObject.opt(f.getName()));
			}
			// 封装queryMessageResult
			if (!jsonObject.isNull("queryMessageResult")) {
				JSONObject jsonQueryObject = jsonObject.getJSONObject("queryMessageResult");
				for (Field f : queryRet.getClass().getDeclaredFields()) {
					f.setAccessible(true);
					// messages becomes a Message array built element by element; every other field
					// is copied raw.
					if (f.getName().equals("messages") && !jsonQueryObject.isNull("messages")) {
						JSONArray jsonArray = new JSONArray();
						jsonArray = jsonQueryObject.getJSONArray("messages");
						int len = jsonArray.length();
						Message[] msgList = new Message[len];
						for (int i = 0; i < len; i++) {
							JSONObject jsonArrObject = jsonArray.getJSONObject(i);
							msgList[i] = new Message();
							msgList[i] = setMsgField(jsonArrObject, Message.class);
						}
						queryRet.setMessages(msgList);
					} else if (!f.getName().equals("messages") && !jsonQueryObject.isNull(f.getName())) {
						try {
							// Only IllegalAccessException is caught per field here. A type
							// mismatch escapes to the outer catch and ends query parsing.
							f.set(queryRet, jsonQueryObject.get(f.getName()));
						} catch (IllegalAccessException e) {
							TLog.e(TAG, "fromJson" + e.getMessage());
						}
					}
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Classes are matched exactly. The query wrapper gets queryRet even when the JSON had no
		// queryMessageResult, while the upload wrapper carries only the error code and success
		// flag.
		if (clazz == HttpRPSResponseQuery.class) {
			HttpRPSResponseQuery query = new HttpRPSResponseQuery();
			query.setErrorCode(httpResponse.getErrorCode());
			query.setSuccess(httpResponse.isSuccess());
			query.setQueryMessageResult(queryRet);
			return (T) query;
		} else if (clazz == HttpRPSResponseUpload.class) {
			HttpRPSResponseUpload upload = new HttpRPSResponseUpload();
			upload.setErrorCode(httpResponse.getErrorCode());
			upload.setSuccess(httpResponse.isSuccess());
			return (T) upload;
		} else if (clazz == HttpRPSResponse.class) {
			return (T) httpResponse;
		} else {
			return null;
		}
	}

	// 解析数组
	private static <T> List<T> parseArray(JSONArray joArray, Type elementType) {
		// Returns null, not an empty list, for a missing or empty array.
		if (joArray == null || joArray.length() < 1) {
			return null;
		}
		int len = joArray.length();
		List<T> list = new ArrayList<T>();

		for (int i = 0; i < len; i++) {
			try {
				if (elementType.equals(FileAttachment.FileType.class)) {
					// valueOf throws IllegalArgumentException on an unknown name. That is not
					// caught here but in setMessageFileField, which then leaves the whole field
					// unset.
					FileAttachment.FileType fileType = FileAttachment.FileType.valueOf(joArray.get(i).toString());
					list.add((T) fileType);
				} else {
					// Unchecked cast: elements stay as raw JSON values such as String or Integer.
					list.add((T) joArray.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	// 解析messageFile内部field
	private static MessageFile setMessageFileField(JSONObject jo) {
		if (isNull(jo)) {
			return null;
		}
		MessageFile messageFile = new MessageFile();
		JSONArray jsonArray = new JSONArray();
		for (Field f : messageFile.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			try {
				// Each MessageFile field is read from a key of the same name holding an array. A
				// missing key throws JSONException, which leaves that field null and moves on.
				jsonArray = new JSONArray(jo.getString(f.getName().toString()));
				// Every declared MessageFile field must be a parameterized type; its first type
				// argument chooses the element conversion.
				ParameterizedType pt = (ParameterizedType) f.getGenericType();
				Type elementType = pt.getActualTypeArguments()[0];
				f.set(messageFile, parseArray(jsonArray, elementType));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return messageFile;
	}

	// 解析messge内部field
	private static <T> T setMsgField(JSONObject jo, Class<T> clazz) {
		if (isNull(jo) || (clazz == null)) {
			return null;
		}
		T clz = null;
		try {
			// clazz needs an accessible no-arg constructor. If it has none, clz stays null and the
			// getClass call below throws.
			clz = clazz.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} // 实例化对象

		Field[] fd = clz.getClass().getDeclaredFields();
		for (Field f : fd) {
			f.setAccessible(true);
			// 解析File field
			if (f.getName().equals("file") && jo.optJSONObject(f.getName().toString()) != null) {
				JSONObject jsonFile = jo.optJSONObject("file");
				try {
					MessageFile messageFile = new MessageFile();
					messageFile = setMessageFileField(jsonFile);
					f.set(clz, messageFile);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else if (!f.getName().equals("extra") && jo.optJSONObject(f.getName()) != null) {
				try {
					f.set(clz, setMsgField(jo.optJSONObject(f.getName()), f.getType()));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} else if (!jo.isNull(f.getName())) {
				try {
					if (f.getName().equals("extra")) {
						// extra always becomes a string, so a nested object under extra is stored
						// as its JSON text.
						f.set(clz, jo.get(f.getName()).toString());
					} else {
						f.set(clz, jo.get(f.getName()));
					}
					 
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return clz;
	}

	// 自动在子类中添加父类对象的field
	public static String toJson(Object instance) {
		if (instance != null) {
			Field[] superFields = null;
			Field[] childFields = null;
			Class<?> clazz = instance.getClass();
			if (clazz.getSuperclass() != null) {
				superFields = clazz.getSuperclass().getDeclaredFields();
			}
			childFields = clazz.getDeclaredFields();
			JSONObject json = new JSONObject();
			int len = childFields.length;
			for (int i = 0; i < len; i++) {
				try {
					childFields[i].setAccessible(true);
					Object obj = childFields[i].get(instance);
					// Null fields are left out instead of being written as JSON null.
					if (obj != null) {
						json.put(childFields[i].getName(), obj);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Superclass fields are written after the class's own fields, so a same-named
			// superclass field replaces that key. Unlike child fields, superclass arrays are
			// expanded element by element.
			len = superFields.length;
			for (int i = 0; i < len; i++) {
				try {
					superFields[i].setAccessible(true);
					Object obj = superFields[i].get(instance);
					if (obj != null) {
						boolean isArray = superFields[i].getType().isArray();
						if (isArray == false) {
							json.put(superFields[i].getName(), obj);
						} else {
							JSONArray arr = new JSONArray();
							int arrLen = Array.getLength(obj);
							for (int cnt = 0; cnt < arrLen; cnt++) {
								// Array.get boxes primitive elements, so an int[] of {1, 2}
								// becomes the JSON array [1,2].
								arr.put(Array.get(obj, cnt));
							}
							json.put(superFields[i].getName(), arr);
						}
					}
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			return json.toString();
		}
		return null;
	}
}
