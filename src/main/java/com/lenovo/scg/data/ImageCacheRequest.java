/*
 * Produces one item's thumbnail of a given type. It first asks the image cache, keyed by path,
 * modification time and type, and only on a miss calls the subclass's onDecodeOriginal, then
 * writes the result back to the cache as JPEG. The JobContext is checked for cancellation after
 * each slow step, and a cancelled job returns null without writing to the cache.
 */
package com.lenovo.scg.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.util.ThreadPool.Job;
import com.lenovo.scg.util.ThreadPool.JobContext;

import java.io.ByteArrayOutputStream;

/**
 * A thumbnail job: the thumbnail comes from the image cache when it holds one for this
 * version of the item; else it is decoded from the original and stored in the cache.
 */
abstract class ImageCacheRequest implements Job<Bitmap> {
    private static final String TAG = "ImageCacheRequest";

    protected GalleryApp mApplication;
    private Path mPath;
    private int mType;
    private int mTargetSize;
    private long mTimeModified;

    public ImageCacheRequest(GalleryApp application, Path path, long timeModified, int type,
            int targetSize) {
        mApplication = application;
        mPath = path;
        mType = type;
        mTargetSize = targetSize;
        mTimeModified = timeModified;
    }

    @Override
    public Bitmap run(JobContext jc) {
        ImageCacheService cacheService = mApplication.getImageCacheService();

        byte[] cached = cacheService.getImageData(mPath, mTimeModified, mType);
        if (jc.isCancelled()) return null;
        // If a cached entry fails to decode, the code falls through to decoding the original,
        // whose bytes then overwrite the bad entry.
        if (cached != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(cached, 0, cached.length);
            if (bitmap == null && !jc.isCancelled()) {
                Log.w(TAG, "decode cached failed " + mPath + "," + mType);
            }
            if (bitmap != null) return bitmap;
        }
        Bitmap bitmap = onDecodeOriginal(jc, mType);
        if (jc.isCancelled()) return null;

        if (bitmap == null) {
            Log.w(TAG, "decode orig failed " + mPath + "," + mType);
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, MediaItem.CACHED_IMAGE_QUALITY, out);
        if (jc.isCancelled()) return null;
        // Because the entry is stored under mTimeModified, a file modified later gets a new key,
        // so this entry is not read for the newer version.
        cacheService.putImageData(mPath, mTimeModified, mType, out.toByteArray());
        return bitmap;
    }

    public abstract Bitmap onDecodeOriginal(JobContext jc, int targetSize);
}
