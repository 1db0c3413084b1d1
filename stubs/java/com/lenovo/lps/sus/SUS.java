/*
 * Stand-in for the update service (com.lenovo.lps.sus.SUS of the maker's update SDK, not
 * available). The service is not rebuilt: every query is answered "LATESTVERSION" (no update),
 * on the main thread, and no download or install is ever started.
 */
package com.lenovo.lps.sus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SUS {
    private static SUSListener sListener;

    private SUS() {
    }

    public static void setSUSListener(SUSListener listener) {
        sListener = listener;
    }

    public static void AsyncQueryLatestVersionByPackageName(Context context, String packageName,
            int versionCode, String channel) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SUSListener listener = sListener;
                if (listener == null) {
                    return;
                }
                QueryResult result = new QueryResult();
                result.resultion = "LATESTVERSION";
                String message = "{\"RES\":\"LATESTVERSION\"}";
                listener.onUpdateNotification(EventType.SUS_QUERY_RESP, message);
                listener.onUpdateNotification(EventType.SUS_QUERY_RESP, message, result, 0);
            }
        });
    }

    public static void AsyncStartVersionUpdate_IgnoreUserSettings(Context context) {
    }

    /** There is never an update to fetch: the listener hears that the download failed. */
    public static void downloadAppExt(Context context, QueryResult result) {
        SUSListener listener = sListener;
        if (listener != null) {
            listener.onUpdateNotification(EventType.SUS_FAIL_DOWNLOAD_EXCEPTION, null, null, 0);
        }
    }

    public static void installAppExt(Context context, String path, String packageName, int mode) {
    }

    public static boolean isVersionUpdateStarted() {
        return false;
    }

    public static void finish() {
    }

    public static void finishCheckingUpdate() {
    }

    public static void setAllPromptDisableFlag(boolean disable) {
    }

    public static void setSDKPromptDisableFlag(boolean disable) {
    }

    public static void setNotificationProgressDisableFlag(boolean disable) {
    }

    public static void setDebugModeFlag(boolean debug) {
    }
}
