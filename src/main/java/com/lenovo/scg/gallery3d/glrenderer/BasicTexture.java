package com.lenovo.scg.gallery3d.glrenderer;

import android.graphics.Rect;
import android.util.Log;

import java.util.WeakHashMap;

/**
 * A texture with a GL name, a content size and a texture size (the content padded to powers of
 * two where needed). Subclasses load their content in onBind().
 */
public abstract class BasicTexture implements Texture {
    private static final String TAG = "BasicTexture";
    protected static final int UNSPECIFIED = -1;

    protected static final int STATE_UNLOADED = 0;
    protected static final int STATE_LOADED = 1;
    protected static final int STATE_ERROR = -1;

    // Textures bigger than this are drawn scaled down by the callers.
    private static final int MAX_TEXTURE_SIZE = 4096;

    protected int mId = -1;
    protected int mState;

    protected int mWidth = UNSPECIFIED;
    protected int mHeight = UNSPECIFIED;

    protected int mTextureWidth;
    protected int mTextureHeight;

    private boolean mHasBorder;
    private boolean mEnableBlending;

    // When enabled, only the part of the texture's drawing inside the clip rectangle shows.
    private boolean mEnableClip;
    private final Rect mClipRect = new Rect();

    protected GLCanvas mCanvasRef = null;
    private static WeakHashMap<BasicTexture, Object> sAllTextures = new WeakHashMap<BasicTexture, Object>();
    private static ThreadLocal<Class<?>> sInFinalizer = new ThreadLocal<Class<?>>();

    protected BasicTexture(GLCanvas canvas, int id, int state) {
        setAssociatedCanvas(canvas);
        mId = id;
        mState = state;
        synchronized (sAllTextures) {
            sAllTextures.put(this, null);
        }
    }

    protected BasicTexture() {
        this(null, 0, STATE_UNLOADED);
    }

    protected void setAssociatedCanvas(GLCanvas canvas) {
        mCanvasRef = canvas;
    }

    /**
     * Sets the content size; the texture size is the next power of two of each side unless the
     * subclass asks for exact sizes.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mTextureWidth = width > 0 ? nextPowerOf2(width) : 0;
        mTextureHeight = height > 0 ? nextPowerOf2(height) : 0;
        if (mTextureWidth > MAX_TEXTURE_SIZE || mTextureHeight > MAX_TEXTURE_SIZE) {
            Log.w(TAG, String.format("texture is too large: %d x %d", mTextureWidth, mTextureHeight));
        }
    }

    public boolean isFlippedVertically() {
        return false;
    }

    public int getId() {
        return mId;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    public int getTextureWidth() {
        return mTextureWidth;
    }

    public int getTextureHeight() {
        return mTextureHeight;
    }

    /** Whether a one-pixel transparent border is drawn around the content. */
    public boolean hasBorder() {
        return mHasBorder;
    }

    protected void setBorder(boolean hasBorder) {
        mHasBorder = hasBorder;
    }

    public void setEnableClip(boolean enable) {
        mEnableClip = enable;
    }

    public boolean IsEnableClip() {
        return mEnableClip;
    }

    /** The clip rectangle, in the coordinates that the texture is drawn in. */
    public void setClipRect(Rect rect) {
        mClipRect.set(rect);
    }

    public Rect getClipRect() {
        return mClipRect;
    }

    /** Whether the texture is blended over what is drawn below, even when it is opaque. */
    public void setEnableBlending(boolean enable) {
        mEnableBlending = enable;
    }

    public boolean isEnableBlending() {
        return mEnableBlending;
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y) {
        canvas.drawTexture(this, x, y, getWidth(), getHeight());
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        canvas.drawTexture(this, x, y, w, h);
    }

    /** Draws the part source (in the texture's pixels) into the rectangle target. */
    public void draw(GLCanvas canvas, android.graphics.RectF source, android.graphics.RectF target) {
        canvas.drawTexture(this, source, target);
    }

    /** Makes the texture ready to draw on this canvas; false when it can't be. */
    abstract protected boolean onBind(GLCanvas canvas);

    /** GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES. */
    abstract protected int getTarget();

    /** Sets the load state (STATE_UNLOADED makes the texture load again when it is drawn). */
    protected void setLoadState(int state) {
        mState = state;
    }

    public boolean isLoaded() {
        return mState == STATE_LOADED;
    }

    /** Frees the texture's memory; it is loaded again when it is next drawn. */
    public void recycle() {
        freeResource();
    }

    /** Frees the GL texture but may keep content to reload it later. */
    public void yield() {
        freeResource();
    }

    private void freeResource() {
        GLCanvas canvas = mCanvasRef;
        if (canvas != null && mId != -1) {
            canvas.unloadTexture(this);
            mId = -1;
        }
        mState = STATE_UNLOADED;
        setAssociatedCanvas(null);
    }

    @Override
    protected void finalize() {
        sInFinalizer.set(BasicTexture.class);
        recycle();
        sInFinalizer.set(null);
    }

    public static boolean inFinalizer() {
        return sInFinalizer.get() != null;
    }

    /** Frees every texture's GL name, e.g. when the GL context is lost. */
    public static void invalidateAllTextures() {
        synchronized (sAllTextures) {
            for (BasicTexture t : sAllTextures.keySet()) {
                t.mState = STATE_UNLOADED;
                t.setAssociatedCanvas(null);
            }
        }
    }

    public static void yieldAllTextures() {
        synchronized (sAllTextures) {
            for (BasicTexture t : sAllTextures.keySet()) {
                t.yield();
            }
        }
    }

    static int nextPowerOf2(int n) {
        n -= 1;
        n |= n >>> 16;
        n |= n >>> 8;
        n |= n >>> 4;
        n |= n >>> 2;
        n |= n >>> 1;
        return n + 1;
    }
}
