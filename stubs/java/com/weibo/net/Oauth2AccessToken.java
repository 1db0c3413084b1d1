/*
 * Stand-in for the older Sina Weibo SDK's OAuth2 access token (com.weibo.net), which can't be
 * had; it is the same token as com.weibo.sdk.android.Oauth2AccessToken.
 */
package com.weibo.net;

public class Oauth2AccessToken extends com.weibo.sdk.android.Oauth2AccessToken {
    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String accessToken, String expiresIn) {
        super(accessToken, expiresIn);
    }
}
