/*
 * Shows a login page with two "follow" checkboxes above a WebView that loads an authorization URL,
 * and reports the outcome through the WeiboDialogListener passed to the constructor. getLoginView
 * builds the view tree and starts the load. WeiboWebViewClient watches each navigation: URLs that
 * begin with the Weibo redirect URL go to handleRedirectUrl, and any other navigation the page
 * requests is handed to an external ACTION_VIEW activity. handleRedirectUrl parses the result into
 * success, cancel or exception callbacks. The checkbox state lives in two boolean fields that
 * callers read through the isFollow getters.
 */
package com.android.camera;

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
import com.weibo.net.DialogError;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

public class UserCenterWeiboLoginView {
	
	private static final String TAG = "usercenter" ;
	
	private WebView mWebView;
	private Context mContext;
	private ProgressDialog mSpinner;
	private RelativeLayout mRootView;
	private View mLoginView;
    /**
     * Both flags start true and keep their values across calls to getLoginView, so a rebuilt view
     * shows the last choice made.
     */
    private boolean isFollowSuperCamera = true;
    private boolean isFollowSuperGallery = true;
	
	private final Weibo mWeibo;
	private String mUrl;
	private WeiboDialogListener mListener ;
	
	public UserCenterWeiboLoginView(RelativeLayout rootView, Weibo weibo, Context context,
			String localUrl, WeiboDialogListener listener) {
		this.mContext = context;
		this.mRootView = rootView;
		this.mWeibo = weibo;
		this.mUrl = localUrl;
		this.mListener = listener;
	}

	public View getLoginView() {
		// Each call inflates a fresh tree and replaces mLoginView, mWebView and mSpinner. The root
		// is null, so the caller must attach the returned view itself.
		mLoginView = LayoutInflater.from(mContext).inflate(R.layout.user_center_login, null);
		CheckBox fllowingCamera = (CheckBox) mLoginView.findViewById(R.id.fllowing_supercamera);
		// The label set here replaces whatever text the layout gives the checkbox.
		fllowingCamera.setText("Camera");
        fllowingCamera.setChecked(isFollowSuperCamera);
        fllowingCamera.setOnCheckedChangeListener(checkedListener);

		CheckBox fllowingGallery = (CheckBox) mLoginView.findViewById(R.id.fllowing_supergallery);
		fllowingGallery.setText("Gallery");
        fllowingGallery.setChecked(isFollowSuperGallery);
        fllowingGallery.setOnCheckedChangeListener(checkedListener);
		
		mWebView = (WebView) mLoginView.findViewById(R.id.login_weibo);
		
		WebSettings mSettings = mWebView.getSettings();
		mSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mSettings.setJavaScriptEnabled(true);

        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        // Without this client, redirects would load inside the WebView and never reach
        // handleRedirectUrl or the listener.
        mWebView.setWebViewClient(new WeiboWebViewClient());
        mWebView.setFocusable(true);
        mWebView.setClickable(true);
		mWebView.loadUrl(mUrl);
		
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
    /**
     * A single listener serves both checkboxes and tells them apart by view id. Any other id falls
     * to default and changes nothing.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            switch (view.getId()) {
            case com.lenovo.scg.R.id.fllowing_supercamera:
                isFollowSuperCamera = isChecked;
                Log.d(TAG, "CheckBox following super camera : isFollowSuperCamera = " + isChecked);
                break;
            case com.lenovo.scg.R.id.fllowing_supergallery:
                isFollowSuperGallery = isChecked;
                Log.d(TAG, "CheckBox following super gallery : isFollowSuperGallery = " + isChecked);
                break;
            default:
                break;
            }
        }
    };
	
    private class WeiboWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	Log.d(TAG, "Redirect URL: " + url);
            // Check if the redirect is to the success page instead of the cancel page.
            if (url.startsWith(mWeibo.getRedirectUrl())) {
            	handleRedirectUrl(view,url);
            } else {
            	mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors are passed to the listener as a DialogError carrying the description,
            // code and failing URL.
            mListener.onError(new DialogError(description, errorCode, failingUrl));
        } 

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	Log.d(TAG, "onPageStarted URL: " + url);
            // Redirects are also caught here, so a redirect that begins loading is parsed and then
            // stopped before its page is shown.
            if (url.startsWith(mWeibo.getRedirectUrl())) {
            	handleRedirectUrl(view, url);
                view.stopLoading();
            } else {
            	super.onPageStarted(view, url, favicon);
                // The spinner is shown only for ordinary pages and is dismissed in onPageFinished.
                mSpinner.show();
            }           
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	Log.d(TAG, "onPageFinished URL: " + url);
            super.onPageFinished(view, url);
            mSpinner.dismiss();
            // The WebView is set visible once any page finishes loading.
            mWebView.setVisibility(View.VISIBLE);
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        	// Any certificate error cancels the load, and the listener gets no callback for it.
        	handler.cancel();
        }
    }
	
    /**
     * Handle redirect url result.
     * 
     * @param view WebView
     * @param url redirected url
     */
    private void handleRedirectUrl(WebView view, String url) {
        // The redirect's parameters are read into a Bundle so the error keys can be checked by
        // name.
        Bundle values = Utility.parseUrl(url);
        
        String error = values.getString("error");
        String error_code = values.getString("error_code");

        // With neither key present, the whole Bundle goes to onComplete. With error equal to
        // access_denied, onCancel runs. Anything else becomes an exception: for example,
        // error_code "5" gives WeiboException(error, 5), while a missing error_code uses the
        // message-only constructor. A non-numeric error_code makes Integer.parseInt throw.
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

}
