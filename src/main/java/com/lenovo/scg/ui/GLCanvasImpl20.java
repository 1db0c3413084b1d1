package com.lenovo.scg.ui;

import android.opengl.GLES20;
import android.util.Log;

/**
 * The GL error check of the older camera's preview textures.
 */
public class GLCanvasImpl20 {
    private static final String TAG = "GLCanvasImpl20";

    /** Logs the pending GL error, if any, with the name of the call that made it. */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }
}
