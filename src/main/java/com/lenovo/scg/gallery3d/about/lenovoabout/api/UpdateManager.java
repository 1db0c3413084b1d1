/*
 * Starts update checks and downloads for a given package and turns download events into a progress
 * notification, toasts and an install call. The constructors build one set of helpers per package
 * name (saved update info, the update inspector, notifications, toasts and device config), and
 * every later call goes through them. check and checkWithSystemProperties pass the toast flag to
 * the inspector before starting an asynchronous check. downloadUpdate needs update info already
 * saved by an earlier check. The class's own downloader callbacks are empty hooks that the
 * download path calls first, so a subclass can follow each event.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import com.lenovo.lps.sus.SUS;
import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.LocalAppInfo;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.NotificationHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.SUSUpdateDownloader;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.SusUpdateInspector;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdateDownloaderCallback;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdateInspector;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdatePrefHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.ToastHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.utils.UpdateInfo;
import com.lenovo.scg.gallery3d.about.lenovoabout.v4.NotificationCompat;

import java.io.File;

public class UpdateManager implements UpdateDownloaderCallback {
	Context mContext;
	String mPackageName;
	
	UpdatePrefHelper mUpdatePrefHelper;
	UpdateInspector mUpdateInspector;
	NotificationHelper mNotificationHelper;
	ToastHelper mToastHelper;
	AboutConfig mAboutConfig;
	public UpdateManager(Context context) {
		// Uses the context's own package, so updates are checked for the running app itself.
		this(context, context.getPackageName());
	}
	
	public UpdateManager(Context context , String package_name) {
		this.mContext = context;
		this.mPackageName = package_name;
		this.mUpdatePrefHelper = new UpdatePrefHelper(this.mContext , package_name);
		this.mUpdateInspector = new SusUpdateInspector(mContext, package_name);
		this.mNotificationHelper = new NotificationHelper(mContext, package_name);
		this.mToastHelper = new ToastHelper(mContext);
		this.mAboutConfig = new AboutConfig(mContext);
	}
	
	/**
	 * 
	 * @param show_notification Sets if to show notification if got any update
	 * @param show_dialog Sets if to show dialog if got any update
	 * @param show_toast Sets if to show toast in the update
	 * 
	 */
	public void check(boolean show_notification, boolean show_dialog, boolean show_toast) {
		// The toast setting is applied to the inspector before the check starts, so it is in place
		// for that check.
		mUpdateInspector.enableToast(show_toast);
		mUpdateInspector.asyncCheckUpdate(show_notification, show_dialog);
	}
	
	/**
	 * 
	 * @param show_notification Sets if to show notification if got any update
	 * @param show_dialog Sets if to show dialog if got any update
	 * @param show_toast Sets if to show toast in the update
	 * 
	 */
   public void checkWithSystemProperties(boolean show_notification, boolean show_dialog, boolean show_toast) {
        // Skips the check and logs an error when the config reports any of the three flagged
        // builds or background data is off; for example, a build where only isRow is true never
        // reaches the inspector.
        if (mAboutConfig.isCmcc() || mAboutConfig.isRow() || mAboutConfig.isCTA() || !mAboutConfig.isBackgroundDataEnabled()) {
            Log.e("UpdateManager", "checkWithSystemProperties: cmcc or row or cta or background data disabled.");
        } else {
            mUpdateInspector.enableToast(show_toast);
            mUpdateInspector.asyncCheckUpdate(show_notification, show_dialog);
        }
    }	
	
	@TargetApi(11)
	public void downloadUpdate() {
		// Without update info saved by an earlier check there is nothing to download, so the
		// method logs and returns before building any notification.
		UpdateInfo last_update_info = this.mUpdatePrefHelper.getLastUpdateInfo();
		if (null == last_update_info) {
			Log.e("UpdateManager", "downloadUpdate: NON-UpdateInfo Found!");
			return;
		}
		
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		final LocalAppInfo local_app = mUpdateInspector.getLocalAppInfo();
		builder.setAutoCancel(true);
		builder.setContentTitle(local_app.app_name);
		builder.setTicker(mContext.getString(R.string.SUS_BTN_UPDATINGPROMPT));
		builder.setSmallIcon(mAboutConfig.getUpdateNotificationSmallIcon());
		// Shows an indeterminate bar out of 100 until the first progress event arrives.
		builder.setProgress(100, 0, true);
		
		SUSUpdateDownloader downloader = new SUSUpdateDownloader(mContext) {
			@Override
			public void onStart() {
				super.onStart();
				// The outer hook runs before the toast and notification, so an overriding subclass
				// sees the event first.
				UpdateManager.this.onStart();
				mToastHelper.shortToast(R.string.SUS_NOTIFICATION_UPDATINGPROMPT);
				UpdateInfo update_info = mUpdatePrefHelper.getLastUpdateInfo();
				builder.setContentText(update_info.FileName);
				mNotificationHelper.notifyDownloadProgress(builder.build());
			}
			
			@Override
			public void onProgress(int rate , long fileSize) {
				super.onProgress(rate , fileSize);
				UpdateManager.this.onProgress(rate , fileSize);
				// rate is used as a percentage of 100, so a rate of 40 fills 40 of the bar's 100
				// steps and switches the bar to determinate.
				builder.setProgress(100, rate, false);
				mNotificationHelper.notifyDownloadProgress(builder.build());
			}
			
			@Override
			public void onComplete(final File downloaded) {
				UpdateManager.this.onComplete(downloaded);
				// A null file is treated as a failure: the progress notification is removed and an
				// error toast is shown instead of installing.
				if (downloaded == null) {
					mNotificationHelper.cancelDownloadProgress();
					mToastHelper.shortToast(R.string.SUS_MSG_UPDATE_EXCEPTION);
				} else {
					Log.d("UpdateManager", "downloader.onComplete: " + downloaded.getName());
					mNotificationHelper.cancelDownloadProgress();
					mToastHelper.shortToast(R.string.SUS_MSG_DOWNLOADCOMPLETE);
					mToastHelper.shortToast(R.string.SUS_NOTIFICATION_INSTALLAPK_NOW);
					Log.d("UpdateManager", "onComplete: " + downloaded.length());
					// Installation runs on a new thread after a half-second sleep, so the callback
					// returns without waiting; the file's absolute path and the package name from
					// the constructor go to SUS.installAppExt.
					new Thread(){
						@Override
						public void run() {
							try {Thread.sleep(500);} catch (Exception e) {;}
							SUS.installAppExt(mContext , downloaded.getAbsolutePath() ,
                                    mPackageName , 3);
						}
					}.start();
				}
			}
		};
		
		downloader.start(this.mUpdatePrefHelper.getLastUpdateInfo());
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onProgress(int rate, long fileSize) {
		
	}

	@Override
	public void onComplete(File downloaded) {
		
	}
}
