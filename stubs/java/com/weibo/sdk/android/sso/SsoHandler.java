/*
 * Stand-in for the Sina Weibo Android SDK's single sign-on through the Sina Weibo app
 * (com.weibo.sdk.android.sso). Sign-in is a service that is not rebuilt here: authorize() answers
 * "cancelled" (not signed in) and makes up no token.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, Weibo weibo) {
    }

    public void authorize(WeiboAuthListener listener, String packageName) {
        mListener = listener;
        listener.onCancel();
    }

    /** No sign-in activity was started, so any result that comes back is a cancel. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mListener != null && resultCode != Activity.RESULT_OK) {
            mListener.onCancel();
        }
    }
}
