package com.lenovo.scg.gallery3d.about.feedback.constant;

/**
 * <p>
 * Encapsulation of entry points
 * </p>
 */
public class FeedbackEntry {

    public static final String ENTRY_CALLER_SELF = "callerself";

    public static final String ENTRY_UP = "up";
    
    /** About */
    public static final String ENTRY_ABOUT = "about";

    /** Feedback list module types */
    public static final String ENTRY_FEEDBACK_BUG_TYPE_LIST = "feedback-BugType";
    
    /** Feedback list installed applications */
    public static final String ENTRY_FEEDBACK_APPS_LIST = "feedback-Apps";
    
    /** Feedback reboot device tips */
    public static final String ENTRY_FEEDBACK_REBOOT = "feedback-Reboot";
    
    /**
     * The entry called by notification center
     */
    public static final String ENTRY_NOTIFICATION_CENTER = "notificationcenter";

    /**
     * The entry called by notification center
     */
    public static final String ENTRY_NOTIFICATION_CENTER_LONG = "notificationcenter_long";
    
    
    public static final String ENTRY_INDEPENDENT_APP = "independent_application";
    
    
    /**
     * Unlike the constants above, these flags are mutable static state shared by the whole
     * process; all start false and any caller can change them.
     */
    public static boolean IS_ENTRY_NOTIFICATION_CENTER = false;
    
    public static boolean IS_ENTRY_NOTIFICATION_CENTER_LONG = false;
    
    public static boolean IS_MY_FEEDBACK_PAD = false;
}
