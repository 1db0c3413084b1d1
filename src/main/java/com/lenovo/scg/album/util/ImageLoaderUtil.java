package com.lenovo.scg.album.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader that the in-camera album loads its pictures with, once.
 */
public class ImageLoaderUtil {
    private static final ImageLoaderUtil sInstance = new ImageLoaderUtil();

    public static ImageLoaderUtil getInstance() {
        return sInstance;
    }

    public void initConfiguration(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(
                    ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
