/*
 * Declares what a platform share backend must provide: login and token handling, fetching and
 * saving followed users, posting text with an image, and reporting results. It also keeps state
 * shared by backends: the current platform, a selection flag, a bound checkbox, the result and
 * finish listeners, @ text and a position. Results travel as ShareResultObject values through
 * SendReportListener, and ShareResultHandler reads such values from a map keyed by SharePlatform.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.graphics.Bitmap;
import android.widget.CheckBox;

import java.util.LinkedList;

/**
 * 抽象的分享类，其中提供了所有操作所需的抽象函数，包括登录、获取token、获取用户信息、分享内容、分享图片等功能
 *
 */
public abstract class ShareManager{
	
	public enum SharePlatform{
		SINA,
		TENCENT, 
	}
	
	//记录当前选中的分享平台
	protected SharePlatform mCurrentSharePlatform;
	
	protected boolean mSelected=false;
	protected CheckBox mCheckBox;
	protected SendReportListener mSendReport;
	/**
	 * Null until setOnShareFinishListener is called.
	 */
	protected OnShareFinishListener mFinishListener=null;
	/**
	 * @ mention text, null until setAtInfo is called.
	 */
	protected String atInfo;
	
	protected int mPosition;

	public String getAtInfo() {
		return atInfo;
	}

	public void setAtInfo(String atInfo) {
		this.atInfo = atInfo;
	}

	public SharePlatform getmCurrentSharePlatform() {
		return mCurrentSharePlatform;
	}

	public void setmCurrentSharePlatform(SharePlatform mCurrentSharePlatform) {
		this.mCurrentSharePlatform = mCurrentSharePlatform;
	}

	/**
	 * 设置当前分享平台对应的复选框
	 */
	public abstract void setCheckbox(CheckBox mCheckBox);

	
	public void setOnShareFinishListener(OnShareFinishListener listener){
		this.mFinishListener=listener;
	}
	public interface OnShareFinishListener{
		public void onShareFinished(Object result);
	}
	
	/**
	 * 返回用户设置的分享图片大小
	 * false-中等 true-原图
	 * @return 原图true 中等false
	 */
	public abstract boolean getUserSelcetStatus();
	
	/**
	 * 存储用户选择的分享图片大小
	 * 原图true 中等false
	 * @param status
	 */
	public abstract boolean setUserSelectStatus(boolean status);
	
	/**
	 * 分享内容
	 * @param content 分享内容
	 */
	public abstract void share(String content,Bitmap image);
	
	/**
	 * 分享图片
	 * @param imagePath 图片路径
	 */
	public abstract void share(String content,String imagePath,String picTitle,String picAction);
	
	/**
	 * Takes the same parameters as the four-argument share and is declared as a separate entry
	 * point for implementations.
	 */
	public abstract void shareWeibo(String content,String imagePath,String picTitle,String picAction);
	
	/**
	 * 登录
	 */
	public abstract void login();
	
	/**
	 * 返回是否登录成功
	 * @return 
	 */
	public abstract boolean isLogin();
	
	/**
	 * 获取关注好友列表
	 * @param isLogin 是否登录
	 * @return
	 */
	public abstract LinkedList<BaseWeiboUser> getAttentionList(boolean isLogin);
	
	public abstract String getScreenName();
	
	/**
	 * 设置分享报告，这个函数接受一个SendReportListener接口，当分享结果产生时，会通过该接口
	 * 对象回传分享结果信息。
	 * @param position 分享结果标号
	 * @param listener 分享结果回调接口
	 */
	public abstract void setSendReport(int position,SendReportListener listener);
	
	
	/**
	 * 标记当前分享管理器处于某种状态 selected
	 * @param selected
	 */
	public abstract void setSelected(boolean selected);
	/**
	 * 返回当前分享管理器的状态 selected
	 * @return
	 */
	public abstract boolean isSelected();
	
	public abstract int getPlatformIconId();
	
	public abstract String getPlatformDescription();
	
	
	public abstract void getToken();
	
	public abstract void keepToken();
	
	public abstract void saveUserIcon(String imageUri);
	
	public abstract void saveScreenName();
	
	public abstract void saveAttentionList(LinkedList<BaseWeiboUser> weiboUserList,String firstLetters);
	
	/**
	 * An inner, non-static class, so it can be created only through an existing ShareManager, as
	 * manager.new ShareResultObject(platform, ok, msg).
	 */
	public class ShareResultObject{
		public SharePlatform sharePlatform;
		public boolean isSuccess;
		public String resultMsg;
		
		public ShareResultObject(SharePlatform platform,boolean suc,String msg){
			sharePlatform=platform;
			isSuccess=suc;
			resultMsg=msg;
		}
		
		@Override
		public String toString() {
			// Joins platform, flag and message with three spaces between them; a null platform
			// throws NullPointerException here.
			return sharePlatform.toString()+"   "+isSuccess+"   "+resultMsg;
		}
	}
}
