package com.lenovo.leos.cloud.lcp.file.impl.simple;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name/value metadata sent with an upload; the server reads the "callback_" fields.
 */
public class SimpleMetaInfo {
    private final Map<String, String> data = new LinkedHashMap<String, String>();

    public void set(String key, String value) {
        data.put(key, value);
    }

    public Map<String, String> getData() {
        return data;
    }
}
