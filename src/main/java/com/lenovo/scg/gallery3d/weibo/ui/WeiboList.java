/*
 * Builds and runs a Sina weibo photo feed panel inside a host ViewGroup: it inflates the list
 * layout, loads a cached timeline from a content provider, and fetches statuses from the weibo
 * REST API, keeping only posts that carry a picture. Fetched posts go into a time-ordered list,
 * and in people mode also into a list that merges each poster's posts. Worker threads (first load,
 * pull-to-refresh, load more, group switch) call loadFriendsStatuses and then post to Handlers,
 * which rebind adapters and views on the thread that constructed this object. mState keeps refresh
 * and load-more from overlapping, and mIsInsertToDb decides whether the fetched home timeline is
 * written back to the HomeListTime table. initWeibo must run with a host view before any list
 * operation, and logout undoes what it built.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.CommonConfig;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.weibo.util.CacheUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.gallery3d.boxcontrol.BoxControlActivity;
import com.lenovo.scg.gallery3d.boxcontrol.BoxDataClass;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker.PhotographerWorkAcitivty;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.sharecenter.SinaWeiboFacade;
import com.lenovo.scg.gallery3d.weibo.activities.FriendDetailWbActivity;
import com.lenovo.scg.gallery3d.weibo.activities.ReplyRepostActivity;
import com.lenovo.scg.gallery3d.weibo.activities.SingleImageViewActivity2;
import com.lenovo.scg.gallery3d.weibo.activities.WhiteListActivity;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.adpater.FriendDetailWbAdapter;
import com.lenovo.scg.gallery3d.weibo.data.adpater.FriendWeiBoAdapter;
import com.lenovo.scg.gallery3d.weibo.data.adpater.TimeStatusesListAdapter2;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.weibo.data.GroupInfo;
import com.lenovo.scg.weibo.data.GroupObject;
import com.lenovo.scg.weibo.data.PicInfo;
import com.lenovo.scg.weibo.data.RetweetedStatus;
import com.lenovo.scg.weibo.data.StatusesInfo;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.weibo.data.WeiboObject;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;
import com.lenovo.scg.weibo.util.WeiboProvider;
import com.lenovo.scg.gallery3d.weibo.util.WeiboUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Besides driving the list, this object answers the time/people switch (onCheckedChanged), the
 * header's editor requests (onRequest) and its change-background requests
 * (onChangeBackgroundRequst).
 */
@SuppressWarnings("unused")
public class WeiboList implements CompoundButton.OnCheckedChangeListener,EditorListener,WeiboHeaderWidget.ChangeBackgroundListener {
	public static final boolean CACHE_DEBUG = false; 
	//Project
	private static final String[] PROJECTION_TIME = new String[]{
		"user_uid",
        "nick",
        "portrait",
        "status_uid",
        "content",
        "pic",
        "time",
        "source",
        "isretweeted",
        "count_attitude",
        "count_repost",
        "count_comment",
	};
	/**
	 * Column positions in PROJECTION_TIME, read by loadDataFromDb; reordering that array means
	 * renumbering these to match.
	 */
	private static final int UUID_INDEX = 0; 				//user_uid
	private static final int NICKNAME_INDEX = 1;			//nick
	private static final int PORTRAIT_INDEX = 2; 			//portrait
	private static final int SUID_INDEX = 3; 				//status_uid
	private static final int CONTENT_INDEX = 4; 			//content
	private static final int PIC_INDEX = 5;					//pic
	private static final int TIME_INDEX = 6;				//created time
	private static final int SOURCE_INDEX = 7;				//souce
    private static final int ISRETWEETED_INDEX = 8;			//is retweetd
    private static final int ATTITUDE_INDEX = 9;			//attitude count
    private static final int REPOST_INDEX = 10;				//repost count
    private static final int COMMENT_INDEX = 11;			//commet count
    
	/**
	 * Created in goToFriendPicListActivity and used only by saveJson to put a timestamp into dump
	 * file names.
	 */
	private SimpleDateFormat mFormat;
	
	private static final int CONTENT_MAX_SIZE = 70;	
	
	/**
	 * Host container given to initWeibo; both the list layout and the group menu are added to it
	 * as children.
	 */
	private ViewGroup mView = null;
	/**
	 * Layout params for the inserted list; when null, goToFriendPicListActivity builds a default
	 * that fills the parent above llMenu.
	 */
	private RelativeLayout.LayoutParams mLp = null;
	/**
	 * weibo layout
	 */
	private LinearLayout mWeiboLayout;
	/**
	 * weibo content list
	 */
	private DragBelowUpdateListView mWbContentList;
	/**
	 * EmptyText and EmptyBtn container
	 */
	private LinearLayout mWbEmptyView;
	/**
	 * Footer row of the list; a click on it starts loadMore, and its imgLoading child spins while
	 * the next page is fetched.
	 */
	private RelativeLayout mWbFooterView;
	
	/**
	 * Header row of the list; it is also published to FriendDetailWbAdapter.mHeaderForWbList so
	 * that adapter can reach it.
	 */
	private WeiboHeaderWidget mWbHeaderView;
	
	/**
	 * total_number from the last parsed response; isAllDisplay treats zero as unknown and never
	 * reports the feed as complete then.
	 */
	private int mStatusesTotalNumber;
	/**
	 * Anchor for the next page: the id of the last (oldest) status held, sent as max_id by load
	 * more; -1 means there is no anchor.
	 */
	private long mCurrentStatusMaxId;
	/**
	 * Set through setFriendUID and handed to loadDataFromNet when setWBDisplayType is asked to
	 * force a reload.
	 */
	private long mWbFriendUid;
		
	private ContentResolver mContentResolver;
	
	/** Present application Context. */
	private Context mContext;
	
	private boolean mIsAllDisplay;
	
	/**
	 * People-mode list: one DataItem per screen name, each accumulating the thumbnails and status
	 * ids of that poster's posts (see transferDataItem).
	 */
	private ArrayList<DataItem> mStatusesItem;
	/**
	 * Time-mode list in fetch order, filled from the cache table or the network; mTimeAdapter is
	 * given this same list object through setmArrShowItem.
	 */
	private ArrayList<DataItem> mTimeStatusesItem;
	/**
	 * Time-mode adapter; when created it is also stored in static fields of
	 * FriendDetailWbActivity, SingleImageViewActivity2 and ReplyRepostActivity.
	 */
	private TimeStatusesListAdapter2 mTimeAdapter;
	/**
	 * Read from AccessTokenKeeper in initWeibo; once it holds a valid session, later initWeibo
	 * calls only re-show the existing list.
	 */
	public Oauth2AccessToken mAccessToken;
	
	private FriendWeiBoAdapter mAdapter;
	private FriendDetailWbAdapter mFriendDetailAdapter;
	/**
	 * When true, the time list is written to HomeListTime after a fetch; loadFriendsStatuses sets
	 * it true for the home timeline and false for a group timeline, so group posts never replace
	 * the cached home feed.
	 */
	private boolean mIsInsertToDb;
	private boolean mIsUpdateToDb;
	
	/**
	 * Plain holder for a user's profile; goToFriendPicListActivity creates the single instance
	 * with uid -1.
	 */
	private class User {
		long uid;
		String name;
		int friendsCount;
		int followersCount;
		int statusesCount;
		String bmStr;
		Bitmap bm;
		boolean isVerified;
	}
	private User mUser;
	
	private WBDisplayType mWBDisplayType;
	/**
	 * Token string sent as access_token; configueOpenUrl fills it from AccessTokenKeeper when it
	 * is empty.
	 */
	private String mAccessTokenStr;
	
	private ImageView mBackgroundImageView;		//for background image
	/**
	 * Joins several thumbnail urls into one "pic" column: thumbnails t1,t2,t3 are stored as
	 * "t1_t2_t3_", and loadDataFromDb splits them back, String.split dropping the trailing empty
	 * piece.
	 */
	public static final String PIC_URLS_DIVIDER = "_";
	
	
	//for change backgroud
	public static final int REQUST_CODE_PHOTO_PICKED_WITH_DATA_MAIN = 0;
	/**
	 * Request codes passed to startActivityForResult on the AbstractGalleryActivity that is this
	 * object's context.
	 */
	public static final int REQUST_CODE_MY_GALLERY_PICKED_MAIN = 1;
	public static final int REQUST_CODE_PHOTOGRAPHER_PICKED_MAIN = 2;
	public static final int REQUST_CODE_POSTER_PICKED_MAIN = 3;
	
	//for multi thread
	private int mState = STATE_NORMAL;
	/**
	 * NORMAL is idle, UPDATING means a refresh is running, LOADMORE means a next-page fetch is
	 * running; worker threads and handlers both read and write mState.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_UPDATING = 1;
	private static final int STATE_LOADMORE = 2;
	
	
	private static final String TAG = "panhui4_WeiboList";
	
	/**
	 * PEOPLE groups posts by poster, TIME keeps them in fetch order; most switches in this class
	 * take no action for FRIEND_DETAIL.
	 */
	public enum WBDisplayType {
		ALL_FRIENDS_BY_PEOPLE,
		ALL_FRIENDS_BY_TIME,
		FRIEND_DETAIL
	}
	/**
	 * Constructor
	 */
	/** Told when a sign-in started by showAuthLogin passes, when its profile arrives, and on logout. */
	public interface OnAuthListener {
		void onAuthPass();
		void onObtainUserInfo(UserInfo userInfo);
		void onLogoff();
	}
	private OnAuthListener mAuthListener;
	public void setAuthListener(OnAuthListener listener) {
		mAuthListener = listener;
	}
	/**
	 * Signs in to weibo (the facade keeps the new token, which the list reads each time it is
	 * built: at first and again after a logout) and hands the signed-in profile to the listener.
	 */
	public void showAuthLogin() {
		// The facade is kept by the callback so the profile can be requested from the same
		// instance once sign-in succeeds.
		final SinaWeiboFacade facade = new SinaWeiboFacade(mContext);
		facade.loginSinaWeibo(new SinaWeiboFacade.ScgAuthListener() {
			@Override
			public void authResult(boolean isSuccess) {
				// A failed sign-in returns without telling the listener anything.
				if (!isSuccess) {
					return;
				}
				if (mAuthListener != null) {
					mAuthListener.onAuthPass();
				}
				facade.getLoginedUserInfo(new SinaWeiboFacade.GetUserInfoListener() {
					@Override
					public void onGetUserInfo(WeiboObject weibo) {
						// The profile comes from the author of the first status, so an account
						// whose response has no statuses produces no onObtainUserInfo call;
						// total_number is copied into its statuses count.
						if (weibo != null && weibo.statuses != null && !weibo.statuses.isEmpty() && mAuthListener != null) {
							UserInfo userInfo = weibo.statuses.get(0).getUser();
							userInfo.setStatuses_count(weibo.total_number);
							mAuthListener.onObtainUserInfo(userInfo);
						}
					}
				});
			}
		});
	}
	/**
	 * Leaves mContext null, and most methods here need a context.
	 */
	public WeiboList() {
	}
	/**
	 * Keeps the context and hands it to the shared weibo NetThreadPool before any list is built.
	 */
	public WeiboList(Context context) {
		mContext = context;
		
		NetThreadPool pool = NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO);
		pool.setContext(context, 4);
		
	}
	
	/**
	 * Set the weibo List Layout visibility with special visible.
	 * @param visible
	 */
	public void setVisibility(int visible) {
		// Before goToFriendPicListActivity has run there is no layout, so the call is only logged.
		if(mWeiboLayout == null){
			Log.i(TAG, "setVisibility, mWeiboLayout=null");
			return;
		}
		Log.i(TAG, "setVisibility, mWeiboLayout visible=" + visible);
		mWeiboLayout.setVisibility(visible);
	}
	
	/**
	 * Asks both adapters to clean their held data; it is called on pause, and the adapters stay
	 * attached.
	 */
	public void clearWBAllFrinedsReference(){
		Log.i(TAG, "clearWBAllReference");
		if(mAdapter != null){
			mAdapter.clean();
		}
		if(mTimeAdapter != null){
			mTimeAdapter.clean(null);
		}
	}
	/**
	 * Besides cleaning the adapters, an open group menu is closed so it is not left showing on
	 * return.
	 */
	public void onPause()
	{
		clearWBAllFrinedsReference();
		if(mGroupMenuView != null)
		{
			if(mGroupMenuView.getVisibility() == View.VISIBLE)
			{
				mGroupMenuView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Empties the static cache list of TimeStatusesListAdapter2 and every WbDataCache store,
	 * including the friend cache.
	 */
	public void onDestroy(){
		if(TimeStatusesListAdapter2.mArrCacheItem != null){
			TimeStatusesListAdapter2.mArrCacheItem.clear();
		}
		WbDataCache dataCache = WbDataCache.getInstance();
		dataCache.clearAll();
		dataCache.clearFriend();
	}
	public void clearWBFrinedDetailReference(){
		Log.i(TAG, "clearWBFrinedDetailReference");
		if(mFriendDetailAdapter != null){
			mFriendDetailAdapter.clean();
		}
	}

	 /**
	  * update weibo list display type when siwch changed
	  * @param type : input display type
	  * @param forceload : is force reload weibo list date from weibo web
	  **/
	public void setWBDisplayType(WBDisplayType type, boolean forceload)
	{
		// The field is also set inside updateWBDisplayType; this line only makes the assignment
		// explicit before rebinding.
		this.mWBDisplayType = type;
		updateWBDisplayType(type);
		
		if(forceload)
		{
			// A forced load runs on a worker thread: it deletes the cached tables, empties the
			// time list and fetches the first page again.
			loadDataFromNet(mWbFriendUid);
		}
	}
	
	public void setFriendUID(long id){
		this.mWbFriendUid = id;
	}
	private void deleteUserinfoFromDb(){
		// Before the list is built there is no resolver, so nothing is deleted.
		if(mContentResolver == null)
			return;
		int count = mContentResolver.delete(WeiboProvider.UserInfos.CONTENT_URI, null, null);
		Log.i(TAG, "deleteUserinfoFromDb, count=" + count);
	}
	/**sommon function**/
	public void logout() {
		// Logging out drops the token and both adapters and deletes the cached user info and
		// lists, the time list in memory too, so the next account's feed starts empty. The groups
		// menu and its groups start as a new list's, so the next account's menu fetches its own.
		setAccessToken(null);
		// The menu is removed from the host view and nulled so toggleGroupMenu builds a new one
		// and fetches groups again.
		if(mGroupMenuView != null){
			mView.removeView(mGroupMenuView);
			mGroupMenuView = null;
		}
		mGroups = null;
		mGroupIndexCur = 0;
		mGroupNameCur = null;
		mIsLoadGroupPicList = false;
		if(mAdapter != null){
			mAdapter.clean();
			mAdapter = null;
		}
		if(mTimeAdapter != null){
			mTimeAdapter.clean(null);
			mTimeAdapter = null;
		}
		if(mWbContentList != null){
			mWbContentList.setAdapter(null);
		}
		// deleteDataFromDb(true) clears both cache tables in people mode but only the time table
		// in time mode; deleteTimeDb then clears the time table again along with the image cache,
		// adapter and time list.
		deleteUserinfoFromDb();
		deleteDataFromDb(true);
		deleteTimeDb(mContext);
		if(mAuthListener != null){
			mAuthListener.onLogoff();
		}
	}

	public void openSendWeibo() {
	}
	
	private void setAccessToken(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}
	/**
	 * Two paths: with a valid session already held, the existing list is re-shown and the given
	 * view and params are not used; otherwise the view is stored, the saved token is read and the
	 * list is built.
	 */
	public void initWeibo(ViewGroup v, RelativeLayout.LayoutParams lp){
		try{
			Log.i(TAG, "initWeibo");
			WbDataCache dataCache = WbDataCache.getInstance();
			dataCache.getDefaultHeadBitmap(mContext);
			dataCache.getDefaultCmtUserBitmap(mContext);
			dataCache.getDefaultTimeBitmap(mContext);
			dataCache.getDefaultTimeFailedBitmap(mContext);
			
			// This path assumes an earlier call already built the list, so it only refreshes the
			// adapter, shows the list and background, and updates the network hint.
			if(mAccessToken != null && mAccessToken.isSessionValid()){
				Log.i(TAG, "mAccessToken!=null && isSessionValid");
				if(mTimeAdapter != null){
					mTimeAdapter.notifyDataSetChanged();
				}
				setVisibilityViews(View.VISIBLE, View.VISIBLE);
				
				onNetStateChange();
				return;
			}
			mView = v;
			mLp = lp;
			dataCache.cacheLayout(mContext);
			// The list is built whether or not the saved token is valid; without a valid session,
			// a fetch that returns nothing reports a session error instead of a network error.
			mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
			if(mAccessToken.isSessionValid()){
				Log.i(TAG, "read local mAccessToken is SessionValid");
				goToFriendPicListActivity();
			}
			else{
				Log.i(TAG, "read local mAccessToken not valid, get mAccessToken from net!!!");
				goToFriendPicListActivity();
			}
			onNetStateChange();
		}
		catch(Exception e){
			Utils.TangjrLogEx("initWeibo error: %s", e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a WeiboParameters set and opens the url; a null key leaves its parameter out. For a
	 * first-page home fetch only count=20 and feature=2 are sent besides the token, because max_id
	 * <= 0 and page <= 1 make loadFriendsStatuses pass null keys. Returns null on any caught
	 * failure.
	 */
	private String configueOpenUrl(String url, String extraKey1, long extraValue1,
									String extraKey2, long extraValue2,
									String extraKey3, int extraValue3,
									String questMode, String key4, String val4){
		String result = null;
		WeiboParameters params = new WeiboParameters();
		// The token string is loaded from storage the first time it is needed.
		if(TextUtils.isEmpty(mAccessTokenStr)){
			Log.i(TAG, "configueOpenUrl, mAccessTokenStr=null!!! get share_pre token!!!");
			Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(mContext);
			mAccessTokenStr = token.getToken();
		}
		
		if(!TextUtils.isEmpty(mAccessTokenStr)){
			Log.i(TAG, "configueOpenUrl, get share_pre token success!!!");
			params.add("access_token", mAccessTokenStr);
		}
		if(!TextUtils.isEmpty(extraKey1)){
			params.add(extraKey1, extraValue1);
		}
		if(!TextUtils.isEmpty(extraKey2)){
			params.add(extraKey2, extraValue2);
		}
		if(!TextUtils.isEmpty(extraKey3)){
			params.add(extraKey3, extraValue3);
		}
		if(!TextUtils.isEmpty(key4)){
			params.add(key4, val4);
		}
		// feature is sent on every request made through this method.
		params.add("feature", 2);
		try {
			result = Utilitys.openUrl(mContext, url, questMode, params);
		} catch (WeiboException ewb) {
			ewb.printStackTrace();
			Log.i(TAG, "configueOpenUrl, WeiboException111=" + ewb);
		} catch (UnknownHostException eun){
			eun.printStackTrace();
			Log.i(TAG, "configueOpenUrl, UnknownHostException=" + eun);
		} catch (IOException eio){
			eio.printStackTrace();
			Log.i(TAG, "configueOpenUrl, IOException=" + eio);
		}
		return result;
	}

	public String getAccessTokenStr() {
		return mAccessTokenStr;
	}
	
	/**
	 * Dumps an unparsable response and its error message into a cache file named with the current
	 * time; any failure here is swallowed.
	 */
	private void saveJson(String sJson){
		try{
			String date_time = mFormat.format(new Date());
			CacheUtils.writeCacheData(mContext, "wb_LFStatuses_json_ex_" + date_time
					, sJson.getBytes());
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Load weibo type1 to get weibo list from weibo web
	 * @return if get json from web error then return false, else return true.
	 */
	private boolean loadFriendsStatuses(boolean sendMsg, long max_id, int page) {
		Log.i(TAG, "loadFriendsStatuses, page=" + page);
		String result = null;
		// Group index 0 is the "All" entry that RunnableGetGroup puts first, so it means the home
		// friends timeline; any other index queries that group's timeline by its list_id.
		if(mGroupIndexCur == 0){
			result = configueOpenUrl("https://api.weibo.com/2/statuses/friends_timeline.json", "count", 20
					,max_id > 0 ? "max_id" : null, max_id, page > 1 ? "page": null, page
					,"GET", null, null);
			mIsInsertToDb = true;
		}
		else{
			// An index past the end of the group list falls back to the first entry.
			if(mGroupIndexCur > mGroups.size()-1){
				mGroupIndexCur = 0;
			}
			GroupInfo gInfo = mGroups.get(mGroupIndexCur);
			result = configueOpenUrl("https://api.weibo.com/2/friendships/groups/timeline.json", "count", 20
					, max_id > 0 ? "max_id" : null, max_id, page > 1 ? "page": null, page
					, "GET", "list_id", gInfo.getIdstr());
			mIsInsertToDb = false;
		}
                    
		// A null result is reported as a network error while the session is valid and as a session
		// error otherwise; both go to mHandler.
		if(result == null) {
			Log.i(TAG, "statuses result=null!!");
			if(mAccessToken != null && mAccessToken.isSessionValid()){
				sendMassage(MSG_STATUSES_OPENURL_ERROR, null);
			}
			else{
				sendMassage(MSG_STATUSES_SESSION_ERROR, null);
			}
			return false;
		}
		Gson gson = new Gson();
		WeiboObject response = null;
		// A parse failure is shown in a toast through mErrorHandler and the raw text is dumped by
		// saveJson; the method then returns false.
		try{
			response = gson.fromJson(result, WeiboObject.class);
		}
		catch(Exception e){
			mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0, e.getLocalizedMessage()));
			saveJson(result + "\r\n" + e.getLocalizedMessage());
			Utils.TangjrLogEx("Weibolist get json error:%s", e.getLocalizedMessage());
			e.printStackTrace();
		}
		if(response == null){
			Log.i(TAG, "loadFriendsStatuses, response=null!! ");
			return false;
		}
		
		mStatusesTotalNumber = response.total_number;
		Log.i(TAG, "statuses totalNumber=" + mStatusesTotalNumber);
		// On refresh the old data is dropped before new posts are added: the time list every time,
		// the people list only on page 1, so recursive pages keep adding to it.
		if(mState == STATE_UPDATING){
			switch(mWBDisplayType){
			case ALL_FRIENDS_BY_PEOPLE:
				if(page <= 1){
					//first page: clear data
					Log.i(TAG, "mIsUpdate!! is first udpate data, clear people data!!");
					if(mStatusesItem != null && !mStatusesItem.isEmpty()){
						mStatusesItem.clear();
					}
				}
				break;
			case ALL_FRIENDS_BY_TIME:
				Log.i(TAG, "mIsUpdate!! clear time data!!");
				if(mTimeStatusesItem != null && !mTimeStatusesItem.isEmpty()){
					mTimeStatusesItem.clear();
				}
				break;
			case FRIEND_DETAIL:
				break;
			default:
				break;
			}
		}
		WbDataCache dataCache = WbDataCache.getInstance();
		
		ArrayList<DataItem> mArrShowItem = new ArrayList<DataItem>();
		List<StatusesInfo> results = response.statuses;
		int resultSize =  results.size();
		for(int j = 0; j < resultSize; j++){
			// With an anchor (max_id other than -1), the first returned status is skipped: the
			// anchor is the id of the last status already held, so that status is taken to come
			// back first.
			if(max_id != -1 && j == 0){
				continue;
			}
			StatusesInfo statusesInfo = results.get(j);
			DataItem item = new DataItem();
			UserInfo userinfo = statusesInfo.getUser();
			if(userinfo != null){
				long lUserId = userinfo.getId();
				//check user is in shield list ?
				if(dataCache.isShieldUser(lUserId)){
					continue;
				}
				item.setmStrUserId(lUserId);
				item.setmStrScreenName(userinfo.getScreen_name());
				item.setmStrHeadUri(userinfo.getProfile_image_url());
			}
			RetweetedStatus retweeted_status_info = statusesInfo.getRetweeted_status();
			boolean isRetweeted = false;
			if (retweeted_status_info != null) {
				isRetweeted = true;
			}
			// Posts without a middle-size picture are dropped (for a retweet, the retweeted
			// status's picture is checked), so both lists hold only picture posts.
			if(isRetweeted && retweeted_status_info.getBmiddle_pic() == null){
				continue;
			}
			if(!isRetweeted && statusesInfo.getBmiddle_pic() == null){
				continue;
			}
			// A retweet shows the retweeted status's pictures, while the id, text, time and counts
			// below come from the outer status.
			if (isRetweeted)
			{
				item.setmStrPicThumbnail(retweeted_status_info.getThumbnail_pic());
				item.setmStrPicMid(retweeted_status_info.getBmiddle_pic());
				item.setmStrPicOriginal(statusesInfo.getRetweeted_status().getOriginal_pic());
				item.setPicList(retweeted_status_info.getPic_urls());
			}
			else{
				item.setmStrPicMid(statusesInfo.getBmiddle_pic());
				item.setmStrPicThumbnail(statusesInfo.getThumbnail_pic());
				item.setmStrPicOriginal(statusesInfo.getOriginal_pic());
				item.setPicList(statusesInfo.getPicList());
			}
			long s_uid = statusesInfo.getId();
			item.setStatusesId(s_uid);
			
			item.setmIsTweeted(isRetweeted);
			String date = statusesInfo.getCreated_at();
			item.setmStrCreatedTime(date);
			String source = Utilitys.parseSource(statusesInfo.getSource());
			// When the source cannot be parsed, the wb_none string is put into the wb_source text
			// instead.
			item.setSource(mContext.getString(R.string.wb_source, (source == null) ? mContext.getString(R.string.wb_none) : source));

			String text = statusesInfo.getText();
			if (text != null)
			{
				if (text.length() > CONTENT_MAX_SIZE) {
				}
				item.setmStrContent(text);
			}
			item.setRepostsCount(statusesInfo.getReposts_count());
			item.setCommentsCount(statusesInfo.getComments_count());
			item.setmAttitudesCount(statusesInfo.getAttitudes_count());
			//realize merge function
			switch(mWBDisplayType){
			case ALL_FRIENDS_BY_PEOPLE:
				mArrShowItem.add(item);
				Log.i(TAG, "mState=" + mState);
				if(mState == STATE_LOADMORE || mState == STATE_UPDATING){
					break;
				}
				// in normal state the item also goes to the time list
			case ALL_FRIENDS_BY_TIME:
				mTimeStatusesItem.add(item);
				mCurrentStatusMaxId = s_uid;
				break;
			case FRIEND_DETAIL:
				break;
			default:
				break;
			}
			
		}
		Log.i(TAG, "mCurrentStatusMaxId=" + mCurrentStatusMaxId);
		Log.i(TAG, "mWBDisplayType=" + mWBDisplayType);
		switch(mWBDisplayType){
		case ALL_FRIENDS_BY_PEOPLE:
			// The anchor for the next page is the last status id of the last poster, read before
			// this page is merged in.
			if(!mStatusesItem.isEmpty()){
				DataItem lastItem = mStatusesItem.get(mStatusesItem.size() -1);
				mCurrentStatusMaxId = lastItem.getmStatusesIds().get(lastItem.getmStatusesIdsSize() - 1);
			}
			else{
				if(mArrShowItem.size() != 0){
					mCurrentStatusMaxId = mArrShowItem.get(mArrShowItem.size() - 1).getStatusesId();
				}
				mCurrentStatusMaxId = -1;
			}
			// The page is merged into mStatusesItem by screen name, then sorted by each poster's
			// first status id, larger ids first.
			transferDataItem(mArrShowItem);
			sort(mStatusesItem);
			// Fewer than 20 posters pulls in the next page recursively with sendMsg false: a page
			// 1 that yields 12 posters leads to page 2, and no page after 4 is fetched.
			if(mStatusesItem.size() < 20 && page < 4){
				Log.i(TAG, "mStatusesItem.size() < 20 => Load data again!!");
				loadFriendsStatuses(false, mCurrentStatusMaxId , page + 1);	
			}
			break;
		case ALL_FRIENDS_BY_TIME:
			break;
		case FRIEND_DETAIL:
			break;
		default:
			break;
		}
		Log.i(TAG, "sendMsg=" + sendMsg);
		// Only the outermost call sends results. The cache is written once per fetch (the flag is
		// cleared first) and never for a load-more page.
		if(sendMsg){
			Log.i(TAG, "mIsInsertToDb=" + mIsInsertToDb + ", mState=" + mState);
			if(mIsInsertToDb && mState != STATE_LOADMORE){
				mIsInsertToDb = false;
				insertToHomeListTime();
			}
			sendMassage(MSG_GET_RESULT_STATUSES, null);
		}
		return true;
	}
	private void insertToHomeListPerson(){

	}

	/**
	 * Inserts every item of the time list, not only new ones, into HomeListTime; callers delete
	 * the table first. A row that fails to insert is logged and skipped while the rest continue.
	 */
	private void insertToHomeListTime(){
		Log.i(TAG, "insertToHomeListTime");
		int size = mTimeStatusesItem.size();
		for(int i = 0; i < size; i++){
			DataItem item = mTimeStatusesItem.get(i);
			ContentValues values = new ContentValues();
			
			values.put("user_uid", item.getmStrUserId());		//user_uid
			values.put("status_uid", item.getStatusesId());		//status_uid
			values.put("nick", item.getmStrScreenName());	//nick
			values.put("portrait", item.getmStrHeadUri());
			List<PicInfo> listPic = item.getPicList();
			// Only a list of two or more pictures is joined into thumbnail urls; one picture or
			// none stores the middle-size url instead, which loadDataFromDb tells apart by the
			// absence of the divider.
			if(listPic != null && listPic.size() > 1){
				StringBuffer urlBuffer = new StringBuffer();
				int count = listPic.size();
				for(int j = 0; j < count; j++){
					String sUrlOne = listPic.get(j).thumbnail_pic;
					urlBuffer.append(sUrlOne);
					urlBuffer.append(PIC_URLS_DIVIDER);
				}
				String sAllUrls = urlBuffer.toString();
				values.put("pic", sAllUrls);
			}
			else{
				values.put("pic", item.getmStrPicMid());
			}
			values.put("content", item.getContent());
			values.put("time", item.getCreatedTime());
			values.put("source", item.getSource());
			values.put("isretweeted", item.ismIsTweeted() ? 1 : 0);
			values.put("count_attitude", item.getmAttitudesCount());
			values.put("count_repost", item.getRepostsCount());
			values.put("count_comment", item.getCommentsCount());
			
			try{
				mContentResolver.insert(WeiboProvider.HomeListTime.CONTENT_URI, values);
			}
			catch(Exception e)
			{
				Utils.TangjrLogEx("insertToHomeListTime, Has exception when insert values to cache db,error: %s", e.getLocalizedMessage());
				e.printStackTrace();
			}
			
		}
	}
	
	private void loadMoreUserImageForWeek(boolean sendMsg){
		
	}
	
	private void updateHomelistPerson(DataItem item, int remain, int size){
		
	}
	/**
	 * Orders by status id with larger ids first: ids 5, 9, 7 sort to 9, 7, 5.
	 */
	private Comparator<DataItem> comparator = new Comparator<DataItem>(){
		@Override
		public int compare(DataItem o1, DataItem o2) {
			long id1 = o1.getStatusesId();
			long id2 = o2.getStatusesId();
			if (id1 > id2) {
				return -1;
			} else if (id1 < id2) {
				return 1;
			}
			return 0;
		}
    };
    private void sort(ArrayList<DataItem> items) {
		Collections.sort(items, comparator);
	}
	/**
	 * Merges one page into mStatusesItem by screen name. With posters already held, a matching
	 * item adds its thumbnail and status id to that poster unless present, and an unmatched item
	 * is seeded with its own and appended. With none held, page [A1, B1, A2] gives A (A1, A2) then
	 * B: A1 gathers from later duplicates and is added once, and A2 is skipped because its match
	 * lies earlier.
	 */
	private void transferDataItem(ArrayList<DataItem> mArrShowItem){
		if(mArrShowItem == null || mArrShowItem.isEmpty()){
			return;
		}
		int size = mArrShowItem.size();
		if(!mStatusesItem.isEmpty()){
			for(int i = 0; i < size; i++){
				
				DataItem item1 = mArrShowItem.get(i);
				boolean isEquals = false;
				int j = 0;
				for(j = 0; j < mStatusesItem.size(); j++){
					DataItem item2 = mStatusesItem.get(j);
					if(item1.getScreenName().equals(item2.getScreenName())){
						if(!item2.getmStrPicThumbnails().contains(item1.getmStrPicThumbnail())){
							item2.addmStrPicThumbnail(item1.getmStrPicThumbnail());
						}
						
						if(!item2.getmStatusesIds().contains(item1.getStatusesId())){
							item2.addmStatusesId(item1.getStatusesId());
						}
						isEquals = true;
					}
				}
				if(j == mStatusesItem.size() && !isEquals){
					item1.addmStrPicThumbnail(item1.getmStrPicThumbnail());
					item1.addmStatusesId(item1.getStatusesId());
					mStatusesItem.add(item1);
				}
			}
		}
		else{
			for(int i = 0; i < size; i++){
				DataItem item1 = mArrShowItem.get(i);
				boolean isEquals = false;
				int isAddIndex = -1;
				int j = 0;
				for(j = 0; j < size; j++){
					DataItem item2 = mArrShowItem.get(j);
					if(item1.getScreenName().equals(item2.getScreenName()) && i != j){
						isEquals = true;
						if(i < j){
							if(!item1.getmStrPicThumbnails().contains(item1.getmStrPicThumbnail())){
								item1.addmStrPicThumbnail(item1.getmStrPicThumbnail());
							}
							item1.addmStrPicThumbnail(item2.getmStrPicThumbnail());
							
							if(!item1.getmStatusesIds().contains(item1.getStatusesId())){
								item1.addmStatusesId(item1.getStatusesId());
							}
							item1.addmStatusesId(item2.getStatusesId());
						}
						// isAddIndex stops a second add: for [A1, A2, A3], A1 is added on its
						// first later match (A2) and not again for A3.
						if(isAddIndex == -1){
							if(i < j){
								mStatusesItem.add(item1);
							}
						}
						isAddIndex = j;
					}
				}
				if(j == size && !isEquals){
					item1.addmStrPicThumbnail(item1.getmStrPicThumbnail());
					item1.addmStatusesId(item1.getStatusesId());
					mStatusesItem.add(item1);
				}
			}
		}
		Log.i(TAG, "--------------------------------------");
		for(int m = 0; m < mStatusesItem.size(); m++){
			DataItem item = mStatusesItem.get(m);
			Log.i(TAG, (m + 1) + ".item=" + item.getmStrScreenName() + ", imageUrl size=" + item.getmStrPicThumbnailsSize() + ", statuses id=" + item.getmStatusesIds());
		}
		Log.i(TAG, "--------------------------------------");
	}
	
	/**
	 * Sets the empty view's message and retry controls. resId -1 keeps the current text; only the
	 * loading and no_more_images texts stay visible, other messages hide it. isShowBtn shows the
	 * retry button and failure image together.
	 */
	private void setEmptyView(Context context, int resId, boolean isShowBtn) {
		final TextView emptytext = (TextView) mWbEmptyView.findViewById(R.id.wbEmptyText);
		if(resId != -1){
			emptytext.setText(context.getString(resId));
			if(resId == R.string.loading || resId ==R.string.no_more_images){
				emptytext.setVisibility(View.VISIBLE);
			}
			else{
				emptytext.setVisibility(View.GONE);
			}
		}
		
		final Button emptybtn = (Button) mWbEmptyView.findViewById(R.id.wbEmptyBtn);
		emptybtn.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
		
		final ImageView imgHint = (ImageView)mWbEmptyView.findViewById(R.id.imgFailHint);
		imgHint.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
		
		// The retry handler is attached only when the button is actually shown on screen; a retry
		// switches back to the loading text and reloads the first page.
		if(emptybtn.isShown()){
			emptybtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG, "onClick, get data again!!");
				
				emptytext.setText(context.getString(R.string.loading));
				emptytext.setVisibility(View.VISIBLE);
				emptybtn.setVisibility(View.GONE);
				imgHint.setVisibility(View.GONE);
				loadDataFromNet(-1);
				}			
			});
		}
	}
	
	
	
	private void filterLongImage(){
	}
	
	/**
	 * Lets worker threads hand results to mHandler, whose messages are handled on the thread that
	 * constructed this object.
	 */
	private void sendMassage(int type, Object obj){
		Message msg = mHandler.obtainMessage(type, obj);
		mHandler.sendMessage(msg);
	}
	/**
	 * Hiding the list pins it at its first visible row and cancels pending image tasks in both
	 * WbDataCache and GalleryFileManager.
	 */
	public void setVisibilityViews(int list_visible, int image_visible){
		setVisibility(list_visible);
		if(mBackgroundImageView != null){
			mBackgroundImageView.setVisibility(image_visible);
		}
		if(list_visible == View.GONE){
			if(mWbContentList != null){
				int nPos = mWbContentList.getFirstVisiblePosition();
				mWbContentList.setSelection(nPos);
				mWbContentList.smoothScrollToPosition(nPos);
				
				WbDataCache.getInstance().cancelAllTask();
				GalleryFileManager.getInstance().cancelAllTask();
			}
		}
	}
	/**
	 * Shows the user's chosen background when it decodes, otherwise the default drawable.
	 */
	public void setBackgroundImage(){
		if(mBackgroundImageView != null){
			mBackgroundImageView.setVisibility(View.VISIBLE);
			boolean result = setUserBackgroundImage();
			if(false == result){
				setDefaultBackgroundImage();
			}
		}
	}
	private void setDefaultBackgroundImage(){
		if(mBackgroundImageView != null){
			mBackgroundImageView.setImageResource(R.drawable.wb_header_background_default);
		}
	}
	/**
	 * The path comes from GallerySettingPreferences, which needs mContext to be an Activity; an
	 * empty path or an undecodable file returns false so the caller falls back to the default.
	 */
	private boolean setUserBackgroundImage(){
		boolean ret = false;
		if(mBackgroundImageView == null){
			return ret;
		}
		String path = GallerySettingPreferences.getInstance(((Activity) mContext).getApplication()).getUserBackgroundPath();
		Log.i(TAG, "setUserBackgroundImage, path=" + path);
		if(TextUtils.isEmpty(path)){
			return ret;
		}
		Bitmap bm = BitmapFactory.decodeFile(path);
		if(bm != null){
			mBackgroundImageView.setVisibility(View.VISIBLE);
			mBackgroundImageView.setImageBitmap(bm);
			ret = true;
		}
		else{
			Log.i(TAG, "setUserBackgroundImage, bm=null!! Use default image!!");
		}
		return ret;
	}
	/**
	 * Checked means time mode and unchecked people mode; only the adapter is swapped, nothing is
	 * fetched.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i(TAG, "weibo switch is "+ (isChecked?"Time":"People"));
		if(isChecked) {
			updateWBDisplayType(WBDisplayType.ALL_FRIENDS_BY_TIME);
		} else {
			//People
			updateWBDisplayType(WBDisplayType.ALL_FRIENDS_BY_PEOPLE);
		}
	}
	
	/**
	 * A touch on the list or on the header closes an open group menu.
	 */
	public class WbListOnTouch implements DragBelowUpdateListView.OnWbTouchListener{

		@Override
		public void onTouch() {
			if(mGroupMenuView != null)
			{
				if(mGroupMenuView.getVisibility() == View.VISIBLE)
				{
					mGroupMenuView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void gotoWhitelist(){
		Intent intent = new Intent(mContext, WhiteListActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * Type 6 opens the signed-in user's detail page and type 7 opens the white list; each is
	 * tracked as an analytics event first.
	 */
	@Override
	public void onRequest(int type) {
		switch(type){
		case 6:
			Log.i(TAG, "onRequest, type=REQUEST_PHOTO");
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_mainlist", "action_weibo_sina_mainlist_clickmyphoto", null, 0);
			gotoFriendDetail();
			break;
		case 7:
			Log.i(TAG, "onRequest, type=REQUEST_HANDLER");
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_mainlist", "action_weibo_sina_mainlist_whitelist_btn", null, 0);
			gotoWhitelist();
			break;
		default:
			break;
		}
	}
	/**
	 * A null path reuses the cropped file; with needSave the decoded bitmap is first written to
	 * the cropped path. The image is shown and the path saved only when decoding and saving both
	 * succeed, and the saved path is always the cropped file's.
	 */
	public void setBackgroundImageFromPath(String path, boolean needSave){
		if(mBackgroundImageView != null){
			String croppedPath = WeiboUtils.pathForCroppedPhoto(mContext, "weibo_header_background.jpg", needSave);
			if(path == null){
				path = croppedPath;
			}
			Bitmap bm = BitmapFactory.decodeFile(path);
			Log.i(TAG, "setBackgroundImageFromPath, path=" + path + ",bm=" + bm);
			boolean saveResult = true;
			if(needSave){
				saveResult = WeiboUtils.saveBitmapToPath(bm, croppedPath);
			}
			Log.i(TAG, "setBackgroundImageFromPath, saveResult=" + saveResult);
			if(bm != null && saveResult){
				mBackgroundImageView.setVisibility(View.VISIBLE);
				mBackgroundImageView.setImageBitmap(bm);
				GallerySettingPreferences.getInstance(((Activity) mContext).getApplication()).setUserBackgroundPath(croppedPath);
			}
			else{
				Log.i(TAG, "setBackgroundImageFromPath, bm=null!!");
			}
		}
	}
	/**
	 * Opens BoxControlActivity for a single-picture pick; the result returns to the hosting
	 * AbstractGalleryActivity with REQUST_CODE_MY_GALLERY_PICKED_MAIN.
	 */
	private void startPickSinglePicsActivity() {
        Intent requestIntent = new Intent();
        requestIntent.setClass(mContext, BoxControlActivity.class);
        requestIntent.setAction("android.boxcontrol.action");
        requestIntent.putExtra("request_pics_key", BoxDataClass.M_SINGLE_PIC_REQUEST);
        ((AbstractGalleryActivity)mContext).startActivityForResult(requestIntent, 
        		REQUST_CODE_MY_GALLERY_PICKED_MAIN);
    }
	private void startPhotographerActivity() {
        Intent requestIntent = new Intent(mContext, PhotographerWorkAcitivty.class);
        ((AbstractGalleryActivity)mContext).startActivityForResult(requestIntent, 
        		REQUST_CODE_PHOTOGRAPHER_PICKED_MAIN);
	}
	/**
	 * Each choice is tracked as an analytics event and then opens its picker activity.
	 */
	@Override
	public void onChangeBackgroundRequst(int type) {
		switch(type){
		case TYPE_GALLERY:
			Log.i(TAG, "onGalleryRequst");
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_mainlist", 
					"action_weibo_sina_mainlist_changebackgrounddialog_gallery", null, 0);
			startPickSinglePicsActivity();
			break;
		case TYPE_PHOTOGRAPHER:
			Log.i(TAG, "onPhotographerRequst");
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_mainlist", 
					"action_weibo_sina_mainlist_changebackgrounddialog_grapher", null, 0);
			startPhotographerActivity();
			break;
		}
	}
	
	/**
	 * Does nothing offline, or when the saved profile reports zero statuses and zero friends.
	 * Before the detail activity opens, the time adapter's cached position is reset and its data
	 * cleaned.
	 */
	private void gotoFriendDetail(){
		
		if(SCGUtils.checkNetWorkIsAvaliable(mContext) == false){
            return;
        }
		
		UserInfo userInfo = GallerySettingPreferences.getInstance(null).getUserInfo();
		if(userInfo != null){
			int nFriendCnt = userInfo.getFriends_count();
			int nStatus = userInfo.getStatuses_count();
			if(nStatus == 0 && nFriendCnt == 0)
				return;
		}
		mTimeAdapter.cachePos(0);
		mTimeAdapter.clean(null);
		
		Intent intent = new Intent();
		intent.setClass(mContext, FriendDetailWbActivity.class);
		// If the saved profile is missing, the exception is swallowed and an empty name is sent.
		String sName = "";
		try{
			sName = GallerySettingPreferences.getInstance(null).getUserInfo().getScreen_name();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		intent.putExtra("name", sName);
		
		((AbstractGalleryActivity)mContext).startActivityForResult(intent, 
        		REQUST_CODE_POSTER_PICKED_MAIN);
	}
	
	/**
	 * Clears the time cache table and the in-memory images, adapter data and time list, so nothing
	 * from the old feed can come back on the next load.
	 */
	public void deleteTimeDb(Context context) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(WeiboProvider.HomeListTime.CONTENT_URI, null, null);
		this.clearMemory();
		if(mTimeAdapter != null){
			mTimeAdapter.clean(null);
		}
		if(mTimeStatusesItem != null){
			mTimeStatusesItem.clear();
		}
	}
	
	/**
	 * Online, a visible hint slides out and is then hidden; offline, the hint shows
	 * wb_net_unavailable and slides in. Before the list is built there is no hint view, so nothing
	 * happens.
	 */
	public void onNetStateChange(){
		if(mWeiboLayout == null){
			return;
		}
		final TextView tvHint = (TextView) mWeiboLayout.findViewById(R.id.tvListHint);
		if(NetUtilitys.isNetworkAvaliable(mContext)){
			if(tvHint.getVisibility() != View.GONE){
				Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.wb_tips_top_out);
				anim.setFillAfter(false);
				anim.setAnimationListener(new Animation.AnimationListener() {
		            @Override
		            public void onAnimationStart(Animation animation) {
		            }

		            @Override
		            public void onAnimationRepeat(Animation animation) {
		            }

		            @Override
		            public void onAnimationEnd(Animation animation) {
		            	tvHint.setVisibility(View.GONE);
		            }
		        });
				tvHint.startAnimation(anim);
			}
		}
		else{
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(mContext.getResources().getString(R.string.wb_net_unavailable));
			tvHint.setBackgroundColor(0x72ff0000);
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.wb_tips_top_in);
			tvHint.startAnimation(anim);
		}
	}
	
	public void moveToFirst(){
		if(mWbContentList != null){
			mWbContentList.setSelection(0);
			mWbContentList.smoothScrollToPosition(0);
		}
	}
	
	/**
	 * Clears WbDataCache's general store; clearFriend is not called here, unlike in onDestroy.
	 */
	public void clearMemory(){

		WbDataCache dataCache = WbDataCache.getInstance();
		dataCache.clearAll();
	}
	
	/**
	 * What ids mHandler handles: statuses results (1 and 9), more-image results (3), network error
	 * (4) and session error (5).
	 */
	private static final int MSG_GET_RESULT_STATUSES = 1;
	private static final int MSG_END_SESSION = 2;
	private static final int MSG_GET_RESULT_STATUSES_MORE_IMAGE= 3;
	/**
	 * Show error string，i.e connect error and so on.
	 */
	private static final int MSG_STATUSES_OPENURL_ERROR = 4;
	private static final int MSG_STATUSES_SESSION_ERROR = 5;
	private static final int MSG_GET_RESULT_ACCOUNT = 6;
	private static final int MSG_GET_RESULT_COUNTS = 7;
	private static final int MSG_GET_RESULT_LOCAL_USERINFO = 8;
	private static final int MSG_GET_RESULT_LOCAL_STATUSES = 9;
	/**
	 * Created as a field, so it is bound to the thread that constructs this object; worker threads
	 * reach it through sendMassage.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_RESULT_STATUSES:
			case MSG_GET_RESULT_LOCAL_STATUSES:
				Log.i(TAG, "MSG_GET_RESULT_STATUSES");
				switch (mWBDisplayType) {
				
				case ALL_FRIENDS_BY_PEOPLE:
					
					// Returning here also skips the header bind below.
					if(mAdapter == null){
						Log.i(TAG, "mAdapter=null!!");
						return;
					}
					mAdapter.setLoading(false);
					if (mAdapter.isEmpty()) {
						
					}
					mAdapter.notifyDataSetChanged();
					mWbContentList.setIsRefresh(true);
					break;
				case ALL_FRIENDS_BY_TIME:
					if(mTimeAdapter == null){
						Log.i(TAG, "mTimeAdapter=null!!");
						return;
					}
					
					// The current time list is handed to the adapter before notifying, since the
					// adapter may hold a different list after logout or adapter recreation.
					mTimeAdapter.setmArrShowItem(mTimeStatusesItem);
					mTimeAdapter.notifyDataSetChanged();
					mTimeAdapter.setLoading(false);
					if (mTimeAdapter.isEmpty()) {
						Log.i(TAG, "mTimeAdapter is empty!!");
					}
					Log.i(TAG, "mTimeAdapter is not empty!!");
					// The list container hidden since the list was built is shown and the loading
					// view is hidden, even when the adapter is empty.
					mWeiboLayout.findViewById(R.id.rlWbListContainer).setVisibility(View.VISIBLE);
					mWbEmptyView.setVisibility(View.GONE);
					setBackgroundImage();
					mWbContentList.setIsRefresh(true);
					break;
				case FRIEND_DETAIL:
					break;
				default:
					break;
				}
				mWbHeaderView.bindData(-1);
				break;

			case MSG_GET_RESULT_STATUSES_MORE_IMAGE:
				if(mAdapter == null){
					Log.i(TAG, "mAdapter=null!!");
					break;
				}
				mAdapter.setLoading(false);
				if(mAdapter.isEmpty()){
					setEmptyView(mContext, R.string.no_more_images, false);
				}
				else{
					mWeiboLayout.findViewById(R.id.rlWbListContainer).setVisibility(View.VISIBLE);
					mWbEmptyView.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				mWbContentList.setIsRefresh(true);
				if(Utilitys.isWiFiEnabled(mContext)){
					filterLongImage();
				}
				break;
			// A network failure shows the retry button, which reloads the first page.
			case MSG_STATUSES_OPENURL_ERROR:
				Log.i(TAG, "handleMessage, MSG_STATUSES_OPENURL_ERROR!!");
				setEmptyView(mContext, R.string.wb_net_unavailable, true);
				break;
			// A session failure shows a toast and the message, with no retry button.
			case MSG_STATUSES_SESSION_ERROR:
				Toast.makeText(mContext, R.string.wb_session_unvalid, Toast.LENGTH_SHORT).show();
				setEmptyView(mContext, R.string.wb_session_unvalid, false);
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * Shows how many new posts a refresh brought, then hides the hint; the count is set by
	 * showTips, or to 0 when the fetch failed.
	 */
	private TipsHandler mHandlerTips = new TipsHandler();
	private class TipsHandler extends Handler{
		public static final int MSG_TIPS_SHOW = 0;
		public static final int MSG_TIPS_HIDE = 1;
		private int mCountNew = 0;
		public void setCount(int nNewCnt){
			mCountNew = nNewCnt;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_TIPS_SHOW:
			{
				String sHint;
				int nNewCnt = mCountNew;
				TextView tvHint = (TextView) mWeiboLayout.findViewById(R.id.tvListHint);
				if(nNewCnt > 0)
				{
					sHint = mContext.getResources().getString(R.string.sNewWeiboCount,nNewCnt);
				}
				else{
					sHint = mContext.getResources().getString(R.string.sNoMoreNewWb);
				}
				tvHint.setText(sHint);
				tvHint.setVisibility(View.VISIBLE);
				tvHint.setBackgroundColor(0x720093d0);
		        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.wb_tips_top_in);
		        tvHint.startAnimation(anim);
		        // The hide message is queued 3000 ms after the hint is shown.
		        mHandlerTips.sendEmptyMessageDelayed(MSG_TIPS_HIDE, 3000);
		        break;
			}
			case MSG_TIPS_HIDE:
				
				final TextView tvHint = (TextView) mWeiboLayout.findViewById(R.id.tvListHint);
				Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.wb_tips_top_out);
				anim.setFillAfter(true);
				anim.setAnimationListener(new Animation.AnimationListener() {
		            @Override
		            public void onAnimationStart(Animation animation) {
		            }

		            @Override
		            public void onAnimationRepeat(Animation animation) {
		            }

		            @Override
		            public void onAnimationEnd(Animation animation) {
		            	tvHint.setVisibility(View.GONE);
		            }
		        });
		        tvHint.startAnimation(anim);
		        break;
			}
		}
		
	}
	
	/**
	 * Shows JSON parse errors from worker threads as long toasts; an empty message shows nothing.
	 */
	private Handler mErrorHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String sError = (String)msg.obj;
			if(TextUtils.isEmpty(sError) == false)
			{
				Toast.makeText(mContext, sError, Toast.LENGTH_LONG).show();
			}
		}
		
	};
	/**
	 * Pull-to-refresh worker. It marks UPDATING, snapshots the time list (a shallow clone) to
	 * count new posts, and fetches page 1 with sendMsg false. It rewrites the cache table only
	 * when the home timeline was fetched, returns to NORMAL and posts to mHandlerNotify. Then it
	 * reloads the header account and saves the user info on this same thread, swallowing any
	 * failure.
	 */
	private Runnable mRunnableRefresh = new Runnable(){

		@Override
		public void run() {
			if(mState != STATE_UPDATING)
			{
				mState = STATE_UPDATING;
				mIsInsertToDb = true;
				mIsUpdateToDb = true;
				ArrayList<DataItem> arrItemsOld = (ArrayList<DataItem>)mTimeStatusesItem.clone();
				boolean result = loadFriendsStatuses(false, -1, 1);
				if(result == false)
				{
					Utils.TangjrLog("loadFriendsStatuses failed!");
					mHandlerTips.setCount(0);
				}
				showTips(arrItemsOld);
				// mIsInsertToDb is still true here only when loadFriendsStatuses fetched the home
				// timeline (group index 0).
				if(result == true && mIsInsertToDb){
					deleteDataFromDb(false);
					insertToHomeListTime();
				}
				mState = STATE_NORMAL;

				mHandlerNotify.sendEmptyMessage(0);
				try{
					Thread.sleep(100);
					mWbHeaderView.loadAccount();
					updateUserInfo();
				}
				catch(Exception e){
					
				}
			}
		}
	};
	/**
	 * Runs after either refresh: ends the pull state, scrolls to the top, shows the new-count tip,
	 * ends a group switch and tells the group listener, then rebinds through mHandler.
	 */
	private Handler mHandlerNotify = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mWbContentList.onRefreshComplete();
			moveToFirst();
			Message msgTip = mHandlerTips.obtainMessage(TipsHandler.MSG_TIPS_SHOW);
			mHandlerTips.sendMessage(msgTip);
			if(mIsLoadGroupPicList)
			{
				mIsLoadGroupPicList = false;
				if(mWbGroupListener != null)
				{
					mWbGroupListener.onWbGroupPicListGetEnd();
				}
			}
			sendMassage(MSG_GET_RESULT_STATUSES, null);
		}
		
	};
	/**
	 * Group-switch worker: the same steps as mRunnableRefresh, then the group list is fetched
	 * again on this thread in REFRESH_LIST mode before the state returns to NORMAL.
	 */
	private Runnable mRunnableRefreshGroup = new Runnable(){

		@Override
		public void run() {
			if(mState != STATE_UPDATING)
			{
				mState = STATE_UPDATING;
				mIsInsertToDb = true;
				mIsUpdateToDb = true;
				ArrayList<DataItem> arrItemsOld = (ArrayList<DataItem>)mTimeStatusesItem.clone();
				boolean result = loadFriendsStatuses(false, -1, 1);
				if(result == false)
				{
					Utils.TangjrLog("loadFriendsStatuses failed!");
					mHandlerTips.setCount(0);
				}
				showTips(arrItemsOld);
				if(result == true && mIsInsertToDb){
					deleteDataFromDb(false);
					insertToHomeListTime();
				}
				mRunnableGetGroup.SetWorkMode(RunnableGetGroup.WORK_MODE_REFRESH_LIST);
				mRunnableGetGroup.run();
				mState = STATE_NORMAL;
				mHandlerNotify.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * Ends a load more: on success the time adapter is rebound to the grown list, and the footer
	 * spinner is stopped either way.
	 */
	private Handler mHandlerLoadMore = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mState = STATE_NORMAL;
			boolean bSuc = (Boolean)msg.obj;
			if(bSuc){
				
				if(mTimeAdapter != null){
					mTimeAdapter.setmArrShowItem(mTimeStatusesItem);
					mTimeAdapter.notifyDataSetChanged();
				}
			}
			updateFooterView();
			
			final ImageView imgLoadingMore = (ImageView)mWbFooterView.findViewById(R.id.imgLoading);
			imgLoadingMore.clearAnimation();
			imgLoadingMore.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Fetches the page after mCurrentStatusMaxId; sendMsg is false, so this page is never written
	 * to the cache table.
	 */
	private Runnable mRunnableLoadMore = new Runnable(){

		@Override
		public void run() {
			boolean result = loadFriendsStatuses(false, mCurrentStatusMaxId, 1);
			Message msg = mHandlerLoadMore.obtainMessage(0, Boolean.valueOf(result));
			mHandlerLoadMore.sendMessage(msg);
		}
		
	};
	
	/**
	 * Removes the first wbLayout child, so building the list again does not stack a second copy.
	 */
	private void removeOldList(){
		int nCnt = mView.getChildCount();
		for(int i = 0; i < nCnt; i++)
		{
			View vChild = mView.getChildAt(i);
			if(vChild.getId() == R.id.wbLayout){
				mView.removeViewAt(i);
				break;
			}
		}
	}
	
	/**
	 * Inflates the list layout into the host view, wires header, footer, pull-to-refresh and
	 * load-more callbacks, selects time mode and starts loading the cached feed. It needs mView
	 * and mAccessToken set, and mContext to be an AbstractGalleryActivity.
	 */
	private void goToFriendPicListActivity(){
		mContext.getResources().getDimensionPixelSize(R.dimen.wb_list_margin_top);
		int nOffsetTop = 0;
		if(mLp == null){
			RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ABOVE, R.id.llMenu);
			lp.setMargins(0, nOffsetTop, 0, 0);
			mLp = lp;
		}
		
		removeOldList();
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
        View wblist = inflater.inflate(R.layout.wb_list, null);
        // The list is placed one index before weibo_login_layout_views when that child is found
        // past index 0, otherwise one index before llCategory. With the login layout at index 3
        // the list goes in at index 2; when neither is found, index -1 makes ViewGroup.addView
        // append at the end.
        int nCnt = mView.getChildCount();
        int nPos = 0;
        for(int i = 0; i < nCnt; i++)
        {
        	View vChild = mView.getChildAt(i);
        	if(vChild.getId() == R.id.llCategory){
        		nPos = i;
        		break;
        	}
        }
        int mWeiboLoginPos = 0;
        for(int i = 0; i < nCnt; i++)
        {
        	View vChild = mView.getChildAt(i);
        	int id = vChild.getId();
        	if(id == R.id.weibo_login_layout_views){
        		mWeiboLoginPos = i;
        		break;
        	}
        }
        
        if(mWeiboLoginPos > 0)
        {
        	mView.addView(wblist, (mWeiboLoginPos-1), mLp);
        }
        else
        {
        	mView.addView(wblist, (nPos-1), mLp);
        }
        
        SCGUtils.setSCGTypeface((ViewGroup)wblist);
        mFormat = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss");
		// The resolver must be set before loadDataFromDb and the delete helpers run; they return
		// early or fail while it is null.
		mContentResolver = mContext.getContentResolver();
		
		mWeiboLayout = (LinearLayout) wblist.findViewById(R.id.wbLayout);
		mWeiboLayout.setVisibility(View.VISIBLE);
		// The list container stays hidden, with the empty view showing loading, until the first
		// result arrives in mHandler.
		mWeiboLayout.findViewById(R.id.rlWbListContainer).setVisibility(View.GONE);
		
		mWbContentList = (DragBelowUpdateListView) wblist.findViewById(R.id.wbContentList);
		mWbContentList.setVisibility(View.VISIBLE);
		
		mWbEmptyView = (LinearLayout) wblist.findViewById(R.id.wbEmptyLayout);
		mWbEmptyView.setVisibility(View.VISIBLE);
		setEmptyView(mContext, R.string.loading, false);
		
		mWbHeaderView = new WeiboHeaderWidget(mContext,
				mContext.getResources().getDimensionPixelSize(R.dimen.wb_header_handler_marginleft));
		mWbHeaderView.setType(3);
		String hint = null;
		// The white-list label is shown in the header only where shielding is supported.
		boolean isSupportShield = CommonConfig.isWeiboShieldSupported();
		if(isSupportShield){
			hint = mContext.getString(R.string.wb_white_list);
		}
		mWbHeaderView.setLabel(hint, -1);
		mWbHeaderView.setEditorListener(this);
		mWbHeaderView.setChangeBackgroundListener(this);
		
		mWbContentList.addHeaderView(mWbHeaderView, null, false);
		FriendDetailWbAdapter.mHeaderForWbList = mWbHeaderView;
		// The background image lives in the host activity's own layout, not in the inflated list.
		mBackgroundImageView = (ImageView)((AbstractGalleryActivity)mContext).findViewById(R.id.wb_back_image);
		mWbContentList.setImageView(mBackgroundImageView);
		
		RotationView flagViewBig = (RotationView)mWbHeaderView.findViewById(R.id.flag_big);
		mWbContentList.setFlagBigImageView(flagViewBig);
		ImageView flagViewSmall = (ImageView)mWbHeaderView.findViewById(R.id.flag_small);
		mWbContentList.setFlagSmallImageView(flagViewSmall);
		
		mWbFooterView = (RelativeLayout)inflater.inflate(R.layout.weibofooter, null, false);
		
		
		SCGUtils.setSCGTypeface(mWbFooterView);
		SCGUtils.setSCGTypeface(mWbHeaderView);
		mWbFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "onClick load_more button");
				loadMore();
			}
		});
		mWbContentList.addFooterView(mWbFooterView, null, false);
		// A pull is refused while a refresh, a load more or a group load is running, or when
		// offline; otherwise mRunnableRefresh runs on a new thread.
		mWbContentList.setonRefreshListener(new DragBelowUpdateListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Utils.TangjrLogEx("enter onRefresh");
				if(mState == STATE_UPDATING || mState == STATE_LOADMORE || mIsLoadGroupPicList){
					mWbContentList.onRefreshComplete();
					Utils.TangjrLogEx("last fresh is not finished, will return");
					return;
				}
				if(!SCGUtils.checkNetWorkIsAvaliable(mContext)){
					mWbContentList.onRefreshComplete();
					Utils.TangjrLog("net is not available, mWbContentList.onRefreshComplete() called !");
					return;
				}
				
				Toast.makeText(mContext, R.string.wb_updating, Toast.LENGTH_SHORT).show();
				Thread td = new Thread(mRunnableRefresh);
				td.start();
			}
		});
		
		mWbContentList.setWbOnTouchListener(new WbListOnTouch());
		mWbHeaderView.setWbOnTouchListener(new WbListOnTouch());
		// Set callback while flaglistview drap to bottom.
		mWbContentList.setLoadMoreListener(onLoadMoreListener);	
		
		// mAccessToken is set by initWeibo before this method is called.
		mAccessTokenStr = mAccessToken.getToken();

		mIsAllDisplay = false;
		mIsInsertToDb = true;
		mIsUpdateToDb = true;
		if(mUser == null){
			mUser = new User();
			mUser.uid = -1;
		}
		// The list always starts in time mode and is filled from the cache table; an empty table
		// leads to a network fetch.
		updateWBDisplayType(WBDisplayType.ALL_FRIENDS_BY_TIME);
		loadDataFromDb();
		
	}
	
	/**
	 * Copies the header's user item into preferences, skipping empty strings and negative counts,
	 * and updates the cached friend's total status count. It is called from the refresh worker
	 * thread.
	 */
	private void updateUserInfo(){
		DataItem item = mWbHeaderView.getUserItem();
		if(item == null)
		{
			return;
		}
		SharedPreferences preferences =  GallerySettingPreferences.getInstance(null).getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		String sName = item.getScreenName();
		if(TextUtils.isEmpty(sName) == false)
		{
			editor.putString("screenName", sName);
		}
		
		int nFriends = item.getFriends();
		if(nFriends >= 0)
		{
			editor.putInt("friendsCount", nFriends);
		}
		
		int nFollowers = item.getFollowers();
		if(nFollowers >= 0)
		{
			editor.putInt("followsCount", nFollowers);
		}
		
		int nCount = item.getStatus();
		if(nCount >= 0)
		{
			editor.putInt("statusesCount", nCount);
		}
		
		String sHead = item.getmStrHeadUri();
		if(TextUtils.isEmpty(sHead) == false)
		{
			editor.putString("profileImageUrl", sHead);
		}
		
		String sDesc = item.getUserDescription();
		if(TextUtils.isEmpty(sDesc) == false)
		{
			editor.putString("description", sDesc);
		}
		
		long lUserId = item.getUserId();
		editor.commit();
		
		FriendDetailWbActivity.FriendItem fi = 
			WbDataCache.getInstance().getCacheFriend(lUserId);
		if(fi != null)
		{
			if(nCount >= 0)
			{
				fi.nTotalStatus = nCount;
			}
		}
	}
	
	/**
	 * Counts posts in the new time list whose status id is not in the old snapshot: old ids {9, 8,
	 * 7} and new ids {11, 10, 9} give 2.
	 */
	private void showTips(ArrayList<DataItem> arrItemOld)
	{
		int nNewCnt = 0;
		int sizeNew = mTimeStatusesItem.size();
		int sizeOld = arrItemOld.size();
		for(int i = 0; i < sizeNew; i++)
		{
			DataItem itemNew = mTimeStatusesItem.get(i);
			boolean bNew = true;
			for(int j = 0; j < sizeOld; j++)
			{
				DataItem itemOld = arrItemOld.get(j);
				if(itemNew.getStatusesId() == itemOld.getStatusesId())
				{
					bNew = false;
					break;
				}
			}
			if(bNew)
				nNewCnt++;
		}
		mHandlerTips.setCount(nNewCnt);
	}
	/**
	 * Fetches the next page on a worker thread. It returns when everything is shown or a load more
	 * is already running (with a loading toast), and silently when offline or before the list is
	 * built.
	 */
	private void loadMore(){
		if(isAllDisplay() == true || mState == STATE_LOADMORE)
		{
			if(mState == STATE_LOADMORE)
				Toast.makeText(mContext, R.string.loading, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(SCGUtils.checkNetWorkIsAvaliable(mContext) == false || mTimeAdapter == null 
				|| mWbContentList == null){
            return;
        }
		final ImageView imgLoadingMore = (ImageView)mWbFooterView.findViewById(R.id.imgLoading);
		
		// Load-more pages are kept out of the cache table.
		mIsInsertToDb = false;
		mIsUpdateToDb = false;
		boolean flag = true;
		switch(mWBDisplayType) {
		case ALL_FRIENDS_BY_PEOPLE:
			// With no people held yet, the current anchor is kept.
			if(!mStatusesItem.isEmpty()){
				DataItem lastItem = mStatusesItem.get(mStatusesItem.size() -1);
				mCurrentStatusMaxId = lastItem.getmStatusesIds().get(lastItem.getmStatusesIdsSize() - 1);
			}
			break;
		case ALL_FRIENDS_BY_TIME:
			break;
		case FRIEND_DETAIL:
			break;
		default:
			break;
		}
		Log.i(TAG, "mCurrentStatusMaxId=" + mCurrentStatusMaxId);
		if(flag){
			mState = STATE_LOADMORE;
			Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.wb_loading_more);
			imgLoadingMore.startAnimation(rotateAnimation);
			imgLoadingMore.setVisibility(View.VISIBLE);
			// Selecting past the last row scrolls to the footer so the spinner is visible: 20
			// items with 1 header and 1 footer select position 22.
			int nTotal = mTimeAdapter.getCount() + mWbContentList.getHeaderViewsCount() + mWbContentList.getFooterViewsCount();
			mWbContentList.setSelection(nTotal);
			Thread td = new Thread(mRunnableLoadMore);
			td.start();
		}
		else{
			new AsyncTask<Void, Void, Integer>() {
				@Override
				protected void onPreExecute() {
					mState = STATE_LOADMORE;
					Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.wb_loading_more);
					imgLoadingMore.startAnimation(rotateAnimation);
					imgLoadingMore.setVisibility(View.VISIBLE);
					int nTotal = mTimeAdapter.getCount() + mWbContentList.getHeaderViewsCount() + mWbContentList.getFooterViewsCount();
					mWbContentList.setSelection(nTotal);
				}
				@Override
				protected Integer doInBackground(Void... params) {
					boolean result = loadFriendsStatuses(false, mCurrentStatusMaxId, 1);
					if(result == false){
						return null;
					}
					return 1;
				}
				@Override
				protected void onPostExecute(Integer result) 
				{
	
					Log.i(TAG, "mWbFooterView.onPostExecute, mWBDisplayType=" + String.valueOf(mWBDisplayType));
					if(result == null){
						updateFooterView();
						mState = STATE_NORMAL;
						imgLoadingMore.clearAnimation();
						imgLoadingMore.setVisibility(View.GONE);
						return;
					}
					switch(mWBDisplayType) {
					case ALL_FRIENDS_BY_PEOPLE:
						if(mAdapter != null)
						{
							mAdapter.notifyDataSetChanged();
						}
						new Thread(){
							@Override
							public void run() {
								loadMoreUserImageForWeek(true);
							}}.start();
						break;
					case ALL_FRIENDS_BY_TIME:
						if(mTimeAdapter != null){
							mTimeAdapter.setmArrShowItem(mTimeStatusesItem);
							mTimeAdapter.notifyDataSetChanged();
						}
						break;
					case FRIEND_DETAIL:
						break;
					}
					updateFooterView();
					mState = STATE_NORMAL;
					imgLoadingMore.clearAnimation();
					imgLoadingMore.setVisibility(View.GONE); 
				}
			}.execute();
			
		}
	}
	
	/**
	 * People mode deletes the person table, and with isall falls through to also delete the time
	 * table; time mode deletes only the time table. A null type or resolver deletes nothing.
	 */
	private void deleteDataFromDb(boolean isall)
	{
		Log.i(TAG, "deleteDataFromDb, mWBDisplayType=" + mWBDisplayType);
		if(mWBDisplayType == null || mContentResolver == null){
			return;
		}
		switch(mWBDisplayType) {
		case ALL_FRIENDS_BY_PEOPLE:
			mContentResolver.delete(WeiboProvider.HomeListPerson.CONTENT_URI, null, null);
			if(!isall){
				break;
			}
		case ALL_FRIENDS_BY_TIME:
			mContentResolver.delete(WeiboProvider.HomeListTime.CONTENT_URI, null, null);
			break;
		case FRIEND_DETAIL:
			break;
		}
	}
	/**
	 * Worker thread: loads shielded ids first so fetches can filter them, then reads the time
	 * cache table. An empty table shows the network error when offline, or clears the tables and
	 * fetches page 1 with sendMsg true. Otherwise rows are rebuilt into the time list in cursor
	 * order, the anchor moves to the last row's status id, and MSG_GET_RESULT_LOCAL_STATUSES is
	 * posted.
	 */
	private void loadDataFromDb() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor cursor = mContentResolver.query(WeiboProvider.WhiteList.CONTENT_URI, 
						new String[]{"user_uid"}, "isshield=1", null, null);
				if(cursor != null){
					if(cursor.moveToFirst()){
						ArrayList<Long> arrUsers = new ArrayList<Long>();
						int count = cursor.getCount();
						for(int i = 0; i < count; i++){
							long uuid = cursor.getLong(0);
							arrUsers.add(uuid);
							cursor.moveToNext();
						}
						WbDataCache.getInstance().updateSinaUserIds(arrUsers);
					}
					cursor.close();
				}
				// Rows read from the table are not written back; only the empty-table fetch below
				// turns insertion on again.
				mIsInsertToDb = false;
				mIsUpdateToDb = false;
				Log.i(TAG, "loadDataFromDb, time start...");
				Cursor cursor_time = mContentResolver.query(WeiboProvider.HomeListTime.CONTENT_URI, PROJECTION_TIME,
						null, null, null);
				if(cursor_time != null){
					if(cursor_time.getCount() == 0){
						if(!NetUtilitys.isNetworkAvaliable(mContext)){
							sendMassage(MSG_STATUSES_OPENURL_ERROR, null);
						}
						else{
							mIsInsertToDb = true;
							deleteDataFromDb(true);
							loadFriendsStatuses(true, -1, 1);
						}
						cursor_time.close();
						cursor_time = null;
						return;
					}
					while(cursor_time.moveToNext()){
						DataItem item = new DataItem();
						item.setStatusesId(cursor_time.getLong(SUID_INDEX));
						
						item.setmStrUserId(cursor_time.getLong(UUID_INDEX));
						item.setmStrScreenName(cursor_time.getString(NICKNAME_INDEX));
						item.setmStrHeadUri(cursor_time.getString(PORTRAIT_INDEX));
						item.setmStrContent(cursor_time.getString(CONTENT_INDEX));
						
						// A value without the divider is a single middle-size url; one with it is
						// split into thumbnail urls, reversing what insertToHomeListTime wrote.
						String pic_urls = cursor_time.getString(PIC_INDEX);
						if(!TextUtils.isEmpty(pic_urls)){
							int pos = pic_urls.indexOf(PIC_URLS_DIVIDER);
							
							if(pos < 0 ){
								item.setmStrPicMid(cursor_time.getString(PIC_INDEX));
							}
							else{
								String[] sUrlArr = pic_urls.split(PIC_URLS_DIVIDER);
								List<PicInfo> listPic = new ArrayList<PicInfo>();
								for(int k = 0; k < sUrlArr.length; k++){
									PicInfo picUrl = new PicInfo();
									picUrl.thumbnail_pic = sUrlArr[k];
									listPic.add(picUrl);
								}
								item.setPicList(listPic);
							}
						}
						item.setmStrCreatedTime(cursor_time.getString(TIME_INDEX));
						item.setSource(cursor_time.getString(SOURCE_INDEX));
						item.setmIsTweeted(cursor_time.getInt(ISRETWEETED_INDEX) == 1);
						item.setmAttitudesCount(cursor_time.getInt(ATTITUDE_INDEX));
						item.setRepostsCount(cursor_time.getInt(REPOST_INDEX));
						item.setCommentsCount(cursor_time.getInt(COMMENT_INDEX));
						
						mTimeStatusesItem.add(item);
					}
					cursor_time.close();
					cursor_time = null;
					if(mTimeStatusesItem.size() > 0){
						DataItem lastItem = mTimeStatusesItem.get(mTimeStatusesItem.size() -1);
						mCurrentStatusMaxId = lastItem.getStatusesId();
					}
				}
				Log.i(TAG, "loadDataFromDb, time end...");
				sendMassage(MSG_GET_RESULT_LOCAL_STATUSES, null);
			}
		});
		thread.start();
	}
	private void updateFooterView(){
	}
	/**
	 * Total 50 with 50 held reports true; a total of 0 means no response yet and reports false.
	 */
	private boolean isAllDisplay(){
		Log.i(TAG, "statuses all size=" + getStatusesCount() + ", current size=" + getCurrentCount() + ", mIsAllDisplay=" +mIsAllDisplay);
		if(mStatusesTotalNumber == 0){
			return false;
		}
		if(getStatusesCount() == getCurrentCount() || mIsAllDisplay){
			return true;
		}
		return false;
	}
	private int getStatusesCount(){
		return mStatusesTotalNumber;
	}
	/**
	 * People mode counts every status id gathered under each poster; time mode counts list
	 * entries. It returns 0 while the people list is null.
	 */
	private int getCurrentCount(){
		if(mStatusesItem == null){
			return 0;
		}
		int count = 0;
		switch(mWBDisplayType) {
		case ALL_FRIENDS_BY_PEOPLE:
			for(DataItem item : mStatusesItem){
				count += item.getmStatusesIdsSize();
			}
			break;
		case ALL_FRIENDS_BY_TIME:
			count = mTimeStatusesItem.size();
			break;
		case FRIEND_DETAIL:
			break;
		}
		return count;
	}
	/**
	 * Creates the lists and adapter for the chosen mode on first use, binds that adapter to the
	 * list view and marks it loading. It needs mWbContentList built.
	 */
	private void updateWBDisplayType(WBDisplayType wBDisplayType){
		mWBDisplayType = wBDisplayType;
		Log.i(TAG, "updateWBDisplayType, mWBDisplayType=" + mWBDisplayType);
		switch(wBDisplayType){
		case ALL_FRIENDS_BY_PEOPLE:
			if(mTimeStatusesItem == null){
				mTimeStatusesItem = new ArrayList<DataItem>();
			}
			if(mStatusesItem == null){
				mStatusesItem = new ArrayList<DataItem>();
			}
			if(mAdapter == null){
				mAdapter = new FriendWeiBoAdapter(mContext);
				mAdapter.setListView(mWbContentList);
			}
			mAdapter.setmArrShowItem(mStatusesItem);
			mWbContentList.setAdapter(mAdapter);
			mAdapter.setLoading(true);
			break;
		case ALL_FRIENDS_BY_TIME:
			if(mTimeStatusesItem == null){
				mTimeStatusesItem = new ArrayList<DataItem>();
			}
			if(mTimeAdapter == null){
				mTimeAdapter = new TimeStatusesListAdapter2(mContext, null);
				mTimeAdapter.setListView(mWbContentList);
				// The time adapter is published to these activities' static fields so they work on
				// the same adapter.
				FriendDetailWbActivity.mTimeAdapter = mTimeAdapter;
				SingleImageViewActivity2.mTimeAdapter = mTimeAdapter;
				ReplyRepostActivity.mTimeAdapter = mTimeAdapter;
			}
			mTimeAdapter.setmArrShowItem(mTimeStatusesItem);
			mWbContentList.setAdapter(mTimeAdapter);
			mTimeAdapter.setLoading(true);
			break;
		default:
			break;
		}
	}
	/**
	 * Worker thread: clears both cache tables and the time list, then fetches page 1 with sendMsg
	 * true, so the result is written to the cache and shown.
	 */
	private void loadDataFromNet(long id){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				deleteDataFromDb(true);
				if(mTimeStatusesItem != null){
					mTimeStatusesItem.clear();
				}
				loadFriendsStatuses(true, -1, 1);
			}
		});
		thread.start();
	}
	public void isLoadImage(int scrollState) {
	}
    /**
     * Dragging the list to its bottom triggers the same loadMore as a footer click.
     */
    private DragBelowUpdateListView.OnLoadMoreListener onLoadMoreListener = new DragBelowUpdateListView.OnLoadMoreListener(){

		@Override
		public void onLoadMore() {
			loadMore();
		}
    	
    };
    
    /**
     * Handles both user clicks and the highlight clicks from HandlerGroup, which carry NO_GONE_ID.
     * Either kind records the new index and tells the group listener; a highlight click stops
     * there. A user click closes the menu; while a refresh or load more runs it restores the old
     * index and shows a toast. Choosing the same group does nothing; otherwise image tasks are
     * cancelled and mRunnableRefreshGroup reloads the feed.
     */
    private AdapterView.OnItemClickListener mOnGroupItemClickListener = 
    	new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(view == null || !SCGUtils.checkNetWorkIsAvaliable(mContext))
					return;
				int nOldIndex = 0;
				View oldViewSave = null;
				// Held so the group list and index are not changed by RunnableGetGroup while this
				// click reads and updates them.
				synchronized(mLockGroup)
				{
					if(mChildViewOld != null)
					{
						if(mChildViewOld!= view){
						}
					}
					
					nOldIndex = mGroupIndexCur;
					oldViewSave = mChildViewOld;
					mChildViewOld = view;
					
					mGroupIndexCur = position;
					
					//server or not , only indicate when menu show
	                if(mWbGroupListener != null)
	                {
	                	mWbGroupListener.onWbGroupSelectChanged();
	                }
					
					if(id == NO_GONE_ID)
					{
						return;
					}
					mGroupMenuView.setVisibility(View.GONE);
					if(mState == STATE_UPDATING || mState == STATE_LOADMORE)
					{
						String sHint = mContext.getResources().getString(R.string.sCanNotSwitchGroup);
						Toast.makeText(mContext, sHint, Toast.LENGTH_SHORT).show();
						mGroupMenuView.setVisibility(View.GONE);
						mGroupIndexCur = nOldIndex;
		            	if(mWbGroupListener != null)
		            	{
		            		mWbGroupListener.onWbGroupSelectChanged();
		            	}
		            	mChildViewOld = oldViewSave;
		            	if(mChildViewOld != null)
		            	{
		            	}
						return;
					}
						
					if(nOldIndex == mGroupIndexCur)
						return;

					mIsLoadGroupPicList = true;
					if(mWbGroupListener != null)
					{
						mWbGroupListener.onWbGroupPicListGetStart();
					}
					if(mGroupIndexCur > mGroups.size()-1){
						Utils.TangjrLogEx("group index overflow ! index=%d,size=%d", mGroupIndexCur, mGroups.size());
					}
					else
					{
						GroupInfo gInfo = mGroups.get(mGroupIndexCur);
						Utils.TangjrLogEx("select group id=%d name=%s", mGroupIndexCur, gInfo.getName());
					}
				}
				WbDataCache.getInstance().cancelAllTask();
				Thread td = new Thread(mRunnableRefreshGroup);
				td.start();
		}
    };

    /**
     * Lock shared by the click listener and RunnableGetGroup around mGroups and mGroupIndexCur.
     */
    private byte[] mLockGroup = new byte[0];
    private WbGroupAdapter mWbGroupAdapter = null;
    private ListView mLvWeiboGroup = null;
    private ViewGroup mGroupMenuView = null;
    /**
     * Group list with the "All" entry first; index 0 always refers to it after a fetch.
     */
    private ArrayList<GroupInfo> mGroups = null;
    private int mGroupIndexCur = 0;
    /**
     * Name of the selected group, remembered before each group fetch so the selection can be found
     * again.
     */
    private String mGroupNameCur = null;
    private View mChildViewOld = null;
    private AbstractGalleryActivity.OnWbGroupStateChangeListener mWbGroupListener = null;
    private RunnableGetGroup mRunnableGetGroup = new RunnableGetGroup();
    private HandlerGroup mHandlerGroup = new HandlerGroup();
    
    public void setWbGroupStatueChangeListener(AbstractGalleryActivity.OnWbGroupStateChangeListener listener)
    {
    	mWbGroupListener = listener;
    }
    
    /**
     * Returns the live list, which RunnableGetGroup clears and refills in place.
     */
    public ArrayList<GroupInfo> getGroupList()
    {
    	return mGroups;
    }
    
    public boolean isGetGroupList()
    {
    	if(mGroups == null)
    		return false;
    	if(mGroups.size() <= 0)
    		return false;
    	return true;
    }
    
    /**
     * Starts a background cache cleanup and returns false.
     */
    public boolean updateDisplayType()
    {
    	boolean result = false;
		new Thread(){
			@Override
			public void run() {
				CacheUtils.cleanCacheData();
			}}.start();
		
		return result;
    }
    
    /**
     * MSG_GET_GROUP_DONE shows the menu, fills it, tells the listener and 10 ms later highlights
     * row 0. MSG_UPDATE_GROUP_LIST refills the rows and highlights the current index. The
     * highlights are item clicks with NO_GONE_ID, so no reload starts.
     */
    private class HandlerGroup extends Handler
    {
    	public static final int MSG_GET_GROUP_DONE = 0;
    	public static final int MSG_HILIGHT_FIRST = 1;
    	public static final int MSG_UPDATE_GROUP_LIST = 2;
    	public static final int MSG_HILIGHT_CURRENT = 4;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case MSG_GET_GROUP_DONE:
			{
				ArrayList<GroupInfo> arrGroups = (ArrayList<GroupInfo>)msg.obj;
				// A logout during the fetch has dropped the menu: nothing is left to show them in.
				if(mGroupMenuView == null)
					break;
				// The groups are in: the load that toggleGroupMenu marked has ended.
				mIsLoadGroupPicList = false;
				mGroupMenuView.setVisibility(View.VISIBLE);
				mWbGroupAdapter.setGroupItems(arrGroups);
				mWbGroupAdapter.notifyDataSetChanged();
				if(mWbGroupListener != null)
				{
					mWbGroupListener.onWbGroupGetFinished(mGroupMenuView);
				}
				mHandlerGroup.sendEmptyMessageDelayed(HandlerGroup.MSG_HILIGHT_FIRST, 10);
			}
				break;
			case MSG_HILIGHT_FIRST:
			{
				// getChildAt counts visible rows; a child that is not laid out is null, and the
				// click listener then returns without change.
				View vChild = mLvWeiboGroup.getChildAt(0);
				mLvWeiboGroup.performItemClick(vChild
						, 0
						, NO_GONE_ID);
			}
			break;
			case MSG_HILIGHT_CURRENT:
			{
				View vChild = mLvWeiboGroup.getChildAt(mGroupIndexCur);
				mLvWeiboGroup.performItemClick(vChild
						, mGroupIndexCur
						, NO_GONE_ID);
			}
			break;
			case MSG_UPDATE_GROUP_LIST:
			{
				ArrayList<GroupInfo> arrGroups = (ArrayList<GroupInfo>)msg.obj;
				mWbGroupAdapter.setGroupItems(arrGroups);
				mWbGroupAdapter.notifyDataSetChanged();
				mHandlerGroup.sendEmptyMessageDelayed(HandlerGroup.MSG_HILIGHT_CURRENT, 10);
			}
			break;
			}
		}
    }
    
    /**
     * Item id marking a programmatic highlight click; the group adapter's ids equal row positions,
     * so only a row at position 1234 would carry the same id.
     */
    private static final int NO_GONE_ID = 1234;
    /**
     * Fetches the user's friend groups and rebuilds mGroups behind an "All" entry, keeping the
     * selected group by name. FIRST_GET ends in MSG_GET_GROUP_DONE and REFRESH_LIST in
     * MSG_UPDATE_GROUP_LIST. Runs are serialized on mLock, and each exit shown below sets
     * mIsFinished back to true.
     */
    private class RunnableGetGroup implements Runnable
    {
    	public static final int WORK_MODE_FIRST_GET = 0;
    	public static final int WORK_MODE_REFRESH_LIST = 1;
    	private int mWorkMode = WORK_MODE_FIRST_GET;
    	
    	private byte[] mLock = new byte[0];
    	private boolean mIsFinished = true;
    	public boolean lastGetIsFinished()
    	{
    		return mIsFinished;
    	}

    	public void SetWorkMode(int nMode)
    	{
    		mWorkMode = nMode;
    	}
   
    	@Override
    	public void run() {
    		
    		synchronized(mLock){
    		if(mIsFinished == false){
    			return;
    		}
    		
    		mIsFinished = false;
    		// The current group's name is saved before the list is cleared, so the selection
    		// survives groups being added, removed or reordered.
    		if(mGroups != null && mGroupIndexCur < mGroups.size())
    		{
    			GroupInfo info = mGroups.get(mGroupIndexCur);
    			if(info != null)
    			{
    				mGroupNameCur = info.getName();
    			}
    		}
    		WeiboParameters params = new WeiboParameters();
    		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
    		String sAccessToken = accessToken.getToken();
    		params.add("access_token", sAccessToken);
    		String url = "https://api.weibo.com/2/friendships/groups.json";
    		String sResult = null;
    		try{
    			sResult = Utilitys.openUrl(mContext, url, "GET", params);
    		}
    		catch(Exception e){
    			Utils.TangjrLogEx("get friend group error: %s", e.getLocalizedMessage());
    			e.printStackTrace();
    		}
    		if(sResult == null)
    		{
    			Log.i(TAG, "mRunnableGetGroup, sResult == null!!!");
    			// A failed first fetch clears the group-load flag so pull-to-refresh is no longer
    			// blocked; the menu stays hidden.
    			if(mWorkMode == WORK_MODE_FIRST_GET)
    			{
    				mIsLoadGroupPicList = false;
    			}
    			mIsFinished = true;
    			return;
    		}
    		
    		Gson gson = new Gson();
    		GroupObject response = null;
    		try{
    			response = gson.fromJson(sResult, GroupObject.class);
    		}
    		catch(Exception e){
    			saveJson(sResult + "\r\n" 
						+ e.getLocalizedMessage());
    			Utils.TangjrLogEx("Weibolist get json error:%s", e.getLocalizedMessage());
    			e.printStackTrace();
    			mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0, e.getLocalizedMessage()));
    		}
    		if(response == null)
    		{
    			Log.i(TAG, "mRunnableGetGroup, response == null!!!");
    			if(mWorkMode == WORK_MODE_FIRST_GET)
    			{
    				mIsLoadGroupPicList = false;
    			}
    			mIsFinished = true;
    			return;
    		}
    		boolean bDel = true;
    		synchronized(mLockGroup)
    		{
	    		if(mGroups == null)
	    		{
	    			mGroups = new ArrayList<GroupInfo>();
	    		}
	    		mGroups.clear();
	    		
	    		// Rebuilt list: the "All" entry (id "-1", member count -1) at index 0, then each
	    		// named group; groups with empty names are left out.
	    		String sAll = mContext.getResources().getString(R.string.sAll);
	    		GroupInfo itemAll = new GroupInfo();
	    		itemAll.setName(sAll);
	    		itemAll.setIdstr("-1");
	    		itemAll.setMember_count(-1);
	    		mGroups.add(itemAll);
	    		List<GroupInfo> lists = response.lists;
	    		int size = lists.size();
	    		for(int i = 0; i < size; i++)
	    		{
	    			GroupInfo info = lists.get(i);
	    			if(TextUtils.isEmpty(info.getName()))
	    			{
	    				continue;
	    			}
	    			GroupInfo item = new GroupInfo();
	    			item.setName(info.getName());
	    			item.setIdstr(info.getIdstr());
	    			item.setMember_count(info.getMember_count());
	    			mGroups.add(item);
	    			Utils.TangjrLogEx("group name=%s count=%d", info.getName(), info.getMember_count());
	    		}
	    		
	    		int groupCount = mGroups.size();
	    		mGroupIndexCur = 0;
	    		
	    		// The saved name is searched without regard to case. Previously on "Family" with
	    		// new groups [All, Work, Family] gives index 2; a name no longer present gives
	    		// index 0 and a full refresh, and no saved name gives index 0 with no refresh.
	    		if(TextUtils.isEmpty(mGroupNameCur) == false)
	    		{
	    			for(int i = 0; i < groupCount; i++)
	    			{
	    				GroupInfo info = mGroups.get(i);
	    				if(info.getName().equalsIgnoreCase(mGroupNameCur))
	    				{
	    					mGroupIndexCur = i;
	    					bDel = false;
	    					break;
	    				}
	    			}
	    		}
	    		else
	    		{
	    			bDel = false;
	    		}
	    		
	    		Utils.TangjrLogEx("after get group, group index=%d ", mGroupIndexCur);

    		}
    		// mGroups itself is passed; the adapter takes its own copy in setGroupItems.
    		Message msg = null;
    		if(mWorkMode == WORK_MODE_FIRST_GET)
    		{
    			msg = mHandlerGroup.obtainMessage(HandlerGroup.MSG_GET_GROUP_DONE, mGroups);
    		}
    		else if(mWorkMode == WORK_MODE_REFRESH_LIST)
    		{
    			msg = mHandlerGroup.obtainMessage(HandlerGroup.MSG_UPDATE_GROUP_LIST, mGroups);
    		}
    		mHandlerGroup.sendMessage(msg);
    		//the selected group is gone: reload the whole list
    		if(bDel)
    		{
    			new Thread(mRunnableRefresh).start();
    		}
    		mIsFinished = true;
    	
        }
       }
    }
    
    /**
     * Menu rows showing group names; it keeps its own copy of the list, and both the item and the
     * id of a row are its position.
     */
    private class WbGroupAdapter extends BaseAdapter
    {
    	private Context mContext = null;
    	ArrayList<GroupInfo> mGroups = null;
    	public WbGroupAdapter(Context context)
    	{
    		mContext = context;
    	}
		
		public void setGroupItems(ArrayList<GroupInfo> arrGroup)
		{
			mGroups = (ArrayList<GroupInfo>)arrGroup.clone();
		}
		@Override
		public int getCount() {
			return mGroups == null ? 0 : mGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wb_group_list_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvGroupName);
				convertView.setTag(holder);
				SCGUtils.setSCGTypeface((ViewGroup) convertView);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			GroupInfo info = mGroups.get(position);
			String sInfo = info.getName();
			holder.tvName.setText(sInfo);
			// The row at the current group index is drawn in a different text color from the
			// others.
			if(position == mGroupIndexCur)
			{
				holder.tvName.setTextColor(0xff0093d0);
			}
			else
			{
				holder.tvName.setTextColor(0xffffffff);
			}
			return convertView;
		}
    	private class ViewHolder
    	{
    		public TextView tvName;
    		public TextView tvCount;
    	}
    }
    
    public void toggleGroupMenu()
    {
    	if(mGroupMenuView == null)
    	{
    		// Places the menu between llCategory and llMenu, aligned to the right of the host.
    		RelativeLayout.LayoutParams lpMenu =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
    				RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lpMenu.addRule(RelativeLayout.ABOVE, R.id.llMenu);
    		lpMenu.addRule(RelativeLayout.BELOW, R.id.llCategory);
    		lpMenu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		mGroupMenuView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.wb_group_list, null);
    		mView.addView(mGroupMenuView, lpMenu);
    		
    		mLvWeiboGroup = (ListView) mGroupMenuView.findViewById(R.id.lvGroups);
    		mWbGroupAdapter = new WbGroupAdapter(mContext);
    		// On the first call (and the first after logout) the menu is built and the groups are
    		// fetched; the menu stays hidden until MSG_GET_GROUP_DONE shows it.
    		mLvWeiboGroup.setAdapter(mWbGroupAdapter);
    		mLvWeiboGroup.setOnItemClickListener(mOnGroupItemClickListener);
    		//get friend group
    		mGroupMenuView.setVisibility(View.GONE);
    		mRunnableGetGroup.SetWorkMode(RunnableGetGroup.WORK_MODE_FIRST_GET);
    		// Marks a group load in progress, which blocks pull-to-refresh until MSG_GET_GROUP_DONE,
    		// a failed fetch, or logout clears it.
    		mIsLoadGroupPicList = true;
    		Thread td = new Thread(mRunnableGetGroup);
    		td.start();
    		return;
    	}
    	else
    	{
    		// After the first call the same menu is only shown or hidden; groups are fetched again
    		// only on refresh or after logout.
    		if(mGroupMenuView.getVisibility() == View.VISIBLE)
    			mGroupMenuView.setVisibility(View.GONE);
    		else
    			mGroupMenuView.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * True while a group fetch or a group-switch reload runs; it blocks pull-to-refresh and is
     * cleared by mHandlerNotify, MSG_GET_GROUP_DONE, a failed first fetch, or logout.
     */
    private boolean mIsLoadGroupPicList = false;
    
    /**
     * Returns true only when an open menu was closed.
     */
    public boolean hideGroupMenu()
    {
    	boolean bHide = false;
    	if(mGroupMenuView != null)
    	{
    		if(mGroupMenuView.getVisibility() == View.VISIBLE)
    		{
    			mGroupMenuView.setVisibility(View.GONE);
    			bHide = true;
    		}
    	}
    	return bHide;
    }
    
    /**
     * With no groups loaded, the "All" string is returned; otherwise the current group's name, or
     * null when the index is out of range or an error occurs.
     */
    public String getGroupSelectCur()
    {
    	try
    	{
    	if(mGroups == null || mGroups.size() <= 0)
    	{
    		return mContext.getResources().getString(R.string.sAll);
    	}
    	if(mGroupIndexCur < mGroups.size())
    	{
    		GroupInfo info = mGroups.get(mGroupIndexCur);
    		return info.getName();
    	}
    	}
    	catch(Exception e){
    		Utils.TangjrLogEx("getGroupSelectCur error: %s", e.getLocalizedMessage());
			e.printStackTrace();
    	}
    	return null;
    }
}
