/*
 * Static checks of device system properties read through SysProp.get, each comparing the returned
 * string with one expected value. The second argument is the fallback passed for a property that
 * is not set, and it decides the result on devices lacking the property.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import com.lenovo.scg.burstcapture.SysProp;

public class SystemVersion {

    public static final String REGION_ROW = "row";
    public static final String REGION_DEFAULT = "prc";

    public static final String KEY_REGION = "ro.lenovo.region";

    public static final String OPERATOR_CMCC = "cmcc";
    public static final String OPERATOR_DEFAULT = "open";

    public static final String KEY_OPERATOR = "ro.lenovo.operator";

    public static final String BOOL_TRUE = "true";
    public static final String BOOL_FALSE = "false";

    // CTA version flag, default is false
    public static final String KEY_CTA = "ro.lenovo.cta";

    public static final String KEY_BACKGROUND_DATA = "persist.backgrounddata.enable";

    public static boolean isRow() {
        // With the fallback "prc", the result is true only when the region reads exactly "row".
        return REGION_ROW.equals(SysProp.get(KEY_REGION, REGION_DEFAULT));
    }

    public static boolean isCmcc() {
        return OPERATOR_CMCC.equals(SysProp.get(KEY_OPERATOR, OPERATOR_DEFAULT));
    }

    public static boolean isCta() {
        return BOOL_TRUE.equals(SysProp.get(KEY_CTA, BOOL_FALSE));
    }

    public static boolean isBackgroundDataEnabled() {
        // Unlike the others, this falls back to "true", so background data counts as enabled
        // unless the property holds some other value.
        return "true".equals(SysProp.get(KEY_BACKGROUND_DATA, BOOL_TRUE));
    }
}
