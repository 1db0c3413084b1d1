package com.lenovo.scg.common.utils;

/**
 * Feature switches of this build. The avatar (user data report) features are off, so analytics
 * reporting stays disabled.
 */
public class CommonConfig {

    public static boolean isAvatarSuppored() {
        return false;
    }

    public static boolean isAvatarShareReportSupported() {
        return false;
    }
}
