/*
 * Manages a GL texture whose pixels come from a bitmap that the subclass makes. getBitmap asks
 * onGetBitmap lazily and, when no size is set, takes the texture size from that bitmap;
 * onFreeBitmap releases the bitmap after each upload. On bind, updateContent makes and fills the
 * GL texture on first use, or sends the pixels again with texSubImage2D after invalidateContent.
 * The loaded state together with mContentValid decides whether a bind succeeds, and recycle also
 * frees any bitmap still held.
 */
package com.lenovo.scg.gallery3d.glrenderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A texture whose content is a Bitmap that the subclass makes in onGetBitmap(); it is uploaded
 * when the texture is first drawn and again after invalidateContent().
 */
public abstract class UploadedTexture extends BasicTexture {
    /**
     * False only between invalidateContent and the next upload attempt.
     */
    private boolean mContentValid = true;
    private boolean mOpaque = true;
    protected Bitmap mBitmap;

    protected UploadedTexture() {
        super(null, 0, STATE_UNLOADED);
    }

    private Bitmap getBitmap() {
        if (mBitmap == null) {
            mBitmap = onGetBitmap();
            // Only a bitmap fetched while the size is unset sets the size; once a size is set, it
            // is kept even if a later bitmap differs.
            if (mBitmap != null && mWidth == UNSPECIFIED) {
                setSize(mBitmap.getWidth(), mBitmap.getHeight());
            }
        }
        return mBitmap;
    }

    private void freeBitmap() {
        if (mBitmap != null) {
            onFreeBitmap(mBitmap);
            mBitmap = null;
        }
    }

    @Override
    public int getWidth() {
        // Reading the size while it is unset calls onGetBitmap, and the bitmap is then held until
        // the next upload or recycle.
        if (mWidth == UNSPECIFIED) getBitmap();
        return mWidth;
    }

    @Override
    public int getHeight() {
        if (mWidth == UNSPECIFIED) getBitmap();
        return mHeight;
    }

    protected abstract Bitmap onGetBitmap();

    protected abstract void onFreeBitmap(Bitmap bitmap);

    /** Makes the texture load its bitmap again before the next draw. */
    protected void invalidateContent() {
        if (mBitmap != null) freeBitmap();
        mContentValid = false;
        // Clearing the size lets the next bitmap set it, so a new bitmap of a different size is
        // measured again.
        mWidth = UNSPECIFIED;
        mHeight = UNSPECIFIED;
    }

    public boolean isContentValid() {
        return isLoaded() && mContentValid;
    }

    /** Uploads the content if it changed since the last upload. */
    public void updateContent(GLCanvas canvas) {
        if (!isLoaded()) {
            uploadToCanvas(canvas);
        } else if (!mContentValid) {
            Bitmap bitmap = getBitmap();
            // A null bitmap still marks the content valid, so the texture keeps its old pixels.
            if (bitmap != null) {
                canvas.texSubImage2D(this, 0, 0, bitmap, GLUtils.getInternalFormat(bitmap),
                        GLUtils.getType(bitmap));
                freeBitmap();
            }
            mContentValid = true;
        }
    }

    private void uploadToCanvas(GLCanvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            // Records the failure before throwing, so the texture's state shows it could not be
            // loaded.
            mState = STATE_ERROR;
            throw new RuntimeException("Texture load fail, no bitmap");
        }
        try {
            mId = canvas.getGLId().generateTexture();
            canvas.setTextureParameters(this);
            // A bitmap that fills the texture exactly is uploaded whole. Otherwise the texture is
            // sized first and the bitmap is copied into its corner at 0,0; a 100x60 bitmap in a
            // 128x64 texture, for example, takes that second path.
            if (bitmap.getWidth() == mTextureWidth && bitmap.getHeight() == mTextureHeight) {
                canvas.initializeTexture(this, bitmap);
            } else {
                canvas.initializeTextureSize(this, GLUtils.getInternalFormat(bitmap),
                        GLUtils.getType(bitmap));
                canvas.texSubImage2D(this, 0, 0, bitmap, GLUtils.getInternalFormat(bitmap),
                        GLUtils.getType(bitmap));
            }
        } finally {
            // Runs even if a GL step throws, so the bitmap is never kept after an upload attempt.
            freeBitmap();
        }
        setAssociatedCanvas(canvas);
        mState = STATE_LOADED;
        mContentValid = true;
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        updateContent(canvas);
        return isContentValid();
    }

    @Override
    protected int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public void setOpaque(boolean isOpaque) {
        mOpaque = isOpaque;
    }

    @Override
    public boolean isOpaque() {
        return mOpaque;
    }

    @Override
    public void recycle() {
        super.recycle();
        // A bitmap can still be held here if it was fetched without being uploaded, for example by
        // getWidth() while the size was unset.
        if (mBitmap != null) freeBitmap();
    }
}
