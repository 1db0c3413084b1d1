/*
 * Defines the event names used for camera analytics and sends events to the reaper SDK's
 * AnalyticsTracker singleton. Callers pass a category, such as a camera kind, and an event name.
 * TraceEvent forwards both to the tracker. FacePrettyTraceEvent fixes the category to FACE_PRETTY,
 * so face-beautify callers only supply the button name.
 */
package com.lenovo.scg.common.utils.analytics;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

public class AnalyticsTrackerUtil {
    //Ordinary Camera //survice Camera//
    public static final String Ordinary_CAMERA = "P_CAMERA";
    /**
     * The two camera-kind strings differ only by prefix: "P_CAMERA" for the ordinary camera and
     * "S_CAMERA" for this one.
     */
    public static final String SUPER_CAMERA = "S_CAMERA";
    //smart camera
    public static final String SMART_PLUS_VIEW = "SMART_PLUS_VIEW";
    public static final String SCENE_MODE_VIEW = "SCENE_MODE_VIEW";
    public static final String SCENE_MODE_SMAIL = "SCENE_MODE_SMAIL";
    public static final String SCENE_MODE_MACRO = "SCENE_MODE_MACRO";
    public static final String SCENE_MODE_LOWLIGHT = "SCENE_MODE_LOWLIGHT";
    public static final String SCENE_MODE_HDR = "SCENE_MODE_HDR";
    public static final String SCENE_MODE_PANORAMIC = "SCENE_MODE_PANORAMIC";
    public static final String SCENE_MODE_FACE_BEAUTIFICATION = "SCENE_MODE_FACE_BEAUTIFICATION";
    public static final String SCENE_MODE_SELF_CAPTURE = "SCENE_MODE_SELF_CAPTURE";
    //modeview
    public static final String MORE_VIEW = "MORE_VIEW";
    public static final String SCENE_VIEW = "SCENE_VIEW";
    /**
     * The constant is spelled RWIND_VIEW, but the string it sends is "REWIND_VIEW"; code must
     * refer to the constant name exactly as spelled.
     */
    public static final String RWIND_VIEW = "REWIND_VIEW";
    public static final String EFFECTS_VIEW = "EFFECTS_VIEW";
    public static final String USER_SHORTCUT_VIEW = "USER_SHORTCUT_VIEW";
    public static final String SPECIAL_EFFECT_VIEW = "SPECIAL_EFFECT_VIEW";
    public static final String SHORTCUT_VIEW = "SHORTCUT_VIEW";
    //util click
    public static final String CAMERA_SWITCH = "CAMERA_SWITCH";
    //FachPretty
    public static final String FACE_PRETTY = "FACE_PRETTY";
    /**
     * The face-beautify names are sent as events under the FACE_PRETTY category, not as categories
     * of their own; each one starts with "FACE_PRETTY_" and ends in "_BTN" or "_RADIOBTN".
     */
    public static final String FACE_ENLARGE_EYE = "FACE_PRETTY_ENLARGE_EYE_BTN";
    public static final String FACE_SMALL_FACE = "FACE_PRETTY_SMALL_FACE_BTN";
    public static final String FACE_SKIN_SOFT = "FACE_PRETTY_SKIN_SOFT_BTN";
    public static final String FACE_WHITE = "FACE_PRETTY_WHITE_BTN";
    public static final String FACE_SAVE_ONE = "FACE_PRETTY_SAVE_ONE_BTN";
    public static final String FACE_SAVE_ALL = "FACE_PRETTY_SAVE_ALL_BTN";
    public static final String FACE_CANCLE_ONE = "FACE_PRETTY_CANCLE_ONE_BTN";
    public static final String FACE_CANCLE_ALL = "FACE_PRETTY_CANCLE_ALL_BTN";
    public static final String FACE_ROATE = "FACE_PRETTY_ROTATE_BTN";
    public static final String FACE_PRETTY_CHANGE_GENDER = "FACE_PRETTY_CHANGE_GENDER_RADIOBTN";
    public static final String FACE_PRETTY_WOMAN = "FACE_PRETTY_GENDER_WOMAN_RADIOBTN";
    public static final String FACE_PRETTY_MAN = "FACE_PRETTY_GENDER_MAN_RADIOBTN";
    public static final String FACE_PRETTY_OTHER = "FACE_PRETTY_GENDER_OTHER_RADIOBTN";
    /**
     * Passes category and event straight to the tracker's trackEvent, with null as the third
     * argument and 0 as the fourth, so every event goes out with those same two trailing values; a
     * null category or event is forwarded as is.
     */
    public static void TraceEvent(String category,String event) {
        AnalyticsTracker.getInstance().trackEvent(category, event, null, 0);
    }
    /**
     * Wraps TraceEvent with FACE_PRETTY as the category; for example,
     * FacePrettyTraceEvent(FACE_WHITE) sends category "FACE_PRETTY" with event
     * "FACE_PRETTY_WHITE_BTN".
     */
    public static void FacePrettyTraceEvent(String event) {
        TraceEvent(FACE_PRETTY, event);
    }
}
