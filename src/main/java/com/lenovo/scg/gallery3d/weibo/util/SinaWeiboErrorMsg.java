/*
 * Process-wide singleton that turns a fixed set of error code strings into localized messages
 * loaded once from string resources, falling back to a generic failure message, and pulls the
 * error_code field out of a JSON error body.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import android.content.Context;

import com.lenovo.scg.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboErrorMsg {
    private Hashtable<String, String> mSinaWeiboResultMsgTables = null;
    private static SinaWeiboErrorMsg mInstance = null;
    private Context mCtx;
    private String mDefaultErrorMsg;

    private SinaWeiboErrorMsg(Context context) {
        mCtx = context;
        if (mSinaWeiboResultMsgTables == null) {
            mSinaWeiboResultMsgTables = new Hashtable<String, String>();
        }
        mSinaWeiboResultMsgTables.put("20006", mCtx.getString(R.string.sinaweibo_error_msg_20006));
        mSinaWeiboResultMsgTables.put("20016", mCtx.getString(R.string.sinaweibo_error_msg_20016));
        mSinaWeiboResultMsgTables.put("20019", mCtx.getString(R.string.sinaweibo_error_msg_20019));
        mSinaWeiboResultMsgTables.put("20020", mCtx.getString(R.string.sinaweibo_error_msg_20020));
        mSinaWeiboResultMsgTables.put("20021", mCtx.getString(R.string.sinaweibo_error_msg_20021));
        mSinaWeiboResultMsgTables.put("20032", mCtx.getString(R.string.sinaweibo_error_msg_20032));
        mDefaultErrorMsg = mCtx.getString(R.string.shared_center_failed);
    }

    /**
     * Only the first call's context is used and kept, so messages stay in the language that
     * context had when the instance was created.
     */
    public synchronized static SinaWeiboErrorMsg getInStance(Context context) {
        if (mInstance == null) {
            mInstance = new SinaWeiboErrorMsg(context);
        }
        return mInstance;
    }

    /**
     * Codes not in the table get the generic failure text; a null code throws NullPointerException
     * because Hashtable rejects null keys.
     */
    public String getErrorMsg(String statusCode) {
        return mSinaWeiboResultMsgTables.containsKey(statusCode) ? mSinaWeiboResultMsgTables.get(statusCode)
                : mDefaultErrorMsg;
    }
    
    public String getErrorCode(String errorMsg) {
        JSONObject jsonObject;
        // "-1000" is returned when the text is not valid JSON or has no error_code; a numeric
        // value comes back as a string, so {"error_code":20019} gives "20019".
        String error_code = "-1000";
        try {
            jsonObject = new JSONObject(errorMsg);
            error_code = jsonObject.getString("error_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return error_code;
    }
}
