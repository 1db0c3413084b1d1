/*
 * Stand-in for the Sina Weibo Android SDK's background request runner (com.weibo.sdk.android.net):
 * sends the request on its own thread through Utility.openUrl and hands the server's answer, or
 * the error, to the listener.
 */
package com.weibo.sdk.android.net;

import java.io.IOException;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.util.Utility;

public class AsyncWeiboRunner {

    public static void request(final String url, final WeiboParameters params,
            final String httpMethod, final RequestListener listener) {
        new Thread("AsyncWeiboRunner") {
            @Override
            public void run() {
                try {
                    String response = Utility.openUrl(url, httpMethod, params);
                    listener.onComplete(response);
                } catch (WeiboException e) {
                    listener.onError(e);
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }.start();
    }
}
