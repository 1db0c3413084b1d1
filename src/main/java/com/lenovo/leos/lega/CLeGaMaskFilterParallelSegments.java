/*
 * Parallel-segment filter whose constructor ties the segment tag to ParamParallelSegments
 * parameters.
 */
package com.lenovo.leos.lega;

public class CLeGaMaskFilterParallelSegments extends CLeGaMaskFilter 
{
	public CLeGaMaskFilterParallelSegments(ParamParallelSegments paramObj) 
	{
		super(eType.TYPE_2_PARALLEL_SEGMENTS, paramObj);
	}

}
