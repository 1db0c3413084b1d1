/*
 * Holds the MediaStore row values its list passes in, and decodes from the file path only when
 * asked. The size is read once from the file's bounds and then cached, while thumbnails are
 * decoded again on each call at a power-of-two sample. equals and hashCode both go by Uri and fall
 * back to identity when the Uri is null, so both stay consistent when images are used as keys or
 * looked up in lists.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * A picture read from MediaStore by a {@link BaseImageList}. Two images are equal when they
 * name the same content Uri, whichever list they came from.
 */
public abstract class BaseImage implements IImage {
    /**
     * These are the target shorter sides, in pixels, passed to decode by thumbBitmap and
     * miniThumbBitmap.
     */
    protected static final int THUMB_SIZE = 320;
    protected static final int MINI_THUMB_SIZE = 96;

    protected ContentResolver mContentResolver;
    protected BaseImageList mContainer;
    protected long mId;
    protected int mIndex;
    protected Uri mUri;
    protected String mDataPath;
    protected String mMimeType;
    protected long mDateTaken;
    protected String mTitle;
    /**
     * A value of -1 means the size has not been read yet; readSize replaces it with the decoded
     * size or with 0.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    protected BaseImage(BaseImageList container, ContentResolver cr, long id, int index,
            Uri uri, String dataPath, String mimeType, long dateTaken, String title) {
        mContainer = container;
        mContentResolver = cr;
        mId = id;
        mIndex = index;
        mUri = uri;
        mDataPath = dataPath;
        mMimeType = mimeType;
        mDateTaken = dateTaken;
        mTitle = title;
    }

    public IImageList getContainer() {
        return mContainer;
    }

    public Uri getmUri() {
        return mUri;
    }

    public String getDataPath() {
        return mDataPath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public long getDateTaken() {
        return mDateTaken;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getWidth() {
        readSize();
        return mWidth;
    }

    public int getHeight() {
        readSize();
        return mHeight;
    }

    private void readSize() {
        // The size is read once; after a read the width is at least 0. With no path, both values
        // stay -1.
        if (mWidth >= 0 || mDataPath == null) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mDataPath, options);
        // A file that fails to decode reports a negative size. That is stored as 0, so the file is
        // not read again.
        mWidth = Math.max(options.outWidth, 0);
        mHeight = Math.max(options.outHeight, 0);
    }

    public long getId() {
        return mId;
    }

    public Bitmap thumbBitmap(boolean rotateAsNeeded) {
        return decode(THUMB_SIZE);
    }

    public Bitmap miniThumbBitmap() {
        return decode(MINI_THUMB_SIZE);
    }

    /** Decodes the file, sampled down so that its shorter side is about {@code size}. */
    protected Bitmap decode(int size) {
        if (mDataPath == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mDataPath, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        // A shorter side of zero or less means the bounds decode failed, so no bitmap is returned.
        if (shorter <= 0) return null;
        int sample = 1;
        while (shorter / (sample * 2) >= size) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(mDataPath, options);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BaseImage)) return false;
        Uri uri = ((BaseImage) other).mUri;
        // With a null Uri, an image equals only itself, which matches the identity hash below.
        return mUri == null ? uri == null && other == this : mUri.equals(uri);
    }

    @Override
    public int hashCode() {
        return mUri == null ? System.identityHashCode(this) : mUri.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(mUri);
    }
}
