/*
 * Scans the external MediaStore for camera images and videos on a worker thread and publishes the
 * results as RECEIVER_ACTION_MEDIA_LOADED broadcasts. onStart runs scanSupportFiles, which sends
 * AlbumFileInfo lists in batches of 500 and then any remainder. scanImagesMedia and
 * getSupportFileList use the same action and extra key but put plain path strings in it, each in a
 * single broadcast.
 */
package com.lenovo.scg.album.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.album.mode.AlbumFileInfo;
import com.lenovo.scg.album.util.Constant;
import com.lenovo.scg.common.utils.android.SDCardUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MediaScanService extends Service {
	/**
	 * Suffixes that getSupportFileList turns into LIKE conditions; a null or empty array makes it
	 * return null before querying.
	 */
	private String[] searchFileSuffix = new String[]{".jpg",".mp4"};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The scan runs on its own thread, off the main thread, and the service stops itself once
		// the scan of its latest start is done.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each onStart starts a separate thread, so repeated starts can run overlapping
				// scans that each broadcast their own results.
				scanSupportFiles();
				stopSelf(startId);
			}
		}).start();
	}

	/**
	 * 扫描System media数据库中的文件
	 */
	private ArrayList<String> scanImagesMedia() {
		// Collects image paths by _ID descending and keeps only files present on disk. It
		// broadcasts them as strings and also returns the same list.
		ArrayList<String> mediaList = new ArrayList<String>();
		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media._ID + " DESC");
		int columnData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String path = "";
		while (cursor.moveToNext()) {
			path = cursor.getString(columnData);
			File file = new File(path);
			if (file.exists()) {
				mediaList.add(path);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		Intent intent = new Intent(Constant.RECEIVER_ACTION_MEDIA_LOADED);
		intent.putStringArrayListExtra(Constant.KEY_EXTRA_MEDIA_LOADED, mediaList);
		sendBroadcast(intent);
		return mediaList;
	}

	/**
	 * 获取支持的文件
	 * 
	 * @param context
	 */
	public ArrayList<String> getSupportFileList(Context context) {
		if (context == null || searchFileSuffix == null || searchFileSuffix.length == 0) {
			return null;
		}
		// 拼装查询文件的语句
		String searchPath = "";
		// Example: for .jpg and .mp4 the selection becomes _data LIKE '%.jpg' or _data LIKE
		// '%.mp4', each condition followed by a space. It matches any path ending in either
		// suffix.
		int length = searchFileSuffix.length;
		for (int i = 0; i < length; i++) {
			searchPath = searchPath + MediaStore.Files.FileColumns.DATA + " LIKE '%" + searchFileSuffix[i] + "' ";
			if ((i + 1) < length) {
				searchPath = searchPath + "or ";
			}
		}
		ArrayList<String> searchFileList = new ArrayList<String>();
		Uri uri = MediaStore.Files.getContentUri("external");// 外部存储
		String[] projection = { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns._ID };

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, projection, searchPath, null, MediaStore.Files.FileColumns._ID + " DESC");
		if (cursor == null) {
			Log.d("mediadebug", "Cursor 获取失败!");
		} else {
			// A fixed /DCIM/Camera/ segment, checked case-sensitively, unlike scanSupportFiles,
			// which matches SDCardUtils.getCameraSavePicPath ignoring case.
			String supportDirectory=File.separator+"DCIM"+File.separator+"Camera"+File.separator;
			if (cursor.moveToFirst()) {
				do {
					String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
					try {
						if (filePath.contains(supportDirectory)) {
							File file = new File(filePath);
							if (!file.exists()) {
								// In a do-while, continue jumps to the moveToNext condition, so a
								// missing file only skips this row.
								continue;
							}
							System.out.println(filePath);
							// The UTF-8 round trip yields equal text when the default charset is
							// UTF-8, as on Android. The catch is needed because getBytes declares
							// the exception.
							searchFileList.add(new String(filePath.getBytes("UTF-8")));
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}

		}
		// Sent even when the query returned no cursor, in which case the list is empty.
		Intent intent = new Intent(Constant.RECEIVER_ACTION_MEDIA_LOADED);
		intent.putStringArrayListExtra(Constant.KEY_EXTRA_MEDIA_LOADED, searchFileList);
		sendBroadcast(intent);
		return searchFileList;
	}
	
	/**
	 * 扫描所有支持文件
	 */
	private void scanSupportFiles() {
		Log.d("mediadebug", "media scan start");
		String[] projection = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
				MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE };
		StringBuffer selection = new StringBuffer();
		selection.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=")
				.append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE).append(" OR ")
				.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=")
				.append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

		Uri queryUri = MediaStore.Files.getContentUri("external");// 外部存储
		
		// loadInBackground performs the query directly on this worker thread, so no loader
		// callbacks or main-thread handoff take part.
		CursorLoader mCursorLoader = new CursorLoader(this, queryUri, projection, selection.toString(), null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
		Cursor cursor = mCursorLoader.loadInBackground();
		if (cursor == null) {
			Log.d("mediadebug", "Cursor 获取失败!");
			return;
		}
		ArrayList<AlbumFileInfo> supportFileList = new ArrayList<AlbumFileInfo>();
		// Filtering and conversion match MediaScanAsyncTask: a case-insensitive substring match on
		// this path, existing files only, and the leading slash removed.
		String supportFileDirectory = SDCardUtils.getCameraSavePicPath();
		int columnData = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
		int columnId = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
		int columnMediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
		Uri uri = null;
		int totalSize=0;
		while (cursor.moveToNext()) {
			String path = cursor.getString(columnData);
			if (!TextUtils.isEmpty(path) && path.toLowerCase().contains(supportFileDirectory.toLowerCase())) {
				File file = new File(path);
				if (!file.exists()) {
					continue;
				}
				AlbumFileInfo albumFile = new AlbumFileInfo();
				int mediaType = cursor.getInt(columnMediaType);
				int id = cursor.getInt(columnId);
				switch (mediaType) {
				case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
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
				albumFile.setFilePath(path.replaceFirst("/", ""));
				supportFileList.add(albumFile);
			}
			
			// Each time 500 entries accumulate, they go out as one broadcast, their count is added
			// to totalSize and the list is cleared for the next batch. Example: 1,230 matches give
			// broadcasts of 500, 500 and finally 230.
			if(supportFileList!=null && supportFileList.size()>=500){
				Intent intent = new Intent(Constant.RECEIVER_ACTION_MEDIA_LOADED);
				intent.putParcelableArrayListExtra(Constant.KEY_EXTRA_MEDIA_LOADED, supportFileList);
				sendBroadcast(intent);
				Log.d("mediadebug", "sendBroadcast:"+Constant.RECEIVER_ACTION_MEDIA_LOADED);
				totalSize+=supportFileList.size();
				supportFileList.clear();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// 发送剩余的文件；没有找到文件时也发送空列表
		if (totalSize==0 || !supportFileList.isEmpty()) {
			Intent intent = new Intent(Constant.RECEIVER_ACTION_MEDIA_LOADED);
			intent.putParcelableArrayListExtra(Constant.KEY_EXTRA_MEDIA_LOADED, supportFileList);
			sendBroadcast(intent);
			Log.d("mediadebug", "sendBroadcast:"+Constant.RECEIVER_ACTION_MEDIA_LOADED);
			totalSize+=supportFileList.size();
		}
		Log.d("mediadebug", "media scan end, supportFileSize:" + totalSize);
	}
}
