/*
 * Downloads an update through the SUS library and reports start, progress and completion through
 * overridable hooks. start skips the download when a file of the expected size already exists.
 * Otherwise it marks the package as downloading in UpdateStatus, registers itself as the SUS
 * listener, and asks SUS to download using the last stored query result. onUpdateNotification maps
 * SUS events to the hooks and clears the downloading mark on completion or on any listed failure,
 * passing null to onComplete on failure.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;
import com.lenovo.scg.gallery3d.about.lenovoabout.utils.UpdateInfo;

import java.io.File;

public class SUSUpdateDownloader implements UpdateDownloader,
		SUSListener {
	File mDownloaded;

	Context mContext;

	UpdateStatus mUpdateStatus;

	UpdatePrefHelper mUpdatePrefHelper;

	public SUSUpdateDownloader(Context context) {
		this(context, context.getPackageName());
	}

	public SUSUpdateDownloader(Context context, String packageName) {
		// The application context is kept so the long-lived SUS listener does not hold an
		// activity.
		mContext = context.getApplicationContext();
		mUpdateStatus = UpdateStatus.getInstance(packageName);
		mUpdatePrefHelper = new UpdatePrefHelper(mContext);
	}

	@Override
	public void start(UpdateInfo update_info) {

		final String TAG = "SUSUpdateDownloader";
		// Only one SUS download runs at a time, so a second call returns without doing anything.
		if (SUS.isVersionUpdateStarted()) {
			Log.e(TAG, "start: already downloading.");
			return;
		}
		try {
			SUS.setSDKPromptDisableFlag(true);

			// A non-numeric Size throws NumberFormatException, which the catch below handles, so
			// no download starts.
			long updateSize = Long.parseLong(update_info.Size);

			File downloaded = getDownloadedFile(update_info);

			// A Size of "1000" with an existing 1000-byte file counts as done, while 999 bytes
			// starts a new download. This early path never marks the status as downloading, so no
			// finish mark is needed.
			if (downloaded.exists() && downloaded.length() == updateSize) {
				Log.e(TAG, "start: already download.");
				onComplete(downloaded);
				return;
			} else {
				mUpdateStatus.markDownloadingUpdate();
				onStart();
				mDownloaded = getDownloadedFile(update_info);
				SUS.setSUSListener(this);
				SUS.setNotificationProgressDisableFlag(true);
				// The download uses the stored query result rather than update_info, so both must
				// describe the same update.
				SUS.downloadAppExt(mContext, mUpdatePrefHelper.getLastUpdateInfo().query_result);
			}

		} catch (Exception e) {
			Log.e(TAG, "start: error happens.");
			e.printStackTrace();
		}
	}

	/**
	 * Fixed absolute folder; files in it are named by the update's FileName.
	 */
	public static final String DIR_UPDATE = "/mnt/sdcard/SUSdownload/";

	public File getDownloadedFile(UpdateInfo update_info) {
		return new File(DIR_UPDATE, update_info.FileName);
	}

	@Override
	public void onStart() {
		final String TAG = "SUSUpdateDownloader";
		Log.d(TAG, "start");
	}

	/**
	 * Does nothing here; subclasses may override it to show progress.
	 */
	@Override
	public void onProgress(int rate, long file_size) {

	}

	@Override
	public void onComplete(File downloaded) {
		final String TAG = "SUSUpdateDownloader";
		Log.d(TAG, "onComplete");
	}

	@Override
	public final void onUpdateNotification(EventType eventType,
			String versionName, Object reserveParam, long fileSize) {

		switch (eventType) {
		case SUS_DOWNLOADSTART:
			onStart();
			break;
		case SUS_DOWNLOADPROGRESS:
			// Progress arrives as a Bundle holding "rate" and "filesize"; events without one are
			// ignored.
			if(reserveParam != null) {
				Bundle bundle = (Bundle) reserveParam;
				int rate = bundle.getInt("rate");
				long file_size = bundle.getLong("filesize");
				onProgress(rate, file_size);
			}
			break;
		case SUS_DOWNLOADCOMPLETE:		
			mUpdateStatus.markDownloadingUpdateFinished();
			// mDownloaded was set in start before the download was requested.
			onComplete(mDownloaded);
			break;
		// Each listed failure ends the downloading state and signals failure with null. Unlisted
		// event types are ignored.
		case SUS_FAIL_DOWNLOAD_EXCEPTION:
		case SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST:
		case SUS_FAIL_INSUFFICIENTSTORAGESPACE:
		case SUS_FAIL_NETWORKUNAVAILABLE:
			mUpdateStatus.markDownloadingUpdateFinished();
			onComplete(null);
			break;
		default:
			break;
		}
	}

}
