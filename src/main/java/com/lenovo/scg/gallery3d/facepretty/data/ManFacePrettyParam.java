/*
 * Preset whose constructor sets brightening 20, slimming 10, eye enlargement 20, softening 10.
 */
package com.lenovo.scg.gallery3d.facepretty.data;

public class ManFacePrettyParam extends FacePrettyParam {
	public ManFacePrettyParam(){
		super.mSkinBrightLevel = 20;
		super.mSlenderFaceLevel = 10;
		super.mEyeEnlargmentLevel = 20;
		super.mSkinSoftenLevel = 10;		
	}

}
