package com.lenovo.leos.lega;

/**
 * Face information
 */
public class CLeGaFaceFeatureData
{
    /** Whole fatcial.*/
    public float[] m_vWhole;
    
    /** The left eye information. */
    public float[] m_vLeftEye;
    
    /** The right eye information. */
    public float[] m_vRightEye;
    
    /** The nose information. */
    public float[] m_vNose;
    
    /** The mouth information. */
    public float[] m_vMouth;
}
