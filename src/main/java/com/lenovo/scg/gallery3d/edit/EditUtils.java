/*
 * Reads, writes, scales and deletes the images of edit steps in a working directory under the SCG
 * root, and copies EXIF fields from one image to another. The constructor sets the shared static
 * FILEPATH, so an instance must exist before the directory-based methods or deleteTempFile run;
 * ioToByte instead takes a full path. loadImage reads a file from that directory and decodes it,
 * while saveImage and storeInSD compress bitmaps to JPEG and write them there. The Uri-based
 * createScaleBitmap reads only the image bounds first, then decodes with a sample size, and
 * finally scales and rotates the result to fit a quarter of the screen. openPhoto stores the
 * image's real path on the application object and starts an asynchronous load.
 */
package com.lenovo.scg.gallery3d.edit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditUtils {

	/**
	 * Static and reassigned by every constructor call, so all instances and background threads
	 * share the most recent value.
	 */
	private static String FILEPATH;
	private static final int DEFAULT_COMPRESS_QUALITY = 90;
	/**
	 * Tags copyExif copies when the source has them; orientation is not listed because copyExif
	 * writes it separately.
	 */
	private static final String[] EXIF_TAGS = {
        ExifInterface.TAG_DATETIME,         ExifInterface.TAG_MAKE,
        ExifInterface.TAG_MODEL,              ExifInterface.TAG_FLASH,
        ExifInterface.TAG_GPS_LATITUDE,       ExifInterface.TAG_GPS_LONGITUDE,
        ExifInterface.TAG_GPS_LATITUDE_REF,   ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE,       ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_TIMESTAMP,      ExifInterface.TAG_GPS_DATESTAMP,
        ExifInterface.TAG_WHITE_BALANCE,      ExifInterface.TAG_FOCAL_LENGTH,
        ExifInterface.TAG_GPS_PROCESSING_METHOD};
	/**
	 * EXIF of the first file this instance loads; later loadImage calls keep it, and a failed read
	 * leaves it null so the next call tries again.
	 */
	private ExifInterface oldExif = null ;
	/**
	 * Used both as the orientation value copyExif writes and as the cursor column index in
	 * getOrientation, where ORIENTATION is the only projected column.
	 */
	private static final int INDEX_ORIENTATION = 0;
	/**
	 * Overwritten on each Uri-based createScaleBitmap call with a quarter of the display size;
	 * being static, the last call's value is shared.
	 */
	private static int SCALED_IMAGE_WIDTH = 720;
	private static int SCALED_IMAGE_HEIGHT = 1200;
	private static final String[] IMAGE_PROJECTION = {Media.ORIENTATION};

	/**
	 * Appends ".Gallery3d" directly to the root path; no separator is added here.
	 */
	public EditUtils() {
		FILEPATH = SCGUtils.getSCGRootPath() + ".Gallery3d";
	}

	/**
	 * Takes a name relative to FILEPATH and returns null when the file can't be read or decoded.
	 */
	public Bitmap loadImage(String filename) {
		filename = FILEPATH + "/" + filename;
		if(oldExif == null){
		    File oldPath = new File(filename);
            try {
                oldExif = new ExifInterface(oldPath.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		byte[] jpegDate = ioToByte(filename);
		Bitmap bm = Bytes2Bimap(jpegDate);
		return bm;
	}

	/**
	 * The array is sized by available() and filled by a single read; a missing file returns null
	 * because the array is never allocated.
	 */
	public static byte[] ioToByte(String fileName) {
		byte[] btImg = null;
		InputStream in = null;
		try {
			in = new FileInputStream(fileName);
			int lenght = in.available();
			btImg = new byte[lenght];
			in.read(btImg);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return btImg;
	}

	/**
	 * Null or empty input gives null, and decodeByteArray also returns null for bytes it can't
	 * decode.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b != null && b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * Encodes at JPEG quality 100; a null or recycled bitmap gives null, which saveImage(byte[],
	 * String) then ignores.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			return baos.toByteArray();
		} else {
			return null;
		}
	}

	/**
	 * Creates FILEPATH and its parents as needed and overwrites any file of the same name; errors
	 * are only logged, so callers can't tell whether the write succeeded.
	 */
	public void saveImage(byte[] data, String filename) {
		// 判断数据是否正常
		if (filename == null || data == null) {
			return;
		}
		// 创建文件对象，指定存储地址
		File dir = new File(FILEPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, filename);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// 写入数据
			fos.write(data);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭文件流
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Uses JPEG quality 50, unlike the 100 of Bitmap2Bytes, and mkdir creates only the last level
	 * of the path.
	 */
	public void storeInSD(Bitmap bitmap, String str) {
		File f = new File(FILEPATH);
		if (!f.exists()) {
			f.mkdir();
		}
		File file = new File(f, str);
		FileOutputStream fOut = null;
		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			fOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(fOut);
		}
	}

	/**
	 * This is the path FilterStack's background save takes: encode at quality 100, then write into
	 * FILEPATH.
	 */
	public void saveImage(Bitmap bitmap, String filename) {
		if (bitmap == null) {
			return;
		}
		if (filename == null) {
			return;
		}
		byte[] bytes = Bitmap2Bytes(bitmap);
		saveImage(bytes, filename);
	}

	/**
	 * Names come from the current time to the second, and kk prints hours 1 to 24; two calls
	 * within the same second return the same name.
	 */
	public String getFileName() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
		String filename = sdf.format(date) + ".jpg";
		return filename;
	}
	
    /**
     * Orientation is written as 0 first, then each listed tag present in the source is copied.
     * Aperture becomes an F-number in tenths, e.g. "2.8" gives (int)(28 + 0.5) = 28, written as
     * "28/10". Any failure, including saveAttributes, is swallowed, so the target file may be left
     * unchanged.
     */
    public void copyExif(ExifInterface oldExif, ExifInterface newExif) {
        try {            
            // Copy all the fields from old Exif to new Exif
            newExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(INDEX_ORIENTATION)); // To handle the orientation cases
            for (String tag : EXIF_TAGS) {
                String value = oldExif.getAttribute(tag);
                if (value != null) {
                    newExif.setAttribute(tag, value);
                }
            }
            // If we have TAG_APERTURE for old Exif, then transform it into new representation
            String value = oldExif.getAttribute(ExifInterface.TAG_APERTURE);
            if (value != null) {
                try {
                    float fvalue = Float.parseFloat(value);
                    newExif.setAttribute(ExifInterface.TAG_F_NUMBER,
                            String.valueOf((int)(10 * fvalue + 0.5f)) + "/10");
                } catch (NumberFormatException nfe) {
                }
            }
            // Save the new Exif
            newExif.saveAttributes();
        } catch (Throwable e) {
            
        }
    }

	public Bitmap createScaleBitmap(Uri imageUri, Context context) {
		InputStream is = null;
		Bitmap unscaledBitmap = null;
		// If the stream can't be opened, bounds stay 0x0, so both ratios are 0 and the decode
		// below uses sample size 1.
		Rect bounds = getBitmapBounds(imageUri,context);

		// For example, a 1080x1920 display gives a target of 270x480.
		SCALED_IMAGE_WIDTH = context.getResources().getDisplayMetrics().widthPixels / 4;
		SCALED_IMAGE_HEIGHT = context.getResources().getDisplayMetrics().heightPixels / 4;

		// The next two steps take integer ratios for the upright target and for the target turned
		// 90 degrees, and keep the smaller. For a 4000x3000 image and a 270x480 target, upright
		// gives max(14, 6) = 14 and turned gives max(8, 11) = 11, so the scale is 11.
		Log.i("EditTrace","SCALED_IMAGE_WIDTH:" + SCALED_IMAGE_WIDTH + ",SCALED_IMAGE_HEIGHT:" + SCALED_IMAGE_HEIGHT);
		// Find best matching bitmap for the desired bounds
		int scale = Math.max(bounds.width() / SCALED_IMAGE_WIDTH, bounds.height()/ SCALED_IMAGE_HEIGHT);

		// Check rotated dimensions to see if they would also match
		scale = Math.min(scale, Math.max(bounds.width() / SCALED_IMAGE_HEIGHT, bounds.height()/ SCALED_IMAGE_WIDTH));

		// Degrees from the media store; 0 when there is no row or the query fails.
		int orientation = getOrientation(imageUri,context);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The ratio is 0 when the image is smaller than the target, so it is raised to 1. The
			// decoder rounds this value down to a power of two, so 11 decodes at 1/8, e.g.
			// 500x375.
			options.inSampleSize = Math.max(scale, 1);
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			is = context.getContentResolver().openInputStream(imageUri);
			// Returns null for data it can't decode; a FileNotFoundException also leaves the
			// bitmap null, and the method then returns null.
			unscaledBitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			 Log.e("EditTrace","FileNotFoundException: " + imageUri);
		} finally {
			closeStream(is);
		}

		if (unscaledBitmap != null
				&& unscaledBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			// Makes a mutable ARGB_8888 copy and recycles the decoded bitmap, so only the copy
			// remains.
			Bitmap temp = unscaledBitmap.copy(Bitmap.Config.ARGB_8888, true);
			unscaledBitmap.recycle();
			unscaledBitmap = temp;
		}

		// Adjust bitmap to fit frame
		if (unscaledBitmap != null) {
			// Fit factor for each orientation of the target, keeping the larger. For 500x375 into
			// 270x480, upright gives min(0.54, 1.28) = 0.54 and turned gives min(0.96, 0.72) =
			// 0.72, so the result is 360x270 before rotation.
			float scale1 = Math
					.min((float) SCALED_IMAGE_WIDTH
							/ unscaledBitmap.getWidth(),
							(float) SCALED_IMAGE_HEIGHT
									/ unscaledBitmap.getHeight());
			scale1 = Math.max(scale1, Math.min(
					(float) SCALED_IMAGE_HEIGHT / unscaledBitmap.getWidth(),
					(float) SCALED_IMAGE_WIDTH / unscaledBitmap.getHeight()));
			Matrix m = new Matrix();
			m.setScale(scale1, scale1);
			// Rotation is applied after scaling, so a 90-degree orientation turns the 360x270
			// result into 270x360.
			m.postRotate(orientation);
			unscaledBitmap = createBitmap(unscaledBitmap, m);
		}
		return unscaledBitmap;
	}

	private Bitmap createBitmap(Bitmap src, Matrix m) {
		Bitmap out = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), m, true);
		return out;
	}

	/**
	 * inJustDecodeBounds reports the width and height without allocating pixels. If the stream
	 * can't be opened, the empty Rect is returned.
	 */
	private Rect getBitmapBounds(Uri imageUri, Context context) {
		Rect bounds = new Rect();
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(imageUri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(is, null, options);

			bounds.right = options.outWidth;
			bounds.bottom = options.outHeight;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			closeStream(is);
		}
		return bounds;
	}

	/**
	 * Accepts null; an error on close is only logged.
	 */
	private void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null directory means the app's cache dir; a missing directory is created, and null is
	 * returned if that fails. Only PNG gets ".png"; every other format is named ".jpg". The File
	 * is returned even when opening the stream failed.
	 */
	public File saveBitmap(Context context, Bitmap bmp, File directory,
			String filePrefix, Bitmap.CompressFormat format) {

		if (directory == null) {
			directory = context.getCacheDir();
		} else if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return null;
			}
		}
		File file = null;
		OutputStream os = null;
		try {
			String suffix = (format == Bitmap.CompressFormat.PNG) ? ".png" : ".jpg";
			file = new File(directory, filePrefix + suffix);
			os = new FileOutputStream(file);
			bmp.compress(format, DEFAULT_COMPRESS_QUALITY, os);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} finally {
			closeStream(os);
		}
		return file;
	}

	/**
	 * Runs on a new thread and removes FILEPATH itself as well as its contents; the method returns
	 * before the deletion finishes.
	 */
	public void deleteTempFile() {
		new Thread() {
			public void run() {
				try {
					deleteFile(new File(FILEPATH));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Depth-first: children are deleted before their parent, because File.delete does not remove a
	 * directory that still has contents.
	 */
	private void deleteFile(File f) {
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				for (File file : files) {
					deleteFile(file);
				}
			}
			f.delete();
		}
	}

	/**
	 * Returns the media store ORIENTATION of the image. It is 0 for a null cursor, no row, or any
	 * exception.
	 */
	public int getOrientation(final Uri selectedImage , Context context) {
		int orientation = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					selectedImage, IMAGE_PROJECTION, null , null , null);

			if (cursor != null && cursor.moveToNext()) {
				final int oriInt = cursor
						.getInt(INDEX_ORIENTATION);
				orientation = oriInt;
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return orientation;
	}

	/**
	 * Scales by the larger ratio so the result covers width x height, and with isCut crops the
	 * centre of the side that overflows. E.g. 400x300 to 200x200 scales by 0.667 to 267x200, then
	 * crops from x = 33. The scaled copy is recycled only when cropped, and never when it is the
	 * caller's own bitmap, which the platform hands back when the scale is 1.
	 */
	public Bitmap createScaleBitmap(Bitmap bitmap, int width, int height,boolean isCut) {
        if (null == bitmap)
            return null;
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        float scaleWidth = (float)(width) / mWidth;
        float scaleHeight = (float)height / mHeight;
        float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight; //用于等比
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bitmapSrc = Bitmap.createBitmap(bitmap, 0, 0, mWidth,
                mHeight, matrix, true);
        Bitmap bitmapAsp = null;
        if(isCut){
            if(bitmapSrc.getWidth() > width){
                int iStartX = (bitmapSrc.getWidth() - width)/2;
                bitmapAsp = Bitmap.createBitmap(bitmapSrc, iStartX, 0, width,
                        height);
                if(bitmapSrc != bitmap && !bitmapSrc.isRecycled()){
                    bitmapSrc.recycle();
                }
            }else if(bitmapSrc.getHeight() > height){
                int iStartY = (bitmapSrc.getHeight() - height)/2;
                bitmapAsp = Bitmap.createBitmap(bitmapSrc, 0, iStartY, width, height);
                if(bitmapSrc != bitmap && !bitmapSrc.isRecycled()){
                    bitmapSrc.recycle();
                }
            }else{
                // Neither side exceeds the target, for example when both ratios were equal, so the
                // scaled copy is returned uncropped.
                bitmapAsp = bitmapSrc;
            }
        } else{
            // Without cropping, one side can exceed the target, e.g. 267x200 for a 200x200
            // request.
            bitmapAsp = bitmapSrc;
        }
        return bitmapAsp;

    }
    /**
     * The decoded real path (e.g. %20 becomes a space) is stored on the application; the cast
     * requires the application to be a GalleryAppImpl.
     */
    public static void initOriginalBitmapPath(Activity activity, Uri targetUri) {
        Application app = activity.getApplication();

        String mOriginalBitmapPath = AndroidUtils.getRealPath(targetUri, activity);
        mOriginalBitmapPath = Uri.decode(mOriginalBitmapPath);
        ((GalleryAppImpl)app).mCurrentImagePath = mOriginalBitmapPath;

    }
    /**
     * Returns true once the load task has started, with the result delivered to callback. Returns
     * false if parsing, path lookup or starting the task threw. Nothing here hides the progress
     * bar again.
     */
    public static boolean openPhoto(final Activity activity,ProgressBar bar, String uriStr , LoadScreennailTask.Callback callback) {
        boolean ret = true;
        if(bar != null){
            bar.setVisibility(View.VISIBLE);
        }
        try {
            Uri uri = Uri.parse(uriStr);

            initOriginalBitmapPath(activity,uri);
            LoadScreennailTask task = new LoadScreennailTask(activity, callback);
            task.execute(uri);
            
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }
}
