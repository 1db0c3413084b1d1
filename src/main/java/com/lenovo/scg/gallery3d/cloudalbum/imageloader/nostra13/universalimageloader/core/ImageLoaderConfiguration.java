/*
 * Holds loader-wide settings by wrapping Universal Image Loader's configuration. Its Builder
 * forwards each setting to the library builder, converting this package's types where they differ.
 * build() wraps the result, which ImageLoader.init reads through the package-private field.
 */
package com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core;

import android.content.Context;

import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.assist.QueueProcessingType;

/** Loader-wide settings, built on Universal Image Loader's configuration. */
public final class ImageLoaderConfiguration {
    /**
     * Package-private so ImageLoader.init in this package can pass it to the library.
     */
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    private ImageLoaderConfiguration(
            com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

        /**
         * The library builder needs a Context, so this builder can only be made with one.
         */
        public Builder(Context context) {
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                    context);
        }

        public Builder threadPriority(int priority) {
            builder.threadPriority(priority);
            return this;
        }

        /**
         * Forwards the library setting that keeps only one cached size per image in memory.
         */
        public Builder denyCacheImageMultipleSizesInMemory() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder discCacheFileNameGenerator(Md5FileNameGenerator generator) {
            // Accepted because the local generator extends the library's MD5 generator; it is set
            // as the disk cache naming.
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            // Converts by constant name, so FIFO becomes the library's FIFO and LIFO its LIFO.
            builder.tasksProcessingOrder(QueueProcessingType.toLoader(type));
            return this;
        }

        public Builder writeDebugLogs() {
            builder.writeDebugLogs();
            return this;
        }

        public ImageLoaderConfiguration build() {
            // Settings cannot be added after this call, since the wrapper keeps only the built
            // configuration.
            return new ImageLoaderConfiguration(builder.build());
        }
    }
}
