/*
 * Shows a WebView with no title bar, whose content comes from the launching intent. KEY_TYPE
 * selects whether KEY_URL holds raw HTML or an address to load. initFromExtras must run before
 * initViews, because initViews reads mUrl and mType.
 */
package com.lenovo.scg.minicamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.lenovo.scg.R;

public class MiniCameraWebViewActivity extends Activity {

	private static final String TAG = "MiniCameraWebViewActivity";

	/**
	 * 0-HTML 1-URL
	 */
	public static final String KEY_TYPE = "type";
	/**
	 * HTML or URL of resource
	 */
	public static final String KEY_URL = "url";

	public static final int TYPE_HTML = 0;
	public static final int TYPE_URL = 1;

	private String mUrl;
	private int mType;

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.minicamera_webview);

		initFromExtras();

		initViews();
	}

	private void initFromExtras() {
		Intent intent = getIntent();
		mUrl = intent.getStringExtra(KEY_URL);
		// A missing type defaults to TYPE_HTML. A type other than 0 or 1 leaves the WebView empty.
		mType = intent.getIntExtra(KEY_TYPE, TYPE_HTML);
	}

	private void initViews() {

		mWebView = (WebView) findViewById(R.id.webview_test);
		mWebView.getSettings().setJavaScriptEnabled(true);
		if (mType == TYPE_HTML) {
			// The string is rendered directly as UTF-8 HTML rather than fetched.
			mWebView.loadDataWithBaseURL("", mUrl, "text/html", "utf-8", "");
		} else if (mType == TYPE_URL) {
			mWebView.loadUrl(mUrl);
		}
	}
}
