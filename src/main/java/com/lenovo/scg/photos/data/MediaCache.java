package com.lenovo.scg.photos.data;

import android.content.Context;

import java.io.File;

/**
 * The folder where the photo data keeps cached pictures, set up when the application starts.
 */
public class MediaCache {
    private static MediaCache sInstance;
    private final File mCacheDir;

    private MediaCache(Context context) {
        mCacheDir = new File(context.getCacheDir(), "media_cache");
        mCacheDir.mkdirs();
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) sInstance = new MediaCache(context.getApplicationContext());
    }

    public static synchronized MediaCache getInstance() {
        return sInstance;
    }

    public File getCacheDir() {
        return mCacheDir;
    }
}
