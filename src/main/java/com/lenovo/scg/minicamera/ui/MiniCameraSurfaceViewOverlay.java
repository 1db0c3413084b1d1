/*
 * Keeps renderers in the order they were added. addRenderer attaches each one and sets its bounds,
 * and layout sizes them all to this view. Each draw paints them in that order and, while any is
 * visible, schedules the next draw 30 ms later.
 */
package com.lenovo.scg.minicamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The transparent view over the camera preview that draws the renderers (scanning frame, zoom).
 * While one of them is visible it redraws every frame, so their animations move.
 */
public class MiniCameraSurfaceViewOverlay extends View {

    /**
     * 30 ms between frames is about 33 frames a second.
     */
    private static final long FRAME_DELAY_MS = 30;

    private final List<MiniCameraOverlayRenderer> mRenderers = new ArrayList<MiniCameraOverlayRenderer>();
    /**
     * Shared by both position getters; each call fills it afresh.
     */
    private final int[] mPosition = new int[2];

    public MiniCameraSurfaceViewOverlay(Context context) {
        super(context);
    }

    public MiniCameraSurfaceViewOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(MiniCameraOverlayRenderer renderer) {
        mRenderers.add(renderer);
        renderer.setOverlay(this);
        // These bounds are the view's position in its parent; the next onLayout replaces them with
        // 0,0 to this view's size.
        renderer.layout(getLeft(), getTop(), getRight(), getBottom());
        update();
    }

    public void update() {
        invalidate();
    }

    public int getWindowPositionX() {
        getLocationInWindow(mPosition);
        return mPosition[0];
    }

    public int getWindowPositionY() {
        getLocationInWindow(mPosition);
        return mPosition[1];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (MiniCameraOverlayRenderer renderer : mRenderers) {
            // Renderers draw in this view's own coordinates, from 0,0 to its width and height.
            renderer.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean animating = false;
        for (MiniCameraOverlayRenderer renderer : mRenderers) {
            // Later renderers draw over earlier ones.
            renderer.draw(canvas);
            animating |= renderer.isVisible();
        }
        if (animating) {
            // Drawing continues while any renderer is visible; once all are hidden, the loop stops
            // after this frame.
            postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
}
