/*
 * Shows a Weibo user's profile header: screen name, description, shortened status, follower and
 * friend counts, avatar, and an action row that offers either editing or follow and unfollow.
 * Profile data arrives through bindData. It is copied from a DataItem, read from stored
 * preferences for the logged-in user, or fetched on a worker thread from user_timeline. Worker
 * threads never touch views; they post messages to mHandler, which applies them on the thread that
 * built the widget. setUserInfo fills the views and starts two background loads: the avatar (file
 * cache first, then network) and, for type 1 and another user, the friendship state. Because
 * setUserInfo reads mType, setType should run before data is bound.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.weibo.util.CacheUtils;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.weibo.data.FriendshipInfo;
import com.lenovo.scg.weibo.data.FriendshipObject;
import com.lenovo.scg.weibo.data.StatusesInfo;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.weibo.data.WeiboObject;
import com.lenovo.scg.gallery3d.weibo.net.UrlDataReader;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class WeiboHeaderWidget extends FrameLayout implements android.view.View.OnClickListener{
	private static final String TAG = "WeiboHeaderWidget";
	/**
	 * Message codes for mHandler; each is posted from a worker thread and handled on the thread
	 * that owns the handler.
	 */
	private static final int MSG_UPDATE_PHOTO = 1;
	private static final int MSG_UPDATE_FRIENDSHIP = 2;
    private static final int MSG_RESULT_OPENURL_ERROR = 3;
    private static final int MSG_GET_RESULT_USERINFO = 4;
	/**
	 * Picks the endpoint in FriendshipsEditAsyncTask: 0 follows the shown user, 1 unfollows.
	 */
	private static final int TYPE_FRINENDSHOP_CREATE = 0;
	private static final int TYPE_FRINENDSHOP_DESTROY = 1;
	
	/**
	 * Substring bounds and digit-length thresholds used by convertToCharacters; a threshold counts
	 * decimal digits, e.g. COUNT_10WAN = 6 matches 100000 to 999999.
	 */
	private static final int COUNT_START = 0;
	private static final int COUNT_END_1 = 1;
	private static final int COUNT_END_2 = 2;
	private static final int COUNT_END_3 = 3;
	private static final int COUNT_DISTANCE_WAN = 4;
	private static final int COUNT_DISTANCE_YI = 7;
	private static final int COUNT_100WAN = 7;
	private static final int COUNT_1000WAN = 8;
	private static final int COUNT_10WAN = 6;
	private static final int COUNT_1YI = 9;
	private static final int COUNT_10YI = 10;
	
    private EditorListener mListener;
	private Context mContext;
	private TextView mNameView;
	private TextView mStatusesView;
	private TextView mFollowersView;
	private TextView mFriendsView;
	private ImageView mPhotoView;
	private TextView mDescriptionView;
	private LinearLayout mHandlerllView;
	private ImageView mHandlerllIconView;
	private TextView mHandlerTxtView;
	private DataItem mItem;
	/**
	 * Held weakly; the ImageView keeps its own reference to the bitmap it displays, so this is
	 * only a handle.
	 */
	private WeakReference<Bitmap> mPhoto;
	/**
	 * Formats the timestamp appended to cache file names when a response cannot be parsed; used by
	 * both the friendship thread and the async task.
	 */
	private SimpleDateFormat mFormat;
	/**
	 * Set by setType; the value 1 also makes setUserInfo fetch the friendship state for other
	 * users.
	 */
	private int mType;
	/**
	 * The user requested through bindData(long); zero or negative means the logged-in user.
	 */
	private long mUid;
	/**
	 * Set in bindData(long) when the uid is not positive or is the logged-in user; it stops the
	 * friendship lookup and makes loadAccount query the stored user id.
	 */
	private boolean isMe;
	private ImageView mImageSetBackground;
	private String mLanguage;
	private RelativeLayout mHeaderFrameLayout;
	private ChangeBackgroundDialog mChangeBackgroundDialog;
	private ChangeBackgroundListener mChangeBackgroundListener;
	private DragBelowUpdateListView.OnWbTouchListener mWbTouchListener = null;
	public WeiboHeaderWidget(Context context) {
		this(context, null, 0);
	}
	
	public WeiboHeaderWidget(Context context, int padding) {
		this(context, null, padding);
	}
	
    public WeiboHeaderWidget(Context context, AttributeSet attrs, int padding) {
        this(context, attrs, padding, 0);
    }
    
    /**
     * All constructors end here. The header layout is inflated into this frame and its child views
     * are looked up once. padding is only used as the left margin of the action text; 0 keeps the
     * layout's own parameters.
     */
    public WeiboHeaderWidget(
            Context context, 
            AttributeSet attrs, 
            int padding,
            int defStyle) {
    	super(context, attrs, defStyle);
    	mContext = context;
    	mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.weiboheader, this);
        mHeaderFrameLayout = (RelativeLayout)findViewById(R.id.wbHeadFrame);
        mImageSetBackground = (ImageView) findViewById(R.id.click_background);
        mImageSetBackground.setOnClickListener(this);
        mNameView = (TextView)findViewById(R.id.name);
        mPhotoView = (ImageView)findViewById(R.id.photo);
        mStatusesView = (TextView)findViewById(R.id.statuses_count);
        mFollowersView = (TextView)findViewById(R.id.followers_count);
        mFriendsView = (TextView)findViewById(R.id.friends_count);
        mDescriptionView = (TextView)findViewById(R.id.description);
        mHandlerllView = (LinearLayout)findViewById(R.id.handlerll);
        mHandlerTxtView = (TextView)mHandlerllView.findViewById(R.id.handlerBtn);
	    marginView(mHandlerTxtView, padding);
	    mHandlerllIconView = (ImageView)mHandlerllView.findViewById(R.id.handlerImg);
    }

    /**
     * Replaces the view's params only for a positive margin: width, height and top margin come
     * from dimens, and the left margin is the given value, e.g. 24 puts the text 24 px from the
     * row's start. The params are LinearLayout ones because the text sits inside the handler
     * LinearLayout.
     */
    private void marginView(View view, int margin){
    	if(margin > 0){
    		Resources res = mContext.getResources();
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    				res.getDimensionPixelSize(R.dimen.wb_header_handler_width), 
    				res.getDimensionPixelSize(R.dimen.wb_header_handler_height));
    		lp.setMargins(margin, res.getDimensionPixelSize(R.dimen.wb_header_handler_margintop), 0, 0);
    		view.setLayoutParams(lp);
    	}
    }
    
    /**
     * Only a positive height is applied, and the existing params are reused, so the view must
     * already have params, as inflated views do.
     */
    private void measureView(View view, int height){
    	if(height > 0){
    		ViewGroup.LayoutParams lp = view.getLayoutParams();
    		lp.height = height;
    		view.setLayoutParams(lp);
    	}
    }
    
    /**
     * Copies each field into a DataItem owned by the widget rather than keeping the caller's
     * object, then refreshes every view. Call on the UI thread, since setUserInfo touches views.
     */
    public void bindData(DataItem item){
    	if(mItem == null){
    		mItem = new DataItem();
    	}

    	mItem.setmStrUserId(item.getUserId());
    	mItem.setmStrScreenName(item.getmStrScreenName());
        mItem.setmStrHeadUri(item.getmStrHeadUri());
        mItem.setUserDescription(item.getUserDescription());
        mItem.setFollowers(item.getFollowers());
        mItem.setFriends(item.getFriends());
        mItem.setStatus(item.getStatus());

    	setUserInfo();
    }
    
    /**
     * For the logged-in user the data comes synchronously from stored preferences. For anyone else
     * loadAccount runs on a new thread, and the views update later through
     * MSG_GET_RESULT_USERINFO. mContext must be an Activity because of the cast.
     */
    public void bindData(long uid) {
    	// init uid and isMe.
        Application application = ((Activity) mContext).getApplication();
    	mUid = uid;
       	if((uid <= 0) || (GallerySettingPreferences.getInstance(application).isLoginedUser(uid))){
    		isMe = true;
    	}
    	
    	if(mItem == null){
    		mItem = new DataItem();
    	}
    	
    	if(!isMe){
    		new Thread(){
    			public void run(){
    		    	loadAccount();
    			}
    		}.start();
    	}else{
    		// from local preferences.
    		UserInfo userinfo = GallerySettingPreferences.getInstance(application).getUserInfo();
        	mItem.setmStrUserId(userinfo.getId());
        	mItem.setmStrScreenName(userinfo.getScreen_name());
            mItem.setmStrHeadUri(userinfo.getAvatar_large());
            mItem.setUserDescription(userinfo.getDescription());
            mItem.setFollowers(userinfo.getFollowers_count());
            mItem.setFriends(userinfo.getFriends_count());
            mItem.setStatus(userinfo.getStatuses_count());
    	
        	setUserInfo();
    	}
    }

    /**
     * Caches the language code on first use, so a locale change after that is not seen by this
     * widget.
     */
    private void currentLanguage() {
    	if (mLanguage == null) {
    		Locale locale = mContext.getResources().getConfiguration().locale;
    		mLanguage = locale.getLanguage();
		}
    }
    
    //convert int count to String.
    private String convertToCharacters(int count) {
    	String display = null;
		String countStr = String.valueOf(count);
		int length = countStr.length();
		Log.i(TAG, "convertToCharacters, countStr=" + countStr + ",length=" + length);
		currentLanguage();
		// Counts are shortened by their digit count, keeping leading digits with no decimal point.
		// In Chinese, 123456 (6 digits) gives "12" plus the wan string, 1234567 gives "123" and
		// 12345678 gives "1234". Nine and ten digits keep one and two digits with the yi string.
		if (mLanguage.endsWith("zh")) { // 中文切换的情况下采用现有方式：万、亿等。
			Log.i(TAG, "mLanguage is zh!!");
			if (length >= COUNT_10YI) {
				Log.i(TAG, "convertToCharacters, is 10yi");
				display = countStr.substring(COUNT_START, 
						COUNT_END_2) + mContext.getString(R.string.wb_count_characters_yi);
	    	} else if (length >= COUNT_1YI) {
	    		Log.i(TAG, "convertToCharacters, is 1yi");
				display = countStr.substring(COUNT_START, 
	    				COUNT_END_1) + mContext.getString(R.string.wb_count_characters_yi);
	    	} else if (length >= COUNT_1000WAN) {
	    		Log.i(TAG, "convertToCharacters, is 1000wan");
	    		display = countStr.substring(COUNT_START, 
	    				COUNT_END_3 + 1) + mContext.getString(R.string.wb_count_characters_wan);
	    	} else if (length >= COUNT_100WAN) {
	    		Log.i(TAG, "convertToCharacters, is 100wan");
				display = countStr.substring(COUNT_START, COUNT_END_3) + mContext.getString(R.string.wb_count_characters_wan);
	    	} else if (length >= COUNT_10WAN) {
	    		Log.i(TAG, "convertToCharacters, is 10wan");
	    		display = countStr.substring(COUNT_START, COUNT_END_2) + mContext.getString(R.string.wb_count_characters_wan);
	    	}
		} else if (mLanguage.endsWith("en")) {// 英文切换的情况下采用：M、K等。
			Log.i(TAG, "mLanguage is en!!");
			if (length >= COUNT_10YI) {
				Log.i(TAG, "convertToCharacters, is 10yi");
				display = countStr.substring(COUNT_START, 
						COUNT_END_1) + mContext.getString(R.string.wb_count_characters_b);
	    	} else if (length >= COUNT_1YI) {
	    		Log.i(TAG, "convertToCharacters, is 1yi");
				display = countStr.substring(COUNT_START, 
						COUNT_END_3) + mContext.getString(R.string.wb_count_characters_m);
	    	} else if (length >= COUNT_1000WAN) {
	    		Log.i(TAG, "convertToCharacters, is 1000wan");
	    		display = countStr.substring(COUNT_START, 
	    				COUNT_END_2) + mContext.getString(R.string.wb_count_characters_m);
	    	} else if (length >= COUNT_100WAN) {
	    		Log.i(TAG, "convertToCharacters, is 100wan");
				display = countStr.substring(COUNT_START, COUNT_END_1) + mContext.getString(R.string.wb_count_characters_m);
	    	} else if (length >= COUNT_10WAN) {
	    		Log.i(TAG, "convertToCharacters, is 10wan");
	    		display = countStr.substring(COUNT_START, COUNT_END_3) + mContext.getString(R.string.wb_count_characters_k);
	    	}
		}
		// Falls back to the raw digits when no branch matched, so the method never returns null.
		if (display == null) {
			display = countStr;
		}
		return display;
	}
    
    //load the first message of current user timeline.
    public void loadAccount(){
		long lUserId;
		Log.i(TAG, "loadAccount, uid=" + mUid + ",isMe=" + isMe);
		lUserId = GallerySettingPreferences.getInstance(null).getUserId();
		final String URL_MESSAGE = "https://api.weibo.com/2/statuses/user_timeline.json";
		String result = configueOpenUrl(URL_MESSAGE, "uid", (!isMe ? mUid : lUserId), "count", 1, null, -1, "feature", 2, "GET");
		if(result == null){
			Log.i(TAG, "loadAccount, result=" + result);
		}
		else{
			Gson gson = new Gson();
		    WeiboObject response = gson.fromJson(result, WeiboObject.class);
	    	if(response == null){
	   	    	Log.i(TAG, "loadAccount response=" + response);
	    	}
	    	else{
	    		if(mItem == null){
	    			mItem = new DataItem();
	    		}
	    		if (response.statuses != null && response.statuses.size() >= 1) {
		    		StatusesInfo statusesInfo = response.statuses.get(0);
		    		UserInfo userinfo = statusesInfo.getUser();

		        	mItem.setmStrUserId(userinfo.getId());
		        	mItem.setmStrScreenName(userinfo.getName());
		            mItem.setmStrHeadUri(userinfo.getAvatar_large());
		            mItem.setUserDescription(userinfo.getDescription());
		            mItem.setFollowers(userinfo.getFollowers_count());
		            mItem.setFriends(userinfo.getFriends_count());
		            mItem.setStatus(response.total_number);
			        // Views are only changed on the handler's thread; this message makes it call
			        // setUserInfo.
			        sendMassage(MSG_GET_RESULT_USERINFO, null);
	    		}
	    	}
		}
    }
    
  //load the first message of current user timeline.
    public void loadAccountById(long lUserId){
		Log.i(TAG, "loadAccount, uid=" + mUid + ",isMe=" + isMe);
		final String URL_MESSAGE = "https://api.weibo.com/2/statuses/user_timeline.json";
		String result = configueOpenUrl(URL_MESSAGE, "uid", lUserId, "count", 1, null, -1, "feature", 2, "GET");
		if(result == null){
			Log.i(TAG, "loadAccount, result=" + result);
		}
		else{
			Gson gson = new Gson();
		    WeiboObject response = gson.fromJson(result, WeiboObject.class);
	    	if(response == null){
	   	    	Log.i(TAG, "loadAccount response=" + response);
	    	}
	    	else{
	    		if(mItem == null){
	    			mItem = new DataItem();
	    		}
	    		if (response.statuses != null && response.statuses.size() >= 1) {
	    		
		    		StatusesInfo statusesInfo = response.statuses.get(0);
		    		UserInfo userinfo = statusesInfo.getUser();
	
		        	mItem.setmStrUserId(userinfo.getId());
		        	mItem.setmStrScreenName(userinfo.getName());
		            mItem.setmStrHeadUri(userinfo.getAvatar_large());
		            mItem.setUserDescription(userinfo.getDescription());
		            mItem.setFollowers(userinfo.getFollowers_count());
		            mItem.setFriends(userinfo.getFriends_count());
		            mItem.setStatus(response.total_number);
			        sendMassage(MSG_GET_RESULT_USERINFO, null);	    			
	    		}		    		
	    	}
		}
    }
    
    /**
     * Lowers the stored "statusesCount" by one and shows it. Nothing changes when the value is
     * missing (-1) or already 0, so it never goes negative. commit writes synchronously. mItem
     * must already be bound, and the call must be on the UI thread.
     */
    public void decreaStatusCount() {
    	SharedPreferences sp = GallerySettingPreferences.getInstance(null).getPreferences();
    	int nCountSave = sp.getInt("statusesCount", -1);
    	if (nCountSave > 0) {
    		nCountSave -= 1;
    		SharedPreferences.Editor edit = sp.edit();
    		edit.putInt("statusesCount", nCountSave);
    		edit.commit();
    		mItem.setStatus(nCountSave);
    		mStatusesView.setText(convertToCharacters(mItem.getStatus()));
    	}
    }
    
    /**
     * Shows the stored status count, including 0; the -1 default marks a missing value and leaves
     * the view as it is.
     */
    public void updateStatusCountView() {
    	int nCountSave = GallerySettingPreferences.getInstance(null).getPreferences().getInt("statusesCount", -1);
    	if (nCountSave >= 0) {
    		mItem.setStatus(nCountSave);
    		mStatusesView.setText(convertToCharacters(mItem.getStatus()));
    	}
    }
    
    public DataItem getUserItem(){
    	return mItem;
    }
    
    /**
     * Type 1 shows a loading label until updateFriendship replaces it. Type 2 shows the edit hint
     * and routes row clicks to the EditorListener. Type 3 also enables avatar clicks, then falls
     * through into case 2. Types 4 and 5 hide the whole row, and other values change nothing.
     */
    public void setType(int type){
    	mType = type;
    	
    	// init how to show bottom handler.
    	switch(type){
    	case 1:{
	    	mHandlerllIconView.setVisibility(View.VISIBLE);
	    	mHandlerTxtView.setText(R.string.wb_loading);
    	}
    		break;
    		
    	case 3:
    		enablePhotoClickListeners();
    	case 2:{
    		mHandlerTxtView.setText(R.string.wb_edit_hint);
    		enableHandlerClickListeners();
    	}
    		break;

	    case 4:
	    	setLabel(null, -1);
	    	break;
	    case 5:
	    	setLabel(null, -1);
	    	break;
    	}
    }
    
    /**
     * Empty or null text hides the whole row; otherwise the row is shown with the text. An icon id
     * of -1 hides the icon.
     */
    public void setLabel(String text, int iconResId){
    	if(TextUtils.isEmpty(text)){
    		mHandlerllView.setVisibility(View.GONE);
    	}
    	else{
    		mHandlerllView.setVisibility(View.VISIBLE);
    		mHandlerTxtView.setText(text);
    	}
    	
    	if(iconResId != -1){
	    	mHandlerllIconView.setVisibility(View.VISIBLE);
	    	mHandlerllIconView.setImageResource(iconResId);
    	}
    	else{
	    	mHandlerllIconView.setVisibility(View.GONE);    		
    	}
    }
    
    /**
     * obtainMessage takes a pooled Message; sending works from any thread and delivers on
     * mHandler's thread.
     */
    private void sendMassage(int what, Object obj){
        Message msg = mHandler.obtainMessage(what, obj);
        mHandler.sendMessage(msg);
    }
    
    /**
     * Created by a field initializer, so it binds to the looper of the thread running the
     * constructor, normally the UI thread. Every view update from a worker thread passes through
     * here.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
        	
    		switch(msg.what){
    		case MSG_UPDATE_FRIENDSHIP:{
    			FriendshipInfo friend = (FriendshipInfo) msg.obj;
    			updateFriendship(friend.getIsFollowing(), friend.getIsFollowedBy());
    		}
        		break;
        		
    		case MSG_UPDATE_PHOTO:
    			udpatePhoto((Bitmap)msg.obj);
    			break;
        	
    		case MSG_RESULT_OPENURL_ERROR:
    			Log.i(TAG, "handleMessage, MSG_RESULT_OPENURL_ERROR!!");
    			break;
    		case MSG_GET_RESULT_USERINFO:
    			setUserInfo();
    			break;
    		}
    	}
    };
    
    /**
     * Shortens each count with convertToCharacters; mItem must be non-null.
     */
    public void setCounts(){
    	mStatusesView.setText(convertToCharacters(mItem.getStatus()));
    	mFollowersView.setText(convertToCharacters(mItem.getFollowers()));
    	mFriendsView.setText(convertToCharacters(mItem.getFriends()));
    }
    
    /**
     * A null bitmap, as when decoding fails, shows the no-photo drawable instead.
     */
    public void udpatePhoto(Bitmap bitmap) {
    	if (bitmap == null) {
    		Log.i(TAG, "udpatePhoto, bitmap=null!!!");
    		mPhotoView.setImageResource(R.drawable.wb_header_no_photo);;
    	} else {
    		mPhoto = new WeakReference<Bitmap>(bitmap);
    		mPhotoView.setImageBitmap(mPhoto.get());
    	}
	}
    
    /**
     * Only records an analytics event for a tap on the friendship button; every follow and
     * unfollow listener calls it first.
     */
    private void setAvatar() {
		AnalyticsTracker.getInstance().trackEvent(
				"category_weibo_sina_friendlist",
				"action_weibo_sina_friendlist_click_friendship_btn",
				null, 0);
	}
    
    /**
     * Following and followed back shows the mutual label with the unfollow icon, following only
     * shows the following label, and not following offers to follow. Each case installs a new
     * listener that disables the row, shows loading and starts FriendshipsEditAsyncTask. Only a
     * successful task calls this method again and re-enables the row. followedMe is carried
     * through so that redraw keeps it.
     */
    private void updateFriendship(boolean following, boolean followedMe){
    	Log.i(TAG, "updateFriendship, following=" + following + ",followedMe=" + followedMe);
    	if(following){
    		if(followedMe){
	    		mHandlerTxtView.setText(mContext.getString(R.string.wb_is_friend_bilateral));
	    		mHandlerllIconView.setImageResource(R.drawable.wb_unfollow);
	    		mHandlerllView.setEnabled(true);
	        	mHandlerllView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						setAvatar();
		    			mHandlerllView.setEnabled(false);
		    	    	mHandlerTxtView.setText(R.string.wb_loading);
		    			FriendshipsEditAsyncTask task = new FriendshipsEditAsyncTask(TYPE_FRINENDSHOP_DESTROY, followedMe);
		    			task.execute();
					}
	        		
	        	});
    		}
    		else{
	    		mHandlerTxtView.setText(mContext.getString(R.string.wb_is_friend));
	    		mHandlerllIconView.setImageResource(R.drawable.wb_following);
	    		mHandlerllView.setEnabled(true);
	        	mHandlerllView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						setAvatar();
		    			mHandlerllView.setEnabled(false);
		    	    	mHandlerTxtView.setText(R.string.wb_loading);
		    			FriendshipsEditAsyncTask task = new FriendshipsEditAsyncTask(TYPE_FRINENDSHOP_DESTROY, followedMe);
		    			task.execute();
					}
	        		
	        	});
    		}
    	}
    	else{
    		mHandlerTxtView.setText(mContext.getString(R.string.wb_is_not_friend_to_create));
    		mHandlerllIconView.setImageResource(R.drawable.wb_follow);
    		mHandlerllView.setEnabled(true);
    		mHandlerllView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					setAvatar();
	    			mHandlerllView.setEnabled(false);
	    	    	mHandlerTxtView.setText(R.string.wb_loading);
					FriendshipsEditAsyncTask task = new FriendshipsEditAsyncTask(TYPE_FRINENDSHOP_CREATE, followedMe);
	    			task.execute();
				}
        		
        	});
    	}
    }
    
    /**
     * Fills name, description and counts from mItem at once, then starts the avatar load. The
     * friendship lookup starts only for mType 1 when the profile is not the logged-in user's. It
     * runs on the UI thread, called directly from bindData or through MSG_GET_RESULT_USERINFO.
     */
    public void setUserInfo(){
    	String name = mItem.getmStrScreenName();
    	mNameView.setText(name);
    	mDescriptionView.setText(mItem.getUserDescription());
		setCounts();
       
    	String url = mItem.getmStrHeadUri();
    	
		// load the user head photo.
    	setPhoto(name, url);
       
       // load the user friendship.
   	   if(mType == 1 && !isMe){
 		   long uid = mItem.getmStrUserId();

   		   setFriendship(uid);
   	   }
   }
    
    /**
     * Runs off the UI thread. A cached file for this name and url is shown directly. Otherwise the
     * image is downloaded, the raw bytes are cached before decoding, and the decoded bitmap is
     * posted. An empty or failed download posts nothing, so the previous image stays.
     */
    private void setPhoto(final String name, final String url){
    	new Thread(){
    		@Override
    		public void run() {
    			Bitmap bitmap = GalleryFileManager.getInstance().readPictureFromFile(name, url);
            	if(bitmap != null){
            		sendMassage(MSG_UPDATE_PHOTO, bitmap);
            	}else{
                    byte arrayByte[] = UrlDataReader.getNetBytes(url);
                    if(arrayByte != null && arrayByte.length > 0){
                    	GalleryFileManager.getInstance().writePictureToFile(
                    			arrayByte, name, url);

                    	// show photo.
             			bitmap = BitmapDecodeUtils.decodeByteArray(arrayByte, 0, arrayByte.length
              						, 2);
                        sendMassage(MSG_UPDATE_PHOTO, bitmap);
                    }
            	}
    		}
    	}.start();
    }
    
    /**
     * Fetches the relationship with the given user from friendships/show, sending only the access
     * token and target_id. A parsed result reaches the UI thread as MSG_UPDATE_FRIENDSHIP; a null
     * result or failed parse leaves the row as it was.
     */
    private void setFriendship(final long uid){
        new Thread(){
        	public void run(){
        		String URL_FRIENDSHIPS_SHOW = "https://api.weibo.com/2/friendships/show.json";
    			String result = configueOpenUrl(URL_FRIENDSHIPS_SHOW, "target_id", uid, null, -1, null, -1, null, -1, "GET");
    			if(result == null){
        			Log.i(TAG, "get URL_FRIENDSHIPS_SHOW, result == null!!");
    			}
    			else{
    		    	Gson gson = new Gson();
    		    	FriendshipObject response = null;
    		    	try {
    		    		response = gson.fromJson(result, FriendshipObject.class);
    				} 
    				catch (Exception e) {
    		    		// Keeps the raw response in the cache under a timestamped name so the JSON
    		    		// that failed to parse can be inspected.
    		    		String date_time = mFormat.format(new Date());
    					CacheUtils.writeCacheData(mContext, 
    							"wb_detail_LFStatuses_json_ex_" + date_time,
    					result.getBytes());
    					
    					e.printStackTrace();
    				}
    		    	if(response == null){
    		    		Log.i(TAG, "get URL_FRIENDSHIPS_SHOW, response == null!!");
    		    	}
    		    	else{
    	    			FriendshipInfo friend = response.source;
    	    			boolean followedMe = friend.getIsFollowedBy();
    	    			boolean following = friend.getIsFollowing();
    	    			Log.i(TAG, "source, followed_by=" + followedMe + ", following=" + following);
    	    			sendMassage(MSG_UPDATE_FRIENDSHIP, friend);
    		    	}
    			}
    		}
        }.start();
    }
    
    /**
     * One instance per tap, created by updateFriendship. The type picks the follow or unfollow
     * endpoint, and isfollowme is passed back to updateFriendship on success. Its mType shadows
     * the widget's mType.
     */
    private class FriendshipsEditAsyncTask extends AsyncTask<Set, Void, Integer>{
		private static final int RESULT_OK = 0;
		private static final int RESULT_ERROR_NO_RESULT = RESULT_OK + 1;
		private static final int RESULT_ERROR_NO_RESPONSE = RESULT_OK + 2;
		private static final int RESULT_ERROR_NO_URL = RESULT_OK + 3;
		private int mType;
		private String mUrl;
		private boolean mIsFollowMe;
		
		public FriendshipsEditAsyncTask(int type, boolean isfollowme){
			mIsFollowMe = isfollowme;
			mType = type;
			switch(type){
			case TYPE_FRINENDSHOP_CREATE:
				mUrl = "https://api.weibo.com/2/friendships/create.json";
				break;
				
			case TYPE_FRINENDSHOP_DESTROY:
				mUrl = "https://api.weibo.com/2/friendships/destroy.json";
				break;
				
			default:
				mUrl = null;
				break;
			}
		}
    	@Override
    	protected void onPreExecute(){
    	
    	}

		@Override
		protected Integer doInBackground(Set... params) {
			int result = RESULT_OK;
    		
			if(mUrl == null){
				result = RESULT_ERROR_NO_URL;
			}
			else{
	    		String resultData = configueOpenUrl(mUrl, "uid", mItem.getUserId(), null, -1, null, -1, null, -1, "POST");
	    		if(resultData == null){
	    			Log.i(TAG, "get URL_FRIENDSHIPS_SHOW, result == null!!");
	    			result = RESULT_ERROR_NO_RESULT;
	    		}
	    		else{
	    	    	Gson gson = new Gson();
	    	    	FriendshipObject response = null;
	    	    	try {
	    	    		response = gson.fromJson(resultData, FriendshipObject.class);
	    			} 
	    			catch (Exception e) {
	    	    		String date_time = mFormat.format(new Date());
	    				CacheUtils.writeCacheData(mContext, 
	    						"wb_detail_LFfriendship_json_ex_" + date_time,
	    				resultData.getBytes());
	    				
	    				e.printStackTrace();
	    			}
	    	    	if(response == null){
	    	    		Log.i(TAG, "get URL_FRIENDSHIPS_SHOW, response == null!!");
	  	    			result = RESULT_ERROR_NO_RESPONSE;
	    	    	}
	    	    }
			}
			
	    	return result;
    	}
    	
    	@Override
    	protected void onPostExecute(Integer result){
    		if(result != RESULT_OK){
    			Toast.makeText(mContext, R.string.wb_friendship_option_failed, Toast.LENGTH_SHORT).show();
    		}
    		else{
    			boolean isfollowing = false;
    			int showStringId = -1;
    			switch(mType){
    			case TYPE_FRINENDSHOP_CREATE:{
    				showStringId = R.string.wb_is_friend;
    				isfollowing = true;
    			}
    				break;

    			case TYPE_FRINENDSHOP_DESTROY:
    				showStringId = R.string.wb_is_not_friend;
    				break;
    			}
    			Toast.makeText(mContext, showStringId, Toast.LENGTH_SHORT).show();
    			updateFriendship(isfollowing, mIsFollowMe);
    		}
    	}
	}

    /**
     * Adds the stored access token if present, then each key whose name is non-empty with its
     * value. E.g. ("target_id", 42, null, -1, null, -1, null, -1) sends only access_token and
     * target_id=42. Returns the response text, or null when the call throws. It blocks, so callers
     * run it on worker threads or in doInBackground.
     */
    private String configueOpenUrl(String url, String key, long value, 
    		String key2, int value2, String key3, long value3, String key4, int value4, String type){
    	String result = null;
    	
        WeiboParameters params = new WeiboParameters();
    	Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
    	String m_accessToken = accessToken.getToken();
    	if(!TextUtils.isEmpty(m_accessToken)){
    		params.add("access_token", m_accessToken);
    	}
    	if(!TextUtils.isEmpty(key)){
    		params.add(key, value);
    	}
    	if(!TextUtils.isEmpty(key2)){
    		params.add(key2, value2);
    	}
    	if(!TextUtils.isEmpty(key3)){
    		params.add(key3, value3);
    	}
    	if(!TextUtils.isEmpty(key4)){
    		params.add(key4, value4);
    	}
    	
    	try {
			result = Utilitys.openUrl(mContext, url, type, params);
		} catch (WeiboException ewb) {
			ewb.printStackTrace();
			Log.i(TAG, "configueOpenUrl, WeiboException=" + ewb);
		}
    	catch (UnknownHostException eun) {
			eun.printStackTrace();
			Log.i(TAG, "configueOpenUrl, UnknownHostException=" + eun);
		}
    	catch (IOException eio) {
			eio.printStackTrace();
			Log.i(TAG, "configueOpenUrl, IOException=" + eio);
		}	
    	return result;
    }
    
    /**
     * Routes avatar clicks to this widget's onClick, which dispatches by view id.
     */
    private void enablePhotoClickListeners(){
    	mPhotoView.setOnClickListener(this);
    }
    
    private void enableHandlerClickListeners(){
    	mHandlerllView.setOnClickListener(this);
    }
    
    public void setEditorListener(EditorListener l){
    	mListener = l;
    }
    
    
    /**
     * Forwards a fixed request code to the EditorListener; with no listener set the tap does
     * nothing.
     */
    private void performHandlerClick(){
    	if(mListener != null){
    		mListener.onRequest(7);
    	}
    }
    
    private void performPhotoClick(){
    	if(mListener != null){
    		mListener.onRequest(6);
    	}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.photo:
			Log.i(TAG, "onClick, photo view");
			performPhotoClick();
			break;
		case R.id.wb_change_from_gallery:
			Log.i(TAG, "onClick, wb_change_from_gallery");
			cancelDialog();
			performGalleryClick();
			break;
		case R.id.wb_change_from_photographer:
			Log.i(TAG, "onClick, wb_change_from_photographer");
			cancelDialog();
			performPhotographerClick();
			break;
		case R.id.wb_change_cancel:
			Log.i(TAG, "onClick, mChangeBackgroundDialog dismiss!!");
			cancelDialog();
			break;
		case R.id.click_background:
				// With a ChangeBackgroundListener set, a background tap goes straight to a gallery
				// request through showDialog. The touch listener is told about the tap either way.
				if (mChangeBackgroundListener != null) {
					showDialog();
	            	Log.i(TAG, "onClick, wbHeadFrame view, is me, show dialog!!");
				} else {
	            	Log.i(TAG, "onClick, wbHeadFrame view, but is not me, not do anything!!");					
				}
                if (mWbTouchListener != null) {
                    mWbTouchListener.onTouch();
                }
			break;
		case R.id.handlerll:
			Log.i(TAG, "onClick, handlerll view");
			performHandlerClick();
			break;
		}
	}
	
	/**
	 * Clearing the field makes repeated calls no-ops.
	 */
	private void cancelDialog() {
		if (mChangeBackgroundDialog != null) {
	    	mChangeBackgroundDialog.dismiss();
	    	mChangeBackgroundDialog = null;
		}
	}
	
	/**
	 * Closes any open dialog and then sends the gallery request directly; no dialog is shown.
	 */
	private void showDialog() {
		cancelDialog();
		performGalleryClick();
	}
	
	public void setWbOnTouchListener(DragBelowUpdateListView.OnWbTouchListener l) {
        mWbTouchListener = l;
	}
	
	/**
	 * Receives TYPE_GALLERY or TYPE_PHOTOGRAPHER from background and dialog clicks; setting one
	 * also enables the background tap.
	 */
	public interface ChangeBackgroundListener {
		public static final int TYPE_GALLERY = 1;
		public static final int TYPE_PHOTOGRAPHER = 2;
		void onChangeBackgroundRequst(int type);
	}
	
	public void setChangeBackgroundListener(ChangeBackgroundListener listener) {
		mChangeBackgroundListener = listener;
	}	
	
	private void performGalleryClick() {
    	if(mChangeBackgroundListener != null) {
    		mChangeBackgroundListener.onChangeBackgroundRequst(ChangeBackgroundListener.TYPE_GALLERY);
    	}
	}
	
	private void performPhotographerClick() {
    	if(mChangeBackgroundListener != null) {
    		mChangeBackgroundListener.onChangeBackgroundRequst(ChangeBackgroundListener.TYPE_PHOTOGRAPHER);
    	}
	}
}
