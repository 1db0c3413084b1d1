package com.lenovo.scg.gallery3d.glrenderer;

import android.opengl.GLES20;
import android.util.Log;

/**
 * An empty texture that a GLCanvas draws into as a render target (frame buffer).
 */
public class RawTexture extends BasicTexture {
    private static final String TAG = "RawTexture";

    private final boolean mOpaque;

    public RawTexture(int width, int height, boolean opaque) {
        mOpaque = opaque;
        setSize(width, height);
    }

    @Override
    public boolean isOpaque() {
        return mOpaque;
    }

    @Override
    public boolean isFlippedVertically() {
        return true;
    }

    protected void prepare(GLCanvas canvas) {
        GLId glId = canvas.getGLId();
        mId = glId.generateTexture();
        canvas.initializeTextureSize(this, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
        canvas.setTextureParameters(this);
        mState = STATE_LOADED;
        setAssociatedCanvas(canvas);
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        if (isLoaded()) return true;
        Log.w(TAG, "lost the content due to context change");
        return false;
    }

    @Override
    public void yield() {
        // a render target's content can't be made again, so it is kept
    }

    @Override
    protected int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }
}
