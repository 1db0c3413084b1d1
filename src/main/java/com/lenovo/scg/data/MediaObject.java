/*
 * Forms the base of every gallery object: it ties itself to its Path, keeps a data version, and
 * supplies defaults for subclasses to override. By default the operations bitmask is empty, the
 * media type is unknown, and delete, rotate and both uris throw UnsupportedOperationException.
 * Version numbers come from one counter shared by all instances.
 */
package com.lenovo.scg.data;

import android.net.Uri;

/**
 * Anything the gallery shows: a picture, a video or a set of them, named by its Path. The data
 * version changes whenever its content changes.
 */
public abstract class MediaObject {
    public static final long INVALID_DATA_VERSION = -1;

    // These are the bits returned from getSupportedOperations():
    public static final int SUPPORT_DELETE = 1 << 0;
    public static final int SUPPORT_ROTATE = 1 << 1;
    public static final int SUPPORT_SHARE = 1 << 2;
    public static final int SUPPORT_CROP = 1 << 3;
    public static final int SUPPORT_SHOW_ON_MAP = 1 << 4;
    public static final int SUPPORT_SETAS = 1 << 5;
    public static final int SUPPORT_FULL_IMAGE = 1 << 6;
    public static final int SUPPORT_PLAY = 1 << 7;
    public static final int SUPPORT_CACHE = 1 << 8;
    public static final int SUPPORT_EDIT = 1 << 9;
    public static final int SUPPORT_INFO = 1 << 10;
    public static final int SUPPORT_IMPORT = 1 << 11;
    /**
     * All bits set, so as an int it equals -1 and covers every SUPPORT_ bit.
     */
    public static final int SUPPORT_ALL = 0xffffffff;

    public static final int MEDIA_TYPE_UNKNOWN = 1;
    public static final int MEDIA_TYPE_IMAGE = 2;
    public static final int MEDIA_TYPE_VIDEO = 4;
    /**
     * Equals 6, the union of the image and video bits.
     */
    public static final int MEDIA_TYPE_ALL = MEDIA_TYPE_IMAGE | MEDIA_TYPE_VIDEO;

    protected final Path mPath;
    protected long mDataVersion;

    private static long sVersionSerial = 0;

    public MediaObject(Path path, long version) {
        // Registration comes first: Path.setObject throws if another still-reachable object holds
        // this path, so at most one live object exists per path.
        path.setObject(this);
        mPath = path;
        mDataVersion = version;
    }

    public Path getPath() {
        return mPath;
    }

    public int getSupportedOperations() {
        return 0;
    }

    public void delete() {
        throw new UnsupportedOperationException();
    }

    public void rotate(int degrees) {
        throw new UnsupportedOperationException();
    }

    public Uri getContentUri() {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public Uri getPlayUri() {
        throw new UnsupportedOperationException();
    }

    public int getMediaType() {
        return MEDIA_TYPE_UNKNOWN;
    }

    public MediaDetails getDetails() {
        return new MediaDetails();
    }

    public long getDataVersion() {
        return mDataVersion;
    }

    public static synchronized long nextVersionNumber() {
        // Static and synchronized, so objects built on different threads get distinct, increasing
        // numbers; the first call returns 1.
        return ++MediaObject.sVersionSerial;
    }
}
