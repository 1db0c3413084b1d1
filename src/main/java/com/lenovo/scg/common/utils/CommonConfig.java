package com.lenovo.scg.common.utils;

/**
 * Build-time features of this product (the newer, static form of
 * com.lenovo.scgcommon.utils.CommonConfig). Written by the sharing part with the members that the
 * share center and Weibo screens read.
 */
public class CommonConfig {
    /** Usage reports (the analytics tracker) are on, as res/values/bools.xml says. */
    public static boolean isAvatarSuppored() {
        return true;
    }

    /** Shares are reported even when background data is off. */
    public static boolean isAvatarShareReportSupported() {
        return true;
    }

    /** The Weibo feed offers the white list of shielded friends. */
    public static boolean isWeiboShieldSupported() {
        return true;
    }

    /** No carrier build asks before network use. */
    public static boolean isCarrieroperatorDemanded() {
        return false;
    }
}
