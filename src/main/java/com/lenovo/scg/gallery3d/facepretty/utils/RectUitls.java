/*
 * Converts face rectangles between pixels in the bitmap, whole-number percentages of the bitmap
 * size, and screen pixels of the bitmap drawn centred and scaled in the area between the title and
 * navigation bars. calRelativeRectsInPic makes the percentages that calFaceInScreen takes, with
 * the divisor from getScallValue. faceRoundRect4Port then moves screen rects up by the title bar
 * height. The pixel, percentage and screen results are also kept in fields, each replaced by the
 * next call.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;

import com.lenovo.scg.facepretty.utils.FaceBitmapUtils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectUitls {
	public static final int MAN = 0;
	public static final int WOMAN = 1;
	public static final int OTHER = 2;
	private FaceBitmapUtils mBitmapUtils = null;
	private Rect[] faceRectsInPic = null;
	private Rect[] relativeRectsInPic = null;
	private Rect[] faceRectsInScreen = null;
	public RectUitls() {
		// Its detector is never initialised here, so faceRectsInPic gets null from findFaceRects.
		mBitmapUtils =new FaceBitmapUtils();		
	
	}
	
	/**
	 * Needs a non-null mBitmap and a positive scallValue. Example: a 2160x2160 bitmap with
	 * scallValue 2 in a 1080x1800 area draws at 1080x1080, so startDrawX is 0 and startDrawY is
	 * (1800 - 1080) / 2 = 360; a relative top of 50 maps to 2160 * 0.5 / 2 + 360 = 900.
	 */
	public Rect[] calFaceInScreen(int ScreenWidth, int ScreenHeight, int navigationBarHeight, int titleBarHeight,Bitmap mBitmap,Rect[] relativeRectInPic,double scallValue) {
		if(relativeRectInPic == null) {
			return null;
		} else {
			faceRectsInScreen=new Rect[relativeRectInPic.length];

			int imgViewWidth = ScreenWidth;
			int imgViewHeight = ScreenHeight-navigationBarHeight-titleBarHeight;

			int mBmpWidth = mBitmap.getWidth();
			int mBmpHeight = mBitmap.getHeight();			
			int startDrawX = (int)((imgViewWidth-mBmpWidth/scallValue)/2);
			int startDrawY = (int)((imgViewHeight-mBmpHeight/scallValue)/2);
			
			for(int i=0;i<faceRectsInScreen.length;i++){
				faceRectsInScreen[i]=new Rect();				 
				
				// Each percentage is applied to the bitmap size, divided by scallValue, then shifted
				// by the centring offset.
				faceRectsInScreen[i].left   = (int)((mBmpWidth *(relativeRectInPic[i].left / 100.0f)) / scallValue) + startDrawX;
				faceRectsInScreen[i].top    = (int)((mBmpHeight*(relativeRectInPic[i].top / 100.0f)) / scallValue) + startDrawY;
				faceRectsInScreen[i].right  = (int)((mBmpWidth*(relativeRectInPic[i].right  / 100.0f)) / scallValue)+ startDrawX;
				faceRectsInScreen[i].bottom = (int)((mBmpHeight*(relativeRectInPic[i].bottom / 100.0f)) / scallValue)+ startDrawY;	
			} 
			return faceRectsInScreen;
		}
	}
	
	/**
	 * Returns the larger of the bitmap-to-view ratios, so dividing by it fits both sides:
	 * 2160x2160 into 1080x1800 gives max(2.0, 1.2) = 2.0. A bitmap smaller than the view gives a
	 * value below 1, which enlarges it.
	 */
	public float getScallValue(int bmpWidth, int bmpHeiht, int imageViewWidth,int imageViewHeiht){
		int bmpW = bmpWidth;
		int bmpH = bmpHeiht;
		float scallW = bmpW/ (float)imageViewWidth;
		float scallH = bmpH/ (float)imageViewHeiht;
		int scallW_int = (int)(scallW* 1000);
		int scallH_int = (int)(scallH* 1000);
		if( scallW_int == imageViewWidth && scallH_int==imageViewHeiht ){
			return 1f;
		}else {
			return Math.max(scallH, scallW);
		}
	}
	
	/**
	 * Integer arithmetic truncates each edge: left 333 in a 1000-wide bitmap gives 33. Width and
	 * height must be non-zero, and new rects are made so the inputs stay as they are.
	 */
	public Rect[] calRelativeRectsInPic(Rect[] inPic,int bmpWidth, int bmpHeight) {
		if(inPic == null) {
			return null;
		} else {
			relativeRectsInPic = new Rect[inPic.length];
			int i = 0;
			for(i=0;i<inPic.length;i++) {
				relativeRectsInPic[i] = new Rect (inPic[i].left*100/bmpWidth,inPic[i].top*100
						/bmpHeight,inPic[i].right*100/bmpWidth,inPic[i].bottom*100/bmpHeight);
			}
			return relativeRectsInPic;
		}
	}
	
	/**
	 * A null bitmap returns null without calling findFaceRects.
	 */
	public Rect[] faceRectsInPic(Bitmap mBitmap) {
		if(mBitmap == null) {
			return null;
		} else {
			faceRectsInPic = mBitmapUtils.findFaceRects(mBitmap);
			return faceRectsInPic;
		}
	}
	
	/**
	 * Only top and bottom move up by titleBarHeight; left and right are kept, and a null array
	 * returns null.
	 */
	public RectF[] faceRoundRect4Port(Rect[] faceOnScreen, int titleBarHeight) {
		if(faceOnScreen == null) {
			return null;
		} else {
			RectF[] faceRectsF = new RectF[faceOnScreen.length];
			int i = 0;
			int length = faceRectsF.length;
			for(i=0;i<length;i++) {
				faceRectsF[i] = new RectF(faceOnScreen[i]);
				faceRectsF[i].top    = faceRectsF[i].top - titleBarHeight;
				faceRectsF[i].bottom = faceRectsF[i].bottom - titleBarHeight;
			}
			return faceRectsF;
		}
	}

}
