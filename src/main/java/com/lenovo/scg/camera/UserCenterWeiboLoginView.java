/*
 * Builds the Weibo authorization panel: getLoginView inflates a layout with two follow checkboxes
 * and a WebView loading the given authorization URL, plus a ProgressDialog shown while pages load.
 * WeiboWebViewClient watches each navigation: a URL that starts with the Weibo redirect URL goes
 * to handleRedirectUrl and reaches the WeiboAuthListener as complete, cancel or exception, and
 * other links go out as an ACTION_VIEW intent. Load errors go to onError. The checkbox choices
 * live in two flags that UserCenterManager reads after login. getLoginView must run before any
 * client callback, since it creates mWebView and mSpinner.
 */
package com.lenovo.scg.camera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.Utility;

public class UserCenterWeiboLoginView {

    private static final String TAG = "usercenter";

    /**
     * Only read for its redirect URL prefix, which separates auth results from ordinary links.
     */
    private final Weibo mWeibo;
    private Context mContext;

    private RelativeLayout mRootView;
    private View mLoginView;

    private String mUrl;
    private WebView mWebView;
    private ProgressDialog mSpinner;

    private WeiboAuthListener mListener;

    /**
     * Both start true, so the boxes first appear checked; one shared listener updates them by view
     * id.
     */
    private boolean isFollowSuperCamera = true;
    private boolean isFollowSuperGallery = true;

    public UserCenterWeiboLoginView(RelativeLayout rootView, Weibo weibo, Context context, String url,
            WeiboAuthListener listener) {
        mContext = context;
        mRootView = rootView;
        mWeibo = weibo;
        mUrl = url;
        mListener = listener;
    }

    /**
     * Each call inflates a new layout and WebView and replaces the fields, reloading mUrl; the
     * boxes are seeded from the current flags, so earlier choices survive a rebuild.
     */
    public View getLoginView() {
        mLoginView = LayoutInflater.from(mContext).inflate(R.layout.user_center_login, null);
        CheckBox chkCamera = (CheckBox) mLoginView
                .findViewById(R.id.fllowing_supercamera);
        chkCamera.setText("Camera");
        chkCamera.setChecked(isFollowSuperCamera);
        chkCamera.setOnCheckedChangeListener(checkedListener);

        CheckBox chkGallery = (CheckBox) mLoginView
                .findViewById(R.id.fllowing_supergallery);
        chkGallery.setText("Gallery");
        chkGallery.setChecked(isFollowSuperGallery);
        chkGallery.setOnCheckedChangeListener(checkedListener);

        mWebView = (WebView) mLoginView.findViewById(R.id.login_weibo);
        WebSettings mSettings = mWebView.getSettings();
        mSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mSettings.setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setWebViewClient(new WeiboWebViewClient());
        mWebView.setFocusable(true);
        mWebView.setClickable(true);
        mWebView.loadUrl(mUrl);
        // Shown in onPageStarted for non-redirect pages and dismissed in onPageFinished.
        mSpinner = new ProgressDialog(mContext);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(mContext.getString(R.string.pscenter_login_loading));
        return mLoginView;
    }

    public boolean isFollowSuperCamera() {
        return isFollowSuperCamera;
    }

    public boolean isFollowSuperGallery() {
        return isFollowSuperGallery;
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            switch (buttonView.getId()) {
            case R.id.fllowing_supercamera:
                isFollowSuperCamera = isChecked;
                Log.d(TAG, "CheckBox following super camera : isFollowSuperCamera = " + isChecked);
                break;
            case R.id.fllowing_supergallery:
                isFollowSuperGallery = isChecked;
                Log.d(TAG, "CheckBox following super gallery : isFollowSuperGallery = " + isChecked);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Splits the redirect's query parameters. With neither error nor error_code it is a success,
     * "access_denied" is a cancel, and anything else becomes a WeiboException, with error_code
     * parsed as an integer when it is given.
     */
    private void handleRedirectUrl(WebView view, String url) {
        // E.g. a redirect carrying code=abc has neither error key and goes to onComplete with that
        // bundle; error=invalid with error_code=21330 becomes WeiboException("invalid", 21330); a
        // non-numeric error_code makes parseInt throw NumberFormatException out of this callback.
        Bundle values = Utility.parseUrl(url);

        String error = values.getString("error");
        String error_code = values.getString("error_code");

        if (error == null && error_code == null) {
            mListener.onComplete(values);
        } else if ("access_denied".equals(error)) {
            // 用户或授权服务器拒绝授予数据访问权限
            mListener.onCancel();
        } else {
            mListener.onWeiboException(error_code == null ? new WeiboException(error)
                    : new WeiboException(error, Integer.parseInt(error_code)));
        }
    }

    private class WeiboWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                String url) {
            Log.d(TAG, "Redirect URL: " + url);
            // 重定向URL以redirecturl开头时, 交给handleRedirectUrl处理
            if (url.startsWith(mWeibo.getRedirecturl())) {
                handleRedirectUrl(view, url);
            }else{
                // 不是redirecturl, 因此使用系统的浏览器来打开url
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url)));
            }
            // True in both branches, so the WebView itself never follows a link; only loadUrl
            // navigates it.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Default handling runs first, then the failure reaches the listener with code,
            // description and failing URL.
            mListener.onError(new WeiboDialogError(description,
                    errorCode, failingUrl));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted URL: " + url);
            // Bitmap favicon maybe null
            // 重定向URL以redirecturl开头时, 交给handleRedirectUrl处理
            if (url.startsWith(mWeibo.getRedirecturl())) {
                // A redirect is also caught as it starts; stopLoading keeps the redirect page from
                // being fetched, and the early return keeps the spinner hidden.
                handleRedirectUrl(view, url);

                // 主动取消fetchUrl操作
                view.stopLoading();

                return;
            }
            super.onPageStarted(view, url, favicon);
            mSpinner.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished URL: " + url);
            super.onPageFinished(view, url);
            // Runs for each finished page, so the spinner shown in onPageStarted is dismissed.
            mSpinner.dismiss();

            /**
             * 移除spinner 显示webview
             */
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            // Any certificate error aborts that load rather than continuing it.
            handler.cancel();
        }
    }
}
