/*
 * Lets the user pick accounts to mention on two microblog platforms and returns the picks to the
 * calling screen as @-prefixed strings. The activity starts on whichever platform is logged in and
 * loads that platform's attention list on a worker thread. The worker posts the list to mHandler,
 * which copies it into the single adapter list mAdapterDataCollection. Tab clicks, the recently-@
 * view and the search box all refill that same list and swap the list's item-click listener, so
 * the listener must always match the list on screen. Selection is stored on the user objects
 * themselves, and clickOkButton collects every selected user from the four source lists, keyed by
 * mCurrentPlatform only for display.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.gallery3d.sharecenter.RecentlyAtUsersManager.WeiboPlatform;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the two platform tabs, the recently-@ and attention tabs and
 * the confirm button, all routed through onClick.
 */
public class AtActivity extends Activity implements OnClickListener{
	/**
	 * Message codes for mHandler. The two update codes arrive either with a list in obj from a
	 * worker thread, or with a null obj from a tab click that asks for the cached list to be shown
	 * again.
	 */
	private static final int MSG_UPDATE_SINA_ATTENTION_LIST = 1;
	private static final int MSG_UPDATE_TENCENT_ATTENTION_LIST = 2;
	private static final int MSG_DISSMISS_DIALOG = 3;
	/**
	 * Extra keys of the result Intent set in clickOkButton: one @ string per platform and the
	 * total number of selected users.
	 */
	public static final String KEY_SINA_AT_INFO = "sina_at_info";
	public static final String KEY_TENCENT_AT_INFO = "tencent_at_info";
	public static final String KEY_AT_INFO_NUMBER = "at_number";
	private ShareManager mSinaWeiboManager;
	private ShareManager mTencentWeiboManager;
	/**
	 * Chooses which platform's lists the search box, the recently-@ tab and the attention tab use.
	 * initData sets it to TENCENT whenever the SINA account is not the one logged in.
	 */
	private WeiboPlatform mCurrentPlatform = WeiboPlatform.SINA;
	private LinkedList<BaseWeiboUser> mSinaRecentAtUserList, mTencentRecentAtUserList, mSearchResultList;
	/**
	 * The only list the adapter shows. Other lists are copied into it with clear and addAll, so
	 * clearing it never empties a source list.
	 */
	private LinkedList<BaseWeiboUser> mAdapterDataCollection;
	private LinkedList<BaseWeiboUser> mSinaAttentionUserList;
	private TextView mSinaWeiTabText, mTencentWeiboTabText, mRecentlyAtText, mAttentionPeopleText, mConfirmBtn;
	private RelativeLayout mSinaTabLayout, mTencentTabLayout;
	private ImageView mAttentionPeopleBottomLine, mRecentlyAtBottomLine;
	private EditText mSearchInput;
	private ProgressDialog mProgressDialog;
	private UserListAdapter mUserListAdapter;
	private View mSinaTabTopView, mTencentTabTopView, mSeperateView;
	private RefreshableListView mContentList;
	private LinkedList<BaseWeiboUser> mTencentAttentionUserList;
	/**
	 * Set by a pull-to-refresh. In the handler it changes only the TENCENT case, where a refreshed
	 * empty list is allowed to clear the display.
	 */
	private boolean mIsRefresh = false;
	private RecentlyAtUsersManager mRecentlyAtUsersManager;
	/**
	 * Runs on the thread that created the activity, so worker threads hand their lists over here
	 * instead of touching views themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_SINA_ATTENTION_LIST:
				// A null obj means a tab click asked to redisplay the cached list, so the field is
				// kept. Otherwise the worker's list replaces the empty placeholder that
				// getSinaAttentionList stored.
				if (msg.obj != null) {
					mSinaAttentionUserList = (LinkedList<BaseWeiboUser>) msg.obj;
				}
				if (mIsRefresh) {
					if (mSinaAttentionUserList != null && mSinaAttentionUserList.size() != 0) {
						mAdapterDataCollection.clear();
						mAdapterDataCollection.addAll(mSinaAttentionUserList);
					}
				} else {
					if ( mSinaAttentionUserList != null && mSinaAttentionUserList.size() != 0) {
						mAdapterDataCollection.clear();
						mAdapterDataCollection.addAll(mSinaAttentionUserList);
					}
				}
				// Every update ends any running pull-to-refresh and schedules the progress dialog
				// to close 300 ms later through dissmissDialog.
				mUserListAdapter.notifyDataSetChanged();
				mContentList.onRefreshComplete();
				dissmissDialog();
				mSinaTabTopView.setVisibility(View.VISIBLE);
				mTencentTabTopView.setVisibility(View.INVISIBLE);
				break;

			case MSG_UPDATE_TENCENT_ATTENTION_LIST:
				if (msg.obj != null) {
					mTencentAttentionUserList = (LinkedList<BaseWeiboUser>) msg.obj;
				}
				// Unlike the non-refresh branch, an empty refreshed list is still copied in, so
				// the display goes blank instead of keeping the old rows.
				if (mIsRefresh) {
					if (mTencentAttentionUserList != null) {
						mAdapterDataCollection.clear();
						mAdapterDataCollection.addAll(mTencentAttentionUserList);
					}
				} else {
					if ( mTencentAttentionUserList != null && mTencentAttentionUserList.size() != 0) {
						mAdapterDataCollection.clear();
						mAdapterDataCollection.addAll(mTencentAttentionUserList);
					}
				}
				mUserListAdapter.notifyDataSetChanged();
				mContentList.onRefreshComplete();
				dissmissDialog();
				mSinaTabTopView.setVisibility(View.INVISIBLE);
				mTencentTabTopView.setVisibility(View.VISIBLE);
				break;
			// Checks isShowing because the dialog may already have been cancelled or closed by the
			// back key before this delayed message arrives.
			case MSG_DISSMISS_DIALOG:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Pull-to-refresh handlers pass true as the refresh argument of the platform manager's fetch.
	 */
	private RefreshableListView.OnRefreshListener sinaAttentionListRefreshListener =
			new RefreshableListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mIsRefresh = true;
			getSinaAttentionList(true);
		}
	};

	private RefreshableListView.OnRefreshListener tencentAttentionRefreshListener =
			new RefreshableListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mIsRefresh = true;
			getTencentAttentionList(true);
		}
	};

	/**
	 * Recent-list clicks index the list by the row id cast to int and flip the user's selected
	 * flag; the adapter redraw then shows the new state.
	 */
	private OnItemClickListener sinaRecentAtListClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
			if (!mSinaRecentAtUserList.isEmpty()) {
				boolean s = mSinaRecentAtUserList.get((int)id).isSelected();
				mSinaRecentAtUserList.get((int)id).setSelected(!s);
				mUserListAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Search results hold the same user objects as the attention list, so toggling a user here
	 * also marks that user for clickOkButton.
	 */
	private OnItemClickListener searchResultAtListClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
			if (!mSearchResultList.isEmpty()) {
				boolean s = mSearchResultList.get((int)id).isSelected();
				mSearchResultList.get((int)id).setSelected(!s);
				mUserListAdapter.notifyDataSetChanged();
			}
		}
	};

	private OnItemClickListener sinaAttentionListClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
			// The position is shifted down by one and bounds-checked, so position 0 is ignored.
			// For example, position 3 toggles the user at index 2.
			index-=1;
			if (!mSinaAttentionUserList.isEmpty() && index>=0 && index <= mSinaAttentionUserList.size()-1) {
				boolean s = mSinaAttentionUserList.get(index).isSelected();
				mSinaAttentionUserList.get(index).setSelected(!s);
				mUserListAdapter.notifyDataSetChanged();
			}
		}
	};

	private OnItemClickListener tencentAttentionListClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
			index-=1;
			if(!mTencentAttentionUserList.isEmpty() && index>=0 && index <= mTencentAttentionUserList.size()-1){
				boolean s = mTencentAttentionUserList.get(index).isSelected();
				mTencentAttentionUserList.get(index).setSelected(!s);
				mUserListAdapter.notifyDataSetChanged();
			}
		}
	};

	private OnItemClickListener tencentRecentAtListClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
			if (!mTencentRecentAtUserList.isEmpty()) {
				boolean s = mTencentRecentAtUserList.get((int)id).isSelected();
				mTencentRecentAtUserList.get((int)id).setSelected(!s);
				mUserListAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * initView must run before initData, because initData uses the list view and tab views that
	 * initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_center_at_activity);
		initView();
		initData();
		SCGUtils.setSCGTypeface((ViewGroup)this.getWindow().getDecorView());
	}


	private void initData() {
		mRecentlyAtUsersManager = RecentlyAtUsersManager.getInstance(this);
		mSinaWeiboManager = new SinaShareManager(this);
		mTencentWeiboManager = new TencentShareManager(this);
		mUserListAdapter = new UserListAdapter(this);
		mAdapterDataCollection = new LinkedList<BaseWeiboUser>();
		mUserListAdapter.setDataCollection(mAdapterDataCollection);
		mContentList.setAdapter(mUserListAdapter);
		mContentList.setListRefreshAble(true);
		// Defaults for the SINA attention view. The TENCENT branch below replaces them.
		mContentList.setonRefreshListener(sinaAttentionListRefreshListener);
		mContentList.setOnItemClickListener(sinaAttentionListClick);

		// When both accounts are logged in, both tabs show and SINA is selected. When only SINA is
		// logged in, the TENCENT tab is hidden. Any other case, including neither account being
		// logged in, switches to TENCENT and hides the SINA tab.
		if (mSinaWeiboManager.isLogin() && mTencentWeiboManager.isLogin()) {
			getSinaAttentionList(false);
			showProgressDialog();
			mSinaTabLayout.setSelected(true);
			mTencentTabLayout.setSelected(false);
			mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
	        mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
	        mSinaWeiTabText.setSelected(true);
	        mTencentWeiboTabText.setSelected(false);
			mAttentionPeopleText.setSelected(true);
			mRecentlyAtText.setSelected(false);
			mSinaTabTopView.setVisibility(View.VISIBLE);
		} else if (mSinaWeiboManager.isLogin() && !mTencentWeiboManager.isLogin()) {
			mTencentTabLayout.setVisibility(View.GONE);
			mSeperateView.setVisibility(View.GONE);
			mSinaWeiTabText.setSelected(true);
			mSinaTabLayout.setSelected(true);
			mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
	        mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
	        mAttentionPeopleText.setSelected(true);
			mRecentlyAtText.setSelected(false);
			getSinaAttentionList(false);
			showProgressDialog();
			mContentList.setonRefreshListener(sinaAttentionListRefreshListener);
			mContentList.setOnItemClickListener(sinaAttentionListClick);
		} else {
			mCurrentPlatform = WeiboPlatform.TENCENT;
			mSinaTabLayout.setVisibility(View.GONE);
			mSeperateView.setVisibility(View.GONE);
			mTencentWeiboTabText.setSelected(true);
			mTencentTabLayout.setSelected(true);
			mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
	        mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
	        mAttentionPeopleText.setSelected(true);
			mRecentlyAtText.setSelected(false);
			getTencentAttentionList(false);
			showProgressDialog();
			mContentList.setonRefreshListener(tencentAttentionRefreshListener);
			mContentList.setOnItemClickListener(tencentAttentionListClick);
		}
	}


	private void initView() {
		// The dialog can be cancelled with back but not by an outside touch. Cancelling it also
		// ends a running pull-to-refresh, so the list does not stay in its refreshing state.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.sharecenter_loading_data));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mContentList.onRefreshComplete();
			}
		});

		mSinaTabTopView = findViewById(R.id.sina_people_tab_topview);
		mTencentTabTopView = findViewById(R.id.tencent_people_tab_topview);
		mSeperateView = findViewById(R.id.seperator_view);
		mSinaWeiTabText = (TextView)findViewById(R.id.sc_sina_weibo);
		mTencentWeiboTabText = (TextView)findViewById(R.id.sc_tencent_weibo);
		mSinaTabLayout = (RelativeLayout)findViewById(R.id.sina_people_tab);
		mSinaTabLayout.setOnClickListener(this);
		mTencentTabLayout = (RelativeLayout)findViewById(R.id.tencent_people_tab);
		mTencentTabLayout.setOnClickListener(this);
		mRecentlyAtText = (TextView)findViewById(R.id.sc_recently_at);
		mRecentlyAtText.setOnClickListener(this);
		mRecentlyAtBottomLine = (ImageView)findViewById(R.id.sc_recently_at_bottom_line);
		mAttentionPeopleText = (TextView)findViewById(R.id.sc_attention_people);
		mAttentionPeopleText.setOnClickListener(this);
		mAttentionPeopleBottomLine = (ImageView)findViewById(R.id.sc_attention_people_bottom_line);
		mConfirmBtn = (TextView)findViewById(R.id.sc_ok_btn);
		mConfirmBtn.setOnClickListener(this);
		mContentList =(RefreshableListView)findViewById(R.id.sc_content_list);
		mSearchInput = (EditText)findViewById(R.id.sc_search_input);
		mSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field counts as a cleared field. For
				// example, setText("") in onClick takes this branch and restores the current
				// platform's attention list and click listener.
				if (s.length() == 0) {
					mAdapterDataCollection.clear();
					switch (mCurrentPlatform) {
					case SINA:
						if (mSinaAttentionUserList != null) {
							mAdapterDataCollection.addAll(mSinaAttentionUserList);
						}
						mContentList.setOnItemClickListener(sinaAttentionListClick);
						break;
					case TENCENT:
						if (mTencentAttentionUserList != null) {
							mAdapterDataCollection.addAll(mTencentAttentionUserList);
						}
						mContentList.setOnItemClickListener(tencentAttentionListClick);
						break;
					}
					// Leaving search turns pull-to-refresh back on, since the search branch turns
					// it off.
					mUserListAdapter.setDataCollection(mAdapterDataCollection);
					mContentList.setListRefreshAble(true);
				} else {
					mSearchResultList = new LinkedList<BaseWeiboUser>();
					// Only text made entirely of word characters is used as a pattern, so the
					// compiled pattern never holds regex metacharacters. For example, "ab" finds
					// "xabc". Text such as "a b", or anything with non-ASCII letters under Java's
					// default \w, leaves the result list empty.
					if (isInValid(s.toString().trim())) {
						Pattern pattern = Pattern.compile(s.toString().trim());
						// Filtering runs over the current platform's full attention list, so a
						// shorter query finds every matching user again.
						LinkedList<BaseWeiboUser> source = mCurrentPlatform == WeiboPlatform.SINA
								? mSinaAttentionUserList : mTencentAttentionUserList;
						for (BaseWeiboUser baseWeiboUser : source != null ? source : new LinkedList<BaseWeiboUser>()) {
							Matcher m    =  pattern.matcher(baseWeiboUser.getScreenName());
							if (m.find()) {
								mSearchResultList.add(baseWeiboUser);
							}
						}
					}
					mAdapterDataCollection.clear();
					mAdapterDataCollection.addAll(mSearchResultList);
					mUserListAdapter.setDataCollection(mAdapterDataCollection);
					mContentList.setListRefreshAble(false);
					mContentList.setOnItemClickListener(searchResultAtListClick);
				}
				mUserListAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	private void showProgressDialog() {
		mProgressDialog.show();
	}

	private void dissmissDialog() {
		// Closing is deferred 300 ms through mHandler rather than done at once.
		mHandler.sendEmptyMessageDelayed(MSG_DISSMISS_DIALOG, 300);
	}


	/**
	 * Returns true when the whole string matches one or more word characters. "tom_1" gives true,
	 * while "tom!" and the empty string give false.
	 */
	private boolean isInValid(String str) {
		Pattern p = Pattern.compile("\\w+");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	private void getSinaAttentionList(final boolean refresh) {
		showProgressDialog();
		// The field gets a fresh list before the thread starts. The worker fills its own list,
		// then posts it with MSG_UPDATE_SINA_ATTENTION_LIST so the field is replaced and copied
		// into the adapter on the handler's thread.
		mSinaAttentionUserList = new LinkedList<BaseWeiboUser>();
		// Runs the manager's fetch off the main thread and copies the users into a LinkedList of
		// the base type, which the handler casts obj back to.
		new Thread(){
			public void run() {
				Thread.currentThread().setName("ShareCenter_getSinaAttentionList_thread");
				List<SinaUser> users = ((SinaShareManager)mSinaWeiboManager).getSinaAttentionList(refresh);
				LinkedList<BaseWeiboUser> list = new LinkedList<BaseWeiboUser>();
				for (SinaUser user : users) {
					list.add(user);
				}
				mHandler.obtainMessage(MSG_UPDATE_SINA_ATTENTION_LIST, list).sendToTarget();
			};
		}.start();
	}

	private void getTencentAttentionList(final boolean refresh) {
		showProgressDialog();
		// The same order applies as for Sina: a new list first, then fill a separate list off the
		// main thread and post it with the update message.
		mTencentAttentionUserList = new LinkedList<BaseWeiboUser>();
		// Same flow as the SINA fetch, with the TENCENT manager and update code.
		new Thread(){
			public void run() {
				Thread.currentThread().setName("ShareCenter_getTencentAttentionList_thread");
				List<TencentUser> users = ((TencentShareManager)mTencentWeiboManager).getTencentAttentionList(refresh);
				LinkedList<BaseWeiboUser> list = new LinkedList<BaseWeiboUser>();
				for (TencentUser user : users) {
					list.add(user);
				}
				mHandler.obtainMessage(MSG_UPDATE_TENCENT_ATTENTION_LIST, list).sendToTarget();
			};
		}.start();
	}

	/**
	 * First records every selected attention user as recently @-ed for that user's platform. It
	 * then builds one @ string per platform, checks the length limit and either returns the result
	 * or shows a toast.
	 */
	private void clickOkButton() {
		Log.d("DEBUG_SINA","@完毕");
		//save
		if (mSinaAttentionUserList != null) {
			for (int i = 0; i < mSinaAttentionUserList.size(); i++) {
				BaseWeiboUser user = mSinaAttentionUserList.get(i);
				if (user.isSelected() && mRecentlyAtUsersManager != null) {
					mRecentlyAtUsersManager.addRecentlyAtUser(user, WeiboPlatform.SINA);
				}
			}
		}

		if(mTencentAttentionUserList != null){
			for (int i = 0; i < mTencentAttentionUserList.size(); i++) {
				BaseWeiboUser user = mTencentAttentionUserList.get(i);
				if (user.isSelected() && mRecentlyAtUsersManager != null) {
					mRecentlyAtUsersManager.addRecentlyAtUser(user, WeiboPlatform.TENCENT);
				}
			}
		}

		//sina from recent at people
		int count = 0;
		// count totals selections across both platforms and all four lists, so the caller receives
		// one combined number.
		StringBuffer sinaBuffer = new StringBuffer();
		if(mSinaRecentAtUserList != null){
			for(int i = 0; i < mSinaRecentAtUserList.size(); i++){
				BaseWeiboUser user = mSinaRecentAtUserList.get(i);
				if(user.isSelected()){
					sinaBuffer.append("@" + user.getScreenName());
					count++;
				}
			}
		}

		//sina from people who sina weibo attention
		if(mSinaAttentionUserList != null){
			for(int i = 0; i < mSinaAttentionUserList.size(); i++){
				BaseWeiboUser user = mSinaAttentionUserList.get(i);
				if (user.isSelected()) {
					sinaBuffer.append("@" + user.getScreenName());
					count++;
				}
			}
			Log.d("DEBUG_SINA",sinaBuffer.toString());
		}

		//tencent from recent at people
		StringBuffer tencentBuffer = new StringBuffer();
		if(mTencentRecentAtUserList != null){
			for(int i = 0; i < mTencentRecentAtUserList.size(); i++){
				TencentUser user = (TencentUser)mTencentRecentAtUserList.get(i);
				if (user.isSelected()) {
					tencentBuffer.append("@" + user.getScreenName());
					count++;
				}
			}
		}
		//tencent from people who tencent weibo attention
		if(mTencentAttentionUserList != null){
			for(int i = 0; i < mTencentAttentionUserList.size(); i++){
				TencentUser user = (TencentUser)mTencentAttentionUserList.get(i);
				if (user.isSelected()) {
					// TENCENT attention users contribute getName, while the other three lists
					// contribute getScreenName.
					tencentBuffer.append("@" + user.getName());
					count++;
				}
			}
		}

		boolean isTooLong = false;
		sinaBuffer.length();
		// The limit applies to each platform string on its own. Ten names of 14 characters become
		// ten 15-character @ entries, 150 characters in all, which shows the toast and keeps the
		// activity open.
		if (sinaBuffer != null && sinaBuffer.length() > 140) {
			isTooLong = true;
		}

		if (tencentBuffer != null && tencentBuffer.length() > 140) {
			isTooLong = true;
		}

		if (isTooLong) {
			Toast.makeText(AtActivity.this, getString(R.string.sharecenter_at_more_people), Toast.LENGTH_SHORT).show();
		} else {
			// On success the two strings and the count go back to the caller as RESULT_OK data,
			// and the activity finishes.
			Intent i = new Intent(AtActivity.this, ShareCenterActivity.class);
			i.putExtra(KEY_SINA_AT_INFO, sinaBuffer.toString());
			i.putExtra(KEY_TENCENT_AT_INFO, tencentBuffer.toString());
			i.putExtra(KEY_AT_INFO_NUMBER, count);
			setResult(RESULT_OK,i);
			finish();
		}
	}

	private void clickSinaRecentlyAtButton() {
		// Reloads the stored recent users on every click. An empty list hides the content list,
		// which the tab, attention and confirm clicks make visible again.
		mSinaRecentAtUserList = mRecentlyAtUsersManager.getRecentAtUser(WeiboPlatform.SINA);
		mAdapterDataCollection.clear();
		mAdapterDataCollection.addAll(mSinaRecentAtUserList);
		mContentList.setOnItemClickListener(sinaRecentAtListClick);
		mUserListAdapter.notifyDataSetChanged();
		if (mSinaRecentAtUserList != null && mSinaRecentAtUserList.size() == 0) {
			mContentList.setVisibility(View.INVISIBLE);
		}
	}

	private void clickSinaAttentionButton() {
		mContentList.setonRefreshListener(sinaAttentionListRefreshListener);
		mContentList.setOnItemClickListener(sinaAttentionListClick);
		// A cached non-empty list is replayed through an empty message, which the handler copies
		// into the adapter without a new fetch. Otherwise a non-refresh fetch starts.
		if ( mSinaAttentionUserList != null && mSinaAttentionUserList.size() != 0) {
			mHandler.sendEmptyMessage(MSG_UPDATE_SINA_ATTENTION_LIST);
		} else {
			getSinaAttentionList(false);
		}
	}

	private void clickTencentRecentlyAtButton() {
		mTencentRecentAtUserList = mRecentlyAtUsersManager.getRecentAtUser(WeiboPlatform.TENCENT);
		mAdapterDataCollection.clear();
		mAdapterDataCollection.addAll(mTencentRecentAtUserList);
		mContentList.setOnItemClickListener(tencentRecentAtListClick);
		mUserListAdapter.notifyDataSetChanged();
		if (mTencentRecentAtUserList != null && mTencentRecentAtUserList.size() == 0) {
			mContentList.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// While the dialog is showing, back only closes it and keeps the activity open.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	private void clickTencentAttentionButton() {
		mContentList.setonRefreshListener(tencentAttentionRefreshListener);
		mContentList.setOnItemClickListener(tencentAttentionListClick);
		if ( mTencentAttentionUserList != null && mTencentAttentionUserList.size() != 0) {
			mHandler.sendEmptyMessage(MSG_UPDATE_TENCENT_ATTENTION_LIST);
		} else {
			getTencentAttentionList(false);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with exitPictureQualityMode in onPause, so the mode is on only while this screen
		// is in the foreground.
		AndroidUtils.enterPictureQualityMode();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AndroidUtils.exitPictureQualityMode();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sina_people_tab:
			// Clearing the search runs the watcher while mCurrentPlatform still holds the old
			// platform. The old platform's rows it restores are cleared again below, before the
			// new platform's list loads.
			mSearchInput.setText("");
			mSinaTabTopView.setVisibility(View.VISIBLE);
			mTencentTabTopView.setVisibility(View.INVISIBLE);
			mContentList.setVisibility(View.VISIBLE);
	        mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
	        mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
			mSinaTabLayout.setSelected(true);
			mTencentTabLayout.setSelected(false);
			mSinaWeiTabText.setSelected(true);
	        mTencentWeiboTabText.setSelected(false);
			mAttentionPeopleText.setSelected(true);
			mRecentlyAtText.setSelected(false);
			mContentList.setListRefreshAble(true);
			mCurrentPlatform = WeiboPlatform.SINA;
			mAdapterDataCollection.clear();
			mUserListAdapter.notifyDataSetChanged();
			clickSinaAttentionButton();
			break;
		case R.id.tencent_people_tab:
			mSearchInput.setText("");
			mSinaTabTopView.setVisibility(View.INVISIBLE);
			mTencentTabTopView.setVisibility(View.VISIBLE);
			mContentList.setVisibility(View.VISIBLE);
			mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
			mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
			mTencentTabLayout.setSelected(true);
			mSinaTabLayout.setSelected(false);
			mSinaWeiTabText.setSelected(false);
			mTencentWeiboTabText.setSelected(true);
			mAttentionPeopleText.setSelected(true);
			mRecentlyAtText.setSelected(false);
			mContentList.setListRefreshAble(true);
			mCurrentPlatform = WeiboPlatform.TENCENT;
			mAdapterDataCollection.clear();
			mUserListAdapter.notifyDataSetChanged();
			clickTencentAttentionButton();
			break;
		// Pull-to-refresh is off for the recent list. The platform chosen by the last tab click
		// decides which recent list is shown.
		case R.id.sc_recently_at:// recently@ tab
			mSearchInput.setText("");
			mAttentionPeopleText.setSelected(false);
			mRecentlyAtText.setSelected(true);
			mRecentlyAtBottomLine.setVisibility(View.VISIBLE);
			mAttentionPeopleBottomLine.setVisibility(View.INVISIBLE);
			mContentList.setListRefreshAble(false);
			if (mCurrentPlatform == WeiboPlatform.SINA) {
				clickSinaRecentlyAtButton();
			} else {
				clickTencentRecentlyAtButton();
			}
			break;
		case R.id.sc_attention_people://people who weibo attention
			mSearchInput.setText("");
			mContentList.setVisibility(View.VISIBLE);
			mAttentionPeopleText.setSelected(true);
			mRecentlyAtText.setSelected(false);
			mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
			mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
			mContentList.setListRefreshAble(true);
			if(mCurrentPlatform == WeiboPlatform.SINA){
				clickSinaAttentionButton();
			}else{
				clickTencentAttentionButton();
			}
			break;
		case R.id.sc_ok_btn:
			// The list is made visible again in case an empty recent list hid it, so it shows if
			// the toast keeps the screen open.
			mContentList.setVisibility(View.VISIBLE);
			clickOkButton();
			break;
		}
	}
}
