package com.lenovo.scg.gallery3d.glrenderer;

/**
 * The drawing surface of the GL views: a matrix and alpha stack, textures, rectangles and
 * render targets (frame buffers). GLES20Canvas draws it with OpenGL ES 2.0.
 */
public interface GLCanvas {
    public static final int SAVE_FLAG_ALL = 0xFFFFFFFF;
    public static final int SAVE_FLAG_ALPHA = 0x01;
    public static final int SAVE_FLAG_MATRIX = 0x02;

    public GLId getGLId();

    /** Sets the size of the drawing surface; the origin is its top left corner. */
    public void setSize(int width, int height);

    /** Clears the surface (or the current render target) to the colour r, g, b, a (0..1). */
    public void clearBuffer(float r, float g, float b, float a);

    public void clearBuffer();

    public void setAlpha(float alpha);

    public float getAlpha();

    public void multiplyAlpha(float alpha);

    public void translate(float x, float y, float z);

    public void translate(float x, float y);

    public void scale(float sx, float sy, float sz);

    public void rotate(float angle, float x, float y, float z);

    public void multiplyMatrix(float[] mMatrix, int offset);

    public void save();

    /** Saves the state that the flags name (SAVE_FLAG_ALPHA, SAVE_FLAG_MATRIX) for restore(). */
    public void save(int saveFlags);

    public void restore();

    public void fillRect(float x, float y, float width, float height, int color);

    public void drawTexture(BasicTexture texture, int x, int y, int width, int height);

    /** Draws the part source of the texture (in its pixels) into the rectangle target. */
    public void drawTexture(BasicTexture texture, android.graphics.RectF source, android.graphics.RectF target);

    /** Draws a texture whose coordinates are transformed by a 4x4 texture matrix (SurfaceTexture). */
    public void drawTexture(BasicTexture texture, float[] textureTransform, int x, int y, int w, int h);

    /**
     * Draws the texture over the whole surface (or render target), turned by rotation degrees
     * and mirrored left to right when mirror is set.
     */
    public void drawTexture1_1(BasicTexture texture, float[] textureTransform, int rotation, boolean mirror);

    /** Queues the texture's GL name to be freed on the GL thread. */
    public boolean unloadTexture(BasicTexture texture);

    /** Frees the GL names of textures that were recycled since the last frame. */
    public void deleteRecycledResources();

    /** Draws into the texture (a frame buffer) until endRenderTarget(). */
    public void beginRenderTarget(RawTexture texture);

    public void endRenderTarget();

    public void setTextureParameters(BasicTexture texture);

    public void initializeTextureSize(BasicTexture texture, int format, int type);

    public void initializeTexture(BasicTexture texture, android.graphics.Bitmap bitmap);

    public void texSubImage2D(BasicTexture texture, int xOffset, int yOffset,
            android.graphics.Bitmap bitmap, int format, int type);

}
