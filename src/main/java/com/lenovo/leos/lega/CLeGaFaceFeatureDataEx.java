package com.lenovo.leos.lega;

/**
 * Face information extended
 */
public class CLeGaFaceFeatureDataEx extends CLeGaFaceFeatureData
{
    /** The label of the face. */
    public int      m_nFaceLable;
}
