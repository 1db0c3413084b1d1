/*
 * Holds feedback-wide settings: a static theme string that screens read and pass on in intents,
 * plus cmcc and cta flags. Those flags take their defaults from SystemVersion when the class
 * loads, and stored preferences can override them.
 */
package com.lenovo.scg.gallery3d.about.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.gallery3d.about.feedback.util.SharedPrefUtil;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.SystemVersion;

public class FeedbackConfig {
    public static final String KEY_THEME = "theme";
    public static String sTheme = "";
    public static final String THEME_DARK = "dark";

    public static boolean SUPPORT_FILTER_FB = false;

    public static final String SP_CMCC = "cmcc";
    public static final boolean CMCC_SYSTEM_DEFAULT = SystemVersion.isCmcc();
    public static final String SP_CTA = "cta";
    public static final boolean CTA_SYSTEM_DEFAULT = SystemVersion.isCta();

    public static final boolean FUNCTION_DISABLED = true;

    SharedPreferences mSharedPreferences;

    public FeedbackConfig(Context context) {
        mSharedPreferences = SharedPrefUtil.getSharedPref(context);
    }

    /**
     * A value stored under the cmcc key wins; without one, the system default is returned. isCta
     * works the same way.
     */
    public boolean isCmcc() {
        return mSharedPreferences.getBoolean(SP_CMCC, CMCC_SYSTEM_DEFAULT);
    }

    public boolean isCta() {
        return mSharedPreferences.getBoolean(SP_CTA, CTA_SYSTEM_DEFAULT);
    }
}
