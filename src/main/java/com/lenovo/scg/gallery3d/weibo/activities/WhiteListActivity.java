/*
 * Shows the account's friends in a list split into a shielded section and an all-friends section,
 * and lets the user toggle each friend's shield flag, which is stored in the WeiboProvider
 * white-list table. Two loader paths read that table: a shield loader (ids LOAD_SHIELD or
 * LOAD_NOT_ALL) fills mShiledAdapter, and for LOAD_SHIELD it then starts the main LOAD_DATA loader
 * that fills mAllAdapter. When that table is empty and the network is up, the friend list is
 * instead downloaded page by page and inserted. Cursor results become SinaUser lists that worker
 * threads post to mHandler, so adapter and header changes happen on the main thread. Non-empty
 * search text shows only mAllAdapter filtered by the query, clearing it restores the merged view,
 * and leaving by back or the title image pushes the shielded uids into WbDataCache.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.sharecenter.ShareCenterConstant;
import com.lenovo.scg.gallery3d.sharecenter.SinaShareManager;
import com.lenovo.scg.gallery3d.sharecenter.SinaUser;
import com.lenovo.scg.gallery3d.weibo.data.adpater.WhiteListAllAdapter;
import com.lenovo.scg.gallery3d.weibo.data.adpater.WhiteListShieldMergedAdapter;
import com.lenovo.scg.gallery3d.weibo.ui.DragBelowUpdateListView;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.gallery3d.weibo.util.UrlContants;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;
import com.lenovo.scg.weibo.util.WeiboProvider;
import com.lenovo.scg.gallery3d.weibo.util.WhiteListLoader;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own listener for clicks, search-text changes, list touches, item taps and the
 * LOAD_DATA loader; shield loads go through the separate mShieldLoaderListener so the two cursor
 * results reach different adapters.
 */
public class WhiteListActivity extends Activity implements
        View.OnClickListener,
        TextWatcher,
        View.OnTouchListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    private static final String TAG = "WhiteListActivity";

    /**
     * Handles loader ids LOAD_SHIELD and LOAD_NOT_ALL; one instance is kept so every init and
     * restart call refers to the same callbacks.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mShieldLoaderListener =
            new ShieldLoaderListener();

    /**
     * Set after the first initLoader for LOAD_DATA, so later calls to startLoader only restart it.
     */
    private boolean mLoaderStarted;

    /**
     * Loader ids: LOAD_DATA feeds the all-friends list, LOAD_SHIELD reloads the shield list and
     * then chains into LOAD_DATA, and LOAD_NOT_ALL reloads only the shield list.
     */
    private static final int LOAD_DATA = 0;
    private static final int LOAD_SHIELD = 1;
    private static final int LOAD_NOT_ALL = 2;

    /**
     * Codes posted to mHandler from worker threads; the GET_RESULT pairs report a load from the
     * table or a first download, the UPDATE_FRIENDS pair a refresh from the update button, and the
     * UPDATE_SHIELD pair a toggled flag in search or merged view.
     */
    private static final int MSG_GET_RESULT_FRIENDS_LIST_SUCCESS = 0;
    private static final int MSG_GET_RESULT_FRIENDS_LIST_FAILED = 1;
    private static final int MSG_UPDATE_SHIELD_SUCCESS = 2;
    private static final int MSG_GET_RESULT_SHIELD_LIST_SUCCESS = 3;
    private static final int MSG_GET_RESULT_SHIELD_LIST_FAILED = 4;
    private static final int MSG_UPDATE_SHIELD_MERGED_SUCCESS = 5;
    private static final int MSG_UPDATE_FRIENDS_LIST_SUCCESS = 6;
    private static final int MSG_UPDATE_FRIENDS_LIST_FAILED = 7;

    /**
     * Bundle key under which onTextChanged passes the search text to onCreateLoader.
     */
    private static final String QUERYSTRING = "querystring";
    /**
     * Page size for friend downloads; the page count is the reported total divided by this,
     * rounded up.
     */
    private static final int RATE_GET_FROM_NET = 200;
    private DragBelowUpdateListView mListView;
    private TextView mUpdateView;

    private LayoutInflater mInflater;

    private WhiteListAllAdapter mAllAdapter;
    /**
     * Holds the shielded users; it is the same adapter type as mAllAdapter, only its data differs.
     */
    private WhiteListAllAdapter mShiledAdapter;
    /**
     * Shows mAllAdapter and mShiledAdapter in one list together with the filter header; it is the
     * list's adapter whenever search mode is off.
     */
    private WhiteListShieldMergedAdapter mMergedAdapter;

    /**
     * True while the search box holds text; decides which adapter is shown and how item taps and
     * shield updates are routed.
     */
    private boolean mIsSearchMode;
    /**
     * Collapse state of the two sections, toggled by their arrows; both start false, meaning
     * expanded.
     */
    private boolean mAllIsClose;
    private boolean mShieldIsClose;

    private ContentResolver mContentResolver;
    private Oauth2AccessToken mAccessToken;
    /**
     * Latest shield list from the shield loader, replaced on each load; insertAndUpdateToDB reads
     * it to carry shield flags across a refresh, and MSG_UPDATE_FRIENDS_LIST_SUCCESS rebinds it to
     * mShiledAdapter.
     */
    private ArrayList<SinaUser> mShieldUserItems;

    private View mDividerView;
    private TextView mDividerTextView;
    private View mAccountFilterHeaderContainer;
    private TextView mAccountFilterHeaderView;
    private ImageView mShieldArrow;
    private ImageView mFilterArrow;

    /**
     * Created on demand by showProgressDialog and set to null by cancelDialog, so each show after
     * a dismiss builds a new dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set on the first shield loader start, so onStart starts it only once per activity instance.
     */
    private boolean mShieldLoaderStarted;

    /**
     * Preference file and key that keepShieldUids writes to.
     */
    public static final String WHITELIST_SHIELD_UIDS_PREFERENCES_NAME =
            "weibo_whitelist_shield_uids";
    public static final String KEY_SHIELD_USER = "uids";
    /**
     * Created while the activity is constructed on the main thread, so every message sent from the
     * worker threads is handled on the UI thread, where the adapters and header texts are changed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_RESULT_FRIENDS_LIST_SUCCESS:
                    Log.i(TAG, "MSG_GET_RESULT_FRIENDS_LIST_SUCCESS!!");
                    // The progress dialog from initViews or the update button is dismissed by
                    // friends-list results, whether they succeed or fail.
                    cancelDialog();
                    if (mAllAdapter == null) {
                        Log.i(TAG, "mAllAdapter == null!!");
                        break;
                    }
                    // The message object is the full SinaUser list; its size becomes the count
                    // shown in the filter header.
                    updateFilterHeaderDividerCount(((ArrayList<SinaUser>) (msg.obj)).size());
                    mAllAdapter.setDataCollection((ArrayList<SinaUser>) (msg.obj));
                    mAllAdapter.notifyDataSetChanged();
                    break;
                case MSG_GET_RESULT_FRIENDS_LIST_FAILED:
                    Log.i(TAG, "MSG_GET_RESULT_FRIENDS_LIST_FAILED!!");
                    cancelDialog();
                    if (mAllAdapter == null) {
                        Log.i(TAG, "mAllAdapter == null!!");
                        break;
                    }
                    // A failed load leaves an empty all-friends section with a header count of 0.
                    updateFilterHeaderDividerCount(0);
                    mAllAdapter.clearDataCollection();
                    mAllAdapter.notifyDataSetChanged();
                    break;
                case MSG_UPDATE_SHIELD_SUCCESS:
                    Log.i(TAG, "MSG_UPDATE_SHIELD_SUCCESS!!");
                    cancelDialog();
                    // Outside search mode the shield list is reloaded through LOAD_SHIELD, which
                    // also restarts LOAD_DATA, so both sections reflect the new flag; in search
                    // mode only the adapter that updateShield already changed is redrawn.
                    if(!mIsSearchMode){
                        startLoaderShield(LOAD_SHIELD);
                    }
                    if (mAllAdapter == null) {
                        Log.i(TAG, "mAllAdapter == null!!");
                        break;
                    }
                    mAllAdapter.notifyDataSetChanged();
                    break;
                case MSG_GET_RESULT_SHIELD_LIST_SUCCESS:
                    Log.i(TAG, "MSG_GET_RESULT_SHIELD_LIST_SUCCESS!!");
                    // Shield results leave the progress dialog alone; it stays until a
                    // friends-list result arrives.
                    if (mShiledAdapter == null) {
                        Log.i(TAG, "mShiledAdapter == null!!");
                        break;
                    }
                    ArrayList<SinaUser> users = (ArrayList<SinaUser>) (msg.obj);
                    // The divider count follows the list size, so three shielded users show a
                    // count of 3.
                    updateHeaderDividerCount(users.size());
                    mShiledAdapter.setDataCollection(users);
                    mShiledAdapter.notifyDataSetChanged();
                    break;
                case MSG_GET_RESULT_SHIELD_LIST_FAILED:
                    Log.i(TAG, "MSG_GET_RESULT_SHIELD_LIST_FAILED!!");
                    if (mShiledAdapter == null) {
                        Log.i(TAG, "mShiledAdapter == null!!");
                        break;
                    }
                    updateHeaderDividerCount(0);
                    mShiledAdapter.clearDataCollection();
                    mShiledAdapter.notifyDataSetChanged();
                    break;
                case MSG_UPDATE_SHIELD_MERGED_SUCCESS:
                    Log.i(TAG, "MSG_UPDATE_SHIELD_MERGED_SUCCESS!!");
                    cancelDialog();
                    // Same reload rule as for MSG_UPDATE_SHIELD_SUCCESS, after which the merged
                    // list is redrawn.
                    if(!mIsSearchMode){
                        startLoaderShield(LOAD_SHIELD);
                    }
                    if (mMergedAdapter == null) {
                        Log.i(TAG, "mMergedAdapter == null!!");
                        break;
                    }
                    mMergedAdapter.notifyDataSetChanged();
                    break;
                case MSG_UPDATE_FRIENDS_LIST_SUCCESS:
                    Log.i(TAG, "MSG_UPDATE_FRIENDS_LIST_SUCCESS!!");
                    cancelDialog();
                    // After a refresh the shield section is rebound to the last loaded shield list
                    // and the all section to the downloaded list, with its size as the header
                    // count.
                    mShiledAdapter.setDataCollection(mShieldUserItems);
                    mShiledAdapter.notifyDataSetChanged();
                    ArrayList<SinaUser> updateusers = (ArrayList<SinaUser>) (msg.obj);
                    updateFilterHeaderDividerCount(updateusers.size());
                    mAllAdapter.setDataCollection(updateusers);
                    mAllAdapter.notifyDataSetChanged();
                    break;
                case MSG_UPDATE_FRIENDS_LIST_FAILED:
                    Log.i(TAG, "MSG_UPDATE_FRIENDS_LIST_FAILED!!");
                    cancelDialog();
                    // Only the refresh path reports failure with a toast; both adapters keep their
                    // current data.
                    Toast.makeText(WhiteListActivity.this, R.string.SUS_MSG_UPDATE_EXCEPTION,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate.");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_whitelist_activity);
        // Token, resolver and inflater must be ready before initViews, which uses mInflater to
        // build the header views.
        initData();
        initViews();
        // The result is set to OK up front, so the caller receives RESULT_OK however the activity
        // is closed.
        setResult(RESULT_OK);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart, mShieldLoaderStarted=" + mShieldLoaderStarted);
        // The flag stays true after the first start, so coming back to the foreground does not
        // reload; later reloads come from shield toggles, clearing the search or the shield arrow.
        if (!mShieldLoaderStarted) {
            startLoaderShield(LOAD_SHIELD);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops cached head images for every user still held by either adapter before the activity
        // goes away.
        clearAdapterItemCacheBitmap();
    }

    /**
     * Writes the given uid string under KEY_SHIELD_USER in the shield preference file with a
     * synchronous commit, replacing any earlier value under that key.
     */
    public void keepShieldUids(String uids) {
        Log.i(TAG, "keepShieldUids, uids=" + uids);
        SharedPreferences pref = this.getSharedPreferences(WHITELIST_SHIELD_UIDS_PREFERENCES_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SHIELD_USER, uids);
        editor.commit();
    }

    /**
     * Callbacks for the shield-list loader; both of its ids build the same WhiteListLoader with no
     * query and LOAD_NOT_ALL as its type, so they differ only in what onLoadFinished does
     * afterwards.
     */
    private class ShieldLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public CursorLoader onCreateLoader(int id, Bundle args) {
            Log.i(TAG, "ShieldLoaderListener#onCreateLoader.");
            return new WhiteListLoader(WhiteListActivity.this, null, LOAD_NOT_ALL);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
            Log.i(TAG, "ShieldLoaderListener#onLoadFinished, cursor = "
                    + ((data != null) ? String.valueOf(data.getCount()) : null));
            // The cursor is read here on the main thread before the worker starts, so the worker
            // only ever sees the finished list and never the loader's cursor.
            final ArrayList<SinaUser> loadedItems = transferCursorToItem(data);
            new Thread() {
                @Override
                public void run() {
                    // The previous list is emptied and replaced by the new one; a null result
                    // stands for a null or empty cursor and leads to the failure message, which
                    // zeroes the shield count.
                    if (mShieldUserItems != null) {
                        mShieldUserItems.clear();
                    }
                    mShieldUserItems = loadedItems;
                    if (mShieldUserItems != null) {
                        Log.i(TAG, "ShieldLoaderListener#onLoadFinished, users != null");
                        sendMassage(MSG_GET_RESULT_SHIELD_LIST_SUCCESS, mShieldUserItems);
                    } else {
                        Log.i(TAG, "ShieldLoaderListener#onLoadFinished, users = null!!");
                        sendMassage(MSG_GET_RESULT_SHIELD_LIST_FAILED, null);
                    }
                }
            }.start();
            // Only a LOAD_SHIELD load chains into the all-friends loader; LOAD_NOT_ALL, used when
            // the shield section is reopened, refreshes the shield list alone.
            if (loader.getId() != LOAD_NOT_ALL) {
                Log.i(TAG, "load id is not LOAD_NOT_ALL, startLoader!!");
                startLoader(null);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            Log.i(TAG, "ShieldLoaderListener#onLoaderReset.");
        }

    };

    /**
     * Runs the LOAD_DATA loader with this activity as callbacks; a null bundle loads all friends,
     * while a bundle with QUERYSTRING loads matches for the search text. restartLoader runs on
     * every call, so each call drops the previous query and delivers a fresh cursor to
     * onLoadFinished.
     */
    private void startLoader(Bundle bundle) {
        Log.i(TAG, "startLoader!!");
        if (!mLoaderStarted) {
            getLoaderManager().initLoader(LOAD_DATA, bundle, this);
            mLoaderStarted = true;
        }
        getLoaderManager().restartLoader(LOAD_DATA, bundle, this);
    }

    /**
     * Same pattern for the shield listener with a caller-chosen id; one flag covers both ids, so
     * only the id used first goes through initLoader.
     */
    private void startLoaderShield(int loadid) {
        if (!mShieldLoaderStarted) {
            getLoaderManager().initLoader(loadid, null, mShieldLoaderListener);
            mShieldLoaderStarted = true;
        }
        getLoaderManager().restartLoader(loadid, null, mShieldLoaderListener);
    }

    /**
     * Wires the title button, search box, update button and list, then builds the headers and
     * adapters; the list gets only the shield divider as a real header view, while the filter
     * header container goes to the merged adapter.
     */
    private void initViews() {
        ImageView return_btn = (ImageView) findViewById(R.id.wb_whitelist_titleimage);
        return_btn.setOnClickListener(this);

        EditText searchView = (EditText) findViewById(R.id.wb_whitelist_searchedit);
        SCGUtils.setSCGTypeface(searchView);
        searchView.addTextChangedListener(this);

        mUpdateView = (TextView) findViewById(R.id.wb_whitelist_updatebtn);
        SCGUtils.setSCGTypeface(mUpdateView);
        mUpdateView.setOnClickListener(this);

        mListView = (DragBelowUpdateListView) findViewById(R.id.wb_whitelist_content);
        mListView.setIsRefresh(false);
        mListView.setOnTouchListener(this);
        mListView.setOnItemClickListener(this);
        // Runs after mListView is set, because hideSoftKeyboard needs its window token and does
        // nothing while the list is null.
        hideSoftKeyboard();

        // The shield adapter must exist before getMergedAdatper, which builds nothing if either
        // adapter is null.
        createShieldAdapter();

        // add filter title
        getFilterHeaderDivider();
        // add shield divider
        FrameLayout headerContainer = new FrameLayout(mInflater.getContext());
        // The divider sits inside a FrameLayout header; hiding mDividerView with GONE later leaves
        // this header slot in the list, and it still counts in getHeaderViewsCount, which
        // onItemClick subtracts.
        getHeaderDivider();
        headerContainer.addView(mDividerView);
        mListView.addHeaderView(headerContainer, null, false);

        mAllAdapter = new WhiteListAllAdapter(this);
        getMergedAdatper();
        mListView.setAdapter(mMergedAdapter);
        // The dialog stays up until the first friends-list result reaches mHandler.
        showProgressDialog(R.string.wb_loading);
    }

    /**
     * Inflates the all-friends section header with a count of 0 and makes its arrow toggle the
     * section through onClick.
     */
    private void getFilterHeaderDivider() {
        mAccountFilterHeaderContainer = mInflater.inflate(R.layout.wb_whitelist_filter_header,
                mListView,
                false);
        mAccountFilterHeaderContainer.setClickable(false);
        mAccountFilterHeaderView = (TextView) mAccountFilterHeaderContainer
                .findViewById(R.id.wb_whitelist_filter_headertitle);
        mAccountFilterHeaderView.setText(getString(R.string.wb_whitelist_all_separator_title, 0));
        SCGUtils.setSCGTypeface(mAccountFilterHeaderView);
        mFilterArrow = (ImageView) mAccountFilterHeaderContainer
                .findViewById(R.id.wb_whitelist_filter_headerarrow);
        mFilterArrow.setOnClickListener(this);
    }

    /**
     * Sets the all-friends header text for the given count, so a load of 37 users shows 37;
     * nothing happens before the header view or mAllAdapter exist.
     */
    private void updateFilterHeaderDividerCount(int count) {
        if (mAccountFilterHeaderView != null && mAllAdapter != null) {
            mAccountFilterHeaderView.setText(getString(R.string.wb_whitelist_all_separator_title,
                    count));
        }
    }

    /**
     * Builds the shield divider only once; later calls keep the existing view and its arrow
     * listener.
     */
    private void getHeaderDivider() {
        if (mDividerView == null) {
            mDividerView = mInflater.inflate(R.layout.wb_whitelist_shield_separator, null);
            mDividerTextView = (TextView) mDividerView
                    .findViewById(R.id.wb_whitelist_shield_title);
            mDividerTextView.setText(getString(R.string.wb_whitelist_shield_separator_title, 0));
            SCGUtils.setSCGTypeface(mDividerTextView);
            TextView text2 = (TextView) mDividerView.findViewById(R.id.wb_whitelist_shield_title2);
            SCGUtils.setSCGTypeface(text2);
            mShieldArrow = (ImageView) mDividerView.findViewById(R.id.wb_whitelist_shield_arrow);
            mShieldArrow.setOnClickListener(this);
        }
    }

    /**
     * Sets the shield divider text for the given count; nothing happens before the divider or the
     * shield adapter exist.
     */
    private void updateHeaderDividerCount(int count) {
        if (mDividerTextView != null && mShiledAdapter != null) {
            mDividerTextView.setText(getString(R.string.wb_whitelist_shield_separator_title, count));
        }
    }

    private void createShieldAdapter() {
        mShiledAdapter = new WhiteListAllAdapter(this);
    }

    /**
     * Leaves mMergedAdapter null if either adapter is missing, in which case initViews hands the
     * list a null adapter.
     */
    private void getMergedAdatper() {
        if (mAllAdapter != null && mShiledAdapter != null) {
            mMergedAdapter = new WhiteListShieldMergedAdapter(this, mAllAdapter, mShiledAdapter,
                    mAccountFilterHeaderContainer);
        }
    }

    /**
     * Turns a tap into a toggle of that user's shield flag. The list position is shifted by the
     * header count to index the shown adapter, so with one header, list position 3 is adapter item
     * 2. The database write runs on a new thread, and the result comes back through mHandler.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, final int position, long id) {
        final int headerCount = mListView.getHeaderViewsCount();
        int type = mMergedAdapter.getItemType(position - headerCount);
        Log.i(TAG, "onItemClick, type=" + type);
        // A tap on a type 0 item while the all section is collapsed marks it open and flips its
        // arrow, and a type 2 tap does the same for the shield section; only the flags and arrows
        // change here, not the section data.
        if (type == 0) {
            Log.i(TAG, "onItemClick, type is shield");
            if (mAllIsClose) {
                mAllIsClose = mAllIsClose ? false : true;
                updateFilterArrow();
            }
        } else if (type == 2) {
            Log.i(TAG, "onItemClick, type is all");
            if (mShieldIsClose) {
                mShieldIsClose = mShieldIsClose ? false : true;
                updateShieldArrow();
            }
        }
        new Thread() {
            @Override
            public void run() {
                // toggle the shield state.
                int realpos = position - headerCount;
                SinaUser user;
                // In search mode the list shows mAllAdapter directly, so the lookup and update use
                // that adapter; otherwise they use the merged adapter. The new flag is always the
                // inverse of the item's current selection.
                if (mIsSearchMode) {
                    user = getItem(realpos);
                    if (user != null) {
                        Log.i(TAG, "onItemClick, mIsSearchMode=true, name=" + user.getScreenName()
                                + ", headerCount=" + headerCount);
                        updateShield(user.getUid(), !user.isSelected(), realpos);
                        // The success message is sent whenever a user was found, whatever the row
                        // count, so the list is redrawn and, outside search mode, reloaded.
                        sendMassage(MSG_UPDATE_SHIELD_SUCCESS, null);
                    }
                } else {
                    user = getItemForMergedAdapter(realpos);
                    if (user != null) {
                        Log.i(TAG, "onItemClick, mIsSearchMode=false, name=" + user.getScreenName());
                        updateShieldForMergedAdapter(user.getUid(), !user.isSelected(), realpos);
                        sendMassage(MSG_UPDATE_SHIELD_MERGED_SUCCESS, null);
                    }
                }
            }
        }.start();

    }

    /**
     * Writes the shield flag for one uid through the provider's /shield/<uid> path and returns how
     * many rows the provider reports as changed.
     */
    private int udpateShield(long uuid, boolean isshield) {
        Uri uri = Uri.withAppendedPath(WeiboProvider.WhiteList.CONTENT_URI, "/shield/" + uuid);
        ContentValues values = new ContentValues();
        values.put("isshield", isshield);
        int count = mContentResolver.update(uri, values, null, null);
        Log.i(TAG, "updateShield, result count=" + count);
        return count;
    }

    /**
     * Writes the database first and changes the adapter item only when at least one row changed,
     * so the view follows the stored state; with no mAllAdapter it returns before any write.
     */
    private void updateShield(long uuid, boolean isshield, int position) {
        if (mAllAdapter == null) {
            Log.i(TAG, "updateShield, mAllAdapter = null!!");
            return;
        }
        int count = udpateShield(uuid, isshield);
        if (count > 0) {
            Log.i(TAG, "udpateShield is ok!! to update view!!");
            mAllAdapter.updateShield(position, isshield);
        }
    }

    /**
     * Same as updateShield, but the position and the in-memory update go through the merged
     * adapter.
     */
    private void updateShieldForMergedAdapter(long uuid, boolean isshield, int position) {
        if (mMergedAdapter == null) {
            Log.i(TAG, "updateShieldForMergedAdapter, mMergedAdapter = null!!");
            return;
        }
        int count = udpateShield(uuid, isshield);
        if (count > 0) {
            Log.i(TAG, "updateShieldForMergedAdapter is ok!! to update view!!");
            mMergedAdapter.updateShield(position, isshield);
        }
    }

    /**
     * Returns null when mAllAdapter is missing, and the caller then skips the toggle.
     */
    private SinaUser getItem(int position) {
        return (mAllAdapter == null) ? null : (SinaUser) (mAllAdapter.getItem(position));
    }

    /**
     * Returns null when mMergedAdapter is missing, and the caller then skips the toggle.
     */
    private SinaUser getItemForMergedAdapter(int position) {
        return (mMergedAdapter == null) ? null : (SinaUser) (mMergedAdapter.getItem(position));
    }

    /**
     * Loads the access token used by the network calls and gets the resolver and inflater that the
     * rest of the class depends on.
     */
    private void initData() {
        getToken();
        mContentResolver = getContentResolver();
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    private void setSearchMode(boolean search) {
        mIsSearchMode = search;
    }

    /**
     * Search layout: the shield divider is hidden and only mAllAdapter is shown; the list is given
     * a null adapter before the new one is set.
     */
    private void setToExcludeShieldListView() {
        mDividerView.setVisibility(View.GONE);
        mListView.setAdapter(null);
        mListView.setAdapter(mAllAdapter);
    }

    /**
     * Normal layout: the divider is visible again and the merged adapter is shown.
     */
    private void setToIncludeStarredListView() {
        mDividerView.setVisibility(View.VISIBLE);
        mListView.setAdapter(null);
        mListView.setAdapter(mMergedAdapter);
    }

    /**
     * Hides the update button and its divider during search and shows them otherwise; it is
     * skipped before initViews sets mUpdateView.
     */
    private void updateUpdateViewVisiable() {
        if (mUpdateView != null) {
            View divider = findViewById(R.id.wb_whitelist_divider);
            if (mIsSearchMode) {
                mUpdateView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                mUpdateView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each change re-evaluates search mode from the full current text. Non-empty text switches to
     * the all-only adapter if needed and restarts LOAD_DATA with the text as query; empty text
     * switches back to the merged adapter and reloads through LOAD_SHIELD, which ends by
     * restarting LOAD_DATA with no query.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setSearchMode(!TextUtils.isEmpty(s));
        updateUpdateViewVisiable();
        ListAdapter adapter = mListView.getAdapter();
        Log.i(TAG, "onTextChanged, s=" + s + ", mIsSearchMode=" + mIsSearchMode + ", adapter="
                + adapter);
        if (mIsSearchMode) {
            if (adapter instanceof WhiteListAllAdapter) {
                Log.i(TAG,
                        "onTextChanged, mIsSearchMode=true, adapter instanceof WhiteListAllAdapter, not change!!");
            } else {
                Log.i(TAG,
                        "onTextChanged, mIsSearchMode=true, adapter not of WhiteListAllAdapter, change to AllAdapter!!");
                setToExcludeShieldListView();
            }
            Bundle bundle = new Bundle();
            // The text travels as a CharSequence; onCreateLoader turns it into a String for the
            // loader.
            bundle.putCharSequence(QUERYSTRING, s);
            startLoader(bundle);
        } else {
            if (adapter instanceof WhiteListShieldMergedAdapter) {
                Log.i(TAG,
                        "onTextChanged, mIsSearchMode=false, adapter instanceof MergedAdapter, not change!!");
            } else {
                Log.i(TAG,
                        "onTextChanged, mIsSearchMode=false, adapter not of MergedAdapter, change to Mergedadapter!!");
                setToIncludeStarredListView();
            }
            startLoaderShield(LOAD_SHIELD);
        }
    }

    /**
     * Only logs; all the work happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.i(TAG, "beforeTextChanged, s=" + s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.i(TAG, "afterTextChanged, s=" + s.toString());
    }

    /**
     * Any touch on the list hides the keyboard; returning false leaves the touch to the list, so
     * scrolling and item taps still work.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.wb_whitelist_content) {
            hideSoftKeyboard();
        }
        return false;
    }

    private void hideSoftKeyboard() {
        if (mListView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        }
    }

    /**
     * Collects the uid of every row whose isshield column is 1 and hands the list to WbDataCache;
     * an empty list is passed on when nothing is shielded or the query returns null. It returns
     * true in every case.
     */
    private boolean updateShieldListFromDB() {
        ArrayList<Long> arrUsers = new ArrayList<Long>();
        Cursor cursor = mContentResolver.query(WeiboProvider.WhiteList.CONTENT_URI,
                new String[] {
                        "user_uid"
                },
                "isshield" + "=" + "1", null, null);
        if (cursor != null) {
            // The loop reads the current row and then advances, so it visits exactly getCount rows
            // starting from the first.
            if (cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    long uuid = cursor.getLong(0);
                    cursor.moveToNext();
                    arrUsers.add(uuid);
                }
            }
            cursor.close();
        }
        WbDataCache.getInstance().updateSinaUserIds(arrUsers);
        return true;
    }

    /**
     * Reads the stored access token, which getUid and getFriendsListFromNet pass to the network
     * calls.
     */
    private void getToken() {
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
    }

    /**
     * Reuses the open dialog if there is one, sets its message and shows it; back presses and
     * outside touches can't close it, only cancelDialog.
     */
    private void showProgressDialog(int resId) {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(getString(resId));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Dismisses only a showing dialog; a dialog that was created but not shown stays in the field.
     */
    private void cancelDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Callable from any thread; the message is handled later on the main thread by mHandler.
     */
    private void sendMassage(int type, Object obj) {
        Message msg = mHandler.obtainMessage(type, obj);
        mHandler.sendMessage(msg);
    }

    /**
     * A down arrow marks a collapsed section and an up arrow an expanded one.
     */
    private void updateFilterArrow() {
        if (mAllIsClose) {
            mFilterArrow.setImageResource(R.drawable.wb_whitelist_arrow_down);
        } else {
            mFilterArrow.setImageResource(R.drawable.wb_whitelist_arrow_up);
        }
    }

    private void updateShieldArrow() {
        if (mShieldIsClose) {
            mShieldArrow.setImageResource(R.drawable.wb_whitelist_arrow_down);
        } else {
            mShieldArrow.setImageResource(R.drawable.wb_whitelist_arrow_up);
        }
    }

    /**
     * Returns the account uid, cached under weibo_uid in the super_gallery_settings preferences.
     * When the cache is empty, it asks the network, parses the JSON reply with Gson and stores the
     * result. Every shown caller runs on a worker thread, because this may do network I/O.
     */
    private String getUid(Context context) {
        String s_uid;
        SharedPreferences sp = context.getSharedPreferences("super_gallery_settings", Context.MODE_PRIVATE);
        s_uid = sp.getString("weibo_uid", "");
        Log.i(TAG, "getUid, get SharedPreferences's uid=" + s_uid);
        if ("".equals(s_uid)) {
            Log.i(TAG, "getUid, SharedPreferences's uid is empty, get net uid!!");
            String uidstr;
            try {
                uidstr = UrlContants.getUserUid(context, mAccessToken);
                SinaShareManager.WeiboUID uid = new Gson().fromJson(uidstr,
                        SinaShareManager.WeiboUID.class);
                s_uid = uid.getUid();
            } catch (WeiboException e) {
                Log.i(TAG, "WeiboException when getUid!!!");
                e.printStackTrace();
            }
            // Reached on success and on WeiboException alike; after a failure the empty uid is
            // stored, so the next call tries the network again.
            sp.edit().putString("weibo_uid", s_uid).commit();
        }
        return s_uid;
    }

    /**
     * Downloads all friends page by page, optionally stores them, posts a result message and
     * returns the list. isUpdate picks the message pair and, with isSave, the storage mode: a
     * plain insert for a first load, or a wipe and reinsert that keeps shield flags for a refresh.
     * A request error, a null reply or a reply without a user array posts the matching failure and
     * returns null, dropping any pages already fetched.
     */
    public List<SinaUser> getFriendsListFromNet(boolean isSave, boolean isUpdate) {
        Log.i(TAG, "getFriendsListFromNet, isSave=" + isSave + ", isUpdate=" + isUpdate);
        Gson gson = new Gson();
        List<SinaUser> users = new ArrayList<SinaUser>();
        Type listType = new TypeToken<LinkedList<SinaUser>>() {
        }.getType();
        String uidStr = getUid(this);

        Log.i(TAG, "getFriendsListFromNet, uuid=" + uidStr);

        String jsonData;
        int start;
        int end;
        String json;
        LinkedList<SinaUser> c_users;
        SinaShareManager.NumberInfo info;
        int total_number = 0;
        // times starts at 1, so the first page is always requested; the first reply's total then
        // sets the real page count.
        int times = 1;
        int next_cursor = 0;

        for (int i = 0; i < times; i++) {
            try {
                // Each request asks for 200 users starting at next_cursor, which is 0 for the
                // first page and afterwards comes from the previous reply.
                jsonData = UrlContants
                        .getFriendsList(this, uidStr, "200", "" + next_cursor, mAccessToken);
            } catch (WeiboException e) {
                Log.i(TAG, "WeiboException when getFriendsListFromNet!!!");
                e.printStackTrace();
                if (!isUpdate) {
                    sendMassage(MSG_GET_RESULT_FRIENDS_LIST_FAILED, null);
                } else {
                    sendMassage(MSG_UPDATE_FRIENDS_LIST_FAILED, null);
                }
                return null;
            }
            if (jsonData == null) {
                Log.i(TAG, "jsonData = null!!!");
                if (!isUpdate) {
                    sendMassage(MSG_GET_RESULT_FRIENDS_LIST_FAILED, null);
                } else {
                    sendMassage(MSG_UPDATE_FRIENDS_LIST_FAILED, null);
                }
                return null;
            }
            // The span from the first "[{" to the last "}]" is parsed as the user list. A response
            // with no "[{", such as one with no friends, is treated as a failure.
            start = jsonData.indexOf("[{");
            // end points just past the last "}]", so substring(start, end) keeps both closing
            // brackets of the array.
            end = jsonData.lastIndexOf("}]") + 2;
            if (start == -1) {
                Log.i(TAG, "start = -1!!!");
                if (!isUpdate) {
                    sendMassage(MSG_GET_RESULT_FRIENDS_LIST_FAILED, null);
                } else {
                    sendMassage(MSG_UPDATE_FRIENDS_LIST_FAILED, null);
                }
                return null;
            }

            json = jsonData.substring(start, end);
            c_users = (LinkedList<SinaUser>) gson.fromJson(json, listType);
            Log.i(TAG, "c_users count=" + c_users.size());
            users.addAll(c_users);
            // The one character after the array is skipped and a '{' is prepended, so the fields
            // that followed the array parse as their own object holding total_number and
            // next_cursor.
            String tail = jsonData.substring(end + 1);
            info = getNumberInfo("{" + tail);
            // Only the first reply sets the total. For a total of 450, 450 % 200 = 50, so addvalue
            // is 1 and times = 2 + 1 = 3 pages; for 400, times is exactly 2; for 0, times is 0 and
            // the loop stops after the first page.
            if (total_number == 0) {
                total_number = info.total_number;
                int addvalue = (total_number % RATE_GET_FROM_NET == 0) ? 0 : 1;
                times = total_number / RATE_GET_FROM_NET + addvalue;
            }
            Log.i(TAG, "total_number=" + total_number + ",times=" + times);
            next_cursor = info.next_cursor;
        }

        // The first-load path inserts without clearing; onLoadFinished reaches it only after the
        // LOAD_DATA cursor came back null or empty outside search mode.
        if (!isUpdate) {
            if (isSave) {
                Log.i(TAG, "isUpdate=false, isSave=true, users count=" + users.size());
                insertToDB(users);
            }
            sendMassage(MSG_GET_RESULT_FRIENDS_LIST_SUCCESS, users);
        } else {
            // The refresh path deletes every row first, then reinserts the downloaded users with
            // shield flags restored from mShieldUserItems.
            if (isSave) {
                clearWhiteListDataFromDB();
                insertAndUpdateToDB(users);
            }
            sendMassage(MSG_UPDATE_FRIENDS_LIST_SUCCESS, users);
        }
        return users;
    }

    /**
     * Parses the rebuilt tail object into NumberInfo, whose total_number and next_cursor drive the
     * paging loop.
     */
    private static SinaShareManager.NumberInfo getNumberInfo(String res) {
        ShareCenterConstant.logI("sina: getNumberInfo: res = " + res);
        Gson g = new Gson();
        SinaShareManager.NumberInfo info = g.fromJson(res, SinaShareManager.NumberInfo.class);
        return info;
    }

    /**
     * Inserts one row per user, each with isshield 0, so a first download starts with nobody
     * shielded.
     */
    private void insertToDB(List<SinaUser> users) {
        ContentValues values;
        for (SinaUser user : users) {
            values = new ContentValues();
            values.put("user_uid", user.getUid());
            values.put("nick", user.getScreenName());
            values.put("portrait", user.getPhotoUrl());
            values.put("isshield", 0);
            mContentResolver.insert(WeiboProvider.WhiteList.CONTENT_URI, values);
        }
    }

    /**
     * Before each insert, a user whose uid matches any entry in mShieldUserItems is marked
     * selected, and the user's selection state is stored as isshield; users without a match keep
     * the state they arrived with, as does every user when no shield list was loaded.
     */
    private void insertAndUpdateToDB(List<SinaUser> users) {
        ContentValues values;
        if (mShieldUserItems == null) {
            Log.i(TAG, "insertAndUpdateToDB, mShieldUserItems=null!!");
        }
        for (SinaUser user : users) {
            if (mShieldUserItems != null) {
                for (SinaUser shieldUser : mShieldUserItems) {
                    if (shieldUser.getUid() == user.getUid()) {
                        Log.i(TAG, "is shield user, uid=" + user.getUid() + ",name="
                                + user.getScreenName());
                        user.setSelected(true);
                    }
                }
            }
            values = new ContentValues();
            values.put("user_uid", user.getUid());
            values.put("nick", user.getScreenName());
            values.put("portrait", user.getPhotoUrl());
            values.put("isshield", user.isSelected());
            mContentResolver.insert(WeiboProvider.WhiteList.CONTENT_URI, values);
        }
    }

    /**
     * Maps cursor rows to SinaUser objects by fixed column positions: 0 uid, 1 screen name, 2
     * shield flag with 1 meaning shielded, 3 photo url. It returns null rather than an empty list
     * for a null or empty cursor, and callers treat null as no data.
     */
    private ArrayList<SinaUser> transferCursorToItem(Cursor data) {
        ArrayList<SinaUser> users = null;
        if (data != null) {
            if (data.moveToFirst()) {
                users = new ArrayList<SinaUser>();
                int count = data.getCount();
                for (int i = 0; i < count; i++) {
                    long uuid = data.getLong(0);
                    String name = data.getString(1);
                    String photourl = data.getString(3);
                    boolean selected = (data.getInt(2) == 1) ? true : false;
                    SinaUser sinauser = new SinaUser();
                    sinauser.setUid(uuid);
                    sinauser.setScreenName(name);
                    sinauser.setPhotoUrl(photourl);
                    sinauser.setSelected(selected);
                    users.add(sinauser);
                    // Advances after reading, so exactly getCount rows are read starting from the
                    // first.
                    data.moveToNext();
                }
            }
        }
        return users;
    }

    /**
     * Builds the loader for LOAD_DATA, passing the search text from the bundle when present or
     * null for all friends, and the loader id as its type.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CharSequence queryString = null;
        if (args != null && args.containsKey(QUERYSTRING)) {
            queryString = args.getCharSequence(QUERYSTRING);
        }
        Log.i(TAG, "onCreateLoader, queryString=" + queryString);
        return new WhiteListLoader(this, (queryString != null) ? queryString.toString() : null, id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        Log.i(TAG, "--- onLoadFinished, cursor = "
                + ((data != null) ? String.valueOf(data.getCount()) : null));
        // The cursor is converted on the main thread before the worker starts.
        final ArrayList<SinaUser> loadedUsers = transferCursorToItem(data);

        new Thread() {
            @Override
            public void run() {
                ArrayList<SinaUser> users = loadedUsers;

                // Rows found are shown directly. No rows in search mode means no match, which
                // clears the list. No rows otherwise means the table is empty: without network the
                // list is cleared, and with network getFriendsListFromNet downloads, saves and
                // posts the friends.
                if (users != null) {
                    sendMassage(MSG_GET_RESULT_FRIENDS_LIST_SUCCESS, users);
                } else if (mIsSearchMode) {
                    sendMassage(MSG_GET_RESULT_FRIENDS_LIST_FAILED, null);
                } else {
                    if (!NetUtilitys.isNetworkAvaliable(WhiteListActivity.this)) {
                        sendMassage(MSG_GET_RESULT_FRIENDS_LIST_FAILED, null);
                    } else {
                        // store to db.
                        getFriendsListFromNet(true, false);
                    }
                }
            }
        }
                .start();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.i(TAG, "--- onLoaderReset");
    }

    /**
     * Deletes every white-list row; the count is only logged, and the refresh goes on inserting
     * either way.
     */
    private void clearWhiteListDataFromDB() {
        int count = mContentResolver.delete(WeiboProvider.WhiteList.CONTENT_URI, null, null);
        Log.i(TAG, "clearWhiteListDataFromDB, delete count=" + count);
        if (count >= 0) {
            Log.i(TAG, "clearWhiteListDataFromDB, delete success!!");
        } else {
            Log.i(TAG, "clearWhiteListDataFromDB, delete failed!!");
        }
    }

    /**
     * For each adapter with items, releases the cached head image of every user, keyed by photo
     * url and screen name, then empties that adapter; an adapter with no items is left alone.
     */
    private void clearAdapterItemCacheBitmap() {
        if (mAllAdapter != null) {
            int count = mAllAdapter.getCount();
            if (count != 0) {
                Log.i(TAG, "clearAdapterItemCacheBitmap, mAllAdapter count=" + count);
                WbDataCache dataCache = WbDataCache.getInstance();
                SinaUser user;
                for (int i = 0; i < count; i++) {
                    user = (SinaUser) (mAllAdapter.getItem(i));
                    String photourl = user.getPhotoUrl();
                    String name = user.getScreenName();
                    dataCache.clearUserHead(photourl, name);
                }
                mAllAdapter.clearDataCollection();
            }
        }
        if (mShiledAdapter != null) {
            int count = mShiledAdapter.getCount();
            if (count != 0) {
                Log.i(TAG, "clearAdapterItemCacheBitmap, mShiledAdapter count=" + count);
                WbDataCache dataCache = WbDataCache.getInstance();
                SinaUser user;
                for (int i = 0; i < count; i++) {
                    user = (SinaUser) (mShiledAdapter.getItem(i));
                    String photourl = user.getPhotoUrl();
                    String name = user.getScreenName();
                    dataCache.clearUserHead(photourl, name);
                    Log.i(TAG, "clearAdapterItemCacheBitmap, uid=" + user.getUid() + ",name="
                            + name);
                }
                mShiledAdapter.clearDataCollection();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Before finishing, the shielded uids are pushed to WbDataCache, as the title button also
        // does.
        updateShieldListFromDB();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wb_whitelist_titleimage:
                Log.i(TAG, "onClick, wb_whitelist_titleimage!!");
                // The shielded uids are pushed to WbDataCache before the activity finishes.
                updateShieldListFromDB();
                finish();
                break;

            case R.id.wb_whitelist_updatebtn:
                Log.i(TAG, "onClick, wb_whitelist_updatebtn!!");
                showProgressDialog(R.string.wb_loading);
                // The refresh runs off the main thread because getFriendsListFromNet does network
                // and database work; its result message dismisses the dialog.
                new Thread() {

                    @Override
                    public void run() {
                        getFriendsListFromNet(true, true);
                    }

                }
                        .start();
                break;

            case R.id.wb_whitelist_filter_headerarrow:
                // Collapsing empties mAllAdapter's data; expanding reloads it with a fresh
                // LOAD_DATA query without search text. The flag flips after either branch.
                if (mAllAdapter != null) {
                    if (!mAllIsClose) {
                        Log.i(TAG,
                                "onClick, wb_whitelist_shield_arrow!! mAllIsClose is false, to close!!");
                        mFilterArrow.setImageResource(R.drawable.wb_whitelist_arrow_down);
                        mAllAdapter.setDataCollection(null);
                        mAllAdapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG,
                                "onClick, wb_whitelist_shield_arrow!! mAllIsClose is true, to reloader!!");
                        mFilterArrow.setImageResource(R.drawable.wb_whitelist_arrow_up);
                        startLoader(null);
                    }
                    mAllIsClose = mAllIsClose ? false : true;
                } else {
                    Log.i(TAG,
                            "onClick, wb_whitelist_filter_headerarrow!! mShiledAdapter = null!!");
                }
                break;

            case R.id.wb_whitelist_shield_arrow:
                // Collapsing empties the shield adapter; expanding reloads only the shield list
                // through LOAD_NOT_ALL, which does not chain into LOAD_DATA.
                if (mShiledAdapter != null) {
                    if (!mShieldIsClose) {
                        Log.i(TAG,
                                "onClick, wb_whitelist_shield_arrow!! mShieldIsClose is false, to close!!");
                        mShieldArrow.setImageResource(R.drawable.wb_whitelist_arrow_down);
                        mShiledAdapter.setDataCollection(null);
                        mShiledAdapter.notifyDataSetChanged();
                    } else {
                        Log.i(TAG,
                                "onClick, wb_whitelist_shield_arrow!! mShieldIsClose is true, to reloader!!");
                        mShieldArrow.setImageResource(R.drawable.wb_whitelist_arrow_up);
                        startLoaderShield(LOAD_NOT_ALL);
                    }
                    mShieldIsClose = mShieldIsClose ? false : true;
                } else {
                    Log.i(TAG, "onClick, wb_whitelist_shield_arrow!! mShiledAdapter = null!!");
                }
                break;
        }
    }

}
