/*
 * Preset whose constructor sets brightening 40, slimming 20, eye enlargement 50 and softening 30.
 */
package com.lenovo.scg.gallery3d.facepretty.data;

public class WomanFacePrettyParam extends FacePrettyParam {
	public WomanFacePrettyParam(){
		super.mSkinBrightLevel = 40;
		super.mSlenderFaceLevel = 20;
		super.mEyeEnlargmentLevel = 50;
		super.mSkinSoftenLevel = 30;		
	}

}
