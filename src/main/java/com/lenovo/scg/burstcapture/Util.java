package com.lenovo.scg.burstcapture;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lenovo.scg.common.utils.android.AndroidCPUUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the burst capture screens.
 */
public class Util {
    public static final boolean DEBUG = false;
    /** The CPU family, as AndroidCPUUtils numbers it (1 MTK, 3 Qualcomm, 0 Intel). */
    public static int CPUType = AndroidCPUUtils.getCPUType();
    /** The burst screen's background activity while it exists. */
    public static Activity BACK_GROUD_ACTIVITY = null;

    public static boolean isCheseLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }

    public static boolean isLandscapeOfScreen() {
        return Resources.getSystem().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }

    /** Splits a comma-separated parameter value; null for a null or empty string. */
    public static List<String> split(String str) {
        if (TextUtils.isEmpty(str)) return null;
        TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
        splitter.setString(str);
        ArrayList<String> substrings = new ArrayList<String>();
        for (String s : splitter) {
            substrings.add(s);
        }
        return substrings;
    }
}
