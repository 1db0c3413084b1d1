/*
 * Keeps one sorted list of supported picture sizes per camera in static fields and chooses sizes
 * from them. setSupportPictureSizes fills the lists. The ratio filters build new 4:3, 5:3 or 16:9
 * lists, and getSuitablePictureSizeList picks the filter for a type. getSuiteSize applies a
 * selection rule to that list, and for some rules it falls back to
 * getSuitePictureSizeBelowMaxWidth. The lookups share one class lock, and nested calls reenter it.
 */
package com.lenovo.scg.common.utils.camera;

import android.graphics.Rect;
import android.hardware.Camera.Size;
import android.util.Log;

import com.lenovo.scg.common.utils.ListSort;
import com.lenovo.scg.common.utils.android.AndroidUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureSizeFacade extends BaseSizeFacade {
	   /**
	    * Filled by setSupportPictureSizes and sorted with ListSort.SortSize; any camera ID other
	    * than 1 reads this list.
	    */
	   private static List<Size> sSupportPictureSizes_4Camera0 = new ArrayList<Size>();
	   private static List<Size> sSupportPictureSizes_4Camera1 = new ArrayList<Size>();
	  /*
	   *   picks a picture size of the given ratio for the specified camera,
	   *   according to the requested suite size type  */
	public synchronized static Size getSuiteSize(int mCameraID, SizeRatioType type, SuiteSizeType mSuit) {
		// A null list means the ratio type matched none of the three cases, so no size can be
		// picked.
		List<Size> mSuiteSizes = getSuitablePictureSizeList(mCameraID, type);
		if (mSuiteSizes == null)
			return null;
		Size mSuiteSize = null;
		switch (mSuit) {
		case MAX_SIZE:
			mSuiteSize = mSuiteSizes.get(0);
			break;
		case STD_SIZE:
			// The threshold is 8,388,608 pixels, compared against width times height.
			final int STDSizeByte = 8 * 1024 * 1024;
			int mLen = mSuiteSizes.size(); 
			// Scans from the last entry toward the first and stops at the first size that reaches
			// the threshold. If that hit is index 0 and another entry exists, index 1 is taken
			// instead. If no size reaches the threshold, the result stays null.
			for (int i = mLen - 1; i >= 0; --i) {
				Size tempSize = mSuiteSizes.get(i);
				if (tempSize.width * tempSize.height >= STDSizeByte) {
					if (i == 0) {
						if (mLen > 1 ) {
							mSuiteSize = mSuiteSizes.get(i + 1);
							break;
						}
					}
					mSuiteSize = tempSize;
					break;
				}
			}
			break;
		case FRONT_FACE_BEAUTY:
			int mLen2 = mSuiteSizes.size();
			for (int i = 0; i < mLen2; i++) {
				Size tempSize = mSuiteSizes.get(i);
				// The first size under 5,500,000 pixels wins: 2560x1920 (4,915,200) qualifies, and
				// 3264x2448 (7,990,272) does not.
				if (tempSize.width * tempSize.height < 5500000) {
					mSuiteSize = tempSize;
					break;
				}
			}
			if (mSuiteSize == null) {
				// nothing small enough found, use the largest size within 3000
				mSuiteSize = getSuitePictureSizeBelowMaxWidth(mCameraID, type, 3000);
			}
			break;		
		case MIN_SIZE:
			Rect mRect = AndroidUtils.getScreenRect();
			// Uses the screen's shorter side, for example 1080 on a 1080x1920 screen, then returns
			// the first size whose height is at most that.
			int MinValue = (mRect.width() > mRect.height()) ? mRect.height()
					: mRect.width();
			for (int i = 0; i < mSuiteSizes.size(); i++) {
				Size tempSize = mSuiteSizes.get(i);
				if (tempSize.height <= MinValue) {
					mSuiteSize = tempSize;
					return mSuiteSize;
				}
			}
			break;
		case MID_SIZE:
			int mLen1 = mSuiteSizes.size();
			for (int i = 0; i < mLen1; i++) {
				Size tempSize = mSuiteSizes.get(i);
				// The loop does not break, so if the exact size appears more than once the last
				// match is kept.
				if (tempSize.width == 4864 && tempSize.height == 2736) {
					mSuiteSize = tempSize;
				}
			}
			if (mSuiteSize == null) {
				// exact size not found, use the largest size within 4864
				mSuiteSize = getSuitePictureSizeBelowMaxWidth(mCameraID, type, 4864);
			}
			break;
		case PSIZE_1080P:
			int mLen3 = mSuiteSizes.size();
			for (int i = 0; i < mLen3; i++) {
				Size tempSize = mSuiteSizes.get(i);
				if (tempSize.width == 1920 && tempSize.height == 1080) {
					mSuiteSize = tempSize;
				}
			}
			if (mSuiteSize == null) {
				// exact size not found, use the largest size within 1920
				mSuiteSize = getSuitePictureSizeBelowMaxWidth(mCameraID, type, 1920);
			}
			break;
		case PSIZE_720P:
			int mLen4 = mSuiteSizes.size();
			for (int i = 0; i < mLen4; i++) {
				Size tempSize = mSuiteSizes.get(i);
				if (tempSize.width == 1280 && tempSize.height == 720) {
					mSuiteSize = tempSize;
				}
			}
			if (mSuiteSize == null) {
				// exact size not found, use the largest size within 1080
				mSuiteSize = getSuitePictureSizeBelowMaxWidth(mCameraID, type, 1080);
			}
			break;
		default:
			break;
		}
		return mSuiteSize;
	}

	/**
	 * looks up a size of camera 0 by its "WxH" string
	 * @param mSizeString
	 * @return
	 */
	public synchronized static Size getPictureSizeByString(String mSizeString) {
		Size tempSize;
		for (int i = 0; i < sSupportPictureSizes_4Camera0.size(); i++) {
			tempSize = sSupportPictureSizes_4Camera0.get(i);
			// The match needs a lowercase x with no spaces, as in "1920x1080"; a null argument
			// never matches, so the method returns null.
			if (((tempSize.width + "x" + tempSize.height).equals(mSizeString))) {
				return tempSize;
			}
		}
		return null;
	}

	/**
	 * Returns the first size, in list order, whose width and height both fit within maxWidth. With
	 * 1920, a 1920x1080 size fits and 2048x1536 does not. Returns null when the list is null or
	 * nothing fits.
	 */
	public synchronized static Size getSuitePictureSizeBelowMaxWidth(int mCameraID, SizeRatioType type, int maxWidth) {
		List<Size> mSuiteSizes = getSuitablePictureSizeList(mCameraID, type);
		
		if (mSuiteSizes != null) {
			for (Iterator<Size> iterator = mSuiteSizes.iterator(); iterator.hasNext();) {
				Size  tempSize = iterator.next();
				Log.d("getSuitePictureSizeBelowMaxWidth: ", tempSize.width + " x " + tempSize.height);
				if (tempSize.width <= maxWidth && tempSize.height <= maxWidth) {
					Log.d("getSuitePictureSizeBelowMaxWidth--> return Size: ", tempSize.width + " x " + tempSize.height);
					return tempSize;
				}
			}
		}
		return null;
	}	

	
	/**
	 * Returns a freshly filtered list for the three known ratio types and null for any other type.
	 */
	public synchronized static List<Size> getSuitablePictureSizeList(int mCameraID, SizeRatioType type) {
		List<Size> mSuiteSizes = null;
		switch (type) {
		case PSIZE_4_3:
			mSuiteSizes = getPictureSizes4_3(mCameraID);
			break;
		case PSIZE_5_3:
			mSuiteSizes = getPictureSizes5_3(mCameraID);
			break;
		case PSIZE_16_9:
			mSuiteSizes = getPictureSizes16_9(mCameraID);
			break;
		default:
			break;
		}
		return mSuiteSizes;
	}

	// for float value compare
	public static boolean floatEqual(float value1, float value2) {
		double exp = 0.000000001;
		if (-1 * exp < Math.abs(value1 - value2)
				&& Math.abs(value1 - value2) < exp)
			return true;
		return false;
	}	
	/**
	 *  get the 4:3 picture sizes for specify camera
	 * @param mCameraID
	 * @return
	 */
	public synchronized static List<Size> getPictureSizes4_3(int mCameraID) {
		List<Size> mSizes = null;
		List<Size> mSuiteSizes = new ArrayList<Size>();
		mSizes = getSupportPictureSizes(mCameraID);
		for (Size mSize : mSizes) {

			// Keeps sizes whose width-to-height ratio times ten floors to 13: 4000x3000 gives
			// 13.33 and is kept, while 1920x1080 gives 17.77 and is dropped.
			float tempSize1 =  mSize.width * 10f / mSize.height;
			int flag = (int) Math.floor(tempSize1);
			if (flag == 13) {
				mSuiteSizes.add(mSize);
			}
		} 
		return mSuiteSizes;
	}

	/**
	 *  get the 5:3 picture sizes for specify camera
	 * @param mCameraID
	 * @return
	 */
	public synchronized static List<Size> getPictureSizes5_3(int mCameraID) {
		List<Size> mSizes = null;
		List<Size> mSuiteSizes = new ArrayList<Size>();
		mSizes = getSupportPictureSizes(mCameraID);
		for (Size mSize : mSizes) {
			// Width must divide by 5, height must divide by 3, and height over width must equal
			// 0.6; 800x480 passes.
			if(mSize.width % 5 == 0 && mSize.height % 3 == 0){
				float ValueTemp = (float)mSize.height/mSize.width;
				float diff54_3 = (float) 0.6;
				if(floatEqual(ValueTemp, diff54_3))
					mSuiteSizes.add(mSize);
			}
		}
		return mSuiteSizes;
	}
	/**
	 * get the 16:9 picture sizes for specify camera
	 * @param mCameraID
	 * @return
	 */
	public synchronized static List<Size> getPictureSizes16_9(int mCameraID) {
		List<Size> mSizes = null;
		List<Size> mSuiteSizes = new ArrayList<Size>();
		mSizes = getSupportPictureSizes(mCameraID);
		for (Size mSize :mSizes) {
			/*-
			 *  1664 ,936
			 *  1920 ,1088
			 */
			float tempSize2 = mSize.width*10f/mSize.height;
			// The ratio times ten must floor to 17: 1920x1080 and 1664x936 give 17.77, and
			// 1920x1088 gives 17.64, so all three pass.
			if (Math.floor(tempSize2) == 17.0) {
				mSuiteSizes.add(mSize);
			}
		}
		return mSuiteSizes;
	}

	/**
	 * Returns the stored list itself; any ID other than 1 falls back to camera 0's list.
	 */
	public synchronized static List<Size> getSupportPictureSizes(int mCameraID) {
		List<Size> mSupportSizes = null;
		switch (mCameraID) {
		case 0:
			mSupportSizes = sSupportPictureSizes_4Camera0;
			break;
		case 1:
			mSupportSizes = sSupportPictureSizes_4Camera1;
			break;
		default:
			mSupportSizes = sSupportPictureSizes_4Camera0;
			break;
		}
		return mSupportSizes;
	}
	public synchronized static void setSupportPictureSizes(List<Size> mSupportPreviewSizes, int mCameraID) {
		switch (mCameraID) {
		case 0:
			if (mSupportPreviewSizes != null) {
				// Camera 0's list is filled only while it is empty, so later calls leave the first
				// stored sizes in place.
				if (sSupportPictureSizes_4Camera0.size() == 0) {
					for (Size mSize : mSupportPreviewSizes) {
						sSupportPictureSizes_4Camera0.add(mSize);
						Log.d("SUPPORT_PSIZE", mSize.width+"x"+mSize.height);
					}
					ListSort.SortSize(sSupportPictureSizes_4Camera0);
					boolean isDebug = false;
					if (isDebug) {
						for (Size mSize :sSupportPictureSizes_4Camera0) {
							Log.d("SUPPORT_PSIZE-Sort:", mSize.width+"x"+mSize.height);
						}
					}
				}
			}
			break;

		case 1:
			if (mSupportPreviewSizes != null) {
				// Camera 1's list is cleared first, so each non-null call replaces its contents.
				sSupportPictureSizes_4Camera1.clear();
				if (sSupportPictureSizes_4Camera1.size() == 0) {
					for (Size mSize : mSupportPreviewSizes) {
						sSupportPictureSizes_4Camera1.add(mSize);
						Log.d("SUPPORT_PSIZE", mSize.width+"x"+mSize.height);
					}
					ListSort.SortSize(sSupportPictureSizes_4Camera1);
				}
			}
			break;
		default:
			break;
		}

	}

}
