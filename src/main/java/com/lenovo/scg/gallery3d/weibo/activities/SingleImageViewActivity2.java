/*
 * Shows one Weibo status with its picture or pictures, a header with counts, author and time, and
 * a list that switches between its comments and its reposts. loadData first looks in WbDataCache
 * and otherwise fetches the status, comments or reposts through getStatusTimeLine, passing this
 * activity as listener. onTaskDone dispatches each result by its EnumTaskDoneType to a parser,
 * which posts to mHandler; mHandler builds DataItems on the main thread and stores copies back
 * into a per-status SinglePicData in the cache. Scrolling to the end pages further through
 * loadMoreHandler and loadMore, and the isGetCommenting and isGetReposting flags keep each kind of
 * request single. Static lists, count views and the static UPDATE_LIST handler let code holding no
 * instance insert a new comment or repost and refresh the counts.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.weibo.util.CacheUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumResultType;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.WeiboPicURL;
import com.lenovo.scg.gallery3d.weibo.data.adpater.CommentsListAdapter;
import com.lenovo.scg.gallery3d.weibo.data.adpater.RepostsListAdapter;
import com.lenovo.scg.gallery3d.weibo.data.adpater.SafeListView;
import com.lenovo.scg.gallery3d.weibo.data.adpater.SmileAdapter;
import com.lenovo.scg.gallery3d.weibo.data.adpater.TimeStatusesListAdapter2;
import com.lenovo.scg.gallery3d.weibo.data.adpater.TopGalleryAdapter;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.weibo.data.CommentInfo;
import com.lenovo.scg.weibo.data.CommentObject;
import com.lenovo.scg.weibo.data.PicInfo;
import com.lenovo.scg.weibo.data.RepostInfo;
import com.lenovo.scg.weibo.data.RepostObject;
import com.lenovo.scg.weibo.data.StatusesObject;
import com.lenovo.scg.weibo.data.Statuses_Count;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.gallery3d.weibo.net.UrlDataReader;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.ui.ImageViewGrid;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.gallery3d.weibo.util.CommentRepostUtils;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;
import com.lenovo.scg.gallery3d.weibo.util.WeiboUtils;
import com.lenovo.scg.gallery3d.weibo.views.MatchWidthImageView;
import com.lenovo.scg.gallery3d.weibo.views.ViewPagerActivity;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Listens to its own buttons, to network results for status, comment and repost requests, and to
 * taps on the picture grid in the header.
 */
public class SingleImageViewActivity2 extends AbstractWeiboDetailActivity
		implements OnClickListener, NetTaskDoneListener, ImageViewGrid.OnClickGridImageListener {

	private static final String TAG = "dev01_SingleImageViewActivity2";

	/**
	 * Downloads the picture at mUrl on a background thread, writes it into the cache under
	 * mUserName, and shows it in mView1 on the main thread; the Set arguments passed to execute
	 * are not read.
	 */
	private class loadImageAsyncTask extends AsyncTask<Set, Void, Bitmap> {
		private String mUrl;
		private ImageView mView1;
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
			// load the image from net
			Bitmap mBmpThumbnail = UrlDataReader.getNetBitmap(mUrl);
			// The cache write runs on the worker thread, so the file work stays off the UI thread,
			// and it happens before the bitmap is handed to onPostExecute.
			CacheUtils.writeCacheData(SingleImageViewActivity2.this, mUrl, mBmpThumbnail, mUserName);
			return mBmpThumbnail;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A failed download gives null, and the view then keeps whatever visibility and image
			// it had.
			if (result != null) {
				mView1.setVisibility(View.VISIBLE);
				mView1.setImageBitmap(result);

			}
		}

	}

	/**
	 * Static so that the static UPDATE_LIST handler can read strings; onCreate sets it to the
	 * newest instance, and openUrl overwrites it with ReplyRepostActivity.mContext.
	 */
	private static Context mContext;
	private DataItem mItem;
	private Button weibo_wdy_action_button;
	private MatchWidthImageView matchWidthImageView;
	private TextView weibo_wdy_message_tv;
	private EditText mCommentContent;
	private ImageButton mSimleButton;
	private ImageButton mAtButton;
	private ImageButton mHuatiButton;

	private GridView mSmileGV;
	private ImageButton comment_btn;
	private CheckBox mCheckBox;
	private RelativeLayout mBottomLayout;
	private ImageButton repost_btn;
	private RelativeLayout weibo_wdy_smile_layout;
	private ImageButton btnPraise;
	private RelativeLayout mCommentLayout;
	private ImageButton return_btn;
	private TabWidget mReplyLayout;
	private TabWidget mRepostLayout;
	private ImageButton mArrowButton;

	/**
	 * Static so UPDATE_LIST can write the repost count into the header of whichever instance last
	 * bound it in initViews or setWeiboInf.
	 */
	private static TextView repostsCount;
	/**
	 * Index of the picture currently chosen among the status's pictures; it starts from the
	 * "select_id" extra, changes on top gallery taps, and picks both the URL to load and the tile
	 * to highlight.
	 */
	private int select_id = 0;
	private static TextView commentsCount;
	private TextView mLikeCounterTV;

	private SafeListView mCommentsListView;
	private TopGalleryAdapter mTopGalleryAdapter;
	private GridView mTopGallery;
	/**
	 * The two adapters and their lists are static and shared with UPDATE_LIST and UpdateList, so
	 * they outlive a single activity instance; onCreate creates mRepostsArr only when it is still
	 * null.
	 */
	private static CommentsListAdapter mReplyAdapter;
	private static RepostsListAdapter mRepostAdapter;
	private static ArrayList<DataItem> mRepostsArr;
	private static ArrayList<DataItem> mCommentsItem;
	public static final String KEY_INDEX = "index";
	public static final String KEY_UIDS = "uids";
	public static final String KEY_SELECT_ID = "select_id";

	public static final String KEY_CHECK_ALL_REPLY = "check_all_reply";
	public static final String KEY_UID = "uid";
	public static final String NULL_STRING = "";
	public static final int VALUE_UID_DEFAULT = -1;
	/**
	 * Message codes handled by UPDATE_LIST; the message obj must carry a RepostInfo or a
	 * CommentInfo respectively.
	 */
	public static final int REPOSR_FINIFHED = 0X9001;
	public static final int COMMENT_FINIFHED = 0X9002;
	/**
	 * Set when a request of that kind starts and cleared in onTaskDone when it succeeds, is
	 * cancelled or fails. While set, no second request of that kind starts.
	 */
	private boolean isGetCommenting = false;
	/**
	 * Same rule as isGetCommenting, applied to repost requests.
	 */
	private boolean isGetReposting = false;

	/**
	 * Token read in getIntentExtras and added as access_token to every request URL built here.
	 */
	private String mAccessTokenStr;
	/**
	 * Chooses which code the action button passes to CommentRepostUtils; the repost button and
	 * repost-row taps set it true, the comment button sets it false.
	 */
	private boolean isReplay = true;
	/**
	 * The bitmap currently shown in matchWidthImageView; replacing it recycles the previous one,
	 * and onDestroy recycles the last one.
	 */
	private Bitmap mBmpStatusCache = null;
	private ProgressDialog mDlgLoading = null;
	/**
	 * Lock object for mDlgLoading, so dismissing and clearing the dialog happen as one step.
	 */
	private final byte[] mLockDlg = new byte[0];
	private LinearLayout mWbEmptyView;
	private LinearLayout mWbHeaderView;
	private RelativeLayout mWbFooterView;
	private boolean mLoadMore;
	private int mPage;
	public static final String KEY_URL_MID = "url_mid";
	private String mUrlMidPic = null;
	/**
	 * Read from the intent; when true the list gets no status header, header messages are ignored
	 * and the status itself is never fetched, leaving only the comments.
	 */
	private boolean isCheckAllReply = false;
	/**
	 * Timeline adapter of another screen; its rows get the updated comment and repost counts
	 * computed here.
	 */
	public static TimeStatusesListAdapter2 mTimeAdapter = null;

	/**
	 * What codes for mHandler; each case expects a different msg.obj type.
	 */
	private static final int MSG_RESULT_USER_INFO = 1;
	private static final int MSG_RESULT_PHOTO = 2;
	private static final int MSG_RESULT_COMMENTSLIST = 3;
	private static final int MSG_RESULT_COMMENTSLIST_ERROR = 4;
	private static final int MSG_RESULT_REPOSTLIST = 5;
	private static final int MSG_RESULT_USER_HEAD_PIC = 6;

	/**
	 * These two carry the raw lists parsed from JSON so that the DataItems are built and the
	 * adapters touched on the main thread.
	 */
	private static final int SAFE_MSG_RESULT_COMMENTSLIST = 8;
	private static final int SAFE_MSG_RESULT_REPOSTLIST = 9;
	public static final int UPDATE_REPOST_NUMBER = 0x40000;
	public static final int UPDATE_REPOST_NUMBER_STATUS_COUNT = 0x9003;
	public static final int UPDATE_COMM_NUMBER = 0x40001;
	protected static final int UPDATE_UI = 0x20001;

	private static final String DEBUG_TAG = "dev02_debug_重复";

	/**
	 * Static handler bound to the looper of the thread that initialises the class; it has no
	 * activity reference and works only through the static fields.
	 */
	public static Handler UPDATE_LIST = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REPOSR_FINIFHED:
				// Starts a fresh count request at once; the count it returns arrives later as
				// UPDATE_REPOST_NUMBER_STATUS_COUNT and replaces the figure set just below.
				new ThreadRepostCount().start();

				// Kept in the static field so UPDATE_REPOST_NUMBER_STATUS_COUNT can later read the
				// mid of the reposted status.
				response = (RepostInfo) msg.obj;
				if (response != null)
					try {

						RepostInfo repost;
						repost = response;

						// The count comes from the retweeted status, which is the status being
						// reposted, not from the new repost itself.
						mRepostsTotalNumber = repost.getRetweeted_status().getReposts_count();
						Log.d(DEBUG_TAG, "mRepostsTotalNumber is : " + mRepostsTotalNumber);
						Log.d("WEIBOID", "mWeiboUid is 22222 " + response.getRetweeted_status().getMid());

						UserInfo user = repost.getUser();
						String sText = repost.getText();

						DataItem mDataItem = new DataItem();

						mDataItem.setmStrScreenName(user.getScreen_name());
						mDataItem.setmStrContent(sText);
						mDataItem.setmStrHeadUri(user.getProfile_image_url());

						// DataItem Source
						String sSource = Utilitys.parseSource(repost.getSource());
						Log.d("dev02", "3  " + sSource);
						mDataItem.setSource(sSource);
						// DataItem Time
						mDataItem.setmStrCreatedTime(repost.getCreated_at());

						// Inserting at index 0 puts the newest repost at the top of the list.
						mRepostsArr.add(0, mDataItem);

						mRepostAdapter.notifyDataSetChanged();

					} catch (Exception e) {
					}
				break;
			case COMMENT_FINIFHED: {
				CommentInfo response = (CommentInfo) msg.obj;

				if (response != null)
					try {

						CommentInfo comment = response;
						// One is added to the count reported with the status; for example a
						// reported 41 is shown as 42.
						mCommentsTotalNumber = response.getStatus().getComments_count() + 1;
						mTimeAdapter.updateCommentCount(response.getStatus().getId(), mCommentsTotalNumber);
						UserInfo user = comment.getUser();
						String content = comment.getText();

						DataItem item1 = new DataItem();

						item1.setmStrScreenName(user.getScreen_name());
						item1.setmStrContent(content);
						item1.setmStrHeadUri(user.getProfile_image_url());
						item1.setCid(comment.getId());
						item1.setStatusesId(comment.getStatus().getId());

						// DataItem Source
						String source = Utilitys.parseSource(comment.getSource());
						item1.setSource(mContext.getString(R.string.wb_source,
								source != null ? source : mContext.getString(R.string.wb_none)));
						item1.setSource(source);
						// DataItem Time
						item1.setmStrCreatedTime(comment.getCreated_at());

						// UpdateList inserts the comment only when its status id equals the status
						// on screen, so a comment on another status is not listed.
						UpdateList(item1);
						commentsCount.setText(mContext.getString(R.string.wb_comment_count,
								WeiboUtils.formatWeiboNumber(mCommentsTotalNumber)));
					} catch (Exception e) {
					}
				break;
			}
			case UPDATE_REPOST_NUMBER_STATUS_COUNT:
				try {
					// Uses ReplyRepostActivity's context for the string, since this handler holds
					// no activity of its own.
					repostsCount.setText(ReplyRepostActivity.mContext.getString(R.string.wb_repost_count,
							WeiboUtils.formatWeiboNumber(mRepostsTotalNumber)));

					// When ReplyRepostActivity.mWeiboUid is 0, the timeline row is found by the
					// mid kept from the last REPOSR_FINIFHED response instead.
					if (ReplyRepostActivity.mWeiboUid == 0) {
						mTimeAdapter.updateRepostCount(response.getRetweeted_status().getMid(), mRepostsTotalNumber);
					} else {
						mTimeAdapter.updateRepostCount(ReplyRepostActivity.mWeiboUid, mRepostsTotalNumber);
					}
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
		}

	};
	public static final String KEY_SATUS_ID = "status_id";
	/**
	 * Id of the status on screen, with -1 meaning none; static so that UpdateList can compare
	 * against it.
	 */
	private static long mWeiboID;
	/**
	 * These totals are static; the scroll listener compares them with the adapter sizes to decide
	 * whether another page exists.
	 */
	private static int mCommentsTotalNumber;
	private static int mRepostsTotalNumber;

	@SuppressWarnings("rawtypes")
	static class ThreadRepostCount extends Thread {
		@Override
		public void run() {
			LinkedList<Statuses_Count> response = null;
			try {
				String resString = openUrl("https://api.weibo.com/2/statuses/count.json",
						ReplyRepostActivity.mWeiboUid);

				Gson gson = new Gson();
				Type listType = new TypeToken<LinkedList<Statuses_Count>>() {
				}.getType();
				// Cuts the body from the first "[{" through the first "}]"; for a body like
				// x[{a}]y the result is [{a}]. If either marker is missing, substring throws and
				// the RuntimeException branch catches it.
				int start = resString.indexOf("[{");
				int end = resString.indexOf("}]") + 2;
				resString = resString.substring(start, end);
				response = gson.fromJson(resString, listType);

			} catch (WeiboException e) {
				Utils.TangjrLogEx("ThreadRepostCount error:%s", e.getLocalizedMessage());
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// An error leaves response null, and an empty list has no entry, so nothing is
			// posted. Otherwise the first entry's
			// repost count is stored, and the count view is updated through UPDATE_LIST on that
			// handler's thread.
			if (response != null && !response.isEmpty()) {
				SingleImageViewActivity2.setmRepostsTotalNumber(response.get(0).getReposts());
				UPDATE_LIST.sendEmptyMessage(UPDATE_REPOST_NUMBER_STATUS_COUNT);
			}
		}
	}
	/**
	 * Last RepostInfo received by UPDATE_LIST; read again when the repost count update needs the
	 * retweeted mid.
	 */
	static RepostInfo response;

	/**
	 * Instance getter over the static total; the scroll listener and UPDATE_REPOST_NUMBER use it.
	 */
	public int getmRepostsTotalNumber() {
		return mRepostsTotalNumber;
	}

	public static void setmRepostsTotalNumber(int mRepostsTotalNumber) {
		SingleImageViewActivity2.mRepostsTotalNumber = mRepostsTotalNumber;
	}

	private ImageView loadingBtm;

	private void showWait() {
	}

	/**
	 * Dismisses and forgets the loading dialog under mLockDlg; if dismiss throws, the error is
	 * logged and the field keeps its dialog.
	 */
	private void hideWait() {
		synchronized (mLockDlg) {
			try {
				if (mDlgLoading != null) {
					mDlgLoading.dismiss();
				}
				mDlgLoading = null;
			} catch (Exception e) {
				Utils.TangjrLogEx("hideWait error in single wb: %s", e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * getIntentExtras must run before initViews, because initViews reads isCheckAllReply and
	 * mSize, which the extras set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_single_imageview_activity2);
		// Set before any message can reach UPDATE_LIST, which reads strings through this static
		// context.
		mContext = this;
		if (mRepostsArr == null) {
			mRepostsArr = new ArrayList<DataItem>();
		}
		SCGUtils.initHelveticaTypeface(this);
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.weibo_wdy_single_weibo_relaativelayout);
		SCGUtils.setSCGTypeface(rootLayout);
		getIntentExtras();
		initViews();
		// Without a KEY_UID extra the status comes from the uid list at mIndex; with list [a, b,
		// c] and index 2 the id is c.
		if (mWeiboID == -1 && mUids != null && !mUids.isEmpty()) {
			mWeiboID = mUids.get(mIndex);
		}
		// With no id at all nothing is requested, and the empty view keeps the loading text set in
		// initViews.
		if (mWeiboID == -1) {
			Log.i(TAG, "mUid = -1, no display status!!");
		} else {
			loadData();
		}

	}

	/**
	 * Frees the bitmap shown in the header and the repost adapter's cache before the activity goes
	 * away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBmpStatusCache != null && !mBmpStatusCache.isRecycled()) {
			mBmpStatusCache.recycle();
		}
		mBmpStatusCache = null;
		if (mRepostAdapter != null) {
			mRepostAdapter.realeaseCache();
		}
		this.finish();
	}

	/**
	 * Shows the status in mWeiboID along two paths: a cached SinglePicData gives the header and
	 * maybe the comments, and a cache miss builds the header from a cached DataItem or fetches it.
	 * Comments are fetched whenever they are not cached and no comment request is running.
	 */
	private void loadData() {
		// Empties the comment list first, so comments of the previous status do not stay visible
		// after next or preview.
		updateWBDisplayType();
		SinglePicData picData = (SinglePicData) (WbDataCache.getInstance().getStatusCacheData(mWeiboID));
		Log.d(DEBUG_TAG, "loadData() picData == null ? " + (picData == null));
		if (picData != null) {
			// The separate item cache is read even on a hit, and its fields replace the cached
			// header when present.
			DataItem dataCache = WbDataCache.getInstance().getCacheDataItem(mWeiboID);
			if (dataCache != null) {
				picData.headInfo = new DataItem();
				copyItem(dataCache, picData.headInfo);
			}
			mItem = picData.headInfo;
			if (mItem != null) {
				sendMassage(MSG_RESULT_USER_INFO, mItem);
			} else {
				// No header is cached for this status, so an empty item is prepared and the status
				// text is requested from the network.
				mItem = new DataItem();
				String sFriendsUrl = getFriendStatusUrl();
				getStatusTimeLine(sFriendsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_TEXT);
			}
			if (picData.commentList != null) {
				// A shallow copy, so that later clearing of mCommentsItem leaves the cached list
				// as it was.
				mCommentsItem = (ArrayList<DataItem>) (picData.commentList.clone());
				mReplyAdapter.setData(mCommentsItem);
				mCommentsListView.setAdapter(mReplyAdapter);
				mReplyAdapter.notifyDataSetChanged();

				if (mReplyAdapter.isEmpty()) {
					setEmptyView(this, R.string.no_more_images, false);
				}
				mCommentsListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						final DataItem item;
						// With the status header added, list position 1 is comment 0, so the
						// position is reduced by one; for example position 3 opens adapter item 2.
						if (mCommentsListView.getHeaderViewsCount() >= 1) {
							item = mReplyAdapter.getDataItem(arg2 - 1);
						} else {
							item = mReplyAdapter.getDataItem(arg2);
						}

						Intent mIntent = new Intent(SingleImageViewActivity2.this, ReplyRepostActivity.class);

						mIntent.putExtra("id", item.getStatusesId());
						mIntent.putExtra("cid", item.getCid());
						mIntent.putExtra("weibo_data_item", item);
						mIntent.putExtra("weibo_isreply", true);

						startActivity(mIntent);

					}
				});

				// Comments came from the cache, so no request will end the footer animation; it is
				// stopped here.
				hideLoadingMoreAnim(loadingBtm);
			} else {
				// On this path comments are fetched only when the network is up, while the
				// cache-miss path further down does not check.
				if (SCGUtils.checkNetWorkIsAvaliable(this) && (!isGetCommenting)) {
					isGetCommenting = true;
					String sCommentsUrl = getCommentsUrl(0);
					getStatusTimeLine(sCommentsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_COMMENTS);
				}
			}
		} else {
			DataItem dataCache = WbDataCache.getInstance().getCacheDataItem(mWeiboID);
			Log.d(DEBUG_TAG, "dataCache == null ? " + (dataCache == null));
			if (dataCache != null) {
				// fill in the missing picture sizes from whichever url is known
				WeiboPicURL mWeiboPicURL = new WeiboPicURL();
				if (dataCache.getmStrPicMid() != null) {
					mWeiboPicURL.setAllURLFromMiddleUrl(dataCache.getmStrPicMid());
					dataCache.setmStrPicOriginal(mWeiboPicURL.getLarge());
					dataCache.setmStrPicThumbnail(mWeiboPicURL.getThumbnail());
				} else if (dataCache.getmStrPicOriginal() != null) {
					mWeiboPicURL.setAllURLFromLargeUrl(dataCache.getmStrPicOriginal());
					dataCache.setmStrPicMid(mWeiboPicURL.getBmiddle());
					dataCache.setmStrPicThumbnail(mWeiboPicURL.getThumbnail());
				} else if (dataCache.getmStrPicThumbnail() != null) {
					mWeiboPicURL.setAllURLFromThumbNailUrl(dataCache.getmStrPicThumbnail());
					dataCache.setmStrPicOriginal(mWeiboPicURL.getLarge());
					dataCache.setmStrPicMid(mWeiboPicURL.getBmiddle());
				}
				// Two separate copies: one goes into the status cache as its header, the other
				// becomes mItem for display.
				DataItem itemNew = new DataItem();
				copyItem(dataCache, itemNew);

				SinglePicData data = new SinglePicData();
				data.headInfo = itemNew;
				mItem = new DataItem();
				copyItem(dataCache, mItem);
				WbDataCache.getInstance().putStatusCacheData(mWeiboID, data);
				sendMassage(MSG_RESULT_USER_INFO, mItem);
			} else {
				// When only all comments are shown, the status text is not fetched at all.
				if (!isCheckAllReply) {
					showLoadingMoreAnim(loadingBtm);
					String sFriendsUrl = getFriendStatusUrl();
					getStatusTimeLine(sFriendsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_TEXT);
				}

			}

			// Comments are always requested on a cache miss unless a comment request is already
			// running.
			if (!isGetCommenting) {
				isGetCommenting = true;
				showLoadingMoreAnim(loadingBtm);
				String sCommentsUrl = getCommentsUrl(0);
				getStatusTimeLine(sCommentsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_COMMENTS);
			}
		}
	}

	/**
	 * Creates the comment adapter once, then empties the comment list and rebinds the adapter to
	 * it.
	 */
	private void updateWBDisplayType() {
		if (mReplyAdapter == null) {
			mReplyAdapter = new CommentsListAdapter(this);
		}
		if (mCommentsItem == null) {
			mCommentsItem = new ArrayList<DataItem>();
		} else {
			// clearItemPic also drops the cached head bitmaps of these comments before the list is
			// emptied.
			clearItemPic(mCommentsItem);
			mCommentsItem.clear();
		}

		mReplyAdapter.setData(mCommentsItem);
		mCommentsListView.setAdapter(mReplyAdapter);
		Log.d("all_comment_count_1", "   " + mCommentsItem.size());
	}

	/**
	 * Posts to mHandler, so the obj is handled on mHandler's thread rather than the caller's.
	 */
	private void sendMassage(int type, Object obj) {
		Message msg = mHandler.obtainMessage(type, obj);
		mHandler.sendMessage(msg);
	}

	/**
	 * Highlights the chosen top gallery tile: every tile's image is set back to the normal
	 * background, then the one at select_id gets the highlight colour.
	 */
	Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				ViewGroup mGroup = (ViewGroup) msg.obj;
				// Each child of the group must be a ViewGroup whose first child is an ImageView,
				// or the casts fail.
				for (int i = 0; i < mGroup.getChildCount(); i++) {
					ImageView mImageView = (ImageView) ((ViewGroup) mGroup.getChildAt(i)).getChildAt(0);
					mImageView.setBackgroundResource(R.drawable.gallery_edit_views_bg);
				}

				ImageView mImageView = (ImageView) ((ViewGroup) mGroup.getChildAt(select_id)).getChildAt(0);
				mImageView.setBackgroundColor(SingleImageViewActivity2.this.getResources().getColor(R.color.photo_edit_views_hi_bg));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Main-thread handler through which all list, adapter and header updates pass, whichever
	 * thread produced the data.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// When only all comments are shown, the header info is not bound.
			case MSG_RESULT_USER_INFO:
				if (!isCheckAllReply) {
					setWeiboInf((DataItem) msg.obj);
				}
				break;

			// The new bitmap is set on the view before the old one is recycled, so the view never
			// draws a recycled bitmap.
			case MSG_RESULT_PHOTO:
				Bitmap bmp = (Bitmap) msg.obj;

				matchWidthImageView.setImageBitmap(bmp);

				if (mBmpStatusCache != null && !mBmpStatusCache.isRecycled()) {
					mBmpStatusCache.recycle();
				}
				mBmpStatusCache = bmp;

				break;
			// Rebinds the comment adapter and its click listener after mCommentsItem has been
			// filled elsewhere.
			case MSG_RESULT_COMMENTSLIST:
				mReplyAdapter.setData(mCommentsItem);
				mCommentsListView.setAdapter(mReplyAdapter);
				mReplyAdapter.notifyDataSetChanged();
				Log.d("all_comment_count", "   " + mCommentsItem.size());
				if (mReplyAdapter.isEmpty()) {
					setEmptyView(SingleImageViewActivity2.this, R.string.no_more_images, false);
				}
				mReplyAdapter.notifyDataSetChanged();
				Log.d("all_comment_count_2", "   " + mCommentsItem.size());
				mCommentsListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						final DataItem item;
						if (mCommentsListView.getHeaderViewsCount() >= 1) {
							item = mReplyAdapter.getDataItem(arg2 - 1);
						} else {
							item = mReplyAdapter.getDataItem(arg2);
						}

						Intent mIntent = new Intent(SingleImageViewActivity2.this, ReplyRepostActivity.class);
						mIntent.putExtra("id", item.getStatusesId());
						mIntent.putExtra("cid", item.getCid());
						mIntent.putExtra("weibo_data_item", item);
						mIntent.putExtra("weibo_isreply", true);

						startActivity(mIntent);
					}
				});
				hideLoadingMoreAnim(loadingBtm);

				break;
			// A failed comment load replaces the empty view text with the network-unavailable
			// message.
			case MSG_RESULT_COMMENTSLIST_ERROR:
				Log.i(TAG, "handleMessage, MSG_RESULT_OPENURL_ERROR!!");
				Log.i(TAG, "mAdapter=" + mReplyAdapter + ", isEmpty=" + mReplyAdapter.isEmpty());
				setEmptyView(SingleImageViewActivity2.this, R.string.wb_net_unavailable, false);
				break;
			// Reposts are already in mRepostsArr; this only refreshes the list and the empty view.
			case MSG_RESULT_REPOSTLIST:
				hideWait();

				if (mRepostAdapter.isEmpty()) {
					setEmptyView(SingleImageViewActivity2.this, R.string.no_more_images, false);
				}
				mRepostAdapter.notifyDataSetChanged();
				break;
			// Head picture decoded by GetHeadPicListener, shown in the header.
			case MSG_RESULT_USER_HEAD_PIC:
				Bitmap bmpHead = (Bitmap) msg.obj;

				ImageView imgHead = (ImageView) findViewById(R.id.imgHead);

				imgHead.setImageBitmap(bmpHead);
				break;
			// Turns a page of CommentInfo into DataItems, appends them to mCommentsItem and stores
			// a copy in the status cache. A null or empty page changes nothing.
			case SAFE_MSG_RESULT_COMMENTSLIST: {
				@SuppressWarnings("unchecked")
				List<CommentInfo> commentsList = (List<CommentInfo>) (msg.obj);
				if (commentsList != null && commentsList.size() > 0) {
					// After a refresh the first non-empty page replaces the list instead of
					// extending it, and the flag is then dropped.
					if (isUpdate) {
						clearItemPic(mCommentsItem);
						mCommentsItem.clear();
						mReplyAdapter.notifyDataSetChanged();
						isUpdate = false;
						Log.d("update done", "mCommentsItem size is  " + mCommentsItem.size());

					}

					// The id of the last, oldest comment on the page is where loadMore continues;
					// getCommentsUrl subtracts one from it.
					setComment_last_id(commentsList.get(commentsList.size() - 1).getId());

					Log.d("all_comment_count_debug_getlist_size", "    " + commentsList.size());

					for (int i = 0, size = commentsList.size(); i < size; i++) {
						Log.d("all_comment_count_debug", "    " + i);
						CommentInfo comment = commentsList.get(i);

						UserInfo user = comment.getUser();
						String content = comment.getText();

						DataItem item1 = new DataItem();

						item1.setmStrScreenName(user.getScreen_name());
						item1.setmStrContent(content);
						item1.setmStrHeadUri(user.getProfile_image_url());
						item1.setCid(comment.getId());
						item1.setStatusesId(comment.getStatus().getId());

						// DataItem Source
						String source = Utilitys.parseSource(comment.getSource());
						item1.setSource(getString(R.string.wb_source,
								source != null ? source : getString(R.string.wb_none)));
						item1.setSource(source);
						// DataItem Time
						item1.setmStrCreatedTime(comment.getCreated_at());

						mCommentsItem.add(item1);
					}

					if (mReplyAdapter.isEmpty()) {
						setEmptyView(SingleImageViewActivity2.this, R.string.no_more_images, false);
					}
					mReplyAdapter.notifyDataSetChanged();
					// Keeps the cached comment list in step with what is shown, creating the cache
					// entry for this status if none exists.
					SinglePicData singlePicData = (SinglePicData) (WbDataCache.getInstance().getStatusCacheData(mWeiboID));
					if (singlePicData != null) {
						singlePicData.commentList = (ArrayList<DataItem>) (mCommentsItem.clone());
					} else {
						singlePicData = new SinglePicData();
						singlePicData.commentList = (ArrayList<DataItem>) (mCommentsItem.clone());
						WbDataCache.getInstance().putStatusCacheData(mWeiboID, singlePicData);
					}

					if (mReplyAdapter.isEmpty()) {
						setEmptyView(SingleImageViewActivity2.this, R.string.no_more_images, false);
					}
					mReplyAdapter.notifyDataSetChanged();
					Log.d("all_comment_count", "   " + commentsList.size());
					// The click listener is set again after every page, applying the same header
					// offset as in loadData.
					mCommentsListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							final DataItem item;
							if (mCommentsListView.getHeaderViewsCount() >= 1) {
								item = mReplyAdapter.getDataItem(arg2 - 1);
							} else {
								item = mReplyAdapter.getDataItem(arg2);
							}

							Intent mIntent = new Intent(SingleImageViewActivity2.this, ReplyRepostActivity.class);

							mIntent.putExtra("id", item.getStatusesId());
							mIntent.putExtra("cid", item.getCid());
							mIntent.putExtra("weibo_data_item", item);
							mIntent.putExtra("weibo_isreply", true);

							startActivity(mIntent);

						}
					});

					hideLoadingMoreAnim(loadingBtm);
				}
				break;
			}
			// Same conversion for reposts: each RepostInfo becomes a DataItem appended to
			// mRepostsArr, and a copy is cached per status.
			case SAFE_MSG_RESULT_REPOSTLIST: {
				@SuppressWarnings("unchecked")
				List<RepostInfo> repostsList = (List<RepostInfo>) (msg.obj);
				// An exception part way through, such as a null list or user, is logged, and the
				// items added before it stay in the list.
				try {
					for (int i = 0, size = repostsList.size(); i < size; i++) {
						RepostInfo repost = repostsList.get(i);

						UserInfo user = repost.getUser();
						String sText = repost.getText();

						DataItem mDataItem = new DataItem();

						mDataItem.setmStrScreenName(user.getScreen_name());
						mDataItem.setmStrContent(sText);
						mDataItem.setmStrHeadUri(user.getProfile_image_url());

						// DataItem Source
						String sSource = Utilitys.parseSource(repost.getSource());
						Log.d("dev02", "3  " + sSource);
						mDataItem.setSource(sSource);
						// DataItem Time
						mDataItem.setmStrCreatedTime(repost.getCreated_at());
						mRepostsArr.add(mDataItem);
					}
					// Remembers the oldest repost id on the page for the next getRepostsUrl call.
					if (repostsList != null && repostsList.size() > 0) {
						setRepost_past_id(repostsList.get(repostsList.size() - 1).getId());
					}

				} catch (Exception e) {
					Utils.TangjrLogEx("onGetRepostDone error: %s", e.getLocalizedMessage());
					e.printStackTrace();
				}

				SinglePicData spd = (SinglePicData) (WbDataCache.getInstance().getStatusCacheData(mWeiboID));
				if (spd != null) {
					spd.repostList = (ArrayList<DataItem>) (mRepostsArr.clone());
				} else {
					spd = new SinglePicData();
					spd.repostList = (ArrayList<DataItem>) (mRepostsArr.clone());
					WbDataCache.getInstance().putStatusCacheData(mWeiboID, spd);
				}

				mRepostAdapter.setData(mRepostsArr);
				hideWait();

				if (mRepostAdapter.isEmpty()) {
					setEmptyView(SingleImageViewActivity2.this, R.string.no_more_images, false);
				}
				mRepostAdapter.notifyDataSetChanged();
				break;
			}
			// Writes the stored repost total into the header and into the timeline row for this
			// status.
			case UPDATE_REPOST_NUMBER:
				repostsCount.setText(getString(R.string.wb_repost_count,
						WeiboUtils.formatWeiboNumber(getmRepostsTotalNumber())));
				mTimeAdapter.updateRepostCount(mWeiboID, getmRepostsTotalNumber());
				break;
			// Both targets may not exist yet when this message arrives, hence the null checks.
			case UPDATE_COMM_NUMBER:
				if (commentsCount != null) {
					commentsCount.setText(getString(R.string.wb_comment_count,
							WeiboUtils.formatWeiboNumber(mCommentsTotalNumber)));
				}
				if (mTimeAdapter != null) {
					mTimeAdapter.updateCommentCount(mWeiboID, mCommentsTotalNumber);
				}

				Log.d("UPDATE_COMM_NUMBER", "WeiboID is : " + mWeiboID + "//  comments count is : "
						+ mCommentsTotalNumber);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Drives paging from the scroll listener: 65536 shows the footer, scrolls to the last row and
	 * calls loadMore, and 65537, sent by onTaskDone, hides the footer animation.
	 */
	protected Handler loadMoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 65536:
				loadingBtm.setVisibility(View.VISIBLE);
				// Scrolling to the last row brings the footer and its loading image into view.
				mCommentsListView.setSelection(mCommentsListView.getCount() - 1);
				loadMore();
				break;
			case 65537:
				hideLoadingMoreAnim(loadingBtm);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Per-status cache entry kept in WbDataCache under the status id: header item, repost list and
	 * comment list, each of which may be null.
	 */
	private class SinglePicData {
		public DataItem headInfo;
		public ArrayList<DataItem> repostList;
		public ArrayList<DataItem> commentList;
	}

	/**
	 * Receives the status picture bytes, writes them to a file keyed by screen name and original
	 * URL, decodes them and posts the bitmap as MSG_RESULT_PHOTO. Every outcome dismisses the wait
	 * dialog.
	 */
	private class GetStatusPicListener implements NetTaskDoneListener {

		public GetStatusPicListener() {
		}

		@Override
		public void onTaskDone(EnumResultType resultType, Object objData, Object userContext) {
			if (resultType == EnumResultType.RESULT_TYPE_CANCELED) {
				Utils.TangjrLogEx("GetStatusPicListener Task Canceled, objData = %s userContext =%s", objData, userContext);
				hideWait();
			} else if (resultType == EnumResultType.RESULT_TYPE_FAILED) {
				Utils.TangjrLogEx("GetStatusPicListener Task failed, objData = %s userContext =%s", objData, userContext);
				hideWait();
			} else if (objData == null) {
				Utils.TangjrLogEx("GetStatusPicListener pic=null, objData = %s userContext =%s", objData, userContext);
				hideWait();
			} else {
				// userContext must be the DataItem that getStatusPic was called with in
				// setWeiboInf.
				byte[] data = (byte[]) objData;
				try {
					DataItem item = (DataItem) userContext;
					String sUrl = item.getmStrPicOriginal();
					String sName = item.getScreenName();
					GalleryFileManager.getInstance().writePictureToFile(data, sName, sUrl);
					// process the status pic here
					Bitmap bitmap = BitmapDecodeUtils.decodeByteArray(data, 0, data.length, 2, 720, 720);
					if (bitmap != null) {
						Message msg = mHandler.obtainMessage(MSG_RESULT_PHOTO, bitmap);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Utils.TangjrLogEx("GetHeadPicListener onTaskDone write or decode error: %s", e.getLocalizedMessage());
					e.printStackTrace();
				} finally {
					hideWait();
				}
			}
		}

	}

	/**
	 * Receives the author's head picture; on success it is written to file, kept in WbDataCache
	 * and posted as MSG_RESULT_USER_HEAD_PIC, and failures are only logged.
	 */
	private class GetHeadPicListener implements NetTaskDoneListener {

		@Override
		public void onTaskDone(EnumResultType resultType, Object objData, Object userContext) {
			if (resultType != EnumResultType.RESULT_TYPE_SUCCEEDED) {
				Utils.TangjrLogEx("get user head pic failed");
			} else {
				byte[] data = (byte[]) objData;
				if (data != null) {
					try {
						DataItem item = (DataItem) userContext;
						String sUrl = item.getmStrHeadUri();
						String sName = item.getScreenName();
						GalleryFileManager.getInstance().writePictureToFile(data, sName, sUrl);
						// process the user pic here
						Bitmap bitmap = BitmapDecodeUtils.decodeByteArray(data, 0, data.length, 2);
						if (bitmap != null) {
							WbDataCache.getInstance().putUserHead(bitmap, sUrl, sName);
							mHandler.sendMessage(mHandler.obtainMessage(MSG_RESULT_USER_HEAD_PIC, bitmap));
						}
					} catch (Exception e) {
						Utils.TangjrLogEx("GetHeadPicListener onTaskDone write or decode error: %s", e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Binds the header for item: top gallery, main picture, counts, source, relative time, name
	 * and head picture, and the click that opens the big picture page. Missing pictures are
	 * requested from the network.
	 */
	private void setWeiboInf(final DataItem item) {

		// Mode 1 makes the code below pick the middle-size URL.
		item.setDEFAULT_PIC_MOD(1);

		// set top gallery data and show here
		mTopGallery = (GridView) findViewById(R.id.weibo_wdy_top_gallery);

		mTopGalleryAdapter.setmDataItem(item, matchWidthImageView);
		mTopGallery.setAdapter(mTopGalleryAdapter);

		// Six or more thumbnails start the flashing arrow next to the gallery.
		if (mTopGalleryAdapter.getCount() >= 6) {
			startFlashArrow(mArrowButton);
		}

		DisplayMetrics metrics = new DisplayMetrics();

		// Each column is the screen width divided by 5.2; on a 1080 px wide screen that is 207 px,
		// so four pictures make an 828 px wide gallery.
		int menuWidth = (int) (getApplicationContext().getResources().getDisplayMetrics().widthPixels / 5.2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menuWidth * mTopGalleryAdapter.getCount(),
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mTopGallery.setLayoutParams(params);
		mTopGallery.setColumnWidth(menuWidth);
		mTopGallery.setHorizontalSpacing(0); // 间距
		mTopGallery.setStretchMode(GridView.NO_STRETCH);
		mTopGallery.setNumColumns(mTopGalleryAdapter.getCount());

		mTopGalleryAdapter.setOnTopGalleryClickListener(new TopGalleryAdapter.OnTopGalleryClickListener() {

			@Override
			public void OnTopGalleryClick(int seclected_id) {
				select_id = seclected_id;
			}

			@Override
			public void OnTopGalleryItemClick(View v, final ViewGroup mGroup) {
				Log.d("topgallery", "OnTopGalleryItemClick");
				final Message message = new Message();
				message.obj = mGroup;
				message.what = UPDATE_UI;
				updateUIHandler.sendMessage(message);
			}
		});

		String picurl;

		// A status with several pictures takes its URL from the picture list at select_id; a
		// single picture uses the item's own URLs.
		if (!item.isSingleImg()) {
			if (item.getDEFAULT_PIC_MOD() == 2) {
				picurl = item.getmPicURLs().get(select_id).getLarge();
			} else if (item.getDEFAULT_PIC_MOD() == 1) {
				picurl = item.getmPicURLs().get(select_id).getBmiddle();
			} else {
				picurl = item.getmPicURLs().get(select_id).getThumbnail();
			}
		} else {
			if (item.getDEFAULT_PIC_MOD() == 2) {
				picurl = item.getmStrPicOriginal();
			} else if (item.getDEFAULT_PIC_MOD() == 1) {
				picurl = item.getmStrPicMid();
			} else {
				picurl = item.getmStrPicThumbnail();
			}

		}
		String sName = item.getScreenName();
		// Looks for the picture on file first, keyed by screen name and URL, and falls back to a
		// download only when none is found.
		Bitmap bmpStatus = GalleryFileManager.getInstance().readPictureFromFile(sName, picurl, 720, 720);

		if (bmpStatus != null) {
			// process the status pic here
			matchWidthImageView.setImageBitmap(bmpStatus);

			if (mBmpStatusCache != null && !mBmpStatusCache.isRecycled()) {
				mBmpStatusCache.recycle();
			}
			mBmpStatusCache = bmpStatus;
		} else {
			// get the status pic from net
			getStatusPic(picurl, new GetStatusPicListener(), item);
			showWait();
		}

		ImageViewGrid gridImg = (ImageViewGrid) mWbHeaderView.findViewById(R.id.imageGrid);
		gridImg.setDataItem(item);
		gridImg.setOnGridClickListener(this);
		// With one picture or none, the scroll view and top gallery are hidden as well.
		if (item.getPicNumber() <= 1) {
			gridImg.setVisibility(View.GONE);

			HorizontalScrollView mScrollView = (HorizontalScrollView) mWbHeaderView
					.findViewById(R.id.weibo_wdy_top_scrollview);
			mScrollView.setVisibility(View.GONE);

			mTopGallery.setVisibility(View.GONE);

		} else {
			gridImg.setVisibility(View.GONE);
		}

		item.ismIsTweeted();

		TextView content = (TextView) mWbHeaderView.findViewById(R.id.content);
		content.setText(item.getContent());

		repostsCount = (TextView) mWbHeaderView.findViewById(R.id.tvReposts);
		// The repost and comment totals are taken from the item here, so paging compares against
		// these figures until a response updates them.
		repostsCount.setText(getString(R.string.wb_repost_count,
				WeiboUtils.formatWeiboNumber(item.getRepostsCount())));

		setmRepostsTotalNumber(item.getRepostsCount());

		Log.d("dev02 weibo get Attitude : ", item.getmAttitudesCount() + "");

		commentsCount = (TextView) mWbHeaderView.findViewById(R.id.tvComments);
		commentsCount.setText(getString(R.string.wb_comment_count,
				WeiboUtils.formatWeiboNumber(item.getCommentsCount())));
		setCommentsCount(item.getCommentsCount());

		TextView source = (TextView) mWbHeaderView.findViewById(R.id.source);

		source.setText(item.getSource());

		long lStart = System.currentTimeMillis();

		// Formats the creation time relative to now, to the minute, for example as a few minutes
		// ago.
		CharSequence dateValue = DateUtils.getRelativeTimeSpanString(new Date(item.getCreatedTime()).getTime(), lStart,
				DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);

		TextView tvUpdateTime = (TextView) mWbHeaderView.findViewById(R.id.tvUpdateTime);
		tvUpdateTime.setText(dateValue);

		TextView tvName = (TextView) findViewById(R.id.tvUserName);
		tvName.setText(sName);
		mLikeCounterTV.setText("" + item.getmAttitudesCount());
		// The head picture is downloaded only when WbDataCache has no copy for this URL and name.
		Bitmap bmp = WbDataCache.getInstance().getUserHead(item.getmStrHeadUri(), sName);
		if (bmp != null) {
			ImageView imgHead = (ImageView) findViewById(R.id.imgHead);
			imgHead.setImageBitmap(bmp);
		} else {
			// get the user head image from the net
			getStatusPic(item.getmStrHeadUri(), new GetHeadPicListener(), item);
		}

		RelativeLayout mRelativeLayout = (RelativeLayout) mWbHeaderView
				.findViewById(R.id.weibo_wdy_top_left_relativelayout);
		mRelativeLayout.setClickable(false);
		mRelativeLayout.setFocusable(false);
		// For a single-picture status the picture-count block is hidden.
		if (item.isSingleImg()) {
			mRelativeLayout.setVisibility(View.GONE);

		}

		TextView mTextView = (TextView) mWbHeaderView.findViewById(R.id.weibo_wdy_single_weibo_pic_number);
		mTextView.setText("" + item.getPicNumber());
		mTextView.setClickable(false);
		mTextView.setFocusable(false);

		// Tapping the main picture records an analytics event and opens the big picture page.
		matchWidthImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "onClick, matchWidthImageView");
				AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage",
						"action_weibo_sina_singleimage_click_image", null, 0);

				jumpToShowBigPicPage(item);
			}
		});

	}

	/**
	 * 跳转到显示大图Activity
	 */
	@SuppressWarnings("unchecked")
	private void jumpToShowBigPicPage(final DataItem mDataItem) {
		Intent mIntent = new Intent(SingleImageViewActivity2.this, ViewPagerActivity.class);
		mIntent.putExtra("image_name", mDataItem.getScreenName());
		mIntent.putExtra("data_item", mDataItem);
		mIntent.putExtra("selected_id", select_id);
		List<PicInfo> mPicInfos = mDataItem.getPicList();
		if (mPicInfos != null && mPicInfos.size() > 1) {
			mIntent.putExtra("all_image_urls",
					(Serializable) mDataItem.getmPicURLs());
			mIntent.putExtra("image_url", mDataItem.getmPicURLs().get(select_id).getThumbnail());
		} else {
			mIntent.putExtra("image_url", mDataItem.getmStrPicMid());
		}

		startActivity(mIntent);

	}

	/**
	 * Builds the statuses/show URL for mWeiboID with the token as query parameters.
	 */
	private String getFriendStatusUrl() {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", mAccessTokenStr);
		params.add("id", mWeiboID);
		// scg.weibo.server names the Weibo API server to use instead (e.g. a local one)
		String url = System.getProperty("scg.weibo.server", "https://api.weibo.com/") + "2/statuses/show.json";
		url = url + "?" + Utilitys.encodeUrl(params);
		return url;
	}

	/**
	 * Builds one comment page of 20; 0 asks for the newest page, and another id asks from one
	 * below it, so an oldest-shown id of 5000 gives max_id 4999 and the comment already listed is
	 * not fetched again.
	 */
	private String getCommentsUrl(final long last_commentid) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", mAccessTokenStr);
		params.add("id", mWeiboID);
		params.add("count", 20);
		if (last_commentid == 0) {
			params.add("max_id", last_commentid);
		} else {
			params.add("max_id", last_commentid - 1);
		}
		// scg.weibo.server names the Weibo API server to use instead (e.g. a local one)
		String url = System.getProperty("scg.weibo.server", "https://api.weibo.com/") + "2/comments/show.json";
		url = url + "?" + Utilitys.encodeUrl(params);
		return url;
	}

	/**
	 * Same paging rule for the repost timeline: 0 gives the newest page, and any other id is
	 * passed minus one.
	 */
	private String getRepostsUrl(final long last_repostid) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", mAccessTokenStr);
		params.add("id", mWeiboID);
		params.add("count", 20);
		if (last_repostid == 0) {
			params.add("max_id", last_repostid);
		} else {
			params.add("max_id", last_repostid - 1);
		}
		// scg.weibo.server names the Weibo API server to use instead (e.g. a local one)
		String url = System.getProperty("scg.weibo.server", "https://api.weibo.com/") + "2/statuses/repost_timeline.json";
		url = url + "?" + Utilitys.encodeUrl(params);
		return url;
	}

	/**
	 * Copies the display fields from srcItem to dstItem; fields not listed here, such as the
	 * comment id, are not copied.
	 */
	private void copyItem(DataItem srcItem, DataItem dstItem) {
		dstItem.setmStrScreenName(srcItem.getmStrScreenName());
		dstItem.setmStrHeadUri(srcItem.getmStrHeadUri());
		dstItem.setmStrUserId(srcItem.getmStrUserId());
		dstItem.setmStrContent(srcItem.getmStrContent());
		dstItem.setRepostsCount(srcItem.getRepostsCount());
		dstItem.setCommentsCount(srcItem.getCommentsCount());
		dstItem.setmAttitudesCount(srcItem.getmAttitudesCount());
		dstItem.setmIsTweeted(srcItem.ismIsTweeted());
		dstItem.setmStrPicOriginal(srcItem.getmStrPicOriginal());
		dstItem.setmStrPicMid(srcItem.getmStrPicMid());
		dstItem.setmStrPicThumbnail(srcItem.getmStrPicThumbnail());
		dstItem.setRetweetedUserUid(srcItem.getRetweetedUserUid());
		dstItem.setRetweetedStatusUid(srcItem.getRetweetedStatusUid());
		dstItem.setmStrCreatedTime(srcItem.getmStrCreatedTime());
		Log.d("dev02", "6    " + srcItem.getSource());
		dstItem.setSource(srcItem.getSource());
		dstItem.setPicList(srcItem.getPicList());
	}

	/**
	 * Parses a statuses/show response into mItem, creating it if needed, stores a copy as the
	 * cached header and posts it for display. Unparseable JSON leaves everything unchanged.
	 */
	private void onGetStatusDone(final String sJsonData) {
		Gson gson = new Gson();
		StatusesObject response = null;
		try {
			response = gson.fromJson(sJsonData, StatusesObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StatusesObject status = response;
		if (status != null) {

			if (mItem == null) {
				mItem = new DataItem();
			}
			UserInfo users = status.user;
			if (users != null) {
				mItem.setmStrScreenName(users.getScreen_name());
				mItem.setmStrHeadUri(users.getProfile_image_url());
				mItem.setmStrUserId(users.getId());
			}
			mItem.setmStrContent(status.text);
			mItem.setRepostsCount(status.reposts_count);
			mItem.setCommentsCount(status.comments_count);
			mItem.setmAttitudesCount(status.attitudes_count);

			boolean isRetweeted = (status.retweeted_status != null);
			mItem.setmIsTweeted(isRetweeted);

			// set the original pic url here!!!
			if (status.original_pic != null) {
				mItem.setmStrPicOriginal(status.original_pic);
			} else if (isRetweeted) {
				// set get original url from the retweeted status
				mItem.setmStrPicOriginal(
						(status.retweeted_status.getOriginal_pic()));
			}

			// For a retweet both the retweeted author's id and the retweeted status id are kept.
			if (isRetweeted) {
				mItem.setRetweetedUserUid(status.retweeted_status.getUser().getId());
				mItem.setRetweetedStatusUid(status.retweeted_status.getId());
			}

			mItem.setmStrCreatedTime(status.created_at);

			// DataItem Source
			String source = Utilitys.parseSource(status.source);
			Log.i("dev02", "1   " + source);
			mItem.setSource(source);

			mItem.setPicList(status.pic_urls);

			DataItem itemNew = new DataItem();
			copyItem(mItem, itemNew);
			// An existing cache entry keeps its comment and repost lists and only has its header
			// replaced.
			SinglePicData data = (SinglePicData) (WbDataCache.getInstance().getStatusCacheData(mWeiboID));
			if (data == null) {
				data = new SinglePicData();
				data.headInfo = itemNew;
				WbDataCache.getInstance().putStatusCacheData(mWeiboID, data);
			} else {
				data.headInfo = itemNew;
			}
			sendMassage(MSG_RESULT_USER_INFO, mItem);
		}
	}

	/**
	 * Parses a comment page; the total is stored and its display update is posted before the list,
	 * so both run on mHandler in that order.
	 */
	private void onGetCommentDone(String sJsonData) {
		Log.d("dev02_debug_重复", "onGetCommentDone()");
		Gson gson = new Gson();
		CommentObject response = null;
		try {
			response = gson.fromJson(sJsonData, CommentObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null) {

			List<CommentInfo> commentsList = response.comments;
			setCommentsCount(response.total_number);
			mHandler.sendEmptyMessage(UPDATE_COMM_NUMBER);
			sendMessageVithDate(SAFE_MSG_RESULT_COMMENTSLIST, commentsList);
		}
	}

	/**
	 * Parses a repost page, stores the total, and posts the list for conversion on mHandler.
	 */
	private void onGetRepostDone(String sJsonData) {
		Gson gson = new Gson();
		RepostObject response = null;
		try {
			response = gson.fromJson(sJsonData, RepostObject.class);
		} catch (Exception e) {
			// On a parse failure the raw body is written to the cache under a timestamped name,
			// and nothing else happens.
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			// 取时间
			Date mDate = new Date();
			String date_time = mFormat.format(mDate);
			CacheUtils.writeCacheData(this, "wb_LMImage_json_ex_" + date_time,
					sJsonData.getBytes());
			e.printStackTrace();

		}

		if (response != null) {

			if (mRepostsArr == null) {
				mRepostsArr = new ArrayList<DataItem>();
			}
			// After a refresh the old reposts are cleared before the new page arrives; the total
			// is then set and posted again just below.
			if (isUpdate) {
				clearItemPic(mRepostsArr);
				mRepostsArr.clear();
				Log.d("update done", "repost size is  " + mRepostsArr.size());
				isUpdate = false;
				setmRepostsTotalNumber(response.total_number);
				mHandler.sendEmptyMessage(UPDATE_REPOST_NUMBER);
			}
			setmRepostsTotalNumber(response.total_number);
			mHandler.sendEmptyMessage(UPDATE_REPOST_NUMBER);

			List<RepostInfo> repostsList = response.reposts;
			sendMessageVithDate(SAFE_MSG_RESULT_REPOSTLIST, repostsList);
		}
	}

	/**
	 * Posts a parsed list to mHandler with the given what code.
	 */
	public void sendMessageVithDate(int what, List<?> mList) {
		Message mMessage = new Message();
		mMessage.what = what;
		mMessage.obj = mList;
		mHandler.sendMessage(mMessage);
	}

	/**
	 * Result of every request started with this listener; the wait dialog, progress bar and footer
	 * animation are stopped first, whatever the outcome.
	 */
	@Override
	public void onTaskDone(EnumResultType resultType, Object objData, Object userContext) {
		hideWait();
		stopProgressBar(updatePg);
		loadMoreHandler.sendEmptyMessage(65537);
		// userContext is always the EnumTaskDoneType passed to getStatusTimeLine in this class.
		EnumTaskDoneType doneType = (EnumTaskDoneType) userContext;
		if (resultType == EnumResultType.RESULT_TYPE_CANCELED) {
			Utils.TangjrLogEx("Task Canceled, objData = %s userContext =%s", objData, userContext);
			if (doneType == EnumTaskDoneType.DONE_TYPE_STATUS_COMMENTS) {
				isGetCommenting = false;
			} else if (doneType == EnumTaskDoneType.DONE_TYPE_STATUS_REPOSTS) {
				isGetReposting = false;
			}
		} else if (resultType == EnumResultType.RESULT_TYPE_FAILED) {
			Utils.TangjrLogEx("Task failed, objData = %s userContext =%s", objData, userContext);
			if (doneType == EnumTaskDoneType.DONE_TYPE_STATUS_COMMENTS) {
				isGetCommenting = false;
			} else if (doneType == EnumTaskDoneType.DONE_TYPE_STATUS_REPOSTS) {
				isGetReposting = false;
			}
		} else {
			switch (doneType) {
			// Status text requests set no in-flight flag, so none is cleared here.
			case DONE_TYPE_STATUS_TEXT: // text status from net
				Log.d("dev02_debug_重复", "get Status Done");
				String sJsonData = (String) objData;
				onGetStatusDone(sJsonData);
				break;
			case DONE_TYPE_STATUS_COMMENTS: {
				isGetCommenting = false;
				sJsonData = (String) objData;
				onGetCommentDone(sJsonData);
				break;
			}
			case DONE_TYPE_STATUS_REPOSTS: {
				isGetReposting = false;
				sJsonData = (String) objData;
				onGetRepostDone(sJsonData);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Fetches statuses/show for uid and fills mItem directly, which must already exist; with
	 * sendMsg the item is also posted for display. A null or unparseable result leaves mItem
	 * unchanged.
	 */
	private void loadFriendsStatuses(final boolean sendMsg, final long uid) {
		String result = configueOpenUrl("https://api.weibo.com/2/statuses/show.json", "id", uid, null, -1, "GET");

		if (result != null) {
			Gson gson = new Gson();
			StatusesObject response = null;
			try {
				response = gson.fromJson(result, StatusesObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			StatusesObject status = response;
			if (status != null) {
				final UserInfo users = status.user;
				if (users != null) {
					mItem.setmStrScreenName(users.getScreen_name());
				}
				mItem.setmStrContent(status.text);
				mItem.setRepostsCount(status.reposts_count);
				mItem.setCommentsCount(status.comments_count);
				mItem.setmAttitudesCount(status.attitudes_count);

				boolean isRetweeted = (status.retweeted_status != null);
				mItem.setmIsTweeted(isRetweeted);

				if (status.original_pic != null) {
					mItem.setmStrPicOriginal(status.original_pic);
				} else if (isRetweeted) {
					// set original url for retweeted status
					mItem.setmStrPicOriginal(
							(status.retweeted_status.getOriginal_pic()));
				}
				if (isRetweeted) {
					mItem.setRetweetedUserUid(status.retweeted_status.getUser().getId());
					mItem.setRetweetedStatusUid(status.retweeted_status.getId());
				}

				mItem.setmStrCreatedTime(status.created_at);

				// DataItem Source
				String source = Utilitys.parseSource(status.source);
				Log.i("dev02", "4     " + source);
				mItem.setSource(source);

				if (sendMsg) {
					sendMassage(MSG_RESULT_USER_INFO, mItem);
				}

			}

		}

	}

	private ProgressBar updatePg;

	/**
	 * Finds and wires every view; the header with the picture and counts is inflated separately
	 * and, unless all comments are shown, added as the list's first row.
	 */
	private void initViews() {
		updatePg = (ProgressBar) findViewById(R.id.weibo_wdy_getnew_progressbar);
		mSimleButton = (ImageButton) findViewById(R.id.weibo_wdy_smile_icon);
		mSimleButton.setOnClickListener(this);
		mAtButton = (ImageButton) findViewById(R.id.weibo_wdy_at_icon);
		mAtButton.setOnClickListener(this);
		mHuatiButton = (ImageButton) findViewById(R.id.weibo_wdy_hua_ti_icon);
		mHuatiButton.setOnClickListener(this);
		mSmileGV = (GridView) findViewById(R.id.weibo_wdy_smile_gridview);
		mSmileGV.setAdapter(new SmileAdapter(this));
		btnPraise = (ImageButton) findViewById(R.id.btnPraise);

		weibo_wdy_message_tv = (TextView) findViewById(R.id.weibo_wdy_message_tv);
		mCheckBox = (CheckBox) findViewById(R.id.weibo_wdy_repost_checkbox);

		weibo_wdy_smile_layout = (RelativeLayout) findViewById(R.id.weibo_wdy_smile_layout);
		mCommentLayout = (RelativeLayout) findViewById(R.id.weibo_wdy_comments_layout);
		mBottomLayout = (RelativeLayout) findViewById(R.id.weibo_wdy_bottom_action_ref);
		mCommentContent = (EditText) findViewById(R.id.weibo_wdy_comments_content);

		ImageButton update_btn = (ImageButton) findViewById(R.id.update_btn);
		update_btn.setOnClickListener(this);
		repost_btn = (ImageButton) findViewById(R.id.repost_btn);
		repost_btn.setOnClickListener(this);

		weibo_wdy_action_button = (Button) findViewById(R.id.weibo_wdy_action_button);
		weibo_wdy_action_button.setOnClickListener(this);

		comment_btn = (ImageButton) findViewById(R.id.comment_btn);
		comment_btn.setOnClickListener(this);

		return_btn = (ImageButton) findViewById(R.id.wb_return);
		return_btn.setOnClickListener(this);

		ImageButton save_btn = (ImageButton) findViewById(R.id.btnMore);
		save_btn.setOnClickListener(this);

		mCommentsListView = (SafeListView) findViewById(R.id.comments_content);

		mRepostAdapter = new RepostsListAdapter(this);
		mWbEmptyView = (LinearLayout) findViewById(R.id.wbEmptyLayout);
		// The empty view shows the loading text until a response replaces it.
		setEmptyView(this, R.string.loading, false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mWbHeaderView = (LinearLayout) inflater.inflate(R.layout.wb_single_image_header, null, false);
		SCGUtils.setSCGTypeface(mWbHeaderView);
		// Adding the header changes list positions; the item click listeners subtract one for it.
		if (!isCheckAllReply) {
			mCommentsListView.addHeaderView(mWbHeaderView, null, false);
		} else {
			TextView allComment = (TextView) findViewById(R.id.weibo_wdy_all_comment);
			allComment.setVisibility(View.VISIBLE);
			LinearLayout weibo_wdy_bottom_action_ll = (LinearLayout) findViewById(R.id.weibo_wdy_bottom_action_ll);
			weibo_wdy_bottom_action_ll.setVisibility(View.GONE);
			ImageView imgHead = (ImageView) findViewById(R.id.imgHead);
			imgHead.setVisibility(View.GONE);
		}

		// Starts paging when scrolling stops at the end of the list and more items exist than are
		// shown.
		mCommentsListView.setOnScrollListener(new OnScrollListener() {
			int state = 4096;
			boolean isLastItem = false;

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				// While the refresh progress bar is visible, scroll state changes are ignored.
				if (updatePg.getVisibility() != View.VISIBLE) {
					this.state = scrollState;
					if (state == OnScrollListener.SCROLL_STATE_IDLE && isLastItem) {
						// 滑动到底部

						Log.e("dev02", "滑到底部");
						if (isCheckAllReply) {
							// Loads more only when the server total exceeds the rows held; with 45
							// comments and 40 listed another page is requested.
							if (getCommentsCount() > mReplyAdapter.getCount()) {
								if (loadingBtm.getVisibility() != View.INVISIBLE && SCGUtils.checkNetWorkIsAvaliable(SingleImageViewActivity2.this)) {
									showLoadingMoreAnim(loadingBtm);
								}
								if (SCGUtils.checkNetWorkIsAvaliable(SingleImageViewActivity2.this)) {

									loadMoreHandler.sendEmptyMessage(65536);
								}
							}
						} else {
							// In the normal view the current tab decides whether comments or
							// reposts are paged.
							if (isCommentPage) {
								if (getCommentsCount() > mReplyAdapter.getCount()) {
									if (loadingBtm.getVisibility() != View.INVISIBLE && SCGUtils.checkNetWorkIsAvaliable(SingleImageViewActivity2.this)) {
										showLoadingMoreAnim(loadingBtm);
									}
									if (SCGUtils.checkNetWorkIsAvaliable(SingleImageViewActivity2.this)) {
										loadMoreHandler.sendEmptyMessage(65536);
									}
								}

							} else {

								if (getmRepostsTotalNumber() > mRepostAdapter.getCount()) {
									if (loadingBtm.getVisibility() != View.INVISIBLE && SCGUtils.checkNetWorkIsAvaliable(SingleImageViewActivity2.this)) {
										showLoadingMoreAnim(loadingBtm);
									}
									if (SCGUtils.checkNetWorkIsAvaliable(SingleImageViewActivity2.this)) {
										loadMoreHandler.sendEmptyMessage(65536);

									}
								}
							}
						}

					}

					Log.e("dev02", "滑动状态改变");
				}

			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {

				// The totals include the header and footer rows; with first 15, 5 visible and 20
				// total, the end has been reached.
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					isLastItem = true;
				} else {
					isLastItem = false;
				}
			}
		});
		mLikeCounterTV = (TextView) mWbHeaderView.findViewById(R.id.weibo_wdy_like_count_tv);
		repostsCount = (TextView) mWbHeaderView.findViewById(R.id.tvReposts);
		commentsCount = (TextView) mWbHeaderView.findViewById(R.id.tvComments);
		mReplyLayout = (TabWidget) mWbHeaderView.findViewById(R.id.weibo_wdy_reply_ll);
		mReplyLayout.setOnClickListener(this);
		mReplyLayout.setSelected(true);
		mRepostLayout = (TabWidget) mWbHeaderView.findViewById(R.id.weibo_wdy_repost_ll);
		mRepostLayout.setOnClickListener(this);

		matchWidthImageView = (MatchWidthImageView) mWbHeaderView.findViewById(R.id.weibo_wdy_match_width_imageview);

		mArrowButton = (ImageButton) mWbHeaderView.findViewById(R.id.weibo_topgallery_arrow);

		// The footer holds the loading image shown while a page is fetched.
		mWbFooterView = (RelativeLayout) inflater.inflate(R.layout.weibofooter, null, false);
		loadingBtm = (ImageView) mWbFooterView.findViewById(R.id.imgLoading);
		mIsAllDisplay = true;
		mCommentsListView.addFooterView(mWbFooterView, null, false);

		ImageView pre_btn = (ImageView) mWbHeaderView.findViewById(R.id.wb_preview);
		pre_btn.setOnClickListener(this);
		ImageView next_btn = (ImageView) mWbHeaderView.findViewById(R.id.wb_next);
		next_btn.setOnClickListener(this);
		// Previous and next buttons are shown only when there is more than one status to step
		// through.
		if (mSize <= 1) {
			pre_btn.setVisibility(View.GONE);
			next_btn.setVisibility(View.GONE);
		}
	}

	private boolean mIsAllDisplay;

	/**
	 * Sets the empty view text, or keeps it when resId is -1, and shows the retry button on
	 * request; the retry button reloads through loadData.
	 */
	private void setEmptyView(final Context context, final int resId, final boolean isShowBtn) {
		final TextView emptytext = (TextView) mWbEmptyView.findViewById(R.id.wbEmptyText);
		if (resId != -1) {
			emptytext.setText(context.getString(resId));
		}

		final Button emptybtn = (Button) mWbEmptyView.findViewById(R.id.wbEmptyBtn);
		emptybtn.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
		// isShown also needs every ancestor visible, so the listener is attached only when the
		// button can actually be seen.
		if (emptybtn.isShown()) {
			emptybtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					Log.i(TAG, "onClick, get data again!!");
					emptytext.setText(context.getString(R.string.loading));
					emptybtn.setVisibility(View.GONE);
					loadData();
				}
			});
		}
	}

	/**
	 * Once initViews has set mIsAllDisplay, this returns true whatever the two counts are.
	 */
	private boolean isAllDisplay() {
		Log.i(TAG, "isAllDisplay, comments all size=" + getCommentsCount() + ", current size=" + getCurrentCount()
				+ ", mIsAllDisplay=" + mIsAllDisplay);
		return ((getCommentsCount() == getCurrentCount()) || mIsAllDisplay);
	}

	private int getCommentsCount() {
		return mCommentsTotalNumber;
	}

	private void setCommentsCount(final int mCommTotalNumber) {
		mCommentsTotalNumber = mCommTotalNumber;
	}

	/**
	 * Number of comments held, 0 before the list exists.
	 */
	private int getCurrentCount() {
		return (mCommentsItem == null) ? 0 : mCommentsItem.size();
	}

	private int mIndex;
	private ArrayList<Long> mUids;

	private int mSize;

	/**
	 * Reads the status id, the uid list and index, the selected picture and the all-replies flag
	 * from the intent, and loads the access token.
	 */
	private void getIntentExtras() {
		Intent intent = getIntent();
		mUrlMidPic = intent.getStringExtra(KEY_URL_MID);
		mWeiboID = intent.getLongExtra(KEY_UID, VALUE_UID_DEFAULT);
		select_id = intent.getIntExtra("select_id", 0);
		// The top gallery adapter is created here with the initial selection, before initViews and
		// setWeiboInf use it.
		mTopGalleryAdapter = new TopGalleryAdapter(this, select_id);
		isCheckAllReply = intent.getExtras().getBoolean(KEY_CHECK_ALL_REPLY, false);
		mUids = (ArrayList<Long>) intent.getSerializableExtra(KEY_UIDS);
		// mSize is 1 for a single id, the list size for a uid list, and stays 0 when neither is
		// given.
		if (mWeiboID != -1) {
			mSize = 1;
		} else if (mUids != null) {
			mSize = mUids.size();
		}
		mIndex = intent.getIntExtra(KEY_INDEX, 0);
		Log.i(TAG,
				"mUid=" + mWeiboID + ", mUids=" + mUids + ", mIndex=" + mIndex + ", size=" + mSize);
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
		mAccessTokenStr = accessToken.getToken();
	}

	/**
	 * Drops each item's cached head bitmap, by URL and screen name, and then empties the list; a
	 * null list is ignored.
	 */
	private void clearItemPic(final ArrayList<DataItem> arrItems) {
		if (arrItems != null) {
			int size = arrItems.size();
			WbDataCache dataCache = WbDataCache.getInstance();
			for (int i = 0; i < size; i++) {
				DataItem item = arrItems.get(i);
				String sUrl = item.getmStrHeadUri();
				String sName = item.getScreenName();
				dataCache.clearUserHead(sUrl, sName);
			}
			arrItems.clear();
		}
	}

	/**
	 * Dispatches every click registered in initViews by view id.
	 */
	@Override
	public void onClick(final View v) {
		Log.i(TAG, "onclick, view id=" + v.getId());
		Intent getAtIntent;
		String conetnt;
		Intent mIntent;
		switch (v.getId()) {
		case R.id.weibo_wdy_hua_ti_icon:
			Log.i(TAG, "onclick, R.id.weibo_wdy_hua_ti_icon");
			// Appends "##" and puts the cursor between the two marks; "hi" becomes "hi##" with the
			// cursor at 3.
			conetnt = mCommentContent.getEditableText().toString().trim() + "##";
			mCommentContent.setText(conetnt);
			mCommentContent.setSelection(conetnt.length() - 1);
			break;
		case R.id.weibo_wdy_smile_icon:
			Log.i(TAG, "onclick, R.id.weibo_wdy_smile_icon");
			mSimleButton.setFocusable(false);
			// Focus moves to the edit text first so that hideKeyBoard acts on it.
			mCommentContent.requestFocus();
			AndroidUtils.hideKeyBoard(this, mCommentContent);
			mSimleButton.setFocusable(true);
			weibo_wdy_smile_layout.setVisibility(View.VISIBLE);
			// The height is a fixed 300 px, placed above the smile icon.
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300);
			mLayoutParams.addRule(RelativeLayout.ABOVE, R.id.weibo_wdy_smile_icon);
			mCommentLayout.setLayoutParams(mLayoutParams);
			break;
		case R.id.weibo_wdy_at_icon:
			Log.i(TAG, "onclick, R.id.weibo_wdy_at_icon");
			getAtIntent = new Intent(this, WeiboGetAtActivity.class);
			// Request code 4097 is matched in onActivityResult, which appends the returned mention
			// text to the comment box.
			startActivityForResult(getAtIntent, 4097);
			break;
		case R.id.comment_btn:
			Log.i(TAG, "onclick, R.id.comment_btn");
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage",
					"action_weibo_sina_singleimage_click_comment_btn", null, 0);

			// 评论
			isReplay = false;
			mIntent = new Intent(this, ReplyRepostActivity.class);
			mIntent.putExtra("weibo_uid", mWeiboID);
			mIntent.putExtra("weibo_isreply", true);
			startActivity(mIntent);

			break;
		case R.id.wb_return:
			Log.i(TAG, "onclick, R.id.wb_return");
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage",
					"action_weibo_sina_singleimage_click_return_btn", null, 0);
			// Leaving clears the cached head pictures of comments, reposts and the status author,
			// and lets the timeline adapter prepare its images again.
			clearItemPic(mCommentsItem);
			clearItemPic(mRepostsArr);
			if (mItem != null) {
				WbDataCache.getInstance().clearUserHead(mItem.getmStrHeadUri(), mItem.getScreenName());
			}
			if (mTimeAdapter != null) {

				mTimeAdapter.prepareImage();
			}

			finish();
			break;
		case R.id.weibo_wdy_repost_ll:
			Log.i(TAG, "onclick, R.id.weibo_wdy_repost_ll");

			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage",
					"action_weibo_sina_singleimage_click_repostlist_btn", null, 0);

			// Switches the list to reposts; setSelection(1) scrolls to the first row below the
			// header.
			setCommentPage(false);
			mRepostLayout.setSelected(true);
			mReplyLayout.setSelected(false);
			showRepost();
			mCommentsListView.setSelection(1);
			// Reposts are fetched only when none are held and no repost request is running; the
			// footer animation is stopped and started again.
			if (mRepostAdapter.isEmpty() && !isGetReposting) {
				isGetReposting = true;
				hideLoadingMoreAnim(loadingBtm);
				showLoadingMoreAnim(loadingBtm);
				String sRepostsUrl = getRepostsUrl(getRepost_past_id());
				getStatusTimeLine(sRepostsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_REPOSTS);

			}
			break;
		case R.id.weibo_wdy_reply_ll:
			Log.i(TAG, "onclick, R.id.weibo_wdy_reply_ll");

			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage",
					"action_weibo_sina_singleimage_click_commentlist_btn", null, 0);

			setCommentPage(true);
			mRepostLayout.setSelected(false);
			mReplyLayout.setSelected(true);
			showComment();
			mCommentsListView.setSelection(1);
			// Same rule for comments, always starting from the newest page.
			if (mReplyAdapter.isEmpty() && !isGetCommenting) {
				isGetCommenting = true;
				hideLoadingMoreAnim(loadingBtm);
				showLoadingMoreAnim(loadingBtm);
				String sCommentsUrl = getCommentsUrl(0);
				getStatusTimeLine(sCommentsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_COMMENTS);

			}
			break;
		case R.id.repost_btn:
			Log.i(TAG, "onclick, R.id.repost_btn");
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage",
					"action_weibo_sina_singleimage_click_repost_btn", null, 0);
			// 转发
			isReplay = true;
			mIntent = new Intent(this, ReplyRepostActivity.class);
			mIntent.putExtra("weibo_uid", mWeiboID);
			mIntent.putExtra("weibo_isreply", false);
			startActivity(mIntent);
			break;
		case R.id.btnMore:
			Log.i(TAG, "onclick, R.id.btnMore");
			save();
			break;

		case R.id.weibo_wdy_action_button:
			Log.i(TAG, "onclick, R.id.weibo_wdy_action_button");
			// 发送评论或转发信息
			if (isReplay) {
				CommentRepostUtils mRepostUtils = new CommentRepostUtils(this, mWeiboID, -1,
						256);
				mRepostUtils.execute(mCommentContent.getEditableText().toString());
			} else {
				CommentRepostUtils mCommentUtils = new CommentRepostUtils(this, mWeiboID, -1,
						257);
				mCommentUtils.execute(mCommentContent.getEditableText().toString());
			}
			// 此时隐藏了发表评论或转发信息按钮，取而代之的是原来的“评论”、“转发”按钮
			mBottomLayout.setVisibility(View.VISIBLE);
			// 此时隐藏掉编辑框
			mCommentLayout.setVisibility(View.GONE);
			// 清空编辑框
			mCommentContent.setText("");
			// 取消“发表评论或转发信息” Button Focus
			weibo_wdy_action_button.setFocusable(false);
			// 设置焦点到编辑框，那么后面会调用软键盘，那时再隐藏之
			mCommentContent.requestFocus();
			// 隐藏输入法软键盘
			AndroidUtils.hideKeyBoard(this, mCommentContent);
			// 重新使能“评论”按钮并进行获取焦点
			comment_btn.setFocusable(true);
			break;

		case R.id.update_btn:
			Log.i(TAG, "onclick, R.id.update_btn");
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage",
					"action_weibo_sina_singleimage_click_update_btn", null, 0);

			// Refresh is ignored while a page load or a refresh is already showing progress.
			if (loadingBtm.getVisibility() != View.VISIBLE && updatePg.getVisibility() != View.VISIBLE) {
				clearAndUpdate();
			}
			break;
		case R.id.wb_preview:
			Log.i(TAG, "onClick, wb_preview");
			preview();
			break;

		case R.id.wb_next:
			Log.i(TAG, "onClick, wb_next");
			next();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the return button's cleanup, including its finish call, before the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		if (return_btn != null) {
			return_btn.performClick();
		}
		super.onBackPressed();
	}

	/**
	 * Opens the picture pager at the tapped index; with several pictures it sends all URLs and the
	 * thumbnail at index, otherwise the original URL.
	 */
	@Override
	public void onGridClick(View view, int index, DataItem dataItem) {

		Intent mIntent = new Intent(SingleImageViewActivity2.this, ViewPagerActivity.class);
		mIntent.putExtra("image_name", dataItem.getScreenName());
		List<PicInfo> mPicInfos = dataItem.getPicList();
		if (mPicInfos != null && mPicInfos.size() > 1) {
			mIntent.putExtra("all_image_urls",
					(Serializable) dataItem.getmPicURLs());
			mIntent.putExtra("image_url", dataItem.getmPicURLs().get(index).getThumbnail());
		} else {
			mIntent.putExtra("image_url", dataItem.getmStrPicOriginal());
		}

		startActivity(mIntent);
	}

	/**
	 * Binds the repost adapter and a click listener that opens ReplyRepostActivity for replying to
	 * the tapped repost.
	 */
	private void showRepost() {
		mCommentsListView.setAdapter(mRepostAdapter);
		mRepostAdapter.notifyDataSetChanged();
		mCommentsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage",
						"action_weibo_sina_singleimage_click_repostreply", null, 0);

				// The header occupies position 0 here, so position minus one is the repost index.
				DataItem mItem = mRepostAdapter.getDataItem(arg2 - 1);

				isReplay = true;
				Intent mIntent = new Intent(SingleImageViewActivity2.this, ReplyRepostActivity.class);
				mIntent.putExtra("weibo_data_item", mItem);
				mIntent.putExtra("weibo_uid", mWeiboID);
				mIntent.putExtra("weibo_isreply", false);
				mIntent.putExtra("weibo_repost_item", true);

				startActivity(mIntent);

			}
		});
	}

	/**
	 * Binds the comment adapter and a click listener that opens ReplyRepostActivity for the tapped
	 * comment.
	 */
	private void showComment() {
		mCommentsListView.setAdapter(mReplyAdapter);
		mReplyAdapter.notifyDataSetChanged();
		mCommentsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_singleimage",
						"action_weibo_sina_singleimage_click_commentreply", null, 0);
				final DataItem item;
				item = mReplyAdapter.getDataItem(arg2 - 1);

				Intent mIntent = new Intent(SingleImageViewActivity2.this, ReplyRepostActivity.class);

				mIntent.putExtra("id", item.getStatusesId());
				mIntent.putExtra("cid", item.getCid());
				mIntent.putExtra("weibo_data_item", item);
				mIntent.putExtra("weibo_isreply", true);

				startActivity(mIntent);

			}
		});
	}

	/**
	 * Steps to the next status and wraps to the first; with mSize 3, index 2 becomes 3 and then 0.
	 */
	private void next() {
		// 重新设置当前索引
		mIndex++;
		if (mIndex > mSize - 1) {
			setCurrentIndex(0);
		}
		mWeiboID = mUids.get(mIndex);
		Log.i(TAG, "next, mUid=" + mWeiboID + ", mIndex=" + mIndex);
		loadData();

	}

	/**
	 * Steps back and wraps to the last; with mSize 3, index 0 becomes -1 and then 2.
	 */
	private void preview() {
		mIndex--;
		if (mIndex < 0) {
			setCurrentIndex(mSize - 1);
		}
		mWeiboID = mUids.get(mIndex);
		Log.i(TAG, "preview, mUid=" + mWeiboID + ", mIndex=" + mIndex);
		loadData();
	}

	public void setCurrentIndex(int index) {
		mIndex = index;
	}

	/**
	 * Reloads the current tab from the newest page; isUpdate makes the first page received replace
	 * the list instead of being appended to it.
	 */
	private void clearAndUpdate() {
		if (SCGUtils.checkNetWorkIsAvaliable(SingleImageViewActivity2.this)) {
			Log.i(TAG, "update, mUid=" + mWeiboID);
			updateProgressBar(updatePg);
			isUpdate = true;
			if (isCommentPage) {
				if (!isGetCommenting) {
					isGetCommenting = true;
					String sCommentsUrl = getCommentsUrl(0);
					getStatusTimeLine(sCommentsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_COMMENTS);
				}
			} else {
				if (!isGetReposting) {
					isGetReposting = true;
					String sRepostsUrl = getRepostsUrl(0);
					getStatusTimeLine(sRepostsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_REPOSTS);

				}
			}
		}
	}

	/**
	 * Requests the page after the oldest id held, for the current tab, unless a request of that
	 * kind is running.
	 */
	private void loadMore() {
		Log.i(TAG, "update, mUid=" + mWeiboID);
		if (isCommentPage) {
			if (!isGetCommenting) {
				isGetCommenting = true;
				String sCommentsUrl = getCommentsUrl(getComment_last_id());
				getStatusTimeLine(sCommentsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_COMMENTS);
			}
		} else {
			if (!isGetReposting) {
				isGetReposting = true;
				String sRepostsUrl = getRepostsUrl(getRepost_past_id());
				getStatusTimeLine(sRepostsUrl, this, EnumTaskDoneType.DONE_TYPE_STATUS_REPOSTS);

			}
		}

	}

	/**
	 * Opens the repost screen with the status id, text and author name; mItem must be set.
	 */
	private void repost() {
		Log.i(TAG, "repost, mUid=" + mWeiboID + ", name=" + mItem.getmStrScreenName());
		getIntentForRepost(mWeiboID, mItem.getContent(), mItem.getmStrScreenName());
	}

	private void comment() {
		Log.i(TAG, "comment, mUid=" + mWeiboID + ", name=" + mItem.getmStrScreenName());
		configueIntentComment(mWeiboID);
	}

	private void configueIntentComment(final long uid) {

		Intent intent = new Intent();
		intent.setClass(this, CommentsListActivity.class);
		intent.putExtra("id", uid);
		startActivity(intent);
	}

	private void getIntentForRepost(final long uid, final String content, final String name) {

		Intent intent = new Intent();
		intent.setClass(this, RepostWeiboActivity.class);
		intent.putExtra("id", uid);
		intent.putExtra("content", content);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	/**
	 * Downloads the original picture, saves it to a file and reports the outcome in a toast.
	 */
	private void save() {
		Log.i(TAG, "save");
		new AsyncTask<Void, Void, Integer>() {

			private static final int TYPE_OK = 0;
			private static final int TYPE_ERROR_GET_BITMAP_FAILED = 1;
			private static final int TYPE_ERROR_WRITE_FAILED = 2;

			@Override
			protected void onPreExecute() {
				Toast.makeText(SingleImageViewActivity2.this, R.string.saving_image, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// A failed download sets GET_BITMAP_FAILED last, so it is reported even if the
				// write failed as well.
				int result = TYPE_OK;
				Bitmap bm = UrlDataReader.getNetBitmap(mItem.getmStrPicOriginal());
				Log.i(TAG, "bitmap=null!!!");
				File file = Utilitys.saveToFile(bm, null);
				if (file == null) {
					result = TYPE_ERROR_WRITE_FAILED;
				}
				if (bm != null) {
					bm.recycle();
				} else {
					result = TYPE_ERROR_GET_BITMAP_FAILED;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Each result code maps to one message; any other code shows no toast.
				int resId = -1;
				switch (result) {
				case TYPE_OK:
					resId = R.string.wb_save_success;
					break;
				case TYPE_ERROR_GET_BITMAP_FAILED:
					resId = R.string.wb_get_photo_failed;
					break;
				case TYPE_ERROR_WRITE_FAILED:
					resId = R.string.wb_write_photo_failed;
					break;
				default:
					break;
				}
				if (resId != -1) {
					Toast.makeText(SingleImageViewActivity2.this, resId, Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}

	/**
	 * Adds the token and up to two id parameters, each only when its key is non-empty, and returns
	 * the response body, or null if the request throws.
	 */
	private String configueOpenUrl(final String url, final String extraKey1,
			final long extraValue1, final String extraKey2, final long extraValue2,
			final String questMode) {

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
	 * Blocking GET of url with the token and ids=id, for use off the main thread as in
	 * ThreadRepostCount; the token is read through ReplyRepostActivity.mContext, which also
	 * replaces mContext.
	 */
	public static String openUrl(String url, long id) throws WeiboException, IOException {

		mContext = ReplyRepostActivity.mContext;

		// Timeouts in milliseconds: 50 seconds to connect and 200 seconds between reads.
		final int SET_CONNECTION_TIMEOUT = 50000;
		final int SET_SOCKET_TIMEOUT = 200000;

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, SET_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);

		HttpClient client = new DefaultHttpClient(httpParameters);
		try {
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
			String mAccessTokenStr = accessToken.getToken();
			String s = url + "?access_token=" + mAccessTokenStr + "&ids=" + id;

			HttpUriRequest request = null;
			request = new HttpGet(s);

			HttpResponse response = client.execute(request);

			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();
			// Any status other than 200 throws a WeiboException holding the status line, the body
			// and the code.
			if (statusCode != 200) {
				String result = Utilitys.read(response);
				throw new WeiboException(String.format(status.toString()) + result, statusCode);
			}

			return Utilitys.read(response);
		} finally {
			// The connection manager is shut down on every path, including after an exception.
			client.getConnectionManager().shutdown();
		}

	}

	/**
	 * Prepends a new comment only when it belongs to the status on screen, and refreshes the
	 * shared adapter.
	 */
	private static void UpdateList(final DataItem item) {

		if (item.getStatusesId() == mWeiboID) {
			mCommentsItem.add(0, item);
			mReplyAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Stops running tasks and the footer animation when the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopTask();
		hideLoadingMoreAnim(loadingBtm);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result of the mention picker is handled; its text is appended to what
		// is already typed.
		if (requestCode == 4097 && resultCode == RESULT_OK) {
			String commString = mCommentContent.getEditableText().toString();
			mCommentContent.setText(commString + data.getExtras().getString("sina_at_info"));
			Log.d("dev02 get_at_list", "" + data.getExtras().getString("sina_at_info"));

		}

	}

}
