/*
 * Decodes a whole image synchronously through Universal Image Loader's shared instance, using the
 * URI's string form, and wraps the bitmap in a soft reference so memory pressure can clear it.
 */
package com.lenovo.scg.album.ui.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;

public class CommentImageDecoder implements ImageDecoder {
    @Override
    public SoftReference<Bitmap> decode(Context context, Uri uri) throws Exception {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri.toString());
        SoftReference<Bitmap> bitmapSoftReference = new SoftReference<>(bitmap);
        return bitmapSoftReference;
    }
}
