/*
 * Plain holder for a camera's sharpness range, step size, support flag and current value, with the
 * current value kept as a string.
 */
package com.lenovo.scg.camera.setting.parameters;

public class CameraSharpnessInfo {

	private int maxSharpness = 0;
	private  int minSharpness = 0;
	/**
	 * Unlike the contrast and saturation holders, support starts as true until setSupportSharpness
	 * changes it.
	 */
	private  boolean isSupportSharpness = true;
	private  int defSharpness = 0;
	private  int sharpnessStepSize = 0;
	private  String currntSharpness = "";
	public String getCurrntSharpness() {
		return currntSharpness;
	}
	public void setCurrntSharpness(String currntSharpness) {
		this.currntSharpness = currntSharpness;
	}
	public int getMaxSharpness() {
		return maxSharpness;
	}
	public void setMaxSharpness(int maxSharpness) {
		this.maxSharpness = maxSharpness;
	}
	public int getMinSharpness() {
		return minSharpness;
	}
	public void setMinSharpness(int minSharpness) {
		this.minSharpness = minSharpness;
	}
	public boolean isSupportSharpness() {
		return isSupportSharpness;
	}
	public void setSupportSharpness(boolean isSupportSharpness) {
		this.isSupportSharpness = isSupportSharpness;
	}
	/**
	 * Recomputes the midpoint of min and max on every call and overwrites any value given to
	 * setDefSharpness; min 0, max 5 gives "2".
	 */
	public String getDefSharpness() {
		int temp = getMaxSharpness()+getMinSharpness();
		defSharpness = temp/2;
		return String.valueOf(defSharpness);
	}
	public void setDefSharpness(int defSharpness) {
		this.defSharpness = defSharpness;
	}
	public int getSharpnessStepSize() {
		return sharpnessStepSize;
	}
	public void setSharpnessStepSize(int sharpnessStepSize) {
		this.sharpnessStepSize = sharpnessStepSize;
	}
	
}
