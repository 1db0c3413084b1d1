/*
 * Maps weibo error codes to localized message strings through one shared instance. getErrorCode
 * pulls the code out of a JSON error body, and getErrorMsg turns that code into text, falling back
 * to a generic failure message.
 */
package com.lenovo.scgcommon.weibo;

import android.content.Context;

import com.lenovo.scg.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *为处理新浪微博 Error_code 映射string成错误信息字符串资源
 */
public class SinaWeiboErrorMsg {
	private Hashtable<String, String> mSinaWeiboResultMsgTables = null;
	private String mDefaultErrorMsg = null;
	private Context mCtx = null;
	private static SinaWeiboErrorMsg mInstance = null;

	/**
	 * Strings are resolved once from this context, so later locale changes do not reach the table.
	 */
	private SinaWeiboErrorMsg(Context context) {
		mCtx = context;

		if (mSinaWeiboResultMsgTables == null) {
			mSinaWeiboResultMsgTables = new Hashtable<String, String>();
		}

		mSinaWeiboResultMsgTables.put("20006",
				mCtx.getString(R.string.sinaweibo_error_msg_20006));
		mSinaWeiboResultMsgTables.put("20016",
				mCtx.getString(R.string.sinaweibo_error_msg_20016));
		mSinaWeiboResultMsgTables.put("20019",
				mCtx.getString(R.string.sinaweibo_error_msg_20019));
		mSinaWeiboResultMsgTables.put("20020",
				mCtx.getString(R.string.sinaweibo_error_msg_20020));
		mSinaWeiboResultMsgTables.put("20021",
				mCtx.getString(R.string.sinaweibo_error_msg_20021));
		mSinaWeiboResultMsgTables.put("20032",
				mCtx.getString(R.string.sinaweibo_error_msg_20032));
		
		mDefaultErrorMsg = mCtx.getString(R.string.shared_center_failed);
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public synchronized static SinaWeiboErrorMsg getInStance(Context context) {
		if (mInstance == null) {
			mInstance = new SinaWeiboErrorMsg(context);
		}

		return mInstance;
	}

	/**
	 * 
	 * 新浪错误Error_code映射成字符串资源
	 * 
	 * @param statusCode ;
	 *            新浪微博错误代码
	 * @return ;错误信息字符串
	 */
	public String getErrorMsg(String statusCode) {

		// Unknown codes, including the -1000 that getErrorCode returns on a parse failure, yield
		// the default message. A null statusCode makes Hashtable throw NullPointerException.
		if (mSinaWeiboResultMsgTables.containsKey(statusCode))
			return mSinaWeiboResultMsgTables.get(statusCode);
		else
			return mDefaultErrorMsg;
	}

	/**
	 * 解析Error_Code 值
	 */
	public String getErrorCode(String errorMsg) {

		String error_code = "-1000";

		try {
			JSONObject json = new JSONObject(errorMsg);
			// getString also converts a numeric value, so {"error_code":20016} yields "20016" and
			// matches its table key. A missing key or invalid JSON leaves "-1000".
			error_code = json.getString("error_code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return error_code;
	}
}
