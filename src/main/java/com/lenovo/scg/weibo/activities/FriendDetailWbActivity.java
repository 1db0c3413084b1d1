/*
 * Shows one Weibo user's timeline, keeping only statuses that carry a middle-size picture, with
 * the user's name, photo and counts in a list header. onCreate reads the uid and the stored access
 * token and builds the list. loadData then fetches the first page on a worker thread.
 * loadFriendsStatuses posts the parsed page to the UI thread through mHandler and then sends
 * MSG_RESULT_STATUSES, which starts another thread for the profile and the counts. Pull-to-refresh
 * and the footer's load-more each run loadFriendsStatuses in an AsyncTask, and mIsUpdate tells the
 * posted runnable whether to replace the lists or append to them. The item and id lists change
 * only on the UI thread, in updateWBDisplayType or in that posted runnable.
 */
package com.lenovo.scg.weibo.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.scg.R;
import com.lenovo.scg.weibo.data.CountsInfo;
import com.lenovo.scg.weibo.data.DataItem;
import com.lenovo.scg.weibo.data.StatusesInfo;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.weibo.data.UserObject;
import com.lenovo.scg.weibo.data.WeiboObject;
import com.lenovo.scg.weibo.data.adpater.FriendDetailWbAdapter;
import com.lenovo.scg.weibo.net.UrlDataReader;
import com.lenovo.scg.weibo.net.Utilitys;
import com.lenovo.scg.weibo.ui.DragBelowUpdateListView;
import com.lenovo.scg.weibo.ui.DragBelowUpdateListView.OnRefreshListener;
import com.lenovo.scg.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.weibo.util.CacheUtils;
import com.weibo.net.Oauth2AccessToken;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendDetailWbActivity extends Activity implements OnClickListener {

    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESSTOKEN = "accesstoken";
    /**
     * VALUE_UID_DEFAULT has several uses: no uid in the intent, no max_id for loadFriendsStatuses,
     * and the value paired with unused key slots in configueOpenUrl.
     */
    public static final int VALUE_UID_DEFAULT = -1;

    private static final String TAG = "devuser_FriendDetailWbActivity";
    private String mAccessTokenStr;
    private long mUid;

    private SimpleDateFormat mFormat;
    private RelativeLayout mWbHeaderView;
    private RelativeLayout mWbFooterView;
    private LinearLayout mWbEmptyView;
    private DragBelowUpdateListView mWbContentList;
    private FriendDetailWbAdapter mFriendDetailAdapter;
    /**
     * True only while a pull-to-refresh task runs. The runnable posted by loadFriendsStatuses then
     * clears the lists so the page replaces them.
     */
    private boolean mIsUpdate;
    /**
     * Set while a load-more task runs, so a second footer tap cannot start another load.
     */
    private boolean mLoadMore;
    /**
     * Shown items and their status ids, kept at matching indexes because each id is added together
     * with its item in the posted runnable.
     */
    private ArrayList<DataItem> mFriendDetailStatusesItem;
    private ArrayList<Long> mStatusesUids;
    // Every status listed so far, with a picture or not: the server's total counts them all.
    private ArrayList<Long> mAllStatusesUids = new ArrayList<Long>();
    /**
     * Holds total_number from the last parsed page and stays 0 until a page arrives.
     */
    private int mStatusesTotalNumber;
    private static final int MSG_RESULT_STATUSES = 1;
    private static final int MSG_RESULT_ACCOUNT = 2;
    private static final int MSG_RESULT_COUNTS = 3;
    private static final int MSG_RESULT_OPENURL_ERROR = 4;
    @Override
    public void onClick(View v) {
        // Only the return button is routed here, and any other view does nothing.
        switch (v.getId()) {
            case R.id.wb_return:
                finish();
            default:
                break;
        }

    }

    private void getIntentExtras() {
        // With no uid extra, mUid stays VALUE_UID_DEFAULT, and loadAccount and loadCounts then
        // skip their requests.
        mUid = getIntent().getLongExtra(KEY_UID, VALUE_UID_DEFAULT);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
        // configueOpenUrl adds this string to every request as access_token whenever it is not
        // empty.
        mAccessTokenStr = accessToken.getToken();
    }

    private void initViews() {
        mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        mWbContentList = (DragBelowUpdateListView) findViewById(R.id.wbContentList);

        mWbEmptyView = (LinearLayout) findViewById(R.id.wbEmptyLayout);
        // Shows the loading text with no retry button until the first page or an error changes it.
        setEmptyView(this, R.string.loading, false);
        mWbContentList.setEmptyView(mWbEmptyView);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mWbHeaderView = (RelativeLayout) inflater.inflate(R.layout.weiboheader, null, false);
        // The header is not selectable; setNameAndPhoto and setCounts fill it once their requests
        // return.
        mWbContentList.addHeaderView(mWbHeaderView, null, false);
        mWbContentList.setonRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                 // onPreExecute sets mIsUpdate on the UI thread before the request starts, and
                 // onPostExecute resets it afterwards.
                 new AsyncTask<Void, Void, Void>() {
                     @Override
                     protected void onPreExecute() {
                         mIsUpdate = true;
                     }

                     @Override
                     protected Void doInBackground(Void...params) {
                         // With sendMsg false, no MSG_RESULT_STATUSES is sent, so the profile and
                         // counts are not fetched again. The runnable that loadFriendsStatuses
                         // posts is queued before onPostExecute, so it still sees mIsUpdate as
                         // true.
                         loadFriendsStatuses(false, mUid, VALUE_UID_DEFAULT);
                         return null;
                     }

                     @Override
                     protected void onPostExecute(Void result) {
                         Log.i(TAG, "onPostExecute");
                         if (null != mFriendDetailAdapter) {
                             mFriendDetailAdapter.notifyDataSetChanged();
                         }
                         mWbContentList.onRefreshComplete();
                         mIsUpdate = false;
                     }
                 }.execute();
            }
        });

        mWbFooterView = (RelativeLayout) inflater.inflate(R.layout.weibofooter, null, false);
        // The progress bar is visible only while a load-more task is running.
        final ProgressBar progressBar = (ProgressBar) mWbFooterView.findViewById(R.id.wb_progressBar);
        mWbFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               Log.i(TAG, "onClick load_more button");
               // Starts a load only when more statuses remain, one is listed to page from and none
               // is in flight. A tap during a load just shows the loading hint.
               if (!isAllDisplay() && !mLoadMore && !mAllStatusesUids.isEmpty()) {
                   Toast.makeText(FriendDetailWbActivity.this, R.string.wb_load_more_hint,
                           Toast.LENGTH_SHORT).show();
                   // The last stored id is the oldest status listed, and the next page starts from
                   // it.
                   final long currentStatusMaxId = mAllStatusesUids
                           .get(mAllStatusesUids.size() - 1);
                   new AsyncTask<Void, Void, Void>() {
                       @Override
                       protected void onPreExecute() {
                           progressBar.setVisibility(View.VISIBLE);
                           mLoadMore = true;
                       }

                       @Override
                       protected Void doInBackground(Void...params) {
                           loadFriendsStatuses(true, mUid, currentStatusMaxId);
                           return null;
                       }

                       @Override
                       protected void onPostExecute(Void result) {
                           Log.i(TAG, "mWbFooterView.onPostExecute");
                           // Runs after the runnable posted for this page, so the footer text
                           // compares the updated id count with the new total.
                           updateFooterView();
                           mLoadMore = false;
                           progressBar.setVisibility(View.GONE);
                       }
                   }.execute();
               } else if (mLoadMore){
                   Toast.makeText(FriendDetailWbActivity.this, R.string.loading, Toast.LENGTH_SHORT)
                           .show();
               }
            }
        });
        mWbContentList.addFooterView(mWbFooterView, null, false);

        Button return_btn = (Button) findViewById(R.id.wb_return);
        return_btn.setOnClickListener(this);

        mIsUpdate = false;
        // Sets up empty lists and the adapter and turns setIsRefresh off until the first page
        // arrives.
        updateWBDisplayType();
    }

    private void updateFooterView() {
        TextView text = (TextView) mWbFooterView.findViewById(R.id.loadmore);
        if (isAllDisplay()) {
            Log.i(TAG, "updateFooterView, is all aisplay!!");
            text.setText(R.string.no_more_images);
        } else {
            Log.i(TAG, "updateFooterView, is not all aisplay!!");
            text.setText(R.string.wb_load_more_hint);
        }
    }

    /**
     * Example: total_number 40 with 15 statuses listed gives false, and the footer keeps offering
     * to load more.
     */
    private boolean isAllDisplay() {
        Log.i(TAG, "statuses all size=" + getStatusesCount() + ", current size=" + getCurrentCount());
        // Before the first page both sides are 0, so this returns true and a footer tap starts
        // nothing.
        return getStatusesCount() == getCurrentCount() ? true : false;
    }

    private int getStatusesCount() {
        return mStatusesTotalNumber;
    }

    private int getCurrentCount() {
        // Counts every distinct status id received, with a picture or not, rather than the items
        // shown.
        return mAllStatusesUids.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or Android refuses the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wb_friend_detail_activity);
        Log.i(TAG, "onCreate");

        // Runs before initViews and loadData, because their requests read mUid and the token.
        getIntentExtras();

        initViews();
        loadData(mUid);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Lets the adapter release its resources before the Activity is torn down.
        clearWBFrinedDetailReference();
        super.onDestroy();
    }

    public void clearWBFrinedDetailReference() {
        Log.i(TAG, "clearWBFrinedDetailReference");
        if (null != mFriendDetailAdapter) {
            mFriendDetailAdapter.clean();
        }
    }

    private void loadAccount(boolean sendMsg, long uid) {
        // A missing uid skips the request and sends nothing, which leaves the header's name and
        // photo unset.
        if (VALUE_UID_DEFAULT != uid) {
            String questMode="GET";
             // The null keys with VALUE_UID_DEFAULT are dropped by configueOpenUrl, so only
             // access_token and uid are sent.
             String strResult=configueOpenUrl("https://api.weibo.com/2/users/show.json",
                     "uid" ,uid,null,VALUE_UID_DEFAULT,null, VALUE_UID_DEFAULT, questMode);
             Gson gson = new Gson();
             UserObject result = gson.fromJson(strResult, UserObject.class);

            if (result != null) {
                DataItem userItem = new DataItem();
                userItem.setmStrScreenName(result.screen_name);
                // Runs on the worker thread started from MSG_RESULT_STATUSES, so the picture
                // download stays off the UI thread.
                Bitmap mBmpThumbnail=UrlDataReader.getNetBitmap(result.profile_image_url);
                userItem.setmBmpHead(mBmpThumbnail);
                if(sendMsg) sendMassage(MSG_RESULT_ACCOUNT, userItem);
            }
        }
        }

    private void loadCounts(boolean sendMsg, long uid) {
        if (VALUE_UID_DEFAULT != uid) {
            String questMode="GET";
             // This endpoint takes a uids parameter and answers with a list, and only the first
             // entry, for this single uid, is sent on.
             String strResult=configueOpenUrl("https://api.weibo.com/2/users/counts.json",
                     "uids" ,uid,null,VALUE_UID_DEFAULT,null, VALUE_UID_DEFAULT,questMode);
            // A TypeToken gives Gson the generic List<CountsInfo> type, which a plain class
            // literal cannot carry.
            Type resultType = new TypeToken<List<CountsInfo>>() {}
                .getType();
            Gson gson = new Gson();
            List<CountsInfo> results = gson.fromJson(strResult, resultType);
            if (results != null) {
                if(sendMsg) sendMassage(MSG_RESULT_COUNTS, results.get(0));
            }
        }
    }
    /**
     * Returns what Utilitys.openUrl returns, or null when it throws one of the three caught
     * exceptions, each of which is only logged. A null or empty key drops its pair, so callers
     * fill unused slots with null and VALUE_UID_DEFAULT. loadFriendsStatuses treats a null result
     * as a network error.
     */
    private String configueOpenUrl(String url, String key1, long value1,String key2, long value2,
            String key3, long value3, String mode) {
        String strResult = null;
        WeiboParameters bundle = new WeiboParameters();
        // The token is left out when it is empty, and the other pairs are still sent.
        if (!TextUtils.isEmpty(mAccessTokenStr)) {
            bundle.add("access_token", mAccessTokenStr);
        }
        if(!TextUtils.isEmpty(key1)) bundle.add(key1, value1);
        if(!TextUtils.isEmpty(key2)) bundle.add(key2, value2);
        if(!TextUtils.isEmpty(key3)) bundle.add(key3, value3);
        try {
            strResult = Utilitys.openUrl(this, url, mode,
                    bundle);
        } catch (WeiboException ewb) {
            ewb.printStackTrace();
            Log.i(TAG, "configueOpenUrl, WeiboException=" + ewb);
        } catch (UnknownHostException eun) {
            eun.printStackTrace();
                Log.i(TAG, "configueOpenUrl, UnknownHostException=" + eun);
        } catch (IOException eio) {
            eio.printStackTrace();
            Log.i(TAG, "configueOpenUrl, IOException=" + eio);
        }
        return strResult;
    }

    /**
     * Fetches one page of the user's timeline and keeps only statuses that carry a middle-size
     * picture, either their own or their retweeted status's. A max_id of VALUE_UID_DEFAULT asks
     * for the newest page. Any other value continues below that id. With sendMsg false no message
     * is posted, and the caller refreshes the list itself.
     */
    private void loadFriendsStatuses(boolean sendMsg, long uid, long max_id) {
        String strResult=null;
        // The first page asks for 15 statuses, while a page continued from max_id asks for 16, one
        // more.
        if (VALUE_UID_DEFAULT == max_id) {
            strResult=configueOpenUrl("https://api.weibo.com/2/statuses/user_timeline.json",
                    "uid", uid, "count",
                    15L, null, VALUE_UID_DEFAULT, "GET");
        } else {
            strResult=configueOpenUrl("https://api.weibo.com/2/statuses/user_timeline.json",
                    "uid", uid, "count",
                    16L, "max_id",
                    max_id, "GET");
        }
        // The error message is sent even when sendMsg is false, so failed refresh and load-more
        // requests also show the toast and the empty-view text.
        if (null == strResult) {
            sendMassage(MSG_RESULT_OPENURL_ERROR, null);
        } else {
            Gson gson = new Gson();
            WeiboObject results = null;
            try {
                results = gson.fromJson(strResult, WeiboObject.class);
            } catch (Exception e) {
                //write the invalid json data to the cache.
                String date_time = mFormat.format(new Date());
                CacheUtils.writeCacheData(FriendDetailWbActivity.this,
                        "wb_detail_LFStatuses_json_ex_" + date_time,
                        strResult.getBytes());
                e.printStackTrace();
            }
            if (results != null) {
                // isAllDisplay compares this server total against the number of statuses listed.
                mStatusesTotalNumber = results.total_number;
                Log.i(TAG, "statuses totalNumber=" + mStatusesTotalNumber);

                List<StatusesInfo> lists = results.statuses;
                // The page is gathered here and handed to the shown lists on the UI thread.
                final ArrayList<DataItem> items = new ArrayList<DataItem>();
                final ArrayList<Long> uids = new ArrayList<Long>();
                final ArrayList<Long> allUids = new ArrayList<Long>();
                // allUids takes every id in page order. uids and items take only pictured statuses
                // and are filled together, so index i of one matches index i of the other.
                for (StatusesInfo list : lists) {
                    allUids.add(list.getId());
                    boolean addItem = false;
                    boolean isTweeted = false;
                    String mStrPicMid = null;
                    if (null != list.getRetweeted_status()) {
                        isTweeted = true;
                    }
                    // The status's own picture wins, and a retweeted picture is used only when it
                    // has none. Example: a retweet without its own picture but whose retweeted
                    // status has one becomes an item with that picture and isTweeted true.
                    mStrPicMid = list.getBmiddle_pic();
                    if (!TextUtils.isEmpty(mStrPicMid)) {
                        addItem = true;
                    } else if (isTweeted) {
                        mStrPicMid = list.getRetweeted_status().getBmiddle_pic();
                        if (!TextUtils.isEmpty(mStrPicMid)) addItem = true;
                    }
                    if (addItem) {
                        long status_uid = list.getId();
                        // Skips a status repeated in the page. One already listed, such as the
                        // one repeated at max_id, is skipped on the UI thread.
                        if (!uids.contains(status_uid)) {
                            uids.add(status_uid);
                            addItem = true;
                        } else {
                            addItem = false;
                        }

                        if (addItem) {
                            DataItem item = new DataItem();
                            item.setmStrPicMid(mStrPicMid);
                            item.setStatusesId(status_uid);
                            item.setmIsTweeted(isTweeted);
                            if (isTweeted) {
                                item.setRetweetedUserUid(list.getRetweeted_status().getUser()
                                        .getUser_id());
                                item.setRetweetedStatusUid(list.getRetweeted_status()
                                        .getId());
                            }
                            // Text follows the same order: own text first, otherwise the retweeted
                            // text, and with neither no content is set.
                            if (!TextUtils.isEmpty(list.getText())) {
                                item.setmStrContent(list.getText());
                            } else if (isTweeted) {
                                if (!TextUtils
                                        .isEmpty(list.getRetweeted_status().getText())) {
                                    item.setmStrContent(list.getRetweeted_status()
                                            .getText());
                                }
                            }
                            UserInfo userinfo = list.getUser();
                            if (userinfo != null) item.setmStrScreenName(userinfo.getUser_screen_name());
                            items.add(item);
                        }
                    }
                }
                // This runnable is posted before MSG_RESULT_STATUSES is sent, so the handler
                // already sees the new items when it checks isEmpty.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mIsUpdate is read when the runnable runs, not when it is posted.
                        if (mIsUpdate) {
                            if (null != mFriendDetailStatusesItem
                                    && !mFriendDetailStatusesItem.isEmpty()) {
                                mFriendDetailStatusesItem.clear();
                            }
                            if (null != mStatusesUids && !mStatusesUids.isEmpty()) {
                                mStatusesUids.clear();
                            }
                            mAllStatusesUids.clear();
                        }
                        // Ids already held are skipped, so a status received again is counted once
                        // toward isAllDisplay.
                        for (Long id : allUids) {
                            if (!mAllStatusesUids.contains(id)) mAllStatusesUids.add(id);
                        }
                        // An id already in mStatusesUids drops its item too, which keeps the two
                        // lists aligned.
                        for (int i = 0; i < uids.size(); i++) {
                            if (!mStatusesUids.contains(uids.get(i))) {
                                mStatusesUids.add(uids.get(i));
                                mFriendDetailStatusesItem.add(items.get(i));
                            }
                        }
                        mFriendDetailAdapter.notifyDataSetChanged();
                    }
                });
                if (sendMsg) sendMassage(MSG_RESULT_STATUSES, null);
            }
        }
    }

    private void setEmptyView(final Context context, int resid, boolean isShowBtn) {
        final TextView emptytext = (TextView) mWbEmptyView.findViewById(R.id.wbEmptyText);
        // Passing -1 as resid keeps the current text.
        if (-1 != resid) emptytext.setText(context.getString(resid));
        final Button emptybtn = (Button) mWbEmptyView.findViewById(R.id.wbEmptyBtn);
        emptybtn.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
        // isShown is true only when the button and all its ancestors are visible, so the listener
        // is attached only then.
        if (emptybtn.isShown()) {
            emptybtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick, get data again!!");
                    // The button resets the text to loading and hides itself before fetching
                    // again.
                    emptytext.setText(context.getString(R.string.loading));
                    emptybtn.setVisibility(View.GONE);
                    loadData(VALUE_UID_DEFAULT);
                }
            });
        }
    }

    private void sendMassage(int type, Object obj) {
        // The message runs later in handleMessage on mHandler's thread, whichever thread sent it.
        Message msg = mHandler.obtainMessage(type, obj);
        mHandler.sendMessage(msg);
    }

    /**
     * Built in a field initializer with the no-argument constructor, so it is bound to the looper
     * of the thread creating the Activity, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESULT_STATUSES:
                    // The first page is done, so the loading state ends and an empty adapter shows
                    // no_more_images.
                    mFriendDetailAdapter.setLoading(false);
                    if (mFriendDetailAdapter.isEmpty()) {
                        setEmptyView(FriendDetailWbActivity.this,
                                R.string.no_more_images, false);
                    }
                    mFriendDetailAdapter.notifyDataSetChanged();
                    mFriendDetailAdapter.setItems(null, mStatusesUids,null);
                    // Turns setIsRefresh back on, which updateWBDisplayType turned off.
                    mWbContentList.setIsRefresh(true);
                    // Profile and counts are fetched in sequence on one new thread, and each posts
                    // its own message. Only the first-page path reaches this, because refresh and
                    // load-more pass sendMsg false.
                    new Thread() {
                        @Override
                        public void run() {
                            loadAccount(true,mUid);
                            loadCounts(true, mUid);
                        }
                    }.start();
                    break;
                case MSG_RESULT_ACCOUNT:
                    DataItem userInfo = (DataItem)msg.obj;
                    setNameAndPhoto(userInfo.getmStrScreenName(), userInfo.getmBmpHead());
                    break;
                case MSG_RESULT_COUNTS:
                    CountsInfo counts_result=(CountsInfo)msg.obj;
                    setCounts(counts_result.getStatuses_count(),counts_result.getFollowers_count(),
                            counts_result.getFriends_count());
                    break;
                // Sent for any failed timeline request, whether first page, refresh or load-more.
                case MSG_RESULT_OPENURL_ERROR:
                    Toast.makeText(FriendDetailWbActivity.this,
                            R.string.wb_net_unavailable, Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "mFriendDetailAdapter=" + mFriendDetailAdapter + ", isEmpty=" +
                            mFriendDetailAdapter.isEmpty());
                    setEmptyView(FriendDetailWbActivity.this,
                            R.string.wb_net_unavailable, false);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The name is always set, but a null bitmap keeps the current photo.
     */
    public void setNameAndPhoto(String name, Bitmap bm) {
        TextView tmpView = (TextView) mWbHeaderView.findViewById(R.id.name);
        tmpView.setText(name);
        if (null != bm) {
            ImageView tmpViewPhoto = (ImageView) mWbHeaderView.findViewById(R.id.photo);
            tmpViewPhoto.setImageBitmap(bm);
        }
    }

    /**
     * Each count is inserted into its format string resource.
     */
    private void setCounts(int statuses_count, int followers_count, int friends_count) {
        TextView statuses_count_ft = (TextView) mWbHeaderView
                .findViewById(R.id.statuses_count);
        statuses_count_ft.setText(getString(R.string.wb_statuses_count, statuses_count));
        TextView followers_count_ft = (TextView) mWbHeaderView
                .findViewById(R.id.followers_count);
        followers_count_ft.setText(getString(R.string.wb_followers_count, followers_count));
        TextView friends_count_ft = (TextView) mWbHeaderView
                .findViewById(R.id.friends_count);
        friends_count_ft.setText(getString(R.string.wb_friends_count, friends_count));

    }

    /**
     * Called from initViews: creates or empties the item and id lists and creates the adapter only
     * once. It hands the adapter the item list and marks it loading until MSG_RESULT_STATUSES
     * arrives.
     */
    private void updateWBDisplayType() {
        mWbContentList.setIsRefresh(false);
        if (null == mFriendDetailStatusesItem) {
            mFriendDetailStatusesItem = new ArrayList<DataItem>();
        } else {
            if(!mFriendDetailStatusesItem.isEmpty()) mFriendDetailStatusesItem.clear();
        }
        if (null == mStatusesUids) {
            mStatusesUids = new ArrayList<Long>();
        } else {
            if(!mStatusesUids.isEmpty()) mStatusesUids.clear();
        }
        if (null == mFriendDetailAdapter) {
            mFriendDetailAdapter = new FriendDetailWbAdapter(this);
            mFriendDetailAdapter.setListView(mWbContentList);
        }
        mFriendDetailAdapter.setmArrShowItem(mFriendDetailStatusesItem);
        mWbContentList.setAdapter(mFriendDetailAdapter);
        mFriendDetailAdapter.setLoading(true);
    }

    /**
     * Runs the first-page request on a new thread because it does network I/O, with id as the uid.
     * sendMsg is true, so MSG_RESULT_STATUSES follows and starts the profile and counts requests.
     */
    private void loadData(long id) {
        Thread thread = new Thread(new Runnable() {
            @SuppressWarnings("unused")
            private boolean mStop;

            public void toStop() {
                mStop = true;
            }

            public void run() {
                loadFriendsStatuses(true, id, VALUE_UID_DEFAULT);
            }
        });
        thread.start();
    }

}
