/*
 * Backs a grid of recent photos from which the user picks images, with an optional leading camera
 * cell that launches image capture. Callers fill the list with clearImagesList, createImagesList
 * and addImagesList. initImagesListState then sorts it newest first and restores selection flags
 * from the SelectedPhotoView strip, which must be set beforehand. getView shows a placeholder at
 * once and asks the shared ResourceManager for the thumbnail. A finished load comes back through
 * mImageListener and is handed to mAdapterHandler, and refreshIcon puts the drawable into every
 * cell tagged with an Image of that Uri. Selection changes go out through
 * OnPhotoSelectedChangeListener, and deletions made in the strip come back through
 * onDeleteListener.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class RecentPicDataAdapter extends BaseAdapter implements SelectedPhotoView.OnDeleteListener {
    
    private Context mContext = null;
    private Drawable mDefaultIcon = null;
    private Drawable mCameraIcon = null;
    private Drawable mCameraBgIcon = null;
    private Drawable mItemPressIcon = null;
    private LayoutInflater mInflate = null;
    private RelativeLayout mImageview_layout = null;
    private boolean mIsReplaceImage = false;
    private boolean mIsFromGif = false;
    private SelectedPhotoView mSelectPhotoView = null;
    private String TAG = "RecentPicDataAdapter";
    
    /**
     * 0 puts a camera cell first and shifts every image one cell along; 1 shows images only, as
     * getCount and getView branch on it.
     */
    private int mCurrentRequestType = 0;
    
    private static final int MSG_REFRESH_IMAGE = 0;
    
    /**
     * Last value computed by getCount; with request type 1 and a null list, getCount returns this
     * earlier value unchanged.
     */
    private int mListCount = 0;
    private View mAdapterView = null;
    private ArrayList<Image> mImagesList = null;
    private ArrayList<Image> mSortImagesList = null;

    private OnPhotoSelectedChangeListener mOnPhotoSelectedChangeListener = null;
    
    /**
     * Maps a Uri to every Image bound to a grid cell for it, so one finished load can repaint all
     * cells showing that Uri.
     */
    private Map<Uri, Vector<Image>> mIconRecords = null;
    /**
     * Built on the thread that creates the adapter, so handleMessage runs there; this moves loader
     * callbacks off the loader thread before any view is touched.
     */
    private Handler mAdapterHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REFRESH_IMAGE:
                Object object = msg.obj;
                ResourceManager.ImageObject imout = (ResourceManager.ImageObject) object;
                refreshIcon(imout);
                break;
            }
           super.handleMessage(msg);
        }
    };
    
    /**
     * ResourceManager calls this on its loader thread, or inline on a cache hit; either way the
     * repaint is queued through the handler instead of done here.
     */
    private ResourceManager.DrawableListener mImageListener = new ResourceManager.DrawableListener() {
        public void onFinish(Image image, Drawable drawable) {
            if(drawable != null) { // drawable is null, default image will not be replace
                ResourceManager.ImageObject obj = new ResourceManager.ImageObject();
                obj.image = image;
                obj.drawable = drawable;
                Message msg = mAdapterHandler.obtainMessage(MSG_REFRESH_IMAGE, obj);
                mAdapterHandler.sendMessage(msg);
            }
        }
    };
    
    public void setRequestType(int currentType) {
        mCurrentRequestType = currentType;
    }
    
    /**
     * A list is nulled only when it held items, and an empty one stays allocated; after clearing,
     * createImagesList must run before addImagesList, which otherwise drops every image.
     */
    public void clearImagesList() {
        if(mImagesList != null && mImagesList.size() > 0) {
            mImagesList.clear();
            mImagesList = null;
        }
        if(mSortImagesList != null && mSortImagesList.size() > 0) {
            mSortImagesList.clear();
            mSortImagesList = null;
        }
    }
    
    public void createImagesList() {
        if(mImagesList == null){
            mImagesList = new ArrayList<Image>();
        }
        if(mSortImagesList == null) {
            mSortImagesList = new ArrayList<Image>();
        }
    }
    
    public RecentPicDataAdapter(Context c){
        mContext = c;
        mIconRecords = new HashMap<Uri, Vector<Image>>();
        mInflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDefaultIcon = mContext.getResources().getDrawable(R.drawable.box_control_no_photo);
        mCameraIcon = mContext.getResources().getDrawable(R.drawable.box_control_camera_icon);
        mItemPressIcon = mContext.getResources().getDrawable(R.drawable.box_control_item_hi);
        mImagesList = new ArrayList<Image>();
        mSortImagesList = new ArrayList<Image>();
    }
    
    /**
     * Example in type 0: 3 images give 4 cells (camera plus 3), and 10 images give 8, so only the
     * first 7 list entries show. An empty or null list still gives 1 cell for the camera.
     */
    @Override
    public int getCount() {
        if(mCurrentRequestType == 0){
            if(mImagesList != null && mImagesList.size() != 0) {
                mListCount = mImagesList.size();
                //At most 8 items: the camera icon followed by the images
                if(mListCount >= 8){
                    mListCount = 8;
                } else {
                    mListCount += 1;
                }
                Log.i(TAG, "mListCount = " + mListCount);
                return mListCount;
            } else {
                mListCount = 1;
                return mListCount;
            }
        } else {
            // Type 1 has no camera cell, so the count is just the list size capped at 8.
            if(mImagesList != null) {
                mListCount = mImagesList.size();
                //Just let mulit-up 8 grid items to be show in the ui
                if(mListCount >= 8){
                    mListCount = 8;
                }
            }
            return mListCount; 
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Image; the click handler gets the Image from the view tag
        // instead.
        Log.i(TAG, "getItem() position = " + position);
        return position;
    }

    @Override
    public long getItemId(int position) {        
        Log.i(TAG, "getItemId() position = " + position);
        return position;
    }
    
    //清除所有图片的选中状态
    public void updateSelectedState(){        
        // Needs mImagesList to be non-null; unlike the other methods here it does not check.
        for(int index = 0; index < mImagesList.size(); index++) {
            mImagesList.get(index).setmIselected(false);
        }
    }
    
    /**
     * Needs setmSelectPhotoView to have been called. Flags are cleared on every listed image and
     * then set again on each Image object held by the strip, so the strip decides the final
     * selection state.
     */
    public void initImagesListState(){
        if(mImagesList != null) {
            for(int i = 0; i < mImagesList.size(); i++) {
                Image img = mImagesList.get(i);
                img.setmIselected(false);
                Log.i(TAG, "img.getDateTaken() = " + img.getDateTaken());
            }
            sortListByDate();
        }
        if(null != mSelectPhotoView.getmSelectList()) {
            for(Image image : mSelectPhotoView.getmSelectList()) {
                if(image != null) {
                    image.setmIselected(true);
                }
            }
        }
    }

    // Inserts the images into mSortImagesList by date taken, newest first
    private void sortListByDate() {
        // Insertion sort, newest first. Example with dates 5, 9, 7: start with [5]; 9 beats 5 and
        // goes to index 0, giving [9, 5]; 7 loses to 9, beats 5 and goes to index 1, giving [9, 7,
        // 5]. Equal dates keep list order, because only a strictly greater date moves an image
        // ahead. mSortImagesList must be empty on entry; if it is null, nothing is sorted.
        if((mSortImagesList != null) && (mImagesList != null) && mImagesList.size() > 0) {
            mSortImagesList.add(mImagesList.get(0));
            for(int i = 1; i < mImagesList.size(); i++) {
                Image curImage = mImagesList.get(i);
                int sortListLen = mSortImagesList.size();
                for(int j = 0; j < sortListLen; j++) {
                    if(mSortImagesList != null && mSortImagesList.get(j) != null && curImage != null) {
                        if((mSortImagesList != null) && (curImage != null) && (mSortImagesList.get(j) != null)&& (curImage.getDateTaken() > mSortImagesList.get(j).getDateTaken())) {
                            mSortImagesList.add(j, curImage);
                            break;
                        } else if(j == sortListLen - 1) {
                            // no newer place found: it is the oldest so far
                            mSortImagesList.add(j + 1, curImage);
                            break;
                        }
                    }
                }
            }
            // The sorted list becomes the list; a next sort (back from an album) fills a new one.
            mImagesList = mSortImagesList;
            mSortImagesList = new ArrayList<Image>();
        }
    }
    
    /**
     * Ignored when image is null or when the list has been cleared to null.
     */
    public void addImagesList(Image image) {
        if((image != null)&&(mImagesList != null)){
            mImagesList.add(image);
        }
    }
    
    public int getImagesListCount() {
        return mImagesList != null ? mImagesList.size(): 0;
    }
    
    /**
     * Cells are recycled through convertView, so each branch below sets the tag, drawable and
     * select mark again instead of trusting the inflated defaults.
     */
    public View getView(int position, View convertView, ViewGroup parent) {        
        Log.i(TAG, "position = " + position);
        Image image = null;
        View v = convertView;
        if(convertView == null) {
            v = mInflate.inflate(R.layout.box_control_catalogue_photo_adapter_layout, null);
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        ImageView imageSelectIcon = (ImageView) v.findViewById(R.id.select_icon_id);
        
        if(mCurrentRequestType == 0) {
            // The camera cell gets a throwaway Image whose only job is to carry the sentinel
            // position, so the click handler can recognise the cell by its tag.
            if(position == 0) {
                image = new Image(null, null, 0, 0, 
                                                   null, null, null, 0, null, 0);
                image.setmPosition(BoxDataClass.mSingleMode_FirstIcon_Position);
                imageView.setImageDrawable(mCameraIcon);
                imageSelectIcon.setVisibility(View.GONE);
                if (image != null) {
                    imageView.setTag(image);
                }
            } else {
                // In type 0 image cells are shifted by one, because cell 0 is the camera.
                createOtherItem(image, position - 1, v, imageView, imageSelectIcon);
            }
        } else if(1 == mCurrentRequestType) {
            createOtherItem(image, position, v, imageView, imageSelectIcon);
        }

        // A new listener is attached on every bind and reads the Image from the tag at click time,
        // so a recycled cell acts on the image it currently shows.
        imageView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent(
                        "category_BoxControlActivity", "action_BoxControlActivity_click_grid_item",
                        null, 0);
                Image i = (Image) v.getTag();
                if(mCurrentRequestType == 0 && i.getmPosition() == BoxDataClass.mSingleMode_FirstIcon_Position) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Any file already at the capture path is deleted before the camera app is
                    // told to write its output there.
                    String sdPath = BoxDataClass.getSDPath(mContext);
                    Log.i(TAG, "sdPath = " + sdPath);
                    File cameraPicFile = new File(sdPath);
                    if(cameraPicFile.exists()) {
                        cameraPicFile.delete();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPicFile));
                    v.setSelected(false);
                    ((Activity)mContext).startActivityForResult(intent, 240);
                } else {
                    // In replace mode a selected image cannot be deselected.
                    if (i.isSelected()) {
                        if(mIsReplaceImage){//当前模式不可以取消选中
                            return;
                        }
                        imageSelectIcon.setVisibility(View.GONE);
                        i.setmIselected(false);
                    } else {
                        // Selection caps: outside GIF mode a click is ignored when the strip
                        // already holds 9 images, unless replace mode is on; in GIF mode the cap
                        // is 21 and replace mode is not consulted.
                        if (!mIsFromGif) {
                            if ((mIsReplaceImage == false) && (mSelectPhotoView.getmSelectList().size() == 9)){
                                return;
                            }                            
                        } else if (mSelectPhotoView.getmSelectList().size() == 21){
                            return;
                        }
                           
                        // Rejects zero width, height more than twice the width, width more than
                        // 2.5 times the height, or no mini thumbnail. Example: 1000 wide by 2100
                        // high gives 2.1, above 2, so it cannot be selected, while 2400 by 1000
                        // gives 2.4 and passes.
                        if((i.getWidth() == 0) || (i != null && (float) i.getHeight() / i.getWidth() > 2) || (i != null && i.getHeight() != 0 && (float) i.getWidth() / i.getHeight() > 2.5) || (i != null && (i.miniThumbBitmap() == null))) {
                            return;
                        }
                        
                        imageSelectIcon.setVisibility(View.VISIBLE);
                        i.setmIselected(true);
                    }
                    
                    // Called after the flag has changed, both when selecting and when deselecting.
                    if(mOnPhotoSelectedChangeListener != null){
                        mOnPhotoSelectedChangeListener.onPhotoSelectedChange(i);
                    }
                }
            }
            
        });
        return v;
    }
    
    /**
     * Binds list entry position to the cell; the image argument passed by getView is always null
     * and is overwritten here.
     */
    private View createOtherItem(Image image, int position, View v, 
                                                   ImageView imageView, ImageView imageSelectIcon) {
        
        if(mImagesList != null) {
            if (position != -1) {
                image = mImagesList.get(position);
            }

            if (image != null && image != null) {
                // The stored list index is what the click handler compares against the camera
                // sentinel.
                image.setmPosition(position);
                imageView.setTag(image);
                if (image.isSelected()){
                    imageSelectIcon.setVisibility(View.VISIBLE);
                } else {
                    imageSelectIcon.setVisibility(View.GONE);
                }               
                // The placeholder is set before the lookup, so a recycled cell does not keep the
                // previous image's thumbnail while loading.
                imageView.setImageDrawable(mDefaultIcon);
                // Recorded before loading so that refreshIcon can find this cell when the load
                // finishes.
                saveIconRecords(image.getmUri(), image);
                ResourceManager resManager = ResourceManager.getInstance(mContext);
                Log.i(TAG, "createOtherItem() image.getmUri() = " + image.getmUri());
                Log.i(TAG, "createOtherItem() position = " + position);
                // A cache hit is drawn now; otherwise the asynchronous load reports back through
                // mImageListener.
                Drawable icon = resManager.getImageDrawable(image.getmUri());
                if (icon != null) {
                    imageView.setImageDrawable(icon);
                } else {
                    resManager.loadImage(image, mDefaultIcon, mImageListener);
                }
            }
        }
        return v;
    }
    
    /**
     * Must be the grid that holds the cells, because refreshIcon searches it by tag; it has to be
     * set before any load completes.
     */
    public void setAdapterView(View v) {
        mAdapterView = v;
    }
    
    public interface OnPhotoSelectedChangeListener{
        public void onPhotoSelectedChange(Image image);
    }
    
    public void setmOnPhotoSelectedChangeListener(
            OnPhotoSelectedChangeListener mOnPhotoSelectedChangeListener) {
        this.mOnPhotoSelectedChangeListener = mOnPhotoSelectedChangeListener;
    }
    
    public void setmSelectPhotoView(SelectedPhotoView mSelectPhotoView) {
        this.mSelectPhotoView = mSelectPhotoView;
    }

    @Override
    public void onDeleteListener(Image image) {
        if((null != mImagesList) && (null != image)) {//从已选列表移除的图片恢复为未选中状态
            image.setmIselected(false);
            mOnPhotoSelectedChangeListener.onPhotoSelectedChange(image);
            notifyDataSetChanged();//adaper里面的数据改变时，必须要调这个 
        }
    }
    
    public void destroy() {
        if(mImagesList != null) {
            mImagesList.clear();
            mImagesList = null;
        }
    }
    
    /**
     * findViewWithTag matches by tag, so a record whose cell now shows another image is not found
     * and is skipped.
     */
    private void refreshIcon(ResourceManager.ImageObject image) {
        Vector<Image> datas = mIconRecords.get(image.image.getmUri());
        if(datas != null) {
            for(Image data : datas) {
                ImageView v = (ImageView) mAdapterView.findViewWithTag(data);
                if(v != null) {
                    v.setImageDrawable(image.drawable);
                }
            }
        }
    }
    
    private void saveIconRecords(Uri uri, Image data) {
        Vector<Image> datas = mIconRecords.get(uri);
        if(datas == null) {
            datas = new Vector<Image>();
            mIconRecords.put(uri, datas);
        }
        // Avoids duplicates when the same cell is bound again during scrolling.
        if(!datas.contains(data)) {
            datas.add(data);
        }
    }
    
    /**
     * When on, selected images cannot be deselected, and the 9-image cap outside GIF mode is not
     * applied.
     */
    public void setmIsReplaceImage(boolean isReplaceImage){
        mIsReplaceImage = isReplaceImage;
    }
    
    /**
     * Switches the selection cap from 9 to 21.
     */
    public void setFromGif(boolean isFromGif){
    	mIsFromGif = isFromGif;
    }
}
