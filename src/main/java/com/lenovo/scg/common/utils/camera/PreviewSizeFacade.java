/*
 * Picks camera preview sizes from per-camera lists of supported sizes, which
 * setSupportPreviewSizes fills once for the back or front camera and sorts with ListSort.SortSize.
 * getSupportPreviewSizes selects a camera's list; getPSizes4_3, getPSizes5_3 and getPSizes16_9
 * filter it by aspect ratio; getSuitablePreviewSizeList dispatches among those filters by
 * SizeRatioType. getSuiteSize then picks one size from the filtered list by SuiteSizeType,
 * scanning in list order and often falling back to the first entry under a height limit. Lookups
 * return nothing useful until setSupportPreviewSizes has run for that camera.
 */
package com.lenovo.scg.common.utils.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;

import com.lenovo.scg.common.utils.ListSort;
import com.lenovo.scg.common.utils.android.AndroidUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreviewSizeFacade extends BaseSizeFacade {

	/**
	 * Static caches shared by every caller in the process, one per facing; they stay empty until
	 * setSupportPreviewSizes fills them.
	 */
	private static List<Size> sSupportPreviewSizesCamera0 = new ArrayList<Size>();
	private static List<Size> sSupportPreviewSizesCamera1 = new ArrayList<Size>();
	/**
	 * Returns null when the ratio type matches no filter. ULTRA_SIZE and MAX_SIZE call get on the
	 * list directly, so an empty filtered list makes them throw IndexOutOfBoundsException.
	 */
	public synchronized static Size getSuiteSize(int mCameraID, SizeRatioType type, SuiteSizeType mSuite) {
		List<Size> mSuiteSizes = PreviewSizeFacade
				.getSuitablePreviewSizeList(mCameraID, type);

		if (mSuiteSizes == null) {
			return null;
		}
		Size mSuiteSize = null;
		switch (mSuite) {
		case ULTRA_SIZE:
			mSuiteSize = mSuiteSizes.get(0);
			break;

		case MID_SIZE:
			int mLen = mSuiteSizes.size();
			for (int i = 0; i < mLen; i++) {
				Size mTempSize = mSuiteSizes.get(i);
				// Matches by pixel area alone, so any size with 2073600 pixels qualifies. The loop
				// does not break, so the last match in list order wins.
				if (mTempSize.width * mTempSize.height == 1920 * 1080) {
					mSuiteSize = mTempSize;
				}
			}
			if (mSuiteSize == null) {
				// Fallback: the first size in the filtered list whose height is at most 1080.
				mSuiteSize = PreviewSizeFacade
						.getSuitePreviewSizeBelowMaxHeight(mCameraID,
								type, 1080);
			}
			break;
		case MIN_SIZE:
			int mLen1 = mSuiteSizes.size();
			for (int i = 0; i < mLen1; i++) {
				Size mTempSize = mSuiteSizes.get(i);
				// Area match again: 1440 * 540 = 777600 pixels, and the last match wins.
				if (mTempSize.width * mTempSize.height == 1440 * 540) {
					mSuiteSize = mTempSize;
				}
			}
			if (mSuiteSize == null) {
				mSuiteSize = PreviewSizeFacade
						.getSuitePreviewSizeBelowMaxHeight(mCameraID,
								type, 720);
			}
			break;	
		case MAX_SIZE:
			// The shorter screen side is used as the height limit. For example, a 1080x2340 rect
			// gives 1080, and the first listed size whose height is 1080 or less is returned.
			Rect mRect = AndroidUtils.getScreenRect();
			int mScreenHeight = 0;
			if (mRect.width() > mRect.height()) {
				mScreenHeight = mRect.height();
			} else {
				mScreenHeight = mRect.width();
			}

			for (int i = 0; i < mSuiteSizes.size(); i++) {
				Size mSize = mSuiteSizes.get(i);
				if (mSize.height <= mScreenHeight) {
					return mSize;
				}
			}

			// No size fits under the screen height, so the last entry of the filtered list is
			// taken.
			mSuiteSize = mSuiteSizes.get(mSuiteSizes.size() - 1);
			break;
		case FRONT_FACE_BEAUTY:
			Rect mRectB = AndroidUtils.getScreenRect();
			int mScreenHeightB = 0;
			if (mRectB.width() > mRectB.height()) {
				mScreenHeightB = mRectB.height();
			} else {
				mScreenHeightB = mRectB.width();
			}

			for (int i = 0; i < mSuiteSizes.size(); i++) {
				Size mSize = mSuiteSizes.get(i);
				if (mSize.height <= mScreenHeightB) {
					return mSize;
				}
			}

			mSuiteSize = mSuiteSizes.get(mSuiteSizes.size() - 1);

			break;
		case PSIZE_1080P:
			int mLen2 = mSuiteSizes.size();
			for (int i = 0; i < mLen2; i++) {
				Size mTempSize = mSuiteSizes.get(i);
				// Unlike MID_SIZE, this checks exact width and height rather than area.
				if (mTempSize.width == 1920 && mTempSize.height == 1080) {
					mSuiteSize = mTempSize;
				}
			}
			if (mSuiteSize == null) {
				mSuiteSize = PreviewSizeFacade
						.getSuitePreviewSizeBelowMaxHeight(mCameraID,
								type, 1080);
			}
			break;
		case PSIZE_720P:
			int mLen3 = mSuiteSizes.size();
			for (int i = 0; i < mLen3; i++) {
				Size mTempSize = mSuiteSizes.get(i);
				if (mTempSize.width == 1280 && mTempSize.height == 720) {
					mSuiteSize = mTempSize;
				}
			}
			if (mSuiteSize == null) {
				mSuiteSize = PreviewSizeFacade
						.getSuitePreviewSizeBelowMaxHeight(mCameraID,
								type, 720);
			}
			break;
		case PREVIEW_SIZE_THRED_VIDEO:
			// This is looked up only in the back-camera list and ignores mCameraID and type; it is
			// null when 352x288 is absent.
			mSuiteSize = getPreviewSizeByString("352x288");
			break;	
		default:
			break;
		}
		return mSuiteSize;
	}

	/**
	 * Refilters the list and returns the first size, in list order, whose height is at most
	 * maxHeight, or null if none fits.
	 */
	private static Size getSuitePreviewSizeBelowMaxHeight(int mCameraID,
			SizeRatioType type, int maxHeight) {
		List<android.hardware.Camera.Size> mSuiteSizes = getSuitablePreviewSizeList(
				mCameraID, type);
		if (mSuiteSizes == null) {
			return null;
		}
		for (Size mSize : mSuiteSizes) {

			Log.d("getSuitePictureSizeBelowMaxWidth: ", mSize.width + " x "
					+ mSize.height);

			if (mSize.height <= maxHeight) {
				Log.d("getSuitePictureSizeBelowMaxWidth--> return Size: ",
						mSize.width + " x " + mSize.height);
				return mSize;
			}
		}
		return null;
	}

	/**
	 * Compares against the "WIDTHxHEIGHT" form built from each size, such as "640x480", and
	 * searches the back-camera cache only.
	 */
	public static Size getPreviewSizeByString(String mSizeString){
		Size mSize;
		for (int i = 0; i < sSupportPreviewSizesCamera0.size(); i++) {
			mSize = sSupportPreviewSizesCamera0.get(i);
			if ((mSize.width + "x" + mSize.height).equals(mSizeString)) {
				return mSize;
			}
		}
		
		return null;
	}
	/**
	 * Both width and height must be at most maxWidth. The first such size in list order is
	 * returned, or null.
	 */
	public synchronized static Size getSuitePreviewSizeBelowMaxWidth(int mCameraID,
			SizeRatioType type, int maxWidth) {
		List<android.hardware.Camera.Size> mSuiteSizes = getSuitablePreviewSizeList(
				mCameraID, type);
		
		if (mSuiteSizes == null) {
			return null;
		}

		for (Size mSize : mSuiteSizes) {
			if (mSize.width <= maxWidth && mSize.height <= maxWidth) {
				return mSize;
			}
		}
		return null;
	}

	/**
	 * The result is a new list built on each call, so callers may change it without touching the
	 * cache.
	 */
	public synchronized static List<Size> getSuitablePreviewSizeList(int mCameraID, SizeRatioType type) {
		List<Size> mSuiteSizes = null;
		switch (type) {
		case PSIZE_4_3:
			mSuiteSizes = getPSizes4_3(mCameraID);
			break;
		case PSIZE_5_3:
			mSuiteSizes = getPSizes5_3(mCameraID);
			break;
		case PSIZE_16_9:
			mSuiteSizes = getPSizes16_9(mCameraID);
			break;
		default:
			break;
		}
		return mSuiteSizes;
	}

	public synchronized static List<Size> getPSizes4_3(int mCameraID) {
		List<Size> mSizes = getSupportPreviewSizes(mCameraID);
	
		List<Size> mSuiteSizes = new ArrayList<Size>();
		float is4v3 = 0;
		int value = 0;

		for (Size mSize : mSizes) {
			// The ratio is scaled by 10 and floored, so the value 13 accepts ratios from 1.3 up to
			// below 1.4. For example, 640x480 gives 13.33 and passes.
			is4v3 = 1.0f * mSize.width * 10 / mSize.height;
			value = (int) Math.floor(is4v3);
			if (value == 13) {
				mSuiteSizes.add(mSize);
			}
		}
		return mSuiteSizes;
	}

	/**
	 * Treats the two floats as equal when their absolute difference is below 1e-9.
	 */
	private static boolean floatEqual(float value1, float value2) {
		double exp = 0.000000001d;
		if (((Math.abs(value1 - value2)) > (-1.0d) * exp)
				&& ((Math.abs(value1 - value2)) < exp)) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized static List<Size> getPSizes5_3(int mCameraID) {
		List<Size> mSizes = getSupportPreviewSizes(mCameraID);
	
		List<Size> mSuiteSizes = new ArrayList<Size>();
		for (Size mSize : mSizes) {
			// The modulo checks pass only sizes whose width is a multiple of 5 and height a
			// multiple of 3. The ratio test then needs height/width to equal 3/5 as floats, as
			// 800x480 does.
			if (mSize.width % 5 == 0 && mSize.height % 3 == 0
					&& floatEqual(3.0f / 5, (float) mSize.height / mSize.width)) {
				mSuiteSizes.add(mSize);
			}
		}
		return mSuiteSizes;
	}


	public static boolean is4v3(String mSize){
		String[] mStrings = mSize.split("x");
		// Expects "WIDTHxHEIGHT". A string without "x", or with parts that are not numbers,
		// throws. A zero height divides to Infinity here, and the cast then fails the test.
		float is4v3 = 1.0f * Integer.valueOf(mStrings[0]) * 10 / Integer.valueOf(mStrings[1]);
		int value = (int) Math.floor(is4v3);
		if (value == 13) {
			return true;
		}
		return false;
	}

	public static boolean is16v9(String mSize){
		String[] mStrings = mSize.split("x");
		// The value 17 accepts ratios from 1.7 up to below 1.8. For example, "1920x1080" gives
		// 17.77 and passes.
		float is16v9 = 1.0f * Integer.valueOf(mStrings[0]) * 10 / Integer.valueOf(mStrings[1]);
		int value = (int) Math.floor(is16v9);
		if (value == 17) {
			return true;
		}
		return false;
	}
	
	/**
	 * A null size returns false here, unlike is16v9(Size), which dereferences it.
	 */
	public static boolean is4v3(Size mSize) {
		float is4v3 = 0;
		int value = 0;

		if (null != mSize) {
			is4v3 = 1.0f * mSize.width * 10 / mSize.height;
			value = (int) Math.floor(is4v3);
			if (value == 13) {
				return true;
			}
		}
		return false;
	}

	public static boolean is16v9(Size mSize) {
		float is16v9 = 0;
		int value = 0;

		is16v9 = 1.0f * mSize.width * 10 / mSize.height;
		value = (int) Math.floor(is16v9);
		if (value == 17) {
			return true;
		}
		return false;
	}

	public synchronized static List<Size> getPSizes16_9(int mCameraID) {
		List<Size> mSizes = getSupportPreviewSizes(mCameraID);
	
		List<Size> mSuiteSizes = new ArrayList<Size>();

		for (Size mSize : mSizes) {
			float m16v9 = 1.0f * mSize.width * 10 / mSize.height;
			// Uses the same window of 1.7 up to below 1.8 as is16v9, so 1280x720 and 1920x1080 are
			// both kept.
			if ((int) Math.floor(m16v9) == 17) {
				mSuiteSizes.add(mSize);
			}
		}
		return mSuiteSizes;
	}

	/**
	 * Returns the cached list object itself rather than a copy. Any camera ID other than front
	 * falls back to the back-camera list.
	 */
	public static List<Size> getSupportPreviewSizes(int mCameraID) {
		List<Size> mSizes;
		switch (mCameraID) {
        case Camera.CameraInfo.CAMERA_FACING_BACK:
        	mSizes = sSupportPreviewSizesCamera0;
        	break;
        case Camera.CameraInfo.CAMERA_FACING_FRONT:
        	mSizes = sSupportPreviewSizesCamera1;
        	break;
        default:
        	mSizes = sSupportPreviewSizesCamera0;
        	break;
        }
		return mSizes;
	}

	public static void setSupportPreviewSizes(List<Size> mSupportPreviewSizes, int mCameraID) {
		switch (mCameraID) {
        case Camera.CameraInfo.CAMERA_FACING_BACK:
        	// The list is filled only while the cache is empty, so later calls for the same camera
        	// are ignored. Null input and camera IDs other than back and front leave the caches
        	// unchanged.
        	if(mSupportPreviewSizes != null && sSupportPreviewSizesCamera0.size() == 0){
        		sSupportPreviewSizesCamera0.clear();
        		for (Size mSize : mSupportPreviewSizes) {
        			sSupportPreviewSizesCamera0.add(mSize);
        			Log.d("PreviewSizeFacade-->", mSize.width + " x " + mSize.height);
        		}	
        		// Sorting here fixes the order that all the first-match scans in getSuiteSize
        		// depend on.
        		ListSort.SortSize(sSupportPreviewSizesCamera0);
        		
        	}
        	break;
        case Camera.CameraInfo.CAMERA_FACING_FRONT:
        	if(mSupportPreviewSizes != null && sSupportPreviewSizesCamera1.size() == 0){
        		sSupportPreviewSizesCamera1.clear();
        		for (Size mSize : mSupportPreviewSizes) {
        			sSupportPreviewSizesCamera1.add(mSize);
        			Log.d("PreviewSizeFacade-->Front:", mSize.width + " x " + mSize.height);
        		}
        		ListSort.SortSize(sSupportPreviewSizesCamera1);
        	}
        	break;
        default:
        	break;
        }
	}

	
}
