/*
 * Reads the JSON reply of the OCR requests into err_code, err_id, err_msg, querysign and a list of
 * OCRZone, one entry per element of the data array. The constructor passes the bytes and tag to
 * HttpJSONResponse, then sets a network-error code when both are null or the base error is 10001.
 * parse fills the fields from a JSON object, and toString summarises them for logs. Both the
 * general and the translation OCR requests create this response.
 */
package com.baidu.idl.lib.network.entity;

import android.text.TextUtils;

import com.baidu.idl.lib.DecodeResponse;
import com.baidu.idl.lib.entity.OCRZone;
import com.baidu.idl.lib.network.HttpJSONResponse;
import com.baidu.idl.lib.utils.JSonUtils;
import com.baidu.idl.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************
 * 通用OCR 请求 返回内容解析</br>
 * json格式：
 * { </br>
 *       "err_code":..., // 错误码 </br>
 *       "err_msg":..., // 错误描述信息 </br>
 *       "querysign":..., </br>
 *       "data":[ { ... }, ... ] </br>
 * }
 ***********************************************/
public class IDLOCRResponse extends HttpJSONResponse implements DecodeResponse {

    protected String err_code;
    public int err_id;
    public String err_msg;
    public String querysign;
    /**
     * Null when data is missing or an empty array. Otherwise it holds one zone per array element,
     * in array order.
     */
    public List<OCRZone> mDataList;

    public IDLOCRResponse(byte[] rst, Object tag) {
        super(rst, tag);

        // Written after the base constructor. For example, a null body and tag give err_id 10003
        // and err_msg "网络错误".
        if ((rst == null && tag == null) || (error == 10001)) {
            this.err_id = 10003;
            this.err_msg = "网络错误";
        }
    }

    @Override
    protected void parse(JSONObject data) throws JSONException {
        LogUtils.d("YTL", "网络请求结果: " + data);
        err_code = JSonUtils.getString(data, "err_code"); // 返回码
        err_id = changeErrorID(err_code);
        err_msg = JSonUtils.getString(data, "err_msg"); // 返回码解析内容
        querysign = JSonUtils.getString(data, "querysign");
        // Unlike the book and CD replies, data here is an array of objects.
        JSONArray dataJson = JSonUtils.getJSONArray(data, "data");

        /**
         * 通用ocr结果
         */
        if (dataJson != null && dataJson.length() > 0) {
            mDataList = new ArrayList<OCRZone>();
            for (int i = 0; i < dataJson.length(); i++) {
                OCRZone mOCRZone = new OCRZone();
                // getJSONObject throws JSONException if an element is not an object, and that ends
                // parse early with a partly filled list.
                mOCRZone.builder(dataJson.getJSONObject(i));
                mDataList.add(mOCRZone);
            }
        }
    }

    @Override
    public String toString() {
        // For example, two zones print as "mDataList: A B". The querysign part appears only when
        // it is non-empty.
        String temp = "";
        if (mDataList != null) {
            for (OCRZone mOCRZone : mDataList) {
                temp += " " + mOCRZone.toString();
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
