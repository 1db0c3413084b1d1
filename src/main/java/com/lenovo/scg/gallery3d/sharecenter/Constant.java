/*
 * Holds share-center intent keys, a default share text, a local folder name, and log helpers that
 * write under the ShareCenter tag while DEBUG is true.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.util.Log;

public class Constant {
    /*intent 的action 标记*/
    public static final String ACTION_GOTO_SHARECENTER = "com.android.gallery.action.SHARECENTER";
    public static final String KEY_IMAGE_URI = "image_uri";
    public static final String KEY_IMAGE_PATH = "image_path";
    
    /**
     * Fixed at true, so every logE, logD and logI call reaches android.util.Log.
     */
    private static final boolean DEBUG = true;
    //logTag
    private static final String TAG = "ShareCenter";
    
    //默认分享文本
    public static final String SHARE_CENTER_POTIC = "#联想超级相机#";
    
    /**
     * Relative folder name ending in a slash, so a file name can be appended to it directly.
     */
    public static final String LOCAL_FILE_PATH = "sharecenter/";
    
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
