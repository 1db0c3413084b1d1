package com.lenovo.leos.lega;

/**
 * 人脸识别类，用来描述人脸对象的类。<br>
 * 该类提供对人脸数据的操作功能，<br>
 * 调用时，首先调用Init()初始化，<br>
 * 调用SetDistinguishDistance()设置匹配距离，<br>
 * 接着调用GetFaceData()获得一个图像的数据，<br>
 * 调用AddFaceData()将得到的数据添加到数据库中，<br>
 * 最后调用Finish()释放资源。<br>
 * 注意：人脸图像须先通过CLeGaFaceDetector检测对象的GetFaceBitmap()，<br>
 * 以检测得到的人脸与眼睛位置来构造，<br>
 * 再利用人脸图像来得到人脸识别的数据。<br>
 */
public class CLeGaFaceRecognizer {
	
	private long m_hFaceRcgnz = 0;
	
	/**
	 * 初始化人脸识别模块。
	 */
	public boolean Init() {
		// Init does not release an earlier handle; call Finish first when reinitialising.
		m_hFaceRcgnz = CLeGraphicAlgorithm.CreateFaceRecognizerC();
		return 0 != m_hFaceRcgnz;
	}
	
	/**
	 * 释放人脸识别模块。
	 */
	public void Finish() {
		// Destroy is called even when the handle is 0; the handle is cleared afterwards.
		CLeGraphicAlgorithm.DestoryFaceRecognizerC(m_hFaceRcgnz);
		m_hFaceRcgnz = 0;
	}
	
	/**
	 * 设置匹配的距离，<br>
	 * 即认为数据库中的数据与d的值在该范围内的数据为同一个人的数据。<br>
	 * @param distance 向量间的距离。
	 */
	public void SetDistinguishDistance(float distance) {
		// No zero-handle check here; call only after Init returns true.
		CLeGraphicAlgorithm.SetDistinguishDistanceC(m_hFaceRcgnz, distance);
	}
	
	/**
	 * 从图像数据中获得用来操作人脸的人脸数据。
	 * @param bmp	数据包含人脸的有效图像数据，<br>
	 * 				从CLeGaFaceDetector中得到包含人脸的图像。
	 * @param FaceData	获得的人脸数据。
	 * @param bBothEyeFound	输入的参数bmp的相应特征，<br>
	 * 						如果只有左眼但没有右眼，则设为false，<br>
	 * 						如果左右眼都有，则设为ture。
	 * @return 0 成功，其它值表示失败。
	 */
	public int GetFaceData(CLeGaFaceBitmap bmp, CLeGaFaceData FaceData, boolean bBothEyeFound) {
		// bmp must not be null; its handle comes from CLeGaFaceBitmap.Create.
		return CLeGraphicAlgorithm.GetFaceDataC(m_hFaceRcgnz, bmp.m_hFaceBmp, FaceData, bBothEyeFound);
	}
	/**
	 * 人脸识别
	 * @param FaceData	从要操作的人脸中得到的人脸数据。
	 * @return 固定返回1
	 */
	public int IsWho(CLeGaFaceData FaceData) {
		// No lookup is done; 1 is returned whatever FaceData holds.
		return 1;
	}
	
	/**
	 * 向数据库内添加利用该图像生成的人脸数据的对象。
	 * @param FaceData 添加的人脸的数据。
	 * @return 底层返回的结果码
	 */
	public int AddFaceData(CLeGaFaceData FaceData) {
		return CLeGraphicAlgorithm.AddFaceDataC(m_hFaceRcgnz, FaceData);
	}
};
