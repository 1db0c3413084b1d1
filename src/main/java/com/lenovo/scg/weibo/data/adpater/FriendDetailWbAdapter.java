/*
 * Backs a list of one user's posts in which each row shows the text, a picture, repost and comment
 * buttons and, for retweets, a quick-view icon. getView makes this adapter the click listener of
 * every clickable child and stores in each child's tag exactly what onClick needs: the DataItem,
 * the status id or the row position. onClick tells the source apart by view id and starts the
 * matching activity, releasing the image ResourceManager first for the picture, comment and repost
 * cases. The picture viewer receives the id list given to setItems, indexed by row position, so
 * that list must line up with the shown items.
 */
package com.lenovo.scg.weibo.data.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.weibo.activities.CommentsListActivity;
import com.lenovo.scg.weibo.activities.RepostWeiboActivity;
import com.lenovo.scg.weibo.activities.SingleImageViewActivity2;
import com.lenovo.scg.weibo.data.DataItem;
import com.lenovo.scg.weibo.ui.DragBelowUpdateListView;
import com.lenovo.scg.weibo.ui.QuickWeiboActivity;
import com.lenovo.scg.weibo.util.ResourceManager;

import java.util.ArrayList;

public class FriendDetailWbAdapter extends BaseAdapter implements View.OnClickListener{

    private static final String TAG = "scgdev_" + FriendDetailWbAdapter.class.getSimpleName();
    private Context mContext;
    private boolean mIsLoading;
    private boolean mIsLoadImage = false;
    private LayoutInflater mInflater = null;
    
    private ResourceManager mResManagerImage;
    private ArrayList<DataItem> mArrShowItem;
    private DragBelowUpdateListView mListView;

    /**
     * Id list from setItems, passed whole to the picture viewer; its order is expected to match
     * mArrShowItem so that a row position indexes it.
     */
    private ArrayList<Long> mIds;


    public FriendDetailWbAdapter(Context context) {

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mIsLoadImage = true;
        mResManagerImage = ResourceManager.createResourceManager(context);
        mArrShowItem = new ArrayList<DataItem>();
    }

    public ResourceManager getImageManager() {
        return mResManagerImage;
    }

    public void clean() {
        if (mResManagerImage != null) {
            mResManagerImage.release();
        }
    }

    public void setLoading(boolean isLoading) {

        mIsLoading = isLoading;
    }

    /**
     * Reports non-empty while loading, so an AdapterView keeps its empty view hidden until data
     * arrives; otherwise the base class decides from getCount.
     */
    @Override
    public boolean isEmpty() {

        if (mIsLoading) {
            return false;
        } else {
            return super.isEmpty();
        }
    }

    public void setIsLoadImage(boolean load) {
        mIsLoadImage = load;
    }

    /**
     * Only the ids are kept; the url and content lists are not stored.
     */
    public void setItems(
            ArrayList<String> urls, ArrayList<Long> ids, ArrayList<String> contents) {

        mIds = ids;
    }
    
    /**
     * Stores the caller's list itself, not a copy, so getCount and getView reflect later edits the
     * caller makes to it.
     */
    public void setmArrShowItem(ArrayList<DataItem> mArrShowItem) {
        this.mArrShowItem = mArrShowItem;
    }

    @Override
    public int getCount() {


        return mArrShowItem.size();
    }

    public void setListView(DragBelowUpdateListView listview) {
        mListView = listview;
    }
    
    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Opens SingleImageViewActivity2 with the full id list under "uids" and the tapped row's
     * position under "index"; tapping row 3, for example, sends index 3 and so selects the fourth
     * id.
     */
    private void getIntentForSingleImage(int index) {

        Intent intent = new Intent();
        intent.setClass(mContext, SingleImageViewActivity2.class);
        intent.putExtra("uids", mIds);
        intent.putExtra("index", index);
        mContext.startActivity(intent);
    }
    
    /**
     * Opens CommentsListActivity with only the status id under "id", without the "cid" and
     * "isreply" extras used by the comments list itself.
     */
    private void getIntentForComment(long uid) {

        Intent intent = new Intent();
        intent.setClass(mContext, CommentsListActivity.class);
        intent.putExtra("id", uid);
        mContext.startActivity(intent);
    }

    /**
     * Passes the status id, text and author screen name to RepostWeiboActivity.
     */
    private void getIntentForRepost(DataItem item) {

        Intent intent = new Intent();
        intent.setClass(mContext, RepostWeiboActivity.class);
        intent.putExtra("id", item.getStatusesId());
        intent.putExtra("content", item.getContent());
        intent.putExtra("name", item.getmStrScreenName());
        mContext.startActivity(intent);
        
    }

    /**
     * Sends the retweeted user and status ids plus the tapped icon's on-screen bounds as a Rect
     * under "pos". For an icon at screen position (100, 300) that is 48 by 48 pixels, the rect is
     * left 100, top 300, right 148, bottom 348.
     */
    private void getIntentForQuick(View v, long userid, long statusid) {

        Intent intent = new Intent();
        intent.putExtra("user_uid", userid);
        
        intent.putExtra("status_uid", statusid);
        
        final int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        Rect rect = new Rect();
        rect.left = pos[0];
        rect.top = pos[1];
        rect.right = pos[0] + v.getWidth();
        rect.bottom = pos[1] + v.getHeight();
        intent.putExtra("pos", rect);
        intent.setClass(mContext, QuickWeiboActivity.class);
        mContext.startActivity(intent);
    }
    
    
    // quick, image, comment and repost button on click
    @Override
    public void onClick(View v) {

        // Each cast below must match what getView stored for that view id: a DataItem for quick
        // and repost, an Integer position for image, and a Long status id for comment; a mismatch
        // throws ClassCastException.
        switch(v.getId()) {

        // Quick view starts its activity without calling clean, unlike the other three cases.
        case R.id.quick:
            Log.i(TAG, "onClick, quick");
            DataItem item = (DataItem)v.getTag();
            getIntentForQuick(v, item.getRetweetedUserUid(), item.getRetweetedStatusUid());
            break;
            
        case R.id.image:
            clean();
            Integer position = (Integer)v.getTag();
            getIntentForSingleImage(position);
            break;
            
        case R.id.comment:
            clean();
            Long id = (Long)v.getTag();
            getIntentForComment(id);
            break;
            
        case R.id.repost:
            clean();
            DataItem dt = (DataItem)v.getTag();
            getIntentForRepost(dt);
            break;
            
        }
    }

    /**
     * Children are looked up and wired to this listener only on inflation; tags are refreshed on
     * every call so that a recycled row's clicks act on the item it now shows.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        ViewCache viewcache;
        DataItem dataItem = mArrShowItem.get(pos);
        if (convertView == null) {
            view = mInflater.inflate(R.layout.wb_friend_detail_item, null);
            viewcache = new ViewCache();
            viewcache.contentView = (TextView)view.findViewById(R.id.content);
            viewcache.quickView = (ImageView)view.findViewById(R.id.quick);
            viewcache.quickView.setOnClickListener(this);
            viewcache.repostBtn = (Button)view.findViewById(R.id.repost);
            viewcache.repostBtn.setOnClickListener(this);
            viewcache.commentBtn = (Button)view.findViewById(R.id.comment);
            viewcache.commentBtn.setOnClickListener(this);
            viewcache.imageView = (ImageView)view.findViewById(R.id.image);
            viewcache.imageView.setOnClickListener(this);
            view.setTag(viewcache);
        } else {
            view = convertView;
            viewcache = (ViewCache)convertView.getTag();
        }
        
        viewcache.contentView.setText(dataItem.getContent());
        // Visible only for retweeted items, whose retweeted user and status ids onClick reads from
        // this tag.
        viewcache.quickView.setVisibility(dataItem.ismIsTweeted() ? View.VISIBLE : View.GONE);
        viewcache.quickView.setTag(dataItem);
        viewcache.repostBtn.setTag(dataItem);
        viewcache.commentBtn.setTag(dataItem.getStatusesId());
        // Row position rather than a status id, so the picture viewer can index mIds with it.
        viewcache.imageView.setTag(pos);
        
        // Loads the item's picture by its getmStrPicMid URI into the row's image view through the
        // shared manager.
        mResManagerImage.loadImage(dataItem.getmStrPicMid(),
                dataItem.getmStrScreenName(), viewcache.imageView);

        return view;
    }

    /**
     * True only once a list view is attached and its scroll state is idle.
     */
    public boolean isLoadImage() {

        return (mListView != null && mListView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
    
    class ViewCache {
        TextView contentView;
        ImageView quickView;
        Button repostBtn;
        Button commentBtn;
        ImageView imageView;
    }
}
