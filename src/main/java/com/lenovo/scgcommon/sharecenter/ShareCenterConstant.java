/*
 * Provides the same keys, action, folder name and tagged logging helpers as Constant, plus a
 * default share text. Each helper writes to the Android log under the "ShareCenter" tag.
 */
package com.lenovo.scgcommon.sharecenter;

import android.util.Log;

public class ShareCenterConstant
{
    public static final String KEY_IMAGE_PATH          = "image_path";
    public static final String KEY_IMAGE_URI           = "image_uri";
    public static final String ACTION_GOTO_SHARECENTER = "com.android.gallery.action.SHARECENTER";
    public static final String LOCAL_FILE_PATH         = "sharecenter/";
    public static final String SHARE_CENTER_DEFAULT_CONTENT = "用#联想超级相机与相册#分享了一张图片";

    private static final String       TAG                     = "ShareCenter";
    /**
     * DEBUG is a constant true, so all three helpers always log; with false they would do nothing.
     */
    private static final boolean      DEBUG                   = true;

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
