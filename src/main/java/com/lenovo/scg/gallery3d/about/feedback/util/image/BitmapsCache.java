/*
 * Gets bitmaps keyed by file path through the shared ImageMemoryCache, creating missing ones with
 * a caller-supplied CreateBitmapMethod. It records in mBitmapSet the ids this instance put, so
 * that destory can evict and recycle those ids without touching entries that other callers added.
 */
package com.lenovo.scg.gallery3d.about.feedback.util.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;

/*******************************************************************
 * 软引用+硬应用图片缓存池
 */

public class BitmapsCache {
    
    private HashSet<String> mBitmapSet = new HashSet<String>();

    public BitmapsCache() {
    }
    
    public Bitmap getBitmap(String id, CreateBitmapMethod creator) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(id)) {
            bitmap = ImageMemoryCache.getInstance().get(id);
            if (bitmap == null) {
                // On a cache miss, a path with no file on disk returns null without calling the
                // creator.
                if (!new File(id).exists()) {
                    return bitmap;
                }
                bitmap = creator.createBitmap(id);
                if (bitmap != null) {
                    ImageMemoryCache.getInstance().put(id, bitmap);
                    // Only bitmaps created here are tracked. A hit on an id that another caller
                    // cached is not added.
                    mBitmapSet.add(id);
                }
            }
        }
        return bitmap;
    }
    
    public void removeBitmap(String id) {
        ImageMemoryCache.getInstance().remove(id);
        mBitmapSet.remove(id);
    }
    
    /**
     * After this call the set is null, so the instance must not be used again.
     */
    public void destory() {
        for (String id : mBitmapSet) {
            ImageMemoryCache.getInstance().remove(id);
        }
        mBitmapSet.clear();
        mBitmapSet = null;
    }

    public interface CreateBitmapMethod {
        public Bitmap createBitmap(String id);
    }
}
