/*
 * Gives the cloud album one loader object that forwards every call to Universal Image Loader's own
 * singleton. init must come first with a built configuration. displayImage then unwraps the
 * options and adapts this package's listener to the library's listener. The adapter turns the
 * library's fail reasons into local FailReason objects by matching enum names.
 */
package com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.assist.FailReason;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Loads images from URIs into ImageViews off the main thread, with memory and disc caches. Hands
 * the work on to Universal Image Loader.
 */
public class ImageLoader {
    /**
     * Created when the class loads, so getInstance always returns this same object.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Later calls after the first are ignored by the loader. */
    public void init(ImageLoaderConfiguration config) {
        // config must be non-null, since its wrapped configuration is read here.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.configuration);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            final SimpleImageLoadingListener listener) {
        // Stays null when no listener is given, and null goes on to the library as the listener.
        com.nostra13.universalimageloader.core.listener.ImageLoadingListener l = null;
        if (listener != null) {
            l = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    listener.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                        com.nostra13.universalimageloader.core.assist.FailReason reason) {
                    // Relies on both enums sharing constant names, so the library's DECODING_ERROR
                    // becomes the local DECODING_ERROR; valueOf throws IllegalArgumentException
                    // for a name missing here.
                    listener.onLoadingFailed(imageUri, view, new FailReason(
                            FailReason.FailType.valueOf(reason.getType().name()), reason.getCause()));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    listener.onLoadingCancelled(imageUri, view);
                }
            };
        }
        // Null options are passed on to the library as null; otherwise the wrapped library options
        // are used.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView,
                options == null ? null : options.options, l);
    }
}
