/*
 * Queries MediaStore for images and videos whose path contains the directory from
 * Storage.generateCurrentDirectory and whose file still exists, then hands the merged list to a
 * listener on the UI thread. doInBackground either skips the scan or calls scanSupportFiles, which
 * runs the image query, then the video query, then merges and sorts the results. onPostExecute
 * delivers the list and clears the shared Constant.medisScanAsyncTaskRunning flag.
 */
package com.lenovo.scg.album.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.album.mode.AlbumFileInfo;
import com.lenovo.scg.album.util.Constant;
import com.lenovo.scg.camera.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MediaScanAsyncTask extends AsyncTask<Object, Integer, ArrayList<AlbumFileInfo>>{
    /**
     * Called on the UI thread with the sorted list, or with null when the scan was skipped in
     * secure camera mode.
     */
    public interface MediaScanCompletedListener {
		public void onMediaScanSuccess(ArrayList<AlbumFileInfo> supportFiles);
	}
	private Context context;
	private MediaScanCompletedListener listener;
	
	public MediaScanAsyncTask(Context context, MediaScanCompletedListener listener) {
		Log.d("albumtask", "mediaScanAsyncTask init");
		this.context = context;
		this.listener = listener;		
	}
	
	@Override
	protected ArrayList<AlbumFileInfo> doInBackground(Object... params) {
		Log.d("albumtask", "mediaScanAsyncTask doInBackground");
		// The first execute argument must be a Boolean; a null value throws NullPointerException
		// on unboxing.
		boolean mSecureCamera = (Boolean)params[0];
		// In secure camera mode nothing is scanned and null flows through to the listener.
		return (mSecureCamera ? null : scanSupportFiles());
	}
	
	@Override
	protected void onPostExecute(ArrayList<AlbumFileInfo> fileList) {
        Log.d("albumtask", "mediaScanAsyncTask onPostExecute");
        if (listener != null) {
            listener.onMediaScanSuccess(fileList);
        }
        // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so this flag is
        // cleared only when the task completes.
        Constant.medisScanAsyncTaskRunning = false;
	}

	@Override
	protected void onCancelled() {
	    Log.d("albumtask", "mediaScanAsyncTask onCancelled");
	}
	
	private ArrayList<AlbumFileInfo> scanSupportFiles() {
		Log.d("albumtask", "scanSupportFiles " + Thread.currentThread().getName());
        ArrayList<AlbumFileInfo> supportFiles;
        // Either scan returns null when its cursor could not be obtained; the checks below then
        // leave that media type out.
        ArrayList<AlbumFileInfo> imageList = scanImageSupportFiles();
        ArrayList<AlbumFileInfo> videoList = scanVideoSupportFiles();
        supportFiles = new ArrayList<AlbumFileInfo>();
        if (imageList != null && imageList.size() > 0) {
            supportFiles.addAll(imageList);
        }
        if (videoList != null && videoList.size() > 0) {
            supportFiles.addAll(videoList);
        }
        // The per-query date order is replaced by the ordering defined by AlbumFileInfo's
        // compareTo, across images and videos together.
        Collections.sort(supportFiles);
		Log.d("albumtask", "media scan end, supportFileSize:" + supportFiles.size());
		return supportFiles;
	}
	
	private ArrayList<AlbumFileInfo> scanImageSupportFiles() {
		String[] projection = new String[] {
               Images.Media._ID,
               Images.Media.DATA,
               Images.Media.DATE_TAKEN,
               Images.Media.TITLE};
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // Rows arrive newest DATE_TAKEN first, with _id descending as the tie-breaker, so rows
        // with equal timestamps still have a fixed order.
        Cursor cursor = resolver.query(uri, projection, null, null, Images.Media.DATE_TAKEN + " DESC,_id DESC");
        if (cursor == null) {
        	Log.d("albumtask", "Cursor 获取失败!");
        	return null;
        }
        
        ArrayList<AlbumFileInfo> supportFiles = new ArrayList<AlbumFileInfo>();
        String supportFileDirectory = Storage.generateCurrentDirectory();
		// DATA is required and throws IllegalArgumentException if absent, while _id and DATE_TAKEN
		// use getColumnIndex, which yields -1 for a missing column.
		int dataIndex = cursor.getColumnIndexOrThrow(Images.Media.DATA);
		int idColumn = cursor.getColumnIndex(Images.Media._ID);
		int dateTakenIndex = cursor.getColumnIndex(Images.Media.DATE_TAKEN);
		while (cursor.moveToNext()) {
		    String path = cursor.getString(dataIndex);
		    // Both sides are lowercased, so a path "/A/B/x.jpg" matches a directory string "/a/b";
		    // this is a substring test, so the directory may appear anywhere in the path.
		    if (!TextUtils.isEmpty(path) && path.toLowerCase().contains(supportFileDirectory.toLowerCase())) { 
			    File fp = new File(path);
			    // Rows that MediaStore still lists but whose file is gone from disk are dropped.
			    if (fp.exists()) {			
					int id = cursor.getInt(idColumn);
					// The URI is the collection URI with the row id appended, so id 42 gives the
					// images collection URI followed by "/42".
					Uri fileUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					long dataTaken = cursor.getLong(dateTakenIndex);
					
					AlbumFileInfo albumFileInfo = new AlbumFileInfo<>();  
					albumFileInfo.setId(id);
					albumFileInfo.setDataTaken(dataTaken);
					albumFileInfo.setFileUri(fileUri);
					// Only the first slash is removed, so "/storage/x.jpg" is stored as
					// "storage/x.jpg", the same form MediaSaveAsyncTask produces.
					albumFileInfo.setFilePath(path.replaceFirst("/", ""));
					albumFileInfo.setFileType(1);
					supportFiles.add(albumFileInfo);
			    }
		    }
		}      
		
		if (cursor != null) {
			cursor.close();
		}
		
		Log.d("albumtask", "image scan end, supportFileSize:" + supportFiles.size());
        return supportFiles;
	}
	
    private ArrayList<AlbumFileInfo> scanVideoSupportFiles() {
		String[] projection = new String[] {
               Video.Media._ID,
               Video.Media.DATA,
               Video.Media.DATE_TAKEN,
               Video.Media.TITLE};
        Uri uri = Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // Mirrors the image scan against the video collection, with the same DATE_TAKEN then _id
        // descending order.
        Cursor cursor = resolver.query(uri, projection, null, null, Video.Media.DATE_TAKEN + " DESC,_id DESC");
        if (cursor == null) {
        	Log.d("albumtask", "Cursor 获取失败!");
        	return null;
        }
        
        ArrayList<AlbumFileInfo> supportFiles = new ArrayList<AlbumFileInfo>();
        String supportFileDirectory = Storage.generateCurrentDirectory();
		int dataIndex = cursor.getColumnIndexOrThrow(Video.Media.DATA);
		int idColumn = cursor.getColumnIndex(Video.Media._ID);
		int dateTakenIndex = cursor.getColumnIndex(Video.Media.DATE_TAKEN);
		while (cursor.moveToNext()) {
		    String path = cursor.getString(dataIndex);
		    if (!TextUtils.isEmpty(path) && path.toLowerCase().contains(supportFileDirectory.toLowerCase())) { 
			    File fp = new File(path);
			    if (fp.exists()) {			
					int id = cursor.getInt(idColumn);
					Uri fileUri = Uri.withAppendedPath(Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					long dataTaken = cursor.getLong(dateTakenIndex);
					
					AlbumFileInfo albumFileInfo = new AlbumFileInfo<>();  
					albumFileInfo.setId(id);
					albumFileInfo.setDataTaken(dataTaken);
					albumFileInfo.setFileUri(fileUri);
					albumFileInfo.setFilePath(path.replaceFirst("/", ""));
					// Videos get file type 2 and images get 1, which is how entries in the merged
					// list can be told apart.
					albumFileInfo.setFileType(2);
					supportFiles.add(albumFileInfo);
			    }
		    }
		}      
		
		if (cursor != null) {
			cursor.close();
		}
		
		Log.d("albumtask", "video scan end, supportFileSize:" + supportFiles.size());
        return supportFiles;
	}
}
