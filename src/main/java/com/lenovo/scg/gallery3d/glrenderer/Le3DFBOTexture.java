package com.lenovo.scg.gallery3d.glrenderer;

import android.opengl.GLES20;

import com.lenovo.scg.le3deffect.Le3DFBO;

/**
 * The colour texture of an effect framebuffer (Le3DFBO), drawn like any other texture; the
 * framebuffer owns the GL texture.
 */
public class Le3DFBOTexture extends BasicTexture {
    private final Le3DFBO mFbo;

    public Le3DFBOTexture(Le3DFBO fbo) {
        super(null, fbo.getTexture(), STATE_LOADED);
        mFbo = fbo;
        setSize(fbo.getWidth(), fbo.getHeight());
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        mId = mFbo.getTexture();
        return isLoaded();
    }

    @Override
    protected int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public void yield() {
        // the framebuffer owns the content
    }
}
