/*
 * Carries one detection's face count, face rectangles and eye points. Each face takes two
 * consecutive eye points in m_ptEyes.
 */
package com.lenovo.leos.lega;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * 人脸检测参数类
 */
public class CLeGaFaceDetectParam {
	
	/**
	 * 图像中的人脸数。
	 */
	public int m_nFaces;
	
	/**
	 * 人脸的ROI（矩形）。
	 */
	public Rect[] m_rcFaces;
	
	/**
	 * 左、右眼的位置。
	 */
	public Point[] m_ptEyes;
	
	public CLeGaFaceDetectParam() {
		// Starts at one face; SetMaxFaceNum writes this same field.
		m_nFaces = 1;
	}
	
	public void SetMaxFaceNum(int nMaxFaceNum) {
		m_nFaces = nMaxFaceNum;
	}
}
