package com.lenovo.scg.gallery3d.materialCenter.download.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * The material pictures that the download lists have loaded, kept by URL until clearCache.
 */
public class ImageLoader {
    private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();

    public ImageLoader(Context context) {
    }

    public void clearCache() {
        mCache.clear();
    }
}
