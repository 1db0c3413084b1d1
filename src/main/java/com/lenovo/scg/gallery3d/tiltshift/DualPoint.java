/*
 * Converts points between view and bitmap coordinates through a Matrix that maps bitmap to view.
 * View-to-bitmap conversions apply its inverse, and bitmap-to-view conversions apply it directly.
 * Most entry points treat a null matrix as the identity.
 */
package com.lenovo.scg.gallery3d.tiltshift;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * 运行在View层的一个点坐标，同时保存在BM层的实际值
 */
public class DualPoint {
	
	public float viewx;
	public float viewy;
	
	public float bmx;
	public float bmy;
	
	/**
	 * 由view层坐标生成对应的bitmap层坐标。
	 * 
	 * @param x view层x坐标
	 * @param y view层y坐标
	 * @param viewMatrix view到bitmap的变换矩阵，为null时视为单位矩阵
	 */
	public DualPoint(float x, float y, Matrix viewMatrix) {

		if (viewMatrix == null) {
			viewMatrix = new Matrix();
			viewMatrix.reset();
		}
		Matrix invMatrix = new Matrix();

		// If the matrix cannot be inverted, invert returns false and leaves invMatrix as the
		// identity. Example: scale 0.5 then translate (0, 315) maps view (540, 1000) to bitmap
		// (1080, 1370).
		viewMatrix.invert(invMatrix);

		viewx = x;
		viewy = y;

		float[] viewxy = new float[2];
		float[] bitmapxy = new float[2];

		viewxy[0] = x;
		viewxy[1] = y;

		bitmapxy[0] = bitmapxy[1] = 0f;

		invMatrix.mapPoints(bitmapxy, viewxy);

		bmx = bitmapxy[0];
		bmy = bitmapxy[1];

	}


	/**
	 * Writes the mapped points into dst, which must be at least as long as src.
	 */
	public static void mapPointViewToBm(float[] src, float[] dst, Matrix viewMatrix) {

		if (viewMatrix == null) {
			viewMatrix = new Matrix();
			viewMatrix.reset();
		}
		Matrix invMatrix = new Matrix();

		viewMatrix.invert(invMatrix);

		
		invMatrix.mapPoints(dst, src);
		
	}
	
	public static void mapPointBmToView(float[] src, float[] dst, Matrix viewMatrix) {

		if (viewMatrix == null) {
			viewMatrix = new Matrix();
			viewMatrix.reset();
		}
		
		viewMatrix.mapPoints(dst, src);
		
	}

	/**
	 * Wraps the array version; dst is overwritten by the mapping, so its preset values never reach
	 * the result.
	 */
	public static PointF mapPointViewToBm(PointF psrc, Matrix viewMatrix) {

		float[] src = new float[2];
		float[] dst = new float[2];
		
		src[0] = psrc.x;
		src[1] = psrc.y;
		
		dst[0] = psrc.x;
		dst[1] = psrc.y;
		
		mapPointViewToBm(src, dst, viewMatrix);

		PointF pdst = new PointF(dst[0], dst[1]);
		return pdst;
	}

	public static PointF mapPointBmToView(PointF psrc, Matrix viewMatrix) {

		float[] src = new float[2];
		float[] dst = new float[2];
		
		src[0] = psrc.x;
		src[1] = psrc.y;
		
		dst[0] = psrc.x;
		dst[1] = psrc.y;
		
		// Unlike the array overload, this one requires a non-null viewMatrix.
		viewMatrix.mapPoints(dst, src);

		PointF pdst = new PointF(dst[0], dst[1]);
		return pdst;
	}

	
}
