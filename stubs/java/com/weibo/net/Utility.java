/*
 * Stand-in for the older Sina Weibo SDK's helper (com.weibo.net): the parameters of a redirect URL.
 */
package com.weibo.net;

import android.os.Bundle;

public class Utility {
    public static Bundle parseUrl(String url) {
        return com.weibo.sdk.android.util.Utility.parseUrl(url);
    }
}
