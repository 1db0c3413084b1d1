/*
 * Static two-level image cache that wraps a memory cache and a file-system cache. Writes go to
 * both levels; reads try memory first and fall back to disk. Both singletons are fetched lazily on
 * the first put or get.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.cache;

import com.lenovo.leos.cloud.lcp.storage.photo.cache.impl.ImageFileSystemCache;
import com.lenovo.leos.cloud.lcp.storage.photo.cache.impl.ImageMemoryCache;

public final class ImageCacheProxy {
    private static ImageCache memoryCache = null;
    private static ImageCache fileSystemCache = null;

    private ImageCacheProxy()
    {

    }

    private static void initCache() {
        memoryCache = ImageMemoryCache.getInstance();
        fileSystemCache = ImageFileSystemCache.getInstance();
    }

    public static boolean putData(final String key, final byte[] value) {
        if(fileSystemCache == null || memoryCache == null) {
            initCache();
        }

        boolean a = memoryCache.putData(key, value);
        boolean b = fileSystemCache.putData(key, value);
        // Both puts always run, and the result is true only if both succeeded.
        return a && b;
    }

    public static byte[] getData(final String key) {
        if(fileSystemCache == null || memoryCache == null) {
            initCache();
        }

        byte[] val = memoryCache.getData(key);
        // A value found on disk is returned without being copied back into memory.
        if(val == null) {
            val = fileSystemCache.getData(key);
        }
        return val;
    }
}
