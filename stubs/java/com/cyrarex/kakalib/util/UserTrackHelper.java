/*
 * Stand-in for the KaKa library's user tracking (com.cyrarex.kakalib.util.UserTrackHelper), an
 * analytics service: records nothing.
 */
package com.cyrarex.kakalib.util;

public class UserTrackHelper {
    public static void onCreatePage(String page) {
    }

    public static void onResumePage(String page) {
    }

    public static void onPausePage(String page) {
    }

    public static void onDestroyPage(String page) {
    }

    public static void onButtonClick(String button) {
    }
}
