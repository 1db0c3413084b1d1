package com.lenovo.leos.lega;

/**
 * 性别判断类
 */
public class CLeGaGenderJudger {
	private long m_hGenderJudge = 0;
	/**
	 * 初始化性别判断模块
	 * @return true or false
	 */
	public boolean Init() {
		m_hGenderJudge = CLeGraphicAlgorithm.CreateGenderJudgerC();
		return 0 != m_hGenderJudge;
	}
	
	/**
	 * 释放性别判断模块
	 */
	public void Finish() {
		// Clearing the handle makes later GetGender calls return 6.
		CLeGraphicAlgorithm.DestroyGenderJudgerC(m_hGenderJudge);
		m_hGenderJudge = 0;
	}
	
	/**
	 * 根据脸部位图判断性别
	 * @param Bitmap	脸部位图
	 * @param gjp	包含检测到的性别数据的参数数据类
	 * @return	0		成功
	 * 			6		参数无效或未初始化
	 */
	public int GetGender(CLeGaFaceBitmap Bitmap, CLeGaGenderJudgeParam gjp) {
		// All four checks must pass; otherwise gjp is not written and 6 is returned.
		if((null != Bitmap) && (0 != Bitmap.m_hFaceBmp) && (null != gjp) && (0 != m_hGenderJudge)){
			gjp.m_GenderType = CLeGraphicAlgorithm.GetGenderC(m_hGenderJudge, Bitmap.m_hFaceBmp);
			return 0;
		}else{			
			return 6;
		}		
	}
	
}
