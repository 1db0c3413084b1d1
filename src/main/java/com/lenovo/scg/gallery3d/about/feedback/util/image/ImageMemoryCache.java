/*
 * Process-wide two-level bitmap cache. put places entries in an access-ordered LinkedHashMap
 * capped at 30, and when that map grows past its cap the least recently used entry moves into a
 * ConcurrentHashMap. get checks the first map under its lock, then falls back to the second map,
 * dropping entries there whose bitmap has been collected. remove takes the entry out of either map
 * and recycles its bitmap. Both maps hold SoftReferences, so any entry may read as null once the
 * collector reclaims it.
 */
package com.lenovo.scg.gallery3d.about.feedback.util.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageMemoryCache {
    private static final int HARD_CACHE_CAPACITY = 30;
    /**
     * The access-order flag true makes the eldest entry the least recently read or written one.
     * The put of a 31st entry therefore demotes that entry to the second map.
     */
    private HashMap<String, SoftReference<Bitmap>> mHardBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
            15, 0.75f, true) {
        private static final long serialVersionUID = 8873184667639123345L;

        @Override
        protected boolean removeEldestEntry(
                Map.Entry<String, SoftReference<Bitmap>> eldest) {
            if (size() > HARD_CACHE_CAPACITY) {
                mSoftBitmapCache.put(eldest.getKey(), eldest.getValue());
                return true;
            } else
                return false;
        }
    };
    private ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            15);

    private static ImageMemoryCache instance;

    public static ImageMemoryCache getInstance() {
        if (instance == null) {
            instance = new ImageMemoryCache();
        }
        return instance;
    }

    private ImageMemoryCache() {
    }

    /**
     * Reports a key even when its bitmap has been collected, so true does not promise that get
     * returns non-null.
     */
    public boolean isContains(String id) {
        if (mHardBitmapCache.containsKey(id)
                || mSoftBitmapCache.containsKey(id)) {
            return true;
        }
        return false;
    }

    public Bitmap get(String id) {
        if (!TextUtils.isEmpty(id)) {
            synchronized (mHardBitmapCache) {
                final SoftReference<Bitmap> mBitmap = mHardBitmapCache.get(id);
                if (mBitmap != null) {
                    mHardBitmapCache.remove(id);
                    mHardBitmapCache.put(id, mBitmap);
                    // The reference may already be cleared. In that case null is returned while
                    // the id stays in the first map.
                    return mBitmap.get();
                }
            }
            SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(id);
            if (bitmapReference != null) {
                final Bitmap bitmap = bitmapReference.get();
                if (bitmap != null) {
                    return bitmap;
                } else {
                    mSoftBitmapCache.remove(id);
                }
            }
        }
        return null;
    }

    public boolean remove(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        SoftReference<Bitmap> bitmapRef = null;
        synchronized (mHardBitmapCache) {
            bitmapRef = mHardBitmapCache.remove(id);
            if (bitmapRef == null) {
                bitmapRef = mSoftBitmapCache.remove(id);
            }
        }
        // Returns true only when a live, unrecycled bitmap was recycled. A missing id, a collected
        // bitmap or one already recycled yields false.
        if (bitmapRef != null) {
            Bitmap bitmap = bitmapRef.get();
            bitmapRef.clear();
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    bitmap.recycle();
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    public void put(String id, Bitmap bitmap) {
        synchronized (mHardBitmapCache) {
            mHardBitmapCache.put(id, new SoftReference<Bitmap>(bitmap));
        }
    }

    /**
     * Empties both maps without recycling any bitmap.
     */
    public void clear() {
        mHardBitmapCache.clear();
        mSoftBitmapCache.clear();
    }
}
