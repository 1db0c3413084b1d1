package com.lenovo.scg.common.utils.android;

import java.lang.reflect.Method;

/**
 * Reads a system property through the platform's hidden SystemProperties class; "" when it is
 * unset or can't be read.
 */
public class SystemPropertiesProxy {
    public static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
