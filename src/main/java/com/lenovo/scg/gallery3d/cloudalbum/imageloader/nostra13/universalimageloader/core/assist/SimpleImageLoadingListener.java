/*
 * Display callbacks for ImageLoader.displayImage, whose adapter forwards each library callback
 * here.
 */
package com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/** Display callbacks that do nothing unless overridden. */
public class SimpleImageLoadingListener {
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * failReason holds the type and cause converted from the library.
     */
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }
}
