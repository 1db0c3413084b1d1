package com.lenovo.scg.weibo.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Mutable holder of one weibo entry's values. Both lists start null and are created on the first
 * get or add, so their getters never return null.
 */
public class DataItem {
	// weibo statuses info
	private ArrayList<Long> mStatusesIds;
	private long mRetweetedStatusUid;
	private long mRetweetedUserUid ;
	private long mCid;
	/**
	 * This is a long despite its name, and getUserId reads the same value.
	 */
	private long mStrUserId;
    private Bitmap mBmpHead;
    private String mStrName;
    private String mStrScreenName;
    private String mSource;
    private String mStrContent;
    /**
     * Backs getStatusesId and setStatusesId, and is separate from the mStatusesIds list.
     */
    private long mStrContentId;
    private String mStrHeadUri;
    private String mStrPicThumbnail;
    private ArrayList<String> mStrPicThumbnails;
    private String mStrPicOriginal;
    private String mStrPicMid;
    private String mStrCreatedTime;
    private String mStrRetweetedTime;
    
    // weibo drawable id
    private int mIdDrawable;
    
    // counts info
    private int mRepostsCount;
	private int mCommentsCount;
    
    // relations info
    private int mFollowers;
    private int mFriends;
    private int mStatus;
    
    /**
     * Chooses which time getPicTime returns.
     */
    private boolean mIsTweeted;
    
    public DataItem() {
		mBmpHead = null;
		mStrName = null;
		// -1 means no drawable id has been set yet. The other fields keep the Java defaults (null,
		// 0, false).
		mIdDrawable = -1;
		mIsTweeted = false;

	}
	
	public void setCid(long cid) {
		mCid = cid;
	}
	
	public long getCid() {
		return mCid;
	}
	
	public void setRetweetedStatusUid(long uid) {
		mRetweetedStatusUid = uid;
	}
	
	public long getRetweetedStatusUid() {
		return mRetweetedStatusUid;
	}
	
	public void setRetweetedUserUid(long uid) {
		mRetweetedUserUid = uid;
	}
	
	public long getRetweetedUserUid() {
		return mRetweetedUserUid;
	}
	
	/**
	 * Creates and stores an empty list on the first call. The returned list is the live field, so
	 * adding to it changes this item.
	 */
	public ArrayList<Long> getmStatusesIds() {
    	if (mStatusesIds == null) {
    		mStatusesIds = new ArrayList<Long>();
    	}
		return mStatusesIds;
	}
	
	/**
	 * Appends the id as given. Duplicates and null are kept, in insertion order.
	 */
	public void addmStatusesId(Long id) {
    	if (mStatusesIds == null) {
    		mStatusesIds = new ArrayList<Long>();
    	}
		mStatusesIds.add(id);
	}
	
	/**
	 * Returns 0 without allocating the list when nothing was added.
	 */
	public int getmStatusesIdsSize() {
		return mStatusesIds == null ? 0 : mStatusesIds.size();	
	}
	
	/**
	 * Uses the same lazy creation as getmStatusesIds, and the returned list is the live field.
	 */
	public ArrayList<String> getmStrPicThumbnails() {
    	if (mStrPicThumbnails == null) {
    		mStrPicThumbnails = new ArrayList<String>();
    	}
		return mStrPicThumbnails;
	}
	
	/**
	 * Separate from the single mStrPicThumbnail string, which adding here leaves unchanged.
	 */
	public void addmStrPicThumbnail(String strPicThumbnail) {
    	if (mStrPicThumbnails == null) {
    		mStrPicThumbnails = new ArrayList<String>();
    	}
		mStrPicThumbnails.add(strPicThumbnail);
	}
	
	/**
	 * Returns 0 when no thumbnail was added, and does not allocate.
	 */
	public int getmStrPicThumbnailsSize() {
		return mStrPicThumbnails == null ? 0 : mStrPicThumbnails.size();	
	}
	
	/**
	 * get mStrName
	 * @return mStrName
	 */
	public String getName() {
		return mStrName;
	}
	
	/**
	 * get mStrScreenName
	 * @return mStrScreenName
	 */
	public String getScreenName() {
		return mStrScreenName;
	}

	/**
	 * get mBmpHead
	 * @return mBmpHead
	 */
	public Bitmap getHeadBmp() {
		return mBmpHead;
	}
	
	/**
	 * get mStrUserId
	 * @return mStrUserId
	 */
	public long getUserId() {
		return mStrUserId;
	}
	
	/**
	 * get string of content
	 * @return mStrContent
	 */
	public String getContent() {
		return mStrContent;
	}
	
	/**
	 * get mStrCreatedTime
	 * @return mStrCreatedTime
	 */
	public String getCreatedTime() {
		return mStrCreatedTime;
	}

	/**
	 * @return the retweeted time for a retweet, otherwise the created time
	 */
	public String getPicTime() {
		// For a retweet this is null unless setmStrRetweetedTime was called, even when a created
		// time is set.
		return mIsTweeted ? mStrRetweetedTime : mStrCreatedTime;
	}

	/**
	 * get the id of drawable which join to uri
	 * @return
	 */
	public int getmIdDrawable() {
		return mIdDrawable;
	}

	/**
	 * set the id of drawable which join to uri
	 * @param mIdDrawable
	 */
	public void setmIdDrawable(int mIdDrawable) {
		this.mIdDrawable = mIdDrawable;
	}

	/**
	 * Same field as getHeadBmp. The setter stores the given Bitmap reference, not a copy.
	 */
	public Bitmap getmBmpHead() {
		return mBmpHead;
	}

	public void setmBmpHead(Bitmap mBmpHead) {
		this.mBmpHead = mBmpHead;
	}

	/**
	 * Same field as getContent.
	 */
	public String getmStrContent() {
		return mStrContent;
	}

	public void setmStrContent(String mStrContent) {
		this.mStrContent = mStrContent;
	}

	/**
	 * @return the mStrContentId
	 */
	public long getStatusesId() {
		return mStrContentId;
	}

	/**
	 * @param statusesId the mStrContentId to set
	 */
	public void setStatusesId(long statusesId) {
		this.mStrContentId = statusesId;
	}

	/**
	 * @return the mStrCreatedTime
	 */
	public String getmStrCreatedTime() {
		// Same field as getCreatedTime, and as getPicTime for entries that are not retweets.
		return mStrCreatedTime;
	}

	/**
	 * @param mStrCreatedTime the mStrCreatedTime to set
	 */
	public void setmStrCreatedTime(String mStrCreatedTime) {
		this.mStrCreatedTime = mStrCreatedTime;
	}

	/**
	 * @return the mStrRetweetedTime
	 */
	public String getmStrRetweetedTime() {
		return mStrRetweetedTime;
	}

	/**
	 * @param mStrRetweetedTime the mStrRetweetedTime to set
	 */
	public void setmStrRetweetedTime(String mStrRetweetedTime) {
		this.mStrRetweetedTime = mStrRetweetedTime;
	}

	/**
	 * @return the mStrName
	 */
	public String getmStrName() {
		// Same field as getName.
		return mStrName;
	}

	/**
	 * @param mStrName the mStrName to set
	 */
	public void setmStrName(String mStrName) {
		this.mStrName = mStrName;
	}

	/**
	 * @return the mStrScreenName
	 */
	public String getmStrScreenName() {
		// Same field as getScreenName.
		return mStrScreenName;
	}

	/**
	 * @param mStrScreenName the mStrScreenName to set
	 */
	public void setmStrScreenName(String mStrScreenName) {
		this.mStrScreenName = mStrScreenName;
	}

	/**
	 * @return the mRepostsCount
	 */
	public int getRepostsCount() {
		return mRepostsCount;
	}

	/**
	 * @param repostsCount the mRepostsCount to set
	 */
	public void setRepostsCount(int repostsCount) {
		// Counts are stored as given, with no check for negative values.
		this.mRepostsCount = repostsCount;
	}

	/**
	 * @return the mCommentsCount
	 */
	public int getCommentsCount() {
		return mCommentsCount;
	}

	/**
	 * @param commentsCount the mCommentsCount to set
	 */
	public void setCommentsCount(int commentsCount) {
		this.mCommentsCount = commentsCount;
	}

	/**
	 * @return the mFollowers
	 */
	public int getFollowers() {
		return mFollowers;
	}

	/**
	 * @param mFollowers the mFollowers to set
	 */
	public void setFollowers(int mFollowers) {
		this.mFollowers = mFollowers;
	}
	
	/**
	 * @return the mFriends
	 */
	public int getFriends() {
		return mFriends;
	}

	/**
	 * @param mFriends the mFriends to set
	 */
	public void setFriends(int mFriends) {
		this.mFriends = mFriends;
	}

	/**
	 * @return the mStatus
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * @param mStatus the mStatus to set
	 */
	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}


	/**
	 * @return the mStrUserId
	 */
	public long getmStrUserId() {
		// Same field as getUserId.
		return mStrUserId;
	}

	/**
	 * @param mStrUserId the mStrUserId to set
	 */
	public void setmStrUserId(long mStrUserId) {
		this.mStrUserId = mStrUserId;
	}

	/**
	 * @return the mStrHeadUri
	 */
	public String getmStrHeadUri() {
		return mStrHeadUri;
	}

	/**
	 * @param mStrHeadUri the mStrHeadUri to set
	 */
	public void setmStrHeadUri(String mStrHeadUri) {
		this.mStrHeadUri = mStrHeadUri;
	}

	/**
	 * @return the mStrPicThumbnail
	 */
	public String getmStrPicThumbnail() {
		return mStrPicThumbnail;
	}

	/**
	 * @param mStrPicThumbnail the mStrPicThumbnail to set
	 */
	public void setmStrPicThumbnail(String mStrPicThumbnail) {
		this.mStrPicThumbnail = mStrPicThumbnail;
	}

	/**
	 * @return the mStrPicOriginal
	 */
	public String getmStrPicOriginal() {
		return mStrPicOriginal;
	}

	/**
	 * @param mStrPicOriginal the mStrPicOriginal to set
	 */
	public void setmStrPicOriginal(String mStrPicOriginal) {
		this.mStrPicOriginal = mStrPicOriginal;
	}

	/**
	 * @return the mStrPicMid
	 */
	public String getmStrPicMid() {
		return mStrPicMid;
	}

	/**
	 * @param mStrPicMid the mStrPicMid to set
	 */
	public void setmStrPicMid(String mStrPicMid) {
		this.mStrPicMid = mStrPicMid;
	}

	/**
	 * @return the mIsTweeted
	 */
	public boolean ismIsTweeted() {
		return mIsTweeted;
	}

	/**
	 * @param mIsTweeted the mIsTweeted to set
	 */
	public void setmIsTweeted(boolean mIsTweeted) {
		this.mIsTweeted = mIsTweeted;
	}

	/**
	 * @param source weibo source
	 */
	public void setSource(String source) {
		this.mSource = source;
	}
	
	/**
	 * @return 微博来源
	 */
	public String getSource() {
		return mSource;
	}
}
