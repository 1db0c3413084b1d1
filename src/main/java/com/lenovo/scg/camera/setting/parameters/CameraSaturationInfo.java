/*
 * Plain holder for a camera's saturation range, step size, support flag and current value. The
 * current value is a string that starts empty, and the default is worked out from the range each
 * time it is read rather than set.
 */
package com.lenovo.scg.camera.setting.parameters;

public class CameraSaturationInfo {
	private int maxSaturation = 0;
	private  int minSaturation = 0;
	private  String curSaturation = "";
	private  int SaturationStepSize = 0;
	private  boolean isSupportSaturation = false;
	private  int defSaturation = 0;
	/**
	 * Takes the midpoint of min and max, truncated toward zero, caches it in defSaturation and
	 * returns it as text; min 0, max 7 gives "3".
	 */
	public  String getDefSaturation() {
		int temp = getMaxSaturation()+getMinSaturation();
		defSaturation = temp/2;
		return String.valueOf(defSaturation);
	}
	public boolean isSupportSaturation() {
		return isSupportSaturation;
	}
	public void setSupportSaturation(boolean isSupportSaturation) {
		this.isSupportSaturation = isSupportSaturation;
	}
	public int getMaxSaturation() {
		return maxSaturation;
	}
	public void setMaxSaturation(int maxSaturation) {
		this.maxSaturation = maxSaturation;
	}
	public int getMinSaturation() {
		return minSaturation;
	}
	public void setMinSaturation(int minSaturation) {
		this.minSaturation = minSaturation;
	}
	public String getCurSaturation() {
		return curSaturation;
	}
	public void setCurSaturation(String curSaturation) {
		this.curSaturation = curSaturation;
	}
	public int getSaturationStepSize() {
		return SaturationStepSize;
	}
	public void setSaturationStepSize(int saturationStepSize) {
		SaturationStepSize = saturationStepSize;
	}
	
}
