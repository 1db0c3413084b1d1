/*
 * Lazily creates one shared instance holding a single boolean flag that callers set and read.
 */
package com.lenovo.scg.gallery3d.sharecenter;

/**
 * 分享中心工具类
 *
 */
public class ShareCenterUtil {
	
	/**
	 * True until setHdShare changes it; the value lives only as long as the process.
	 */
	private boolean mIsHdShare=true;
	private static ShareCenterUtil mInstance=null;
	
	public static ShareCenterUtil getInstance(){
		if(mInstance==null){
			mInstance=new ShareCenterUtil();
		}
		return mInstance;
	}
	
	private ShareCenterUtil(){}
	
	/**
	 * 设置新浪微博和腾讯微博是否支持传输原图
	 * @param isHdShare
	 */
	public void setHdShare(boolean isHdShare){
		mIsHdShare=isHdShare;
	}
	
	
	/**
	 * 返回一个boolean值
	 * 该值表示新浪微博和腾讯微博是否支持传输原图
	 * @return
	 */
	public boolean getIsHdShare(){
		return mIsHdShare;
	}
}
