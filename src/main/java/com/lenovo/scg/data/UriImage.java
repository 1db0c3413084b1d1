/*
 * Wraps a picture reached by a content or file Uri as a gallery item. Its size is read lazily from
 * the picture's header by readBounds, which the size getters, getDetails and the decode job all
 * call first, and is cached in mWidth and mHeight. Each decode opens a fresh stream through open
 * and closes it in a finally block, because a stream that has been read can't be read again.
 * requestImage decodes a subsampled bitmap, and requestLargeImage returns a region decoder for
 * tiled viewing.
 */
package com.lenovo.scg.data;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.net.Uri;
import android.util.Log;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.util.ThreadPool.Job;
import com.lenovo.scg.util.ThreadPool.JobContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picture that another app hands in by a content or file uri (path /uri/ENCODED_URI).
 */
public class UriImage extends MediaItem {
    private static final String TAG = "UriImage";

    private final Uri mUri;
    private final String mContentType;
    private final GalleryApp mApplication;
    /**
     * Zero until readBounds succeeds. An unreadable header leaves the decoder's -1 here, so any
     * value not above zero means the size is unknown, and the next call tries again.
     */
    private int mWidth;
    private int mHeight;

    public UriImage(GalleryApp application, Path path, Uri uri, String contentType) {
        super(path, nextVersionNumber());
        mUri = uri;
        mApplication = application;
        mContentType = contentType;
    }

    private InputStream open() throws IOException {
        InputStream in = mApplication.getContentResolver().openInputStream(mUri);
        // openInputStream can return null instead of throwing; turning that into an IOException
        // lets callers handle both cases in one catch.
        if (in == null) throw new IOException("cannot open " + mUri);
        return in;
    }

    // reads the size from the picture's header
    private synchronized void readBounds() {
        // Once a read has succeeded, the header is never parsed again. The method is synchronized
        // so two threads can't read it at the same time and race on the two fields.
        if (mWidth > 0) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = open();
            BitmapFactory.decodeStream(in, null, options);
            mWidth = options.outWidth;
            mHeight = options.outHeight;
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + mUri, e);
        } finally {
            close(in);
        }
    }

    @Override
    public Job<Bitmap> requestImage(final int type) {
        return new Job<Bitmap>() {
            @Override
            public Bitmap run(JobContext jc) {
                readBounds();
                // Without a size no sample factor can be worked out, so the job returns null, as
                // it also does once cancelled.
                if (mWidth <= 0 || mHeight <= 0 || jc.isCancelled()) return null;
                int target = getTargetSize(type);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The factor comes from the shorter side. For example, 4000x3000 with a target of
                // 640 gives 3000/640 = 4, which decodes to about 1000x750. Integer division rounds
                // down, and max(1, …) keeps pictures smaller than the target at full size.
                options.inSampleSize = Math.max(1, Math.min(mWidth, mHeight) / target);
                InputStream in = null;
                try {
                    in = open();
                    return BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    Log.w(TAG, "cannot decode " + mUri, e);
                    return null;
                } finally {
                    close(in);
                }
            }
        };
    }

    @Override
    public Job<BitmapRegionDecoder> requestLargeImage() {
        return new Job<BitmapRegionDecoder>() {
            @Override
            public BitmapRegionDecoder run(JobContext jc) {
                InputStream in = null;
                try {
                    in = open();
                    // The decoder reads what it needs from the stream here, before the finally
                    // block closes it.
                    return BitmapRegionDecoder.newInstance(in, false);
                } catch (IOException e) {
                    Log.w(TAG, "cannot open " + mUri, e);
                    return null;
                } finally {
                    close(in);
                }
            }
        };
    }

    private static void close(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            Log.w(TAG, "close fail", e);
        }
    }

    @Override
    public int getSupportedOperations() {
        // Edit, set-as and info are always offered; sharing only for file and content Uris.
        int supported = SUPPORT_EDIT | SUPPORT_SETAS | SUPPORT_INFO;
        if (ContentResolver.SCHEME_FILE.equals(mUri.getScheme())
                || ContentResolver.SCHEME_CONTENT.equals(mUri.getScheme())) {
            supported |= SUPPORT_SHARE;
        }
        return supported;
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_IMAGE;
    }

    @Override
    public Uri getContentUri() {
        return mUri;
    }

    @Override
    public MediaDetails getDetails() {
        MediaDetails details = super.getDetails();
        readBounds();
        // Width and height are added only when the header read gave a positive width.
        if (mWidth > 0) {
            details.addDetail(MediaDetails.INDEX_WIDTH, mWidth);
            details.addDetail(MediaDetails.INDEX_HEIGHT, mHeight);
        }
        if (mContentType != null) details.addDetail(MediaDetails.INDEX_MIMETYPE, mContentType);
        if (ContentResolver.SCHEME_FILE.equals(mUri.getScheme())) {
            details.addDetail(MediaDetails.INDEX_PATH, mUri.getPath());
        }
        return details;
    }

    @Override
    public String getMimeType() {
        return mContentType;
    }

    @Override
    public int getWidth() {
        readBounds();
        return mWidth;
    }

    @Override
    public int getHeight() {
        readBounds();
        return mHeight;
    }
}
