package com.lenovo.scg.common.utils;

/**
 * Feature switches of this build. The avatar (user data report) features are off, so analytics
 * reporting stays disabled.
 */
public class CommonConfig {

    public static boolean isAvatarSuppored() {
        return false;
    }

    /** The camera tells whether a focus is running, succeeded or failed (FocusResultScreenHint). */
    public static boolean isSupportFocusResultDisplay() {
        return true;
    }

    public static boolean isAvatarShareReportSupported() {
        return false;
    }

    /** The Weibo feed offers the white list of shielded friends. */
    public static boolean isWeiboShieldSupported() {
        return true;
    }

    /** The gallery's first-run user guide ships in this build; the about screen links to it. */
    public static boolean isGalleryUserGuideSupported() {
        return true;
    }

    /** No carrier build asks before network use. */
    public static boolean isCarrieroperatorDemanded() {
        return false;
    }

    /** The developer settings' performance monitor overlay starts off until it is ticked. */
    public static boolean isSupportMonitorWindow() {
        return false;
    }
}
