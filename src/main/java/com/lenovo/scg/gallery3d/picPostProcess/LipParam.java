/*
 * Adds a single colour value to the inherited effect type and level.
 */
package com.lenovo.scg.gallery3d.picPostProcess;

public class LipParam extends EffectParam {
	private long mColor = 0;// 颜色
	
	public long getmColor() {
		return mColor;
	}
	public void setmColor(long mColor) {
		this.mColor = mColor;
	}

	
}
