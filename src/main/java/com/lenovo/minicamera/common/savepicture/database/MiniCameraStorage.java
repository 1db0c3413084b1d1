/*
 * Saves a bitmap as "<code>.jpg" under "minicamera/products" on external storage, creating the
 * folder when needed. Success is reported as a boolean instead of an exception.
 */
package com.lenovo.minicamera.common.savepicture.database;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the pictures of looked-up products, one JPEG per barcode.
 */
public class MiniCameraStorage {
	private static final String TAG = "MiniCameraStorage";

	public static File getDirectory() {
		return new File(Environment.getExternalStorageDirectory(), "minicamera/products");
	}

	public static File getFile(String code) {
		return new File(getDirectory(), code + ".jpg");
	}

	public static boolean saveFile(Bitmap bitmap, String code) {
		if (bitmap == null || code == null) {
			return false;
		}
		File dir = getDirectory();
		// If the folder is missing and mkdirs cannot make it, saving stops here.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		// An existing file for the code is overwritten. The stream is closed even when compress
		// fails. 90 is the JPEG quality out of 100.
		try (FileOutputStream out = new FileOutputStream(getFile(code))) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.w(TAG, "saveFile failed: " + e);
			return false;
		}
	}
}
