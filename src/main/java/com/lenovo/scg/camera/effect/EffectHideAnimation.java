package com.lenovo.scg.camera.effect;

import com.lenovo.scg.gallery3d.anim.CanvasAnimation;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

/**
 * Slides the effect views out: they are laid out at their hidden place and drawn from distance
 * before it (along y) back to it.
 */
public class EffectHideAnimation extends CanvasAnimation {
    private final float mDistance;
    private float mProgress;

    public EffectHideAnimation(float distance, int duration) {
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
        canvas.translate(0, -mDistance * (1f - mProgress));
    }
}
