package com.lenovo.leos.cloud.lcp.storage.photo.util;

/**
 * This interface will define all the constant related to log.
 * 
 */
public interface ReaperConst {

	/**
	 * Log refine
	 * 1. category: PHOTO_API
	 * 2. action: the photo api unique name, such as: ADD_ALBUM
	 * 3. label: the photo size
	 * @category
	 */
	 String PHOTO_CATEGORY = "PHOTO_API";
	 
	/**
	 * @actino
	 */
	 String ADD_ALBUM = "PHAPI_ADD_ALBUM";
	 /**
	  * Each action value is its constant name prefixed with PHAPI_, sent as the action under
	  * PHOTO_CATEGORY.
	  */
	 String ADD_NEW_PHOTO = "PHAPI_ADD_NEW_PHOTO";
	 String DELETE_ALBUM = "PHAPI_DELETE_ALBUM";
	 String DELETE_PHOTO = "PHAPI_DELETE_PHOTO";
	 String DOWNLOAD_PHOTO = "PHAPI_DOWNLOAD_PHOTO";
	 String DOWNLOAD_PHOTO_FROM_URL = "PHAPI_DOWNLOAD_PHOTO_FROM_URL";
	 String GET_ALBUM_BY_ID = "PHAPI_GET_ALBUM_BY_ID";
	 String GET_PHOTO_FROM_SHARED_LINK = "PHAPI_GET_PHOTO_FROM_SHARED_LINK";
	 String GET_PHOTO_STORAGE = "PHAPI_GET_PHOTO_STORAGE";
	 String GET_SHARED_ALBUM_PHOTO_INFO = "PHAPI_GET_SHARED_ALBUM_PHOTO_INFO";
	 String MOVE_PHOTO = "PHAPI_MOVE_PHOTO";
	 String QUARY_ALL_ALBUM = "PHAPI_QUARY_ALL_ALBUM";
	 String RENAME_ALBUM = "PHAPI_RENAME_ALBUM";
	 String SAVE_PHOTO = "PHAPI_SAVE_PHOTO";
	 String SAVE_PHOTO_FROM_URL = "PHAPI_SAVE_PHOTO_FROM_URL";
	 String SHARE_A_PHOTO = "PHAPI_SHARE_A_PHOTO";
	 /**
	  * The constant name differs from its value, and the value is what gets tracked.
	  */
	 String SHARE_PHOTOS_AS_ALBUM = "PHAPI_SHARED_PHOTOS_AS_ALBUM";
	
	/**
	 * @label
	 */
	 String LABEL_FILE_SIZE = "LABEL_FILE_SIZE";


	
}
