/*
 * Holds one Weibo status as a serializable record of author fields, counters, text, timestamps and
 * picture data, set and read mostly through plain accessors. setPicList links the raw PicInfo list
 * to the derived state: it builds one WeiboPicURL per picture from that picture's thumbnail URL
 * and sets the single-image flag. isSingleImg recomputes that flag from the same list. getLabel
 * derives a hashtag from the content and caches it, so the content should be set before the first
 * call. The status-id and thumbnail lists are created lazily on the first add or get.
 */
package com.lenovo.scg.gallery3d.weibo.data;

import android.text.TextUtils;

import com.lenovo.scg.weibo.data.PicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataItem implements Serializable {
	private static final long serialVersionUID = 4884829125849249267L;
	private int DEFAULT_PIC_MOD = 0;
	
	public int getDEFAULT_PIC_MOD() {
		return DEFAULT_PIC_MOD;
	}
	public void setDEFAULT_PIC_MOD(int dEFAULT_PIC_MOD) {
		DEFAULT_PIC_MOD = dEFAULT_PIC_MOD;
	}
	/**
	 * Recomputes and stores the flag from mArrPic on each call. It is false only when the list has
	 * more than one picture, and true for a null, empty or one-picture list. A value passed to
	 * setSingleImg lasts only until this runs.
	 */
	public boolean isSingleImg() {
		
		if(mArrPic != null && mArrPic.size() > 1)
		{
			isSingleImg = false;
			
		}else{
			isSingleImg = true;
		}
		
		return isSingleImg;
	}
	public void setSingleImg(boolean isSingleImg) {
		this.isSingleImg = isSingleImg;
	}

	private boolean isSingleImg =  true;
	private String mDescription;//微博介绍
	private ArrayList<Long> mStatusesIds;
	private String mSource;//微博来源
	private long mCid;
	private long mRetweetedStatusUid;
	private long mRetweetedUserUid;
	private int mRepostsCount; //转发数
	private int mCommentsCount; //评论数
	private int mFollowers; //粉丝数
	private int mFriends; //关注数
	private int mStatus; //微博数
	private int mAttitudesCount;
	
	public void setMonth(String month) {
		this.mMonth = month;
	}
	public String getMonth() {
		return mMonth;
	}
	private String mMonth;
	
	public List<WeiboPicURL> getmPicURLs() {
		return mPicURLs;
	}
	public void setmPicURLs(List<WeiboPicURL> mPicURLs) {
		this.mPicURLs = mPicURLs;
	}
	/**
	 * Filled by setPicList with one entry per picture; stays null until that method or setmPicURLs
	 * runs.
	 */
	private List<WeiboPicURL> mPicURLs  = null;		// SINA weibo
	public void setUserDescription(String description) {
		mDescription = description;
	}
	public String getUserDescription() {
		return mDescription;
	}
	public int getmAttitudesCount() {
		return mAttitudesCount;
	}
//	 *   标签 #大疆#
	public String getLabel() {
		if(mLabel != null)
			return mLabel;
		mLabel = "none";//default
		if(mStrContent == null)
			return mLabel;
		if (mStrContent.indexOf("#") >= 0) {
			String[] arrData = mStrContent.split("#");
			if (arrData.length >= 2) {
				if (!TextUtils.isEmpty(arrData[1])) {
					mLabel = "#" + arrData[1] + "#";
				}
			}
		}
		return mLabel;
	}
	public void setmAttitudesCount(int mAttitudesCount) {
		this.mAttitudesCount = mAttitudesCount;
	}
	public void setCid(long Cid) {
		mCid = Cid;
	}
	public long getCid() {
		return mCid;
	}
	public void setRetweetedStatusUid(long RetweetedStatusUid) {
		mRetweetedStatusUid = RetweetedStatusUid;
	}
	public long getRetweetedStatusUid() {
		return mRetweetedStatusUid;
	}
	public void setRetweetedUserUid(long RetweetedUserUid) {
		mRetweetedUserUid = RetweetedUserUid;
	}
	public long getRetweetedUserUid() {
		return mRetweetedUserUid;
	}
	/**
	 * Creates the list on the first call and returns the stored list itself, so ids added through
	 * it are kept.
	 */
	public ArrayList<Long> getmStatusesIds() {
		if(mStatusesIds == null)
			mStatusesIds = new ArrayList<Long>();
		return mStatusesIds;
	}
	public void addmStatusesId(Long id) {
		if(mStatusesIds == null)
			mStatusesIds = new ArrayList<Long>();
		this.mStatusesIds.add(id);
	}
	/**
	 * Counts without creating the list, so it gives 0 before any add.
	 */
	public int getmStatusesIdsSize(){
		return (mStatusesIds == null) ? 0 : mStatusesIds.size();
	}
	public ArrayList<String> getmStrPicThumbnails() {
		if(mStrPicThumbnails == null)
			mStrPicThumbnails = new ArrayList<String>();
		return mStrPicThumbnails;
	}
	public void addmStrPicThumbnail(String strPicThumbnail) {
		if(mStrPicThumbnails == null)
			mStrPicThumbnails = new ArrayList<String>();
		this.mStrPicThumbnails.add(strPicThumbnail);
	}
	public int getmStrPicThumbnailsSize(){
		return (mStrPicThumbnails == null) ? 0 : mStrPicThumbnails.size();
	}
	public String getName() {
		return mStrName;
	}
	public String getScreenName() {
		return mStrScreenName;
	}
	public long getUserId(){
		return mStrUserId;
	}
	public String getContent() {
		return mStrContent;
	}
	public String getCreatedTime() {
		return mStrCreatedTime;
	}
	/**
	 * Forwarded statuses report the retweet time; all others report the creation time.
	 */
	public String getPicTime() {
		return mIsTweeted ? mStrRetweetedTime : mStrCreatedTime;
	}
	public String getmStrContent() {
		return mStrContent;
	}

	public void setmStrContent(String mStrContent) {
		this.mStrContent = mStrContent;
	}
	
	public long getStatusesId() {
		return mStrContentId;
	}

	public void setStatusesId(long statusesId) {
		mStrContentId = statusesId;
	}
	public String getmStrCreatedTime() {
		return mStrCreatedTime;
	}

	public void setmStrCreatedTime(String mStrCreatedTime) {
		this.mStrCreatedTime = mStrCreatedTime;
	}
	public String getmStrRetweetedTime() {
		return mStrRetweetedTime;
	}

	public void setmStrRetweetedTime(String mStrRetweetedTime) {
		this.mStrRetweetedTime = mStrRetweetedTime;
	}

	public String getmStrName() {
		return mStrName;
	}

	public void setmStrName(String mStrName) {
		this.mStrName = mStrName;
	}

	public String getmStrScreenName() {
		return mStrScreenName;
	}

	public void setmStrScreenName(String mStrScreenName) {
		this.mStrScreenName = mStrScreenName;
	}

	public int getRepostsCount() {
		return mRepostsCount;
	}

	public void setRepostsCount(int repostsCount) {
		this.mRepostsCount = repostsCount;
	}

	public int getCommentsCount() {
		return mCommentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.mCommentsCount = commentsCount;
	}
	public int getFollowers() {
		return mFollowers;
	}

	public void setFollowers(int followers) {
		this.mFollowers = followers;
	}

	public int getFriends() {
		return mFriends;
	}

	public void setFriends(int friends) {
		this.mFriends = friends;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public long getmStrUserId() {
		return mStrUserId;
	}
	public void setmStrUserId(long mStrUserId) {
		this.mStrUserId = mStrUserId;
	}
	public String getmStrHeadUri() {
		return mStrHeadUri;
	}
	public void setmStrHeadUri(String mStrHeadUri) {
		this.mStrHeadUri = mStrHeadUri;
	}
	public String getmStrPicThumbnail() {
		return mStrPicThumbnail;
	}
	public void setmStrPicThumbnail(String mStrPicThumbnail) {
		this.mStrPicThumbnail = mStrPicThumbnail;
	}
	public String getmStrPicOriginal() {
		return mStrPicOriginal;
	}
	public void setmStrPicOriginal(String mStrPicOriginal) {
		this.mStrPicOriginal = mStrPicOriginal;
	}

	public String getmStrPicMid() {
		return mStrPicMid;
	}
	public void setmStrPicMid(String mStrPicMid) {
		this.mStrPicMid = mStrPicMid;
	}
	public boolean ismIsTweeted() {
		return mIsTweeted;
	}

	public void setmIsTweeted(boolean mIsTweeted) {
		this.mIsTweeted = mIsTweeted;
	}
	public void setSource(String source) {
		mSource = source;
	}
	public String getSource() {
		return mSource;
	}
	/**
	 * Stores the list and rebuilds mPicURLs, replacing anything set through setmPicURLs, with one
	 * entry per picture taken from its thumbnail_pic. A thumbnail URL without the word thumbnail
	 * throws partway through, after mArrPic has already been replaced. A null list leaves mPicURLs
	 * and the single-image flag untouched.
	 */
	public void setPicList(List<PicInfo> listPic) {
		this.mArrPic = listPic;
		if(mArrPic != null) 
		{
			mPicURLs = new ArrayList<WeiboPicURL>();
			for(int i = 0;i < this.mArrPic.size(); i++)
			{
				WeiboPicURL mPicURL = new WeiboPicURL();
				mPicURL.setAllURLFromThumbNailUrl(mArrPic.get(i).thumbnail_pic);
				mPicURLs.add(mPicURL);
				
			}
			// Same rule as isSingleImg: two or more pictures means a multi-image status.
			if(mArrPic != null && mArrPic.size() > 1)
			{
				isSingleImg = false;
				
			}else{
				isSingleImg = true;
			}

		}
	}

	public List<PicInfo> getPicList() {
		return mArrPic;
	}
	/**
	 * Yields 0 for a null or empty list, and the list size otherwise.
	 */
	public int getPicNumber() {
		return ((mArrPic == null) || (mArrPic.size()) == 0 ? 0 : mArrPic.size());
	}	
	private List<PicInfo> mArrPic = null;	
	private ArrayList<String> mStrPicThumbnails;
	private long mStrContentId;
	private long mStrUserId;
	private String mStrContent;
	private String mStrCreatedTime;
	private String mStrRetweetedTime;
	private String mStrName;			// User name
	private String mStrScreenName;	// SINA weibo
	private String mStrHeadUri;
	private String mStrPicThumbnail;
	private String mStrPicOriginal; 
	private String mStrPicMid; 
	private boolean mIsTweeted = false; // 是否为转发的微博
	/**
	 * Null means the label has not been derived yet; getLabel fills it on its first call.
	 */
	private String mLabel = null;
}
