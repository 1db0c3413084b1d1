/*
 * Reads version, label, icon and update metadata for one package through PackageManager, all in
 * the constructor. The update channel is picked from manifest metadata in order of preference,
 * with "_camera" appended whenever metadata exists. Any lookup failure is caught and printed,
 * leaving the public fields at their defaults, so callers may see null strings and zeros.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;

public class LocalAppInfo {
	private Context mContext;
	public int version_code;
	public String version_name;
	public int app_icon;
	public String app_name;
	public String app_channel;
	public String app_key;
	public String package_name;
	private PackageManager mPackageManager;
	private ApplicationInfo mApplicationInfo;
	/**
	 * Relies on mApplicationInfo, which stays null if the constructor's lookup failed.
	 */
	public Drawable loadIcon() {
		return mApplicationInfo.loadIcon(mPackageManager);
	}
	
	/**
	 * Throws NameNotFoundException when package_name is not installed.
	 */
	public Resources getResources() throws PackageManager.NameNotFoundException {
		return mPackageManager.getResourcesForApplication(package_name);
	}

	/**
	 * Describes the calling app's own package.
	 */
	public LocalAppInfo(Context context) {
		this(context, context.getPackageName());
	}

	public LocalAppInfo(Context context, String packageName) {
		mContext = context;
		package_name = packageName;
		AboutConfig aboutConfig = new AboutConfig(context);
		mPackageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = mPackageManager.getPackageInfo(
					package_name, 0);
			mApplicationInfo = mPackageManager.getApplicationInfo(package_name,
					PackageManager.GET_META_DATA);
			version_code = packageInfo.versionCode;
			version_name = packageInfo.versionName;
			// Concatenating with "" turns the CharSequence label into a String.
			app_name = "" + mApplicationInfo.loadLabel(mPackageManager);
			app_icon = mApplicationInfo.icon;

			if (mApplicationInfo != null
					&& mApplicationInfo.metaData != null) {
				app_key = mApplicationInfo.metaData.getString("SUS_APPKEY");
				// The channel is tried in this order: a "Lenovo_"-prefixed metadata key built from
				// AboutConfig's channel, then SUS_CHANNEL, then the device model with spaces
				// replaced by underscores. For example, model "A B" with no channel metadata gives
				// "A_B_camera".
				app_channel = aboutConfig.getChannel();
				if (!TextUtils.isEmpty(app_channel)) {
					app_channel = mApplicationInfo.metaData
							.getString("Lenovo_" + app_channel);
				}
				if (TextUtils.isEmpty(app_channel)) {
					app_channel = mApplicationInfo.metaData
							.getString("SUS_CHANNEL");
				}
				if (TextUtils.isEmpty(app_channel)) {
					app_channel = Build.MODEL.replaceAll(" ", "_");
				}
				app_channel = app_channel +"_camera";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
