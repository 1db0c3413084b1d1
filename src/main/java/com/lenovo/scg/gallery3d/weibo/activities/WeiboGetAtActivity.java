/*
 * Lets the user pick accounts to mention from two weibo platforms, SINA and TENCENT, and returns
 * one "@name" string per platform plus a total count to the caller. Each platform has an attention
 * list, loaded on a worker thread and delivered through mHandler, and a recently-at list read from
 * RecentlyAtUsersManager. Tabs, the search box and the handler all refill the single
 * mAdapterDataCollection that the adapter shows, and they swap the list's click and refresh
 * listeners to match. Selection is kept on the user objects themselves, and clickOkButton reads it
 * back when confirming. onCreate must run initView before initData, because initData uses the
 * views and the dialog that initView creates.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.gallery3d.sharecenter.BaseWeiboUser;
import com.lenovo.scg.gallery3d.sharecenter.RecentlyAtUsersManager;
import com.lenovo.scg.gallery3d.sharecenter.RecentlyAtUsersManager.WeiboPlatform;
import com.lenovo.scg.gallery3d.sharecenter.RefreshableListView;
import com.lenovo.scg.gallery3d.sharecenter.RefreshableListView.OnRefreshListener;
import com.lenovo.scg.gallery3d.sharecenter.ShareManager;
import com.lenovo.scg.gallery3d.sharecenter.SinaShareManager;
import com.lenovo.scg.gallery3d.sharecenter.SinaUser;
import com.lenovo.scg.gallery3d.sharecenter.TencentShareManager;
import com.lenovo.scg.gallery3d.sharecenter.TencentUser;
import com.lenovo.scg.gallery3d.sharecenter.UserListAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboGetAtActivity extends Activity implements View.OnClickListener {
    /**
     * Confirms the selection; its click runs clickOkButton through onClick.
     */
    private Button mConfirmBtn;
    private EditText mSearchInput;
    /**
     * Pull-to-refresh list; its item-click and refresh listeners are swapped whenever the shown
     * data changes source.
     */
    private RefreshableListView mContentList;
    /**
     * The three what-codes handled by mHandler: two deliver a finished attention-list load, and
     * one closes the progress dialog.
     */
    private static final int MSG_UPDATE_SINA_ATTENTION_LIST = 1;
    private static final int MSG_UPDATE_TENCENT_ATTENTION_LIST = 2;
    private static final int MSG_DISSMISS_DIALOG = 3;

    /**
     * Created once in initView and reused for every load; shown by each attention-list load and
     * closed by MSG_DISSMISS_DIALOG, back press or user cancel.
     */
    private ProgressDialog mProgressDialog;

    private TextView mSinaWeiTabText;
    private TextView mTencentWeiboTabText;
    private TextView mRecentlyAtText;
    private ImageView mRecentlyAtBottomLine;
    private TextView mAttentionPeopleText;
    private ImageView mAttentionPeopleBottomLine;
    private View mSinaTabTopView;
    private View mTencentTabTopView;
    private ShareManager mSinaWeiboManager;
    private ShareManager mTencentWeiboManager;

    private RecentlyAtUsersManager mRecentlyAtUsersManager;

    /**
     * Selects which platform's lists the search reset, the recently-at tab and the attention tab
     * use; initData switches it to TENCENT when SINA is not logged in.
     */
    private WeiboPlatform mCurrentPlatform = WeiboPlatform.SINA;

    /**
     * The only collection handed to the adapter; other lists are copied into it with addAll, so
     * replacing a per-platform field changes nothing on screen until it is copied here.
     */
    private LinkedList<BaseWeiboUser> mAdapterDataCollection;
    private LinkedList<BaseWeiboUser> mSinaRecentAtUserList;
    private LinkedList<BaseWeiboUser> mSinaAttentionUserList;
    private LinkedList<BaseWeiboUser> mTencentRecentAtUserList;
    private LinkedList<BaseWeiboUser> mTencentAttentionUserList;
    /**
     * Filtered subset built by the search watcher; while text is entered the adapter points at
     * this list instead of mAdapterDataCollection.
     */
    private LinkedList<BaseWeiboUser> mSearchResultList;

    private UserListAdapter mUserListAdapter;

    /**
     * Set by both pull-to-refresh listeners and read by the handler when a load finishes.
     */
    private boolean mIsRefresh = false;

	/**
	 * Extra keys of the result intent built in clickOkButton: the SINA mention text, the TENCENT
	 * mention text and the number of selected users.
	 */
	public static final String KEY_SINA_AT_INFO = "sina_at_info";
	public static final String KEY_TENCENT_AT_INFO = "tencent_at_info";
	public static final String KEY_AT_INFO_NUMBER = "at_number";

	public static final int GET_AT_RESULT = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weibo_wdy_at_activity);
        initView();
        // initData must follow initView, because it attaches the adapter and listeners to
        // mContentList and opens the dialog that initView builds.
        initData();
        SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());
    }

    /**
     * Builds both share managers and the adapter, then opens on the attention tab of one platform,
     * chosen by login state. If SINA is logged in, SINA loads whatever the TENCENT state; in every
     * other case, including neither logged in, TENCENT loads and its listeners replace the SINA
     * defaults set just above.
     */
    private void initData() {
        mRecentlyAtUsersManager = RecentlyAtUsersManager.getInstance(this);

        mSinaWeiboManager = new SinaShareManager(WeiboGetAtActivity.this);
        mTencentWeiboManager = new TencentShareManager(WeiboGetAtActivity.this);
        mUserListAdapter = new UserListAdapter(this);
        mAdapterDataCollection = new LinkedList<BaseWeiboUser>();
        // The adapter keeps this same list object from here on, so later code refills it in place
        // rather than replacing it.
        mUserListAdapter.setDataCollection(mAdapterDataCollection);

        mContentList.setAdapter(mUserListAdapter);
        mContentList.setListRefreshAble(true);
        mContentList.setonRefreshListener(sinaAttentionListRefreshListener);
        mContentList.setOnItemClickListener(sinaAttentionListClick);

        // Both platforms logged in: SINA is shown first, and its tab top view is made visible.
        if (mSinaWeiboManager.isLogin() && mTencentWeiboManager.isLogin()) {
            
                getSinaAttentionList(false);
                showProgressDialog();
    
                mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
                mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
                mSinaWeiTabText.setSelected(true);
                if (mTencentWeiboTabText != null) {
                    mTencentWeiboTabText.setSelected(false);
                }
    
                mAttentionPeopleText.setSelected(true);
                mRecentlyAtText.setSelected(false);
                if (mSinaTabTopView != null) {
                    mSinaTabTopView.setVisibility(View.VISIBLE);
                }
        } else if(mSinaWeiboManager.isLogin() && !mTencentWeiboManager.isLogin())  {
            mSinaWeiTabText.setSelected(true);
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
            if (mTencentWeiboTabText != null) {
                    mTencentWeiboTabText.setSelected(true);
            }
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

    /**
     * Finds and wires the views and builds the reusable progress dialog. The search watcher turns
     * every text change into a filter over the rows currently shown.
     */
    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(this.getString(R.string.sharecenter_loading_data));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        // Cancelling the dialog with back or a touch ends the list's refresh state; the worker
        // thread keeps running and its result is still applied when it arrives.
        mProgressDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mContentList.onRefreshComplete();
            }

        });

        mSinaTabTopView = findViewById(R.id.sina_people_tab_topview);
        mTencentTabTopView = findViewById(R.id.tencent_people_tab_topview);

        mSinaWeiTabText = (TextView) findViewById(R.id.sc_sina_weibo);
        mTencentWeiboTabText = (TextView) findViewById(R.id.sc_tencent_weibo);
        mRecentlyAtText = (TextView) findViewById(R.id.sc_recently_at);
        mRecentlyAtText.setOnClickListener(this);
        mRecentlyAtBottomLine = (ImageView) findViewById(R.id.sc_recently_at_bottom_line);
        mAttentionPeopleText = (TextView) findViewById(R.id.sc_attention_people);
        mAttentionPeopleText.setOnClickListener(this);
        mAttentionPeopleBottomLine = (ImageView) findViewById(R.id.sc_attention_people_bottom_line);
        mConfirmBtn = (Button) findViewById(R.id.sc_ok_btn);
        mConfirmBtn.setOnClickListener(this);

        mContentList = (RefreshableListView) findViewById(R.id.sc_content_list);
        mSearchInput = (EditText) findViewById(R.id.sc_search_input);
        mSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field means the search was cleared. The adapter then goes back to the
                // current platform's full attention list, with its click listener, and
                // pull-to-refresh is turned back on.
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
                    default:
                        break;
                    }
                    mUserListAdapter.setDataCollection(mAdapterDataCollection);
                    mContentList.setListRefreshAble(true);
                    if (mSearchResultList != null) {
                        mSearchResultList.clear();
                        mSearchResultList.addAll(mAdapterDataCollection);
                    }
                    
                } else {
                    // Each non-empty edit starts a new result list, so the filter always runs over
                    // mAdapterDataCollection and never narrows the previous result.
                    if (mSearchResultList != null) {
                        mSearchResultList.clear();
                        mSearchResultList = null;
                    }
                    mSearchResultList = new LinkedList<BaseWeiboUser>();
                    // The filter runs only when the trimmed text consists entirely of word
                    // characters, which in Java regex means ASCII letters, digits and underscore.
                    // Text with a space, a dot or non-ASCII letters leaves the result empty, so
                    // nothing is shown.
                    if (isInValid(s.toString().trim())) {

                        Pattern pattern = Pattern.compile(s.toString().trim());
                        for (BaseWeiboUser baseWeiboUser : mAdapterDataCollection) {
                            // find() is a case-sensitive substring match: typing "ab" keeps "abc"
                            // and "xab" but not "ABC".
                            Matcher m = pattern.matcher(baseWeiboUser.getScreenName());
                            if (m.find()) {
                                mSearchResultList.add(baseWeiboUser);
                            }
                        }
                    }
                    mUserListAdapter.setDataCollection(mSearchResultList);
                    // Pull-to-refresh is turned off while a filter is shown, and taps go to the
                    // search-result listener.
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

    /**
     * Closes the dialog 300 ms later through mHandler instead of at once; the handler checks that
     * the dialog is still showing, so a dialog the user already cancelled is left alone.
     */
    private void dissmissDialog() {
        mHandler.sendEmptyMessageDelayed(MSG_DISSMISS_DIALOG, 300);
    }

    /**
     * Returns true only when the whole string is one or more word characters (\w+), with an empty
     * string returning false; the search watcher runs its filter only when this is true.
     */
    private boolean isInValid(String str) {

        Pattern p = Pattern.compile("\\w+");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Starts an attention-list load for SINA; refresh is passed through to the share manager, and
     * the list reaches the screen only through MSG_UPDATE_SINA_ATTENTION_LIST.
     */
    private void getSinaAttentionList(final boolean refresh) {
        showProgressDialog();
        // The field is replaced before the thread starts. The thread fills its own list and posts
        // it, and the handler makes it the field's list and copies it into the adapter collection
        // on the main thread, so the load that ends last is the one shown.
        mSinaAttentionUserList = new LinkedList<BaseWeiboUser>();
        new Thread() {
            @Override
            public void run() {
                Thread.currentThread().setName("ShareCenter_getSinaAttentionList_thread");
                List<SinaUser> users = ((SinaShareManager) mSinaWeiboManager).getSinaAttentionList(refresh);
                LinkedList<BaseWeiboUser> list = new LinkedList<BaseWeiboUser>();
                // Copies the SinaUser list into a LinkedList of the base type, so the handler can
                // store it directly in the field and copy it into the adapter collection.
                for (SinaUser user : users) {
                    list.add(user);
                }
                mHandler.obtainMessage(MSG_UPDATE_SINA_ATTENTION_LIST, list).sendToTarget();
            }
        }.start();
    }

    /**
     * TENCENT counterpart of getSinaAttentionList, with the same threading and hand-off through
     * mHandler.
     */
    private void getTencentAttentionList(final boolean refresh) {
        showProgressDialog();
        // The field is replaced before the thread starts. The worker fills its own list and posts
        // it with MSG_UPDATE_TENCENT_ATTENTION_LIST, so the field and the adapter are touched only
        // on the main thread.
        mTencentAttentionUserList = new LinkedList<BaseWeiboUser>();
        new Thread() {
            @Override
            public void run() {
                Thread.currentThread().setName("ShareCenter_getTencentAttentionList_thread");
                List<TencentUser> users = ((TencentShareManager) mTencentWeiboManager).getTencentAttentionList(refresh);
                LinkedList<BaseWeiboUser> list = new LinkedList<BaseWeiboUser>();
                for (TencentUser user : users) {
                    list.add(user);
                }
                mHandler.obtainMessage(MSG_UPDATE_TENCENT_ATTENTION_LIST, list).sendToTarget();
            }
        }.start();

    }

    /**
     * Finishes the selection. It first saves every selected attention user into the recently-at
     * store under its platform, then builds one string per platform from the selected users of
     * both the recently-at and the attention lists. If either string is over 140 characters, a
     * toast is shown and the activity stays open. Otherwise the strings and the count go back with
     * RESULT_OK, even when nothing is selected, in which case both strings are empty and the count
     * is 0.
     */
    private void clickOkButton() {
        Log.d("DEBUG_SINA", "@完毕");

        if (mSinaAttentionUserList != null) {
            // add selected item to recently
            for (int i = 0; i < mSinaAttentionUserList.size(); i++) {
                BaseWeiboUser user = mSinaAttentionUserList.get(i);
                if (user.isSelected() && mRecentlyAtUsersManager != null) {
                    mRecentlyAtUsersManager.addRecentlyAtUser(user, WeiboPlatform.SINA);
                }
            }
        }

        if (mTencentAttentionUserList != null) {
            // add selected item to recently
            for (int i = 0; i < mTencentAttentionUserList.size(); i++) {
                BaseWeiboUser user = mTencentAttentionUserList.get(i);
                if (user.isSelected() && mRecentlyAtUsersManager != null) {
                    mRecentlyAtUsersManager.addRecentlyAtUser(user, WeiboPlatform.TENCENT);
                }
            }
        }

        StringBuffer sinaBuffer = null;
        // Total count of selected users across all four lists, both platforms together.
        int count = 0;
        sinaBuffer = new StringBuffer();

        if (mSinaRecentAtUserList != null) {
            // add selected item text
            for (int i = 0; i < mSinaRecentAtUserList.size(); i++) {
                BaseWeiboUser user = mSinaRecentAtUserList.get(i);
                if (user.isSelected()) {
                    // SINA mentions use the screen name; names are joined with no separator, so
                    // selecting "ann" and "bo" gives "@ann@bo", 7 characters.
                    sinaBuffer.append("@" + user.getScreenName());
                    count++;
                }
            }

        }

        if (mSinaAttentionUserList != null) {
            // add selected item text
            for (int i = 0; i < mSinaAttentionUserList.size(); i++) {
                BaseWeiboUser user = mSinaAttentionUserList.get(i);
                if (user.isSelected()) {
                    sinaBuffer.append("@" + user.getScreenName());
                    count++;
                }
            }
            
            Log.d("DEBUG_SINA", sinaBuffer.toString());
        }

        StringBuffer tencentBuffer = null;
        tencentBuffer = new StringBuffer();
        if (mTencentRecentAtUserList != null) {
            // add selected item text
            for (int i = 0; i < mTencentRecentAtUserList.size(); i++) {
                // TENCENT mentions cast to TencentUser and use getName rather than the screen name
                // shown in the list.
                TencentUser user = (TencentUser) mTencentRecentAtUserList.get(i);
                if (user.isSelected()) {
                    tencentBuffer.append("@" + user.getName());
                    count++;
                }

            }
        }

        if (mTencentAttentionUserList != null) {
            // add selected item text
            for (int i = 0; i < mTencentAttentionUserList.size(); i++) {
                TencentUser user1 = (TencentUser) mTencentAttentionUserList.get(i);
                if (user1.isSelected()) {
                    tencentBuffer.append("@" + user1.getName());
                    count++;
                }
            }

        }

        boolean isTooLong = false;
        int sinaTextLengh = sinaBuffer.length();
        // The limit applies to each platform's string on its own: ten selected names of 14
        // characters each make 10 × 15 = 150 characters, which is over 140 and blocks the result.
        if (sinaBuffer != null && sinaBuffer.length() > 140) {
            isTooLong = true;
        }

        if (tencentBuffer != null && tencentBuffer.length() > 140) {
            isTooLong = true;
        }
		
        if (isTooLong) {
            Toast.makeText(this, getString(R.string.sharecenter_at_more_people), Toast.LENGTH_SHORT).show();
        } else {
			// The intent only carries the result extras back to the caller through setResult; this
			// method does not start the named activity.
			Intent i = new Intent(this, SingleImageViewActivity2.class);
			i.putExtra(KEY_SINA_AT_INFO, sinaBuffer.toString());
			i.putExtra(KEY_TENCENT_AT_INFO, tencentBuffer.toString());
			i.putExtra(KEY_AT_INFO_NUMBER, count);
			setResult(RESULT_OK, i);
			finish();
		}

    }

    /**
     * Shows SINA's recently-at users from the store in place of the current rows. An empty list
     * hides the list view; the attention tab, the platform tabs and the OK button make it visible
     * again.
     */
    private void clickSinaRecentlyAtButton() {
        mSinaRecentAtUserList = mRecentlyAtUsersManager.getRecentAtUser(WeiboPlatform.SINA);
        mAdapterDataCollection.clear();
        mAdapterDataCollection.addAll(mSinaRecentAtUserList);
        mContentList.setOnItemClickListener(sinaRecentAtListClick);
        mUserListAdapter.notifyDataSetChanged();
        if ((mSinaRecentAtUserList != null) && (mSinaRecentAtUserList.size() == 0)) {		     
			mContentList.setVisibility(View.GONE);
		} 
    }

    /**
     * Points refresh and taps at the SINA attention handlers before the load starts, so taps
     * during the load already go to the attention list.
     */
    private void clickSinaAttentionButton() {
        mContentList.setonRefreshListener(sinaAttentionListRefreshListener);
        mContentList.setOnItemClickListener(sinaAttentionListClick);
        getSinaAttentionList(false);
    }

    private void clickTencentRecentlyAtButton() {
        // Same as the SINA case, but for the TENCENT recently-at list and its click listener.
        mTencentRecentAtUserList = mRecentlyAtUsersManager.getRecentAtUser(WeiboPlatform.TENCENT);
        mAdapterDataCollection.clear();
        mAdapterDataCollection.addAll(mTencentRecentAtUserList);
        mContentList.setOnItemClickListener(tencentRecentAtListClick);
        mUserListAdapter.notifyDataSetChanged();
        if ((mTencentRecentAtUserList != null) && (mTencentRecentAtUserList.size() == 0)) {		     
			mContentList.setVisibility(View.GONE);
		}    
    }
    
    @Override
    public void onBackPressed() {
    	// Back while a load is shown only closes the dialog and keeps the activity open; dismiss
    	// does not fire the cancel listener, so the refresh state is left as it is.
    	if(mProgressDialog != null && mProgressDialog.isShowing()) {
    		mProgressDialog.dismiss();
    	}else {
    		super.onBackPressed();
    	}
    }

    private void clickTencentAttentionButton() {
        mContentList.setonRefreshListener(tencentAttentionRefreshListener);
        mContentList.setOnItemClickListener(tencentAttentionListClick);
        getTencentAttentionList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with exitPictureQualityMode in onPause, so each resume is balanced by a pause.
        AndroidUtils.enterPictureQualityMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidUtils.exitPictureQualityMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pull-to-refresh for SINA: marks the load as a refresh and asks the share manager with
     * refresh set to true.
     */
    private OnRefreshListener sinaAttentionListRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            mIsRefresh = true;
            getSinaAttentionList(true);
        }

    };

    private OnRefreshListener tencentAttentionRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            mIsRefresh = true;
            getTencentAttentionList(true);
        }

    };

    /**
     * Toggles the selection of a SINA recently-at user. The item id is used directly as the list
     * index, with no offset.
     */
    private OnItemClickListener sinaRecentAtListClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
            if (!mSinaRecentAtUserList.isEmpty()) {
                boolean s = mSinaRecentAtUserList.get((int) id).isSelected();
                mSinaRecentAtUserList.get((int) id).setSelected(!s);
                mUserListAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Toggles selection within the filtered results by item id; an id outside the list is caught
     * and only printed. The same user objects are in the source lists, so the toggle also shows up
     * there and in clickOkButton.
     */
    private OnItemClickListener searchResultAtListClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
            try {
                if (!mSearchResultList.isEmpty()) {
                    boolean s = mSearchResultList.get((int) id).isSelected();
                    mSearchResultList.get((int) id).setSelected(!s);
                    mUserListAdapter.notifyDataSetChanged();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * The list position is shifted by one before indexing: tapping position 3 toggles element 2,
     * and position 0 or any position past the last element does nothing.
     */
    private OnItemClickListener sinaAttentionListClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
            int i = index - 1;
            if (!mSinaAttentionUserList.isEmpty()) {
                if (i < 0 || i > mSinaAttentionUserList.size() - 1) {
                    return;
                }
                boolean s = mSinaAttentionUserList.get(i).isSelected();
                mSinaAttentionUserList.get(i).setSelected(!s);
                mUserListAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Same offset and bounds check as the SINA attention listener, applied to the TENCENT
     * attention list.
     */
    private OnItemClickListener tencentAttentionListClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
            int i = index - 1;
            if (!mTencentAttentionUserList.isEmpty()) {
                if (i < 0 || i > mTencentAttentionUserList.size() - 1) {
                    return;
                }
                boolean s = mTencentAttentionUserList.get(i).isSelected();
                mTencentAttentionUserList.get(i).setSelected(!s);
                mUserListAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Toggles the selection of a TENCENT recently-at user, using the item id as the list index, as
     * the SINA recently-at listener does.
     */
    private OnItemClickListener tencentRecentAtListClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int index, long id) {
            if (!mTencentRecentAtUserList.isEmpty()) {
                boolean s = mTencentRecentAtUserList.get((int) id).isSelected();
                mTencentRecentAtUserList.get((int) id).setSelected(!s);
                mUserListAdapter.notifyDataSetChanged();
            }
            
        }

    };

    /**
     * Created in a field initializer while the activity is built on the main thread, so every
     * message, including those sent from the worker threads, is handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_DISSMISS_DIALOG:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case MSG_UPDATE_SINA_ATTENTION_LIST:
                // The delivered list becomes the field's list. In both branches only a non-empty
                // list replaces what the adapter shows, so an empty SINA result leaves the
                // previous rows in place.
                mSinaAttentionUserList = (LinkedList<BaseWeiboUser>) msg.obj;
                if (mIsRefresh) {
                    if (mSinaAttentionUserList != null && mSinaAttentionUserList.size() != 0) {
                        mAdapterDataCollection.clear();
                        mAdapterDataCollection.addAll(mSinaAttentionUserList);
                    } 
                } else {
                    if (mSinaAttentionUserList != null && mSinaAttentionUserList.size() != 0) {
                        mAdapterDataCollection.clear();
                        mAdapterDataCollection.addAll(mSinaAttentionUserList);
                    }
                }

                mUserListAdapter.notifyDataSetChanged();
                // Every load, whether a refresh or the first one, ends the list's refresh state
                // and schedules the dialog to close.
                mContentList.onRefreshComplete();
                dissmissDialog();
                break;
            case MSG_UPDATE_TENCENT_ATTENTION_LIST:
                mTencentAttentionUserList = (LinkedList<BaseWeiboUser>) msg.obj;
                // For TENCENT, a refresh replaces the rows with any non-null list, even an empty
                // one, while a first load replaces them only when the list is non-empty.
                if (mIsRefresh) {
                    if (mTencentAttentionUserList != null) {
                        mAdapterDataCollection.clear();
                        mAdapterDataCollection.addAll(mTencentAttentionUserList);
                    } 
                } else {
                    if (mTencentAttentionUserList != null && mTencentAttentionUserList.size() != 0) {
                        mAdapterDataCollection.clear();
                        mAdapterDataCollection.addAll(mTencentAttentionUserList);
                    }
                }

                mUserListAdapter.notifyDataSetChanged();
                mContentList.onRefreshComplete();
                dissmissDialog();
                break;
            default:
                break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Handles the platform tabs, the recently-at and attention tabs, and OK. Each tab case
        // resets the tab indicators, turns list refresh on or off, and then loads or shows that
        // source.
        int id = v.getId();
        switch (id) {
        case R.id.sina_people_tab:
            mSinaTabTopView.setVisibility(View.VISIBLE);
            mTencentTabTopView.setVisibility(View.INVISIBLE);
            mContentList.setVisibility(View.VISIBLE);
            mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
            mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
            mSinaWeiTabText.setSelected(true);
            mTencentWeiboTabText.setSelected(false);
            mAttentionPeopleText.setSelected(true);
            mRecentlyAtText.setSelected(false);
            mContentList.setListRefreshAble(true);
            mCurrentPlatform = WeiboPlatform.SINA;
            // The old platform's rows are cleared at once, so they do not stay on screen while the
            // new platform's list loads.
            mAdapterDataCollection.clear();
            mUserListAdapter.notifyDataSetChanged();
            clickSinaAttentionButton();
            // Clearing the search text fires onTextChanged with an empty text. That drops
            // any active filter and refills the adapter from the new platform's attention list.
            mSearchInput.setText("");
            break;
        case R.id.tencent_people_tab:
            mSinaTabTopView.setVisibility(View.INVISIBLE);
            mTencentTabTopView.setVisibility(View.VISIBLE);
            mContentList.setVisibility(View.VISIBLE);
            mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
            mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
            mSinaWeiTabText.setSelected(false);
            mTencentWeiboTabText.setSelected(true);
            mAttentionPeopleText.setSelected(true);
            mRecentlyAtText.setSelected(false);
            mContentList.setListRefreshAble(true);
            mCurrentPlatform = WeiboPlatform.TENCENT;
            mAdapterDataCollection.clear();
            mUserListAdapter.notifyDataSetChanged();
            clickTencentAttentionButton();
            mSearchInput.setText("");
            break;
        case R.id.sc_recently_at:
            mAttentionPeopleText.setSelected(false);
            mRecentlyAtText.setSelected(true);
            mRecentlyAtBottomLine.setVisibility(View.VISIBLE);
            mAttentionPeopleBottomLine.setVisibility(View.INVISIBLE);
            // Recently-at lists come from the local store and are not refreshable.
            mContentList.setListRefreshAble(false);
            if (mCurrentPlatform == WeiboPlatform.SINA) {            	
                clickSinaRecentlyAtButton();
            } else {
                clickTencentRecentlyAtButton();
            }
            break;
        case R.id.sc_attention_people:
            mContentList.setVisibility(View.VISIBLE);
            mAttentionPeopleText.setSelected(true);
            mRecentlyAtText.setSelected(false);
            mAttentionPeopleBottomLine.setVisibility(View.VISIBLE);
            mRecentlyAtBottomLine.setVisibility(View.INVISIBLE);
            mContentList.setListRefreshAble(true);
            if (mCurrentPlatform == WeiboPlatform.SINA) {
                clickSinaAttentionButton();
            } else {
                clickTencentAttentionButton();
            }
            break;
        case R.id.sc_ok_btn:
            mContentList.setVisibility(View.VISIBLE);            
            clickOkButton();
            break;
        default:
            break;
        }
    }
}
