package com.lenovo.scg.data;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

import com.lenovo.scg.util.ThreadPool.Job;

/**
 * One picture or video: its name, time, size and the jobs that decode its thumbnails.
 */
public abstract class MediaItem extends MediaObject {
    // NOTE: These type numbers are stored in the image cache, so it should not
    // not be changed without resetting the cache.
    public static final int TYPE_THUMBNAIL = 1;
    public static final int TYPE_MICROTHUMBNAIL = 2;

    public static final int CACHED_IMAGE_QUALITY = 95;

    public static final int IMAGE_READY = 0;
    public static final int IMAGE_WAIT = 1;
    public static final int IMAGE_ERROR = -1;

    private static final int BYTESBUFFE_POOL_SIZE = 4;
    private static final int BYTESBUFFER_SIZE = 200 * 1024;

    private static int sMicrothumbnailTargetSize = 200;
    private static int sThumbnailTargetSize = 640;

    private static BitmapPool sMicroThumbPool = new BitmapPool(sMicrothumbnailTargetSize,
            sMicrothumbnailTargetSize, 16);
    private static final BitmapPool sThumbPool = new BitmapPool(4);
    private static final BytesBufferPool sMicroThumbBufferPool =
            new BytesBufferPool(BYTESBUFFE_POOL_SIZE, BYTESBUFFER_SIZE);

    // the favourite mark of the picture that face grouping sets
    public int mIsFavoritePhoto;

    public MediaItem(Path path, long version) {
        super(path, version);
    }

    public long getDateInMs() {
        return 0;
    }

    public String getName() {
        return null;
    }

    public int getRotation() {
        return 0;
    }

    public long getSize() {
        return 0;
    }

    public abstract String getMimeType();

    public String getFilePath() {
        return "";
    }

    // Returns width and height of the media item.
    // Returns 0, 0 if the information is not available.
    public abstract int getWidth();

    public abstract int getHeight();

    /** A job that decodes the thumbnail of the given type (TYPE_THUMBNAIL or TYPE_MICROTHUMBNAIL). */
    public abstract Job<Bitmap> requestImage(int type);

    /** A job that opens the full picture for decoding by regions. */
    public abstract Job<BitmapRegionDecoder> requestLargeImage();

    public static int getTargetSize(int type) {
        switch (type) {
            case TYPE_THUMBNAIL:
                return sThumbnailTargetSize;
            case TYPE_MICROTHUMBNAIL:
                return sMicrothumbnailTargetSize;
            default:
                throw new RuntimeException("should only request thumb/microthumb from cache");
        }
    }

    public static BitmapPool getMicroThumbPool() {
        return sMicroThumbPool;
    }

    public static BitmapPool getThumbPool() {
        return sThumbPool;
    }

    public static BytesBufferPool getBytesBufferPool() {
        return sMicroThumbBufferPool;
    }

    public static void setThumbnailSizes(int size, int microSize) {
        sThumbnailTargetSize = size;
        if (sMicrothumbnailTargetSize != microSize) {
            sMicrothumbnailTargetSize = microSize;
            sMicroThumbPool = new BitmapPool(microSize, microSize, 16);
        }
    }
}
