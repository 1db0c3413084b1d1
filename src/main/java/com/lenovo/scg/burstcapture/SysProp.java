package com.lenovo.scg.burstcapture;

import java.lang.reflect.Method;

/**
 * Reads a system property (android.os.SystemProperties, a hidden class, through reflection);
 * the default comes back when it can't be read.
 */
public class SysProp {
    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
