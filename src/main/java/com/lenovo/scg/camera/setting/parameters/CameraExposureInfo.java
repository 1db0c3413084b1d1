/*
 * Plain holder for a camera's exposure range, step size, support flag and current value, all as
 * ints; the default is worked out from the range on each read.
 */
package com.lenovo.scg.camera.setting.parameters;

public class CameraExposureInfo {

	private int maxExposure = 0;
	private int minExposure = 0;
	private int curExposure = 0;
	private int ExposureStepSize = 0;
	private boolean isSupportExposure = false;
	private int defExposure = 0;
	
	/**
	 * Returns the int midpoint of min and max, truncated toward zero, and caches it in
	 * defExposure; min -4, max 4 gives 0, and min -3, max 0 gives -1.
	 */
	public int getDefExposure() {
		int temp = getMaxExposure()+getMinExposure();
		defExposure = temp/2;
		return defExposure;
	}
	public int getMaxExposure() {
		return maxExposure;
	}
	public void setMaxExposure(int maxExposure) {
		this.maxExposure = maxExposure;
	}
	public int getMinExposure() {
		return minExposure;
	}
	public void setMinExposure(int minExposure) {
		this.minExposure = minExposure;
	}
	public int getCurExposure() {
		return curExposure;
	}
	public void setCurExposure(int curExposure) {
		this.curExposure = curExposure;
	}
	public int getExposureStepSize() {
		return ExposureStepSize;
	}
	public void setExposureStepSize(int exposureStepSize) {
		ExposureStepSize = exposureStepSize;
	}
	public boolean isSupportExposure() {
		return isSupportExposure;
	}
	public void setSupportExposure(boolean isSupportExposure) {
		this.isSupportExposure = isSupportExposure;
	}
	
}
