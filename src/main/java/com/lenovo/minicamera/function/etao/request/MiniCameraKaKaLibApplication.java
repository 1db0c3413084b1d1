/*
 * Application subclass that keeps itself in a static field for global context access and
 * initializes TaoSDK with app credentials and the REST endpoint when the process starts.
 */
package com.lenovo.minicamera.function.etao.request;

import android.app.Application;
import android.content.Context;
import android.taobao.common.TaoSDK;
import android.text.TextUtils;

public class MiniCameraKaKaLibApplication extends Application {
	private static MiniCameraKaKaLibApplication instance;

	public MiniCameraKaKaLibApplication() {
		// Set in the constructor, so the context is available as soon as the application object
		// exists, before onCreate runs.
		instance = this;
	}

	public static Context getKakaLibApplicationContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (!TextUtils.isEmpty("YOUR_APP_KEY") && !TextUtils.isEmpty("YOUR_APP_SECRET")) {
			TaoSDK.init(this, "YOUR_APP_KEY", "YOUR_APP_SECRET",
					"http://api.m.taobao.com/rest/api3.do?", "YOUR_TTID", null);
		}
	}
}
