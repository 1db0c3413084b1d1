/*
 * Constants for the face-pretty feature: effect indices, string keys, request and sequence codes,
 * and negative status values. It also holds one shared preset parameter object per category, plus
 * a static flag.
 */
package com.lenovo.scg.gallery3d.facepretty.data;

public class FacePrettyStatic {
	public static final int MEITONG = 0;//美瞳
	public static final int ENLARGEEYE = 1;//大眼
	public static final int FACEWHITE = 2;//美白
	public static final int SMALLFACE = 3;//瘦脸
	/**
	 * These three long values are negative, so they cannot collide with a real non-negative size.
	 */
	public static final long CHECKING = -1;
	public static final long UNAVAILABLE = -2;
	public static final long UNKNOWN_SIZE = -3;
	public static final String KEY_EFFECT_WHITE = "face_white";
	public static final String KEY_EFFECT_SMALL = "face_small";
	public static final String KEY_EFFECT_EYE_VIVI = "eye_vivi";
	public static final String KEY_EFFECT_EYE_WIDE = "eye_wide";
	public static final String SELECT_WHAT = "select_what";	
	public static final String KEY_SELECT_FACE_ID = "selectRecIndex";
	public static final String KEY_ISHAVEREADCOURSE = "isHaveReadCourse";
	public static final int START_PRETTY_LOOPLY = 0xf0000000; //初始化美化效果序列值
	/**
	 * Computed as START_PRETTY_LOOPLY plus 0x101, so it moves whenever the start value changes.
	 */
	public static final int CREAT_FIRST_EFFECT = START_PRETTY_LOOPLY + 0x101;
	public static final String IS_FROM_GOLDBOX = "is_from_goldbox";
	 public static final int FACEPRETTY_REQUEST_CODE = 0xf1000001;//人脸美化界面
	 
	 /**
	  * Public, static and not final, so any caller can change it for the whole process.
	  */
	 public static boolean isForArcSoft = true;
	 
	 /**
	  * Each preset is one shared mutable object, so a setter call on it changes the levels for
	  * every holder.
	  */
	 public static FacePrettyParam ARCSOFT_MAN_PARAM = new ManFacePrettyParam();
	 public static FacePrettyParam ARCSOFT_WOMAN_PARAM = new WomanFacePrettyParam();
	 public static FacePrettyParam ARCSOFT_OTHER_PARAM = new OtherFacePrettyParam();
	 public static FacePrettyParam ARCSOFT_DEF_PARAM = new DefaultFacePrettyParam();
}
