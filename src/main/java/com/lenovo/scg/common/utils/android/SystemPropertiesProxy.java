package com.lenovo.scg.common.utils.android;

import java.lang.reflect.Method;

/**
 * Reads system properties (android.os.SystemProperties is hidden, so through reflection);
 * "" when a property is not set or can't be read.
 */
public class SystemPropertiesProxy {

    public static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
