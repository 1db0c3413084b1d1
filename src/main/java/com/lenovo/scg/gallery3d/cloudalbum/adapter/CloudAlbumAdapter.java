/*
 * Backs a grid of one cloud album's photos. It holds a list of CloudPhoto objects and binds each
 * one to a thumbnail loaded through the shared ImageLoader, with badges for selected and
 * downloaded photos. Selection state lives on the CloudPhoto objects, so getView, the click
 * handlers, setSelectAll and getSelectedAlbumList all read and write the same flags. Taps and long
 * presses become AdapterListener callbacks: outside multi-select a tap reports the position, and
 * in multi-select it toggles the photo's flag. The list must be given through setDataList before
 * the add methods run, since they append to it directly.
 */
package com.lenovo.scg.gallery3d.cloudalbum.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.ImageLoader;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumAdapter extends CloudBaseAdapter {
    private List<CloudPhoto> mPhotoList = null;
    /**
     * Multi-select flag, set by setSelectMode and setSelectAll. The click handlers read it to
     * choose between toggling a photo and forwarding its position.
     */
    private boolean isMultMode = false;
    /**
     * Album these photos belong to. addPhoto accepts only photos whose parent id equals it, so it
     * must be set before addPhoto is used.
     */
    private String mAlbumId = null;
    
    public CloudAlbumAdapter(CloudActivity activity) {
        super(activity);
        // The placeholder, an empty URI and a failed load all show the same default photo. RGB_565
        // uses two bytes per pixel instead of four, which halves the memory each thumbnail takes.
        mOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.cloud_default_photo)
        .showImageForEmptyUri(R.drawable.cloud_default_photo)
        .showImageOnFail(R.drawable.cloud_default_photo)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }

    public void setDataList(List<?> cloudDataList){
        // The list is kept as given, not copied, so the add methods below also change the caller's
        // list. The unchecked cast assumes CloudPhoto elements, and a wrong type fails only when
        // an item is read.
        mPhotoList = (List<CloudPhoto>) cloudDataList;
    }
    
    public void addDataList(List<CloudPhoto> list){
        if(list != null) {
            // Appends to the list set by setDataList; a null argument is ignored.
            mPhotoList.addAll(list);
        }
    }
    
    public void addData(CloudPhoto photo){
        if(photo != null) {
            mPhotoList.add(photo);
        }
    }
    
    public String getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(String mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    /**
     * Takes the album name from the first photo's parent name, and gives null when no photos are
     * loaded.
     */
    public String getAlbumName(){
    	String albumName = null;
    	if(mPhotoList != null && mPhotoList.size() > 0) {
    		albumName = mPhotoList.get(0).getmParentName();
    	}
    	return albumName;
    }
    
    /**
     * Needs a non-null photo whose parent id is not null. Photos from other albums are dropped
     * without notice.
     */
    public void addPhoto(CloudPhoto cloudPhoto){
    	if(cloudPhoto.getmParentId().equals(mAlbumId)){
    		mPhotoList.add(cloudPhoto);
    	}
    }
    
    /**
     * Marks every photo with a matching id as downloaded (value 1), which getView shows as the
     * download badge. The loop does not stop at the first match, so duplicate ids are all marked.
     */
    public void updatePhoto(CloudPhoto cloudPhoto){
    	if(mPhotoList != null && cloudPhoto != null){
    		for(CloudPhoto photo : mPhotoList){
    			if(cloudPhoto.getmPhotoId().equals(photo.getmPhotoId())){
    				photo.setmPhotoDownload(1);
    			}
    		}
        }
    }
    
    @Override
    public int getCount() {
        // The count is the list size whether or not a network connection is reported, and 0 when
        // no list is set.
        int count = 0;
        if(!CloudUtils.checkNetworkConnection(mContext)) {
            if (mPhotoList != null && mPhotoList.size() > 0) {
                count = mPhotoList.size();
            }
        } else {
            if (mPhotoList != null && mPhotoList.size() > 0) {
                count = mPhotoList.size();
            }
        }
        return count;
    }
    
    public List<CloudPhoto> getmPhotoList() {
        return mPhotoList;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the photo; callers reach photos through
        // getmPhotoList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Builds a new list on each call, in list order. It is empty when nothing is selected or no
     * list is set.
     */
    public List<CloudPhoto> getSelectedAlbumList() {
        List<CloudPhoto> mSelectedPhotoList = new ArrayList<CloudPhoto>();
        if(mPhotoList != null){
          for (CloudPhoto cloudPhoto : mPhotoList) {
              if(cloudPhoto.getmIsSelect()){
                  mSelectedPhotoList.add(cloudPhoto);
              }
            }
          }
        return mSelectedPhotoList;
    }
    
    public void setSelectMode(boolean mode){
        isMultMode = mode;
    }
    
    /**
     * Also turns multi-select on or off with the same value, so deselecting all photos also leaves
     * select mode.
     */
    public void setSelectAll(boolean all){
        if(mPhotoList != null){
            isMultMode = all;
            for (CloudPhoto item : mPhotoList) {
                item.setmIsSelect(all);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View adapterView = convertView;
        if (adapterView == null) {
        	// Recycled rows are reused as they are, so the bound branch below resets the image,
        	// both badges and both listeners for the new position.
        	adapterView = mInflate.inflate(R.layout.cloud_album_view_item, null);
        }
        ImageView imgAlbumPoster = (ImageView) adapterView.findViewById(R.id.album_poster);
        final ImageView imageSelectIcon = (ImageView) adapterView.findViewById(R.id.album_cover);
        ImageView imageDownloadIcon = (ImageView) adapterView.findViewById(R.id.album_download);
        // The select badge is stored as the poster's tag so the handlers can reach it from the
        // clicked view alone.
        imgAlbumPoster.setTag(imageSelectIcon);
        
        if(mPhotoList != null && mPhotoList.size() > position){
            String strAlbumCover = mPhotoList.get(position).getmSmallThumbUrl();
            // A null URL still goes through the loader, which shows the empty-URI default picture.
            if(strAlbumCover != null ){
                ImageLoader.getInstance().displayImage(strAlbumCover, imgAlbumPoster, mOptions);
            }else{
                ImageLoader.getInstance().displayImage(null, imgAlbumPoster, mOptions);
            }
            
            // The selection badge shows only while online. Offline it is hidden even for selected
            // photos, although the flag itself is kept.
            if(CloudUtils.checkNetworkConnection(mContext)) {
                if(mPhotoList.size()>0){
                    boolean isSelected = mPhotoList.get(position).getmIsSelect();
                    imageSelectIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                }
            } else {
                imageSelectIcon.setVisibility(View.GONE);
            }
            // The download badge shows only when the photo's download value is exactly 1, the
            // value updatePhoto writes.
            imageDownloadIcon.setVisibility(mPhotoList.get(position).getmPhotoDownload() ==1 ? View.VISIBLE : View.GONE);
            
            // Each bind installs a new listener that captures this position, replacing the one
            // left from the row's previous use.
            imgAlbumPoster.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	if(mAdapterListener != null){
                		// In multi-select a tap flips the photo's flag and reports the new state;
                		// otherwise it reports only the position.
                		if(isMultMode){
                			final ImageView imageSelectIcon = (ImageView)v.getTag();
                			boolean isSelected = !mPhotoList.get(position).getmIsSelect();
                			mPhotoList.get(position).setmIsSelect(isSelected);
                			if(CloudUtils.checkNetworkConnection(mContext)){
                                imageSelectIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                            }else{
                                imageSelectIcon.setVisibility(View.GONE);
                            }
                			mAdapterListener.onSelect(isSelected);
                		}else{
                			mAdapterListener.onClick(position);
                		}
					}
                }
            });
            imgAlbumPoster.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Long presses are ignored entirely while the sync-finished flag is set.
                    if(!mIsSyncFinishedFlag) {
                		if(mAdapterListener != null){
                    		if(isMultMode){
                                final ImageView imageSelectIcon = (ImageView)v.getTag();
                    			boolean isSelected = !mPhotoList.get(position).getmIsSelect();
                    			mPhotoList.get(position).setmIsSelect(isSelected);
                    			if(CloudUtils.checkNetworkConnection(mContext)){
                                    imageSelectIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                                } else {
                                    imageSelectIcon.setVisibility(View.GONE);
                                    Toast.makeText(mActivity, mActivity.getResources().getText(R.string.sCloud_no_network), Toast.LENGTH_SHORT).show();
                                }
                    			mAdapterListener.onSelect(isSelected);
                    		} else {
                                final ImageView imageSelectIcon = (ImageView)v.getTag();
                    			mPhotoList.get(position).setmIsSelect(true);
                    			if(CloudUtils.checkNetworkConnection(mContext)){
                                    imageSelectIcon.setVisibility(View.VISIBLE);
                                } else {
                                    imageSelectIcon.setVisibility(View.GONE);
                                    Toast.makeText(mActivity, mActivity.getResources().getText(R.string.sCloud_no_network), Toast.LENGTH_SHORT).show();
                                }
    					        mAdapterListener.onSelect(true);
                    		}
    					}
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        return adapterView;
    }
    
    public AdapterListener mAdapterListener = null;
    
    public void setAdapterListener(AdapterListener listener){
        this.mAdapterListener = listener;
    }
    
    /**
     * onClick receives the tapped position outside multi-select; onSelect receives the new
     * selection state of a toggled or long-pressed photo.
     */
    public static interface AdapterListener{
        void onClick(int position);
        void onSelect(boolean check);
    }
}
