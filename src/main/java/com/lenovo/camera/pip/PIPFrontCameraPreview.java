/*
 * Draws front-camera frames as a bitmap placed through a transform matrix, and can cut each frame
 * with a mask's alpha. setOrientation builds the matrix and sets the static rotation flag.
 * setMaskBitmap precomputes two mask pixel arrays, one for each rotation branch. invalidate(int[])
 * applies the array that matches the current rotation to the incoming ARGB pixels, copies them
 * into a reused bitmap, and requests a redraw that onDraw paints through the matrix. Frame arrays
 * and masks must match the front preview width and height held by PIPPreviewSizeManager.
 */
package com.lenovo.camera.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

public class PIPFrontCameraPreview extends View {
	
	private Bitmap mBitmap = null;
	private PIPPreviewSizeManager fPreviewSize = PIPPreviewSizeManager.newInstance();
	
	private final String TAG = "PIP";

	private boolean isDrawing = false;
	
	private Matrix matrix = new Matrix();
	
	private Bitmap maskBitmap = null;
	private Bitmap rotate180MaskBitmap = null;
	private int[] maskArray = null;
	private int[] rotate180maskArray = null;
	
	public static final int ROTATE_TO_LEFT_90D_VER = 270;
	public static final int ROTATE_TO_RIGHT_90D_HOR = 90;
	/**
	 * Static, so it is shared by every instance; it stays -1 until setOrientation runs, and while
	 * it is -1 invalidate applies no mask.
	 */
	private static int matixRotate = -1;
	private int alpha = 0;
	
	public PIPFrontCameraPreview(Context context)  {
		super(context);
		this.setWillNotDraw(false);
	}
	
	public void setOrientation(int orientation){
		matrix.reset();
		// Scale from the frame's height to the box width; the defaults give 402 / 240 = 1.675.
		float s = ((float)fPreviewSize.getFLayoutWidth()) / (float)fPreviewSize.getFrontPreviewHeight();
		// Orientations 0 and 180 take the 270-degree branch with a horizontal mirror; 90 and 270
		// take the 90-degree branch with a vertical flip. Both rotate about (height/2, height/2).
		if((orientation % 180) == 0){
			matrix.postTranslate(fPreviewSize.getFrontPreviewHeight() - fPreviewSize.getFrontPreviewWidth(), 0);
			matrix.postRotate(270, fPreviewSize.getFrontPreviewHeight()/2, fPreviewSize.getFrontPreviewHeight()/2);
			//mirror!!! 
			matrix.postScale(-s, s);
			//for mirror
			matrix.postTranslate(fPreviewSize.getFrontPreviewHeight() * s, 0);
			matixRotate = ROTATE_TO_LEFT_90D_VER;
		} else {
			matrix.postRotate(90, fPreviewSize.getFrontPreviewHeight()/2, fPreviewSize.getFrontPreviewHeight()/2);
			matrix.postScale(s, -s);
			matrix.postTranslate(0, fPreviewSize.getFrontPreviewWidth() * s);
			matixRotate = ROTATE_TO_RIGHT_90D_HOR;
		}
		
	}
	
	public void setMaskBitmap(Bitmap bmp) {
		if (bmp == null || bmp.isRecycled()) {
			maskArray = null;
			rotate180maskArray = null;
			return;
		}
		Bitmap mask = null;
		// The caller's bitmap is always recycled: here when it is rescaled, otherwise at the end
		// through mask.
		if ((bmp.getWidth() != fPreviewSize.getFrontPreviewWidth()) || (bmp.getHeight() != fPreviewSize.getFrontPreviewHeight())) {
			mask = Bitmap.createScaledBitmap(bmp, fPreviewSize.getFrontPreviewWidth(), fPreviewSize.getFrontPreviewHeight(), false);
			bmp.recycle();
		} else {			
			mask = bmp;
		}
		
		// The arrays are allocated once at the size current at that time and are not resized on
		// later calls.
		if (maskArray == null) {
			maskArray = new int[fPreviewSize.getFrontPreviewWidth() * fPreviewSize.getFrontPreviewHeight()];
		}
		if (rotate180maskArray == null) {
			rotate180maskArray = new int[fPreviewSize.getFrontPreviewWidth() * fPreviewSize.getFrontPreviewHeight()];
		}
		
		// The mask is copied through PIPUtils.copyOverTurnX for the 90-degree branch, and through
		// a 180-degree rotation plus copyOverTurnY for the 270-degree branch.
		maskBitmap = PIPUtils.copyOverTurnX(mask);
		maskBitmap.getPixels(maskArray, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
		
		Bitmap mRotate180Bitmap = PIPUtils.copyRotateBitmap(mask, 180);
		rotate180MaskBitmap = PIPUtils.copyOverTurnY(mRotate180Bitmap);
		rotate180MaskBitmap.getPixels(rotate180maskArray, 0, rotate180MaskBitmap.getWidth(), 0, 0, rotate180MaskBitmap.getWidth(), rotate180MaskBitmap.getHeight());
		
		if (mask != null && !mask.isRecycled()) {
			mask.recycle();
		}
		if (mRotate180Bitmap != null && !mRotate180Bitmap.isRecycled()) {
			mRotate180Bitmap.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The flag lets invalidate(int[]) skip requesting a redraw while this draw is running.
		isDrawing = true;
		if( mBitmap != null && (!mBitmap.isRecycled()) ){
			canvas.drawBitmap(mBitmap, matrix, null);
		}
		isDrawing = false;
	}
	
	
	public void invalidate(int[] rgb) {
		if (rgb == null || rgb.length == 0) {
			Log.d(TAG, "ForPreviewImageView invalidate BUT rgb is NULL or empty!!");
			return;
		}
		if (maskArray != null && matixRotate == ROTATE_TO_RIGHT_90D_HOR) {
			for (int i = 0; i< rgb.length; i++) {
				// Only the mask alpha matters. An alpha of 0xFF clears the pixel to transparent, 0
				// leaves it unchanged, and a partial value inverts: mask alpha 0x40 gives frame
				// alpha 0xBF. The loop indexes the mask by the frame's length, so frames must not
				// be longer than the mask array.
				int maskV = maskArray[i] & 0xFF000000;
				if (maskV == 0xFF000000) {
					rgb[i] = 0;
				} else if (maskV != 0){
					alpha = 0xFF000000 - maskV;
					rgb[i] = rgb[i] & (0x00FFFFFF);
					rgb[i] = rgb[i] | alpha;
				}
				
			}
			
		} else if (rotate180maskArray != null && matixRotate == ROTATE_TO_LEFT_90D_VER){
			for (int i = 0; i< rgb.length; i++) {
				int maskV = rotate180maskArray[i] & 0xFF000000;
				if (maskV == 0xFF000000) {
					rgb[i] = 0;
				} else if (maskV != 0){
					alpha = 0xFF000000 - maskV;
					rgb[i] = rgb[i] & (0x00FFFFFF);
					rgb[i] = rgb[i] | alpha;
				}
				
			}
		}
		// Created lazily at the front preview size and reused for every later frame.
		if (mBitmap == null || mBitmap.isRecycled()) {
			Log.d(TAG, "invalidate: create new mBitmap");
			mBitmap = Bitmap.createBitmap(fPreviewSize.getFrontPreviewWidth(), fPreviewSize.getFrontPreviewHeight(), Bitmap.Config.ARGB_8888);
		}
		if (mBitmap == null || mBitmap.isRecycled()) {
			Log.d(TAG, "invalidate ERROR: mBitmap is not avaluable!! && return");
			return;
		}
		mBitmap.setPixels(rgb, 0, mBitmap.getWidth(), 0, 0, fPreviewSize.getFrontPreviewWidth(), fPreviewSize.getFrontPreviewHeight());
		
		// The pixels are already updated, so a frame arriving during onDraw only skips the redraw
		// request.
		if (isDrawing) {
			Log.d(TAG, "invalidate ERROR: isDrawing == true !! && return");
			return;
		}
		
		invalidate();
	}
	
	public void destory() {
		// The frame bitmap is recreated by the next invalidate(int[]) call.
		if (mBitmap != null && (!mBitmap.isRecycled()) ) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (rotate180MaskBitmap != null && !rotate180MaskBitmap.isRecycled()) {
			rotate180MaskBitmap.recycle();
			rotate180MaskBitmap = null;
		}
	}
	
	public Bitmap getPreviewBitmap() {
		return mBitmap;
	}
	
	public static int getMatrixOritation() {
		return matixRotate;
	}
	
	public Matrix getDrawMatrix() {
		return matrix;
	}

}
