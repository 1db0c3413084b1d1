/*
 * Holds shared constants for a picture-request flow (intent actions, extra keys, request codes,
 * catalogue names) and static flags that any code in the process can read and write. It also holds
 * one recent image list per instance. getSDPath builds a time-named JPEG path in the external
 * storage root and caches it in the static mSDPath.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BoxDataClass {
	public static final String M_BOX_CONTROL_ACTION = "android.boxcontrol.action";
	public static final String M_BOX_CONTROL_REQUEST_ACTION = "android.boxcontrol.request_action";
	public static final String M_REQUEST_KEY = "request_pics_key";
	public static final String M_REQUEST_CLASS_KEY = "request_class_key";
	public static final String M_RETURN_SINGLE_PIC_URI_KEY = "return_single_pic_key";
	public static final String M_RETURN_MULTI_PICS_URI_KEY = "return_multi_pics_key";
	/**
	 * These values match the ordinals of RequestType below: SinglePic is 0 and MultiPics is 1.
	 */
	public static final int M_SINGLE_PIC_REQUEST = 0;
	public static final int M_MULTI_PICS_REQUEST = 1;
	public static final int M_REFRESH_RECENT_DATA = 250;
	public static final int M_REQUEST_CODE = 255;
	public static final int M_REQUEST_CAMERA_CODE = 240;
	public static final String M_CAMERA_CATALOGUE_NAME = "Camera";
	public static final String M_CONTINUOUS_CATALOGUE_NAME = "continuous_";

	private static final String mCameraPicName = "CameraPic.jpg";
	private static final String mCameraPicName2 = "CameraPic2.jpg";

	/**
	 * Holds the last path built by getSDPath. It is static, so every caller sees the same value,
	 * and it stays null until a call succeeds.
	 */
	public static String mSDPath = null;

	public static int mCurrentType = 0;
	public static int getmCurrentType() {
		return mCurrentType;
	}

	/**
	 * The parameter shadows the static field, so the field is named through the class.
	 */
	public static void setmCurrentType(int mCurrentType) {
		BoxDataClass.mCurrentType = mCurrentType;
	}
	
	public static int mSingleMode_FirstIcon_Position = 254;
	public static boolean mIsContainCameraCatalogue = false;
	public static boolean mIsShowDividedView = false;
	public static boolean mIsContinuousCatalogue = false;
	public boolean mIsCameraBack = false;
	
	private IImageList mRecentPicList = null;
		
	public enum RequestType {
		SinglePic,
		MultiPics
	};
	
	public IImageList getmRecentPicList() {
		return mRecentPicList;
	}
	public void setmRecentPicList(IImageList mRecentPicList) {
		this.mRecentPicList = mRecentPicList;
	}
	public static String getSDPath(Context context)
	{
		// If the storage directory is null, the previous mSDPath is returned unchanged, which may
		// be null.
		File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
		if(sdDir != null)   
		{                               
		    // The "hh" pattern is a 12-hour clock with no AM/PM, so 14:05:09 gives "02_05_09.jpg".
		    // The same name comes back every twelve hours and repeats within one second.
		    SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("hh_mm_ss");     
		    Date curDate   =   new   Date(System.currentTimeMillis());//获取当前时间     
		    String   str   =   formatter.format(curDate); 
		    if(str != null)
		    {
		    	mSDPath = null;
		    	mSDPath = sdDir.toString()+"/"+str+".jpg"; 
		    }
		    
		}
		return mSDPath;
	}
}
