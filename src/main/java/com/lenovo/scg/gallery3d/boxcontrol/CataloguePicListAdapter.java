/*
 * Fills a list view with one row per album item, showing its thumbnail, an arrow, its trimmed
 * name, its image count and the parent directory of its path. The caller replaces the items with
 * setItems. getView reuses a recycled row when one is passed in and fills every field again so no
 * old data stays.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;

public class CataloguePicListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference: setItems stores the caller's list, so later changes the caller makes show
	 * up the next time a row is built.
	 */
	private ArrayList<AlbumItem> items = new ArrayList<AlbumItem>();
	
	public CataloguePicListAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position as an Integer, not the AlbumItem, so callers must look the item up
	 * themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setItems(ArrayList<AlbumItem> items) {
		this.items = items;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		AlbumItem viewItem = items.get(position);
		// A new row is inflated only when nothing was recycled. It is inflated without a parent,
		// so the layout is not attached here.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.box_control_catalogue_pic_list_adapter, null);
		}
		
		ImageView thumb = (ImageView)v.findViewById(R.id.album_thumbnail);
		ImageView moreView = (ImageView)v.findViewById(R.id.more_view_id);
		
		// A missing or recycled bitmap is skipped and the row's thumbnail is cleared.
		if (null != viewItem.mThumbBitmap && !viewItem.mThumbBitmap.isRecycled() ) {
			thumb.setImageBitmap(viewItem.mThumbBitmap);
		} else {
			thumb.setImageDrawable(null);
		}
		
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.box_control_more_arrow);
		moreView.setImageDrawable(drawable);
		
		TextView albumName = (TextView)v.findViewById(R.id.album_name);
		SCGUtils.setSCGTypeface(albumName);
		albumName.setText(viewItem.mName.trim());
		
		TextView albumImageCount = (TextView)v.findViewById(R.id.album_image_count);
		// A count of 12 is shown as " ( 12 ) ".
		albumImageCount.setText(" ( "+ viewItem.mImageList.getCount() +" ) ");
		
		TextView albumPath = (TextView)v.findViewById(R.id.album_path);
		// Removes the last path segment, so "/sdcard/DCIM/Camera/a.jpg" shows as
		// "/sdcard/DCIM/Camera". A path with no "/" gives lastIndexOf -1, and substring then
		// throws.
		albumPath.setText(viewItem.mAlbumPath.substring(0, viewItem.mAlbumPath.lastIndexOf("/")));
	
		SCGUtils.setSCGTypeface(albumName);
		SCGUtils.setSCGTypeface(albumImageCount);
		
		return v;
	}
	
}
