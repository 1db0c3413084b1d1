/*
 * Pairs an integer label with a face feature vector, the record the recognizer fills and adds.
 */
package com.lenovo.leos.lega;

/**
 * 人脸数据类
 */
public class CLeGaFaceData {
	public int	m_nFaceLable;
	public float[] m_vFaceFeature;
}
