/*
 * Wraps a JSON response body that the constructor parses once, gives its result code and error
 * text, and serializes the object back to UTF-8 bytes for AppProtocol.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.protocol;

import com.lenovo.leos.cloud.lcp.common.util.LogUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP API 协议抽象
 */
public class AbsResultJson implements AppProtocol {

    protected JSONObject root = null;

    public AbsResultJson(String bodyString) {
        try {
            root = new JSONObject(bodyString);
        } catch (JSONException e) {
            // A malformed body becomes an unchecked IllegalStateException, so callers need not
            // catch JSONException.
            throw new IllegalStateException("Unexcepted JSONException occured", e);
        }
    }
    
    public int getResult() {
        // A missing result key yields -1, while a present but non-numeric one yields optInt's 0.
        return (root != null && root.has("result")) ? root.optInt("result") : -1;
    }
    
    public String getError() {
        return (root == null) ? null : root.optString("error");
    }
    
    @Override
    public byte[] toBytes() {
        String s = this.root.toString();
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e);
            throw new IllegalArgumentException(e);
        }
    }
}
