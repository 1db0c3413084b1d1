package com.weibo.sdk.android.sso;

import android.os.Bundle;

/**
 * Hands an account to the Weibo sign-in stand-in, for tests only: the app itself can't sign in.
 * The stand-in gives it to the app through the sign-in's success callback.
 */
public final class TestWeiboAccounts {
    private TestWeiboAccounts() {
    }

    public static void signIn(String uid, String token) {
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("expires_in", "3600");
        values.putString("uid", uid);
        SsoHandler.sAccount = values;
    }

    public static void signOut() {
        SsoHandler.sAccount = null;
    }
}
