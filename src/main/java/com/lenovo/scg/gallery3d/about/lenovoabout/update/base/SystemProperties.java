package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import java.lang.reflect.Method;

/**
 * Reads a system property through the platform's hidden android.os.SystemProperties; the default
 * when it can't be read.
 */
public final class SystemProperties {
    private SystemProperties() {
    }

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
