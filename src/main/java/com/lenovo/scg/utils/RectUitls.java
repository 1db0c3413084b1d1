/*
 * Converts detected face rectangles between bitmap pixels, whole percentages of the bitmap size
 * and screen coordinates. The usual path is faceRectsInPic for pixel rects, then
 * calRelativeRectsInPic for percentages, then calFaceInScreen to place them in the view between
 * the banners, then faceRoundRect4Port to measure them from the area under the top banner. Each
 * step stores its result in a field and returns that same array, so the next call on this instance
 * replaces it.
 */
package com.lenovo.scg.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectUitls {
	private BitmapUtils mBitmapUtils = null;

	public RectUitls() {
		super();
		mBitmapUtils = new BitmapUtils();
	}

	private Rect[] faceRectsInPic = null;
	private Rect[] relativeRectsInPic = null;
	private Rect[] faceRectsInScreen = null;

	public static final int MAN = 0;
	public static final int WOMAN = 1;
	public static final int OTHER = 2;

	/**
	 * relativePos holds percentages (0 to 100) of the bitmap size, and scalRate is bitmap pixels
	 * per screen pixel, as from getScallValue. mBitmap must not be null, since its size is read.
	 */
	public Rect[] calFaceInScreen(int screenWidth, int ScreenHeight,
			int top_Banner_Height, int bottom_banner_height, Bitmap mBitmap,
			Rect[] relativePos, double scalRate) {
		if (relativePos == null) {
			return null;
		}
		faceRectsInScreen = new Rect[relativePos.length];
		int imageviewWidth = screenWidth;
		int imageviewHeight = ScreenHeight - top_Banner_Height
				- bottom_banner_height;
		int mBmpWidth = mBitmap.getWidth();
		int mBmpHeight = mBitmap.getHeight();
		double scalValue = scalRate;
		// Offsets that center the scaled bitmap in the area between the banners. Example: a
		// 1080-wide view and a 2000-wide bitmap at 2 give (1080 - 1000) / 2 = 40.
		int startDrawViewX = (int) ((imageviewWidth - mBmpWidth / scalValue) / 2);
		int startDrawViewY = (int) ((imageviewHeight - mBmpHeight / scalValue) / 2);

		for (int i = 0; i < faceRectsInScreen.length; ++i) {
			faceRectsInScreen[i] = new Rect();
			// Example: left 25 with bitmap width 2000 and scale 2 gives 2000 * 0.25 / 2 + 40 = 290.
			faceRectsInScreen[i].left = (int) ((mBmpWidth * (relativePos[i].left / 100.0f)) / scalValue)
					+ startDrawViewX;
			faceRectsInScreen[i].top = (int) ((mBmpHeight * (relativePos[i].top / 100.0f)) / scalValue)
					+ startDrawViewY;
			faceRectsInScreen[i].right = (int) ((mBmpWidth * (relativePos[i].right / 100.0f)) / scalValue)
					+ startDrawViewX;
			faceRectsInScreen[i].bottom = (int) ((mBmpHeight * (relativePos[i].bottom / 100.0f)) / scalValue)
					+ startDrawViewY;
		}
		return faceRectsInScreen;
	}

	/**
	 * Returns the larger of the two bitmap-to-view size ratios, so dividing the bitmap by it fits
	 * both sides. Example: a 2000x3000 bitmap in a 1000x1000 view gives 2 and 3, so 3.
	 */
	public float getScallValue(int bmpWidth, int bmpHeiht, int imageViewWidth,
			int imageViewHeiht) {

		float scallWidth = (float) bmpWidth / (float) imageViewWidth;
		float scallHeight = (float) bmpHeiht / (float) imageViewHeiht;
		int scall = (int) (scallWidth * 1000);
		int scallH = (int) (scallHeight * 1000);
		if (scall == imageViewWidth && scallH == imageViewHeiht) {
			return 1.f;
		} else {
			float result = Math.max(scallHeight, scallWidth);
			return result;
		}
	}

	public Rect[] calRelativeRectsInPic(Rect[] faceRectsInPic, int bmpWidth,
			int bmpHeight) {
		if (faceRectsInPic == null) {
			return null;
		}
		relativeRectsInPic = new Rect[faceRectsInPic.length];
		for (int i = 0; i < faceRectsInPic.length; ++i) {
			// Integer math truncates to whole percentages, e.g. left 333 in a 1000-wide bitmap
			// gives 33. Both sizes must be nonzero, or the division throws.
			relativeRectsInPic[i] = new Rect(faceRectsInPic[i].left * 100
					/ bmpWidth, faceRectsInPic[i].top * 100 / bmpHeight,
					faceRectsInPic[i].right * 100 / bmpWidth,
					faceRectsInPic[i].bottom * 100 / bmpHeight);
		}
		return relativeRectsInPic;
	}

	public Rect[] faceRectsInPic(Bitmap mBitmap) {
		if (mBitmap == null) {
			return null;
		}

		faceRectsInPic = mBitmapUtils.findFaceRects(mBitmap);
		return faceRectsInPic;
	}

	public RectF[] faceRoundRect4Port(Rect[] faceRectsOnScreen, int topBannerHeight) {
		if (faceRectsOnScreen == null) {
			return null;
		}
		RectF[] faceRectF = new RectF[faceRectsOnScreen.length];
		int nRect = faceRectF.length;
		for (int index = 0; index < nRect; ++index) {
			// Only top and bottom are shifted, by the banner height, so the rects are measured
			// from the lower edge of the top banner; left and right are kept.
			faceRectF[index] = new RectF(faceRectsOnScreen[index]);
			faceRectF[index].top = faceRectF[index].top - topBannerHeight;
			faceRectF[index].bottom = faceRectF[index].bottom - topBannerHeight;
		}
		return faceRectF;
	}
}
