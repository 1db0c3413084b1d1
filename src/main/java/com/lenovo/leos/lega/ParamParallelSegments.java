package com.lenovo.leos.lega;

public class ParamParallelSegments extends CMaskFilterParam
{
	public int 		m_nX0;	public int 		m_nY0;		//the blur segments center point position on the screen	
	/**
	 * L1 and L2 are distances from Y0 before rotation; L1 < L2 gives the clear band.
	 */
	public int  	m_nL1;	public int  	m_nL2;		//the position of the segment with axis Y
	
	public int 		m_valueBlur;				//the blur value
	/**
	 * In degrees, as passed to Canvas.rotate about (m_nX0, m_nY0).
	 */
	public float	m_fAngle;					//the angle of the segment with horizontal axis
										
	public ParamParallelSegments()
	{
		m_valueBlur =3;  		
	}
}
