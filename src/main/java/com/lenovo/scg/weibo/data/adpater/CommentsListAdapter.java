/*
 * Backs a list of comments in which each row shows a comment's text, its author's name and an
 * avatar fetched through a ResourceManager owned by the adapter. The caller supplies the DataItem
 * list through setmArrShowItem and may attach the list view whose scroll state isLoadImage reads.
 * Whether rows offer a reply icon is fixed at construction from the context's class. When the icon
 * is shown, tapping it reads the DataItem that getView tagged on it and opens CommentsListActivity
 * in reply mode for that comment.
 */
package com.lenovo.scg.weibo.data.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.weibo.activities.CommentsListActivity;
import com.lenovo.scg.weibo.data.DataItem;
import com.lenovo.scg.weibo.ui.DragBelowUpdateListView;
import com.lenovo.scg.weibo.util.ResourceManager;

import java.util.ArrayList;

public class CommentsListAdapter extends BaseAdapter implements View.OnClickListener{

    private static final String TAG = "scgdev_" + CommentsListAdapter.class.getSimpleName();
    private Context mContext;
    private boolean mIsLoading;
    private boolean mIsLoadImage = false;
    private LayoutInflater mInflater = null;
    
    private ResourceManager mResManagerImage;
    private ArrayList<DataItem> mArrShowItem;
    private DragBelowUpdateListView mListView;
    /**
     * True when the context is a CommentsListActivity; getView then hides the reply icon and gives
     * it no tag or listener, so a tap cannot reach onClick.
     */
    private boolean mIsShowReply;

    public CommentsListAdapter(Context context) {

        mContext = context;
        if (mContext instanceof CommentsListActivity) {
            mIsShowReply = true;
        } else {
            mIsShowReply = false;
        }
        
        mInflater = LayoutInflater.from(context);
        mIsLoadImage = true;
        mResManagerImage = ResourceManager.createResourceManager(context);
        mArrShowItem = new ArrayList<DataItem>();

    }

    public ResourceManager getImageManager() {
        return mResManagerImage;
    }

    /**
     * Releases the avatar ResourceManager; the field keeps pointing at the same instance and
     * nothing here creates a new one.
     */
    public void clean() {
        if (mResManagerImage != null) {
            mResManagerImage.release();
        }
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;

    }

    /**
     * While a load is in progress the adapter reports itself non-empty, so an AdapterView keeps
     * its empty view hidden until data arrives; otherwise the base class decides from getCount.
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

    public void setListView(DragBelowUpdateListView listview) {
        mListView = listview;
    }
    
    /**
     * Keeps the caller's list itself rather than a copy, so later edits the caller makes to it
     * show up in getCount and getView.
     */
    public void setmArrShowItem(ArrayList<DataItem> mArrShowItem) {
        this.mArrShowItem = mArrShowItem;
    }

    @Override
    public int getCount() {

        return mArrShowItem.size();
    }

    /**
     * Returns the position, not the DataItem; getView and onClick read items straight from the
     * list or from view tags.
     */
    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Starts CommentsListActivity with the status id under "id", the comment id under "cid" and
     * the "isreply" flag set.
     */
    private void getIntentForComment(long uid, long cid) {

        Intent intent = new Intent();
        intent.setClass(mContext, CommentsListActivity.class);
        intent.putExtra("id", uid);
        intent.putExtra("cid", cid);
        intent.putExtra("isreply", true);
        mContext.startActivity(intent);
        
    }
    
    @Override
    public void onClick(View v) {

        switch(v.getId()) {

        // The icon's tag is the DataItem that getView stored for the row currently bound to it, so
        // a recycled row opens the item it now shows.
        case R.id.reply_icon:
            DataItem item = (DataItem)v.getTag();
            getIntentForComment(item.getStatusesId(), item.getCid());
            break;
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        View view;
        ViewCache viewcache;
        DataItem dataItem = mArrShowItem.get(pos);
        // New rows are inflated once and their child views cached in the row's tag, while recycled
        // rows reuse that cache; reply visibility is set only here, which holds because
        // mIsShowReply cannot change after construction.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.wb_comments_list_item, null);
            
            viewcache = new ViewCache();
            viewcache.contentView = (TextView)view.findViewById(R.id.comment);
            viewcache.nameView = (TextView)view.findViewById(R.id.name);
            viewcache.replyView = (ImageView)view.findViewById(R.id.reply_icon);
            if (mIsShowReply) {
                viewcache.replyView.setVisibility(View.GONE);
            } else {
                viewcache.replyView.setVisibility(View.VISIBLE);
                viewcache.replyView.setOnClickListener(this);
            }
            
            viewcache.imageView = (ImageView)view.findViewById(R.id.photo);
            
            view.setTag(viewcache);
        } else {
            view = convertView;
            viewcache = (ViewCache)convertView.getTag();
        }

        viewcache.contentView.setText(dataItem.getContent());
        viewcache.nameView.setText(dataItem.getmStrScreenName());
        if (!mIsShowReply) {
            viewcache.replyView.setTag(dataItem);
        }
        
        // Requests the avatar for this row into the cached photo view, so a recycled row is given
        // the new row's image request.
        mResManagerImage.loadImage(dataItem.getmStrHeadUri(), dataItem.getmStrScreenName(),
                viewcache.imageView);
        
        return view;
    }

    /**
     * True only when a list view has been attached and its scroll state is idle.
     */
    public boolean isLoadImage() {

        return (mListView != null && mListView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    class ViewCache {
        ImageView replyView;
        TextView contentView;
        TextView nameView;
        ImageView imageView;
    }
}
