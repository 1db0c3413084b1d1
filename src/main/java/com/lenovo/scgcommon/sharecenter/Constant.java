/*
 * Holds shared key strings, an intent action, a local folder name and a tag string, plus three
 * logging helpers that write a message to the Android log at error, debug or info level under the
 * "ShareCenter" tag.
 */
package com.lenovo.scgcommon.sharecenter;

import android.util.Log;

public class Constant
{
    private static final String       TAG                     = "ShareCenter";
    /**
     * DEBUG is a constant true, so every logE, logD and logI call reaches the log; with false, all
     * three helpers would do nothing.
     */
    private static final boolean      DEBUG                   = true;

    public static final String        KEY_IMAGE_PATH          = "image_path";

    public static final String        KEY_IMAGE_URI           = "image_uri";

    public static final String        ACTION_GOTO_SHARECENTER = "com.android.gallery.action.SHARECENTER";

    public static final String        LOCAL_FILE_PATH         = "sharecenter/";

    public static final String        SHARE_CENTER_POTIC      = "#联想超级相机#";

    public static void logE(String msg)
    {
        if (DEBUG)
        {
            Log.e(TAG, msg);
        }
    }

    public static void logD(String msg)
    {
        if (DEBUG)
        {
            Log.d(TAG, msg);
        }
    }

    public static void logI(String msg)
    {
        if (DEBUG)
        {
            Log.i(TAG, msg);
        }
    }
}
