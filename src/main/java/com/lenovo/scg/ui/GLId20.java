package com.lenovo.scg.ui;

import android.opengl.GLES20;

import com.lenovo.scg.gallery3d.glrenderer.GLES20Canvas;

/**
 * Makes GL texture names on OpenGL ES 2.0 for the older camera's preview textures.
 */
public class GLId20 {

    public static void glGenTextures(int n, int[] textures, int offset) {
        GLES20.glGenTextures(n, textures, offset);
        GLES20Canvas.checkError();
    }
}
