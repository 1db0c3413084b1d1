package com.lenovo.scg.gallery3d.ui;

import android.graphics.Rect;
import android.opengl.Matrix;

/**
 * The "paper" over-scroll effect of a slot view: pulling past the end tilts the slots near that
 * edge a little, as paper bends; releasing lets them straighten.
 */
class Paper {
    private static final float MAX_TILT = 20f;

    private float mOverScroll;
    private int mWidth;
    private final float[] mMatrix = new float[16];

    public void setSize(int width, int height) {
        mWidth = width;
    }

    /** Adds distance pulled past the end (negative at the start). */
    public void overScroll(float distance) {
        if (mWidth <= 0) return;
        mOverScroll = Math.max(-1f, Math.min(1f, mOverScroll + distance / mWidth));
    }

    public void onRelease() {
        mOverScroll = 0;
    }

    /** The transform of the slot at rect: moved to its place and tilted by the pull. */
    public float[] getTransform(Rect rect, float scrollX) {
        float center = rect.centerX() - scrollX;
        // slots nearer the pulled edge tilt more
        float weight = mWidth <= 0 ? 0 : (mOverScroll > 0 ? center / mWidth : 1f - center / mWidth);
        float degrees = MAX_TILT * mOverScroll * Math.max(0f, Math.min(1f, weight));
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, rect.left + rect.width() / 2f, rect.top, 0);
        Matrix.rotateM(mMatrix, 0, degrees, 0, 1, 0);
        Matrix.translateM(mMatrix, 0, -rect.width() / 2f, 0, 0);
        return mMatrix;
    }
}
