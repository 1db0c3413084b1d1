/*
 * Gives the public entry point for face detection. The int constants select the algorithm,
 * ILeGaFaceDetect defines the lifecycle, and CreateFaceDetector returns a CFaceDetectorLeGa bound
 * to the chosen type. The factory allocates nothing underneath, so the caller must still call Init
 * before DetectFace and Finish when done.
 */
package com.lenovo.leos.lega;

import android.graphics.Bitmap;

/**
 * 人脸检测类，<br>
 * 提供对图像中的人脸信息检测功能。 <br>
 * 检测结果主要包括：人脸个数，每个人脸的ROI区域、左眼位置、右眼位置。<br>
 * 调用时,首先应调用CreateFaceDetector()创建一个检测对象，<br>
 * 调用Init()初始化该对象,<br>
 * 创建CLeGaFaceDetectParam对象，利用该对象接收人脸检测的结果，<br>
 * 调用DetectFace()开始检测图像中的人脸信息，<br>
 * 再调用GetFaceBitmap()获得检测的结果、<br>
 * 最后调用Finish()释放检测所用到的资源。<br>
 *
 */
public class CLeGaFaceDetector {	
	
	// 人脸检测算法类型
	/**
	 * Haar+adaboost
	 */
	public static final int LE_GA_FACE_DETECT_HAAR = 0;
	/**
	 * LBP+adaboost
	 */
	public static final int LE_GA_FACE_DETECT_LBP = 1;
	/**
	 * NeVeN
	 */
	public static final int LE_GA_FACE_DETECT_NEVEN = 2;
	public static final int LE_GA_FACE_DETECT_ACCESS = 3;
	/**
	 * 默认算法
	 */
	public static final int LE_GA_FACE_DETECT_DEFAULT = 4;
	/**
	 * Shares the value 4 with LE_GA_FACE_DETECT_DEFAULT, so both names pass the same type to the
	 * detector.
	 */
	public static final int LE_GA_FACE_DETECT_SCALADO = 4;
	/**
	* HybridDetect，混合检测器，融合了多个检测器的检测结果
	*/
	public static final int LE_GA_FACE_DETECT_HYBRID = 5;
	
	private static final String TAG = "CLeGaFaceDetector";

	public interface ILeGaFaceDetect {
		int Init();
	
		int Finish();
		
		int DetectFace(Bitmap bmp, CLeGaFaceDetectParam param);
		
		/**
		 * The index picks one detected face in param. Each bitmap returned should go back through
		 * ReleaseFaceBitmap so its handle is destroyed.
		 */
		CLeGaFaceBitmap GetFaceBitmap(Bitmap bmp, CLeGaFaceDetectParam param, int index);
			
		void ReleaseFaceBitmap(CLeGaFaceBitmap bmp);
	}
	
	public static ILeGaFaceDetect CreateFaceDetector(int detectorType) {		
		return new CFaceDetectorLeGa(detectorType);
	}
}
