/*
 * Converts a list of file path strings into image AlbumFileInfo entries on a background thread.
 * doInBackground passes the first execute argument to addContinuousImageMedias, which strips a
 * leading separator from each path, builds each entry with a URI from
 * FileUtils.convertPath2ImgUri, and returns the entries in reverse order. No onPostExecute is
 * overridden, so this class does not hand the result to any listener.
 */
package com.lenovo.scg.album.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.album.mode.AlbumFileInfo;
import com.lenovo.scg.common.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSaveAsyncTask extends AsyncTask<Object, Integer, ArrayList<AlbumFileInfo>>{
	private Context context;
	
	public MediaSaveAsyncTask(Context context) {
		Log.d("albumtask", "MediaSaveAsyncTask init");
		this.context = context;		
	}
	
	@Override
	protected ArrayList<AlbumFileInfo> doInBackground(Object... params) {
		Log.d("albumtask", "MediaSaveAsyncTask doInBackground");
		// The first execute argument must be a List of path strings; an argument that is not a
		// List throws ClassCastException here.
		List<String> filePaths = (List<String>) params[0];
		return addContinuousImageMedias(filePaths);
	}

	@Override
	protected void onCancelled() {	
	    Log.d("albumtask", "MediaSaveAsyncTask onCancelled");
	}
	
    /**
     * add continuous image media
     */
	private ArrayList<AlbumFileInfo> addContinuousImageMedias(List<String> filePaths) {
       ArrayList<AlbumFileInfo> mediaList = null;
       
       // A null or empty list returns null rather than an empty list, so callers must handle null.
       if (filePaths == null || !(filePaths.size() > 0)) {
           return mediaList;
       }	   
       Log.d("albumtask", "addContinuousImageMedias file size:" + filePaths.size());
       
       if (filePaths != null && filePaths.size() > 0) {
           mediaList = new ArrayList<AlbumFileInfo>();
           for (int i = 0; i < filePaths.size(); i++) {
        	   String filePath = filePaths.get(i);
        	   // Null or empty entries are skipped, so the result can be shorter than the input.
        	   if (!TextUtils.isEmpty(filePath)) {
	               if (filePath.startsWith(File.separator)) {
	            	   // For example "/sdcard/DCIM/a.jpg" becomes "sdcard/DCIM/a.jpg", the same
	            	   // slash-less form the scan task stores.
	            	   filePath = filePath.replaceFirst(File.separator, "");
	               }
	        	   AlbumFileInfo albumFile = new AlbumFileInfo<>(
	        			   1,
	        			   FileUtils.convertPath2ImgUri(context, filePath),
	        			   filePath);
	        	   mediaList.add(albumFile);
        	   }

           }
		   if (mediaList != null) {
			   // Reversal turns input order [a, b, c] into [c, b, a]; only the new list is
			   // reordered, not the caller's list.
			   Collections.reverse(mediaList);
		   }
       }
       
       return mediaList;
    }
		
}
