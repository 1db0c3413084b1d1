/*
 * Declares four effect-level fields, all zero: skin brightening, face slimming, eye enlargement,
 * skin softening.
 */
package com.lenovo.scg.gallery3d.facepretty.data;

public class DefaultFacePrettyParam extends FacePrettyParam {
	protected int mSkinBrightLevel = 0;// 美白效果
	protected int mSlenderFaceLevel = 0;// 瘦脸效果
	protected int mEyeEnlargmentLevel = 0;// 大眼效果
	protected int mSkinSoftenLevel = 0;// 磨皮效果

}
