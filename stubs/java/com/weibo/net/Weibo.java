/*
 * Stand-in for the older Sina Weibo SDK's entry point (com.weibo.net): holds the redirect URL of
 * the sign-in page. Signing in itself is the Sina OAuth service, which is not rebuilt here.
 */
package com.weibo.net;

public class Weibo {
    private static Weibo sInstance;
    private String mRedirectUrl = "";

    public static synchronized Weibo getInstance() {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        return sInstance;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }
}
