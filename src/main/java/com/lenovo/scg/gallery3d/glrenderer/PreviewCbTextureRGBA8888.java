/*
 * Wraps one PreviewCbTexElement that receives a whole RGBA frame from a PreviewTexDataBuffer
 * through SetElementsData and lends its GL name to this texture when bound. mHasSetData gates
 * drawing: onBind refuses until data has been set, and resetData or deleteTextures clear it.
 * deleteTextures also frees the element's texture and marks this texture unloaded.
 */
package com.lenovo.scg.gallery3d.glrenderer;

import android.opengl.GLES20;

import com.android.camera.PreviewCbTexElement;
import com.lenovo.scg.camera.previewcallback.PreviewTexDataBuffer;

/**
 * A preview-callback frame already turned into RGBA in native memory, uploaded by the native
 * converter into one texture.
 */
public class PreviewCbTextureRGBA8888 extends BasicTexture {
    private final PreviewCbTexElement mElement;
    private boolean mHasSetData;

    public PreviewCbTextureRGBA8888(int width, int height) {
        mElement = new PreviewCbTexElement(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE0);
        setSize(width, height);
    }

    @Override
    public void setSize(int width, int height) {
        // Keeps the texture dimensions equal to the frame's, matching the width x height that
        // SetElementsData uploads.
        super.setSize(width, height);
        mTextureWidth = width;
        mTextureHeight = height;
    }

    public void SetElementsData(PreviewTexDataBuffer buffer) {
        // Reads from offset 0 of the buffer with a size taken from getWidth() and getHeight(), so
        // setSize must match the frame before this call.
        mElement.SetTextureData(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer, 0);
        mHasSetData = true;
    }

    public boolean hasSetData() {
        return mHasSetData;
    }

    public void resetData() {
        mHasSetData = false;
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        if (!mHasSetData) return false;
        ((BasicTexture) mElement).onBind(canvas);
        // Adopts the element's GL name on each bind so drawing uses the texture the element holds.
        mId = mElement.getId();
        mState = STATE_LOADED;
        return true;
    }

    public void deleteTextures() {
        GLES20.glDeleteTextures(1, new int[] {mElement.getId()}, 0);
        mHasSetData = false;
        mState = STATE_UNLOADED;
    }

    @Override
    protected int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }
}
