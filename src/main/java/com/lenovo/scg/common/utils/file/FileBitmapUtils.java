/*
 * Saves bitmaps as PNG bytes in one photo folder under the SCG root, loads them back as bytes or
 * decoded bitmaps, removes the folder in the background and reports free space there. Names from
 * URL-like strings are cut to their last '/' segment and given a sort-name prefix; getPhotoUri and
 * loadImageByUrl also add an update time, so those two agree on a file's name for the same inputs.
 * saveImage never overwrites an existing file. Reads go through ioToByte, which yields null when a
 * file cannot be opened.
 */
package com.lenovo.scg.common.utils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.common.utils.SCGUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBitmapUtils {

	/**
	 * Sentinels returned by getAvailableSpace: PREPARING while storage is being checked,
	 * UNAVAILABLE when storage is not mounted or the folder is not writable, and UNKNOWN_SIZE when
	 * StatFs fails.
	 */
	public static final long PREPARING = -2;

	public static final long UNAVAILABLE = -1;

	public static final long UNKNOWN_SIZE = -3;

	/**
	 * Built once when the class loads, by plain concatenation with no separator added.
	 */
	private static String FILEPATH = (SCGUtils.getSCGRootPath())
			+ ".PhotoGrapher";

	public static void writeTofiles(Context context, Bitmap bitmap,
			String filename, String sortName) {
		if (bitmap != null && filename != null) {
			byte[] b = null;
			String fileName = filename;
			String[] previousFileNames = filename.split("/");
			if (previousFileNames != null && previousFileNames.length > 1) {
				fileName = sortName + previousFileNames[previousFileNames.length - 1];
			}

			b = Bitmap2Bytes(bitmap);
			saveImage(b, fileName);
		}
	}

	public static boolean writeTofiles(Context context, Bitmap bitmap,
			String filename) {
		boolean result = false;
		if (bitmap != null && filename != null) {
			byte[] b = null;
			String fileName = filename;
			b = Bitmap2Bytes(bitmap);
			// Unlike the sortName overload, the name is used as given and the save result is
			// returned.
			result = saveImage(b, fileName);
		}
		return result;
	}

	public static String getPhotoUri(String filename,String sortName,String updatetime) {

		String fileName = filename;
		String[] previousFileNames = filename.split("/");
		if (previousFileNames != null && previousFileNames.length > 1) {
			// Same rule as writeTofiles, but with updatetime between the prefix and the last
			// segment. The returned path is only built; the file's existence is not checked.
			fileName = sortName + updatetime + previousFileNames[previousFileNames.length - 1];
		}
		return FILEPATH + "/" + fileName;
	}

	/**
	 * 保存图片
	 * 
	 * @param data
	 * @param filename
	 */
	public static boolean saveImage(byte[] data, String filename) {
		boolean result = true;
		File targetDirectory = new File(FILEPATH);
		Log.i("jiaxiaowei", "---------------saveImage       data:" + data
				+ ",filename:" + filename + ",FILEPATH:" + FILEPATH);
		OutputStream os = null;
		// mkdirs also creates missing parents. Its result is not checked, so a failure shows up
		// when the stream is opened.
		if (!targetDirectory.exists()) {
			targetDirectory.mkdirs();
		}
		File file = new File(targetDirectory, filename);
		// An existing file counts as success and is not rewritten, so new data under a name
		// already in use is dropped.
		if (file.exists()) { // 图片已存则不再保存
			Log.i("jiaxiaowei", "file exit");
			result = true;
		} else {
			try {
				os = new FileOutputStream(file);
				os.write(data);
				os.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = false;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
						result = false;
					}
				}
			}
			// Any failure in open, write or close removes the partial file. Without this, the
			// existence check above would block a later save under the same name.
			if (!result) {
				file.delete();
			}
		}
		return result;
	}

	/**
	 * 加载图片
	 * 
	 * @param path
	 * @return
	 */

	public static Bitmap loadImage(String path) {
		// The path is relative to FILEPATH. A missing or unreadable file gives null bytes, which
		// Bytes2Bimap turns into a null bitmap.
		String filecontent = FILEPATH + "/" + path;
		byte[] jpegDate = null;
		ExifInterface exifInterface = null;

		if (true) {
			File oldPath = new File(filecontent);
			String oldP = oldPath.getAbsolutePath();
			try {
				exifInterface = new ExifInterface(oldP);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		jpegDate = ioToByte(filecontent);
		return Bytes2Bimap(jpegDate);
	}
	
	public static byte[] loadImageByUrl(String filename, String sortName, String updatetime) {
        // Null or empty prefixes become "", so concatenation never puts the text "null" into the
        // name.
        if (TextUtils.isEmpty(sortName)) {
            sortName = "";
        }
        if (TextUtils.isEmpty(updatetime)) {
            updatetime = "";
        }
		String fileName = filename;
		if (filename != null) {
			String[] previousFileNames = filename.split("/");
			if (previousFileNames != null && previousFileNames.length > 1) {
				fileName = sortName + updatetime + previousFileNames[previousFileNames.length - 1];
			}
		}
		Log.i("local", "get image   " + fileName);
		String filecontent = FILEPATH + "/" + fileName;
		byte[] jpegDate = null;
		ExifInterface exifInterface = null;

		if (true) {
			File oldPath = new File(filecontent);
			String oldP = oldPath.getAbsolutePath();
			try {
				exifInterface = new ExifInterface(oldP);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		jpegDate = ioToByte(filecontent);
		return jpegDate;

	}

	/**
	 * 将指定的图片内容读到字节数组中
	 * 
	 * @param path
	 * @return
	 */
	public static byte[] ioToByte(String path) {
		byte[] bytes = null;
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			// For a FileInputStream, available() reports the bytes left in the file, so the buffer
			// matches the file size and one read fills it. An empty file yields a zero-length
			// array.
			bytes = new byte[is.available()];
            int ret = is.read(bytes);
            if (ret < 0) {
                Log.d("FileBitmapUtils", "ioToByte read error " + ret);
            }
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}
	
	/**
	 * 将byte[] 转化为bitmap
	 * 
	 * @param bytes
	 * @return
	 */

	public static Bitmap Bytes2Bimap(byte[] bytes) {
        // BitmapFactory returns null for bytes it cannot decode, so callers get null both for
        // empty input and for bad data.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

	}

	/**
	 * 将bitmap 转化为byte[]
	 * 
	 * @param bm
	 * @return
	 */

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG ignores the quality value, so the stored bytes are lossless PNG whatever extension
		// the file name has.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Runs on a new thread so the caller is not blocked. It removes FILEPATH itself as well as its
	 * contents, and exceptions are only printed.
	 */
	public void deleteTempFile() {
		new Thread() {
			@Override
			public void run() {
				try {
					deleteFile(new File(FILEPATH));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Depth-first: children are removed before the directory, because File.delete only removes
	 * empty directories.
	 */
	private static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				for (File f : file.listFiles())
					deleteFile(f);
			}
			file.delete();
		}
	}

	public static long getAvailableSpace() {

		long space = UNAVAILABLE;
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_CHECKING.equals(state)) {
			space = PREPARING;
		} else if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			File dir = new File(FILEPATH);
			// The folder is created first so that its writability and free space can be checked.
			dir.mkdirs();
			if (dir.isDirectory() && dir.canWrite()) {
				space = UNKNOWN_SIZE;
				try {
					StatFs stat = new StatFs(FILEPATH);
					// Casting to long before multiplying avoids int overflow: 1,000,000 blocks of
					// 4096 bytes is 4,096,000,000, above the int maximum of 2,147,483,647.
					space = (long) stat.getAvailableBlocks()
							* stat.getBlockSize();
				} catch (Exception e) {

				}
			}
		}
		return space;
	}

}
