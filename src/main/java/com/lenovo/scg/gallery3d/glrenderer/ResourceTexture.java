/*
 * Supplies UploadedTexture with a bitmap decoded as ARGB_8888 from a drawable resource, marks the
 * texture non-opaque, and recycles each bitmap once it is freed, except from the finalizer.
 */
package com.lenovo.scg.gallery3d.glrenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A texture of a drawable resource, decoded when it is first drawn.
 */
public class ResourceTexture extends UploadedTexture {
    protected final Context mContext;
    protected final int mResId;

    public ResourceTexture(Context context, int resId) {
        mContext = context;
        mResId = resId;
        setOpaque(false);
    }

    @Override
    protected Bitmap onGetBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(mContext.getResources(), mResId, options);
    }

    @Override
    protected void onFreeBitmap(Bitmap bitmap) {
        // When freed from a finalizer, the bitmap is dropped without recycle().
        if (!inFinalizer()) {
            bitmap.recycle();
        }
    }
}
