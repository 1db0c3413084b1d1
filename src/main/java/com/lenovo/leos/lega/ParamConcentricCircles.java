/*
 * Parameters for the circle mask; the constructor sets a non-null center at the origin and blur 3.
 */
package com.lenovo.leos.lega;

import android.graphics.Point;

public class ParamConcentricCircles extends CMaskFilterParam  
{	
	public char m_valueBlur;			//the blur value	
	public Point m_PointCenter;
	public int m_nRangeLittle;
	public int m_nRangeBig;
	
	public ParamConcentricCircles()
	{
		m_PointCenter = new Point();
		m_valueBlur = 3;	
	}
}
