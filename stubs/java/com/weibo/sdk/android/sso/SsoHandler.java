/*
 * Stand-in for the Sina Weibo Android SDK's single sign-on through the Sina Weibo app
 * (com.weibo.sdk.android.sso). Sign-in is a service that is not rebuilt here: authorize() answers
 * "cancelled" (not signed in) and makes up no token. A test may hand in an account (the values
 * "access_token", "expires_in", "uid" that the SDK's success callback carries) through the
 * package-private field, from test code in this package.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
    static Bundle sAccount = null;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, Weibo weibo) {
    }

    public void authorize(WeiboAuthListener listener, String packageName) {
        mListener = listener;
        if (sAccount != null) {
            listener.onComplete(sAccount);
        } else {
            listener.onCancel();
        }
    }

    /** No sign-in activity was started, so any result that comes back is a cancel. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mListener != null && resultCode != Activity.RESULT_OK) {
            mListener.onCancel();
        }
    }
}
