package com.lenovo.scg.camera.setting.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The self-timer setting: its values are the seconds to count down (0 is off).
 */
public class CountDownTimerPreference extends CameraSettingListPreference {
    public CountDownTimerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
