package com.lenovo.scg.gallery3d.glrenderer;

import android.opengl.GLES20;

import com.lenovo.scg.le3deffect.Le3DFBO;

/**
 * The colour texture of a frame buffer of the 3D effect library, to draw on a GLCanvas.
 */
public class Le3DFBOTexture extends BasicTexture {
    private final Le3DFBO mFbo;
    private boolean mEnableBlending;

    public Le3DFBOTexture(Le3DFBO fbo) {
        mFbo = fbo;
        mId = fbo.getTexture();
        setSize(fbo.getWidth(), fbo.getHeight());
        mState = STATE_LOADED;
    }

    /** Whether the texture's alpha blends with what is below it (it is opaque otherwise). */
    public void setEnableBlending(boolean enable) {
        mEnableBlending = enable;
    }

    @Override
    public boolean isOpaque() {
        return !mEnableBlending;
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        mId = mFbo.getTexture();
        return true;
    }

    @Override
    protected int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public void yield() {
        // the frame buffer owns the texture
    }

    @Override
    public void recycle() {
        // the frame buffer owns the texture; only the link to it goes
        mState = STATE_UNLOADED;
    }
}
