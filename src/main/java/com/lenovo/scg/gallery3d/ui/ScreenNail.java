package com.lenovo.scg.gallery3d.ui;

import android.graphics.RectF;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

/**
 * What the photo view shows for one picture: a bitmap or the camera preview.
 */
public interface ScreenNail {
    public int getWidth();

    public int getHeight();

    public void draw(GLCanvas canvas, int x, int y, int width, int height);

    // Called when the screen nail is no longer drawn, so it can free its textures.
    public void noDraw();

    public void recycle();

    // Draws the part source of the screen nail into the rectangle dest.
    public void draw(GLCanvas canvas, RectF source, RectF dest);

    // The texture transform of the latest frame (camera preview), or null.
    public float[] getTransformMatrix();

    // The frame buffer that the screen nail drew its latest frame into, or null.
    public BasicTexture getFboDrawTexture();

    // A blurred copy of the texture, or null when blurring is not available.
    public BasicTexture getGaussBlurFboTexture(BasicTexture in);

    // Where the camera preview is drawn: the screen or a frame buffer.
    public void SetDrawTarget(SurfaceTextureScreenNail.eDrawTarget drawTarget);
}
