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
        return VALUE_ON.equals(pref.getString(KEY, VALUE_NONE));
    }

    public static boolean isSet(ComboSharedPreferences pref) {
        return !VALUE_NONE.equals(pref.getString(KEY, VALUE_NONE));
    }
}
