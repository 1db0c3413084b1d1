/*
 * Shows a list of bitmaps, one per item, each in the MulitPointTouchImageView of the gallery_item
 * layout, reusing recycled views. The two-argument constructor copies the bitmap references into
 * the adapter's own list, so later changes to the caller's list do not change the count, and a
 * null list gives an empty adapter. getItem returns null and getItemId returns 0 for every
 * position.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.weibo.views.MulitPointTouchImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater = null;
	private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private Context mContext;

	public GalleryAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	public GalleryAdapter(Context context,List<Bitmap> bitmaps){
		mContext = context; 
		mLayoutInflater = LayoutInflater.from(mContext);
		if (null != bitmaps) {
			for (int i = 0; i < bitmaps.size(); i++)
			{
				mBitmaps.add(bitmaps.get(i));	
			}
		}		
	}

	@Override
	public int getCount() {
		return mBitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Looked up by position in the adapter's own list; the bitmap is set on every bind,
		// because a recycled view still shows the previous page's image.
		Bitmap bmp = mBitmaps.get(position);
		if(null == convertView){
			convertView = mLayoutInflater.inflate(R.layout.gallery_item, null);
		}
		
		MulitPointTouchImageView imgView = (MulitPointTouchImageView) convertView.findViewById(R.id.imgImageView);
		imgView.setImageBitmap(bmp);
		
		return convertView;
	}

}
