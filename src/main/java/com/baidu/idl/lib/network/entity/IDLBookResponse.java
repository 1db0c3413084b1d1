/*
 * Turns the JSON reply of the st_book request into fields: err_code, err_id, err_msg, querysign
 * and a list of BookEntity built from the data object. The constructor passes the raw bytes and
 * tag to HttpJSONResponse. It then overwrites err_id and err_msg with a network-error code when
 * there was no body and no tag, or when the base class reports error 10001. parse fills the fields
 * from a JSON object, and toString prints them in one line for logging.
 */
package com.baidu.idl.lib.network.entity;

import android.text.TextUtils;

import com.baidu.idl.lib.DecodeResponse;
import com.baidu.idl.lib.entity.BookEntity;
import com.baidu.idl.lib.network.HttpJSONResponse;
import com.baidu.idl.lib.utils.JSonUtils;
import com.baidu.idl.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************
 * 拍照取书请求 返回内容解析</br>
 * json格式：
 * { </br>
 *       "err_code":..., // 错误码 </br>
 *       "err_msg":..., // 错误描述信息 </br>
 *       "querysign":..., </br>
 *       "data":{ ... } </br>
 * }
 ***********************************************/
public class IDLBookResponse extends HttpJSONResponse implements DecodeResponse {

    /**
     * Raw code string from the server. err_id holds the int that changeErrorID derives from it.
     */
    protected String err_code;
    public int err_id;
    public String err_msg;
    public String querysign;
    /**
     * Stays null when the reply has no data object. It holds at most one entity.
     */
    public List<BookEntity> mDataList;

    public IDLBookResponse(byte[] rst, Object tag) {
        super(rst, tag);

        // Runs after the base constructor returns. For example, rst null with tag null gives
        // err_id 10003 and err_msg "网络错误".
        if ((rst == null && tag == null) || (error == 10001)) {
            this.err_id = 10003;
            this.err_msg = "网络错误";
        }
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        LogUtils.d("YTL", "网络请求结果: " + data);
        err_code = JSonUtils.getString(data, "err_code"); // 返回码
        // The conversion of the string into a number is done by the inherited changeErrorID.
        err_id = changeErrorID(err_code);
        err_msg = JSonUtils.getString(data, "err_msg"); // 返回码解析内容
        querysign = JSonUtils.getString(data, "querysign");
        JSONObject dataJson = JSonUtils.getJSONObject(data, "data");

        /**
         * 拍照取书结果
         */
        if (dataJson != null) {
            // A book reply carries one data object, so the list always has exactly one entry when
            // it is created.
            mDataList = new ArrayList<BookEntity>();
            BookEntity mBookEntity = new BookEntity();
            mBookEntity.builder(dataJson);
            mDataList.add(mBookEntity);
        }
    }

    @Override
    public String toString() {
        // For example, err_id 0, err_msg "ok", an empty querysign and no data give "[err_id=0
        // err_msg:ok mDataList:]". TextUtils.isEmpty also drops a null querysign.
        String temp = "";
        if (mDataList != null) {
            for (BookEntity mBookEntity : mDataList) {
                temp += " " + mBookEntity.toString();
            }
        }
        String result = "[err_id=" + err_id + " err_msg:" + err_msg;
        if (!TextUtils.isEmpty(querysign)) {
            result += " querysign:" + querysign;
        }
        result += " mDataList:" + temp + "]";
        return result;
    }
}
