/*
 * Reports true only when external storage is MEDIA_MOUNTED; a read-only mount or any other state
 * gives false.
 */
package com.lenovo.scg.gallery3d.materialCenter.download.util;

import android.os.Environment;

public class Util_ForLocal {
	/**
	 * 检查是否含有SDCard
	 * @return true 有
	 */
	public static boolean checkSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
}
