/*
 * Stand-in for the Baidu IDL SDK's JSON response base (com.baidu.idl.lib.network.HttpJSONResponse):
 * parses the body as a JSON object and hands it to parse(); changeErrorID maps the server's
 * err_code ("0" = recognised) onto the DecodeResponse codes.
 */
package com.baidu.idl.lib.network;

import com.baidu.idl.lib.DecodeResponse;
import com.baidu.idl.lib.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpJSONResponse extends HttpResponse {

    public HttpJSONResponse(byte[] rst, Object tag) {
        super(rst, tag);
        if (rst != null) {
            try {
                parse(new JSONObject(new String(rst, "UTF-8")));
            } catch (Exception e) {
                LogUtils.w("IDLSDK", "bad response: " + e);
                error = DecodeResponse.DECODE_ERROR;
            }
        }
    }

    protected abstract void parse(JSONObject data) throws JSONException;

    protected int changeErrorID(String errCode) {
        return "0".equals(errCode) ? DecodeResponse.DECODE_SCUESS : DecodeResponse.DECODE_ERROR;
    }
}
