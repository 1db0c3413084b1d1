/*
 * Gives UploadedTexture a fresh ARGB_8888 bitmap of the content size, painted by the subclass's
 * onDraw through a Canvas, and recycles that bitmap when it is freed.
 */
package com.lenovo.scg.gallery3d.glrenderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A texture that the subclass paints with an android.graphics.Canvas in onDraw().
 */
abstract class CanvasTexture extends UploadedTexture {
    protected Canvas mCanvas;
    private final Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;

    public CanvasTexture(int width, int height) {
        setSize(width, height);
        setOpaque(false);
    }

    @Override
    protected Bitmap onGetBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, mConfig);
        mCanvas = new Canvas(bitmap);
        onDraw(mCanvas, bitmap);
        return bitmap;
    }

    @Override
    protected void onFreeBitmap(Bitmap bitmap) {
        // Skipped while BasicTexture.finalize runs recycle(), which marks that thread for
        // inFinalizer().
        if (!inFinalizer()) {
            bitmap.recycle();
        }
    }

    abstract protected void onDraw(Canvas canvas, Bitmap backing);
}
