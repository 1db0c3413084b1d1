/*
 * Gson data holder that maps the JSON keys of an OAuth2 token response onto public String fields,
 * with no parsing or checks.
 */
package com.weibo.sdk.android.util;

import com.google.gson.annotations.SerializedName;

/**
 * oauth2的token对象
 * 
 */
public class OAuth2TokenObject {
    // token
    @SerializedName("access_token")
    public String access_token;

    // 过期
    @SerializedName("expires_in")
    public String expires_in;
    
    // UID
    @SerializedName("uid")
    public String uid;
    
    /**
     * Filled from the JSON key "remind_in" and, like expires_in, kept as a String, so callers must
     * parse it.
     */
    @SerializedName("remind_in")
    public String remind_in;

}
