/*
 * Holds per-face beauty settings: two on/off flags and eight integer levels, all false or zero
 * until set, with no range checks. Unlike the sibling parameter classes, it does not extend
 * EffectParam.
 */
package com.lenovo.scg.gallery3d.picPostProcess;

public class FlasslessParam {
	private  boolean mbDeBlemish = false;
	private   boolean mbDepouch = false;
	/**
	 * The level fields are protected, so subclasses and classes in this package can read them
	 * directly. The two flags and the nose level are private and reachable only through their
	 * accessors.
	 */
	protected int  mEyeBrightLevel = 0;
	protected int  mTeethWhiteLevel = 0;
	protected int  mRemoveShineLevel = 0;
	protected int  mSkinSoftenLevel = 0;
	protected int  mSkinBrightLevel = 0;
	private int  mNoseHighlightLevel = 0;
	protected int  mEyeEnlargmentLevel = 0;
	protected int  mSlenderFaceLevel = 0;
	
	/**
	 * Accessor names do not share one pattern (getlRemoveShineLevel, getMlSkinBrightLevel), so
	 * finding an accessor by its field name is more reliable than by getter prefix.
	 */
	public int getlRemoveShineLevel(){
		return mRemoveShineLevel;
	}
	public void   setlRemoveShineLevel(int lRemoveShineLevel){
		mRemoveShineLevel = lRemoveShineLevel;
	}
	
	public int  getmEyeBrightLevel() {
		return mEyeBrightLevel;
	}
	public void setmEyeBrightLevel(int mEyeBrightLevel) {
		this.mEyeBrightLevel = mEyeBrightLevel;
	}
	public int  getmTeethWhiteLevel() {
		return mTeethWhiteLevel;
	}
	public void setmTeethWhiteLevel(int mTeethWhiteLevel) {
		this.mTeethWhiteLevel = mTeethWhiteLevel;
	}
	public int  getmSkinSoftenLevel() {
		return mSkinSoftenLevel;
	}
	public void setmSkinSoftenLevel(int mSkinSoftenLevel) {
		this.mSkinSoftenLevel = mSkinSoftenLevel;
	}
	public int getMlSkinBrightLevel() {
		return mSkinBrightLevel;
	}
	public void setmSkinBrightLevel(int mSkinBrightLevel) {
		this.mSkinBrightLevel = mSkinBrightLevel;
	}
	public boolean isMbDeBlemish() {
		return mbDeBlemish;
	}
	public void setMbDeBlemish(boolean mbDeBlemish) {
		this.mbDeBlemish = mbDeBlemish;
	}
	public boolean isMbDepouch() {
		return mbDepouch;
	}
	public void setMbDepouch(boolean mbDepouch) {
		this.mbDepouch = mbDepouch;
	}
	public int getmNoseHighlightLevel() {
		return mNoseHighlightLevel;
	}
	public void setmNoseHighlightLevel(int mNoseHighlightLevel) {
		this.mNoseHighlightLevel = mNoseHighlightLevel;
	}
	public int getmEyeEnlargmentLevel() {
		return mEyeEnlargmentLevel;
	}
	public void setmEyeEnlargmentLevel(int mEyeEnlargmentLevel) {
		this.mEyeEnlargmentLevel = mEyeEnlargmentLevel;
	}
	public int getmSlenderFaceLevel() {
		return mSlenderFaceLevel;
	}
	public void setmSlenderFaceLevel(int mSlenderFaceLevel) {
		this.mSlenderFaceLevel = mSlenderFaceLevel;
	}
	
	
}
