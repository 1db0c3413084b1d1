/*
 * Preset whose constructor sets brightening 30, slimming 15, eye enlargement 35 and softening 20.
 */
package com.lenovo.scg.gallery3d.facepretty.data;

public class OtherFacePrettyParam extends FacePrettyParam {
	public OtherFacePrettyParam(){
		super.mSkinBrightLevel = 30;
		super.mSlenderFaceLevel = 15;
		super.mEyeEnlargmentLevel = 35;
		super.mSkinSoftenLevel = 20;		
	}

}
