/*
 * Plain holder for an effect type code and a level, both zero until set; subclasses add
 * per-feature fields.
 */
package com.lenovo.scg.gallery3d.picPostProcess;

public class EffectParam {
	private int mType = 0;
	private long mLevel = 0;
	
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	public long getmLevel() {
		return mLevel;
	}
	public void setmLevel(long mLevel) {
		this.mLevel = mLevel;
	}
	
}
