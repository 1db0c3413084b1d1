/*
 * Renders one status entry of a timeline list as a reusable row: author head, name, time and
 * source, text, a picture grid, vote/repost/comment counters, and a strip of commenter heads with
 * one selected comment shown. The adapter binds each row through setDataItem. Binding reads
 * comments and head bitmaps from the shared WbDataCache singleton and, on a miss, starts
 * asynchronous file reads or network requests. Their callbacks fill the cache and post to a
 * Handler, which asks the adapter to redraw, so the next bind finds the data cached.
 * onFinishInflate must run before any setter, because the setters use the child views it looks up.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumActionType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumNetDataType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumPoolType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumResultType;
import com.lenovo.scg.gallery3d.net.NetDataConst.EnumTaskType;
import com.lenovo.scg.gallery3d.net.NetTaskDoneListener;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.net.NetThreadTask;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.weibo.data.CommentInfo;
import com.lenovo.scg.weibo.data.CommentObject;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.gallery3d.weibo.util.ParseContent4Smile;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;
import com.lenovo.scg.gallery3d.weibo.util.WeiboUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each bind registers this row as the scroll-state listener of the list stored under its
 * tag_id_listview tag.
 */
public class TimeDataItemView extends RelativeLayout implements DragBelowUpdateListView.onScrollStateChangedListener {

	private ImageButton mBtnVote;
	private TextView mTvVoteCount;

	private ImageButton mBtnRepost;
	private TextView mTvRepostCount;

	private ImageButton mBtnComment;
	private TextView mTvCommentCount;
	
	private ImageButton mBtnVote2;
	private TextView mTvVoteCount2;

	private ImageButton mBtnRepost2;
	private TextView mTvRepostCount2;

	private ImageButton mBtnComment2;
	private TextView mTvCommentCount2;

	private ImageButton mBtnDel;
	
	private RelativeLayout mRlComments;
	private LinearLayout mLlAllHead;
	private Button mBtnMoreComment;
	private TextView mTvCommentUserName;
	private TextView mTvCommentContent;

	private ImageView mImgHead;
	private TextView mTvName;
	private TextView mTvTime;

	private TextView mTvContent;
	public ImageViewGrid mImgPics;

	private RelativeLayout mRlHasDel;
	private RelativeLayout mRlNoDel;
	private RelativeLayout mRlTimeSource;

	private RelativeLayout mRlHeadInfo;

	/**
	 * Chooses which header and button rows are visible and which set of counter widgets is filled;
	 * it holds one of the three constants below.
	 */
	private int mLayoutType = 0;
	public static final int LAYOUT_TIME_MAIN = 0;
	public static final int LAYOUT_FRIEND_OTHER = 1;
	public static final int LAYOUT_FRIEND_SELF = 2;

	private BaseAdapter mAdapter = null;
	
	private TextView mTvTime2;
	private TextView mTvSource;
	private TextView mTvSource2;
	
	private RelativeLayout mRlImgHolder;

	private View.OnClickListener mClickListener = null;
	
	private Context mContext = null;
	
	private int mHeadHiColor = 0;
	
	/**
	 * Upper bound on the commenter heads and comments kept per status; the request asks for two
	 * more than this.
	 */
	private static final int MAX_COMMENT_COUNT = 5;
	/**
	 * Comment state cached per status id. A null arrComments means a request is still pending. An
	 * empty list means the last reply had no comments or the request failed. nPos is the comment
	 * selected by tapping its head.
	 */
	public class CommentsItem {
		public ArrayList<DataItem> arrComments = null;
		public int nPos = 0;
	}
	
	private DragBelowUpdateListView mListView = null;
	/**
	 * Fling speed, truncated to int, below which a fling still counts as not busy.
	 */
	public static final int SCROLL_SPEED_MIN = 6;
	
	/**
	 * List from the last setDataItem call; setDataItemDirectly indexes into it, and
	 * onScrollStateChanged uses its size as the end of the flag-clearing range.
	 */
	private ArrayList<DataItem> mArrItemsRef = null;
	
	/**
	 * Turns the created-time string into the time label. A past time becomes an abbreviated span
	 * rounded to minutes. A time later than now is shown as an absolute 24-hour date instead. If
	 * parsing throws, the raw string is shown unchanged.
	 */
	private CharSequence getRelativeTime(DataItem item) {
		String s;
		try {
			long lNow = System.currentTimeMillis();
			Date dt = new Date(item.getCreatedTime());
			long lOld = dt.getTime();
			if (lNow >= lOld) {
				CharSequence dateValue  = DateUtils.getRelativeTimeSpanString(lOld, lNow, DateUtils.MINUTE_IN_MILLIS,
		                DateUtils.FORMAT_ABBREV_RELATIVE);
				s = dateValue.toString();
			} else {
				s = DateFormat.format("yyyy-MM-dd kk:mm:ss", lOld).toString();
			}
		} catch (Exception e) {
			Utils.TangjrLogEx("getRelativeTime error: %s", e.getLocalizedMessage());
			e.printStackTrace();
			s = item.getCreatedTime();
		}
		return s;
	}

	public TimeDataItemView(Context context) {
		super(context,null);
		mContext = context;
	}

	public TimeDataItemView(Context context, AttributeSet attrs) {
		super(context, attrs,0);
		mContext = context;
	}
	
	public TimeDataItemView(Context context, AttributeSet attrs, int nStyle) {
		super(context, attrs,nStyle);
		mContext = context;
	}

	/**
	 * Must follow inflation because mImgPics is looked up there; the picture grid receives the
	 * same adapter so it can also request redraws.
	 */
	public void setParentAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		mImgPics.setParentAdapter(adapter);
	}

	/**
	 * An unknown value reaches only an assert, which does nothing unless assertions are enabled,
	 * so visibilities stay as they were.
	 */
	public void setLayoutType(int nLayoutType) {
		mLayoutType = nLayoutType;
		if (mLayoutType == LAYOUT_TIME_MAIN) {
			mRlHeadInfo.setVisibility(View.VISIBLE);
			mRlTimeSource.setVisibility(View.GONE);
			mRlHasDel.setVisibility(View.GONE);
			mRlNoDel.setVisibility(View.VISIBLE);
		} else if (mLayoutType == LAYOUT_FRIEND_OTHER){
			mRlHeadInfo.setVisibility(View.GONE);
			mRlTimeSource.setVisibility(View.VISIBLE);
			mRlHasDel.setVisibility(View.GONE);
			mRlNoDel.setVisibility(View.VISIBLE);
		} else if (mLayoutType == LAYOUT_FRIEND_SELF) {
			mRlHeadInfo.setVisibility(View.GONE);
			mRlTimeSource.setVisibility(View.VISIBLE);
			mRlHasDel.setVisibility(View.VISIBLE);
			mRlNoDel.setVisibility(View.GONE);
		} else {
			assert (false);
		}
	}

	/**
	 * Attaches one shared listener to the child controls rather than to the row itself. Binding
	 * puts the current DataItem in each control's tag for the listener to read. The vote buttons
	 * get no listener here.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;

		mBtnComment.setOnClickListener(mClickListener);
		mBtnRepost.setOnClickListener(mClickListener);
		mBtnComment2.setOnClickListener(mClickListener);
		mBtnRepost2.setOnClickListener(mClickListener);
		mImgHead.setOnClickListener(mClickListener);
		
		mImgPics.setOnClickListener(mClickListener);
		mBtnMoreComment.setOnClickListener(mClickListener);
		mBtnDel.setOnClickListener(mClickListener);
	}

	/**
	 * Looks up each child once; nested groups are searched inside their parent layouts. Also loads
	 * the highlight color for the selected commenter head.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mRlHeadInfo = (RelativeLayout) findViewById(R.id.rlHeadInfo);

		mImgHead = (ImageView) mRlHeadInfo.findViewById(R.id.imgHead);
		mTvName = (TextView) mRlHeadInfo.findViewById(R.id.tvName);
		mTvSource = (TextView) mRlHeadInfo.findViewById(R.id.tvSource);
		mTvTime = (TextView) mRlHeadInfo.findViewById(R.id.tvTime);

		mRlImgHolder = (RelativeLayout) findViewById(R.id.rlImgHolder);
		mImgPics = (ImageViewGrid) mRlImgHolder.findViewById(R.id.imageGrid);

		mRlTimeSource = (RelativeLayout) findViewById(R.id.rlTimeSource2);
		mTvTime2 = (TextView) mRlTimeSource.findViewById(R.id.tvTime2);
		mTvSource2 = (TextView) mRlTimeSource.findViewById(R.id.tvSource2);

		mTvContent = (TextView) findViewById(R.id.tvContent);
		
		mRlComments = (RelativeLayout) findViewById(R.id.rlComments);
		mLlAllHead = (LinearLayout) mRlComments.findViewById(R.id.llAllHead);
		mBtnMoreComment = (Button) mRlComments.findViewById(R.id.btnMoreComment);
		mTvCommentUserName = (TextView) mRlComments.findViewById(R.id.tvCommentUserName);
		mTvCommentContent = (TextView) mRlComments.findViewById(R.id.tvCommentContent);
		
		mBtnVote = (ImageButton) findViewById(R.id.btnVote);
		mTvVoteCount = (TextView) findViewById(R.id.tvVoteCount);

		mBtnRepost = (ImageButton) findViewById(R.id.btnRepost);
		mTvRepostCount = (TextView) findViewById(R.id.tvRepostCount);

		mBtnComment = (ImageButton) findViewById(R.id.btnComment);
		mTvCommentCount = (TextView) findViewById(R.id.tvCommentCount);

		mBtnVote2 = (ImageButton) findViewById(R.id.btnVote2);
		mTvVoteCount2 = (TextView) findViewById(R.id.tvVoteCount2);

		mBtnRepost2 = (ImageButton) findViewById(R.id.btnRepost2);
		mTvRepostCount2 = (TextView) findViewById(R.id.tvRepostCount2);

		mBtnComment2 = (ImageButton) findViewById(R.id.btnComment2);
		mTvCommentCount2 = (TextView) findViewById(R.id.tvCommentCount2);
		
		mBtnDel = (ImageButton) findViewById(R.id.btnDelWb);
		mRlHasDel = (RelativeLayout) findViewById(R.id.rlBtnsHasDel);
		mRlNoDel = (RelativeLayout) findViewById(R.id.rlBtnsNoDel);
		
		SCGUtils.setSCGTypeface(this);
		mHeadHiColor = getContext().getResources().getColor(R.color.sg_0093d0);
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * view; background callbacks hand results back through it.
	 */
	private GetHeadPicHandler mHandler = new GetHeadPicHandler();

	private class GetHeadPicHandler extends Handler {
		public static final int MSG_GET_PIC_FROM_FILE = 0;
		public static final int MSG_GET_PIC_FROM_NET = 1;
		public static final int MSG_GET_COMMENT_DONE = 2;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_PIC_FROM_FILE:
			case MSG_GET_PIC_FROM_NET:
				if (mAdapter != null) {
					if (mListView == null || mListView.canNofity())
						mAdapter.notifyDataSetChanged();
				} else {
					ImageView imgView = (ImageView)msg.obj;
					if (imgView != null) {
						Bitmap bmp = (Bitmap)imgView.getTag();
						imgView.setImageBitmap(bmp);
					}
				}
				break;
			case MSG_GET_COMMENT_DONE:
				if (mAdapter != null) {
					if (mListView == null || mListView.canNofity())
						mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * Only a fling at speed 6 or more counts as busy; idle and touch scrolling never do. For
	 * example, a fling at 5.9 is cast to 5, which is below SCROLL_SPEED_MIN, so binding loads
	 * normally.
	 */
	private boolean isBusy() {
		boolean bBusy = false;
		if (mListView == null) {
			bBusy = false;
		} else {
			int nState = mListView.getScrollState();
			switch (nState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				bBusy = false;
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				bBusy = false;
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				bBusy = true;
				//check the scroll speed
				if ((int)mListView.getSpeed() < SCROLL_SPEED_MIN)
					bBusy = false;
				break;
			}
		}
		return bBusy;
	}

	@Override
	public void onScrollStateChanged(int stateNow) {
		if (stateNow == OnScrollListener.SCROLL_STATE_IDLE) {
			if (mAdapter != null) {
				if (mListView.canNofity()) {
					int nFirst = mListView.getFirstVisibleItem();
					int nVisibleCount = mListView.getVisibleCount();
					WbDataCache dataCache = WbDataCache.getInstance();
					for (int i = 0; i < (nFirst - 1); i++) {
						dataCache.clearAnimationFlag(i);
					}
					for (int i = nFirst + nVisibleCount + 1, end = mArrItemsRef.size(); i < end; i++) {
						dataCache.clearAnimationFlag(i);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					int nFirst = mListView.getFirstVisibleItem();
					if (nFirst == 0) {
						TimeDataItemView firstView = null;
						int nCnt = mListView.getChildCount();
						for (int i = 0; i < nCnt; i++) {
							View vChild = mListView.getChildAt(i);
							if (vChild instanceof TimeDataItemView) {
								firstView = (TimeDataItemView)vChild;
								break;
							}
						}
						if (firstView != null) {
							firstView.setDataItemDirectly(0);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rebinds text, counters and control tags for position nPos without going through the adapter.
	 * Returns early on a missing or empty list or a position past the end. Counters use
	 * String.valueOf here, the comment strip is left untouched, and the author head is loaded
	 * regardless of scroll state.
	 */
	public void setDataItemDirectly(int nPos) {
		if (mArrItemsRef == null || mArrItemsRef.size() <= 0 || nPos > (mArrItemsRef.size() - 1))
			return;
		
		DataItem itemCur = mArrItemsRef.get(nPos);
		
		mTvName.setText(itemCur.getScreenName());
		mTvContent.setText(itemCur.getContent());
		if (mLayoutType == LAYOUT_TIME_MAIN) {
			mTvSource.setText(itemCur.getSource());
			mTvTime.setText(getRelativeTime(itemCur));
		} else if (mLayoutType == LAYOUT_FRIEND_OTHER) {
			mTvSource2.setText(itemCur.getSource());
			mTvTime2.setText(getRelativeTime(itemCur));
		} else if (mLayoutType == LAYOUT_FRIEND_SELF) {
			mTvSource2.setText(itemCur.getSource());
			mTvTime2.setText(getRelativeTime(itemCur));
		} else {
			assert (false);
		}

		// Only the self layout shows the second button row, so only its counters and tags are
		// filled; the other layouts use the first set.
		if (mLayoutType == LAYOUT_FRIEND_SELF) {
			mTvVoteCount2.setText(String.valueOf(itemCur.getmAttitudesCount()));
			mTvRepostCount2.setText(String.valueOf(itemCur.getRepostsCount()));
			mTvCommentCount2.setText(String.valueOf(itemCur.getCommentsCount()));

			mBtnComment2.setTag(itemCur);
			mBtnRepost2.setTag(itemCur);
		} else {
			mTvVoteCount.setText(String.valueOf(itemCur.getmAttitudesCount()));
			mTvRepostCount.setText(String.valueOf(itemCur.getRepostsCount()));
			mTvCommentCount.setText(String.valueOf(itemCur.getCommentsCount()));

			mBtnComment.setTag(itemCur);
			mBtnRepost.setTag(itemCur);
		}
		mImgPics.setTag(itemCur);
		mBtnMoreComment.setTag(R.id.tag_id_load_more, itemCur);
		mImgHead.setTag(itemCur);
		mBtnDel.setTag(itemCur);
		
		showFriendHead(itemCur, mArrItemsRef, nPos);
		mImgPics.setTag(R.id.tag_id_listview,getTag(R.id.tag_id_listview));
		mImgPics.setDataItem(itemCur, mArrItemsRef, nPos);
	}
	
	/**
	 * Main bind entry, called per row by the adapter. Nothing changes if itemCur or arrItems is
	 * null. The caller must set the list view on this row's tag_id_listview tag beforehand,
	 * because the listener registration below dereferences it.
	 */
	public void setDataItem(DataItem itemCur, ArrayList<DataItem> arrItems,
			int pos) {
		if (itemCur == null || arrItems == null)
			return;
		
		mArrItemsRef = arrItems;
		
		mTvName.setText(itemCur.getScreenName());
		mTvContent.setText(itemCur.getContent());
		if (mLayoutType == LAYOUT_TIME_MAIN) {
			mTvSource.setText(itemCur.getSource());
			mTvTime.setText(getRelativeTime(itemCur));
		} else if (mLayoutType == LAYOUT_FRIEND_OTHER) {
			mTvSource2.setText(itemCur.getSource());
			mTvTime2.setText(getRelativeTime(itemCur));
		} else if (mLayoutType == LAYOUT_FRIEND_SELF) {
			mTvSource2.setText(itemCur.getSource());
			mTvTime2.setText(getRelativeTime(itemCur));
		} else {
			assert (false);
		}

		// Counters go through WeiboUtils.formatWeiboNumber for display; only the self layout
		// retags the delete button here.
		if (mLayoutType == LAYOUT_FRIEND_SELF) {
			mTvVoteCount2.setText(WeiboUtils
					.formatWeiboNumber(itemCur.getmAttitudesCount()));
			mTvRepostCount2.setText(WeiboUtils.formatWeiboNumber(itemCur
					.getRepostsCount()));
			mTvCommentCount2.setText(WeiboUtils.formatWeiboNumber(itemCur
					.getCommentsCount()));

			mBtnComment2.setTag(itemCur);
			mBtnRepost2.setTag(itemCur);
			mBtnDel.setTag(itemCur);
		} else {
			mTvVoteCount.setText(WeiboUtils.formatWeiboNumber(itemCur
					.getmAttitudesCount()));
			mTvRepostCount.setText(WeiboUtils.formatWeiboNumber(itemCur
					.getRepostsCount()));
			mTvCommentCount.setText(WeiboUtils.formatWeiboNumber(itemCur
					.getCommentsCount()));

			mBtnComment.setTag(itemCur);
			mBtnRepost.setTag(itemCur);
		}
		mImgPics.setTag(itemCur);
		mBtnMoreComment.setTag(R.id.tag_id_load_more, itemCur);
		mImgHead.setTag(itemCur);

		mListView = (DragBelowUpdateListView)getTag(R.id.tag_id_listview);
		mListView.setOnScrollStateChangedListener(this);
		// While flinging fast, placeholders are shown and no comment or author-head loads start;
		// the idle callback refreshes later. The picture grid is bound in both cases.
		boolean bBusy = isBusy();
		if (bBusy) {
			showCommentsDefault(itemCur, arrItems, pos);
			showFriendHeadDefault(itemCur, arrItems, pos);
		} else {
			showComments(itemCur, arrItems, pos);
			showFriendHead(itemCur, arrItems, pos);
		}
		mImgPics.setTag(R.id.tag_id_listview,getTag(R.id.tag_id_listview));
		mImgPics.setDataItem(itemCur, arrItems, pos);
	}
	
	/**
	 * Warms the caches before an item is shown. Commenter and author heads are read from the file
	 * cache into WbDataCache, with no network fallback and no redraw. The return value comes from
	 * the picture grid's own preparation.
	 */
	public boolean prepareImage(DataItem item) {
		prepareComments(item);
		prepareHead(item);
		return mImgPics.prepareImage(item);
	}
	
	public void animateItem() {
		Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.modeex_fade_in);
		this.startAnimation(rotateAnimation);
	}
	
	/**
	 * Busy-scroll path: hides the strip, then showEmptyComment shows it again with default heads
	 * if the status reports any comments.
	 */
	private void showCommentsDefault(DataItem itemCur, ArrayList<DataItem> arrItems, int pos) {
		mRlComments.setVisibility(View.GONE);
		showEmptyComment(itemCur);
	}
	
	/**
	 * Handles only comments that are already cached; statuses never fetched are skipped, because
	 * fetching belongs to showComments.
	 */
	private void prepareComments(DataItem itemCur) {
		WbDataCache dataCache = WbDataCache.getInstance();
		long lStatusId = itemCur.getStatusesId();
		CommentsItem itemComments = dataCache.getTimeStatusComments(lStatusId);
		if (itemComments == null || itemComments.arrComments == null)
			return;
		
		int size = itemComments.arrComments.size();
		if (size <= 0) {
			return;
		}
		for (int i = 0; i < size; i++) {
			DataItem item = itemComments.arrComments.get(i);
			Bitmap bmpHead = dataCache.getCacheHead(item.getmStrHeadUri(), item.getScreenName());
			if (bmpHead == null) {
				loadHeadImageFromFileCache(item.getmStrHeadUri(), item.getScreenName(), null);
			}
		}
	}
	
	/**
	 * Picks one of four cases from the cached CommentsItem. With no entry, an empty placeholder
	 * (null list) is cached so later binds see a pending request, then the fetch starts. A null
	 * list means still pending, so the loading strip stays. With too few cached comments, the
	 * comments are fetched again. Otherwise the cached heads and the selected comment are drawn.
	 */
	private void showComments(DataItem itemCur, ArrayList<DataItem> arrItems, int pos) {
		mRlComments.setVisibility(View.GONE);
		WbDataCache dataCache = WbDataCache.getInstance();
		long lStatusId = itemCur.getStatusesId();
		CommentsItem itemComments = dataCache.getTimeStatusComments(lStatusId);
		// Draws the loading strip first; later branches either keep it or overwrite it.
		showEmptyComment(itemCur);
		if (itemComments == null) {
			itemComments = new CommentsItem();
			dataCache.putTimeStatusComments(lStatusId, itemComments);
			
			// start get comments from net
			NetThreadPool pool = NetThreadPool.getInstance(EnumPoolType.POOL_TYPE_WEIBO);
			NetThreadTask task = pool.getTask(EnumTaskType.TASK_TYPE_WEIBO, EnumActionType.ACTION_TYPE_GET);
			dataCache.addNetTask(task);
			String sCommentsUrl = getCommentsUrl(itemCur.getStatusesId());
			task.setTaskPara(EnumNetDataType.DATA_TYPE_STRING, sCommentsUrl, 2);
			pool.runTask(task, mListenerGetComment, itemCur);
		} else if (itemComments != null && itemComments.arrComments != null){
			
			int size = itemComments.arrComments.size();
			if (size <= 0) {
				// An empty list is refetched only when the status reports comments, so a status
				// with zero comments is not requested on every bind.
				if (itemCur.getCommentsCount() > 0) {
					NetThreadPool pool = NetThreadPool.getInstance(EnumPoolType.POOL_TYPE_WEIBO);
					NetThreadTask task = pool.getTask(EnumTaskType.TASK_TYPE_WEIBO, EnumActionType.ACTION_TYPE_GET);
					dataCache.addNetTask(task);
					String sCommentsUrl = getCommentsUrl(itemCur.getStatusesId());
					task.setTaskPara(EnumNetDataType.DATA_TYPE_STRING, sCommentsUrl, 2);
					pool.runTask(task, mListenerGetComment, itemCur);
					Utils.TangjrLog("reget comment occurred !");
				}
			} else if (size < MAX_COMMENT_COUNT && itemCur.getCommentsCount() > size) {
				NetThreadPool pool = NetThreadPool.getInstance(EnumPoolType.POOL_TYPE_WEIBO);
				NetThreadTask task = pool.getTask(EnumTaskType.TASK_TYPE_WEIBO, EnumActionType.ACTION_TYPE_GET);
				dataCache.addNetTask(task);
				String sCommentsUrl = getCommentsUrl(itemCur.getStatusesId());
				task.setTaskPara(EnumNetDataType.DATA_TYPE_STRING, sCommentsUrl, 2);
				pool.runTask(task, mListenerGetComment, itemCur);
				Utils.TangjrLog("reget comment occurred,size < itemCur.getCommentsCount() !");
			} else {
				mRlComments.setVisibility(View.VISIBLE);
				// The row is recycled, so every head is hidden before the current ones are shown.
				int nCnt = mLlAllHead.getChildCount();
				for (int i = 0; i < nCnt; i++) {
					mLlAllHead.getChildAt(i).setVisibility(View.GONE);
				}
				for (int i = 0; i < size; i++) {
					DataItem item = itemComments.arrComments.get(i);
					// Each head carries the shared CommentsItem and its index in its tags, so
					// mHeadClickListener can change the selection held in the cache.
					ImageView imgHead = (ImageView)mLlAllHead.getChildAt(i);
					imgHead.setVisibility(View.VISIBLE);
					imgHead.setTag(itemComments);
					imgHead.setTag(R.id.tag_id_image_index, i);
					imgHead.setOnClickListener(mHeadClickListener);
					Bitmap bmpHead = dataCache.getCacheHead(item.getmStrHeadUri(), item.getScreenName());
					if (bmpHead == null) {
						imgHead.setImageBitmap(dataCache.getDefaultCmtUserBitmap(mContext));
						// On a miss, the default head is shown and a file-then-network load
						// starts; its message triggers the redraw that picks up the cached bitmap.
						loadHeadImageFromFile(item.getmStrHeadUri(), item.getScreenName(), null);
					} else {
						imgHead.setImageBitmap(bmpHead);
					}
				}
				int nPos = itemComments.nPos;
				// Resets a stale selection, for example one left after a refetch returned fewer
				// comments, to the first comment.
				if (nPos < 0 || nPos >= size) {
					nPos = 0;
				}
				DataItem di = itemComments.arrComments.get(nPos);
				mTvCommentUserName.setText(di.getScreenName() + ":");
				try {
					// The content is prefixed with spaces sized from the user name and passed
					// through the smiley parser; if parsing throws, the previous text stays.
					mTvCommentContent.setText(ParseContent4Smile.getInstance().parseText(
									getHeadSpaceString(di.getScreenName()) + di.getmStrContent(), mContext));
				} catch (Exception e) {
					e.printStackTrace();
				}
				nCnt = mLlAllHead.getChildCount();
				for (int i = 0; i < nCnt; i++) {
					ImageView imgHead = (ImageView)mLlAllHead.getChildAt(i);
					if (nPos == i) {
						imgHead.setBackgroundColor(mHeadHiColor);
					} else {
						imgHead.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		}
	}
	
	/**
	 * Loading state for a status with comments: up to five default heads, a blank name and the
	 * loading string. A count of zero or less returns without touching the strip.
	 */
	private void showEmptyComment(DataItem itemCur) {
		if (itemCur == null)
			return;
		int nCount = itemCur.getCommentsCount();
		if (nCount <= 0)
			return;
		
		WbDataCache dataCache = WbDataCache.getInstance();
		
		mRlComments.setVisibility(View.VISIBLE);
		int nCnt = mLlAllHead.getChildCount();
		for (int i = 0; i < nCnt; i++) {
			mLlAllHead.getChildAt(i).setVisibility(View.GONE);
		}
		// Example: a count of 12 shows five heads, and a count of 2 shows two.
		int size = nCount > 5 ? 5 : nCount;
		for (int i = 0; i < size; i++) {
			ImageView imgHead = (ImageView)mLlAllHead.getChildAt(i);
			imgHead.setVisibility(View.VISIBLE);
			imgHead.setImageBitmap(dataCache.getDefaultCmtUserBitmap(mContext));
		}
		mTvCommentUserName.setText(" ");
		String sLoading = getContext().getResources().getString(R.string.wb_loading);
		mTvCommentContent.setText(sLoading);
		for (int i = 0; i < size; i++) {
			ImageView imgHead = (ImageView)mLlAllHead.getChildAt(i);
			imgHead.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	private void showFriendHeadDefault(DataItem itemCur, ArrayList<DataItem> arrItems, int pos) {
		mImgHead.setImageBitmap(WbDataCache.getInstance().getDefaultHeadBitmap(mContext));
	}
	
	/**
	 * Cache warming only: a miss starts a file-cache read that fills WbDataCache, with no network
	 * fallback and no redraw.
	 */
	private void prepareHead(DataItem item) {
		String sUrl = item.getmStrHeadUri();
		String sName = item.getScreenName();
		
		Bitmap bmpHead = WbDataCache.getInstance().getCacheHead(sUrl, sName);
		if (bmpHead == null) {
			loadHeadImageFromFileCache(sUrl, sName, null);
		}
	}
	
	/**
	 * A cached head is shown at once; otherwise the default head is shown and the
	 * file-then-network load posts a redraw when done.
	 */
	private void showFriendHead(DataItem itemCur, ArrayList<DataItem> arrItems, int pos) {

		String sUrl = itemCur.getmStrHeadUri();
		String sName = itemCur.getScreenName();

		Bitmap bmpHead = WbDataCache.getInstance().getCacheHead(sUrl, sName);
		if (bmpHead != null) {
			mImgHead.setImageBitmap(bmpHead);
		} else {
			mImgHead.setImageBitmap(WbDataCache.getInstance().getDefaultHeadBitmap(mContext));
			loadHeadImageFromFile(sUrl, sName, null);
		}
	}
	
	/**
	 * Builds the padding from the name: three spaces, plus four for each character classed as
	 * Chinese or delimiter and two for any other. For example, "ab中" gives 3 + 2 + 2 + 4 = 11
	 * spaces.
	 */
	private String getHeadSpaceString(String sName) {
		char[] namechar = new char[sName.length()];
		sName.getChars(0, sName.length(), namechar, 0);

		int nameLenth = sName.length();
		String nullString = "   ";
		for (int i = 0; i < nameLenth; i++) {
			if (WeiboUtils.checkType(namechar[i]) == WeiboUtils.CharType.CHINESE){
				nullString += "    ";
			} else if (WeiboUtils.checkType(namechar[i]) == WeiboUtils.CharType.DELIMITER) {
				nullString += "    ";
			}else {
				nullString += "  ";
			}
		} 

		return nullString;
	}
	
	/**
	 * Stores a fresh CommentsItem with an empty list before checking the result, so a failed or
	 * unparsable reply still ends the pending state and lets showComments retry. The list is then
	 * filled in place.
	 */
	private class OnGetCommentListener implements NetTaskDoneListener {
		@Override
		public void onTaskDone(EnumResultType resultType, Object objData,
				Object userContext) {
			DataItem di = (DataItem)userContext;
			
			ArrayList<DataItem> arrComment = new ArrayList<DataItem>();
			CommentsItem ci = new CommentsItem();
			ci.arrComments = arrComment;
			ci.nPos = 0;
			WbDataCache.getInstance().putTimeStatusComments(di.getStatusesId(), ci);
			// Only a parsed reply updates the comment count and posts MSG_GET_COMMENT_DONE; a
			// failure posts nothing, so the row keeps its loading strip until the next bind.
			if (resultType != EnumResultType.RESULT_TYPE_SUCCEEDED) {
				Utils.TangjrLogEx("OnGetCommentListener onTaskDone get bitmap error,result=%s",resultType.toString());
			} else {
			    String sJsonData = (String)objData;
			    Gson gson = new Gson();
			    CommentObject response = null;
				try {
					response = gson.fromJson(sJsonData, CommentObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

			    if (response != null) {
					Utils.TangjrLogEx("get comment done,statusid=%d", di.getStatusesId());
					List<CommentInfo> commentsList = response.comments;
					
					// Up to seven comments are requested, and only the first five are kept.
					int size = commentsList.size();
					if (size > MAX_COMMENT_COUNT) {
						size = MAX_COMMENT_COUNT;
					}
					for (int i = 0; i < size; i++) {
						CommentInfo comment = commentsList.get(i);
						UserInfo user = comment.getUser();
						String content = comment.getText();
						DataItem item = new DataItem();
						item.setmStrHeadUri(user.getProfile_image_url());
						item.setmStrScreenName(user.getScreen_name());
						item.setmStrContent(content);
						item.setmStrUserId(user.getId());
						arrComment.add(item);
					}
					// The reply's total_number replaces the status comment count, which
					// showComments uses for its refetch checks.
					di.setCommentsCount(response.total_number);
					Utils.TangjrLogEx("get comment done,name=%s count=%d id=%d", di.getScreenName(), size, di.getStatusesId());
					if (size > 0) {
						UserInfo user = commentsList.get(0).getUser();
						Utils.TangjrLogEx("comment count = %d name=%s", arrComment.size(), user.getScreen_name());
					}
			    	Message msg = mHandler.obtainMessage(GetHeadPicHandler.MSG_GET_COMMENT_DONE);
					mHandler.sendMessage(msg);
				}
			}
		}
	}
		
	private OnGetCommentListener mListenerGetComment = new OnGetCommentListener();
	
	/**
	 * Builds the GET url with the saved OAuth2 token, the status id and a count of
	 * MAX_COMMENT_COUNT + 2, which is 7, encoded by Utilitys.encodeUrl.
	 */
	private String getCommentsUrl(long lStatusId) {
		WeiboParameters params = new WeiboParameters();
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
		String sAccessToken = accessToken.getToken();
		params.add("access_token", sAccessToken);
		params.add("id", lStatusId);
		params.add("count", MAX_COMMENT_COUNT+2);
		// scg.weibo.server names the Weibo API server to use instead (e.g. a local one)
		String url = System.getProperty("scg.weibo.server", "https://api.weibo.com/") + "2/comments/show.json";
		return url + "?" + Utilitys.encodeUrl(params);
	}
	
	/**
	 * A file-loading flag keyed by name and url blocks duplicate reads of the same head; the
	 * callback clears it whether or not a bitmap was found.
	 */
	private void loadHeadImageFromFileCache(final String url, final String childname, final ImageView imgView) {
		if (WbDataCache.getInstance().isFileLoading(childname, url)) {
			return;
		}
		WbDataCache.getInstance().setFileLoadingStatus(childname, url);
		GalleryFileManager.readPictureListener readPictureListener = new GalleryFileManager.readPictureListener(){

			@Override
			public void onDone(Bitmap bitmap) {
				if(bitmap != null){
					WbDataCache.getInstance().putCacheHead(url, childname, bitmap);
				}
				WbDataCache.getInstance().resetFileLoadingStatus(childname, url);
			}
		};
		GalleryFileManager.getInstance().readPictureFromFileAsync(childname, url, GalleryFileManager.FileType.WEIBO_PICTURE_THUMBNAL, readPictureListener);
		
	}
	
	/**
	 * Stores the tapped head's index as the selected comment in the cached CommentsItem and
	 * refreshes the adapter, so the rebind highlights it. This refresh does not check whether the
	 * list can notify.
	 */
	private OnClickListener mHeadClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageView imgHead = (ImageView)v;
			CommentsItem ci = (CommentsItem)imgHead.getTag();
			int nPos = (Integer)imgHead.getTag(R.id.tag_id_image_index);
			ci.nPos = nPos;
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * On a file hit, this stores the bitmap, clears the file flag and posts MSG_GET_PIC_FROM_FILE.
	 * On a miss it hands over to loadHeadImageFromNet, whose completion clears the file flag as
	 * well.
	 */
	private void loadHeadImageFromFile(final String url, final String childname, final ImageView imgView) {
		
		if (WbDataCache.getInstance().isFileLoading(childname, url) ) {
			return;
		}
		
		WbDataCache.getInstance().setFileLoadingStatus(childname, url);
		GalleryFileManager.readPictureListener readPictureListener = new GalleryFileManager.readPictureListener(){

			@Override
			public void onDone(Bitmap bitmap) {
				if(bitmap != null){
					WbDataCache.getInstance().putCacheHead(url, childname, bitmap);
					WbDataCache.getInstance().resetFileLoadingStatus(childname, url);
					if (imgView != null) {
						// The bitmap travels in the target view's tag so the handler can apply it
						// when no adapter is set.
						imgView.setTag(bitmap);
					}
					Message msg = mHandler.obtainMessage(GetHeadPicHandler.MSG_GET_PIC_FROM_FILE, imgView);
					mHandler.sendMessage(msg);
				}else{
					loadHeadImageFromNet(url, childname, imgView);
				}
			}
		};
		GalleryFileManager.getInstance().readPictureFromFileAsync(childname, url, GalleryFileManager.FileType.WEIBO_PICTURE_THUMBNAL, readPictureListener);
		
	}
	
	/**
	 * Downloads a head once per name and url, guarded by the network-loading flag. Each completion
	 * path clears both the network and the file flags, so a later bind can try again.
	 */
	private void loadHeadImageFromNet(final String url, final String childname, final ImageView imgView) {

		if (WbDataCache.getInstance().isNetLoading(childname, url)) {
			return;
		}
		WbDataCache.getInstance().setNetLoadingStatus(childname, url);

		Utils.TangjrLogEx("local file is not exist, will load from net name=%s url=%s", childname, url);
		NetThreadPool netPool = NetThreadPool.getInstance(EnumPoolType.POOL_TYPE_WEIBO);
		NetThreadTask task = netPool.getTask(EnumTaskType.TASK_TYPE_WEIBO, EnumActionType.ACTION_TYPE_GET);
		WbDataCache.getInstance().addNetTask(task);
		task.setTaskPara(EnumNetDataType.DATA_TYPE_BYTES, url, 2);
		NetTaskDoneListener netListener = new NetTaskDoneListener() {

			@Override
			public void onTaskDone(EnumResultType resultType,
					Object objData,
					Object userContext) {

				WbDataCache dataCache = WbDataCache.getInstance();
				if (resultType != EnumResultType.RESULT_TYPE_SUCCEEDED) {
					dataCache.resetNetLoadingStatus(childname, url);
					dataCache.resetFileLoadingStatus(childname, url);
					Utils.TangjrLogEx("TimeDataItemView.loadImageFromNet onTaskDone get bitmap error,result=%s",resultType.toString());
				}else{
					byte[] bytes = (byte[])objData;
					// The bytes are written to the file cache asynchronously for later file reads
					// and also decoded for the memory cache.
					if (bytes != null && bytes.length > 0){

						//write byte to file cache async
						GalleryFileManager.getInstance().writePictureToFileAsync(bytes, childname, url);

						//save to cache
						String sType = url.substring((url.length() - 4));
						Bitmap bmp = BitmapDecodeUtils.decodeByteArray(bytes, 0, bytes.length, 1);
						if (bmp == null) {
							Utils.TangjrLogEx("TimeDataItemView.loadImageFromNet decodeByteArray to bitmap error");
							Utils.TangjrLogEx("load head pic from net failed: type=%s name=%s url=%s", sType, childname, url);
						} else {
							Utils.TangjrLogEx("load head pic from net success name=%s url=%s", childname, url);
						}
						WbDataCache.getInstance().putCacheHead(url, childname, bmp);
						dataCache.resetNetLoadingStatus(childname, url);
						dataCache.resetFileLoadingStatus(childname, url);
						 if (imgView != null) {
							 imgView.setTag(bmp);
						 }
						 Message msg = mHandler.obtainMessage(GetHeadPicHandler.MSG_GET_PIC_FROM_NET, imgView);
						 mHandler.sendMessage(msg);
					}else{
						dataCache.resetNetLoadingStatus(childname, url);
						dataCache.resetFileLoadingStatus(childname, url);
						Utils.TangjrLogEx("TimeDataItemView.loadImageFromNet onTaskDone get bitmap error,byte[] is empty");
					}
				}
			}
			
		};
		
		// No user context is passed; the listener closes over the url, name and target view
		// instead.
		netPool.runTask(task, netListener, null);
	}
	
}
