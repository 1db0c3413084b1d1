/*
 * Stand-in for the Sina Weibo Android SDK's entry point (com.weibo.sdk.android). It keeps the app
 * key, redirect URL and scope. Signing in is the Sina OAuth service, which is not rebuilt here:
 * anthorize() answers "cancelled" (not signed in) and makes up no token.
 */
package com.weibo.sdk.android;

import android.content.Context;

public class Weibo {
    private static Weibo sInstance;
    private static String sAppKey = "";
    private static String sRedirectUrl = "";
    private static String sScope = "";
    public Oauth2AccessToken accessToken;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        sAppKey = appKey;
        sRedirectUrl = redirectUrl;
        sScope = scope;
        return sInstance;
    }

    public static String getApp_key() {
        return sAppKey;
    }

    public String getRedirecturl() {
        return sRedirectUrl;
    }

    public String getScope() {
        return sScope;
    }

    /** The sign-in service can't be reached: the user stays signed out. */
    public void anthorize(Context context, WeiboAuthListener listener) {
        listener.onCancel();
    }
}
