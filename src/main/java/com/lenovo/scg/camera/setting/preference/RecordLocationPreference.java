package com.lenovo.scg.camera.setting.preference;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The "record location" setting ("on"/"off"); "none" while the user hasn't chosen yet.
 */
public class RecordLocationPreference extends CameraSettingListPreference {
    public static final String KEY = CameraSettingPreferenceKeys.KEY_CAMERA_SETTING_LOCATION;
    public static final String VALUE_NONE = "none";
    public static final String VALUE_ON = "on";

    public RecordLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean get(ComboSharedPreferences pref, ContentResolver resolver) {
        String value = pref.getString(KEY, VALUE_NONE);
        return VALUE_ON.equals(value);
    }

    public static boolean isSet(ComboSharedPreferences pref) {
        String value = pref.getString(KEY, VALUE_NONE);
        return !VALUE_NONE.equals(value);
    }
}
