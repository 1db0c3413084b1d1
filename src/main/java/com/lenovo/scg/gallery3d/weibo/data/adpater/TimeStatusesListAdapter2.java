/*
 * Feeds a ListView with timeline status items and sends taps on avatars, comment, repost,
 * load-more and grid pictures to other activities. Next to the shown list it keeps a static window
 * (mArrCacheItem) of up to eleven items around the last tapped or positioned row. The clear
 * methods free head and picture bitmaps in the shared WbDataCache only for shown items outside
 * that window whose screen names or picture URLs no window item still uses, so the window must be
 * set before they run. setmArrShowItem swaps in a new list after freeing the old one's resources,
 * and the count updaters patch window items and forward the change to the static mDetailAdapter.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.weibo.activities.CommentsListActivity;
import com.lenovo.scg.gallery3d.weibo.activities.FriendDetailWbActivity;
import com.lenovo.scg.gallery3d.weibo.activities.ReplyRepostActivity;
import com.lenovo.scg.gallery3d.weibo.activities.RepostWeiboActivity;
import com.lenovo.scg.gallery3d.weibo.activities.SingleImageViewActivity2;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.WeiboPicURL;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.weibo.data.PicInfo;
import com.lenovo.scg.gallery3d.weibo.ui.ImageViewGrid;
import com.lenovo.scg.gallery3d.weibo.ui.TimeDataItemView;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;

import java.util.ArrayList;
import java.util.List;

public class TimeStatusesListAdapter2 extends BaseAdapter implements View.OnClickListener,ImageViewGrid.OnClickGridImageListener {


	/**
	 * While true, isEmpty reports false so the ListView does not switch to its empty view during a
	 * load.
	 */
	private boolean mIsLoading;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Items currently shown; setmArrShowItem replaces it with a copy of the caller's list.
	 */
	private ArrayList<DataItem> mArrShowItem;
	public static final int TAG_U_UID = 2131034209;
	private static final int TAG_S_UID = 2131034208;
	/**
	 * Radius of the protected window: tapping position 10 of 30 keeps positions 5 through 15,
	 * eleven items.
	 */
	private static final int CACHE_ITEM_COUNT = 5;
	/**
	 * Static and shared by every instance; each constructor replaces it with a new empty list.
	 */
	public static ArrayList<DataItem> mArrCacheItem = null;
	private ListView mListView;
	/**
	 * Assigned elsewhere; the count updaters forward to it only when it is non-null.
	 */
	public static FriendDetailWbAdapter mDetailAdapter = null;
	

	public TimeStatusesListAdapter2(Context context, Object obj) {
		mContext = context;
		mInflater = LayoutInflater.from(context);		 
		mArrShowItem = new ArrayList<DataItem>();
		mArrCacheItem = new ArrayList<DataItem>();
	}

	public void setListView(ListView listview) {
		mListView = listview;
	}
	/**
	 * Frees pictures and avatar heads of shown items, skipping the given item and anything the
	 * window still needs; cached comment lists are kept.
	 */
	public void clean(DataItem item) {
		clearTimePic(item);
		clearCommentOnlyPic(item);		
	}

	public void setLoading(boolean isLoading) {
		mIsLoading = isLoading;
	}

	@Override
	public boolean isEmpty() {
		// A zero-item list still counts as non-empty while a load is running.
		return mIsLoading ? false : super.isEmpty();
	}

	public void setmArrShowItem(ArrayList<DataItem> arrShowItem) {
		Utils.TangjrLog("will update item for time status list");
		// With the window empty, both canClear checks return true for any non-null item, so every
		// old item becomes releasable below.
		mArrCacheItem.clear();
		showItems("before update");
		Utils.TangjrLog("setmArrShowItem enter drag and fresh case");
		
				// Passing null excludes nothing: heads and cached comment lists of all old items
				// are dropped.
				clearComment(null);
				// Removes from the old list each status that also appears in the new one, so the
				// picture clearing below hits only statuses that disappeared. With old ids {1,2,3}
				// and new ids {2,3,4}, the old list shrinks to {1} and only status 1's pictures
				// are freed.
				int size = arrShowItem.size();
				for(int i=0;i< size;i++)
				{
					DataItem itemNew = arrShowItem.get(i);
					long lNewId = itemNew.getStatusesId();
					int oldSize = mArrShowItem.size();
					for(int j=0;j<oldSize;j++)
					{
						DataItem itemOld = mArrShowItem.get(j);
						long lOldId = itemOld.getStatusesId();
						if(lOldId == lNewId)
						{
							mArrShowItem.remove(j);
							break;
						}
					}
				}			
				clearTimePic(null);
				mArrShowItem.clear();
				// ArrayList.clone is shallow: the adapter owns its own list but shares the
				// DataItem objects with the caller.
				mArrShowItem = (ArrayList<DataItem>)arrShowItem.clone();				
			
		Utils.TangjrLogEx("after fresh ,item count = %d" ,mArrShowItem.size());
		WbDataCache.getInstance().clearAnimationFlag(-1);
		showItems("after update");

	}

	/**
	 * Logs each shown item's position and screen name under the given label.
	 */
	private void showItems(String sInfo)
	{
		Utils.TangjrLog(sInfo);
		int size = mArrShowItem.size();
		for(int i=0;i<size;i++)
		{
			DataItem item = mArrShowItem.get(i);
			Utils.TangjrLogEx("pos=%d name=%s" ,i,item.getScreenName());
		}
	}
	/**
	 * For each shown item that is not itemExclude, is not in the window and passes canClearHead,
	 * frees the author's head, every commenter's head and the cached comment list for that status.
	 */
	private void clearComment(DataItem itemExclude)
	{
		int size = mArrShowItem.size();
		WbDataCache dataCache = WbDataCache.getInstance();
		for(int i=0;i<size;i++)
		{
			DataItem item = mArrShowItem.get(i);			
			
			// indexOf relies on DataItem equality, so membership in the window is decided by
			// equals, not only identity.
			if((item != itemExclude)&&(mArrCacheItem.indexOf(item) < 0)&&this.canClearHead(item))
			{
				String sName  =item.getScreenName();
				String sUrl = item.getmStrHeadUri();
				dataCache.clearCacheHead(sUrl, sName);
				long lStatusId = item.getStatusesId();
				TimeDataItemView.CommentsItem ci = dataCache.getTimeStatusComments(lStatusId);
				if((ci != null) && (ci.arrComments != null))
				{
					for(int j=0;j<ci.arrComments.size();j++)
					{
						DataItem cmtItem = ci.arrComments.get(j);						
						sName  = cmtItem.getScreenName();
						sUrl = cmtItem.getmStrHeadUri();
						dataCache.clearCacheHead(sUrl, sName);						
					}
					dataCache.clearTimeStatusComments(lStatusId);
				}
			}
		}
	}
	
	/**
	 * Same walk as clearComment, but the cached comment list itself is left in WbDataCache; only
	 * the head bitmaps are released.
	 */
	private void clearCommentOnlyPic(DataItem itemExclude)
	{
		int size = mArrShowItem.size();
		WbDataCache dataCache = WbDataCache.getInstance();
		for(int i=0;i<size;i++)
		{
			DataItem item = mArrShowItem.get(i);			
			
			if((itemExclude != item)&&(mArrCacheItem.indexOf(item) < 0)&&this.canClearHead(item))			
			{
				String sName  =item.getScreenName();
				String sUrl = item.getmStrHeadUri();
				dataCache.clearCacheHead(sUrl, sName);
				long lStatusId = item.getStatusesId();
				TimeDataItemView.CommentsItem ci = dataCache.getTimeStatusComments(lStatusId);
				if((ci != null) && (ci.arrComments != null))
				{
					for(int j=0;j<ci.arrComments.size();j++)
					{
						DataItem cmtItem = ci.arrComments.get(j);						
						sName  = cmtItem.getScreenName();
						sUrl = cmtItem.getmStrHeadUri();
						dataCache.clearCacheHead(sUrl, sName);						
					}
				}
			}
		}
	}
	
	
	/**
	 * Frees the timeline picture bitmaps of shown items outside the window whose URLs no window
	 * item shares; the head is freed only if canClearHead also allows it.
	 */
	private void clearTimePic(DataItem itemExclude)
	{
		int size = mArrShowItem.size();
		WbDataCache dataCache = WbDataCache.getInstance();
		for(int i=0;i<size;i++)
		{
			DataItem item = mArrShowItem.get(i);
			if((itemExclude != item)&&(mArrCacheItem.indexOf(item) < 0)&&this.canClearTimePic(item))			
			{
				String sName  =item.getScreenName();
				String sHeadUrl = item.getmStrHeadUri();
				// canClearTimePic compares picture URLs only, so the head needs its own
				// screen-name check.
				if(this.canClearHead(item) == true)
				{
					dataCache.clearCacheHead(sHeadUrl, sName);
				}
				
				List<PicInfo> listPic = item.getPicList();
				// With more than one picture, each picture is freed by its own URL; with zero or
				// one, only the single mid-size URL is freed.
				if((listPic != null) && (listPic.size() > 1))
				{
					int pics = listPic.size();
					String sUrl = null;
					List<WeiboPicURL> listUrl = item.getmPicURLs();					
					for(int j=0;j<pics;j++)
					{
						sUrl = listPic.get(j).thumbnail_pic;
						// The switch is on the constant 1, so case 0x01 always runs and each
						// thumbnail URL is replaced by the bmiddle URL at the same index of
						// getmPicURLs. That list needs at least as many entries as the picture
						// list.
						switch(1)
						{
							case 0x01:
								sUrl = listUrl.get(j).getBmiddle();
								break;
							case 0x02:
								sUrl = listUrl.get(j).getLarge();
								break;							
						}						
						dataCache.clearTimeBitmap(sUrl, sName);
					}
				}
				else
				{
					String sUrl = item.getmStrPicMid();
					dataCache.clearTimeBitmap(sUrl, sName);
				}
			}
		}
	}
	//判断图片是否仍被缓存的条目使用
	private boolean canClearTimePic(DataItem srcItem)
	{
		boolean ret = true;
		if(srcItem == null)
			ret = false;
		else 
		{
			int size = mArrCacheItem.size();
			for(int i=0;i<size;i++)
			{
				DataItem dstItem = mArrCacheItem.get(i);				
				List<PicInfo> listPic = dstItem.getPicList();
				if((listPic != null) && (listPic.size() > 1))
				{
					int pics = listPic.size();
					String sDstUrl = null,sSrcUrl = null;;
					List<WeiboPicURL> listDstUrl = dstItem.getmPicURLs();
					List<WeiboPicURL> listSrcUrl = srcItem.getmPicURLs();
					
					// Multi-picture items are compared index by index only when both URL lists
					// have the same length; otherwise that window item cannot block the release.
					if((listSrcUrl != null) && (listSrcUrl.size() == listDstUrl.size()))
					{
						for(int j=0;j<pics;j++)
						{
							sDstUrl = listPic.get(j).thumbnail_pic;
							sSrcUrl = listSrcUrl.get(j).getThumbnail();
							switch(1)
							{
								case 0x01:
									sDstUrl = listDstUrl.get(j).getBmiddle();
									sSrcUrl = listSrcUrl.get(j).getBmiddle();
									break;
								case 0x02:
									sDstUrl = listDstUrl.get(j).getLarge();
									sSrcUrl = listSrcUrl.get(j).getLarge();
									break;							
							}						
							if(sDstUrl.equalsIgnoreCase(sSrcUrl))
							{								
								// Returns at once on the first shared bmiddle URL; the
								// single-picture branch instead sets ret and leaves the loop.
								return false;
							}
						}
					}
				}
				else
				{
					String sDstUrl = dstItem.getmStrPicMid();
					String sSrcUrl = srcItem.getmStrPicMid();
					if(sDstUrl.equalsIgnoreCase(sSrcUrl))
					{
						ret = false;
						break;
					}
				}
			}
		}		
		
		return ret;
	}

	/**
	 * Returns false for null, or when srcItem's screen name matches, ignoring case, a window
	 * item's author or any commenter in that item's cached comments. Otherwise the head may be
	 * freed.
	 */
	public boolean canClearHead(DataItem srcItem) {
		WbDataCache dataCache;
		boolean ret = true;
		if(srcItem != null)
		{
			dataCache = WbDataCache.getInstance();
			String sSrcName = srcItem.getScreenName();
			int size = mArrCacheItem.size();
			for(int i=0;i<size;i++)
			{
				DataItem dstItem = mArrCacheItem.get(i);
				String sDstName = dstItem.getScreenName();
				if(sDstName.equalsIgnoreCase(sSrcName))
				{
					ret = false;
					break;
				}
				TimeDataItemView.CommentsItem cmtItem = dataCache.getTimeStatusComments(dstItem.getStatusesId());
				if((cmtItem != null) && (cmtItem.arrComments != null) && (cmtItem.arrComments.size() > 0))
				{
					int cmtSize = cmtItem.arrComments.size();
					boolean bRet = false;
					for(int j=0;j<cmtSize;j++)
					{
						DataItem userItem = cmtItem.arrComments.get(j);
						if(sSrcName.equalsIgnoreCase(userItem.getScreenName()))
						{
							ret = false;
							bRet = true;
							break;
						}
					}
					// bRet carries the inner match out so the outer loop over window items stops
					// too.
					if(bRet == true) break;
				}
			}
		}
		else {			
			ret = false;
		}
		return ret;
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so getItemView can draw the placeholder row.
		return ((mArrShowItem.size() > 0) ? mArrShowItem.size() : 1);
	}

	public void setListViewView(ListView listview) {
		mListView = listview;
	}

	@Override
	public Object getItem(int arg0) {
		try {
			DataItem dataItem = mArrShowItem.get(arg0);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id.
		return arg0;
	}

	/**
	 * Opens the image viewer for a status, passing its id as "uid" and the mid-size picture URL.
	 */
	private void getIntentForSingleImage(long uid, String sUrl)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, SingleImageViewActivity2.class);
		intent.putExtra("uid", uid);
		intent.putExtra("url_mid", sUrl);
		mContext.startActivity(intent);
	}

	private void getIntentForFriendDetail(DataItem item) {
		Intent intent = new Intent();
		intent.setClass(mContext, FriendDetailWbActivity.class);
		long uid = item.getUserId();
		intent.putExtra("uid", uid);
		intent.putExtra("name", item.getScreenName());
		mContext.startActivity(intent);
	}

	/**
	 * Opens the comment list, passing the given value under "id".
	 */
	private void configueIntentComment(long uid)
	{		
		Intent intent  = new Intent();
		intent.setClass(mContext, CommentsListActivity.class);
		intent.putExtra("id", uid);
		mContext.startActivity(intent);
	}
	private void getIntentForRepost(DataItem item)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, RepostWeiboActivity.class);
		intent.putExtra("id", item.getStatusesId());
		intent.putExtra("content", item.getContent());
		intent.putExtra("name", item.getmStrScreenName());
		mContext.startActivity(intent);		
	}
	@Override
	public void onClick(View v) {
		// Every branch records an analytics event first; without a network connection nothing else
		// happens.
		switch (v.getId()){
		
		case R.id.photo:
		case R.id.imgHead:
		{
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_mainlist",
					"action_weibo_sina_mainlist_click_friendphotoimage",null,0);
			if(SCGUtils.checkNetWorkIsAvaliable(mContext)){
			// Pending loads are cancelled before bitmaps are released, then the window is rebuilt
			// around the tapped item before clearing, so its neighbours keep their bitmaps.
			WbDataCache.getInstance().cancelAllTask();//把上一次的任务取消掉！
			GalleryFileManager.getInstance().cancelAllTask();
			DataItem itemHead  = (DataItem)v.getTag();
			assert(itemHead != null);
			cacheItem(itemHead);
			clearTimePic(itemHead);
			clearCommentOnlyPic(itemHead);
			
			{
				Long uid = itemHead.getUserId();
				getIntentForFriendDetail(itemHead);
			}
			}
			break;
		}
		case R.id.comment:
		case R.id.btnComment:
		case R.id.btnComment2:
		{
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_mainlist"
					,"action_weibo_sina_mainlist_click_friendcomment_btn",null,0);
			if(SCGUtils.checkNetWorkIsAvaliable(mContext)){
			DataItem item = (DataItem) v.getTag();
			cacheItem(item);
			// Stores the item in the shared cache under its status id, the same id sent as
			// "weibo_uid".
			WbDataCache.getInstance().putCacheDataItem(item.getStatusesId(), item);
			Intent mIntent = new Intent(mContext, ReplyRepostActivity.class);
			mIntent.putExtra("weibo_uid", item.getStatusesId());
			// true opens the reply mode; the repost branch sends false to the same activity.
			mIntent.putExtra("weibo_isreply", true);
			mIntent.putExtra("screen_name", item.getScreenName());
			mContext.startActivity(mIntent);
			}
			break;
		}
		case R.id.repost:
		case R.id.btnRepost:
		case R.id.btnRepost2:
		{
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_mainlist"
					,"action_weibo_sina_mainlist_click_friendrepost_btn",null,0);
			if(SCGUtils.checkNetWorkIsAvaliable(mContext)){
			DataItem item = (DataItem) v.getTag();
			cacheItem(item);
			WbDataCache.getInstance().putCacheDataItem(item.getStatusesId(), item);
			Intent mIntent = new Intent(mContext, ReplyRepostActivity.class);
			mIntent.putExtra("weibo_uid", item.getStatusesId());
			mIntent.putExtra("weibo_isreply", false);
			mIntent.putExtra("screen_name", item.getScreenName());
			mContext.startActivity(mIntent);
			}
			break;
		}
		case R.id.btnMoreComment:
		{
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_mainlist",
					"action_weibo_sina_mainlist_clickfriendcommentall_btn",null,0);
			if(SCGUtils.checkNetWorkIsAvaliable(mContext)){
			// The item comes from the tag_id_load_more tag, not the plain tag; a missing tag means
			// the tap does nothing.
			DataItem item = (DataItem)v.getTag(R.id.tag_id_load_more);
			if(item != null)
			{
				cacheItem(item);
				Intent intent = new Intent();
				intent.setClass(mContext, SingleImageViewActivity2.class);
				intent.putExtra("uid", item.getStatusesId());
				intent.putExtra("url_mid", item.getmStrPicMid());
				// The check_all_reply extra sets this launch apart from the load_more action used
				// in the next branch.
				intent.putExtra("check_all_reply", true);
				mContext.startActivity(intent);
			}
			}
			break;
		}
		case R.id.btnLoadMore:
		{
			AnalyticsTracker.getInstance().trackEvent("category_weibo_sina_mainlist",
					"action_weibo_sina_mainlist_click_friendweiboimage",null,0);
			if(SCGUtils.checkNetWorkIsAvaliable(mContext)){
			DataItem item = (DataItem)v.getTag(R.id.tag_id_load_more);
			if(item != null)
			{
				cacheItem(item);
				Intent intent = new Intent();
				intent.setClass(mContext, SingleImageViewActivity2.class);
				intent.putExtra("uid", item.getStatusesId());
				intent.putExtra("url_mid", item.getmStrPicMid());
				intent.setAction("load_more");//打开所有照片的action设置为load_more
				mContext.startActivity(intent);
			}
			}
			break;
		}
		}
	}

	/**
	 * Placeholder rows are inflated fresh on every call. Data rows reuse convertView when it is a
	 * TimeDataItemView, whose tag holds itself; otherwise a view comes from WbDataCache and is
	 * wired once to this adapter before binding.
	 */
	public View getItemView(final int pos, View convertView, ViewGroup parent) {
		int nSize = mArrShowItem.size();
		TimeDataItemView itemView = null;
		
		if (nSize <= 0)
		{
			//没有数据时显示空白项
			convertView = mInflater.inflate(R.layout.wb_no_friend_item, null);
		}
		else 
		{
			
			// Placeholder rows are not TimeDataItemView, so they are never reused as data rows.
			if((convertView != null) && (convertView instanceof TimeDataItemView))
			{
				itemView = (TimeDataItemView)convertView.getTag();
			}		
			else 
			{				
				Log.v("abc","will inflate new layout !!!");
				//获取cache view 提高效率		
				itemView = WbDataCache.getInstance().getCacheView(mContext);
				convertView = itemView;
				itemView.setOnClickListener(this);
				itemView.setParentAdapter(this);
				itemView.setLayoutType(0);//以item形式加载				
				itemView.mImgPics.setOnGridClickListener(this);
				convertView.setTag(itemView);
				itemView.setTag(R.id.tag_id_listview, mListView);
			}
			DataItem dataItem = mArrShowItem.get(pos);	
			// The view gets the whole list and the position as well as the item.
			itemView.setDataItem(dataItem,mArrShowItem,pos);
		}
		
		return convertView;
	}
	/**
	 * Only triggers a refresh, which rebinds the visible rows.
	 */
	public void prepareImage()
	{
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		return this.getItemView(position, convertView, parent);
	}

	/**
	 * Rebuilds the window around a row position, clamped to the list: pos 2 in 20 items keeps 0
	 * through 7. With an empty list posEnd is -1 and the window stays empty.
	 */
	public void cachePos(int pos)
	{
		mArrCacheItem.clear();
		int posNow = pos;
		int posStart = posNow - CACHE_ITEM_COUNT;
		int posEnd = posNow + CACHE_ITEM_COUNT;
		if(posStart < 0) posStart = 0;
		if(posEnd > (mArrShowItem.size() - 1)) posEnd = mArrShowItem.size() - 1;
		for(int i = posStart;i <= posEnd;i++)
		{
			mArrCacheItem.add(mArrShowItem.get(i));
		}
	}
	
	private void cacheItem(DataItem item)
	{
		mArrCacheItem.clear();
		// An item that is not shown gives -1, so the window becomes positions 0 through 4, the
		// first five items.
		int posNow = mArrShowItem.indexOf(item);
		int posStart = posNow - CACHE_ITEM_COUNT;
		int posEnd = posNow + CACHE_ITEM_COUNT;
		if(posStart < 0) posStart = 0;
		if(posEnd > (mArrShowItem.size() - 1)) posEnd = mArrShowItem.size() - 1;
		for(int i = posStart;i <= posEnd;i++)
		{
			mArrCacheItem.add(mArrShowItem.get(i));
		}		
	}
	@Override
	public void onGridClick(View view, int index, DataItem dataItem) {
		// For zero or one picture the viewer opens only if the mid-size bitmap is loaded and is
		// not the default placeholder; multi-picture items always open.
		if(SCGUtils.checkNetWorkIsAvaliable(mContext)){
		List<PicInfo> listPic = dataItem.getPicList();
		if((listPic == null) || (listPic.size() <= 0) || (listPic.size() == 1))
		{
			WbDataCache dataCache = WbDataCache.getInstance();	
			String uri = dataItem.getmStrPicMid();
			String sName = dataItem.getScreenName();
			Bitmap bmp = dataCache.getTimeBitmap(uri, sName);
			if((bmp == null) || (bmp == dataCache.getDefaultTimeBitmap(mContext)))
				return;
		}
		WbDataCache.getInstance().cancelAllTask();//把上一次的任务取消掉！		
		GalleryFileManager.getInstance().cancelAllTask();
		cacheItem(dataItem);
		WbDataCache.getInstance().putCacheDataItem(dataItem.getStatusesId(), dataItem);
		Intent intent = new Intent();
		intent.setClass(mContext, SingleImageViewActivity2.class);
		intent.putExtra("uid", dataItem.getStatusesId());
		intent.putExtra("url_mid", dataItem.getmStrPicMid());
		// index is the tapped cell in the grid, passed so the viewer can start on that picture.
		intent.putExtra("select_id", index);
		mContext.startActivity(intent);
		}
	}
	
	/**
	 * Searches only the window, not the whole list, updating and refreshing on the first matching
	 * status id. The detail adapter is told either way.
	 */
	public void updateCommentCount(long lStatusId,int nCount)
	{
		int nSize = mArrCacheItem.size();
		for(int i=0;i<nSize;i++)
		{
			DataItem item = mArrCacheItem.get(i);
			if(item.getStatusesId() == lStatusId)
			{
				item.setCommentsCount(nCount);
				notifyDataSetChanged();
				Utils.TangjrLogEx("update comment count= %d end" , nCount);
				break;
			}
		}
		
		if(mDetailAdapter != null)
		{
			mDetailAdapter.updateCommentCount(lStatusId, nCount);
		}
	}
	
	/**
	 * Same search and forwarding as updateCommentCount, but for the repost count.
	 */
	public void updateRepostCount(long lStatusId,int nCount)
	{
		int nSize = mArrCacheItem.size();
		for(int i=0;i<nSize;i++)
		{
			DataItem item = mArrCacheItem.get(i);
			if(item.getStatusesId() == lStatusId)
			{
				item.setRepostsCount(nCount);
				notifyDataSetChanged();
				Utils.TangjrLogEx("update repost count= %d end" , nCount);
				break;
			}
		}
		if(mDetailAdapter != null)
		{
			mDetailAdapter.updateRepostCount(lStatusId, nCount);
		}
	}
}
