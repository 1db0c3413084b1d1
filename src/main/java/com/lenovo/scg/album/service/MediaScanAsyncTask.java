/*
 * Queries the external MediaStore files table off the main thread for images and videos, newest
 * added first, and passes the list to the listener on the main thread. A row is kept only if its
 * path contains the camera save path, ignoring case, and its file still exists. Each kept row
 * becomes an AlbumFileInfo with a per-type content Uri. If the query gives no cursor, the listener
 * receives null.
 */
package com.lenovo.scg.album.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.album.mode.AlbumFileInfo;
import com.lenovo.scg.common.utils.android.SDCardUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaScanAsyncTask extends AsyncTask<String, Integer, ArrayList<AlbumFileInfo>> {
	private Context context;
	/**
	 * May be null, in which case onPostExecute drops the result.
	 */
	MediaScanCompletedListener listener;

	public interface MediaScanCompletedListener {
		public void onMediaScanSuccess(ArrayList<AlbumFileInfo> mediaList);
	}

	public MediaScanAsyncTask(Context context, MediaScanCompletedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected ArrayList<AlbumFileInfo> doInBackground(String... params) {
		return scanSupportFiles();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	/**
	 * Runs on the main thread after the scan; mediaList is null when the query returned no cursor.
	 */
	@Override
	protected void onPostExecute(ArrayList<AlbumFileInfo> mediaList) {
		if (listener != null) {
			listener.onMediaScanSuccess(mediaList);
		}
	}

	@Override
	protected void onCancelled() {
	}

	/**
	 * 扫描所有支持文件
	 */
	private ArrayList<AlbumFileInfo> scanSupportFiles() {
		Log.d("mediadebug", "media scan start " + Thread.currentThread().getName());
		String[] projection = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
				MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE };
		StringBuffer selection = new StringBuffer();
		selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=")
				.append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE).append(" OR ")
				.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=")
				.append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

		Uri queryUri = MediaStore.Files.getContentUri("external");// 外部存储

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(queryUri, projection, selection.toString(), null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
		if (cursor == null) {
			Log.d("mediadebug", "Cursor 获取失败!");
			return null;
		}
		ArrayList<AlbumFileInfo> supportFileList = new ArrayList<AlbumFileInfo>();
		String supportFileDirectory = SDCardUtils.getCameraSavePicPath();
		int columnData = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
		int columnId = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
		int columnMediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
		Uri uri = null;
		// Rows arrive newest first because of the DATE_ADDED DESC sort order.
		while (cursor.moveToNext()) {
			String path = cursor.getString(columnData);
			// This is a substring test: if the save path were /sdcard/DCIM/Camera, a row
			// /sdcard/dcim/camera/b.mp4 also qualifies, because both sides are lowercased.
			if (!TextUtils.isEmpty(path) && path.toLowerCase().contains(supportFileDirectory.toLowerCase())) {
				File file = new File(path);
				if (!file.exists()) {
					continue;
				}
				AlbumFileInfo albumFile = new AlbumFileInfo();
				int mediaType = cursor.getInt(columnMediaType);
				int id = cursor.getInt(columnId);
				// The selection admits only image and video rows, so one of the two cases normally
				// sets the Uri and the type.
				switch (mediaType) {
				case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
					// Example: an image with _ID 42 gets the images table Uri with 42 appended,
					// while a video with the same id gets the video table's Uri.
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					albumFile.setFileType(AlbumFileInfo.FILE_TYPE_IMAGE);
					break;
				case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
					uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					albumFile.setFileType(AlbumFileInfo.FILE_TYPE_VIDEO);
					break;
				default:
					break;
				}
				albumFile.setFileUri(uri);
				// Drops the first slash, so /sdcard/DCIM/Camera/a.jpg is stored as
				// sdcard/DCIM/Camera/a.jpg, the same removal MediaObserveService applies.
				albumFile.setFilePath(path.replaceFirst("/", ""));
				supportFileList.add(albumFile);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		Log.d("mediadebug", "media scan end, supportFileSize:" + supportFileList.size());
		return supportFileList;
	}
}
