/*
 * Backs the list of one user's statuses with a placeholder row when the list is empty, and sends
 * row clicks to the image viewer, reply/repost or delete flows. setmArrShowItem merges each new
 * status list into mArrShowItem, and it frees cached avatars and pictures of dropped statuses only
 * when the static TimeStatusesListAdapter2.mArrCacheItem does not still refer to them. The click
 * handlers fill that static list with the clicked status and its neighbours before opening another
 * screen. Deletion runs a background POST thread whose result comes back through mHandlerDelWb,
 * which edits the list and cached friend data on the handler's thread. Icon loads and
 * sliding-window updates come back through listener callbacks.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.edit.RotateDeleteDialog;
import com.lenovo.scg.gallery3d.weibo.activities.CommentsListActivity;
import com.lenovo.scg.gallery3d.weibo.activities.FriendDetailWbActivity;
import com.lenovo.scg.gallery3d.weibo.activities.ReplyRepostActivity;
import com.lenovo.scg.gallery3d.weibo.activities.RepostWeiboActivity;
import com.lenovo.scg.gallery3d.weibo.activities.SingleImageViewActivity2;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.WeiboPicURL;
import com.lenovo.scg.weibo.data.PicInfo;
import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.lenovo.scg.gallery3d.weibo.ui.ImageViewGrid;
import com.lenovo.scg.gallery3d.weibo.ui.SlidingWindow;
import com.lenovo.scg.gallery3d.weibo.ui.TimeDataItemView;
import com.lenovo.scg.gallery3d.weibo.ui.WeiboHeaderWidget;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.gallery3d.weibo.util.ResourceManager2;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FriendDetailWbAdapter extends BaseAdapter implements View.OnClickListener,
                                                SlidingWindow.Listener, ImageViewGrid.OnClickGridImageListener {

    private static final String TAG = "panhui4_FriendDetailWbAdapter";

    /**
     * Statuses shown as rows, in display order. setmArrShowItem keeps them unique by status id,
     * and ThreadDelWb removes deleted ones.
     */
    private ArrayList<DataItem> mArrShowItem;

    private LayoutInflater mInflater;
    Context mContext;
    /**
     * While true, isEmpty reports false so the list does not switch to its empty view during a
     * load.
     */
    private boolean mIsLoading;
    private ArrayList<Long> mIds;
    /**
     * Sliding-window entries that currently hold a bitmap, one per s_uid, kept by
     * onContentChanged. Created lazily on the first callback.
     */
    private ArrayList<SlidingWindow.CacheEntry> mItems;
    private SlidingWindow mSlidingWindow;
    private ListView mListView;
    private ResourceManager2 mResManager2;
    private Drawable mDefaultIcon;
    /**
     * Maps an icon URL to every DataItem whose row waits for that icon, so that one finished
     * download can update all matching views in refreshIcon.
     */
    private Map<String, Vector<DataItem>> mIconRecords;
    private boolean mIsMe = false;
    private WeiboHeaderWidget mHeader = null;
    /**
     * Static, so it is shared by every adapter instance. After a successful delete, the status
     * count on this header is refreshed.
     */
    public static WeiboHeaderWidget mHeaderForWbList = null;
    private SimpleDateFormat mFormat;
    private RotateDeleteDialog mDeleteRotateDialog = null;
    
    private static final int MSG_REFRESH_IMAGE = 0;

    public FriendDetailWbAdapter(Context context, SpeedScrollListener speedScrollListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mArrShowItem = new ArrayList<DataItem>();
        mIconRecords = new HashMap<String, Vector<DataItem>>();
        mResManager2 = ResourceManager2.createResourceManager(context);
        mDefaultIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
        mFormat = new SimpleDateFormat("yyyy-MM-DD HH:mm:ss");
    }
    
    public void setWbHeader(WeiboHeaderWidget header) {
        mHeader = header;
    }
    
    public void setIsMe(boolean isMe) {
        mIsMe = isMe;
    }

    public ResourceManager2 getImageManager() {
        return mResManager2;
    }

    /**
     * For each shown status whose poster name no item in the shared cache list uses, this clears
     * the poster's cached avatar, every commenter's avatar and the status's cached comments.
     * Statuses whose poster still appears in the cache are left untouched, including their
     * comments.
     */
    private void cleanComment() {
        int size = mArrShowItem.size();
        WbDataCache dataCache = WbDataCache.getInstance();

        for (int i=0; i<size; i++) {
            DataItem item = mArrShowItem.get(i);
            // canClearHead is false if the name matches a poster or a commenter of any item in
            // TimeStatusesListAdapter2.mArrCacheItem.
            boolean bClearHead = canClearHead(item);
            if (bClearHead) {
                // clean poster head
                String sName = item.getScreenName();
                String sUrl = item.getmStrHeadUri();
                dataCache.clearCacheHead(sUrl, sName);
                
                // clean comments head
                long lStatusId = item.getStatusesId();
                TimeDataItemView.CommentsItem ci = dataCache.getTimeStatusComments(lStatusId);
                if (ci!=null && ci.arrComments!=null) {
                    for (int j=0; j<ci.arrComments.size(); j++) {
                        DataItem cmtItem = ci.arrComments.get(j);
                        sName = cmtItem.getScreenName();
                        sUrl = cmtItem.getmStrHeadUri();
                        dataCache.clearCacheHead(sUrl, sName);
                    }
                
                    dataCache.clearTimeStatusComments(lStatusId);
                }
            }
        }
    }
    
    /**
     * Frees cached timeline bitmaps of shown statuses that share no picture URL with the static
     * cache list. setmArrShowItem calls it after it has removed the statuses that the new list
     * keeps, so only dropped statuses lose their pictures.
     */
    private void cleanTimePic() {
        WbDataCache dataCache = WbDataCache.getInstance();
        int size = mArrShowItem.size();
        for (int i=0; i<size; i++) {
            DataItem item = mArrShowItem.get(i);
            if (canClearTimePic(item)) {
                List<PicInfo> listPic = item.getPicList();
                // A list of more than one picture clears one bitmap per picture, while zero or one
                // picture clears only the single medium URL.
                if (listPic!=null && listPic.size()>1) {
                    int pics = listPic.size();
                    String sName = item.getScreenName();
                    List<WeiboPicURL> listUrl = item.getmPicURLs();
                    for (int j=0; j<pics; j++) {
                        String sUrl = listPic.get(j).thumbnail_pic;
                        // The switch constant is 1, so the medium URL from getmPicURLs always
                        // replaces the thumbnail URL. listUrl is indexed in step with listPic and
                        // needs at least as many entries.
                        switch (1) {
                        case 1:
                            sUrl = listUrl.get(j).getBmiddle();
                            break;
                        case 2:
                            sUrl = listUrl.get(j).getLarge();
                            break;
                        case 0:
                        default:
                            break;
                        }
                        dataCache.clearTimeBitmap(sUrl, sName);
                    }
                } else {
                    String sName = item.getScreenName();
                    String sUrl = item.getmStrPicMid();
                    dataCache.clearTimeBitmap(sUrl, sName);
                }
            }
        }
    }

    /**
     * Releases the adapter's resources: the icon records, the image manager, cached commenter
     * avatars and timeline pictures of the shown statuses. Any item still referenced by
     * TimeStatusesListAdapter2.mArrCacheItem is kept, as in canClearHead and canClearTimePic.
     */
    public void clean() {
        if (mIconRecords!=null && !mIconRecords.isEmpty()) {
            mIconRecords.clear();
        }
        if (mResManager2!=null) {
            mResManager2.release();
        }

        // clean comments head
        int size = mArrShowItem.size();
        WbDataCache dataCache = WbDataCache.getInstance();
        for (int i=0; i<size; i++) {
            DataItem item = mArrShowItem.get(i);
            String sName = item.getScreenName();
            String sUrl = item.getmStrHeadUri();
            long lStatusId = item.getStatusesId();
            // Unlike cleanComment, this checks each commenter on their own and keeps the cached
            // comment list itself; the poster's own avatar is not cleared here.
            TimeDataItemView.CommentsItem ci = dataCache.getTimeStatusComments(lStatusId);
            if (ci!=null && ci.arrComments!=null) {
                for (int j=0; j<ci.arrComments.size(); j++) {
                    DataItem cmtItem = ci.arrComments.get(j);
                    if (canClearHead(cmtItem)) {
                        sName = cmtItem.getScreenName();
                        sUrl = cmtItem.getmStrHeadUri();
                        dataCache.clearCacheHead(sUrl, sName);
                    }
                }
            }
        }

        // clean pictures
        size = mArrShowItem.size();
        // Same picture release as cleanTimePic, run here over every item still in mArrShowItem.
        for (int i=0; i<size; i++) {
            DataItem item = mArrShowItem.get(i);
            if (canClearTimePic(item)) {
                List<PicInfo> listPic = item.getPicList();
                if (listPic!=null && listPic.size()>1) {
                    int pics = listPic.size();
                    String sName = item.getScreenName();
                    List<WeiboPicURL> listUrl = item.getmPicURLs();
                    for (int j=0; j<pics; j++) {
                        String sUrl = listPic.get(j).thumbnail_pic;
                        switch (1) {
                        case 1:
                            sUrl = listUrl.get(j).getBmiddle();
                            break;
                        case 2:
                            sUrl = listUrl.get(j).getLarge();
                            break;
                        case 0:
                        default:
                            break;
                        }
                        dataCache.clearTimeBitmap(sUrl, sName);
                    }
                } else {
                    String sName = item.getScreenName();
                    String sUrl = item.getmStrPicMid();
                    dataCache.clearTimeBitmap(sUrl, sName);
                }
            }
        }
    }
    
    /**
     * Returns false when any cached item shows the same medium-size picture as srcItem, so a
     * bitmap that is still on screen elsewhere is not freed. A null cache list means nothing can
     * conflict, so the method returns true.
     */
    private boolean canClearTimePic(DataItem srcItem) {
        if (TimeStatusesListAdapter2.mArrCacheItem == null) {
            return true;
        }
        
        int size = TimeStatusesListAdapter2.mArrCacheItem.size();
        for (int i=0; i<size; i++) {
            DataItem dstItem = TimeStatusesListAdapter2.mArrCacheItem.get(i);
            List<PicInfo> listPic = dstItem.getPicList();
            if (listPic!=null && listPic.size()>1) {
                int pics = listPic.size();
                List<WeiboPicURL> listDstUrl = dstItem.getmPicURLs();
                List<WeiboPicURL> listSrcUrl = srcItem.getmPicURLs();
                // Multi-picture items are only compared with sources of the same picture count.
                // For example, a 3-picture cached item is skipped for a 2-picture source.
                if (listSrcUrl==null || listSrcUrl.size()!=listDstUrl.size()) {
                    continue;
                }
                
                for (int j=0; j<pics; j++) {
                    String sDstUrl = listPic.get(j).thumbnail_pic;
                    String sSrcUrl = listSrcUrl.get(j).getThumbnail();
                    // The constant selects case 1, so both sides compare medium-size URLs and the
                    // thumbnail values are overwritten.
                    switch (1) {
                    case 1:
                        sDstUrl = listDstUrl.get(j).getBmiddle();
                        sSrcUrl = listSrcUrl.get(j).getBmiddle();
                        break;
                    case 2:
                        sDstUrl = listDstUrl.get(j).getLarge();
                        sSrcUrl = listSrcUrl.get(j).getLarge();
                        break;
                    case 0:
                    default:
                        break;
                    }
                    
                    // One shared URL at any position is enough to keep the source's pictures.
                    if (sDstUrl.equalsIgnoreCase(sSrcUrl)) {
                        return false;
                    }
                }
                
            } else {
                // Single-picture or no-picture cached items are compared by their medium URL
                // alone.
                String sDstUrl = dstItem.getmStrPicMid();
                String sSrcUrl = srcItem.getmStrPicMid();
                if (sDstUrl.equalsIgnoreCase(sSrcUrl)) {
                    return false;
                }
            }
        }   
        
        return true;
    }
    
    /**
     * True only when no item in TimeStatusesListAdapter2.mArrCacheItem is posted by, or has a
     * cached comment from, a user with the same screen name, compared without regard to case. With
     * a null cache list the loop runs zero times and the method returns true.
     */
    public boolean canClearHead(DataItem srcItem) {
        WbDataCache dataCache = WbDataCache.getInstance();
        String sSrcName = srcItem.getScreenName();
        int size = 0;
        if (TimeStatusesListAdapter2.mArrCacheItem != null) {
            size = TimeStatusesListAdapter2.mArrCacheItem.size();
        }

        for (int i=0; i<size; i++) {
            DataItem dstItem = TimeStatusesListAdapter2.mArrCacheItem.get(i);
            String sDstName = dstItem.getScreenName();
            if (sDstName.equalsIgnoreCase(sSrcName)) {
                return false;
            }
            
            // Comments are looked up in the shared data cache by the cached item's status id.
            // Items with no cached comments only have their poster name checked.
            TimeDataItemView.CommentsItem cmtItem = dataCache.getTimeStatusComments(dstItem.getStatusesId());
            if (cmtItem!=null && cmtItem.arrComments!=null && cmtItem.arrComments.size()>0) {
                int cmtSize = cmtItem.arrComments.size();
                for (int j=0; j<cmtSize; j++) {
                    DataItem userItem = cmtItem.arrComments.get(j);
                    if (sSrcName.equalsIgnoreCase(userItem.getScreenName())) {
                        return false;
                    }
                }
            }
        }
        
        return true;
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    /**
     * BaseAdapter.isEmpty is getCount()==0, and getCount never returns less than 1, so outside a
     * load this is false as well.
     */
    @Override
    public boolean isEmpty() {
        Log.i(TAG, "isEmpty, mIsLoading=" + mIsLoading);
        
        if (mIsLoading) {
            return false;
        }
        
        Log.i(TAG, "isEmpty, superEmpty=" + super.isEmpty());
        return super.isEmpty();
    }

    public void setItems(ArrayList<String> urls,
                         ArrayList<Long> ids,
                         ArrayList<String> contents) {
        mIds = ids;
    }
    
    /**
     * A longer list is treated as more statuses loaded: only items absent from the current list
     * are appended. A list of equal or smaller size replaces the current one, after the caches of
     * the statuses it drops have been freed.
     */
    public void setmArrShowItem(ArrayList<DataItem> arrShowItem) {
        WbDataCache.getInstance().clearAnimationFlag(-1);
        if (arrShowItem.size() <= 0) {
            
        }

        // new status
        if (arrShowItem.size() > mArrShowItem.size()) {
            HashMap<Long, Integer> mapStatusId2Exist = new HashMap<Long, Integer>();
            int size = arrShowItem.size();
            for (int i=0; i<size; i++) {
                DataItem itemNew = arrShowItem.get(i);
                // indexOf matches through DataItem.equals. An item already shown is skipped, and
                // it does not enter mapStatusId2Exist.
                if (mArrShowItem.indexOf(itemNew) >= 0) {// exist in cache
                    continue;
                }
                
                long lStatusId = itemNew.getStatusesId();
                // The map drops a second new item with a status id already appended in this call.
                if (mapStatusId2Exist.get(lStatusId)!=null) {
                    continue;
                } else {
                    mapStatusId2Exist.put(lStatusId, 1);
                    mArrShowItem.add(itemNew);
                }
            }

        } else {
            // Runs over the whole old list, before any items are removed.
            cleanComment();

            int size = arrShowItem.size();
            for (int i=0; i<size; i++) {
                DataItem itemNew = arrShowItem.get(i);
                long lNewId = itemNew.getStatusesId();
                int oldSize = mArrShowItem.size();
                // Removes from the old list every status that the new list keeps. For example, old
                // ids [1,2,3] and new ids [2,3] leave [1], so cleanTimePic frees only the pictures
                // of status 1.
                for (int j=0; j<oldSize; j++) {
                    DataItem itemOld = mArrShowItem.get(j);
                    long lOldId = itemOld.getStatusesId();
                    if (lOldId == lNewId) {
                        mArrShowItem.remove(j);
                        break;
                    }
                }
            }

            cleanTimePic();
            HashMap<Long, Integer> mapStatusId2Exist = new HashMap<Long, Integer>();
            // Rebuilds from the new list in its order, dropping repeated status ids. Continuing
            // the example, the result is [2,3].
            mArrShowItem.clear();
            size = arrShowItem.size();
            for (int i=0; i<size; i++) {
                DataItem itemNew = arrShowItem.get(i);
                long lStatusId = itemNew.getStatusesId();
                if (mapStatusId2Exist.get(lStatusId)!=null) {
                    continue;
                } else {
                    mapStatusId2Exist.put(lStatusId, 1);
                    mArrShowItem.add(itemNew);
                }
            }
        }
    }

    /**
     * Reports one row when there are no statuses, so getItemView can show the placeholder layout.
     */
    public int getCount() {
        return (mArrShowItem.size() > 0 ? mArrShowItem.size() : 1);
    }

    /**
     * Only the first window passed in is kept and registered; later calls are ignored.
     */
    public void setSlidingWindow(SlidingWindow slidingwindow) {
        if (mSlidingWindow == null) {
            mSlidingWindow = slidingwindow;
            mSlidingWindow.setListener(this);
        }
    }

    public void setListView(ListView listview) {
        mListView = listview;
    }

    /**
     * Returns null for the placeholder row shown when the list is empty.
     */
    public DataItem getItem(int arg0) {
        return (arg0 < mArrShowItem.size() ? mArrShowItem.get(arg0) : null);
    }

    public long getItemId(int arg0) {
        return (long)arg0;
    }

    private void getIntentForSingleImage(long uid, String sUrl) {
        Intent intent = new Intent();
        intent.setClass(mContext, SingleImageViewActivity2.class);
        intent.putExtra("uid", uid);
        intent.putExtra("url_mid", sUrl);
        mContext.startActivity(intent);
    }
    
    private void getIntentForSingleImage(long uid) {
        Intent intent = new Intent();
        intent.setClass(mContext, SingleImageViewActivity2.class);
        intent.putExtra("uid", uid);
        mContext.startActivity(intent);
    }

    private void getIntentForComment(long uid) {
        Intent intent = new Intent();
        intent.setClass(mContext, CommentsListActivity.class);
        intent.putExtra("id", uid);
        mContext.startActivity(intent);
    }

    private void getIntentForRepost(DataItem item) {
        Intent intent = new Intent();
        intent.setClass(mContext, RepostWeiboActivity.class);
        intent.putExtra("id", item.getStatusesId());
        intent.putExtra("content", item.getContent());
        intent.putExtra("name", item.getmStrScreenName());
        mContext.startActivity(intent);
    }

    /**
     * Each case records an analytics event first. Cases that open a screen or start a delete
     * return silently when no network is available. The DataItem is read from the clicked view's
     * tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image:
            {
                AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_friendlist", "action_weibo_sina_friendlist_click_weiboimage", null, 0);
                if (!SCGUtils.checkNetWorkIsAvaliable(mContext)) {
                    return;
                }
                Log.i(TAG, "onClick, image");
                DataItem item = (DataItem)v.getTag();
                getIntentForSingleImage(item.getStatusesId());
            }
            break;
        case R.id.attitudes:
            {
                Log.i(TAG, "onClick, attitudes");
                AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_friendlist", "action_weibo_sina_friendlist_click_good_btn", null, 0);
            }
            break;
        case R.id.repost:
        case R.id.btnRepost:
        case R.id.btnRepost2:
            {
                AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_friendlist", "action_weibo_sina_friendlist_click_repost_btn", null, 0);
                if (!SCGUtils.checkNetWorkIsAvaliable(mContext)) {
                    return;
                }

                DataItem item = (DataItem)v.getTag();
                // Puts the status and up to two neighbours on each side into the static cache
                // list, so the cleanup code keeps their avatars and pictures while the reply
                // screen is open.
                cacheItem(item);
                WbDataCache.getInstance().putCacheDataItem(item.getStatusesId(), item);
                Intent mIntent = new Intent(mContext, ReplyRepostActivity.class);
                mIntent.putExtra("weibo_uid", item.getStatusesId());
                mIntent.putExtra("weibo_isreply", false);
                mIntent.putExtra("screen_name", item.getScreenName());
                mContext.startActivity(mIntent);
            }
            break;
        case R.id.btnMoreComment:
            {
                AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_friendlist", "action_weibo_sina_friendlist_clickfriendcommentall_btn", null, 0);
                if (!SCGUtils.checkNetWorkIsAvaliable(mContext)) {
                    return;
                }

                // This button keeps its item under the tag_id_load_more key rather than the
                // default tag, and a null tag is ignored.
                DataItem item = (DataItem)v.getTag(R.id.tag_id_load_more);
                if (item != null) {
                    cacheItem(item);
                    Intent intent = new Intent();
                    intent.setClass(mContext, SingleImageViewActivity2.class);
                    intent.putExtra("uid", item.getStatusesId());
                    intent.putExtra("url_mid", item.getmStrPicMid());
                    intent.putExtra("check_all_reply", true);
                    mContext.startActivity(intent);
                }
            }
            break;
        // Same flow as repost, except that weibo_isreply is true.
        case R.id.btnComment:
        case R.id.btnComment2:
            {
                AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_friendlist", "action_weibo_sina_friendlist_click_comment_btn", null, 0);
                if (!SCGUtils.checkNetWorkIsAvaliable(mContext)) {
                    return;
                }

                DataItem item = (DataItem)v.getTag();
                cacheItem(item);
                WbDataCache.getInstance().putCacheDataItem(item.getStatusesId(), item);
                Intent mIntent = new Intent(mContext, ReplyRepostActivity.class);
                mIntent.putExtra("weibo_uid", item.getStatusesId());
                mIntent.putExtra("weibo_isreply", true);
                mIntent.putExtra("screen_name", item.getScreenName());
                mContext.startActivity(mIntent);
            }
            break;
        case R.id.btnDelWb:
        	AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_friendlist", "action_weibo_sina_friendlist_click_delete_btn", null, 0);
            if (!SCGUtils.checkNetWorkIsAvaliable(mContext)) {
                return;
            }
            final DataItem item = (DataItem)v.getTag();
            // The thread is only created here. It starts only if the user confirms in the dialog.
            final Thread td = new ThreadDelWb(item);
            // mContext has to be an Activity for this cast to succeed.
            mDeleteRotateDialog = new RotateDeleteDialog((Activity)mContext);
            Runnable okRunnable = new Runnable() {

                @Override
                public void run() {
                    mDeleteRotateDialog.dismissDialog();
                    td.start();
                }
            };
            
            Runnable cancelRunnable = new Runnable() {

                @Override
                public void run() {
                    mDeleteRotateDialog.dismissDialog();
                }
            };
            
            String confirmMsg = mContext.getResources().getQuantityString(R.plurals.delete_selection,
                    1);
            mDeleteRotateDialog.showAlertDialog(null, confirmMsg, mContext.getString(android.R.string.cancel),
                    cancelRunnable, mContext.getString(android.R.string.ok), okRunnable);
            break;
        default:
            break;
        }
    }
    
    /**
     * Appends the items from posNow-2 to posNow+2, clamped to the list, to
     * TimeStatusesListAdapter2.mArrCacheItem. For example, with 3 items and posNow 2 the range
     * 0..4 is clamped to 0..2, so 3 items are added. They are appended without any check, so an
     * item can appear in the cache more than once.
     */
    private void cacheItem(DataItem item) {
        // If item is not in the list, posNow is -1 and the range becomes 0..1. An empty list gives
        // posEnd -1, and nothing is added.
        int posNow = mArrShowItem.indexOf(item);
        int posStart = posNow - 2;
        int posEnd = posNow + 2;
        if (posStart < 0) {
            posStart = 0;
        }

        if (posEnd > mArrShowItem.size()-1) {
            posEnd = mArrShowItem.size()-1;
        }

        for (int i=posStart; i<=posEnd; i++) {
            TimeStatusesListAdapter2.mArrCacheItem.add(mArrShowItem.get(i));
        }
    }

    public void onSizeChanged(int size) {
    }

    /**
     * Keeps mItems in step with the window: a new s_uid that has a bitmap is added, and a known
     * s_uid whose bitmap is now null is removed. A known s_uid that still has a bitmap keeps its
     * earlier entry.
     */
    public void onContentChanged(SlidingWindow.CacheEntry item) {
        if (item==null || item.item==null) {
            return;
        }

        if (mItems == null) {
            mItems = new ArrayList<SlidingWindow.CacheEntry>();
        }

        boolean isExist = false;
        SlidingWindow.CacheEntry entryTmp = null;
        int size = mItems.size();
        for (int i=0; i<size; i++) {
            SlidingWindow.CacheEntry entry = mItems.get(i);
            if (entry==null || entry.item==null) {
                continue;
            }

            if (item.item.s_uid == entry.item.s_uid) {
                isExist = true;
                entryTmp = entry;
                break;
            }
        }

        if (!isExist && item.item.bm!=null) {
            Log.i(TAG, "onContentChanged, add item, s_uid=" + item.item.s_uid + ", pos=" + item.pos);
            mItems.add(item);
        } else if (isExist && item.item.bm==null) {
        	Log.i(TAG, "onContentChanged, remove item, s_uid=" + item.item.s_uid + ", pos=" + item.pos);
            mItems.remove(entryTmp);
        }
    }

    /**
     * The active window covers the two rows before pos and pos itself. For example, pos 5 gives
     * 3..5 and pos 1 gives 0..1. At pos 0 start equals end, so the window is left as it is.
     * setSlidingWindow has to be called first.
     */
    public void onVisibleRangleChanged(int pos) {
        int start = pos - 2;
        if (start < 0) {
            start = 0;
        }

        int end = pos;
        if (start != end) {
            mSlidingWindow.setActiveWindow(start, end);
        }
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        return getItemView(pos, convertView, parent);
    }

    /**
     * With no statuses, a fresh placeholder row is inflated each time and its hint image is
     * hidden. Otherwise a TimeDataItemView is reused, or taken from the shared view cache and set
     * up once.
     */
    public View getItemView(final int pos, View convertView, ViewGroup parent) {
        int nSize = mArrShowItem.size();
        if (nSize <= 0) {
            convertView = mInflater.inflate(R.layout.wb_no_friend_item, null);
            convertView.findViewById(R.id.imgHint).setVisibility(View.GONE);
        } else {
            
            TimeDataItemView itemView;
            // Only TimeDataItemView instances are reused, so a recycled placeholder row is never
            // bound to a status.
            if (convertView!=null && (convertView instanceof TimeDataItemView) ) {
                itemView = (TimeDataItemView)convertView;
            } else {
                Log.v("abc", "will inflate new layout !!!");
                itemView = WbDataCache.getInstance().getCacheView(mContext);
                convertView = itemView;
                itemView.setOnClickListener(this);
                itemView.setParentAdapter(this);
                // The own-timeline layout (type 2) is chosen when setIsMe(true) was called before
                // the view was created. Views that are reused keep the type they were first given.
                if (mIsMe) {
                    itemView.setLayoutType(2);
                } else {
                    itemView.setLayoutType(1);
                }
                itemView.mImgPics.setOnGridClickListener(this);
                itemView.setTag(R.id.tag_id_listview, mListView);
            }
            
            DataItem dataItem = mArrShowItem.get(pos);
            // The row receives the whole list and its position, not only its own item.
            itemView.setDataItem(dataItem, mArrShowItem, pos);
        }
        return convertView;
    }

    /**
     * Sets the loaded drawable on every view found under the list whose tag equals a DataItem
     * recorded for this URL. It is a no-op when no ListView has been set or when no row waits for
     * the URL.
     */
    private void refreshIcon(ResourceManager2.ImageObject image) {
        if (mListView == null) {
            Log.i(TAG, "refreshIcon, mListView=null!!!");
            return;
        }

        Vector<DataItem> datas = mIconRecords.get(image.url);
        if (datas == null) {
            return;
        }

        for (DataItem data : datas) {
            ImageView v = mListView.findViewWithTag(data);
            if (v != null) {
                v.setImageDrawable(image.drawable);
            }
        }

    }

    private void saveIconRecords(String url, DataItem data) {
        Vector<DataItem> datas = mIconRecords.get(url);

        if (datas == null) {
            datas = new Vector<DataItem>();
            mIconRecords.put(url, datas);
        }

        // Each item is recorded once per URL, however many times it asks for the icon.
        if (!datas.contains(data)) {
            datas.add(data);
        }
    }

    /**
     * Finished loads with a null drawable are dropped. The others are handed to mAdapterHandler so
     * that the view updates run on the thread that owns the handler, not in this callback.
     */
    private ResourceManager2.DrawableListener mImageListener =
            new ResourceManager2.DrawableListener() {

                @Override
                public void onFinish(String url, Drawable drawable) {
                    if (drawable != null) {
                        ResourceManager2.ImageObject obj = new ResourceManager2.ImageObject();
                        obj.url = url;
                        obj.drawable = drawable;
                        Message msg = mAdapterHandler.obtainMessage(MSG_REFRESH_IMAGE, obj);
                        mAdapterHandler.sendMessage(msg);
                    }
                }
            };

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the adapter.
     */
    private Handler mAdapterHandler =
            new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_REFRESH_IMAGE:
                            ResourceManager2.ImageObject obj = (ResourceManager2.ImageObject)msg.obj;
                            refreshIcon(obj);
                            break;
                    }
                    super.handleMessage(msg);
                }
    };

    /**
     * Opens the image viewer at the tapped picture index. For zero or one picture, the tap is
     * ignored until the real bitmap is cached, that is, until it is neither missing nor the
     * default placeholder bitmap.
     */
    @Override
    public void onGridClick(View view, int index, DataItem dataItem) {
        if (!SCGUtils.checkNetWorkIsAvaliable(mContext)) {
            return;
        }

        List<PicInfo> listPic = dataItem.getPicList();
        if (listPic==null || listPic.size()<=0 || listPic.size()==1) {
            WbDataCache dataCache = WbDataCache.getInstance();
            String uri = dataItem.getmStrPicMid();
            String sName = dataItem.getScreenName();
            Bitmap bmp = dataCache.getTimeBitmap(uri, sName);
            if (bmp==null || bmp==dataCache.getDefaultTimeBitmap(mContext)) {
                return;
            }
        }

        DataItem item = dataItem;
        // The tapped item is added here once, and cacheItem then adds it again together with its
        // neighbours.
        TimeStatusesListAdapter2.mArrCacheItem.add(item);
        cacheItem(item);
        WbDataCache.getInstance().putCacheDataItem(item.getStatusesId(), item);
        Intent intent = new Intent();
        intent.setClass(mContext, SingleImageViewActivity2.class);
        intent.putExtra("uid", item.getStatusesId());
        intent.putExtra("url_mid", item.getmStrPicMid());
        intent.putExtra("select_id", index);
        mContext.startActivity(intent);
    }

    /**
     * Updates only the first status with a matching id and refreshes the list. Nothing happens if
     * no status matches.
     */
    public void updateCommentCount(long lStatusId, int nCount) {
        int nSize = mArrShowItem.size();
        for (int i=0; i<nSize; i++) {
            DataItem item = mArrShowItem.get(i);
            if (item.getStatusesId() == lStatusId) {
                item.setCommentsCount(nCount);

                notifyDataSetChanged();
                break;
            }
        }
    }
    
    public void updateRepostCount(long lStatusId, int nCount) {
        int nSize = mArrShowItem.size();
        for (int i=0; i<nSize; i++) {
            DataItem item = mArrShowItem.get(i);
            if (item.getStatusesId() == lStatusId) {
                item.setRepostsCount(nCount);

                notifyDataSetChanged();
                break;
            }
        }
    }
    
    /**
     * Message 0 reports a failed delete. Message 1 reports success: it shows a toast, refreshes
     * the rows and lowers the header counts. ThreadDelWb posts its list edit before this message,
     * so both run in order on this handler's queue and the refresh already sees the status
     * removed.
     */
    private Handler mHandlerDelWb = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    String sTip = mContext.getResources().getString(R.string.sDelFail);
                    Toast.makeText(mContext, sTip, Toast.LENGTH_SHORT).show();
                }
                    break;
                case 1: {   
                    String sTip = mContext.getResources().getString(R.string.deleted);
                    Toast.makeText(mContext, sTip, Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                    if (mHeader != null) {
                        mHeader.decreaStatusCount();
                    }
                    if (mHeaderForWbList != null) {
                    	mHeaderForWbList.updateStatusCountView();
                    }
                }
                    break;
                default:
                    break;
            }
        }  
    };
    
    /**
     * Sends the delete request for one status off the main thread, then reports the outcome
     * through mHandlerDelWb.
     */
    private class ThreadDelWb extends Thread {
        private DataItem mItemDel = null;
        public ThreadDelWb(DataItem item) {
            mItemDel = item;
        }
        
        @Override
        public void run() {
            super.run();
            
            WeiboParameters params = new WeiboParameters();
            // The request uses the stored access token and the status id.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
            String sAccessToken = accessToken.getToken();
            params.add("access_token", sAccessToken);
            params.add("id", mItemDel.getStatusesId());

            String url = "https://api.weibo.com/2/statuses/destroy.json";
            boolean bSuc = false;
            // Any exception from the request counts as failure, and it leaves both the list and
            // the cached friend data unchanged.
            try {
                Utilitys.openUrl(mContext, url, "POST", params);
                bSuc = true;
            } catch (Exception e) {
                Utils.TangjrLogEx("del weibo error: %s", e.getLocalizedMessage());
                e.printStackTrace();
                bSuc = false;
            }
            
            int what = (bSuc?1:0);
            if (bSuc) {
              mHandlerDelWb.post(new Runnable() {
                @Override
                public void run() {
                DataItem itemDel = mItemDel;
                // Removes the deleted status from the shown list, if it is still there.
                int nPos = mArrShowItem.indexOf(itemDel);
                if (nPos >= 0) {
                    mArrShowItem.remove(nPos);
                }

                WbDataCache dataCache = WbDataCache.getInstance();
                long idDel = itemDel.getStatusesId();
                long lUserId = itemDel.getUserId();

                // The cached friend record is changed only when it exists and has an item list.
                // Otherwise its status total is not decremented.
                FriendDetailWbActivity.FriendItem friend = dataCache.getCacheFriend(lUserId);
                if (friend!=null && friend.arrItems!=null) {
                    int nTotalStatus = friend.nTotalStatus;
                    nTotalStatus--;
                    // The total never goes below zero; a cached total of 0 stays 0.
                    if (nTotalStatus < 0) {
                        nTotalStatus = 0;
                    }
                    friend.nTotalStatus = nTotalStatus;

                    int size = friend.arrItems.size();
                    for (int i=0; i<size; i++) {
                        DataItem itemOld = friend.arrItems.get(i);
                        if (itemOld.getStatusesId() == idDel) {
                            friend.arrItems.remove(i);
                            break;
                        }
                    }

                    // modify total status count
                    size = friend.arrItems.size();
                    // Every remaining cached status of this friend carries the new total.
                    for (int i=0; i<size; i++) {
                        DataItem itemOld = friend.arrItems.get(i);
                        itemOld.setStatus(nTotalStatus);
                    }
                }
                }
              });
            }

            Message msg = mHandlerDelWb.obtainMessage(what, mItemDel);
            mHandlerDelWb.sendMessage(msg);
        }

    }

    /**
     * Holds the row's buttons, image and date text views together.
     */
    class ViewCache {
        ImageButton attitudesBtn;
        ImageButton commentBtn;
        ImageButton repostBtn;
        ImageView imageView;
        TextView timeView;
        TextView monthView;
    }

}
