/*
 * Stand-in for the Sina Weibo Android SDK's OAuth2 access token (com.weibo.sdk.android), which
 * can't be had: the token string and its expiry time, with the members the project calls.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mAccessToken = "";
    private long mExpiresTime = 0;

    public Oauth2AccessToken() {
    }

    /** expiresIn is the token's lifetime in seconds, counted from now. */
    public Oauth2AccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        setExpiresIn(expiresIn);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken)
                && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    public void setExpiresIn(String expiresIn) {
        if (expiresIn != null && !expiresIn.equals("0")) {
            try {
                mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            } catch (NumberFormatException e) {
                mExpiresTime = 0;
            }
        }
    }
}
