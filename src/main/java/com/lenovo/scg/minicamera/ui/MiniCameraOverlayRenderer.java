/*
 * Base for what the overlay draws. The overlay attaches itself and sets the bounds, setVisible
 * gates drawing and asks for a redraw, and subclasses implement only onDraw.
 */
package com.lenovo.scg.minicamera.ui;

import android.graphics.Canvas;

/**
 * Something drawn on the preview overlay (MiniCameraSurfaceViewOverlay): it is laid out to the
 * overlay's bounds and drawn while visible.
 */
public abstract class MiniCameraOverlayRenderer {

    /**
     * Set by MiniCameraSurfaceViewOverlay.addRenderer; null until then.
     */
    protected MiniCameraSurfaceViewOverlay mOverlay;
    protected int mLeft, mTop, mRight, mBottom;
    protected boolean mVisible;

    public void setOverlay(MiniCameraSurfaceViewOverlay overlay) {
        mOverlay = overlay;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        // Redraws at once, so hiding or showing takes effect right away.
        update();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void layout(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public int getWidth() {
        // Both sizes come from the last layout and are 0 before the first one.
        return mRight - mLeft;
    }

    public int getHeight() {
        return mBottom - mTop;
    }

    public void update() {
        if (mOverlay != null) {
            // Does nothing until the renderer is attached to an overlay.
            mOverlay.update();
        }
    }

    public void draw(Canvas canvas) {
        // Hidden renderers skip onDraw entirely.
        if (mVisible) {
            onDraw(canvas);
        }
    }

    public abstract void onDraw(Canvas canvas);
}
