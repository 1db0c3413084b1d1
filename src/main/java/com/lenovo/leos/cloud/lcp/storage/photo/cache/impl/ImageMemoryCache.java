/*
 * Keeps byte arrays in one process-wide LRU map whose size is counted in bytes. Once entries pass
 * 4,194,304 bytes in total, the least recently used are evicted.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.cache.impl;

import android.util.LruCache;

import com.lenovo.leos.cloud.lcp.storage.photo.cache.ImageCache;

/**
 * Thumbnail bytes in memory, up to 4 MB, least recently used dropped first.
 */
public final class ImageMemoryCache implements ImageCache {
    private static final ImageMemoryCache INSTANCE = new ImageMemoryCache();
    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    private ImageMemoryCache() {
    }

    public static ImageMemoryCache getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean putData(String key, byte[] m) {
        // Nulls are refused here, since LruCache.put throws on a null key or value.
        if (key == null || m == null) {
            return false;
        }
        cache.put(key, m);
        return true;
    }

    @Override
    public byte[] getData(String key) {
        return key == null ? null : cache.get(key);
    }
}
