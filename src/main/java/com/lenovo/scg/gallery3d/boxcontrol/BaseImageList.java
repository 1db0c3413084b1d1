/*
 * Subclasses supply the query, the row id and the mapping from row to image. The constructor opens
 * the cursor at once, so createCursor runs before a subclass's constructor body and sees only the
 * fields set here. Cursor and cache access is synchronized on the list. A delete removes the
 * MediaStore row and requeries, so earlier positions and cached images no longer line up with the
 * list.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;

import java.util.HashMap;

/**
 * An {@link IImageList} over a MediaStore cursor. Images are made from the cursor's rows when
 * first asked for and kept, so the same row always gives the same object.
 */
public abstract class BaseImageList implements IImageList {
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;

    protected ContentResolver mContentResolver;
    protected Uri mBaseUri;
    protected int mSort;
    protected String mBucketId;
    protected Cursor mCursor;
    /**
     * This maps a cursor position to its image and is valid only for the current cursor, so it is
     * emptied whenever the cursor is replaced or closed.
     */
    private final HashMap<Integer, BaseImage> mCache = new HashMap<Integer, BaseImage>();

    public BaseImageList(ContentResolver resolver, Uri baseUri, int sort, String bucketId) {
        mContentResolver = resolver;
        mBaseUri = baseUri;
        mSort = sort;
        mBucketId = bucketId;
        mCursor = createCursor();
    }

    protected abstract Cursor createCursor();

    protected abstract long getImageId(Cursor cursor);

    protected abstract BaseImage loadImageFromCursor(Cursor cursor);

    protected String sortOrder() {
        // Any sort value other than SORT_ASCENDING sorts descending.
        String order = mSort == SORT_ASCENDING ? " ASC" : " DESC";
        // Pictures with no date taken fall back to the modification date (seconds).
        return "case ifnull(" + ImageColumns.DATE_TAKEN + ",0) when 0 then "
                + ImageColumns.DATE_MODIFIED + "*1000 else " + ImageColumns.DATE_TAKEN + " end"
                + order + ", _id" + order;
    }

    protected Uri contentUri(long id) {
        return ContentUris.withAppendedId(mBaseUri, id);
    }

    public synchronized int getCount() {
        // A closed list reports 0.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public synchronized IImage getImageAt(int i) {
        BaseImage image = mCache.get(i);
        // A position the cursor cannot move to returns null, and nothing is cached.
        if (image == null && mCursor != null && mCursor.moveToPosition(i)) {
            image = loadImageFromCursor(mCursor);
            mCache.put(i, image);
        }
        return image;
    }

    public int getImageIndex(IImage image) {
        for (int i = 0, n = getCount(); i < n; i++) {
            if (getImageAt(i).equals(image)) return i;
        }
        return -1;
    }

    public IImage getImageForUri(Uri uri) {
        for (int i = 0, n = getCount(); i < n; i++) {
            IImage image = getImageAt(i);
            if (image.getmUri().equals(uri)) return image;
        }
        return null;
    }

    public boolean removeImage(IImage image) {
        int index = getImageIndex(image);
        return index >= 0 && removeImageAt(index);
    }

    public synchronized boolean removeImageAt(int i) {
        IImage image = getImageAt(i);
        if (image == null) return false;
        // After the row is deleted through the resolver, every cached image is dropped and the
        // query runs again, since each position after the deleted row shifts down by one.
        mContentResolver.delete(image.getmUri(), null, null);
        mCache.clear();
        if (mCursor != null) mCursor.close();
        mCursor = createCursor();
        return true;
    }

    public synchronized void close() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        // After close, the list acts as empty: a count of 0 and null from getImageAt.
        mCache.clear();
    }
}
