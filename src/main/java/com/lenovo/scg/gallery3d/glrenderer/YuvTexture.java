package com.lenovo.scg.gallery3d.glrenderer;

import android.opengl.GLES20;

/**
 * A camera frame in YVU420sp (NV21) held as two GL textures, the luma plane (GL_LUMINANCE) and
 * the interleaved V/U plane (GL_LUMINANCE_ALPHA, half size); GLES20Canvas turns it into colour
 * while drawing.
 */
public abstract class YuvTexture extends BasicTexture {

    protected YuvTexture(int width, int height) {
        setSize(width, height);
    }

    @Override
    public void setSize(int width, int height) {
        // the planes are uploaded at their own sizes
        super.setSize(width, height);
        mTextureWidth = width;
        mTextureHeight = height;
    }

    /** The GL name of the luma plane. */
    public abstract int getYTextureId();

    /** The GL name of the V/U plane. */
    public abstract int getUVTextureId();

    @Override
    protected int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
