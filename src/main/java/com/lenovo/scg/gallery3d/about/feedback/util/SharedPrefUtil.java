/*
 * Opens the app's private "feedback" preferences file; each call with the same name reaches the
 * same store.
 */
package com.lenovo.scg.gallery3d.about.feedback.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefUtil {
    private static final String NAME = "feedback";

    private SharedPrefUtil() {
    }

    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
