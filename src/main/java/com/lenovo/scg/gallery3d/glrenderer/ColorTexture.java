/*
 * Draws a solid colour rectangle through GLCanvas.fillRect; the size starts at 1 x 1 and only
 * matters for the draw call without a size.
 */
package com.lenovo.scg.gallery3d.glrenderer;

/**
 * A rectangle of one colour.
 */
public class ColorTexture implements Texture {
    private final int mColor;
    private int mWidth;
    private int mHeight;

    public ColorTexture(int color) {
        mColor = color;
        mWidth = 1;
        mHeight = 1;
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y) {
        draw(canvas, x, y, mWidth, mHeight);
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        canvas.fillRect(x, y, w, h, mColor);
    }

    @Override
    public boolean isOpaque() {
        // Opaque only when the top (alpha) byte of the ARGB colour is 0xFF; e.g. 0x80FF0000 gives
        // 0x80, so it is not opaque.
        return (mColor >>> 24) == 0xFF;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
