/*
 * Holds one gender result code, which a judger overwrites on success.
 */
package com.lenovo.leos.lega;

/**
 * 包含检测出来的性别信息
 *
 */
public class CLeGaGenderJudgeParam {

	/**
	 * 性别
	 */
	public static final int GENDER_TYPE_MAN = 0;
	public static final int GENDER_TYPE_WOMAN = 1;
	public static final int GENDER_TYPE_UNKNOWN = 2;
	
	
	public int m_GenderType;
	
	public CLeGaGenderJudgeParam() {
		// Starts as unknown, so a result that was never filled does not read as man, whose code is
		// 0.
		m_GenderType = GENDER_TYPE_UNKNOWN;
	}
}
