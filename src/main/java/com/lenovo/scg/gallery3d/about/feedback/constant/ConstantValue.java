/*
 * Shared string constants: two dot-prefixed file names for stored JSON data, and key strings for
 * app name, bug type, module type, package, version name, code and type, update time, tip URL and
 * entry point.
 */
package com.lenovo.scg.gallery3d.about.feedback.constant;

/**
 * Keys are plain strings, so a writer and a reader that must match should both use these constants
 * rather than literals.
 */
public class ConstantValue {
    /** Default json file which store module types message */
    public static final String MODULE_TYPE_JSON_FILE = ".modules.json";

    public static final String FEEDBACK_MESSAGES_JSON_FILE = ".fb_message.json";

    public static final String BUNDLE_APP_NAME = "appName";

    public static final String BUNDLE_BUG_TYPE = "bugType";

    public static final String BUNDLE_BUG_MODULE_TYPE = "bugModuleType";

    public static final String BUNDLE_PKG_NAME = "pkgname";

    public static final String BUNDLE_VERSION_NAME = "version_name";

    public static final String BUNDLE_VERSION_CODE = "version_code";

    public static final String BUNDLE_VERSION_TYPE = "version_type";
    
    public static final String BUNDLE_UPDATE_TIME = "update_time";

    public static final String BUNDLE_TIP_URL = "tip_url";

    public static final String BUNDLE_ENTRY = "entry";
}
