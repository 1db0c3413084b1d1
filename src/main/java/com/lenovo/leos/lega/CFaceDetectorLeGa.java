/*
 * Implements the detector interface by holding one long handle obtained from CLeGraphicAlgorithm,
 * where zero means no detector. Init creates the handle with the type given at construction.
 * DetectFace fills a CLeGaFaceDetectParam, GetFaceBitmap cuts one face out using that param, and
 * Finish destroys the handle. Calls must come in that order: DetectFace answers 9 before Init.
 */
package com.lenovo.leos.lega;

import android.graphics.Bitmap;
import android.util.Log;

class CFaceDetectorLeGa implements CLeGaFaceDetector.ILeGaFaceDetect {
	private static final String TAG = "CFaceDetectorLeGa";
	
	private int m_type;
	/**
	 * Zero means not created or already finished; Init, Finish and DetectFace all branch on it.
	 */
	private long m_hFaceDetector = 0;

	public CFaceDetectorLeGa(int type) {
		m_type = type;
	}
	
	/**
	 * @return 0 成功；8 已初始化；1 创建失败
	 */
	@Override
	public int Init() {
		int ret=1;
		if (0 != m_hFaceDetector) {
			ret= 8;
		} else {
			m_hFaceDetector = CLeGraphicAlgorithm.CreateFaceDetectorC(m_type);
			if (0 != m_hFaceDetector){
				ret= 0;
			}
		}
		if(0!=ret)
			Log.e(TAG,"Init Error");
		return ret;	
	}

	/**
	 * @return 0 成功；1 未初始化或销毁失败
	 */
	@Override
	public int Finish() {
		int ret=1;
		if (0 != m_hFaceDetector) {	
			if(CLeGraphicAlgorithm.DestroyFaceDetectorC(m_hFaceDetector))
				ret=0;
			// Cleared even when the destroy call reports failure, so a later Init creates a new
			// detector instead of returning 8.
			m_hFaceDetector = 0;
		}
		return ret;
	}
	
	/**
	 * @return 未初始化时返回9，否则返回底层检测结果
	 */
	@Override
	public int DetectFace(Bitmap bmp, CLeGaFaceDetectParam param) {
		if (0 == m_hFaceDetector)
			return(9);
		return CLeGraphicAlgorithm.DetectFaceC(m_hFaceDetector, bmp, param);
	}
	
	@Override
	public CLeGaFaceBitmap GetFaceBitmap(Bitmap bmp, CLeGaFaceDetectParam param, int index) {
		CLeGaFaceBitmap faceBmp = new CLeGaFaceBitmap();
		// Face i owns rectangle i and eye points 2i and 2i+1, so index 1 reads m_rcFaces[1] with
		// m_ptEyes[2] and m_ptEyes[3].
		faceBmp.Create(m_hFaceDetector, bmp, param.m_rcFaces[index].left,param.m_rcFaces[index].top, param.m_rcFaces[index].right, param.m_rcFaces[index].bottom, 
					   param.m_ptEyes[index*2+0].x, param.m_ptEyes[index*2+0].y, param.m_ptEyes[index*2+1].x, param.m_ptEyes[index*2+1].y);
		return faceBmp;	
	} 
		
	@Override
	public void ReleaseFaceBitmap(CLeGaFaceBitmap bmp) {
		bmp.Destroy();
	}

}
