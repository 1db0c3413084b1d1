package com.lenovo.scg.album.ui.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.lang.ref.SoftReference;

/**
 * Interface for image decoding classes.
 */
public interface ImageDecoder {

    /**
     * Decode an image.
     * @param context any context - usually the view's current context.
     * @param uri URI to decode from.
     * @return soft reference to the decoded bitmap.
     */
    SoftReference<Bitmap> decode(Context context, Uri uri) throws Exception;

}
