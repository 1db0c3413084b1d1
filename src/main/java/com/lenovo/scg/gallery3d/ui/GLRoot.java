package com.lenovo.scg.gallery3d.ui;

import android.content.Context;
import android.graphics.Matrix;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

/**
 * The GL surface that hosts a tree of GLViews (the content pane) and draws it.
 */
public interface GLRoot {

    public static interface OnGLIdleListener {
        /** Called on the GL thread when no frame is pending; true keeps the listener. */
        public boolean onGLIdle(GLCanvas canvas, boolean renderRequested);
    }

    public void addOnGLIdleListener(OnGLIdleListener listener);

    public void requestRender();

    public void requestLayoutContentPane();

    public void lockRenderThread();

    public void unlockRenderThread();

    public void setContentPane(GLView content);

    public void setOrientationSource(OrientationSource source);

    public int getDisplayRotation();

    public int getCompensation();

    public Matrix getCompensationMatrix();

    /** Keeps the last frame on screen until unfreeze(). */
    public void freeze();

    public void unfreeze();

    public void setLightsOutMode(boolean enabled);

    public void queueEvent(Runnable r);

    public Context getContext();
}
