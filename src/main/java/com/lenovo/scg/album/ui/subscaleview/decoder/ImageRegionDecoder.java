package com.lenovo.scg.album.ui.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.lang.ref.SoftReference;

/**
 * Interface for image region decoding classes.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder.
     * @param context any context - usually the view's current context.
     * @param uri URI to decode from.
     * @return decoded width and height.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     *
     * @param sRect area of the image to decode.
     * @param sampleSize the sample size to load at.
     * @return soft reference to the decoded bitmap.
     */
    SoftReference<Bitmap> decodeRegion(Rect sRect, int sampleSize);

    /**
     * @return true if the image has been initialised and is ready to be decoded.
     */
    boolean isReady();

    /**
     * Free up resources.
     */
    void recycle();

}
