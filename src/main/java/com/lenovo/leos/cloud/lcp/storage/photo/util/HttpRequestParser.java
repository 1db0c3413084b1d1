/*
 * Splits a URL's query string into a map from decoded names to decoded values.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequestParser {
    private HttpRequestParser() {
    }

    /**
     * The query parameters of a URL, decoded, e.g. "a/thumb?type=area&scale=144x144" gives
     * {type=area, scale=144x144}. A parameter without '=' maps to "".
     */
    @SuppressWarnings("deprecation")
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        // Only text after the first '?' is parsed, so a URL with none gives an empty map.
        int q = url.indexOf('?');
        if (q == -1) {
            return params;
        }
        // Empty pairs, as in "a?&x=1", are skipped. A repeated name keeps its last value.
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Splits at the first '=', so "k=a=b" maps k to "a=b".
            int eq = pair.indexOf('=');
            if (eq == -1) {
                // URLDecoder.decode also turns '+' into a space.
                params.put(URLDecoder.decode(pair), "");
            } else {
                params.put(URLDecoder.decode(pair.substring(0, eq)),
                        URLDecoder.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }
}
