/*
 * Shows a decoded still picture by wrapping it in one BitmapTexture and drawing it on a GLCanvas,
 * either stretched into a given box or with a source rectangle of the bitmap mapped onto a
 * destination rectangle. The surface-texture, framebuffer and blur hooks of ScreenNail have
 * nothing to supply here and return null or do nothing.
 */
package com.lenovo.scg.gallery3d.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.BitmapTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

/**
 * A screen nail of a still picture.
 */
public class BitmapScreenNail implements ScreenNail {
    private final BitmapTexture mBitmapTexture;

    public BitmapScreenNail(Bitmap bitmap) {
        mBitmapTexture = new BitmapTexture(bitmap);
    }

    @Override
    public int getWidth() {
        return mBitmapTexture.getWidth();
    }

    @Override
    public int getHeight() {
        return mBitmapTexture.getHeight();
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int width, int height) {
        mBitmapTexture.draw(canvas, x, y, width, height);
    }

    @Override
    public void noDraw() {
        // a bitmap keeps no per-frame state
    }

    @Override
    public void recycle() {
        mBitmapTexture.recycle();
    }

    @Override
    public void draw(GLCanvas canvas, RectF source, RectF dest) {
        canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
        // The scale maps source onto dest and the shift puts source's top-left at dest's top-left:
        // with source.left 10, dest.left 0 and widths 100 and 200, sx is 2 and the shift is -20,
        // so bitmap x 10 lands at 0.
        float sx = dest.width() / source.width();
        float sy = dest.height() / source.height();
        canvas.translate(dest.left - source.left * sx, dest.top - source.top * sy);
        canvas.scale(sx, sy, 1f);
        // only the source part shows
        android.graphics.Rect clip = new android.graphics.Rect();
        // The texture is drawn whole in bitmap coordinates, so a clip of source, rounded outward
        // to whole pixels, keeps just that part; clipping is switched off afterwards so later
        // draws of this nail show the full bitmap.
        source.roundOut(clip);
        mBitmapTexture.setEnableClip(true);
        mBitmapTexture.setClipRect(clip);
        mBitmapTexture.draw(canvas, 0, 0, getWidth(), getHeight());
        mBitmapTexture.setEnableClip(false);
        canvas.restore();
    }

    @Override
    public float[] getTransformMatrix() {
        return null;
    }

    @Override
    public BasicTexture getFboDrawTexture() {
        return null;
    }

    @Override
    public BasicTexture getGaussBlurFboTexture(BasicTexture in) {
        return null;
    }

    @Override
    public void SetDrawTarget(SurfaceTextureScreenNail.eDrawTarget drawTarget) {
        // A bitmap is always drawn to the screen.
    }
}
