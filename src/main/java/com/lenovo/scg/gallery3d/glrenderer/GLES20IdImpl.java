/*
 * Implements GLId by passing each request straight to the matching GLES20 call and following every
 * call with GLES20Canvas.checkError(). generateTexture makes one texture name through a reused
 * one-element array.
 */
package com.lenovo.scg.gallery3d.glrenderer;

import android.opengl.GLES20;

/**
 * GLId on OpenGL ES 2.0.
 */
public class GLES20IdImpl implements GLId {
    /**
     * Scratch holder that glGenTextures writes the single new name into; every generateTexture
     * call on this instance reuses it.
     */
    private final int[] mTempIntArray = new int[1];

    @Override
    public int generateTexture() {
        // Asks for exactly one name, which lands at index 0.
        GLES20.glGenTextures(1, mTempIntArray, 0);
        GLES20Canvas.checkError();
        return mTempIntArray[0];
    }

    @Override
    public void glGenBuffers(int n, int[] buffers, int offset) {
        GLES20.glGenBuffers(n, buffers, offset);
        GLES20Canvas.checkError();
    }

    @Override
    public void glDeleteTextures(int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(n, textures, offset);
        GLES20Canvas.checkError();
    }

    @Override
    public void glDeleteBuffers(int n, int[] buffers, int offset) {
        GLES20.glDeleteBuffers(n, buffers, offset);
        GLES20Canvas.checkError();
    }

    @Override
    public void glDeleteFramebuffers(int n, int[] buffers, int offset) {
        GLES20.glDeleteFramebuffers(n, buffers, offset);
        GLES20Canvas.checkError();
    }
}
