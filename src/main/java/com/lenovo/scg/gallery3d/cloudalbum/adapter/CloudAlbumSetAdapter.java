/*
 * Backs the list of cloud albums. It holds CloudAlbum objects, binds each one to a row showing
 * name, photo count and poster, and turns taps and long presses into AdapterListener callbacks.
 * Whenever the album list is set or a photo is added, it counts the albums and sums their photo
 * counts, then broadcasts both numbers from the activity in one intent. Selection flags live on
 * the CloudAlbum objects and are shared by getView, the click handlers, setSelectAll and the
 * selection queries. Long presses are ignored while the sync-finished flag is set, and outside
 * multi-select they select only when isSelectFolder is false.
 */
package com.lenovo.scg.gallery3d.cloudalbum.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudAlbum;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.ImageLoader;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumSetAdapter extends CloudBaseAdapter {
    private List<CloudAlbum> mAlbumList = null;
    private boolean isMultMode = false;
    /**
     * When true, a long press outside multi-select does nothing; it is set through
     * isSelectFolder(boolean).
     */
    private boolean isSelectFolder;
    /**
     * Hides the base class field of the same name; the constructor sets both to the same activity.
     * This field is the one used here for broadcasts and toasts.
     */
    private CloudActivity mActivity;
    public CloudAlbumSetAdapter(CloudActivity activity) {
        super(activity);
        mActivity = activity;
        // Unlike the photo adapter, an empty poster URI shows a separate empty-album picture,
        // while loading and failure show the default album picture.
        mOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.cloud_default_album)
        .showImageForEmptyUri(R.drawable.cloud_ic_empty)
        .showImageOnFail(R.drawable.cloud_default_album)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }

    @Override
    public void setDataList(List<?> cloudDataList) {
        // The list is kept without copying and must not be null, since it is iterated straight
        // away.
        mAlbumList = (List<CloudAlbum>) cloudDataList;
        int count = 0;
        int photoCount = 0;
        // Example: three albums holding 2, 0 and 5 photos give count 3 and photoCount 7.
        for (CloudAlbum cloudAlbum : mAlbumList) {
            count++;
            photoCount+=cloudAlbum.getmPhotosCount();
        }
        Bundle b = new Bundle() ;
        b.putInt("Cloud count albumset key", count);
        b.putInt("Cloud count photo key", photoCount);
        // Any receiver registered for this action gets both totals each time the list is replaced.
        mActivity.sendBroadcast(new Intent("Cloud init count photo action").putExtras(b));
    }

    @Override
    public int getCount() {
        // Zero when no list has been set, so the list view shows no rows before data arrives.
        return mAlbumList != null ? mAlbumList.size() : 0;
    }
    
    public void isSelectFolder(boolean is){
        this.isSelectFolder = is;
    }
    
    /**
     * Needs a set album list and a non-null photo. The photo count goes up by one in every album
     * whose id equals the photo's parent id.
     */
    public void addPhoto(CloudPhoto cloudPhoto){
        for(CloudAlbum cloudAlbum : mAlbumList){
            if(cloudAlbum.getmAlbumId().equals(cloudPhoto.getmParentId())){
                int nCount = cloudAlbum.getmPhotosCount();
                // An album with no photos yet takes this photo's small thumbnail as its poster.
                // For example, an album at 0 gets the poster and moves to 1, while one at 4 only
                // moves to 5.
                if(nCount<1){
                    cloudAlbum.setmPosterUri(cloudPhoto.getmSmallThumbUrl());
                }
                cloudAlbum.setmPhotosCount(nCount+1);
            }
        }
        // Totals are recomputed over the whole list and broadcast again in the same form as
        // setDataList, so receivers see the new photo count.
        int count = 0;
        int photoCount = 0;
        for (CloudAlbum cloudAlbum : mAlbumList) {
            count++;
            photoCount+=cloudAlbum.getmPhotosCount();
        }
        Bundle b = new Bundle() ;
        b.putInt("Cloud count albumset key", count);
        b.putInt("Cloud count photo key", photoCount);
        mActivity.sendBroadcast(new Intent("Cloud init count photo action").putExtras(b));
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the album.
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
    public List<CloudAlbum> getSelectedAlbumList() {
        List<CloudAlbum> mSelectedAlbumList = new ArrayList<CloudAlbum>();
        if(mAlbumList != null){
          for (CloudAlbum cloudAlbum : mAlbumList) {
              if(cloudAlbum.getmIsSelect()){
                  mSelectedAlbumList.add(cloudAlbum);
              }
            }
          }
        return mSelectedAlbumList;
    }

    /**
     * Case-sensitive exact match against each album name. It returns false for a null name or when
     * no list is set, and it skips null albums and null names.
     */
    public boolean isExistAlbumName(String albumName){
        boolean bExitAlbum = false ;
        if(mAlbumList!=null){
            for (CloudAlbum album : mAlbumList) {
                if(album!=null&&albumName!=null&&album.getmAlbumName()!=null){
                    if( album.getmAlbumName().equals(albumName) ){
                        bExitAlbum = true ;
                        break ;
                    }
                }
            }
        }
        return bExitAlbum ;
    }


    /**
     * Returns the first selected album, or null when the album at index 0 is itself selected.
     * Example: flags [false, true, true] return index 1, and [true, ...] returns null. With
     * nothing selected the loop ends holding the last album, which the final check rejects, so the
     * result is null; an empty list also gives null.
     */
    public CloudAlbum getSingleSelectedAlbum() {
        CloudAlbum cloudAlbum = null;
        if(mAlbumList != null){
            for(int i=0; i< mAlbumList.size(); i++){
                // a selected first album yields no single selection
                if(mAlbumList.get(0) != null && mAlbumList.get(0).getmIsSelect()){
                    return null;
                }else{
                    cloudAlbum = mAlbumList.get(i);
                }
                if(cloudAlbum != null && cloudAlbum.getmIsSelect()){
                    break;
                }
            }
        }
        return (cloudAlbum != null && cloudAlbum.getmIsSelect()) ? cloudAlbum : null;
    }

    public void setSelectMode(boolean mode){
        isMultMode = mode;
    }
    
    /**
     * Also turns multi-select on or off with the same value, so deselecting all albums also leaves
     * select mode.
     */
    public void setSelectAll(boolean all){
        if(mAlbumList != null){
            isMultMode = all;
            for (CloudAlbum item : mAlbumList) {
                item.setmIsSelect(all);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View adapterView = convertView;
        if (adapterView == null) {
            adapterView = mInflate.inflate(R.layout.cloud_album_set_view_item, null);
        }
        // The typeface is applied on every bind, including recycled rows.
        SCGUtils.setSCGTypeface((ViewGroup)adapterView);
        ImageView view = (ImageView)adapterView.findViewById(R.id.album_set_poster);
        TextView txAlbumSetName = (TextView) adapterView.findViewById(R.id.album_set_name);
        TextView txAlbumCount = (TextView) adapterView.findViewById(R.id.album_count);
        final ImageView imgAlbumSetCover = (ImageView) adapterView.findViewById(R.id.album_set_cover);
        ImageView imgAlbumSetPoster = (ImageView) adapterView.findViewById(R.id.album_set_poster);
        // The selection badge is stored as the poster's tag so the handlers can reach it from the
        // clicked view.
        imgAlbumSetPoster.setTag(imgAlbumSetCover);
        
        if(mAlbumList != null && mAlbumList.size() > position){
        	String albumSetName = mAlbumList.get(position).getmAlbumName() ;
        	Log.i("HWJ", "albumSetName = " + albumSetName);
            int albumCount = mAlbumList.get(position).getmPhotosCount();
            String strAlbumSetPoster = mAlbumList.get(position).getmPosterUri();
            
            if(albumSetName != null ){
            	Log.i("HWJ", "albumSetName= " + albumSetName);
                txAlbumSetName.setText(albumSetName);
            }
            Log.i("HWJ", "albumCount= " + albumCount);
            // A null name leaves the name text as it was, but the count is always written, zero
            // included.
            txAlbumCount.setText(String.valueOf(albumCount));
            Log.i("HWJ", "mAlbumList.get(position).getmAlbumId() = " + mAlbumList.get(position).getmAlbumId());
            // A null poster URI is still passed in, and the options show the empty-album picture
            // for it.
            ImageLoader.getInstance().displayImage(strAlbumSetPoster, imgAlbumSetPoster, mOptions);
            
            // The badge also needs multi-select here, so leaving select mode hides it on the next
            // bind even if flags remain set.
            if(CloudUtils.checkNetworkConnection(mContext)) {
                if(isMultMode){
                    boolean isSelected = mAlbumList.get(position).getmIsSelect();
                    imgAlbumSetCover.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                }else{
                    imgAlbumSetCover.setVisibility(View.GONE);
                }
            } else {
                imgAlbumSetCover.setVisibility(View.GONE);
            }
            
            imgAlbumSetPoster.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(mAdapterListener != null){
                        if(isMultMode){
                            final ImageView imageSelectIcon = (ImageView)v.getTag();
                            boolean isSelected = !mAlbumList.get(position).getmIsSelect();
                            mAlbumList.get(position).setmIsSelect(isSelected);
                            if(CloudUtils.checkNetworkConnection(mContext)){
                            	imageSelectIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                            }else{
                                imageSelectIcon.setVisibility(View.GONE);
                            }
                            mAdapterListener.onSelect(isSelected);
                        }else{
                            // Outside multi-select a tap reports the position, the album id and
                            // the album name together, so the listener need not read the list.
                            mAdapterListener.onClick(position, mAlbumList.get(position).getmAlbumId(), mAlbumList.get(position).getmAlbumName());
                        }
                    }
                }
            });
            
            imgAlbumSetPoster.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Long presses do nothing at all while the sync-finished flag is set.
                    if(!mIsSyncFinishedFlag) {
                        if(mAdapterListener != null){
                            if(isMultMode){
                                final ImageView imageSelectIcon = (ImageView)v.getTag();
                                boolean isSelected = !mAlbumList.get(position).getmIsSelect();
                                mAlbumList.get(position).setmIsSelect(isSelected);
                                if(CloudUtils.checkNetworkConnection(mContext)){
                                    imageSelectIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                                } else {
                                    imageSelectIcon.setVisibility(View.GONE);
                                    Toast.makeText(mActivity, mActivity.getResources().getText(R.string.sCloud_no_network), Toast.LENGTH_SHORT).show();
                                }
                                mAdapterListener.onSelect(isSelected);
                            } else {
                                // Outside multi-select, a long press selects this album and
                                // reports onSelect(true) only when isSelectFolder is false;
                                // isMultMode is not changed.
                                if(!isSelectFolder) {
                                    final ImageView imageSelectIcon = (ImageView)v.getTag();
                                    mAlbumList.get(position).setmIsSelect(true);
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
                    }
                    // Returning true consumes the long press in every branch, so no click follows
                    // it.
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
     * onClick carries the position, album id and album name of a tapped album; onSelect carries
     * the new selection state.
     */
    public static interface AdapterListener{
        void onClick(int position, String id, String albumset);
        void onSelect(boolean check);
    }
}
