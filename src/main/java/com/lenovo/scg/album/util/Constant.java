/*
 * Holds public static broadcast action names for media loaded, deleted, added and modified events,
 * intent extra keys, and two album-wide boolean flags. None are final, so any code can reassign
 * them.
 */
package com.lenovo.scg.album.util;

public class Constant {
	
	public static String RECEIVER_ACTION_MEDIA_LOADED = "com.lenovo.receiver.action.media.loaded";
	public static String RECEIVER_ACTION_MEDIA_CHANGED_DELETE = "com.lenovo.receiver.action.media.changed.delete";
	public static String RECEIVER_ACTION_MEDIA_CHANGED_ADD = "com.lenovo.receiver.action.media.changed.add";
	public static String RECEIVER_ACTION_MEDIA_CHANGED_MODIFY = "com.lenovo.receiver.action.media.changed.modify";
	public static String KEY_EXTRA_MEDIA_LOADED = "key_extra_media_loaded"; 
	public static String KEY_EXTRA_MEDIA_SRC_PATH = "key_extra_media_path_src"; 
	public static String KEY_EXTRA_MEDIA_MODIFIED_PATH = "key_extra_media_path_modified"; 



	public static  boolean inAlbumTag = false;
	/** True while the album lists the apps that take a shared file (ShareAppScanAsyncTask). */
	public static boolean shareAppScanAsyncTaskRunning = false;
	
}
