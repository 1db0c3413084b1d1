/*
 * Requests the signed-in user's profile from the Weibo users/show endpoint on a new background
 * thread, parses the JSON with Gson into UserInfo and saves it through GallerySettingPreferences.
 * getUserInfo returns at once, and nothing reports success or failure to its caller.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.weibo.data.UserInfo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.util.Utility;

import java.io.IOException;

/**
 * Fetches the signed-in user's profile (users/show) after sign-in and stores it in the gallery
 * settings, on a thread of its own.
 */
public class SinaWeiboAssisant {
    private final Context mContext;

    public SinaWeiboAssisant(Context context) {
        mContext = context;
    }

    public void getUserInfo(final long uid, final String token) {
        // Each call starts its own thread, so two calls send two requests and whichever finishes
        // later is stored last.
        new Thread("SinaWeiboAssisant_getUserInfo") {
            @Override
            public void run() {
                WeiboParameters params = new WeiboParameters();
                params.add("access_token", token);
                params.add("uid", uid);
                try {
                    String result = Utility.openUrl("https://api.weibo.com/2/users/show.json",
                            "GET", params);
                    GallerySettingPreferences.getInstance((Application) mContext.getApplicationContext())
                            .storeUserInfo(
                            new Gson().fromJson(result, UserInfo.class));
                } catch (WeiboException e) {
                    // Network and API errors are only printed; no profile is stored.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
