/*
 * Concentric-circle filter whose constructor ties the circle tag to ParamConcentricCircles
 * parameters.
 */
package com.lenovo.leos.lega;

public class CLeGaMaskFilterConcentricCircles extends CLeGaMaskFilter 
{
	public CLeGaMaskFilterConcentricCircles(ParamConcentricCircles paramObj) 
	{
		super(eType.TYPE_2_CONCENTRIC_CIRCLES, paramObj);
	}
	

}
