/*
 * Downloads one cloud photo to local storage and records it, retrying until a file is on disk. run
 * builds a path under the cloud folder (a fixed share folder for photos shared from outside,
 * otherwise the album name) and removes any old copy. It then fetches the bytes from the outside
 * share or the storage API, and updates the cloud DB, media content and bucket id before telling
 * the engine it finished. The engine's pause flag is checked before each attempt and on each
 * progress callback, and a failure sets it, so a retry waits for a resume.
 */
package com.lenovo.scg.gallery3d.cloudalbum.transmit;

import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.storage.photo.Photo;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownLoaderTask implements Runnable {

	private boolean mFinished = false;

	private LoaderEngine engine;

	private CloudPhoto cloudPhoto;

	public DownLoaderTask(CloudPhoto cloudPhoto, LoaderEngine engine) {
		this.cloudPhoto = cloudPhoto;
		this.engine = engine;
	}

	public String getKey() {
		return cloudPhoto.getmBigThumbUrl();
	}

	public CloudPhoto getObj() {
		return cloudPhoto;
	}

	private ProgressListener mProgressListener = new ProgressListener() {

		@Override
		public void onStart(Bundle extras) {
		}

		@Override
		public void onProgress(long progress, long total, Bundle extras) {
			if (!waitIfPaused()) {
				// Percent uses integer division, e.g. 512 of 2048 bytes gives 25.
				engine.setDownloadProgress(progress, ((progress * 100) / total));
			}
		}

		@Override
		public void onSubProgress(long progress, long total, Bundle extras) {
		}

		@Override
		public void onFinish(Bundle extras) {
		}
	};

	@Override
	public void run() {
		while (!mFinished) {
			try {
				if (waitIfPaused()) {
					return;
				}
				boolean isShareFromOutside = false;
				if (cloudPhoto.getmOutsidePhotoInfo() != null) {
					isShareFromOutside = true;
				}
				String cloudPath = CloudFileUtils.getCloudPath();
				// e.g. album Trip and photo a.jpg give cloudPath followed by Trip/a.jpg; the parts
				// are joined as plain strings, so any separator after cloudPath has to come from
				// cloudPath itself.
				String path = cloudPath
						+ (isShareFromOutside ? "CloudPicFromShare" : cloudPhoto.getmParentName())
						+ "/" + cloudPhoto.getmPhotoName();
				File file = new File(path);
				// Canonical paths resolve .. and links, so a name that climbs out of the cloud
				// folder ends the task without writing anything.
				if (!isInsideFolder(new File(cloudPath), file)) {
					Log.i("WYJ", "DownLoaderTask run ,path outside cloud folder:" + path);
					return;
				}
				if (file.exists()) {
					TransmitLoader.getInstance().deleteContent(file);
					if (file.exists()) // if delete failed, just delete file
						file.delete();
				}
				if (isShareFromOutside) {
					file = CloudFileUtils.writeFile(path, cloudPhoto
							.getmOutsidePhotoInfo().getData(mProgressListener));
				} else {
					List<String> photoIdsArrayList = new ArrayList<String>();
					photoIdsArrayList.add(cloudPhoto.getmPhotoId());
					List<Photo> photosArrayList = TransmitLoader.mPhotoStorageApi
							.getPhotoByIds(photoIdsArrayList);
					if (!photosArrayList.isEmpty()) {
						file = CloudFileUtils.writeFile(path, photosArrayList
								.get(0).getData(mProgressListener));
					} else {
						Log.i("WYJ", "DownLoaderTask run ,photo not found:" + cloudPhoto.getmPhotoId());
						return;
					}
				}
				// If nothing was written, the loop tries again.
				if (file.exists()) {
					// Opens the cloud DB, sets value 1 on the row for this photo id, and closes
					// the DB again around that single update.
					TransmitLoader.getInstance().mDBOperater
							.openOrCreateCloudDB();
					TransmitLoader
							.getInstance()
							.mDBOperater
							.updatePhotoByPhotoId(cloudPhoto.getmPhotoId(), 1);
					TransmitLoader.getInstance().mDBOperater.closeCloudDB();
					TransmitLoader.getInstance().insertContent(file);
					TransmitLoader.getInstance().saveBucketId2Db(
							file.getParent());
					engine.setDownloadFinished(this);
					mFinished = true;
				}
			} catch (Exception e) {
				Log.i("WYJ", "DownLoaderTask run ,Exception:e=" + e);
				// The loop does not exit after a failure; the pause set here makes the next
				// waitIfPaused block until downloads resume.
				engine.setDownloadPause();
			}
		}
		mFinished = false;
	}

	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling folder such as /x/cloud2 from matching the base
		// /x/cloud.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	// Blocks while downloads are paused; returns true when the task should stop
	// (no pause lock available or the wait was interrupted).
	private boolean waitIfPaused() {
		boolean ret = true;
		AtomicBoolean pause = engine.getDownloadPause();
		if (pause != null) {
			// wait needs the monitor of pause, so whatever resumes downloads has to notify on this
			// same object.
			synchronized (pause) {
				if (pause.get()) {
					try {
						pause.wait();
					} catch (InterruptedException e) {
						Log.i("WYJ", "DownLoaderTask waiting ,InterruptedException:e="
								+ e);
						return ret;
					}
				}
				ret = false;
			}
		}
		return ret;
	}
}
