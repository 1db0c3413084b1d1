package com.lenovo.scg.camera.effect;

import com.lenovo.scg.gallery3d.anim.CanvasAnimation;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

/**
 * Slides the effect points apart or together along x: they are laid out at their final place and
 * drawn from distance away from it back to it.
 */
public class EffectSplitAnimation extends CanvasAnimation {
    private final float mDistance;
    private float mProgress;

    public EffectSplitAnimation(float distance, int duration) {
        mDistance = distance;
        setDuration(duration);
    }

    @Override
    protected void onCalculate(float progress) {
        mProgress = progress;
    }

    @Override
    public int getCanvasSaveFlags() {
        return GLCanvas.SAVE_FLAG_MATRIX;
    }

    @Override
    public void apply(GLCanvas canvas) {
        canvas.translate(mDistance * (1f - mProgress), 0);
    }
}
