/*
 * Each flag is computed once, when the class loads, by comparing Build.VERSION.SDK_INT with an API
 * level, so callers read plain booleans to pick a code path.
 */
package com.lenovo.scg.common.utils;

import android.os.Build;

/**
 * Which platform features the running Android version offers, for the camera and the gallery.
 */
public class ApiHelper {
    /**
     * Numeric API levels used by the checks below, kept as plain ints.
     */
    public static interface VERSION_CODES {
        public static final int HONEYCOMB = 11;
        public static final int ICE_CREAM_SANDWICH = 14;
        public static final int ICE_CREAM_SANDWICH_MR1 = 15;
        public static final int JELLY_BEAN = 16;
    }

    public static final boolean HAS_SURFACE_TEXTURE =
            Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB;

    public static final boolean HAS_FACE_DETECTION =
            Build.VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH;

    public static final boolean HAS_AUTO_FOCUS_MOVE_CALLBACK =
            Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN;

    /**
     * Same threshold as HAS_SURFACE_TEXTURE; both are true from level 11 on.
     */
    public static final boolean HAS_TIME_LAPSE_RECORDING =
            Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB;

    public static final boolean HAS_SET_DEFALT_BUFFER_SIZE =
            Build.VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH_MR1;

    public static final boolean HAS_RELEASE_SURFACE_TEXTURE =
            Build.VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * Level 17 is compared directly since VERSION_CODES has no constant for it;
     * PANORAME_NAME_CHANGE uses the same number.
     */
    public static final boolean HAS_CAMERA_HDR =
            Build.VERSION.SDK_INT >= 17;

    public static final boolean CAN_START_PREVIEW_IN_JPEG_CALLBACK =
            Build.VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH;

    // The panorama callbacks of newer platforms are named AutoRama*.
    public static final boolean PANORAME_NAME_CHANGE =
            Build.VERSION.SDK_INT >= 17;
}
