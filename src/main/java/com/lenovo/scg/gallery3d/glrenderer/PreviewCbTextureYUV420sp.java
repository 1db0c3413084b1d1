/*
 * Holds the two planes of an NV21 preview frame in two PreviewCbTexElements: luma on texture unit
 * 0 and the interleaved V/U pairs on unit 1, both filled from one PreviewTexDataBuffer by
 * SetElementsData. onBind refuses until data is set, then binds both elements and reports the luma
 * name as this texture's id. getYTextureId and getUVTextureId expose both names. resetData and
 * deleteTextures clear the data flag, and deleteTextures also frees both names.
 */
package com.lenovo.scg.gallery3d.glrenderer;

import android.opengl.GLES20;

import com.android.camera.PreviewCbTexElement;
import com.lenovo.scg.camera.previewcallback.PreviewTexDataBuffer;

/**
 * A preview-callback frame in YVU420sp (NV21) that stays in native memory: the native
 * converter uploads its luma and V/U planes into two element textures.
 */
public class PreviewCbTextureYUV420sp extends YuvTexture {
    private final PreviewCbTexElement mY;
    private final PreviewCbTexElement mUV;
    private boolean mHasSetData;

    public PreviewCbTextureYUV420sp(int width, int height) {
        super(width, height);
        mY = new PreviewCbTexElement(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE0);
        mUV = new PreviewCbTexElement(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE1);
    }

    /** The frame in the buffer: width x height luma, then the V/U pairs. */
    public void SetElementsData(PreviewTexDataBuffer buffer) {
        int w = getWidth();
        int h = getHeight();
        mY.SetTextureData(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer, 0);
        // The chroma plane is half size each way with two bytes per texel and starts right after
        // the luma. For 640x480, the luma is 307200 bytes at offset 0, and V/U is a 320x240
        // LUMINANCE_ALPHA image of 153600 bytes from offset 307200.
        mUV.SetTextureData(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, w / 2, h / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, buffer, w * h);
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
        ((BasicTexture) mY).onBind(canvas);
        ((BasicTexture) mUV).onBind(canvas);
        // mId stands only for the luma texture; chroma is reached through getUVTextureId.
        mId = mY.getId();
        mState = STATE_LOADED;
        return true;
    }

    public void deleteTextures() {
        int[] ids = new int[] {mY.getId(), mUV.getId()};
        GLES20.glDeleteTextures(2, ids, 0);
        mHasSetData = false;
        mState = STATE_UNLOADED;
    }

    @Override
    public int getYTextureId() {
        return mY.getId();
    }

    @Override
    public int getUVTextureId() {
        return mUV.getId();
    }
}
