package com.lenovo.scg.camera;

import android.graphics.SurfaceTexture;

import com.lenovo.scg.gallery3d.ui.SurfaceTextureScreenNail;

/**
 * The camera preview as a screen nail of the GL views: each new preview frame asks the listener
 * to draw again.
 */
public class CameraScreenNail extends SurfaceTextureScreenNail {
    public interface Listener {
        void requestRender();
    }

    private final Listener mListener;

    public CameraScreenNail(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mListener != null) mListener.requestRender();
    }

    @Override
    public void noDraw() {
    }

    @Override
    public void recycle() {
        releaseSurfaceTexture();
    }
}
