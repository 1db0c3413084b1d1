/*
 * Shows one Weibo user's timeline as a pull-to-refresh list of picture posts, with a profile
 * header on top and a load-more footer below. onCreate reads the user id, display name and access
 * token, builds the views and adapter, and then calls loadData. loadData either rebuilds the lists
 * from WbDataCache or starts a thread that runs loadFriendsStatuses. loadFriendsStatuses queries
 * the user_timeline endpoint, turns each status that has a picture into a DataItem, stores a copy
 * in the cache and posts messages to mHandler, which pushes the shared lists into the adapter on
 * the main thread. mState keeps a refresh and a page load from overlapping. For the signed-in
 * user's own timeline, the header can also replace its background image through a picker and a
 * crop step.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.weibo.util.CacheUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.gallery3d.boxcontrol.BoxControlActivity;
import com.lenovo.scg.gallery3d.boxcontrol.BoxDataClass;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker.PhotographerWorkAcitivty;
import com.lenovo.scg.gallery3d.net.NetDataConst;
import com.lenovo.scg.gallery3d.net.NetThreadPool;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.adpater.FriendDetailWbAdapter;
import com.lenovo.scg.gallery3d.weibo.data.adpater.TimeStatusesListAdapter2;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.weibo.data.StatusesInfo;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.weibo.data.WeiboObject;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.ui.DragBelowUpdateListView;
import com.lenovo.scg.gallery3d.weibo.ui.RotationView;
import com.lenovo.scg.gallery3d.weibo.ui.SlidingWindow;
import com.lenovo.scg.gallery3d.weibo.ui.WeiboDataListener;
import com.lenovo.scg.gallery3d.weibo.ui.WeiboHeaderWidget;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;
import com.lenovo.scg.gallery3d.weibo.util.WeiboUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks on the back image through onClick, and background-change requests from the header
 * widget through onChangeBackgroundRequst.
 */
public class FriendDetailWbActivity extends WeiboActivityBase
        implements View.OnClickListener, WeiboHeaderWidget.ChangeBackgroundListener {

    /**
     * A cache entry that WbDataCache keeps per user id: the server's total status count and a
     * shallow copy of the loaded items. loadData restores the screen from it, and updateUserInfo
     * refreshes its count.
     */
    public class FriendItem {
        public int nTotalStatus = 0;
        public ArrayList<DataItem> arrItems = null;
    }

    /**
     * Drives the hint bar at the top of the list after a pull-to-refresh. showTips stores the
     * count from the background thread, and onPostExecute then sends MSG_TIPS_SHOW, which shows
     * the bar and schedules its own hide.
     */
    private class TipsHandler extends Handler {
        public static final int MSG_TIPS_SHOW = 0;
        public static final int MSG_TIPS_HIDE = 1;

        /**
         * Keeps its last value when showTips returns without counting, so a refresh that started
         * from an empty list shows the previous count, or 0 on the first refresh.
         */
        private int mCountNew = 0;

        public void setCount(int nNewCnt) {
            mCountNew = nNewCnt;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = FriendDetailWbActivity.this;

            switch (msg.what) {
            case MSG_TIPS_SHOW: {
                // With 3 new statuses the hint is sNewWeiboCount formatted with 3; with 0 it is
                // the fixed sNoMoreNewWb text.
                int nNewCnt = mCountNew;
                TextView tvHint = (TextView) mRlWbLayout.findViewById(R.id.tvListHint);

                String sHint;
                if (nNewCnt > 0) {
                    sHint = context.getResources().getString(R.string.sNewWeiboCount, nNewCnt);
                } else {
                    sHint = context.getResources().getString(R.string.sNoMoreNewWb);
                }
                tvHint.setText(sHint);
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setBackgroundColor(0x720093D0);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.wb_tips_top_in);
                tvHint.startAnimation(anim);

                // Queues the hide step on the same handler 3000 ms later, so every shown hint
                // slides out by itself.
                FriendDetailWbActivity.this.mHandlerTips.sendEmptyMessageDelayed(MSG_TIPS_HIDE, 3000);
            }
                break;

            case MSG_TIPS_HIDE: {
                final TextView tvHint = (TextView) mRlWbLayout.findViewById(R.id.tvListHint);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.wb_tips_top_out);
                // Holds the slid-out frame until onAnimationEnd sets GONE; without it the bar
                // would flash back into place for a moment.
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
            }
                break;

            default:
                break;
            }
        }

    }

    private static final String TAG = "panhui4_FriendDetailWbActivity";

    /**
     * Message codes for mHandler. MSG_RESULT_STATUSES rebinds the adapter, header, title and
     * background, MSG_REFRESH_LIST only resets the adapter's list, and MSG_RESULT_OPENURL_ERROR
     * switches the empty view to its retry form.
     */
    private static final int MSG_RESULT_STATUSES = 0x01;
    private static final int MSG_RESULT_OPENURL_ERROR = 0x02;
    private static final int MSG_REFRESH_LIST = 0x03;

    private static final double RANDOM_BASE = 0.04761905;

    /**
     * Values of mState. onRefresh and loadMore read them to refuse a refresh while a page is
     * loading, and a page load while a refresh runs.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_UPDATE = 1;
    private static final int STATE_LOADMORE = 2;

    /**
     * An intent without a uid extra yields this value, and getIntentExtras then treats the screen
     * as the signed-in user's own timeline.
     */
    public static final int VALUE_UID_DEFAULT = -1;
    public static final String KEY_UID = "uid";
    public static final String KEY_NAME = "name";

    /**
     * Root layout that holds tvListHint. It stays null until initViews runs, which is why
     * onNetStateChange checks it first.
     */
    private RelativeLayout mRlWbLayout = null;

    private long mUid;
    private String mScreenName = null;
    /**
     * True while the first network load for this screen is pending. MSG_RESULT_STATUSES reads it
     * to call moveToHigh once and then clears it.
     */
    private boolean mIsFirst;
    
    private WeiboHeaderWidget mWbHeaderView;
    private DragBelowUpdateListView mWbContentList;
    private LinearLayout mWbEmptyView;
    /**
     * add footer view in listview
     */
    private RelativeLayout mWbFooterView;

    private int mState = STATE_INIT;

    /**
     * A single list instance shared with the adapter through setmArrShowItem. loadFriendsStatuses
     * fills it on background threads, and it is cloned both for the cache and for the new-status
     * count.
     */
    private ArrayList<DataItem> mFriendDetailStatusesItem;
    /**
     * Status ids in the order they were loaded; the last one is the oldest and becomes max_id for
     * the next page. loadFriendsStatuses never adds an id twice.
     */
    private ArrayList<Long> mStatusesUids;
    /**
     * The server's total_number from the latest response, overwritten by each page. isAllDisplay
     * compares it with the number of items loaded.
     */
    private int mStatusesTotalNumber = 0;

    private FriendDetailWbAdapter mFriendDetailAdapter;

    private SlidingWindow mSlidingWindow;

    /**
     * A static adapter assigned from outside this class. onClick calls prepareImage on it before
     * finishing, so it must be set by the time the back image is tapped.
     */
    public static TimeStatusesListAdapter2 mTimeAdapter = null;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main looper, just like the other handlers below.
     */
    private TipsHandler mHandlerTips = new TipsHandler();
    /**
     * On any message, asks the adapter to redraw, provided the adapter has been created.
     */
    private Handler mHandlerNotify = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mFriendDetailAdapter != null) {
                mFriendDetailAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Called by the list when it wants the next page. It takes the same loadMore path as a tap on
     * the footer.
     */
    private DragBelowUpdateListView.OnLoadMoreListener onLoadMoreListener = new DragBelowUpdateListView.OnLoadMoreListener() {
        // load the more data
        @Override
        public void onLoadMore() {
            loadMore();
        }
    };

    /**
     * Registered in onCreate for connectivity broadcasts and unregistered in onDestroy. The action
     * is compared case-insensitively, and any other or empty action is ignored.
     */
    private BroadcastReceiver mWeiboReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((!TextUtils.isEmpty(action))
                    && action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                onNetStateChange();
            }
        }
    };

    /**
     * Receives the JSON parse error text from loadFriendsStatuses on its background thread and
     * shows it as a long toast on the main thread; empty text shows nothing.
     */
    private Handler mErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String sError = (String) msg.obj;
            if (!TextUtils.isEmpty(sError)) {
                Toast.makeText(FriendDetailWbActivity.this, sError, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Main-thread target for every result from loadFriendsStatuses and loadData. Any exception
     * thrown inside doHandleMsg is only printed, so a failed bind leaves the screen as it was
     * instead of crashing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                doHandleMsg(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void doHandleMsg(Message msg) {
            switch (msg.what) {
            case MSG_RESULT_STATUSES:
                // Passes only the id list, then the same item list that the background thread
                // fills, so the adapter always reads the activity's current data.
                mFriendDetailAdapter.setItems(null, mStatusesUids, null);
                mFriendDetailAdapter.setmArrShowItem(mFriendDetailStatusesItem);

                mFriendDetailAdapter.notifyDataSetChanged();

                mFriendDetailAdapter.setLoading(false);
                if (mFriendDetailAdapter.isEmpty()) {
                    Log.i(TAG, "mFriendDetailAdapter is empty!!!");
                } else {
                    Log.i(TAG, "mFriendDetailAdapter is not empty!!!");
                    // moveToHigh runs only for the first result, and only when the adapter
                    // actually has items.
                    if (mIsFirst) {
                        mWbContentList.moveToHigh();
                    }
                }
                mIsFirst = false;

                setBackgroundImage();
                // Flips the list's refresh flag to true once data has arrived; updateWBDisplayType
                // set it to false before the first load.
                mWbContentList.setIsRefresh(true);

                // The first item carries the user fields copied in loadFriendsStatuses, so it
                // feeds both the title and the header. With no items, the header gets -1L and the
                // title falls back to the name from the intent.
                if (mFriendDetailStatusesItem.size() > 0) {
                    DataItem item = mFriendDetailStatusesItem.get(0);
                    updateTitleName(item.getmStrScreenName());
                    mWbHeaderView.bindData(item);
                } else {
                    mWbHeaderView.bindData(-1L);
                    updateTitleName(mScreenName);
                }

                break;

            case MSG_REFRESH_LIST:
                mIsFirst = false;

                mFriendDetailAdapter.setmArrShowItem(mFriendDetailStatusesItem);
                mFriendDetailAdapter.notifyDataSetChanged();
                break;

            case MSG_RESULT_OPENURL_ERROR:
                Log.i(TAG, "handleMessage, MSG_RESULT_OPENURL_ERROR!!");
                // Passing true shows the retry button and the failure image, and setEmptyView
                // attaches loadData to that button.
                setEmptyView(FriendDetailWbActivity.this, R.string.wb_net_unavailable, true);
                break;
            }
        }
    };

    /**
     * Read once in getIntentExtras, and sent as access_token on each request only when it is
     * non-empty.
     */
    private String mAccessTokenStr;

    /**
     * True when no uid was passed or the uid belongs to the signed-in user. It selects the header
     * type, enables background changes and drops the uid parameter from requests.
     */
    private boolean isMe;

    private ImageView mBackgroundImageView;

    /**
     * On the back image, the list first jumps to its first visible row to halt any fling. Pending
     * tasks in both managers are then cancelled, the adapter and sliding-window caches are
     * cleared, and the static detail-adapter link is removed. Only after that does prepareImage
     * run on mTimeAdapter and the activity finish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wb_title_image:

            int nPos = mWbContentList.getFirstVisiblePosition();
            mWbContentList.setSelection(nPos);
            mWbContentList.smoothScrollToPosition(nPos);

            WbDataCache.getInstance().cancelAllTask();
            GalleryFileManager.getInstance().cancelAllTask();
            cleanReference();
            cleanSlidingWindowCache();
            TimeStatusesListAdapter2.mDetailAdapter = null;
            mTimeAdapter.prepareImage();

            finish();
            break;
        }
    }

    /**
     * Example: with uid -1, or a uid that isLoginedUser accepts, isMe becomes true and mUid is
     * replaced by the stored user id. Any other uid is kept and isMe stays false.
     */
    private void getIntentExtras() {
        Intent intent = getIntent();
        mUid = intent.getLongExtra(KEY_UID, VALUE_UID_DEFAULT);
        mScreenName = intent.getStringExtra(KEY_NAME);
        Log.i(TAG, "mUid=" + mUid);
        isMe = false;
        if (mUid == VALUE_UID_DEFAULT) {
            isMe = true;
        } else if (GallerySettingPreferences.getInstance(getApplication()).isLoginedUser(mUid)) {
            isMe = true;
        }

        if (isMe) {
            mUid = GallerySettingPreferences.getInstance(null).getUserId();
        }

        // get weibo authorization
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
        mAccessTokenStr = accessToken.getToken();
    }

    /**
     * Request codes for onActivityResult. The gallery picker (1) leads to the crop activity (0),
     * and the crop result then sets the background. The photographer picker (2) sets the
     * background directly, without cropping.
     */
    private static final int REQUST_CODE_PHOTO_PICKED_WITH_DATA = 0;

    private static final int REQUST_CODE_MY_GALLERY_PICKED = 1;
    private static final int REQUST_CODE_PHOTOGRAPHER_PICKED = 2;

    private String mPhotoFileName;

    @Override
    public void onChangeBackgroundRequst(int type) {
        switch (type) {
        case TYPE_GALLERY:
            Log.i(TAG, "onMyGalleryRequst");
            AnalyticsTracker.getInstance().trackEvent(
                    "category_weibo_sina_friendlist",
                    "action_weibo_sina_friendlist_changebackgrounddialog_gallery",
                    null, 0);

            startPickSinglePicsActivity();

            break;

        case TYPE_PHOTOGRAPHER:
            Log.i(TAG, "onPhotographerRequst");
            AnalyticsTracker.getInstance().trackEvent(
                    "category_weibo_sina_friendlist",
                    "action_weibo_sina_friendlist_changebackgrounddialog_grapher",
                    null, 0);

            startPhotographerActivity();
            break;

        default:
            break;
        }
    }

    /**
     * The result comes back under REQUST_CODE_MY_GALLERY_PICKED, with the chosen picture's URI
     * string in the extra return_single_pic_key.
     */
    private void startPickSinglePicsActivity() {
        Intent requestIntent = new Intent();
        requestIntent.setClass(this, BoxControlActivity.class);
        requestIntent.setAction("android.boxcontrol.action");
        requestIntent.putExtra("request_pics_key", BoxDataClass.M_SINGLE_PIC_REQUEST);
        startActivityForResult(requestIntent, REQUST_CODE_MY_GALLERY_PICKED);
    }

    private void startPhotographerActivity() {
        Intent requestIntent = new Intent(this, PhotographerWorkAcitivty.class);
        startActivityForResult(requestIntent, REQUST_CODE_PHOTOGRAPHER_PICKED);
    }

    /**
     * The output name is fixed, so each crop overwrites the same file that
     * setBackgroundImageFromPath later decodes. If building or starting the intent throws, the
     * error is only logged and no crop is launched.
     */
    private void doCropPhoto(Uri filepath) {
        try {
            final String fileName = "weibo_header_background.jpg";
            Log.i(TAG, "fileName=" + fileName);
            mPhotoFileName = fileName;
            final String croppedPath = WeiboUtils.pathForCroppedPhoto(this, fileName, false);
            Log.i(TAG, "croppedPath=" + croppedPath);
            final Intent intent = getCropImageIntent(filepath, croppedPath);

            startActivityForResult(intent, REQUST_CODE_PHOTO_PICKED_WITH_DATA);
        } catch (final Exception e) {
            Log.e(TAG, "Cannot crop image", e);
        }
    }

    /**
     * Builds an intent for the custom crop action with the picked image as image data. WeiboUtils
     * adds the extras that point the output at croppedPhotoPath.
     */
    private Intent getCropImageIntent(Uri inputPhotoPath, String croppedPhotoPath) {
        // Convert File to Uri
        final Uri croppedPhotoUri = Uri.fromFile(new File(croppedPhotoPath));

        final Intent intent = new Intent("lenovo.intent.action.CROP");
        intent.setDataAndType(inputPhotoPath, "image/*");

        WeiboUtils.addGalleryIntentExtras(this, intent, croppedPhotoUri);

        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Make sure the request was successful
        Log.i(TAG, "onActivityResult, requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Results that are not RESULT_OK, such as a cancelled picker, are ignored for every
        // request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUST_CODE_PHOTO_PICKED_WITH_DATA:

                Log.i(TAG, "requestCode == REQUST_CODE_PHOTO_PICKED_WITH_DATA");

                if (data != null) {
                    // A null path makes setBackgroundImageFromPath decode the crop output file
                    // itself. needSave is false because the crop activity already wrote that file.
                    setBackgroundImageFromPath(null, false);
                }

                break;

            case REQUST_CODE_MY_GALLERY_PICKED:
                Log.i(TAG, "requestCode == REQUST_CODE_MY_GALLERY_PICKED");

                if (data != null) {
                    String singlePicUri = data.getStringExtra("return_single_pic_key");

                    Log.i(TAG, "requestCode = BoxDataClass.M_REQUEST_CODE, singlePicUri=" + singlePicUri);
                    if (singlePicUri != null) {
                        Uri inputPhotoUri = Uri.parse(singlePicUri);
                        doCropPhoto(inputPhotoUri);
                    }
                }

                break;

            case REQUST_CODE_PHOTOGRAPHER_PICKED:
                Log.i(TAG, "requestCode == REQUST_CODE_PHOTOGRAPHER_PICKED");

                if (data != null) {
                    String dataurl = data.getStringExtra("path");

                    Log.i(TAG, "requestCode == REQUST_CODE_PHOTOGRAPHER_PICKED, dataurl=" + dataurl);
                    // The photographer picture skips cropping. It is decoded from its own path and
                    // saved again to the cropped-photo path, so the stored preference always names
                    // that one file.
                    setBackgroundImageFromPath(dataurl, true);
                }

                break;

            default:
                break;
            }
        }
    }

    /**
     * saveResult stays true when no save is needed. The image view and the stored background path
     * change only when the bitmap decoded, is not recycled and any required save succeeded;
     * otherwise the current background stays.
     */
    private void setBackgroundImageFromPath(String path, boolean needSave) {
        final String croppedPath = WeiboUtils.pathForCroppedPhoto(this, "weibo_header_background.jpg", needSave);
        Bitmap bm = BitmapFactory.decodeFile((path == null) ? croppedPath : path);

        boolean saveResult = true;
        if (needSave) {
            saveResult = WeiboUtils.saveBitmapToPath(bm, croppedPath);
        }
        
        Log.i(TAG, "setBackgroundImageFromPath, saveResult=" + saveResult + ",croppedPath="+croppedPath);

        if ((bm == null) || (!saveResult) || bm.isRecycled()) {
            Log.i(TAG, "setBackgroundImageFromPath, bm=null!!");
        } else {
            mBackgroundImageView.setVisibility(View.VISIBLE);
            mBackgroundImageView.setImageBitmap(bm);
            GallerySettingPreferences.getInstance(getApplication()).setUserBackgroundPath(croppedPath);
        }
    }

    /**
     * Must run after getIntentExtras, because isMe chooses the header type and listener here. It
     * also creates mFormat, which loadFriendsStatuses needs when it writes an error dump.
     */
    private void initViews() {
        mFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");

        mWbHeaderView = new WeiboHeaderWidget(this);

        if (isMe) {
            mWbHeaderView.setType(4);
            mWbHeaderView.setChangeBackgroundListener(this);
        } else {
            mWbHeaderView.setType(1);
        }

        ViewGroup vGroup = (ViewGroup) findViewById(R.id.wbLayout);
        SCGUtils.setSCGTypeface(vGroup);
        mRlWbLayout = (RelativeLayout) vGroup;
        ViewGroup vGroupTitle = (ViewGroup) findViewById(R.id.wb_title_layout);
        SCGUtils.setSCGTypeface(vGroupTitle);
        mWbContentList = (DragBelowUpdateListView) findViewById(R.id.wbContentList);
        mWbEmptyView = (LinearLayout) findViewById(R.id.wbEmptyLayout);
        // Until results arrive, the empty view shows the loading text without the retry button.
        setEmptyView(this, R.string.loading, false);

        mBackgroundImageView = (ImageView) findViewById(R.id.back_image);
        // Gives the list references to the background image and the header's two flag views;
        // setUserBackgroundImage and setDefaultBackgroundImage later change that same image view.
        mWbContentList.setImageView(mBackgroundImageView);
        RotationView flagViewbig = (RotationView) mWbHeaderView.findViewById(R.id.flag_big);
        mWbContentList.setFlagBigImageView(flagViewbig);
        ImageView flagViewsmall = (ImageView) mWbHeaderView.findViewById(R.id.flag_small);
        mWbContentList.setFlagSmallImageView(flagViewsmall);

        // The header and footer are added here, before updateWBDisplayType calls setAdapter,
        // because ListView on older platform versions rejects headers added after an adapter is
        // set.
        mWbContentList.addHeaderView(mWbHeaderView, null, false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mWbContentList.setonRefreshListener(new DragBelowUpdateListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A second pull while a refresh runs is dropped silently, and a pull during a page
                // load only shows a toast.
                if (mState == STATE_UPDATE) {
                    return;
                } else if (mState == STATE_LOADMORE) {
                    Toast.makeText(FriendDetailWbActivity.this,
                            R.string.wb_is_loadmore_donot_anything,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(FriendDetailWbActivity.this, R.string.wb_updating,
                            Toast.LENGTH_SHORT).show();
                }

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        Log.i("panhui4", "onPreExecute, start update");
                        mState = STATE_UPDATE;
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        Log.i("panhui4", "doInBackground, on update ......");

                        FriendDetailWbActivity.this.cleanSlidingWindowCache();
                        // Takes a snapshot before reloading, so showTips can count ids that were
                        // not present before.
                        ArrayList<DataItem> arrItemsOld = (ArrayList<DataItem>) mFriendDetailStatusesItem.clone();
                        // mState is STATE_UPDATE at this point, so a successful response clears
                        // both lists before refilling them. sendMsg false makes
                        // loadFriendsStatuses post MSG_REFRESH_LIST instead of notifying the data
                        // listener.
                        FriendDetailWbActivity.this.loadFriendsStatuses(false, -1);

                        mWbHeaderView.loadAccountById(mUid);

                        FriendDetailWbActivity.this.showTips(arrItemsOld);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        Log.i("panhui4", "onPostExecute, onRefreshComplete!!");
                        Toast.makeText(FriendDetailWbActivity.this,
                                FriendDetailWbActivity.this.getString(R.string.sync_picasa_albums)
                                        + FriendDetailWbActivity.this.getString(R.string.done),
                                Toast.LENGTH_SHORT).show();
                        if (mFriendDetailAdapter != null) {
                        }
                        // Ends the list's refresh state and resets mState, so the next pull or
                        // page load is accepted again.
                        mWbContentList.onRefreshComplete();
                        mState = STATE_INIT;

                        // By now showTips has stored the count on the background thread, so the
                        // hint shows the count for this refresh.
                        Message msg = FriendDetailWbActivity.this.mHandlerTips.obtainMessage(TipsHandler.MSG_TIPS_SHOW);
                        FriendDetailWbActivity.this.mHandlerTips.sendMessage(msg);
                    }

                }.execute();
            }
        });
        mWbFooterView = (RelativeLayout) inflater
                .inflate(R.layout.weibofooter, null, false);
        mWbFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.i(TAG, "onClick load_more button");

                loadMore();
            }
        });
        // Added with the selectable flag false, so the list does not treat the footer as an item;
        // only its own click listener reacts to taps.
        mWbContentList.addFooterView(mWbFooterView, null, false);

        SCGUtils.setSCGTypeface(mWbHeaderView);
        SCGUtils.setSCGTypeface(mWbFooterView);

        mWbContentList.setLoadMoreListener(onLoadMoreListener);

        ImageView return_btn = (ImageView) findViewById(R.id.wb_title_image);
        return_btn.setOnClickListener(this);

        updateTitleName(mScreenName);

        updateWBDisplayType();

        TextView nameview = (TextView) findViewById(R.id.wb_title_name);
        // Tapping the title scrolls the list back to its first row.
        nameview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mWbContentList != null) {
                    mWbContentList.setSelection(0);
                    mWbContentList.smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * Copies the header's loaded user fields into shared preferences. Empty strings and negative
     * counts are skipped so that stored values are kept, and a valid status count also updates
     * that user's cached FriendItem.
     */
    private void updateUserInfo() {
        DataItem item = mWbHeaderView.getUserItem();

        if (item != null) {
            SharedPreferences preferences = GallerySettingPreferences.getInstance(null).getPreferences();
            SharedPreferences.Editor editor = preferences.edit();

            String sName = item.getScreenName();
            if (!TextUtils.isEmpty(sName)) {
                editor.putString("screenName", sName);
            }

            int nFriends = item.getFriends();
            if (nFriends >= 0) {
                editor.putInt("friendsCount", nFriends);
            }

            int nFollowers = item.getFollowers();
            if (nFollowers >= 0) {
                editor.putInt("followsCount", nFollowers);
            }

            int nCount = item.getStatus();
            if (nCount >= 0) {
                editor.putInt("statusesCount", nCount);
            }

            String sHead = item.getmStrHeadUri();
            if (!TextUtils.isEmpty(sHead)) {
                editor.putString("profileImageUrl", sHead);
            }

            String sDesc = item.getUserDescription();
            if (!TextUtils.isEmpty(sDesc)) {
                editor.putString("description", sDesc);
            }

            long lUserId = item.getUserId();

            // commit writes synchronously, so the preferences are on disk before the cache entry
            // is updated.
            editor.commit();

            FriendItem fi = WbDataCache.getInstance().getCacheFriend(lUserId);
            if (fi != null) {
                if (nCount >= 0) {
                    fi.nTotalStatus = nCount;
                }
            }
        }
    }

    /**
     * Counts loaded statuses whose id is missing from the snapshot. Example: old ids [5,4,3] and
     * new ids [7,6,5,4] give a count of 2 (7 and 6). An empty snapshot leaves the stored count
     * unchanged.
     */
    private void showTips(ArrayList<DataItem> arrItemOld) {
        if (arrItemOld.size() > 0) {
            int nNewCnt = 0;

            int sizeNew = mFriendDetailStatusesItem.size();
            int sizeOld = arrItemOld.size();

            for (int i = 0; i < sizeNew; i++) {
                DataItem itemNew = mFriendDetailStatusesItem.get(i);

                boolean bNew = true;
                for (int j = 0; j < sizeOld; j++) {
                    DataItem itemOld = arrItemOld.get(j);
                    if (itemNew.getStatusesId() == itemOld.getStatusesId()) {
                        bNew = false;
                        break;
                    }
                }

                if (bNew) {
                    ++nNewCnt;
                }
            }

            mHandlerTips.setCount(nNewCnt);
        }
    }

    /**
     * Nothing happens when every status is loaded and no page load runs. A page load in progress
     * shows the loading toast, a running refresh shows a toast, and an empty id list returns; only
     * the remaining case requests the next page.
     */
    private void loadMore() {
        final ImageView imgLoadingMore = (ImageView) mWbFooterView.findViewById(R.id.imgLoading);

        if (isAllDisplay() || (mState == STATE_LOADMORE)) {
            if (mState == STATE_LOADMORE) {
                Toast.makeText(FriendDetailWbActivity.this,
                        R.string.loading,
                        Toast.LENGTH_SHORT).show();

                return;
            }
        } else if (mState == STATE_UPDATE) {
            Toast.makeText(FriendDetailWbActivity.this,
                    R.string.wb_is_updating_donot_anything,
                    Toast.LENGTH_SHORT).show();
        } else if (mStatusesUids.isEmpty()) {
            return;
        } else {
            // The last id is the oldest status shown and is sent as max_id, so the next page
            // starts at that status.
            final long currentStatusMaxId = mStatusesUids.get(mStatusesUids.size() - 1);

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    mState = STATE_LOADMORE;

                    Animation rotateAnimation = AnimationUtils.loadAnimation(
                            FriendDetailWbActivity.this, R.anim.wb_loading_more);
                    imgLoadingMore.startAnimation(rotateAnimation);
                    imgLoadingMore.setVisibility(View.VISIBLE);

                    // Selecting past the last row, counting header and footer views, scrolls to
                    // the footer where the spinning loading image is shown.
                    int nTotal = mFriendDetailAdapter.getCount() +
                            mWbContentList.getHeaderViewsCount() + mWbContentList.getFooterViewsCount();
                    mWbContentList.setSelection(nTotal);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // get friends statuses with userId
                    loadFriendsStatuses(true, currentStatusMaxId);

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    Log.i(TAG, "mWbFooterView.onPostExecute");

                    mState = STATE_INIT;

                    imgLoadingMore.clearAnimation();
                    imgLoadingMore.setVisibility(View.GONE);
                }

            }.execute();
        }
    }

    private void updateFooterView() {
    }

    /**
     * True only on an exact match. Example: a total of 45 with 45 loaded items returns true, while
     * 45 with 40 returns false.
     */
    private boolean isAllDisplay() {
        Log.i(TAG, "statuses all size=" + getStatusesCount() + ", current size=" + getCurrentCount());
        return getStatusesCount() == getCurrentCount();
    }

    private int getStatusesCount() {
        return mStatusesTotalNumber;
    }

    private int getCurrentCount() {
        return mFriendDetailStatusesItem == null ? 0 : mFriendDetailStatusesItem.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_friendlist",
                "action_weibo_sina_friendlist_oncreate", null, 0);

        // Points the Weibo network pool at this activity before any request is made; the second
        // argument is passed unchanged.
        NetThreadPool.getInstance(NetDataConst.EnumPoolType.POOL_TYPE_WEIBO).setContext(this, 2);
        WbDataCache.getInstance().cacheLayout(this);
        setContentView(R.layout.wb_friend_detail_activity);
        Log.i(TAG, "onCreate");
        mState = STATE_INIT;
        // The order matters: getIntentExtras sets isMe and mUid for initViews, initViews creates
        // the lists and adapter through updateWBDisplayType, and only then can loadData fill them.
        getIntentExtras();
        initViews();
        loadData();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // If registration throws, the error is only logged, and the screen runs without
            // network-change hints.
            registerReceiver(mWeiboReceiver, filter);
        } catch (Exception e) {
            Utils.TangjrLogEx("registerReceiver(mNetReceiver, filter) error:%s",
                    e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        try {
            // Wrapped in a try block because unregistering a receiver that never registered
            // throws, which can happen when registration failed in onCreate.
            this.unregisterReceiver(mWeiboReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each time the screen leaves the foreground, pending cache and file tasks are cancelled
        // and the adapter's references are released.
        WbDataCache.getInstance().cancelAllTask();
        GalleryFileManager.getInstance().cancelAllTask();
        cleanReference();
    }

    /**
     * Uses the same tvListHint bar as TipsHandler. When the network returns, a visible bar slides
     * out and becomes GONE; when it is lost, the bar slides in with the unavailable message on a
     * different background color.
     */
    public void onNetStateChange() {
        if (mRlWbLayout != null) {
            final TextView tvHint = (TextView) mRlWbLayout.findViewById(R.id.tvListHint);
            if (NetUtilitys.isNetworkAvaliable(this)) {
                if (tvHint.getVisibility() != View.GONE) {
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.wb_tips_top_out);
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
            } else {
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText(getResources().getString(R.string.wb_net_unavailable));
                tvHint.setBackgroundColor(0x72FF0000);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.wb_tips_top_in);
                tvHint.startAnimation(anim);
            }
        }
    }

    private void cleanReference() {
        Log.i(TAG, "clearWBFrinedDetailReference");

        if (mFriendDetailAdapter != null) {
            mFriendDetailAdapter.clean();
        }
    }

    private void cleanSlidingWindowCache() {
        if (mSlidingWindow != null) {
            mSlidingWindow.cleanAllCache();
        }
    }

    /**
     * Each optional key is added only when it is non-empty, so a null key leaves that value out.
     * Example: for the own timeline's first page, loadFriendsStatuses sends access_token, count 20
     * and feature 2, with no uid and no max_id. Network and API failures are logged and return
     * null.
     */
    private String configueOpenUrl(String url, String extraKey1,
            long extraValue1, String extraKey2, int extraValue2,
            String extraKey3, long extraValue3, String extraKey4,
            int extraValue4, String questMode) {
        String result = null;
        // configure some quest parameters to user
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

        if (!TextUtils.isEmpty(extraKey3)) {
            params.add(extraKey3, extraValue3);
        }

        if (!TextUtils.isEmpty(extraKey4)) {
            params.add(extraKey4, extraValue4);
        }

        try {
            result = Utilitys.openUrl(this, url, questMode, params);
        } catch (WeiboException ewb) {
            ewb.printStackTrace();
            Log.i(TAG, "configueOpenUrl, WeiboException=" + ewb);
            Utils.TangjrLogEx("configueOpenUrl WeiboException=%s",
                    ewb.getLocalizedMessage());
        } catch (UnknownHostException eun) {
            eun.printStackTrace();
            Log.i(TAG, "configueOpenUrl, UnknownHostException=" + eun);
            Utils.TangjrLogEx("configueOpenUrl UnknownHostException=%s",
                    eun.getLocalizedMessage());
        } catch (IOException eio) {
            eio.printStackTrace();
            Log.i(TAG, "configueOpenUrl, IOException=" + eio);
            Utils.TangjrLogEx("configueOpenUrl IOException=%s",
                    eio.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Names the timestamped error dumps written in loadFriendsStatuses. It is created in
     * initViews, which runs before any load starts.
     */
    private SimpleDateFormat mFormat;

    // get friends statuses
    private void loadFriendsStatuses(boolean sendMsg, long max_id) {
        String result = configueOpenUrl(
                "https://api.weibo.com/2/statuses/user_timeline.json",
                isMe ? null : "uid", mUid, "count", 20,
                max_id != -1 ? "max_id" : null, max_id, "feature", 2,
                "GET");
        if (result == null) {
            Utils.TangjrLog("statuses result=null!!!");
            sendMassage(MSG_RESULT_OPENURL_ERROR, null);
        } else {
            Gson gson = new Gson();
            WeiboObject response = null;
            try {
                response = gson.fromJson(result, WeiboObject.class);
            } catch (Exception e) {
                // On a parse failure, a toast is queued through mErrorHandler. The raw response
                // and the error text are then written to a cache file named with the current time,
                // and the error view is shown because response stays null.
                mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0,
                        e.getLocalizedMessage()));
                String date_time = mFormat.format(new Date());
                String sError = result + "\r\n" + e.getLocalizedMessage();
                CacheUtils.writeCacheData(this,
                        "wb_detail_LFStatuses_json_ex_" + date_time,
                        sError.getBytes());
                e.printStackTrace();
            }
            if (response == null) {
                Utils.TangjrLog("statuses response=null!!!");
                sendMassage(MSG_RESULT_OPENURL_ERROR, null);
            } else {
                // Only a pull-to-refresh clears the old lists. An initial load starts from the
                // lists emptied by updateWBDisplayType or loadData, and a page load appends.
                if (mState == STATE_UPDATE) {
                    if ((mFriendDetailStatusesItem != null) && (!mFriendDetailStatusesItem.isEmpty())) {
                        mFriendDetailStatusesItem.clear();
                    }

                    if ((mStatusesUids != null) && (!mStatusesUids.isEmpty())) {
                        mStatusesUids.clear();
                    }
                }

                mStatusesTotalNumber = response.total_number;
                Log.i(TAG, "statuses totalNumber=" + mStatusesTotalNumber);
                List<StatusesInfo> results = response.statuses;
                if (results != null) {
                    int resultSize = results.size();
                    for (int i = 0; i < resultSize; i++) {
                        // when paging by max_id the first status is the one already shown
                        if (max_id != -1 && i == 0) {
                            continue;
                        }

                        StatusesInfo statusesInfo = results.get(i);
                        boolean retweeted_status;
                        // For a repost, the picture and picture list come from the reposted
                        // status. A status with no medium-size picture is skipped entirely and
                        // adds no id.
                        if (statusesInfo.getRetweeted_status() != null) {
                            retweeted_status = true;
                        } else {
                            retweeted_status = false;
                        }
                        String url = statusesInfo.getBmiddle_pic();
                        if (retweeted_status) {
                            url = statusesInfo.getRetweeted_status()
                                    .getBmiddle_pic();
                        }
                        if (url == null) {
                            continue;
                        }
                        long status_uid = statusesInfo.getId();
                        // A duplicate id is not added to mStatusesUids a second time, but the item
                        // is still appended.
                        if (!mStatusesUids.contains(status_uid)) {
                            mStatusesUids.add(status_uid);
                        }
                        DataItem item = new DataItem();
                        item.setmStrPicMid(url);
                        item.setStatusesId(status_uid);

                        item.setmIsTweeted(retweeted_status);
                        if (retweeted_status) {
                            item.setPicList(statusesInfo.getRetweeted_status()
                                    .getPic_urls());
                        } else {
                            item.setPicList(statusesInfo.getPicList());
                        }

                        String source = Utilitys
                                .parseSource(statusesInfo.getSource());
                        item.setSource(getString(R.string.wb_source,
                                source != null ? source : getString(R.string.wb_none)));

                        String content = statusesInfo.getText();
                        item.setmStrContent(content);

                        UserInfo userinfo = statusesInfo.getUser();
                        if (userinfo != null) {
                            item.setmStrScreenName(userinfo.getScreen_name());
                            item.setmStrHeadUri(userinfo.getAvatar_large());
                            item.setFollowers(userinfo.getFollowers_count());
                            item.setFriends(userinfo.getFriends_count());
                            // Each item carries the response's total_number as its status count;
                            // the header receives it through bindData on the first item.
                            item.setStatus(response.total_number);
                            item.setUserDescription(userinfo.getDescription());
                            item.setmStrUserId(userinfo.getId());
                        }

                        String time = statusesInfo.getCreated_at();
                        Log.i(TAG, "time=" + time);
                        // created_at is parsed with the Date(String) constructor. getMonth is
                        // zero-based, so a March post gives 2 and is shown as 3.
                        Date date = new Date(time);
                        item.setmStrCreatedTime(time);
                        item.setMonth(getString(R.string.wb_month,
                                date.getMonth() + 1));

                        item.setRepostsCount(statusesInfo.getReposts_count());
                        item.setCommentsCount(statusesInfo.getComments_count());
                        item.setmAttitudesCount(statusesInfo
                                .getAttitudes_count());

                        mFriendDetailStatusesItem.add(item);
                    }

                    // The cache receives a shallow clone, so it keeps its own list, but the
                    // DataItem objects are shared with the screen. loadData later rebuilds the
                    // screen from this entry.
                    WbDataCache dataCache = WbDataCache.getInstance();
                    FriendItem friend = new FriendItem();
                    friend.arrItems = (ArrayList) mFriendDetailStatusesItem.clone();
                    friend.nTotalStatus = mStatusesTotalNumber;
                    dataCache.putCacheFriend(mUid, friend);

                    // For the initial load and page loads, the data listener first gets the new
                    // size and then a change for every index from 0, after which the full rebind
                    // message is queued.
                    if (sendMsg) {
                        int size = mFriendDetailStatusesItem.size();
                        WeiboDataListener listener = getWeiboDataListener();
                        listener.onSizeChanged(size);
                        for (int i = 0; i < size; i++) {
                            listener.onContentChanged(i);
                        }

                        sendMassage(MSG_RESULT_STATUSES, null);
                    }

                    // A pull-to-refresh only resets the adapter's list through MSG_REFRESH_LIST.
                    if (!sendMsg) {
                        sendMassage(MSG_REFRESH_LIST, null);
                    }

                    mHandler.sendEmptyMessage(MSG_RESULT_STATUSES);
                }
            }
        }
    }

    /**
     * A resId of -1 leaves the text unchanged. Any other resource shows its text only when it is
     * the loading string. The retry listener is attached only when the button is actually shown,
     * and a retry resets the view to loading before calling loadData again.
     */
    private void setEmptyView(Context context, int resId,
            boolean isShowBtn) {
        final TextView emptytext = (TextView) mWbEmptyView
                .findViewById(R.id.wbEmptyText);
        if (resId != -1) {
            emptytext.setText(context.getString(resId));

            if (resId != R.string.loading) {
                emptytext.setVisibility(View.GONE);
            } else {
                emptytext.setVisibility(View.VISIBLE);
            }
        }

        final Button emptybtn = (Button) mWbEmptyView
                .findViewById(R.id.wbEmptyBtn);
        emptybtn.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
        final ImageView imgHint = (ImageView) mWbEmptyView
                .findViewById(R.id.imgFailHint);
        imgHint.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
        if (emptybtn.isShown()) {
            emptybtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick, get data again!!");
                    emptytext.setText(context.getString(R.string.loading));
                    emptytext.setVisibility(View.VISIBLE);
                    emptybtn.setVisibility(View.GONE);
                    imgHint.setVisibility(View.GONE);
                    loadData();
                }
            });
        }
    }

    /**
     * Queues the message on mHandler, so the handling runs on the main thread whichever thread
     * sends it.
     */
    private void sendMassage(int type, Object obj) {
        Message msg = mHandler.obtainMessage(type, obj);
        mHandler.sendMessage(msg);
    }

    /**
     * Makes the image view visible, then tries the saved background and falls back to the default
     * drawable when none loads.
     */
    private void setBackgroundImage() {
        mBackgroundImageView.setVisibility(View.VISIBLE);

        boolean result = setUserBackgroundImage();
        if (!result) {
            setDefaultBackgroundImage();
        }
    }

    private void setDefaultBackgroundImage() {
        mBackgroundImageView.setImageResource(R.drawable.wb_header_background_default);
    }

    /**
     * Returns true only for the own timeline when the stored path is non-empty and decodes to a
     * usable bitmap. Every other case returns false so the caller uses the default image.
     */
    private boolean setUserBackgroundImage() {
        boolean result = false;
        if (isMe) {
            String path = GallerySettingPreferences.getInstance(getApplication()).getUserBackgroundPath();
            Log.i(TAG, "setUserBackgroundImage, path=" + path);

            if (!TextUtils.isEmpty(path)) {
                Bitmap bm = BitmapFactory.decodeFile(path);
                if ((bm == null) || (bm.isRecycled())) {
                    Log.i(TAG, "setUserBackgroundImage, bm=null!! Use default image!!");
                } else {
                    mBackgroundImageView.setImageBitmap(bm);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * An empty or null name keeps the current title, which is why the intent's name survives a
     * result with no user fields.
     */
    private void updateTitleName(String name) {
        if (!TextUtils.isEmpty(name)) {
            TextView nameview = (TextView) findViewById(R.id.wb_title_name);
            nameview.setText(name);
        }
    }

    /**
     * Reuses the existing lists and creates the adapter and sliding window only once, so later
     * calls keep the same instances. The adapter stays in its loading state until
     * MSG_RESULT_STATUSES clears it.
     */
    private void updateWBDisplayType() {
        mWbContentList.setIsRefresh(false);

        if (mFriendDetailStatusesItem == null) {
            mFriendDetailStatusesItem = new ArrayList<DataItem>();
        } else if (!mFriendDetailStatusesItem.isEmpty()) {
            mFriendDetailStatusesItem.clear();
        }

        if (mStatusesUids == null) {
            mStatusesUids = new ArrayList<Long>();
        } else if (!mStatusesUids.isEmpty()) {
            mStatusesUids.clear();
        }

        if (mFriendDetailAdapter == null) {
            mFriendDetailAdapter = new FriendDetailWbAdapter(this, null);
            mFriendDetailAdapter.setListView(mWbContentList);
        }
        mFriendDetailAdapter.setIsMe(isMe);
        mFriendDetailAdapter.setWbHeader(mWbHeaderView);

        // A static link that onClick resets to null before the screen finishes.
        TimeStatusesListAdapter2.mDetailAdapter = mFriendDetailAdapter;

        // sliding window used
        if (mSlidingWindow == null) {
            mSlidingWindow = new SlidingWindow(this,
                    mFriendDetailAdapter, 9);
        }

        mFriendDetailAdapter.setSlidingWindow(mSlidingWindow);

        mFriendDetailAdapter.setmArrShowItem(mFriendDetailStatusesItem);
        mWbContentList.setAdapter(mFriendDetailAdapter);
        mFriendDetailAdapter.setLoading(true);
    }

    /**
     * On a cache miss, the header flag animates and a new thread fetches the first page. On a hit,
     * both lists are rebuilt from the cached items and the total, and MSG_RESULT_STATUSES is
     * queued directly. The empty view's retry button also calls this, so a retry re-reads the
     * cache first.
     */
    private void loadData() {
        WbDataCache dataCache = WbDataCache.getInstance();
        FriendItem friend = dataCache.getCacheFriend(mUid);

        if (friend == null) {
            mIsFirst = true;
            mWbContentList.rotateFlagWithNothing();

            mIsFirst = true;
            Thread mThread = new Thread(new Runnable() {

                private boolean mStop;

                public void toStop() {
                    mStop = true;
                }

                @Override
                public void run() {
                    loadFriendsStatuses(true, -1);
                }
            });

            mThread.start();
        } else {
            mIsFirst = false;

            mStatusesUids.clear();
            mFriendDetailStatusesItem.clear();

            mStatusesTotalNumber = friend.nTotalStatus;

            int size = friend.arrItems.size();
            for (int i = 0; i < size; i++) {
                DataItem item = friend.arrItems.get(i);
                // Each cached item takes the cached total, so the header shows the same count that
                // was last saved for this user.
                item.setStatus(mStatusesTotalNumber);

                mFriendDetailStatusesItem.add(item);
                mStatusesUids.add(item.getStatusesId());
            }

            sendMassage(MSG_RESULT_STATUSES, null);
        }
    }
}
