/*
 * Keeps the latest NV21 frame as a byte array and uploads it lazily. SetElementsData stores the
 * array and marks it dirty; onBind makes the two texture names on the first bind, then uploads
 * both planes again whenever the dirty flag is set. The luma plane goes to mIds[0] as LUMINANCE,
 * and the V/U pairs go to mIds[1] as a half-size LUMINANCE_ALPHA image. deleteTextures frees both
 * names and drops the array, so nothing draws until new data arrives.
 */
package com.lenovo.scg.gallery3d.glrenderer;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * A YVU420sp (NV21) frame given as bytes, uploaded to its two plane textures when it is first
 * drawn after new data.
 */
public class PreviewTextureYUV420sp extends YuvTexture {
    private final int[] mIds = new int[2];
    /**
     * Held by reference, so each upload reads whatever the array holds at bind time.
     */
    private byte[] mData;
    private boolean mDirty;

    public PreviewTextureYUV420sp(int width, int height) {
        super(width, height);
    }

    /** The frame's bytes: width x height luma, then the V/U pairs. */
    public void SetElementsData(byte[] data) {
        mData = data;
        mDirty = true;
    }

    public boolean hasSetData() {
        return mData != null;
    }

    @Override
    protected boolean onBind(GLCanvas canvas) {
        if (mData == null) return false;
        if (!isLoaded()) {
            GLES20.glGenTextures(2, mIds, 0);
            mId = mIds[0];
            setAssociatedCanvas(canvas);
            mState = STATE_LOADED;
            // Fresh names have no image yet, so a newly loaded texture always needs an upload,
            // even if this data was uploaded before.
            mDirty = true;
        }
        if (mDirty) {
            int w = getWidth();
            int h = getHeight();
            upload(mIds[0], GLES20.GL_LUMINANCE, w, h, ByteBuffer.wrap(mData, 0, w * h));
            upload(mIds[1], GLES20.GL_LUMINANCE_ALPHA, w / 2, h / 2,
                    ByteBuffer.wrap(mData, w * h, w * h / 2).slice());
            mDirty = false;
        }
        return true;
    }

    private void upload(int id, int format, int w, int h, ByteBuffer data) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // Rows in these one- and two-byte formats are not padded to 4 bytes, so alignment 1 keeps
        // an odd width such as 321 from skewing the rows.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, w, h, 0, format,
                GLES20.GL_UNSIGNED_BYTE, data);
        GLES20Canvas.checkError();
    }

    /** Frees the plane textures; the frame's bytes are dropped too. */
    public void deleteTextures() {
        if (isLoaded()) {
            GLES20.glDeleteTextures(2, mIds, 0);
            mState = STATE_UNLOADED;
        }
        // Cleared even when nothing was loaded, so hasSetData turns false and onBind returns false
        // until SetElementsData is called again.
        mData = null;
    }

    @Override
    public int getYTextureId() {
        return mIds[0];
    }

    @Override
    public int getUVTextureId() {
        return mIds[1];
    }
}
