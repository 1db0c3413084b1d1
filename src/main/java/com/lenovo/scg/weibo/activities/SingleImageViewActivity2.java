/*
 * Shows one microblog status with its picture, counts and source in a list header, with its paged
 * comments below, and can step through a list of status ids handed in by the launching Intent.
 * onCreate reads the extras and builds the views, then loadData resets the comment list and starts
 * a worker thread. That thread fetches the status and then its first comment page through
 * configueOpenUrl and parses each with Gson. Results reach the UI thread through mHandler, either
 * as messages or as posted runnables. Tapping the list footer loads later pages in an AsyncTask,
 * and mPage, mIsAllDisplay and mCommentsTotalNumber carry the paging state between loads.
 */
package com.lenovo.scg.weibo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.scg.R;
import com.lenovo.scg.weibo.data.CommentInfo;
import com.lenovo.scg.weibo.data.CommentObject;
import com.lenovo.scg.weibo.data.DataItem;
import com.lenovo.scg.weibo.data.StatusesObject;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.weibo.data.adpater.CommentsListAdapter;
import com.lenovo.scg.weibo.net.UrlDataReader;
import com.lenovo.scg.weibo.net.Utilitys;
import com.lenovo.scg.weibo.ui.QuickWeiboActivity;
import com.lenovo.scg.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.weibo.util.CacheUtils;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Handles taps on the toolbar buttons and on the header's previous and next arrows in onClick;
 * other listeners are set inline.
 */
public class SingleImageViewActivity2 extends Activity implements View.OnClickListener {
    private static final String TAG = "devuser_SingleImageViewActivity2";
    public static final String KEY_UID = "uid";
    public static final String KEY_UIDS = "uids";
    public static final String KEY_INDEX = "index";
    public static final int VALUE_UID_DEFAULT = -1;
    /**
     * Codes for mHandler messages sent from background loads; MSG_RESULT_COMMENTSLIST_ERROR works
     * out to 4.
     */
    private static final int MSG_RESULT_USER_INFO = 1;
    private static final int MSG_RESULT_PHOTO = 2;
    private static final int MSG_RESULT_COMMENTSLIST = 3;
    private static final int MSG_RESULT_COMMENTSLIST_ERROR = MSG_RESULT_COMMENTSLIST + 1;

    /**
     * Id of the status shown now; VALUE_UID_DEFAULT means none, and the id is sent as the "id"
     * parameter of both API calls.
     */
    private long mUid;
    private ArrayList<Long> mUids;
    private int mIndex;
    private String mAccessTokenStr;
	/**
	 * Reused for every status shown, so a field the status load does not set keeps the previous
	 * status's value.
	 */
	private DataItem mItem;
	/**
	 * Number of statuses that can be stepped through: 1 for a single uid extra, the list size
	 * otherwise, and 0 if neither extra is present.
	 */
	private int mSize;
	private ListView mCommentsListView;
	private CommentsListAdapter mAdapter;
	private ArrayList<DataItem> mCommentsItem;
	/**
	 * Total from the last comments response; isAllDisplay compares it with the count of loaded
	 * items.
	 */
	private int mCommentsTotalNumber;
	/**
	 * True when the last response's next_cursor was "0", and set to true in initViews so the
	 * footer hint stays hidden until a page arrives.
	 */
	private boolean mIsAllDisplay;
	/**
	 * Set while a footer-triggered load runs, so further footer taps only show a toast.
	 */
	private boolean mLoadMore;
	/**
	 * Next comment page to request; loadComments resets it to 1 on a first-page load and advances
	 * it after each page that is not the last.
	 */
	private int mPage;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide the window title; must be done before setContentView()
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_single_imageview_activity2);
        getIntentExtras();
        initViews();
        
        // With no single uid, the status comes from the uid list at the requested index, e.g.
        // index 2 of a five-id list.
        if ((mUid == VALUE_UID_DEFAULT) && mUids != null && !mUids.isEmpty()) {
            mUid = mUids.get(mIndex);
        }
        if(mUid == VALUE_UID_DEFAULT) {
        	Log.i(TAG, "mUid = " + VALUE_UID_DEFAULT + ", no display status!!");        	
        } else {
    		loadData();
        }
    }

	/**
	 * Runs on the UI thread from onCreate, the retry button and the update, previous and next
	 * handlers. The status request finishes before the comments request, so the header message is
	 * queued ahead of the comment results.
	 */
	private void loadData() {
		if(mItem == null) {
			mItem = new DataItem();
		}
		updateWBDisplayType();
		Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
            	// mUid is read again on the worker thread, and it is also passed to both loads so
            	// the comment results can be checked against the status shown when they arrive.
            	if(mUid != VALUE_UID_DEFAULT) {
        			loadFriendsStatuses(true, mUid);
                    loadComments(true, mUid, -1);
            	}
            }
        });
        t.start();
	}

	/**
	 * Empties the shared comment list in place and reattaches the adapter in loading state, so a
	 * new status never shows the previous status's comments while loading.
	 */
	private void updateWBDisplayType() {
		if (mAdapter == null) {
			mAdapter = new CommentsListAdapter(this);
        }
		if(mCommentsItem == null) {
			mCommentsItem = new ArrayList<DataItem>();
		} else {
			mCommentsItem.clear();
		}
		mAdapter.setmArrShowItem(mCommentsItem);
		mCommentsListView.setAdapter(mAdapter);
		mAdapter.setLoading(true);
	}
	
	/**
	 * obtainMessage ties the message to mHandler, which runs handleMessage on the thread that
	 * created the activity, so background loads can send here.
	 */
	private void sendMassage(int what, Object msg) {
        Message msgObj = mHandler.obtainMessage(what, msg);
        mHandler.sendMessage(msgObj);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            // The header is filled only when the status request parsed; if it failed, no message
            // is sent and the adapter stays in loading state.
            case MSG_RESULT_USER_INFO:
            	mAdapter.setLoading(false);
            	setUserInfo((DataItem)msg.obj);
            	break;
            // The posted runnable that fills mCommentsItem is queued before this message, so by
            // the time it runs the list already holds the page and isEmpty reflects it.
            case MSG_RESULT_COMMENTSLIST:
            	mAdapter.setLoading(false);
            	if(mAdapter.isEmpty()) {
            		setEmptyView(SingleImageViewActivity2.this, R.string.no_more_images, false);
            	}
            	mAdapter.notifyDataSetChanged();
            	updateFooterView();
            	break;
            case MSG_RESULT_COMMENTSLIST_ERROR:
            	Toast.makeText(SingleImageViewActivity2.this, R.string.wb_net_unavailable, Toast.LENGTH_SHORT).show();
            	Log.i(TAG, "mAdapter=" + mAdapter + ", isEmpty=" + mAdapter.isEmpty());
            	setEmptyView(SingleImageViewActivity2.this, R.string.wb_net_unavailable, false);
            	break;
            default:
            break;
            }
        }
    };
    
    /**
     * Passes the ids plus the tapped view's on-screen bounds as "pos", e.g. a 100x40 view at (20,
     * 300) gives Rect(20, 300, 120, 340).
     */
    private void getIntentForQuick(View v, long userid, long statusid) {
		Intent intent = new Intent();
		intent.putExtra("user_uid", userid);
		intent.putExtra("status_uid", statusid);
		
		int[] pos = new int[2];
		v.getLocationOnScreen(pos);
		Rect rect = new Rect();
		rect.left = pos[0];
		rect.top = pos[1];
		rect.right = pos[0] + v.getWidth();
		rect.bottom = pos[1] + v.getHeight();
		intent.putExtra("pos", rect);
		intent.setClass(SingleImageViewActivity2.this, QuickWeiboActivity.class);
		startActivity(intent);
	}
    
    /**
     * Runs on the UI thread after the status load and fills the list header from the item built in
     * loadFriendsStatuses.
     */
    private void setUserInfo(final DataItem item) {
    	ImageView image = (ImageView)mWbHeaderView.findViewById(R.id.image);
    	loadImageAsyncTask taskImage2 = null;
    	loadImageAsyncTask taskImage1 = null;
    	String uri = item.getmStrPicOriginal();
    	// The cache maps the picture URL to a file path. The image is downloaded again when there
    	// is no entry or the cached file cannot be decoded. A status without a picture shows none.
    	String fileName = uri == null ? null : CacheUtils.readCacheData(this, uri);
    	if (uri == null) {
    		image.setImageDrawable(null);
    	} else if (fileName != null) {
	    	Drawable drawablelast = Drawable.createFromPath(fileName);
	        if (drawablelast != null) {
	        	image.setImageDrawable(drawablelast);
	        } else {
	        	// Cache entry exists but the file did not decode, so the picture is fetched again
	        	// and the cache entry rewritten.
	        	taskImage1 = new loadImageAsyncTask(uri, item.getmStrScreenName(), image);
	        	taskImage1.execute(new Set[0]);
	        }
    	} else {
	    	taskImage2 = new loadImageAsyncTask(uri, item.getmStrScreenName(), image);
	    	taskImage2.execute(new Set[0]);
    	}
    	// The quick-view button shows only for a retweet and opens the retweeted status, using ids
    	// stored in loadFriendsStatuses.
    	final boolean isRetweeted = item.ismIsTweeted();
        ImageView quickWb = (ImageView)mWbHeaderView.findViewById(R.id.quick);
    	quickWb.setVisibility(isRetweeted ? View.VISIBLE : View.GONE);
    	quickWb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "onClick, weibo");
                getIntentForQuick(arg0, item.getRetweetedUserUid(), item.getRetweetedStatusUid());
            }
        });
    	
		TextView content = (TextView)mWbHeaderView.findViewById(R.id.content);
		content.setText(item.getContent());
		
		TextView reposts_count = (TextView)mWbHeaderView.findViewById(R.id.reposts_count);
		// Counts are formatted into string resources; a missing source falls back to the wb_none
		// text.
		reposts_count.setText(getString(R.string.wb_repost_count, item.getRepostsCount()));
		TextView comments_count = (TextView)mWbHeaderView.findViewById(R.id.comments_count);
		comments_count.setText(getString(R.string.wb_comment_count, item.getCommentsCount()));
		TextView source = (TextView)mWbHeaderView.findViewById(R.id.source);
		source.setText(getString(R.string.wb_source, item.getSource() != null ? item.getSource() : getString(R.string.wb_none)));
    }

	/**
	 * Runs on a background thread. A page of 1 or less requests the first page without a page
	 * parameter, which passes VALUE_UID_DEFAULT only to fill the unused slot. For example, a first
	 * load sets mPage to 1, and a nonzero next_cursor raises it to 2; the footer then requests
	 * page 2 and leaves mPage at 3.
	 */
	private void loadComments(boolean sendMsg, long uid, int page) {
		String result = null;
		if(page > 1) {
			result = configueOpenUrl("https://api.weibo.com/2/comments/show.json", "id", uid, "page", page, "GET");
		} else {
			result = configueOpenUrl("https://api.weibo.com/2/comments/show.json", "id", uid, null, VALUE_UID_DEFAULT, "GET");
			mPage = 1;
		}
        // A null result means the request threw in configueOpenUrl; the error message replaces the
        // empty view text with the network message.
        if(result == null) {
        	sendMassage(MSG_RESULT_COMMENTSLIST_ERROR, null);
        } else {
        	Gson gson = new Gson();
            CommentObject response = null;
            try {
                response = gson.fromJson(result, CommentObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure leaves response null, and then nothing is sent, so the adapter keeps
            // its loading state.
            if(response != null) {
            	mCommentsTotalNumber = response.total_number;
            	Log.i(TAG, "loadComments, mCommentsTotalNumber=" + mCommentsTotalNumber);
            	// Written on the background thread, read later by isAllDisplay on the UI thread; a
            	// "0" cursor marks the last page.
            	mIsAllDisplay = response.next_cursor.equals("0");
            	if(!isAllDisplay()) {
            		mPage++;
            	}
            	Log.i(TAG, "next_cursor=" + response.next_cursor + ", isAllDisplay=" + isAllDisplay() + ", next page=" + mPage);
            	// The page is gathered here and handed to the shown list on the UI thread.
            	final ArrayList<DataItem> items = new ArrayList<DataItem>();
            	List<CommentInfo> comments = response.comments;
                // Each comment becomes a DataItem holding the author's name and avatar URL, the
                // text, the comment id and its status id.
                for(CommentInfo comment : comments){
                    UserInfo user = comment.getUser();
                    String content = comment.getText();
                    DataItem item = new DataItem();
                    item.setmStrScreenName(user.getUser_screen_name());
                    item.setmStrContent(content);
                    item.setmStrHeadUri(user.getUser_profile_image_url());
                    item.setCid(comment.getId());
                    item.setStatusesId(comment.getStatus().getId());
                    items.add(item);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the status still shown takes the comments, and its first page
                        // replaces the list, so a load still running when next or update was
                        // tapped mixes nothing in.
                        if(uid == mUid) {
                            if(page <= 1 && mCommentsItem != null && !mCommentsItem.isEmpty()) {
                                mCommentsItem.clear();
                            }
                            mCommentsItem.addAll(items);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Only the initial load signals completion this way; footer loads refresh the list
                // in their own onPostExecute instead.
                if(sendMsg) {
                	sendMassage(MSG_RESULT_COMMENTSLIST, mCommentsItem);
				}
        	}
        }
	}
	
	private void loadFriendsStatuses(boolean sendMsg, long uid) {
		// Fetches one status by id; errors are swallowed and leave the previous header content in
		// place.
		String result = configueOpenUrl("https://api.weibo.com/2/statuses/show.json", "id", uid, null, VALUE_UID_DEFAULT, "GET");
        if(result != null) {
        	Gson gson = new Gson();
            StatusesObject response = null;
            try {
                response = gson.fromJson(result, StatusesObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(response != null) {
            	// A status without user data keeps the screen name stored for the previous status.
            	UserInfo users = response.user;
    			if(users != null){
    				mItem.setmStrScreenName(users.getUser_screen_name());
    			}
    			mItem.setmStrContent(response.text);
    			mItem.setRepostsCount(response.reposts_count);
    			mItem.setCommentsCount(response.comments_count);
    			final boolean isRetweeted = (response.retweeted_status != null);
    			mItem.setmIsTweeted(isRetweeted);
    			// The status's own picture is preferred, then the retweeted status's picture, else
    			// none. mItem is reused across loads, so any field not set here keeps its value from
    			// the previously shown status.
    			if(response.original_pic != null) {
					mItem.setmStrPicOriginal(response.original_pic);
				} else if(isRetweeted) {
					mItem.setmStrPicOriginal(response.retweeted_status.getOriginal_pic());
				} else {
					mItem.setmStrPicOriginal(null);
				}
    			// The retweet ids are set only for retweets; for other statuses the old ids stay,
    			// but the quick button is then hidden.
    			if(isRetweeted) {
    				mItem.setRetweetedUserUid(response.retweeted_status.getUser().getUser_id());
        	    	mItem.setRetweetedStatusUid(response.retweeted_status.getId());
    			}
    			mItem.setmStrCreatedTime(response.created_at);
    			// The raw source field is reduced by Utilitys.parseSource before display.
    			String source = Utilitys.parseSource(response.source);
                Log.i(TAG, "source=" + source);
        	    mItem.setSource(source);
                if(sendMsg) {
        	    	sendMassage(MSG_RESULT_USER_INFO, mItem);
                }
        	}
        }
	}

	private LinearLayout mWbEmptyView;
	private LinearLayout mWbHeaderView;
	private RelativeLayout mWbFooterView;
	/**
	 * Wires the buttons, the empty view, and the header and footer that wrap the comment list.
	 * Header and footer must be added before loadData attaches the adapter.
	 */
	private void initViews() {
	    Button update_btn = (Button)findViewById(R.id.update_btn);
	    update_btn.setOnClickListener(this);

	    Button repost_btn = (Button)findViewById(R.id.repost_btn);
	    repost_btn.setOnClickListener(this);

	    Button comment_btn = (Button)findViewById(R.id.comment_btn);
	    comment_btn.setOnClickListener(this);
	    
	    Button return_btn = (Button)findViewById(R.id.wb_return);
	    return_btn.setOnClickListener(this);

	    Button save_btn = (Button)findViewById(R.id.wb_save);
	    save_btn.setOnClickListener(this);
	    
	    mCommentsListView = (ListView)findViewById(R.id.comments_content);
	    
	    mWbEmptyView = (LinearLayout)findViewById(R.id.wbEmptyLayout);
	    // The empty view starts with the loading text until a result message changes it.
	    setEmptyView(this, R.string.loading, false);
	    
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWbHeaderView = (LinearLayout)inflater.inflate(R.layout.wb_single_image_header, null, false);
		// The header is added as not selectable, so list taps do not reach it.
		mCommentsListView.addHeaderView(mWbHeaderView, null, false);
		mWbFooterView = (RelativeLayout)inflater.inflate(R.layout.weibofooter, null, false);
		// Treating everything as displayed hides the load-more text until the first comments
		// response says otherwise.
		mIsAllDisplay = true;
		updateFooterView();
		
		final ProgressBar progressBar = (ProgressBar)mWbFooterView.findViewById(R.id.wb_progressBar);
		// tapping the footer loads the next page of comments
		mWbFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "onClick load_more button");
                // A tap is ignored when all comments are shown, and only shows a loading toast
                // while a footer load runs.
                if(isAllDisplay() || mLoadMore) {
                	if(mLoadMore) {
                    	Toast.makeText(SingleImageViewActivity2.this, R.string.loading, Toast.LENGTH_SHORT).show();
                	}
                } else {
                	Toast.makeText(SingleImageViewActivity2.this, R.string.wb_load_more_hint, Toast.LENGTH_SHORT).show();
                	AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
	                	@Override
	            		protected void onPreExecute() {
	                		progressBar.setVisibility(View.VISIBLE);
	                		// Set in onPreExecute on the UI thread, before the background work
	                		// starts, so a quick second tap already sees the flag.
	                		mLoadMore = true;
	            		}
		    			
	                	@Override
	                	protected Void doInBackground(Void... params) {
		    				// Passes the stored next page; the posted runnable appending the items
		    				// is queued before this returns, so it runs ahead of onPostExecute.
		    				loadComments(false, mUid, mPage);
							return null;
						}
		    			 
	                	@Override
	                	protected void onPostExecute(Void result) {
	                		Log.i(TAG, "mWbFooterView.onPostExecute");
	                		progressBar.setVisibility(View.GONE);
		    				mAdapter.setLoading(false);
		    				mAdapter.notifyDataSetChanged();
		                    updateFooterView();
		                    mLoadMore = false;
		            	}
	        		};
		    		task.execute();
                }
            }
        });
		mCommentsListView.addFooterView(mWbFooterView, null, false);
		
		ImageView pre_btn = (ImageView)mWbHeaderView.findViewById(R.id.wb_preview);
	    pre_btn.setOnClickListener(this); 

	    ImageView next_btn = (ImageView)mWbHeaderView.findViewById(R.id.wb_next);
	    next_btn.setOnClickListener(this); 
	    
	    // With one status or none there is nothing to step through, so both arrows are hidden.
	    if(mSize <= 1) {
	    	pre_btn.setVisibility(View.GONE);
	    	next_btn.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * A strId of -1 keeps the current text. The retry listener is attached only when the button is
	 * shown, and every call in this class passes false, so the button stays hidden.
	 */
	private void setEmptyView(final Context context, int strId, boolean isShowBtn) {
		final TextView emptytext = (TextView) mWbEmptyView.findViewById(R.id.wbEmptyText);
		if(strId != -1) {
            emptytext.setText(context.getString(strId));
        }
		
		final Button emptybtn = (Button)mWbEmptyView.findViewById(R.id.wbEmptyBtn);
		emptybtn.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
		if(emptybtn.isShown()) {
			emptybtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "onClick, get data again!!");
					emptytext.setText(context.getString(R.string.loading));
		    		emptybtn.setVisibility(View.GONE);
					loadData();
				}
			});
		}
	}
	
	/**
	 * Only the text inside the footer is hidden; the footer view stays in the list, so taps still
	 * reach its listener.
	 */
	private void updateFooterView() {
		TextView text = (TextView) mWbFooterView.findViewById(R.id.loadmore);
		if (isAllDisplay()) {
			Log.i(TAG, "updateFooterView, is all aisplay!!");
			text.setText(R.string.no_more_images);
			text.setVisibility(View.GONE);
		} else {
			Log.i(TAG, "updateFooterView, is not all aisplay!!");
			text.setText(R.string.wb_load_more_hint);
			text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * All comments count as shown when the loaded count equals the reported total or the last
	 * cursor was "0"; for example, 20 of 20 loaded is true even with a nonzero cursor.
	 */
	private boolean isAllDisplay() {
		Log.i(TAG, "isAllDisplay, comments all size=" + getCommentsCount() + ", current size=" + getCurrentCount() + ", mIsAllDisplay=" + mIsAllDisplay);
		return (getCommentsCount() == (getCurrentCount()) || mIsAllDisplay);
	}
	
	private int getCommentsCount() {
		return mCommentsTotalNumber;
	}

	private int getCurrentCount() {
		return mCommentsItem == null ? 0 : mCommentsItem.size();
	}
	
    /**
     * Must run before initViews, which hides the arrows from mSize, and before any request, which
     * needs the access token.
     */
    private void getIntentExtras() {
        Intent intent = getIntent();
        mUid = intent.getLongExtra(KEY_UID, VALUE_UID_DEFAULT);
        mUids = (ArrayList<Long>)intent.getSerializableExtra(KEY_UIDS);
        if(mUid != VALUE_UID_DEFAULT) {
        	mSize = 1;
        } else if(mUids != null) {
        	mSize = mUids.size();
        }
        mIndex = intent.getIntExtra(KEY_INDEX, 0);
        Log.i(TAG, "mUid=" + mUid + ", mUids=" + mUids + ", mIndex=" + mIndex + ", size=" + mSize);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
        // Read once here; configueOpenUrl leaves the token out when it is empty.
        mAccessTokenStr = accessToken.getToken();
    }
	
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn:
			comment();
			break;
		case R.id.wb_return:
			finish();
			break;
		case R.id.wb_preview:
			Log.i(TAG, "onClick, wb_preview");
			preview();
			break;
		case R.id.wb_next:
			Log.i(TAG, "onClick, wb_next");
			next();
			break;
		case R.id.wb_save:
			save();
			break;
		case R.id.update_btn:
				update();
			break;
		case R.id.repost_btn:
			repost();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Steps forward and wraps to the first status, e.g. with mSize 3 an index of 2 becomes 3 and
	 * then 0. The uid list must be present, which the arrows being visible only when mSize exceeds
	 * 1 implies for the list case.
	 */
	private void next() {
		mIndex++;
		if(mIndex > (mSize - 1)) {
			setCurrentIndex(0);
		}
		mUid = mUids.get(mIndex);
		Log.i(TAG, "next, mUid=" + mUid + ", mIndex=" + mIndex);
		loadData();
	}
	
	/**
	 * Steps back and wraps to the last status, e.g. with mSize 3 an index of 0 becomes -1 and then
	 * 2.
	 */
	private void preview() {
		mIndex--;
		if(mIndex < 0) {
			setCurrentIndex(mSize - 1);
		}
		mUid = mUids.get(mIndex);
		Log.i(TAG, "preview, mUid=" + mUid + ", mIndex=" + mIndex);
		loadData();
	}
	
	public void setCurrentIndex(int index) {
		mIndex = index;
	}
	
	/**
	 * Reloads the same status, clearing the comments first through loadData.
	 */
	private void update() {
		Log.i(TAG, "update, mUid=" + mUid);
		loadData();
	}
	
	/**
	 * Uses whatever mItem holds, so before the first status load completes the content and name
	 * are not yet set.
	 */
	private void repost() {
		Log.i(TAG, "repost, mUid=" + mUid + ", name=" + mItem.getmStrScreenName());
		getIntentForRepost(mUid, mItem.getContent(), mItem.getmStrScreenName());
	}
	
	private void comment() {
		Log.i(TAG, "comment, mUid=" + mUid + ", name=" + mItem.getmStrScreenName());
		configueIntentComment(mUid);
	}
	
	private void configueIntentComment(long uid) {
		Intent intent = new Intent();
		intent.setClass(SingleImageViewActivity2.this, CommentsListActivity.class);
	    intent.putExtra("id", uid);
		startActivity(intent);
	}
	
	private void getIntentForRepost(long uid, String content, String name) {
		Intent intent = new Intent();
		intent.setClass(SingleImageViewActivity2.this, RepostWeiboActivity.class);
	    intent.putExtra("id", uid);
	    intent.putExtra("content", content);
	    intent.putExtra("name", name);
		startActivity(intent);
	}
    
    /**
     * Downloads the original picture again rather than reading the cached file, writes it through
     * Utilitys.saveToFile and recycles the bitmap afterwards. Only success is reported; a failed
     * download or save shows no message.
     */
    private void save() {
    	Log.i(TAG, "save");
        AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                Toast.makeText(SingleImageViewActivity2.this, R.string.saving_image, Toast.LENGTH_SHORT).show();
            }
            @Override
            protected File doInBackground(Void... params) {
            	Bitmap bm = UrlDataReader.getNetBitmap(mItem.getmStrPicOriginal()); 
            	if(bm == null) {
            		return null;
            	}
                File file = Utilitys.saveToFile(bm, null);    
                bm.recycle();    
                return file;
            }
            @Override
            protected void onPostExecute(File result) {
            	if(result != null) {
            		Toast.makeText(SingleImageViewActivity2.this, R.string.wb_save_success, Toast.LENGTH_SHORT).show();
            	}
            }
        };
        task.execute();
    }
    
    /**
     * Builds the request from the access token and up to two optional parameters, each skipped
     * when its key is empty. Returns the response body, or null when the call throws one of the
     * caught exceptions, which callers treat as failure.
     */
    private String configueOpenUrl(String url, String extraKey1, long extraValue1, String extraKey2, long extraValue2, String questMode) {
        String result = null;
        WeiboParameters params = new WeiboParameters();
        if (!TextUtils.isEmpty(mAccessTokenStr)) {
            params.add("access_token", mAccessTokenStr);
        }
        if (!TextUtils.isEmpty(extraKey1)) {
        	params.add(extraKey1, extraValue1);
        }
        if (!TextUtils.isEmpty(extraKey2)) {
        	params.add(extraKey2, extraValue2);
        }
        try {
            result = Utilitys.openUrl(this, url, questMode, params);
        } catch (WeiboException ewb) {
            ewb.printStackTrace();
        } catch (UnknownHostException eun) {
        	eun.printStackTrace();
        	Log.i(TAG, "configueOpenUrl, UnknownHostException=" + eun);
        } catch (IOException eio) {
            eio.printStackTrace();
        }
        return result;
    }

    /**
     * Downloads a picture off the UI thread, stores it in the cache under its URL for the next
     * setUserInfo, and shows it in the given view. The Set parameters carry nothing; the URL comes
     * from the constructor.
     */
    private class loadImageAsyncTask extends AsyncTask<Set, Void, Bitmap> {
    	private ImageView mView1;
    	private String mUrl;
    	private String mUserName;
    	
        public loadImageAsyncTask(String url, String username, ImageView v1) {
        	mUrl = url;
        	mView1 = v1;
        	mUserName = username;
        }
        
        @Override
        protected void onPreExecute() {
        }
        
        @Override
        protected Bitmap doInBackground(Set... params) {
        	Bitmap mBmpThumbnail = UrlDataReader.getNetBitmap(mUrl);
        	// The cache write happens even when the download returned null, before the result is
        	// checked.
        	CacheUtils.writeCacheData(SingleImageViewActivity2.this, mUrl, mBmpThumbnail, mUserName);
        	return mBmpThumbnail;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download leaves the view as it was.
            if (result != null) {
            	mView1.setVisibility(View.VISIBLE);
            	mView1.setImageBitmap(result);
            }
        }
    }
}
