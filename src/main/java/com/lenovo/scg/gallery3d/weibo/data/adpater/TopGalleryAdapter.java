/*
 * Builds a horizontal gallery of thumbnails for one feed item that has several pictures, and shows
 * the full-size picture of a tapped thumbnail in a separate image view. The caller must call
 * setmDataItem first: it reads every picture into two parallel lists. One list holds the full-size
 * bitmaps and the other the thumbnails, which come from WbDataCache when possible. getView then
 * draws the thumbnails by position. A tap swaps the full picture into the given
 * MatchWidthImageView and reports the position to the registered listener.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.data.WeiboPicURL;
import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.weibo.data.PicInfo;
import com.lenovo.scg.gallery3d.weibo.util.WbDataCache;
import com.lenovo.scg.gallery3d.weibo.views.MatchWidthImageView;

import java.util.ArrayList;
import java.util.List;

public class TopGalleryAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Full-size pictures in picture order, parallel to thumBitmaps; getCount and the click handler
	 * both read this list.
	 */
	private List<Bitmap> mBitmapsList = new ArrayList<Bitmap>();
	private List<Bitmap> thumBitmaps = new ArrayList<Bitmap>();
	private DataItem mDataItem;
	private MatchWidthImageView mShowSingleImageView;
	private ViewGroup mGroup;
	private OnTopGalleryClickListener mClickListener;
	LayoutInflater mInflater;
	/**
	 * The one position drawn with the highlight colour; only the constructor sets it.
	 */
	private int currentSelectID = 0;

	private GalleryFileManager mFileManager;

	public TopGalleryAdapter(Context context, int currentID) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mFileManager = GalleryFileManager.getInstance();
		currentSelectID = currentID;

	}

	public void setOnTopGalleryClickListener(OnTopGalleryClickListener mOnTopGalleryClickListener) {
		mClickListener = mOnTopGalleryClickListener;
	}

	public DataItem getmDataItem() {
		return mDataItem;
	}

	/**
	 * Fills both lists only when the item has more than one picture; with zero or one picture they
	 * stay empty and getCount returns 0. Each call appends rather than replaces. mPicURLs is read
	 * with the picture list's index, so it needs at least as many entries.
	 */
	public void setmDataItem(DataItem mDataItem, MatchWidthImageView mImageView) {
		this.mDataItem = mDataItem;
		this.mShowSingleImageView = mImageView;
		List<PicInfo> mPicInfos = this.mDataItem.getPicList();
		List<WeiboPicURL> mPicURLs = this.mDataItem.getmPicURLs();
		String sName = mDataItem.getScreenName();
		WbDataCache dataCache = WbDataCache.getInstance();
		String uri = null;
		if (mPicInfos != null && mPicInfos.size() > 1) {
			int size = mPicInfos.size();
			for (int i = 0; i < size; i++) {
				// pick the picture size according to the item's picture mode
				if (mDataItem.getDEFAULT_PIC_MOD() == 2) {
					uri = mPicURLs.get(i).getLarge();
				} else if (mDataItem.getDEFAULT_PIC_MOD() == 1) {
					uri = mPicURLs.get(i).getBmiddle();
				} else {
					uri = mPicURLs.get(i).getThumbnail();
				}
				Bitmap bmp = mFileManager.readPictureFromFile(sName, uri);
				mBitmapsList.add(bmp);
				Bitmap thumbBitmap = dataCache.getTimeBitmap(uri,sName);
				// A cached thumbnail is reused unless it is missing or recycled; otherwise the
				// thumbnail file is read and cached under the same URL and screen name. Each
				// branch adds exactly one entry, so the two lists stay aligned by position.
				if ( thumbBitmap != null && !thumbBitmap.isRecycled() ) {
					thumBitmaps.add(thumbBitmap);
				}
				else {
					thumbBitmap = mFileManager.readPictureFromFile(sName, uri,
							GalleryFileManager.FileType.WEIBO_PICTURE_THUMBNAL);
					dataCache.putTimeBitmap(uri, sName, thumbBitmap);
					thumBitmaps.add(thumbBitmap);
				}
			}
		}
	}
	
	public Bitmap getImageSource(int position){
		return mBitmapsList.get(position);
	}
	


	@Override
	public int getCount() {
		return mBitmapsList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.weibo_wdy_gallery_gridview_item, null);
			viewHolder.item_image = (ImageView) convertView.findViewById(R.id.weibo_wdy_topgallery_small_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mGroup = parent;
		final int bitmapid = position;
		// Both branches set a background, so a recycled row that once held the selected position
		// loses the highlight.
		if (position == currentSelectID) {
			viewHolder.item_image.setBackgroundColor(0xFF0093D0);
		} else {
			viewHolder.item_image.setBackgroundResource(R.drawable.gallery_edit_views_bg);
		}
		viewHolder.item_image.setImageBitmap(thumBitmaps.get(position));
		final ViewHolder clickedHolder = viewHolder;
		viewHolder.item_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicks do nothing until setmDataItem has supplied the large image view. After
				// that a listener must have been set, because both callbacks are called without a
				// null check.
				if (mShowSingleImageView != null) {
					mShowSingleImageView.setImageBitmap(mBitmapsList.get(bitmapid));
					mClickListener.OnTopGalleryClick(bitmapid);
					mClickListener.OnTopGalleryItemClick(clickedHolder.item_image, mGroup);
				}
			}
		});

		return convertView;
	}

	public interface OnTopGalleryClickListener {
		/**
		 * Callback when a thumbnail ImageView is clicked.
		 * @param position
		 */
		public void OnTopGalleryClick(int position);

		/**
		 * Callback when a gallery item is clicked.
		 * @param v
		 * @param mGroup
		 */
		public void OnTopGalleryItemClick(View v, ViewGroup mGroup);
	}

	public class ViewHolder {
		private ImageView item_image;
	}

}
