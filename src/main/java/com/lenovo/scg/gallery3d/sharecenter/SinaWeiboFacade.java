/*
 * Wraps Weibo OAuth login and a few REST calls around one Context. The constructor loads any
 * stored access token. loginSinaWeibo runs SSO when that class is present and the SDK authorize
 * call otherwise. AuthListener stores the resulting token either directly or after exchanging an
 * authorization code on a worker thread, whose outcome goes through mHandler to the caller's
 * ScgAuthListener. The request methods read mAccessToken, so they need a stored token or a
 * finished login first, and all of them send through AsyncWeiboRunner.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.weibo.data.WeiboObject;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.util.OAuth2TokenObject;
import com.lenovo.scg.gallery3d.weibo.util.UrlContants;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SinaWeiboFacade {

    private static final String TAG = "SinaWeiboFacade";
    private static final int MSG_GET_OAUTH2_TOKEN_FACADE_SUCCESS = 0;
    private static final int MSG_GET_OAUTH2_TOKEN_FACADE_FAILED = 1;
    private Context mCtx = null;
    private Weibo mWeibo = null;
    /**
     * Set only by the login paths. The constructor restores the token but not this id, so it stays
     * null until a login completes in this instance.
     */
    private String mUid = null;
    /**
     * Null when nothing is stored and after a successful logout. The request methods dereference
     * it without checking.
     */
    private Oauth2AccessToken mAccessToken = null;
    /**
     * Created on the first SSO login and then reused; ssoAuthorizeCallBack forwards results to it.
     */
    private SsoHandler mSsoHandler;
    private ScgAuthListener mScgAuthListener;
    /**
     * Shown while an authorization code is being exchanged, and dismissed by mHandler.
     */
    private ProgressDialog mProgressDialog;

    public static final String SINA_WEIBO_LOGOUT_ATION = "com.lenovo.scg.LOGOUT_ATION";
    public static final int REQUST_CODE_SSO_CALLBACK = 32973;

    /**
     * Uploads go to a separate host. The other endpoints are built on WEIBO_SERVER.
     */
    private class WeiboServerUrl {
        public static final String WEIBO_SERVER = "https://api.weibo.com/2/";
        public static final String WEIBO_UPLOAD_URL =
                "https://upload.api.weibo.com/2/statuses/upload.json";
        public static final String WEIBO_FRIENDSHIPS_URL =
                WEIBO_SERVER + "friendships/friends.json";
        public static final String WEIBO_LOGOUT_URL =
                WEIBO_SERVER + "account/end_session.json/";
        public static final String WEIBO_FRIENDSHIP_CREATE_URL =
                WEIBO_SERVER + "friendships/create.json";
        public static final String WEIBO_USERINFO_URL =
                WEIBO_SERVER + "users/show.json";
    }

    public static interface GetUserInfoListener {
        public void  onGetUserInfo(WeiboObject weibo);
    }

    /**
     * Receives true once a token has been stored, and false on cancel, dialog error, SDK exception
     * or a failed code exchange.
     */
    public static interface ScgAuthListener {
        public void authResult(boolean isSuccess);
    }

    public static interface ScgLogoutListener {
        public void logoutResult(boolean isSuccess);
    }

    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onCancel() {
            Log.i(TAG, "AuthListener onCancel!!");
            // Relies on loginSinaWeibo having set mScgAuthListener at least once.
            mScgAuthListener.authResult(false);
        }

        @Override
        public void onComplete(Bundle values) {
            Log.i(TAG, "AuthListener onComplete!!");
            // With a code, the exchange runs on a worker thread. With a token, it is stored at
            // once. If the bundle holds neither, no result is reported.
            final String code = values.getString("code");
            if (code != null) {
                Log.i(TAG, "onComplete, code received");
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mCtx);
                }
                mProgressDialog.setProgressStyle(5);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(mCtx.getString(R.string.wb_loading));
                mProgressDialog.show();
                // Keeps the network exchange off the calling thread; getOAuth2 reports back
                // through mHandler.
                new Thread() {
                    public void run(){
                        getOAuth2(code);
                    }
                }.start();
            } else {
                final String token = values.getString("access_token");
                if (token != null) {
                    Log.i(TAG, "onComplete, token received");
                    final String expiresIn = values.getString("expires_in");
                    mUid = values.getString("uid");
                    saveTokenData(token, expiresIn);
                    mScgAuthListener.authResult(true);
                }
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            Log.i(TAG, "AuthListener onError!!");
            e.printStackTrace();
            // This callback and onWeiboException behave the same way: a toast, then a false
            // result.
            Toast.makeText(mCtx,
                    mCtx.getString(R.string.get_access_failed), Toast.LENGTH_LONG)
                    .show();
            mScgAuthListener.authResult(false);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.i(TAG, "AuthListener onWeiboException!!");
            e.printStackTrace();
            Toast.makeText(mCtx,
                    mCtx.getString(R.string.get_access_failed), Toast.LENGTH_LONG)
                    .show();
            mScgAuthListener.authResult(false);
        }
    }

    public SinaWeiboFacade(Context context) {
        mCtx = context;
        // The scope string lists the requested permissions, and UrlContants supplies the app key
        // and redirect URL. The token read from storage may be null.
        mWeibo = Weibo.getInstance(UrlContants.getCONSUMER_APPKEY(), UrlContants.getREDIRECT_URL(),
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read");
        mAccessToken = readStoreToken();
    }

    public void loginSinaWeibo(final ScgAuthListener scgAuthListener) {
        // A null listener keeps the one from an earlier call rather than clearing it.
        if (scgAuthListener != null) {
            mScgAuthListener = scgAuthListener;
        }
        // Without a network only a dialog is shown, and the listener is not called.
        if (NetUtilitys.isNetworkAvaliable(mCtx)) {
            configureloginMethod();
        } else {
            NetUtilitys.showNetworkDialog(mCtx);
        }
    }

    /**
     * Forwards an activity result to the SSO handler. The result is ignored when SSO login never
     * started in this facade.
     */
    public void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Created with no Looper, so it handles messages on the thread that built the facade.
     * getOAuth2 posts here from its worker thread, and the dialog, toasts and listener are then
     * handled on that creating thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_GET_OAUTH2_TOKEN_FACADE_SUCCESS:
                Log.i(TAG, "MSG_GET_OAUTH2_TOKEN_FACADE!!");
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mCtx, mCtx.getString(R.string.sharecenter_login_success),
                        Toast.LENGTH_LONG).show();
                mScgAuthListener.authResult(true);
                break;
            case MSG_GET_OAUTH2_TOKEN_FACADE_FAILED:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mCtx,
                        mCtx.getString(R.string.get_access_failed), Toast.LENGTH_LONG)
                        .show();
                mScgAuthListener.authResult(false);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Chooses the login route at runtime. If the SSO class loads, it uses SsoHandler, which needs
     * mCtx to be an Activity. If the class is missing, it falls back to the SDK authorize call
     * with the same kind of listener.
     */
    private void configureloginMethod() {
        try {
            Class.forName("com.weibo.sdk.android.sso.SsoHandler");
            if (mSsoHandler == null) {
                Log.i(TAG, "mCtx=" + mCtx);
                mSsoHandler = new SsoHandler((Activity) mCtx, mWeibo);
            }
            mSsoHandler.authorize(new AuthListener(), null);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "com.weibo.sdk.android.sso.SsoHandler not found!! user 'code' ");
            mWeibo.anthorize(mCtx, new AuthListener());
        }
    }

    /**
     * Needs a non-null mAccessToken. On success it reports true and then clears both the stored
     * and the in-memory token. On an IO or API error it clears the stored token, keeps
     * mAccessToken, and reports false.
     */
    public void logoutSinaWeibo(final ScgLogoutListener scgLogoutListener) {
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", mAccessToken.getToken());
        weiboRequest(WeiboServerUrl.WEIBO_LOGOUT_URL, params, "GET",
                new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        scgLogoutListener.logoutResult(true);
                        AccessTokenKeeper.clear(mCtx);
                        mAccessToken = null;
                    }

                    @Override
                    public void onComplete4binary(ByteArrayOutputStream responseOS) {}

                    @Override
                    public void onIOException(IOException e) {
                        AccessTokenKeeper.clear(mCtx);
                        scgLogoutListener.logoutResult(false);
                    }

                    @Override
                    public void onError(WeiboException e) {
                        AccessTokenKeeper.clear(mCtx);
                        scgLogoutListener.logoutResult(false);
                    }
                });
    }

    // need "access_token" and "screen_name"
    public void createFriendship(String screeName) {
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", mAccessToken.getToken());
        params.add("screen_name", screeName);
        // Every callback is empty, so the response and any failure are discarded.
        weiboRequest(WeiboServerUrl.WEIBO_FRIENDSHIP_CREATE_URL, params, "POST",
                new RequestListener() {
                    @Override
                    public void onComplete(String response) {}

                    @Override
                    public void onComplete4binary(ByteArrayOutputStream responseOS) {}

                    @Override
                    public void onIOException(IOException e) {}

                    @Override
                    public void onError(WeiboException e) {}
                });
    }

    public void getFriendShips() {
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", mAccessToken.getToken());
        params.add("uid", mUid);
        // As in createFriendship, every callback is empty and the response is discarded; the uid
        // is null unless a login has completed.
        weiboRequest(WeiboServerUrl.WEIBO_FRIENDSHIPS_URL, params, "GET",
                new RequestListener() {
                    @Override
                    public void onComplete(String response) {}

                    @Override
                    public void onComplete4binary(ByteArrayOutputStream responseOS) {}

                    @Override
                    public void onIOException(IOException e) {}

                    @Override
                    public void onError(WeiboException e) {}
                });
    }

    /**
     * The caller builds every parameter, including the token. The request is a POST to the upload
     * host.
     */
    public void sendSinaWeibo(WeiboParameters params, RequestListener receiverListener) {
        weiboRequest(WeiboServerUrl.WEIBO_UPLOAD_URL,
                params, "POST", receiverListener);
    }

    /**
     * Asks for a single status of the logged-in user. The listener gets the parsed WeiboObject on
     * success and is never called on an IO or API error.
     */
    public void getLoginedUserInfo(final GetUserInfoListener getUserInfoListener) {
        Log.i(TAG, "getLoginedUserInfo!! mUid=" + mUid);
        WeiboParameters params = new WeiboParameters();
        params.add("access_token", mAccessToken.getToken());
        params.add("uid", mUid);
        params.add("count", 1);
        params.add("feature", 2);
        weiboRequest(WeiboServerUrl.WEIBO_SERVER + "statuses/user_timeline.json",
                params, "GET", new RequestListener() {
                    @Override
                    public void onComplete(String result) {
                        Log.i(TAG, "result=" + result);
                        Gson gson = new Gson();
                        // Malformed JSON makes fromJson throw here, so the listener is not
                        // reached.
                        WeiboObject weibo = gson.fromJson(result, WeiboObject.class);
                        getUserInfoListener.onGetUserInfo(weibo);
                    }

                    @Override
                    public void onComplete4binary(ByteArrayOutputStream responseOS) {
                    }

                    @Override
                    public void onIOException(IOException e) {
                    }

                    @Override
                    public void onError(WeiboException e) {
                    }
                });
    }

    public String getWeiboServerUrl() {
        return WeiboServerUrl.WEIBO_SERVER;
    }

    public Oauth2AccessToken getAccessToken() {
        return mAccessToken;
    }

    /**
     * Runs on the worker thread started in AuthListener. It sends one message: FAILED if the
     * exchange throws, returns null or fails to parse; otherwise SUCCESS after mUid and the token
     * are saved.
     */
    private void getOAuth2(String code) {
        String result = null;
        try {
            result = UrlContants.getOAuth2Token(code);
        } catch (WeiboException e) {
            Log.i(TAG, "get WeiboException when getOAuth2Token!!");
            e.printStackTrace();
        }
        if (result == null) {
            Log.i(TAG, "getOAuth2, result = null!!");
            sendMassage(MSG_GET_OAUTH2_TOKEN_FACADE_FAILED, null);
            return;
        }

        // Parse errors are caught and leave response null, which then reports failure.
        Gson gson = new Gson();
        OAuth2TokenObject response = null;
        try {
            response = gson.fromJson(result, OAuth2TokenObject.class);
        } catch (final Exception e) {
            Utils.TangjrLogEx("getOAuth2 get json error:%s", e.getLocalizedMessage());
            e.printStackTrace();
        }
        if (response == null) {
            Log.i(TAG, "getOAuth2, response = null!!");
            sendMassage(MSG_GET_OAUTH2_TOKEN_FACADE_FAILED, null);
            return;
        } else {
            mUid = response.uid;
            Log.i(TAG, "access_token received, uid=" + mUid);
            saveTokenData(response.access_token, response.expires_in);
            sendMassage(MSG_GET_OAUTH2_TOKEN_FACADE_SUCCESS, null);
        }
    }

    /**
     * obtainMessage targets mHandler, so the message is handled on the handler's thread.
     */
    private void sendMassage(int msgType, Object obj) {
        Message msg = mHandler.obtainMessage(msgType, obj);
        mHandler.sendMessage(msg);
    }

    /**
     * Callers set mUid before calling, because this method writes it to the gallery preferences.
     * The new token then replaces mAccessToken and is persisted through AccessTokenKeeper.
     */
    private void saveTokenData(String token, String expiresIn) {
        GallerySettingPreferences gallerySettingPreference =
                GallerySettingPreferences.getInstance(null);
        gallerySettingPreference.storeUserId(mUid);
        mAccessToken = new Oauth2AccessToken(token, expiresIn);
        keepToken();
    }

    /**
     * Every request in this class goes through here, and the listener's callbacks come from
     * AsyncWeiboRunner.
     */
    private void weiboRequest(String url, WeiboParameters params, String httpMethod,
            RequestListener receiverListener) {
        AsyncWeiboRunner.request(url, params, httpMethod, receiverListener);
    }

    private void keepToken() {
        AccessTokenKeeper.keepAccessToken(mCtx, mAccessToken);
    }

    private Oauth2AccessToken readStoreToken() {
        return AccessTokenKeeper.readAccessToken(mCtx);
    }
}
