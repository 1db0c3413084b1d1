package com.lenovo.scg.gallery3d.about.feedback.util;

import android.content.Intent;

import java.io.Serializable;

/**
 * Intent extras that are null when the intent or the extra is missing.
 */
public final class KeyValueUtil {
    private KeyValueUtil() {
    }

    public static String getStringExtra(Intent intent, String key) {
        return intent == null ? null : intent.getStringExtra(key);
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        return intent == null ? null : intent.getSerializableExtra(key);
    }
}
