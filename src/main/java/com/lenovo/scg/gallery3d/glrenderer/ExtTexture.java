package com.lenovo.scg.gallery3d.glrenderer;

/**
 * A texture that some other producer fills, such as the SurfaceTexture of the camera preview
 * (target GL_TEXTURE_EXTERNAL_OES).
 */
public class ExtTexture extends BasicTexture {
    private final int mTarget;

    public ExtTexture(GLCanvas canvas, int target) {
        GLId glId = canvas.getGLId();
        mId = glId.generateTexture();
        mTarget = target;
    }

    private void uploadToCanvas(GLCanvas canvas) {
        canvas.setTextureParameters(this);
        setAssociatedCanvas(canvas);
        mState = STATE_LOADED;
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        if (!isLoaded()) {
            uploadToCanvas(canvas);
        }
        return true;
    }

    @Override
    public int getTarget() {
        return mTarget;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void yield() {
        // the producer owns the content
    }
}
