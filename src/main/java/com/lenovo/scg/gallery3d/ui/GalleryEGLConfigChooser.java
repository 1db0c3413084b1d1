package com.lenovo.scg.gallery3d.ui;

import android.opengl.GLSurfaceView.EGLConfigChooser;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses the EGL configuration of the GL surfaces: 8 bits of red, green, blue and alpha with a
 * stencil buffer, or the first one the display offers close to it.
 */
public class GalleryEGLConfigChooser implements EGLConfigChooser {
    private static final String TAG = "GalleryEGLConfigChooser";

    private final int[] mConfigSpec = new int[] {
            EGL10.EGL_RED_SIZE, 8,
            EGL10.EGL_GREEN_SIZE, 8,
            EGL10.EGL_BLUE_SIZE, 8,
            EGL10.EGL_ALPHA_SIZE, 8,
            EGL10.EGL_STENCIL_SIZE, 2,
            EGL10.EGL_NONE
    };

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];
        if (!egl.eglChooseConfig(display, mConfigSpec, null, 0, numConfig)) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        if (numConfig[0] <= 0) {
            throw new RuntimeException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfig[0]];
        if (!egl.eglChooseConfig(display, mConfigSpec, configs, configs.length, numConfig)) {
            throw new RuntimeException();
        }
        // prefer the smallest stencil buffer of those offered
        EGLConfig result = null;
        int minStencil = Integer.MAX_VALUE;
        int[] value = new int[1];
        for (EGLConfig config : configs) {
            if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, value)
                    && value[0] >= 2 && value[0] < minStencil) {
                minStencil = value[0];
                result = config;
            }
        }
        if (result == null) result = configs[0];
        Log.v(TAG, "config chosen, stencil " + minStencil);
        return result;
    }
}
