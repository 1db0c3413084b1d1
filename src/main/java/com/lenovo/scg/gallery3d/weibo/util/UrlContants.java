package com.lenovo.scg.gallery3d.weibo.util;

import android.content.Context;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Sina Weibo app settings and the requests of the share center: post with or without a
 * picture, the friends list, the signed-in uid, following, and the OAuth code exchange. The app
 * key is not in the tree (the code keeps it hidden), so it is empty; the redirect URL is the
 * Weibo API's default one.
 */
public class UrlContants {
    private static final String SERVER = "https://api.weibo.com/2/";
    private static final String UPLOAD_URL = "https://upload.api.weibo.com/2/statuses/upload.json";
    private static final String OAUTH2_URL = "https://api.weibo.com/oauth2/access_token";
    private static final String CONSUMER_APPKEY = "";
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    public static String getCONSUMER_APPKEY() {
        return CONSUMER_APPKEY;
    }

    public static String getREDIRECT_URL() {
        return REDIRECT_URL;
    }

    /** Exchanges a sign-in code for a token; the answer is the server's JSON. */
    public static String getOAuth2Token(String code) throws WeiboException {
        WeiboParameters params = new WeiboParameters();
        params.add("client_id", CONSUMER_APPKEY);
        params.add("grant_type", "authorization_code");
        params.add("code", code);
        params.add("redirect_uri", REDIRECT_URL);
        return request(OAUTH2_URL, "POST", params);
    }

    /** Posts a status with the picture at path; the listener gets the server's answer. */
    public static void upload(Context context, String appKey, String path, String content,
            String lon, String lat, RequestListener listener, Oauth2AccessToken token)
            throws IOException, WeiboException {
        WeiboParameters params = new WeiboParameters();
        params.add("source", appKey);
        params.add("pic", path);
        params.add("status", content);
        params.add("access_token", token.getToken());
        addPosition(params, lon, lat);
        AsyncWeiboRunner.request(UPLOAD_URL, params, "POST", listener);
    }

    /** Posts a status without a picture. */
    public static void update(Context context, String appKey, String content, String lon,
            String lat, RequestListener listener) throws IOException, WeiboException {
        WeiboParameters params = new WeiboParameters();
        params.add("source", appKey);
        params.add("status", content);
        params.add("access_token", AccessTokenKeeper.readAccessToken(context).getToken());
        addPosition(params, lon, lat);
        AsyncWeiboRunner.request(SERVER + "statuses/update.json", params, "POST", listener);
    }

    public static String getFriendsList(Context context, String uid, String count, String cursor,
            Oauth2AccessToken token) throws WeiboException {
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", token.getToken());
        params.add("uid", uid);
        params.add("count", count);
        params.add("cursor", cursor);
        return request(SERVER + "friendships/friends.json", "GET", params);
    }

    /** The signed-in user's uid, as the server's JSON {"uid":...}. */
    public static String getUserUid(Context context, Oauth2AccessToken token) throws WeiboException {
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", token.getToken());
        return request(SERVER + "account/get_uid.json", "GET", params);
    }

    public static String friendshipsCreate(Context context, String screenName,
            Oauth2AccessToken token) throws WeiboException {
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", token.getToken());
        params.add("screen_name", screenName);
        return request(SERVER + "friendships/create.json", "POST", params);
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Deletes the picture copy that a draft kept. */
    public static void deleteShareFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    private static void addPosition(WeiboParameters params, String lon, String lat) {
        if (!TextUtils.isEmpty(lat)) {
            params.add("lat", lat);
        }
        if (!TextUtils.isEmpty(lon)) {
            params.add("long", lon);
        }
    }

    private static String request(String url, String method, WeiboParameters params)
            throws WeiboException {
        try {
            return Utility.openUrl(url, method, params);
        } catch (IOException e) {
            throw new WeiboException(e);
        }
    }
}
