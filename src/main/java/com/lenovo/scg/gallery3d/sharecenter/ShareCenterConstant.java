/*
 * Shared share-center constants: an intent action and extra keys, a default share text, a
 * temporary-file folder name, and log helpers tagged ShareCenter that are active while DEBUG is
 * true.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.util.Log;

/**
 * 分享中心的公共常量与日志类
 */
public class ShareCenterConstant {
    /*intent 的action 标记*/
    public static final String ACTION_GOTO_SHARECENTER = "com.android.gallery.action.SHARECENTER";
    public static final String KEY_IMAGE_URI = "image_uri";
    public static final String KEY_IMAGE_PATH = "image_path";
    /**
     * Extra keys for draft text and for a flag marking that the share screen was opened from a
     * draft.
     */
    public static final String KEY_DRAFT_CONTENT = "draft_content";
    public static final String KEY_IS_FROM_DRAFT = "is_from_draft";
    
    /**
     * Fixed at true, so every helper call below is written to the log.
     */
    private static final boolean DEBUG = true;
    //logTag
    private static final String TAG = "ShareCenter";
    
    //默认分享文本
    public static final String SHARE_CENTER_DEFAULT_CONTENT =  "用#联想超级相机与相册#分享了一张图片";
    
    //分享中心临时文件存放路径
    public static final String LOCAL_FILE_PATH = "sharecenter/";
    
    /**
     * DEBUG为true时输出Log
     * @param msg
     */
    public static void logE(String msg){
	if(DEBUG)
		Log.e(TAG, msg);
    }
    
    public static void logD(String msg){
	if(DEBUG)
		Log.d(TAG, msg);
    }
    
    public static void logI(String msg){
	if(DEBUG)
		Log.i(TAG, msg);
    }
}
