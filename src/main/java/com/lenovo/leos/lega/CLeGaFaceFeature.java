package com.lenovo.leos.lega;

/**
 * 人脸特征类，用来描述一个人脸特征的数据的类。
 */
public class CLeGaFaceFeature {
	/**
	 * 向量的值。
	 */
	public float m_vFaceFeature[];
}
