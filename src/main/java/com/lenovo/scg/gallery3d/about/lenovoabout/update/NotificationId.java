/*
 * Process-wide registry that gives each package name a pair of consecutive notification ids:
 * new-version first, download-progress second. For example, the first package gets 7800 and 7801
 * and the second gets 7802 and 7803. Neither getInstance nor the map takes any lock.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import java.util.HashMap;

public class NotificationId {
	HashMap<String, Integer> mPackageNameToIdMap = new HashMap<String, Integer>();

	private NotificationId() {

	}

	private static NotificationId sInstance;

	public static NotificationId getInstance() {
		if (sInstance == null) {
			sInstance = new NotificationId();
		}
		return sInstance;
	}

	int mNextId = NotificationHelper.ID_FIRST;

	/**
	 * Repeated calls for one package return the same id. Each newly seen package advances mNextId
	 * by 2.
	 */
	public int getNewVersionNotificationId(String packageName) {
		Integer new_version_id = mPackageNameToIdMap.get(packageName);
		if (new_version_id == null) {
			new_version_id = mNextId ;
			mPackageNameToIdMap.put(packageName, new_version_id);
			mNextId += 2;
		}
		return new_version_id;
	}

	/**
	 * Allocates exactly as the method above does but returns the second id of the pair.
	 */
	public int getDownloadProgressNotificationId(String packageName) {
		Integer new_version_id = mPackageNameToIdMap.get(packageName);
		if (new_version_id == null) {
			new_version_id = mNextId ;
			mPackageNameToIdMap.put(packageName, new_version_id);
			mNextId += 2;
		}
		return new_version_id + 1 ;
	}

}
