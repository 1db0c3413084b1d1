/*
 * Backs a list or grid of fixed-size ImageViews, with one view per PhotoGrapherWorkPhotoInfo of a
 * single sort. On a cache miss, getView asks the activity to load the thumbnail through
 * loadPhotoGrapherPhoto, and it does so once per URL. When the bitmap arrives, addBitmap stores it
 * in a URL-keyed soft-reference cache and calls notifyDataSetChanged, so getView runs again and
 * finds it. releaseResource recycles every bitmap it can still reach and empties both the photo
 * list and the cache.
 */
package com.lenovo.scg.gallery3d.materialCenter.photoGrapherWorker;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lenovo.scg.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ImageAdapter extends BaseAdapter {

    private PhotographerWorkAcitivty mActivity;

    private List<PhotoGrapherWorkPhotoInfo> mPhotoInfos;

    /**
     * Thumbnail cache keyed by photo URL. Soft references let the system reclaim bitmaps under
     * memory pressure, after which getView sees null and shows an empty image.
     */
    private HashMap<String, SoftReference<Bitmap>> mBitmaps = new HashMap<String, SoftReference<Bitmap>>();

    private String mSort;

    private PhotoGrapherWorkPhotoInfo mInfo;

    private int mRequestCount = 0;

    private int mClickPosition;

    /**
     * URLs already handed to the activity for loading. Entries are never removed while the adapter
     * lives, so each URL is requested at most once.
     */
    private ArrayList<String> mRequestUrls = new ArrayList<String>();

    public ImageAdapter(PhotographerWorkAcitivty activity,
            List<PhotoGrapherWorkPhotoInfo> allPhotos, String sort) {
        mActivity = activity;
        mPhotoInfos = allPhotos;
        mSort = sort;
        mRequestCount = 0;
        mRequestUrls.clear();
    }

    @Override
    public int getCount() {
        return mPhotoInfos.size();
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        mClickPosition = position;
        ImageView imageView;
        // A recycled convertView is reused as it is. A new view takes its size from dimension
        // resources, and the int cast truncates it to whole pixels.
        if (convertView == null) {
            imageView = new ImageView(mActivity.getBaseContext());
            int width = (int) mActivity.getResources().getDimension(
                    R.dimen.photo_grpher_worker_image_width);
            int height = (int) mActivity.getResources().getDimension(
                    R.dimen.photo_grpher_worker_image_height);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }

        PhotoGrapherWorkPhotoInfo photoInfo = mPhotoInfos.get(position);
        // Stamps the adapter's sort on the item and tags the view with the item, so code that
        // reads the tag also gets the sort.
        photoInfo.setSort(mSort);
        imageView.setTag(photoInfo);
        imageView.setBackground(mActivity.getResources().getDrawable(
                R.drawable.photo_grapher_worker_photo_default));

        SoftReference<Bitmap> softReference;
        Bitmap bitmap = null;
        softReference = mBitmaps.get(photoInfo.getPhotoUrl());
        if (softReference != null) {
            bitmap = softReference.get();
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Clears any image left on a recycled view, so the default background shows until this
            // item's bitmap arrives.
            imageView.setImageDrawable(null);
            Log.i("ImageAdapter", "url  :" + photoInfo.getPhotoUrl().trim());
            if (!mRequestUrls.contains(photoInfo.getPhotoUrl())) {
                // The post-increment logs the count before raising it, so the first request logs 0
                // and the second logs 1.
                Log.i("count", "load count     " + mRequestCount++);
                mActivity.loadPhotoGrapherPhoto(photoInfo.getPhotoUrl(), false, mSort,
                        photoInfo.getUpdateTime());
                mRequestUrls.add(photoInfo.getPhotoUrl());
            }
        }
        return imageView;
    }

    /**
     * Null bitmaps are ignored. The bitmap is cached under the item's photo URL, and the item's
     * own bitmap field is set to null. notifyDataSetChanged then rebuilds the views, which now hit
     * the cache.
     */
    public void addBitmap(Bitmap bitmap, PhotoGrapherWorkPhotoInfo photoInfo) {
        if (bitmap != null) {
            mBitmaps.put(photoInfo.getPhotoUrl(), new SoftReference<Bitmap>(bitmap));
            photoInfo.setBitmap(null);
            notifyDataSetChanged();
        }
    }

    public String getSort() {

        return mSort;
    }

    /**
     * Returns null when the list is null, when the position is not below its size, or when the
     * entry is null. getPhotoInfo below uses the same rules.
     */
    public String getLargePhotoUrl(int position) {
        if (mPhotoInfos != null && position < mPhotoInfos.size()) {
            PhotoGrapherWorkPhotoInfo photoInfo = mPhotoInfos.get(position);
            if (photoInfo != null) {
                return photoInfo.getLargePhotoUrl();
            } else {
                return null;
            }
        }
        return null;
    }

    public PhotoGrapherWorkPhotoInfo getPhotoInfo(int position) {
        if (mPhotoInfos != null && position < mPhotoInfos.size()) {
            PhotoGrapherWorkPhotoInfo photoInfo = mPhotoInfos.get(position);
            if (photoInfo != null) {
                return photoInfo;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Calls releaseBitmap on each item, then clears mPhotoInfos. That is the same list object
     * given to the constructor, so the caller's list is emptied too. Cached bitmaps that are still
     * reachable and not yet recycled are recycled, and then the cache is cleared.
     */
    public void releaseResource() {
        if (mPhotoInfos != null && mPhotoInfos.size() != 0) {
            for (PhotoGrapherWorkPhotoInfo photoGrapherPhoto : mPhotoInfos) {
                photoGrapherPhoto.releaseBitmap();
            }
            mPhotoInfos.clear();
        }
        Set<String> sets = mBitmaps.keySet();
        SoftReference<Bitmap> bitmapRef;
        Bitmap bitmap;
        for (String string : sets) {
            bitmapRef = mBitmaps.get(string);
            if (bitmapRef != null) {
                bitmap = bitmapRef.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        mBitmaps.clear();
    }
}
