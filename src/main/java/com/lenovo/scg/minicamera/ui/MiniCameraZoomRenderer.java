/*
 * Pinch gestures from a ScaleGestureDetector grow or shrink a stored circle size, clamped between
 * a dimension resource and the screen width minus that minimum, halved. The circle size maps
 * linearly onto a zoom index, which goes to the listener and to the shared zoom bar. setZoomMax
 * must receive a positive maximum before setZoom or onScale change anything. setZoom seeds the
 * circle from the current index, so the next pinch starts from that zoom level. onDraw draws
 * nothing.
 */
package com.lenovo.scg.minicamera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.ScaleGestureDetector;

import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.view.MiniCameraZoomBarCanver;

/**
 * Turns pinch gestures on the preview into zoom indexes: the pinch grows or shrinks a circle
 * between a minimum size and half the screen width, and the circle's size maps linearly onto
 * 0..zoom max. The zoom level itself is shown by MiniCameraZoomBarCanver.
 */
public class MiniCameraZoomRenderer extends MiniCameraOverlayRenderer
        implements ScaleGestureDetector.OnScaleGestureListener {

    public interface OnZoomChangedListener {
        void onZoomValueChanged(int value);

        void onZoomStart();

        void onZoomEnd();
    }

    private OnZoomChangedListener mListener;
    private final float mMinCircle;
    private final float mMaxCircle;
    private int mCircleSize;
    private int mMaxZoom;
    private int mZoomValue;
    private final MiniCameraZoomBarCanver mZoomBar = MiniCameraZoomBarCanver.getInstance();

    public MiniCameraZoomRenderer(Context context) {
        Resources resources = context.getResources();
        mMinCircle = resources.getDimensionPixelSize(R.dimen.zoom_ring_min);
        // Upper bound of the circle: for a 1080-pixel-wide screen and a 100-pixel minimum it is
        // (1080 - 100) / 2 = 490.
        mMaxCircle = (resources.getDisplayMetrics().widthPixels - mMinCircle) / 2;
    }

    public void setZoomMax(int zoomMaxIndex) {
        mMaxZoom = zoomMaxIndex;
    }

    public void setZoom(int index) {
        if (mMaxZoom > 0) {
            // The positive-max guard avoids dividing by zero. With min 100, max 500 and mMaxZoom
            // 10, index 5 gives 100 + 5 * 400 / 10 = 300.
            mCircleSize = (int) (mMinCircle + index * (mMaxCircle - mMinCircle) / mMaxZoom);
        }
    }

    /** The ratio shown for the current zoom, times 100 (250 = 2.5x). */
    public void setZoomValue(int value) {
        mZoomValue = value;
    }

    public int getZoomValue() {
        return mZoomValue;
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The event is still reported as handled, so the detector keeps restarting its factor
        // instead of piling up movement while zoom is off.
        if (!mZoomBar.getEnable() || mMaxZoom <= 0) {
            return true;
        }
        float scale = detector.getScaleFactor();
        // onScale always returns true, so each factor is relative to the previous event. Squaring
        // makes the circle react faster: a factor of 1.1 grows it by 1.21. The cast truncates
        // before clamping.
        float circle = (int) (mCircleSize * scale * scale);
        circle = Math.max(mMinCircle, circle);
        circle = Math.min(mMaxCircle, circle);
        // Only a change in the integer size counts. With no listener, mCircleSize is not updated
        // either.
        if (mListener != null && (int) circle != mCircleSize) {
            mCircleSize = (int) circle;
            // This is the inverse of setZoom and truncates toward zero: circle 300 with min 100,
            // max 500 and mMaxZoom 10 gives 200 * 10 / 400 = 5.
            int index = (int) ((mCircleSize - mMinCircle) * mMaxZoom / (mMaxCircle - mMinCircle));
            mListener.onZoomValueChanged(index);
            mZoomBar.setZoomForUi(index);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (mZoomBar.getEnable() && mListener != null) {
            mListener.onZoomStart();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mZoomBar.getEnable() && mListener != null) {
            mListener.onZoomEnd();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
    }
}
