/*
 * Stand-in for the Taobao SDK's set-up (android.taobao.common.TaoSDK): keeps what it is given.
 */
package android.taobao.common;

import android.content.Context;

public class TaoSDK {
    private static String sApiBaseUrl;

    public static void init(Context context, String appKey, String appSecret, String apiBaseUrl,
            String ttid, Object extra) {
        sApiBaseUrl = apiBaseUrl;
    }

    public static String getApiBaseUrl() {
        return sApiBaseUrl;
    }
}
