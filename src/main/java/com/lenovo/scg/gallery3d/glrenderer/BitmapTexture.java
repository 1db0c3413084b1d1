package com.lenovo.scg.gallery3d.glrenderer;

import android.graphics.Bitmap;

/**
 * A texture of a Bitmap that the caller owns and recycles.
 */
public class BitmapTexture extends UploadedTexture {
    protected Bitmap mContentBitmap;

    public BitmapTexture(Bitmap bitmap) {
        mContentBitmap = bitmap;
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onFreeBitmap(Bitmap bitmap) {
        // the caller owns the bitmap
    }

    @Override
    protected Bitmap onGetBitmap() {
        return mContentBitmap;
    }

    public Bitmap getBitmap() {
        return mContentBitmap;
    }
}
