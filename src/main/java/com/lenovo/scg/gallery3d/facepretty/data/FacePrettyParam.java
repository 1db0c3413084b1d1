/*
 * Getters and setters for four effect levels: skin brightening, face slimming, eye enlargement and
 * skin softening. The fields are declared higher up the FlasslessParam hierarchy. The man, woman
 * and other subclasses fill them in their constructors, and FacePrettyStatic keeps one shared
 * instance of each.
 */
package com.lenovo.scg.gallery3d.facepretty.data;

import com.lenovo.scg.picPostProcess.FlasslessParam;

public class FacePrettyParam extends FlasslessParam {

	public int getmSkinBrightLevel() {
		return mSkinBrightLevel;
	}

	public void setmSkinBrightLevel(int mSkinBrightLevel) {
		this.mSkinBrightLevel = mSkinBrightLevel;
	}

	public int getmSlenderFaceLevel() {
		return mSlenderFaceLevel;
	}

	public void setmSlenderFaceLevel(int mSlenderFaceLevel) {
		this.mSlenderFaceLevel = mSlenderFaceLevel;
	}

	public int getmEyeEnlargmentLevel() {
		return mEyeEnlargmentLevel;
	}

	public void setmEyeEnlargmentLevel(int mEyeEnlargmentLevel) {
		this.mEyeEnlargmentLevel = mEyeEnlargmentLevel;
	}

	public int getmSkinSoftenLevel() {
		return mSkinSoftenLevel;
	}

	public void setmSkinSoftenLevel(int mSkinSoftenLevel) {
		this.mSkinSoftenLevel = mSkinSoftenLevel;
	}

}
