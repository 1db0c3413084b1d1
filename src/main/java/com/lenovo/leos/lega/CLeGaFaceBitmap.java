/*
 * Wraps a face image handle built from a source Bitmap plus face coordinates, where zero stands
 * for no image. The detector's GetFaceBitmap creates it, and Destroy releases it.
 */
package com.lenovo.leos.lega;

import android.graphics.Bitmap;

/**
 * 内部包装了C++的图像对象 
 */
public class CLeGaFaceBitmap {
	/**
	 * Package-visible so the classifier, recognizer and gender judger can pass this handle
	 * straight to their own calls.
	 */
	long m_hFaceBmp = 0;
	
	CLeGaFaceBitmap() {
	}
	
	/**
	 * 创建人脸图像
	 * @param hFctr 人脸检测器句柄
	 * @param bmp 原图像，<br>
	 *            其后依次为人脸矩形的left、top、right、bottom，<br>
	 *            以及两只眼睛的x、y坐标，
	 *            为从“人脸检测"功能输出的“人脸检测”参数中得到。
	 * @return 是否创建成功
	 */
	boolean Create(long hFctr, Bitmap bmp,
					  int eye_ld_x, int eye_ld_y, 
					  int eye_rd_x, int eye_rd_y, 
					  int eye_rm_x , int eye_rm_y,
					  int eye_lm_x , int eye_lm_y) {
		m_hFaceBmp = CLeGraphicAlgorithm.CreateFaceBitmapC(hFctr, bmp,
														   eye_ld_x, eye_ld_y, 
														   eye_rd_x, eye_rd_y, 
														   eye_rm_x,eye_rm_y,
														   eye_lm_x,eye_lm_y
														   );
		// Success is judged only by a non-zero handle coming back.
		return 0 != m_hFaceBmp;
	}
	
	void Destroy() {
		// The guard and the reset to zero make repeated Destroy calls do nothing after the first.
		if (0 != m_hFaceBmp) {
			CLeGraphicAlgorithm.DestroyFaceBitmapC(m_hFaceBmp);
			m_hFaceBmp = 0;
		}
	}
	
}
