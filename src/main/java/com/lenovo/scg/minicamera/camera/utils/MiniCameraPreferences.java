package com.lenovo.scg.minicamera.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mini camera's settings (focus mode, antibanding), kept in its own preferences file.
 */
public class MiniCameraPreferences {
    private static final String PREF_NAME = "minicamera_preferences";

    private final SharedPreferences mPrefs;

    public MiniCameraPreferences(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }
}
