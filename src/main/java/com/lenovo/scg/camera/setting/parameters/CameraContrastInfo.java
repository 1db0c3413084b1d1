/*
 * Plain holder for a camera's contrast range, step size, support flag and current value. The
 * current value is kept as a string, and the default is never set from outside but is worked out
 * from min and max when read.
 */
package com.lenovo.scg.camera.setting.parameters;

public class CameraContrastInfo {

	private int maxContrast = 0;
	private  int minContrast = 0;
	private  int defContrast = 0;
	private  String curContrast = "";
	private  int contrastStepSize = 0;
	private  boolean isSupportContrast = false;
	
	public boolean isSupportContrast() {
		return isSupportContrast;
	}
	public void setSupportContrast(boolean isSupportContrast) {
		this.isSupportContrast = isSupportContrast;
	}
	public int getContrastStepSize() {
		return contrastStepSize;
	}
	public void setContrastStepSize(int contrastStepSize) {
		this.contrastStepSize = contrastStepSize;
	}
	
	
	public int getMaxContrast() {
		return maxContrast;
	}
	public void setMaxContrast(int maxContrast) {
		this.maxContrast = maxContrast;
	}
	public int getMinContrast() {
		return minContrast;
	}
	public void setMinContrast(int minContrast) {
		this.minContrast = minContrast;
	}
	/**
	 * Takes the midpoint of min and max, truncated toward zero, caches it in defContrast and
	 * returns it as text; min -3, max 0 gives "-1".
	 */
	public String getDefContrast() {
		int temp = getMaxContrast()+getMinContrast();
		defContrast = temp/2;	
		return String.valueOf(defContrast);
	}
	
	public String getCurContrast() {
		return curContrast;
	}
	public void setCurContrast(String curContrast) {
		this.curContrast = curContrast;
	}
	
}
