package com.lenovo.scg.gallery3d.glrenderer;

/**
 * Something that a GLCanvas can draw: a bitmap, a colour, a frame buffer, the camera preview.
 */
public interface Texture {
    public int getWidth();

    public int getHeight();

    public void draw(GLCanvas canvas, int x, int y);

    public void draw(GLCanvas canvas, int x, int y, int w, int h);

    public boolean isOpaque();
}
