/*
 * Stand-in for the Taobao SDK's MTOP request builder (android.taobao.apirequest.TaoApiRequest):
 * plain parameters go into the query as they are, data parameters into one JSON object sent as
 * the "data" parameter.
 */
package android.taobao.apirequest;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaoApiRequest {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final JSONObject mData = new JSONObject(true);

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    public void addDataParam(String key, String value) {
        mData.put(key, value);
    }

    public String generalRequestUrl(String baseUrl) {
        StringBuilder url = new StringBuilder(baseUrl);
        if (!baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
            url.append(baseUrl.contains("?") ? '&' : '?');
        }
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            url.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
        }
        url.append("data=").append(encode(mData.toJSONString()));
        return url.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
