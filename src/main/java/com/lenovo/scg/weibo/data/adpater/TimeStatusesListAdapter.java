/*
 * Binds a list of DataItem status entries to the rows of a DragBelowUpdateListView, reusing each
 * inflated row through a ViewCache stored as the row's tag. Each clickable child in a row gets
 * this adapter as its click listener and carries a tag: a Long id for the comment, image and
 * avatar views, or the DataItem itself for repost and quick view. onClick reads that tag to pick
 * which activity to start. Post pictures and avatars are loaded through two separate
 * ResourceManager instances, and clean() releases both before every launch except the quick view.
 */
package com.lenovo.scg.weibo.data.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.weibo.activities.CommentsListActivity;
import com.lenovo.scg.gallery3d.weibo.activities.FriendDetailWbActivity;
import com.lenovo.scg.gallery3d.weibo.activities.RepostWeiboActivity;
import com.lenovo.scg.gallery3d.weibo.activities.SingleImageViewActivity2;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.ui.DragBelowUpdateListView;
import com.lenovo.scg.weibo.ui.QuickWeiboActivity;
import com.lenovo.scg.gallery3d.weibo.util.ResourceManager;

import java.util.ArrayList;

public class TimeStatusesListAdapter extends BaseAdapter implements OnClickListener{

	private static final String TAG = "panhui4_TimeStatusesListAdapter";
	
	private Context mContext;
	private ResourceManager mResManagerImage;
	private ResourceManager mResManagerPhoto;
	private DragBelowUpdateListView mListView;
	/**
	 * Backs getCount and getView. setmArrShowItem swaps in the caller's list by reference, so
	 * later edits to that list are what the adapter sees.
	 */
	private ArrayList<DataItem> mArrShowItem;
	private boolean mIsLoadImage = false;
	private LayoutInflater mInflater = null;
	
	public ResourceManager getImageManager(){
		return mResManagerImage;
	}
	
	public ResourceManager getPhotoManager(){
		return mResManagerPhoto;
	}

	public void setListView(DragBelowUpdateListView listview) {
		mListView= listview;
	}

	/**
	 * Releases both image managers. onClick calls this before starting the comment, repost, image
	 * or friend-detail activity.
	 */
	public void clean() {
		if (mResManagerImage != null) {
			mResManagerImage.release();
		}

		if (mResManagerPhoto != null) {
			mResManagerPhoto.release();
		}
	}
	
	public TimeStatusesListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
        mIsLoadImage = true;
		mResManagerImage = ResourceManager.createResourceManager(context);
		mResManagerPhoto = ResourceManager.createResourceManager(context);
		mArrShowItem= new ArrayList<DataItem>();
	}
	
	public void setIsLoadImage(boolean isLoadImage) {
		mIsLoadImage = isLoadImage;
	}

	/**
	 * Stores the given reference as the backing list; a null argument makes getCount throw on the
	 * next layout.
	 */
	public void setmArrShowItem(ArrayList<DataItem> array) {
		mArrShowItem = array;	
	} 
	
	@Override
	public int getCount() {
		return mArrShowItem.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the DataItem; callers that need the data must
	 * index mArrShowItem themselves.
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
	 * Row holder created once per inflated row, so findViewById runs only on inflation and not on
	 * every rebind.
	 */
	class ViewCache {
		TextView nameView;
		TextView contentView;
		ImageView photoView;
		TextView timeView;
		TextView sourceView;
		ImageView imageView;
		Button commentBtn;
		Button repostBtn;
		ImageView quickView;
	}
	
	/**
	 * Sends the clicked view's bounds in screen coordinates as the "pos" extra; a 40x40 view at
	 * (100, 300) gives Rect(100, 300, 140, 340).
	 */
	private void getIntentForQuick(View v, long userUid, long statusUid) {
		Intent intent = new Intent();
		intent.putExtra("user_uid", userUid);
		intent.putExtra("status_uid", statusUid);
		int[] pos = new int[2];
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

	private void getIntentForSingleImage(long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, SingleImageViewActivity2.class);
		intent.putExtra("uid", id);
		mContext.startActivity(intent);
	}
	
	private void getIntentForFriendDetail(long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, FriendDetailWbActivity.class);
		intent.putExtra("uid", id);
		mContext.startActivity(intent);
	}
	
	/**
	 * Passes the status id under the key "id", while the image and friend-detail launches use
	 * "uid".
	 */
	private void configueIntentComment(long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, CommentsListActivity.class);
		intent.putExtra("id", id);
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
	 * Each case casts the tag to the type getView stored on that view; a tag of another type
	 * throws ClassCastException here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comment:
				clean();
				// This Long is declared in the first case and reused by the image and photo cases,
				// since they share the switch block's scope.
				Long id = (Long)v.getTag();
				configueIntentComment(id);
				break;
				
			case R.id.repost:
				clean();
				DataItem item = (DataItem)v.getTag();
				getIntentForRepost(item);
				break;
				
			case R.id.image:
				clean();
				id = (Long)v.getTag();
				getIntentForSingleImage(id);
				break;
				
			case R.id.photo:
				clean();
				id = (Long)v.getTag();
				getIntentForFriendDetail(id);
				break;
			
			// Unlike the other cases, this one does not call clean(), so both image managers stay
			// live while the quick view opens.
			case R.id.quick:
			{
				Log.i(TAG, "onClick, quick");
				DataItem dataitem = (DataItem)v.getTag();
				// Uses the retweeted user and status ids; getView shows this view only when the
				// item reports ismIsTweeted().
				getIntentForQuick(v, dataitem.getRetweetedUserUid(), dataitem.getRetweetedStatusUid());
				break;
			}
		}
		
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		DataItem dataItem = mArrShowItem.get(pos);
				
		ViewCache viewcache = null;
		View v = null;
		// A recycled row already holds its ViewCache in its tag, so only fresh rows go through
		// inflation below.
		if (convertView != null) {
			v = convertView;
			viewcache = (ViewCache)convertView.getTag();
		}
		
		if (v == null) {
			// Inflated with a null parent, so the layout params on the item's root are not applied
			// from the list.
			v = mInflater.inflate(R.layout.wb_time_statuses_list_item, null);
			viewcache = new ViewCache();
			viewcache.nameView = (TextView)v.findViewById(R.id.name);
			viewcache.contentView = (TextView)v.findViewById(R.id.content);
			viewcache.timeView = (TextView)v.findViewById(R.id.time);
			viewcache.sourceView = (TextView)v.findViewById(R.id.source);
			viewcache.quickView = (ImageView)v.findViewById(R.id.quick);
			viewcache.quickView.setOnClickListener(this);
			viewcache.repostBtn = (Button)v.findViewById(R.id.repost);
			viewcache.repostBtn.setOnClickListener(this);
			viewcache.commentBtn = (Button)v.findViewById(R.id.comment);
			viewcache.commentBtn.setOnClickListener(this);
			viewcache.imageView = (ImageView)v.findViewById(R.id.image);
			viewcache.imageView.setOnClickListener(this);
			viewcache.photoView = (ImageView)v.findViewById(R.id.photo);
			viewcache.photoView.setOnClickListener(this);
			v.setTag(viewcache);
		}
		final int position=pos;   
		// A new listener replaces the old one on every bind, so the captured position always
		// matches the row's current item.
		v.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, String.valueOf(position), Toast.LENGTH_SHORT).show();				
			}});	
		
		// GONE rather than INVISIBLE, so rows for items that are not retweets collapse the space
		// of the quick button.
		viewcache.quickView.setVisibility(dataItem.ismIsTweeted() ? View.VISIBLE : View.GONE);
		viewcache.quickView.setTag(dataItem);
		viewcache.repostBtn.setTag(dataItem);
		viewcache.contentView.setText(dataItem.getContent());
		viewcache.timeView.setText(dataItem.getCreatedTime());
		viewcache.sourceView.setText(dataItem.getSource());
		// The same status id tags both the comment button and the picture, so a picture click
		// opens SingleImageViewActivity2 by status id.
		long id = dataItem.getStatusesId();
		viewcache.commentBtn.setTag(id);
		viewcache.imageView.setTag(id);

		String name = dataItem.getmStrScreenName();
		viewcache.nameView.setText(name);		
		mResManagerImage.loadImage(dataItem.getmStrPicMid(), name, viewcache.imageView);

		// Long.valueOf parses the user id string; a null or non-numeric id throws
		// NumberFormatException and aborts the bind.
		viewcache.photoView.setTag(Long.valueOf(dataItem.getmStrUserId()));
		mResManagerPhoto.loadImage(dataItem.getmStrHeadUri(), name, viewcache.photoView);
					
		return v;
	}
	
	/**
	 * True only once setListView has been called and the list is at SCROLL_STATE_IDLE; before that
	 * it always returns false.
	 */
	public boolean isLoadImage() {
		return (mListView != null) ? (mListView.getScrollState()==OnScrollListener.SCROLL_STATE_IDLE) : false;
	}

	private boolean mIsLoading;

	public void setLoading(boolean state) {
		mIsLoading = state;
	}

	@Override
	public boolean isEmpty() {
		// While the loading flag is set, the list reports itself as non-empty even with zero
		// items; otherwise it falls back to getCount() == 0.
		return (mIsLoading) ? false : super.isEmpty();
	}
}
