/*
 * Three static helpers turn arbitrary text into URL-safe or restricted-character strings; if a
 * conversion throws, they log it and return the input unchanged.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

    private static final String TAG = "StringUtil";

    /**
     * URL-encodes as UTF-8, then rewrites each + (how URLEncoder writes a space) as %20, so "a b"
     * becomes "a%20b"; a null input gives an empty string.
     */
    public static String encode(String str) {
        try {
            if (str != null) {
                str = URLEncoder.encode(str, "UTF-8");
                str = str.replace("+", "%20");
            } else {
                str = "";
            }
        } catch (UnsupportedEncodingException e) {
            TLog.e(TAG, "exception when encode, str is: " + str);
        }
        return str;

    }

    // replace characters not in [0-9a-zA-Z /():,;*+=_.-]
    public static String replaceInvalidCharacter(String str) {
        try {
            // A null str throws here, the exception is caught, and null is returned.
            str = str.replaceAll("[^0-9a-zA-Z /():,;*+=_.-]", "?");
        } catch (Exception e) {
            TLog.e(TAG, "exception when replace, str is: " + str);
        }
        return str;
    }

    // remove characters not in [0-9a-zA-Z_.]
    public static String replaceInvalidFileName(String str) {
        try {
            str = str.replaceAll("[^0-9a-zA-Z_.]", "");
        } catch (Exception e) {
            TLog.e(TAG, "exception when replace, str is: " + str);
        }
        return str;
    }
}
