package com.lenovo.scg.gallery3d.boxcontrol;

import android.graphics.Bitmap;

/**
 * One folder of pictures in the pickers' album list: its bucket, name, pictures and cover.
 */
public class AlbumItem {
    public int mType;
    public String mBucketId;
    public String mName;
    public IImageList mImageList;
    public Bitmap mThumbBitmap;
    /** The path of the folder's first picture; the list shows the folder part of it. */
    public String mAlbumPath = "/";

    public AlbumItem(int type, String bucketId, String name, IImageList list) {
        mType = type;
        mBucketId = bucketId;
        mName = name == null ? "" : name;
        mImageList = list;
        IImage first = list.getCount() > 0 ? list.getImageAt(0) : null;
        if (first != null && first.getDataPath() != null) {
            mAlbumPath = first.getDataPath();
        }
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        mThumbBitmap = thumbBitmap;
    }
}
