package com.lenovo.scg.gallery3d.about.feedback.util;

import java.util.regex.Pattern;

/**
 * Checks of the contact details a user types in.
 */
public final class RegexUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** Digits with an optional leading +, 5 to 20 of them. */
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{5,20}$");
    /** 5 to 11 digits, not starting with 0. */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

    private RegexUtils() {
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isQQ(String s) {
        return s != null && QQ.matcher(s).matches();
    }
}
