/*
 * Data holder for one photographer photo: its thumbnail and large URLs, sort, update time, id, and
 * the bitmaps fetched for it. Only releaseBitmap does more than get or set a field.
 */
package com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PhotoGrapherWorkPhotoInfo implements Serializable{
    
    private static final long serialVersionUID = 1L;

    private String mPhotoUrl;
    
    private String mLargePhotoUrl;

    private Bitmap mBitmap; //请求到的图片

    private boolean mIsPhotoGrapherPhoto;

    private String mSort;

    private Bitmap mOriBitmap; //请求到的原图
    
    private String mUpdateTime;

    /**
     * Defaults to 0, the same value PhotoGrapherPhotoUrlkPreference returns for a missing id.
     */
    private long mId = 0;

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setPhotoUrl(String photoUrl) {
        mPhotoUrl = photoUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public boolean isPhotoGrapherPhoto() {
        return mIsPhotoGrapherPhoto;
    }

    public void setPhotoGrapherPhoto(boolean isPhotoGrapherPhoto) {
        mIsPhotoGrapherPhoto = isPhotoGrapherPhoto;
    }

    public void setLargePhotoUrl(String largePhotoUrl) {
        mLargePhotoUrl = largePhotoUrl;

    }

    public String getLargePhotoUrl() {

        return mLargePhotoUrl;
    }
    
    /**
     * ImageAdapter.getView sets this to the adapter's sort each time the item is shown.
     */
    public void setSort(String sort){
        mSort = sort;
    }
    
    public String getSort(){
        return mSort;
    }
    
    public void setOriBitmap(Bitmap cutBitmap){
        mOriBitmap = cutBitmap;
    }
    
    public Bitmap getOriBitmap(){
        return mOriBitmap;
    }
    
    public String getUpdateTime(){
        return mUpdateTime;
    }
    
    public void setUpdateTime(String updateTime){
        mUpdateTime = updateTime;
    }
    
    /**
     * Recycles the thumbnail and the original bitmap when they are present and not yet recycled.
     * The fields still point at them afterwards, so the getters can return recycled bitmaps.
     */
    public void releaseBitmap(){
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
        }
        if(mOriBitmap != null && !mOriBitmap.isRecycled()){
            mOriBitmap.recycle();
        }
    }
    
    public void setId(long id){
        mId = id;
    }
    
    public long getId(){
        return mId;
    }
}
