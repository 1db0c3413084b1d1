/*
 * Gson binds the OAuth2 token JSON keys to these public fields by their serialized names, all read
 * as strings.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * OAuth2_0 Token modal
 */
public class OAuth2TokenObject {
    @SerializedName("access_token")
    public String access_token;

    @SerializedName("expires_in")
    public String expires_in;

    @SerializedName("remind_in")
    public String remind_in;

    @SerializedName("uid")
    public String uid;
}
