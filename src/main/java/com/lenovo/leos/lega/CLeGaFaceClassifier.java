/*
 * Groups faces by feature vectors through one classifier handle. Init creates it with a linkage
 * type, and GetFaceFeature extracts a vector from a face bitmap. AddFaceFeature registers vectors
 * with extra data. ClassifyByFaceFeature clusters them and writes the group count into a CLeGaInt,
 * after which GetClassifiedGroup reads one group's members. While the handle is zero, the four
 * int-returning calls return 1 and SetDistinguishDistance does nothing.
 */
package com.lenovo.leos.lega;

public class CLeGaFaceClassifier {
	/**
	 * Zero until Init succeeds, and zero again after Finish.
	 */
	private long m_hFaceClsfr = 0;

    /**
     * 类别性型
     *
     */
    public enum  eFaceClassifyType {
        /**
         *	单链接类型
         */
        SingleLinkage,
        /**
         *	完全链接类型
         */
        CompeletLinkage,
        /**
         *	平(中)均链接类型
         */
        AverageLinkage1
    }

    /**
     * Integer codes passed to CreateFaceClassifierC, one per enum constant.
     */
    private static final int LeGaFaceClassify_SingleLinkage = 0x0000;
    private static final int LeGaFaceClassify_CompeletLinkage = 0x0001;
    private static final int LeGaFaceClassify_AverageLinkage1 = 0x0002;

    /**
     * Maps each enum constant to its code. A null argument throws at the switch under Java's
     * rules, so it never reaches the default.
     */
    private int FaceClassifyTypeToInt(eFaceClassifyType unionType){
		int localIntType = LeGaFaceClassify_SingleLinkage;
		switch(unionType){
			case SingleLinkage:
				localIntType = LeGaFaceClassify_SingleLinkage;
				break;
			case CompeletLinkage:
				localIntType = LeGaFaceClassify_CompeletLinkage;
				break;
			case AverageLinkage1:
				localIntType = LeGaFaceClassify_AverageLinkage1;
				break;
			default:
				break;
		}
		return localIntType;
	}
    
    /**
     * 初始化人脸分类模块。
     * @param FCTY 类别算法的类型
     */
    public boolean Init(eFaceClassifyType FCTY) {        
    	int intFCTY = FaceClassifyTypeToInt(FCTY);
    	// A zero handle from creation makes Init return false and leaves the other methods
    	// returning 1.
    	m_hFaceClsfr = CreateFaceClassifierC(intFCTY);
        return 0 != m_hFaceClsfr;
    }
    
    /**
     * 释放人脸分类模块。
     */
    public void Finish() {    	
    	// Called whatever the handle holds; resetting it to zero afterwards makes the guarded
    	// methods return 1 until the next Init.
    	DestroyFaceClassifierC(m_hFaceClsfr);
    	m_hFaceClsfr = 0;
    }
    
    public int GetFaceFeature(CLeGaFaceBitmap bmp, CLeGaFaceFeature feat) {
    	if (0 == m_hFaceClsfr)
    		return 1;
    	return GetFaceFeatureC(m_hFaceClsfr, bmp.m_hFaceBmp, feat);
    }
    
    public int AddFaceFeature(float[] vFaceFeature, CLeGaFaceClassifyExtraData pExtraData) {
    	if (0 == m_hFaceClsfr)
    		return 1;
    	return AddFaceFeatureC(m_hFaceClsfr, vFaceFeature, pExtraData);
    }
    
    public int ClassifyByFaceFeature(CLeGaInt nTotalGroup) {
    	// A null counter is refused up front because the clustering call writes the total group
    	// count into it.
    	if ((0 == m_hFaceClsfr) || (null == nTotalGroup))
    		return 1;    	
    	return ClassifyByFaceFeatureC(m_hFaceClsfr, nTotalGroup);
    }
    
    public int GetClassifiedGroup(int group, CLeGaFaceClassifyResult cfr) {
    	if (0 == m_hFaceClsfr)
    		return 1;
    	// The member count is fetched first so the result array can be sized before the group
    	// read. For a group of 3, an array of 3 fresh extra-data objects is built for
    	// GetClassifiedGroupC to fill. With zero or fewer members, cfr.m_ExtraData is left as it
    	// was.
    	int nGroupNum = GetClassifiedGroupMemberNum(m_hFaceClsfr, group);
    	if (nGroupNum > 0) {
    		cfr.m_ExtraData = new CLeGaFaceClassifyExtraData[nGroupNum];
    		for (int i = 0; i < nGroupNum; ++i)
    			cfr.m_ExtraData[i] = new CLeGaFaceClassifyExtraData();
    	}
    	return GetClassifiedGroupC(m_hFaceClsfr, group, cfr);    	
    }
    
    public void SetDistinguishDistance(float distance) {
    	if (0 != m_hFaceClsfr)
    		SetDistinguishDistanceC(m_hFaceClsfr, distance);
    }

	/**
	 * Every native method below takes the classifier handle as its first argument.
	 */
	private native long CreateFaceClassifierC(int FCTY);
		
	private native int GetFaceFeatureC(long hFctr, long hImg, CLeGaFaceFeature feat);

	private native int AddFaceFeatureC(long hFctr, float[] vFaceFeature, CLeGaFaceClassifyExtraData pExtraData);

	private native int ClassifyByFaceFeatureC(long hFctr, CLeGaInt nTotalGroup);
	
	private native int GetClassifiedGroupC(long hFctr, int group, CLeGaFaceClassifyResult cfr);
	
	private native int GetClassifiedGroupMemberNum(long hFctr, int group);
		
	private native void SetDistinguishDistanceC(long hFctr, float distance);
	
	private native void DestroyFaceClassifierC(long hFctr);
}
