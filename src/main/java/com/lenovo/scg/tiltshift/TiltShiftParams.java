/*
 * Holds the settings for one tilt-shift blur: a flag that chooses the circle shape over the line
 * shape, and parameter objects for concentric circles and parallel segments. The constructor
 * creates both objects. After clearParams, both getters return null until new objects are set.
 */
package com.lenovo.scg.tiltshift;

import com.lenovo.leos.lega.ParamConcentricCircles;
import com.lenovo.leos.lega.ParamParallelSegments;

public class TiltShiftParams {
	private boolean mIsCircle;
	private ParamConcentricCircles mParamCircle;
	private ParamParallelSegments mParamLine;

	public TiltShiftParams() {
		mIsCircle = false;
		mParamCircle = null;
		mParamLine = null;
		mParamCircle = new ParamConcentricCircles();
		mParamLine = new ParamParallelSegments();
	}

	public boolean ismIsCircle() {
		return mIsCircle;
	}

	public void setmIsCircle(boolean mIsCircle) {
		this.mIsCircle = mIsCircle;
	}

	public ParamConcentricCircles getmParamCircle() {
		return mParamCircle;
	}

	public void setmParamCircle(ParamConcentricCircles mParamCircle) {
		this.mParamCircle = mParamCircle;
	}

	public ParamParallelSegments getmParamLine() {
		return mParamLine;
	}

	public void setmParamLine(ParamParallelSegments mParamLine) {
		this.mParamLine = mParamLine;
	}
	
	public void clearParams(){
		mParamCircle = null;
		mParamLine = null;
		mIsCircle = false;
	}
}
