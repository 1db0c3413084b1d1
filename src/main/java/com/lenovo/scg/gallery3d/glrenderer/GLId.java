package com.lenovo.scg.gallery3d.glrenderer;

/**
 * Makes and frees the names of GL textures, buffers and frame buffers.
 */
public interface GLId {
    public int generateTexture();

    public void glGenBuffers(int n, int[] buffers, int offset);

    public void glDeleteTextures(int n, int[] textures, int offset);

    public void glDeleteBuffers(int n, int[] buffers, int offset);

    public void glDeleteFramebuffers(int n, int[] buffers, int offset);
}
