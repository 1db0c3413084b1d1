/*
 * Horizontal strip showing the currently selected photos as thumbnails that are removed when
 * tapped. notifyDataChange replaces the held list and rebuilds every child from it. A tap on a
 * child removes that child and its Image from the list, then tells every registered
 * OnDeleteListener, such as the grid adapter, so it can clear its own selection mark.
 * getmSelectList returns the live list, which the adapter reads to enforce its selection caps.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.scg.R;

import java.util.ArrayList;

public class SelectedPhotoView extends HorizontalScrollView {
    
    private LinearLayout mContainer = null;
    private Context mContext = null;
    private LayoutInflater mInflate = null;
    /**
     * Gap in pixels between thumbnails; initView replaces the 25 with a dimension resource.
     */
    private int mPadding = 25;
    //save the data of selected images
    private ArrayList<Image> mSelectList = new ArrayList<Image>();
    private ArrayList<OnDeleteListener> listeners = new ArrayList<OnDeleteListener>();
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
    private void initView(){
        mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.box_control_item_padding);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        fullScroll(View.FOCUS_RIGHT);
        mContainer = new LinearLayout(mContext);
        this.mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mInflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * The images are copied into mSelectList, so later changes to the passed list do not reach the
     * strip until this is called again.
     */
    public void notifyDataChange(final ArrayList<Image> images){
        mSelectList.clear();
        mSelectList.addAll(images);
        mContainer.removeAllViews();
        
        for(final Image image : images){
            final View v = mInflate.inflate(R.layout.box_control_select_photo_adapter_layout, null);
            v.setTag(image);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Image image = (Image) v.getTag();
                    // The view and the list entry are removed before listeners run, so a listener
                    // already sees the list without the deleted image.
                    SelectedPhotoView.this.mContainer.removeView(v);
                    SelectedPhotoView.this.mSelectList.remove(image);
                    for(OnDeleteListener listener : listeners){
                        listener.onDeleteListener(image);
                    }
                }
            });
            ImageView photo = (ImageView) v.findViewById(R.id.image);//获取每一项的图片
            photo.setImageBitmap(image.miniThumbBitmap(mContext.getContentResolver()));
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            if(null != mContainer) {
                
                // Every child except the first gets a left margin, so gaps appear only between
                // thumbnails.
                if(mContainer.getChildCount() != 0) {
                    params.leftMargin = mPadding;//除第一项外其他项都加左边距
                }
            }
            
            params.gravity = Gravity.BOTTOM;
            mContainer.addView(v, params);//将每一项添加到下面布局
            // Scrolls to the right end so the most recently added thumbnail is in view.
            fullScroll(View.FOCUS_RIGHT);
        }
    }
    /**
     * Returns the held list itself, so changes made by callers affect the strip's data directly.
     */
    public ArrayList<Image> getmSelectList() {
        return mSelectList;
    }
    public interface OnDeleteListener{
        public void onDeleteListener(Image image);
    }
    public void setmOnDeleteListener(OnDeleteListener mOnDeleteListener) {
        // Registration is deduplicated, and listeners are never removed.
        if(!listeners.contains(mOnDeleteListener)){
            listeners.add(mOnDeleteListener);        
        }
    }
   
}
