package com.lenovo.scg.common.utils.android;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * For SDCard Utils.
 * 
 */
public class SDCardUtils {
	/**
	 * Get SDCard Path.
	 * 
	 * @return SDCard Path. If sdcard is not mounted, return null.
	 */
	public static String getSDCardPath() {
		String sdDir = null;
		if (isSDCardMounted()) {
			sdDir = Environment.getExternalStorageDirectory().getPath();
		}
		return sdDir;
	}

	/**
	 * Get SDCard Available size.
	 * 
	 * @return SDCard Available size. If sdcard is not mounted, return 0.
	 * */
	public static long getSDCardAvailableBlocks() {
		long blockSize = 0;
		if (isSDCardMounted()) {
			StatFs sf = new StatFs(getSDCardPath());
			// Casting to long before the multiply keeps large cards from overflowing int. For
			// example, 1,000,000 blocks * 4096 bytes is about 4.1e9, above the int maximum.
			blockSize = (long) sf.getAvailableBlocks() * sf.getBlockSize();
		}
		return blockSize;
	}

	/**
	 * 
	 * Get directory Available size
	 * @param path path of	directory
	 * @return directory Available size, if there is no sdcard, return 0.
	 *         If directory is not exists, return 0.
	 *
	 */
	public static long getDirAvailableBlocks(String path) {
		long blockSize = 0;
		// A null or empty path returns 0 without touching StatFs.
		if (isSDCardMounted() && (path != null) && !(("").equals(path))) {
			File f = new File(path);
			if (f.exists()) {
				StatFs sf = new StatFs(path);
				blockSize = (long) sf.getAvailableBlocks() * sf.getBlockSize();
			}
		}
		return blockSize;
	}


	/**
	 * Get SDCard Cache Path.
	 * 
	 * @return SDCard Cache Path. If sdcard is not mounted, return null.
	 */
	public static String getSCGCachePath() {
		String sdCachePath = null;
		if (isSDCardMounted()) {
			// Hidden directory under the card root. The path is returned even if mkdirs fails.
			File scgDir = new File(getSDCardPath() + "/.SCG");
			if (!scgDir.exists()) {
				scgDir.mkdirs();
			}
			sdCachePath = getSDCardPath() + "/.SCG";
		}

		return sdCachePath;
	}
	
	
	/**
	 * Get Weibo Cache Path.
	 * 
	 * @return Weibo Cache Path. If sdcard is not mounted, return null.
	 */
	public static String getWeiboCachePath() {
		String weiBoCachePath = null;
		if (isSDCardMounted()) {
			// getSCGCachePath also creates .SCG, so both levels exist before this mkdirs.
			File weiboDir = new File(getSCGCachePath() + "/weibocache");
			if (!weiboDir.exists()) {
				weiboDir.mkdirs();
			}
			weiBoCachePath = getSCGCachePath() + "/weibocache";
		}
		return weiBoCachePath;
	}

	/**
	 * Get Camera Picture saving path.
	 * 
	 * @return SD Path. If sdcard is not mounted, return null.
	 */
	public static String getCameraSavePicPath() {
		String sdDir = null;
		if (isSDCardMounted()) {
			// The path is built only; the directory is not created here.
			sdDir = getSDCardPath() + "/DCIM/Camera";
		}
		return sdDir;
	}

	public static boolean isSDCardMounted() {
		String sdStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a card mounted read-only is reported as not mounted.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}
}
