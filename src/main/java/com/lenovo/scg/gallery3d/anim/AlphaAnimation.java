/*
 * Stores the alpha reached for the progress Animation passes to onCalculate, and multiplies it
 * into the canvas when apply is called.
 */
package com.lenovo.scg.gallery3d.anim;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

/**
 * Fades what is drawn from one alpha to another.
 */
public class AlphaAnimation extends CanvasAnimation {
    private final float mStartAlpha;
    private final float mEndAlpha;
    private float mCurrentAlpha;

    public AlphaAnimation(float from, float to) {
        mStartAlpha = from;
        mEndAlpha = to;
        mCurrentAlpha = from;
    }

    @Override
    public void apply(GLCanvas canvas) {
        // This multiplies rather than sets, so a canvas already at 0.5 with a current alpha of 0.5
        // draws at 0.25.
        canvas.multiplyAlpha(mCurrentAlpha);
    }

    @Override
    public int getCanvasSaveFlags() {
        return GLCanvas.SAVE_FLAG_ALPHA;
    }

    @Override
    protected void onCalculate(float progress) {
        // For example, going from 1 to 0 at progress 0.25 gives 1 + (0 - 1) * 0.25 = 0.75.
        mCurrentAlpha = mStartAlpha + (mEndAlpha - mStartAlpha) * progress;
    }
}
