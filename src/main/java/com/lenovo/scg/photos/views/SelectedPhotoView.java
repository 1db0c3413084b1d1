/*
 * Shows a horizontally scrolling strip of thumbnails for the selected images, rebuilt in full by
 * notifyDataChange. Tapping a thumbnail removes it from the strip and from mSelectList, then tells
 * every registered OnDeleteListener which image was removed.
 */
package com.lenovo.scg.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.boxcontrol.Image;
import com.lenovo.scg.photos.AlbumActivity;

import java.util.ArrayList;

/**
 * 拼图小图列表
 * 
 */
public class SelectedPhotoView extends HorizontalScrollView {
	private LinearLayout mContainer;
	private Context mContext;
	private LayoutInflater mInflate;
	private final int PADDING = 0;
	/**
	 * Live selection list; getmSelectList returns this same object, so callers see the removals
	 * made by taps.
	 */
	private ArrayList<Image> mSelectList = new ArrayList<Image>();
	private ArrayList<OnDeleteListener> listeners=new ArrayList<OnDeleteListener>();
	public SelectedPhotoView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public SelectedPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		setPadding(0, 6, 0, 0);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		mContainer = new LinearLayout(mContext);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// The strip height is AlbumActivity.denty times 76 pixels, for example 152 when denty is
		// 2.
		addView(mContainer, new LayoutParams(LayoutParams.FILL_PARENT, (int) (AlbumActivity.denty * 76), Gravity.LEFT));
		mInflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void notifyDataChange(ArrayList<Image> list) {
		// Copies the given list rather than keeping it, then rebuilds every thumbnail view from
		// scratch.
		mSelectList.clear();
		mSelectList.addAll(list);
		mContainer.removeAllViews();
		for (final Image image : list) {
			View root = mInflate.inflate(
					R.layout.puzzle_select_photo_adapter_layout, null);
			root.setTag(image);
			root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the image from the tag set on this view, so the removed item matches
					// the tapped view.
					Image image=(Image) v.getTag();
					mContainer.removeView(v);
					// remove compares with equals and drops only the first match.
					mSelectList.remove(image);
					for(OnDeleteListener listener:listeners){
						listener.onDeleteListener(image);
					}
				}
			});
			ImageView photo = (ImageView) root.findViewById(R.id.image);
			photo.setImageBitmap(image.miniThumbBitmap(mContext
					.getContentResolver()));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			mContainer.addView(root, params);
		}

	}

	public ArrayList<Image> getmSelectList() {
		return mSelectList;
	}
	
	public void setmOnDeleteListener(OnDeleteListener mOnDeleteListener){
		// Duplicate listeners are ignored, and listeners cannot be removed.
		if (!listeners.contains(mOnDeleteListener)) {
			listeners.add(mOnDeleteListener);
		}
	}

	/**
	 * 删除监听
	 * 
	 */
	public interface OnDeleteListener {
		public void onDeleteListener(Image image);
	}
	
}
