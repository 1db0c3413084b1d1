/*
 * Gathers static helpers for the album screens. They set the wallpaper from a bitmap or an
 * ImageView, format distances, coordinates, file sizes, dates and durations, and move menus clear
 * of a navigation bar. They also cache video thumbnails in the ImageLoader memory cache under a
 * key that is the video path plus a portrait or landscape suffix chosen from the orientation, so
 * the put and get methods must build that key the same way. getMediaDigree reads the EXIF
 * orientation tag, and getResetDigreeBitmap rotates a bitmap by that angle.
 */
package com.lenovo.scg.album.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.Thumbnail;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlbumUtil {

	public static  ModeFactory.MODE historyMode;

	private final static String PORT="_port";
	private final static String LAND ="_land";

	/**
	 * Defers the wallpaper change by 200 ms through a Handler tied to the calling thread's Looper,
	 * so the caller needs a Looper and the work runs on that same thread. The caller's bitmap is
	 * recycled after a successful set and must not be drawn again; if setBitmap throws IOException
	 * it is left unrecycled.
	 */
	public static void setWappPaper(final Context context,final Bitmap bitmap){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				WallpaperManager wallpaperManager= WallpaperManager.getInstance(context);
				try {
					wallpaperManager.setBitmap(bitmap);
					if(bitmap != null){
						bitmap.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, 200);

	}

	public static void setWappPaper(final Context context,final ImageView imageView) {
	    // The drawing cache is enabled only for this grab and is disabled again once a copy
	    // of it has been taken.
	    imageView.setDrawingCacheEnabled(true);
	    Bitmap cache=imageView.getDrawingCache();
	    // The copy outlives the drawing cache, which the view may drop once caching is off; with
	    // no cache the bitmap is null and that null still reaches setBitmap.
	    final Bitmap bitmap=cache != null ? cache.copy(Bitmap.Config.ARGB_8888, false) : null;
	    imageView.setDrawingCacheEnabled(false);
	    // Here the wallpaper is set on a new thread with no delay, and only this method's own copy
	    // is recycled, never a bitmap the caller holds.
	    new Thread(new Runnable() {
	        public void run() {
				WallpaperManager wallpaperManager= WallpaperManager.getInstance(context);
				try {
					wallpaperManager.setBitmap(bitmap);
					if(bitmap != null){
						Log.d("wallpaper_dev", "recycle bitmap");
						bitmap.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	    }).start();

	}


	/** convert meter to mile*/
	public static final double toMile(double meter) {
		// One mile is taken as 1609 meters, so 3218 m gives 2.0.
		return meter / 1609.0;
	}

	/** format latitude and longitude*/
	public static String formatLatitudeLongitude(String format, double latitude, double longitude) {
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale; format
		// must hold two floating-point conversions, latitude first.
		return String.format(Locale.ENGLISH, format, latitude, longitude);
	}

	/**
	 *@ convert file size    
	 */
	public static String convertFileSize(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		String res;
		// Picks the largest unit the size reaches, in steps of 1024; in MB and KB, values above
		// 100 drop their decimals, so 1536 gives 1.50 KB and 153600 gives 150 KB, while anything
		// below 1024, zero and negatives included, prints as plain bytes.
		if (size >= gb) {
			res = String.format("%.1f GB", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			res = String.format(f > 100 ? "%.0f MB" : "%.2f MB", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			res = String.format(f > 100 ? "%.0f KB" : "%.2f KB", f);
		} else {
			res = String.format("%d B", size);
		}
		return res;
	}

	/**
	 * format date
	 */
	public static String formatDate(String format,long time){
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		// time is in seconds and is multiplied by 1000 for Date, so 86400 is one day after the
		// epoch; the pattern uses the default locale and time zone.
		String formatDate=sdf.format(new Date(time*1000L));
		return formatDate;
	}

	/**
	 * format date
	 */
	public static String formatDate(String format,String oldFormat,String date){

		SimpleDateFormat simpleFormat = new SimpleDateFormat(oldFormat);
		Date tempDate = null;
		try {
			tempDate = simpleFormat.parse(date);

		} catch (ParseException e) {
			e.printStackTrace();
			// A string that does not match oldFormat comes back unchanged instead of raising an
			// error.
			return date;
		}

		SimpleDateFormat simpleFormat1 = new SimpleDateFormat(format);
		String formatDate = simpleFormat1.format(tempDate);
		return formatDate;
	}

	/**
	 * format duration
	 */
	public static String formatDuration(Context context,long mss){
		long hour=1 * 60 * 60 * 1000;
		long day=hour*24;
		long minute=1 * 60 * 1000;
		long second=1 * 1000;

		long hours;
		long minutes;
		long seconds;
		StringBuffer buffer=new StringBuffer();
		// mss is in milliseconds and only the largest unit reached is written, truncated:
		// 3,725,000 gives 1 with the hour string, 90,000 gives 1 with the minute string, and under
		// 1000 gives an empty string.
		if (mss >= hour) {
			hours = mss / (hour);
			buffer.append(hours).append(context.getString(R.string._duration_hour));
			minutes = (mss % day % hour);
		} else if (mss >= minute) {
			minutes = (mss / minute);
			seconds = (mss % minute);
			buffer.append(minutes).append(context.getString(R.string._duration_minute));
			
		} else if (mss >= second) {
			minutes = (mss % minute);
			seconds = (minutes / second);
			buffer.append(seconds).append(context.getString(R.string._duration_second));
		}
		return buffer.toString();
	}



	/**
	 * With a navigation bar the album page spans the whole screen, so the menu on the side the
	 * bar covers moves clear of it: the bottom menu upright, the top menu upside down.
	 */
	public static void reLayoutAlbumMenu(Resources res, LinearLayout topLayout,
			LinearLayout bottomLayout, int orientation) {
		// The bar height is the real screen height minus the usable height, zero when the two
		// match.
		int navigationBar = CameraUtil.getScreenRealHeight() - CameraUtil.getScreenHeight();
		if (topLayout != null) {
			// The parent must supply MarginLayoutParams, or this cast fails.
			ViewGroup.MarginLayoutParams top = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
			// Margins go back to zero in every other orientation so an offset from an earlier
			// orientation does not linger; at 90 and 270 both are cleared.
			top.topMargin = (orientation == 180) ? navigationBar : 0;
			topLayout.setLayoutParams(top);
		}
		if (bottomLayout != null) {
			ViewGroup.MarginLayoutParams bottom = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
			bottom.bottomMargin = (orientation == 0) ? navigationBar : 0;
			bottomLayout.setLayoutParams(bottom);
		}
	}

	public static Bitmap putVideoThumbnailToMemoryCache(int mOrientation,String videoPath){
		Bitmap thumbnail = null;
		// A null or empty path returns null without touching the cache.
		if (TextUtils.isEmpty(videoPath)) {
			return thumbnail;
		}
		thumbnail=Thumbnail.createVideoThumbnailBitmap(videoPath,CameraUtil.getScreenWidth());

		int width = CameraUtil.getScreenWidth();
		int height = CameraUtil.getScreenHeight();

		// Orientation 90 and 270 swap the screen bounds and use the landscape key; any value
		// outside the four leaves the plain path as key with portrait bounds, which the getter
		// then looks up the same way.
		switch (mOrientation) {
			case 0:
			case 180:
				videoPath=videoPath+PORT;
				break;
			case 90:
			case 270:
				videoPath=videoPath+LAND;
				width=CameraUtil.getScreenHeight();
				height=CameraUtil.getScreenWidth();
				break;
		}


		int resizeWidth=0;
		int resizeHeight=0;
		// Fits the thumbnail inside the bounds keeping its aspect ratio, in integer arithmetic:
		// with 1080 by 1920 bounds a 1920 by 1080 thumbnail becomes 1080 by 607.
		if((width < thumbnail.getWidth())){
			resizeWidth=width;
			resizeHeight=thumbnail.getHeight()*width/thumbnail.getWidth();
		}
		// Compares against the already narrowed height when there is one; if still too tall, both
		// sides are recomputed from the original size, so the result fits both bounds.
		if(height < (resizeHeight != 0 ? resizeHeight : thumbnail.getHeight())){
			resizeWidth=thumbnail.getWidth()*height/thumbnail.getHeight();
			resizeHeight=height;
		}

		// Zero sizes mean no side was too large, so the thumbnail is cached as created.
		if(resizeWidth!=0 && resizeHeight!=0){
			thumbnail= BitmapUtils.scaleBitmap(thumbnail,resizeWidth,resizeHeight);
		}

		// The bitmap stored is the same one returned, so the cache and the caller share it.
		ImageLoader.getInstance().getMemoryCache().put(videoPath,thumbnail);


		return thumbnail;
	}



	public static Bitmap getVideoThumbnailFromMemoryCache(int mOrientation,String videoPath){
		// Must build the key exactly as putVideoThumbnailToMemoryCache does; 0 and 180 share one
		// entry, 90 and 270 another.
		switch (mOrientation) {
			case 0:
			case 180:
				videoPath=videoPath+PORT;
				break;
			case 90:
			case 270:
				videoPath=videoPath+LAND;
				break;
		}

		Bitmap thumbnail=ImageLoader.getInstance().getMemoryCache().get(videoPath);
		return thumbnail;
	}


	/**
	 * rotation bitmap by digree
	 */
	public static Bitmap getResetDigreeBitmap(String path,Bitmap bitmap){
		Bitmap resultBitmap=bitmap;
		if(!TextUtils.isEmpty(path)){

			int digree=getMediaDigree(path);
			// An empty path or zero angle returns the very same bitmap; otherwise a new filtered
			// bitmap is returned, with width and height swapped for 90 and 270, and the input is
			// left for the caller.
			if(digree != 0){
				Matrix m = new Matrix();
				m.postRotate(digree);
				resultBitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}

		}
		return resultBitmap;
	}

	/**
	 * get  image saved digree
	 */
	public static int getMediaDigree(String path){

		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			// A file ExifInterface cannot open is logged and treated as unrotated.
			e.printStackTrace();
		}

		int digree = 0;
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			// Mirrored, transposed and undefined values all give 0, so only the three plain
			// rotations change the angle.
			switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					digree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					digree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					digree = 270;
					break;
				default:digree = 0;
					break;
			}
		}
		return digree;
	}
	
}
