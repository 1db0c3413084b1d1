/*
 * Describes how one image is shown by wrapping Universal Image Loader's display options. Each
 * Builder call forwards to the library builder and returns itself for chaining. build() wraps the
 * library's result, and ImageLoader later reads it back through the package-private field.
 */
package com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

/**
 * How one image is shown: placeholders and caching. Built on Universal Image Loader's options,
 * which do the work.
 */
public final class DisplayImageOptions {
    /**
     * Package-private so ImageLoader in this package can unwrap it for the library.
     */
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    /**
     * Private, so build() is the only way to create options.
     */
    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showStubImage(int resId) {
            // Maps to the library's loading placeholder, the drawable shown until the image
            // arrives.
            builder.showImageOnLoading(resId);
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        public Builder showImageOnFail(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisc(boolean cache) {
            // Forwards to the library's disk cache setting.
            builder.cacheOnDisk(cache);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
