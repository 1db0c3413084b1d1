/*
 * Turns pinch gestures into zoom indexes by mapping the index linearly onto a "circle size" in
 * pixels. The size runs from a resource minimum to (screen width - minimum) / 2. setZoomMax sets
 * the index range and setZoom syncs the size to a given index. During a pinch, onScale scales the
 * size, clamps it, converts it back to an index, and reports it to the listener and the shared
 * ZoomBarCanver. All three gesture callbacks do nothing unless that bar's enable and pinch-enable
 * flags are both true.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.ScaleGestureDetector;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;

public class ZoomRenderer implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "CAM_Zoom";
    private ScaleGestureDetector mDetector;
    private OnZoomChangedListener mListener;
    private int mCircleSize;
    private float mMaxCircle;
    private float mMinCircle;
    private int mMaxZoom;
    private int mMinZoom;

    /**
     * A single shared instance: it gates the gesture callbacks and also receives each new index
     * for display.
     */
    private ZoomBarCanver mZoomBar = ZoomBarCanver.getInstance();

    public interface OnZoomChangedListener {
        public void onZoomValueChanged(int value);

        public void onZoomStart();

        public void onZoomEnd();
    }

    public ZoomRenderer(Context context) {
        Resources resource = context.getResources();
        mDetector = new ScaleGestureDetector(context, this);
        mMinCircle = resource.getDimensionPixelSize(R.dimen.zoom_ring_min);
        // For example, a screen width of 1080 and a minimum of 100 give a maximum of (1080-100)/2
        // = 490.
        mMaxCircle = (CameraUtil.mScreenWidth - mMinCircle) / 2;
    }

    public void setZoomMax(int zoomMaxIndex) {
        mMaxZoom = zoomMaxIndex;
        // The index range always starts at 0.
        mMinZoom = 0;
    }

    public void setZoom(int index) {
        // Expects setZoomMax to have been called with a positive maximum. With min 100, max 490
        // and maxZoom 30, index 15 gives 100 + 15*390/30 = 295.
        mCircleSize = (int) (mMinCircle + index * (mMaxCircle - mMinCircle)
                / (mMaxZoom - mMinZoom));
    }

    public void setZoomValue(int index) {
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        mListener = listener;
    }

    public boolean isScaling() {
        return mDetector.isInProgress();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Log.d(TAG+":zoom","ZoomRenderer ----- onScale : mListener = " + mListener);

        // Returning true tells the detector the event was consumed, so later scale factors are
        // measured from this event.
        if(!mZoomBar.getEnable()){
            Log.d(TAG, "onScale : !mZoomBar.getEnable() && return");
            return true;
        }
        if(!mZoomBar.getPinchEnable()){
            Log.d(TAG, "onScale : !mZoomBar.getPinchEnable() && return");
            return true;
        }
        float scale = detector.getScaleFactor();
        // Squaring the factor makes the size respond faster than the fingers; 295 * 1.1 * 1.1 =
        // 356.95 truncates to 356.
        float circle = (int) (mCircleSize * scale * scale);
        circle = Math.max(mMinCircle, circle);
        circle = Math.min(mMaxCircle, circle);
        // The stored size only changes when a listener is set and the whole-pixel size differs, so
        // repeated events at the same size report nothing.
        if (mListener != null && (int) circle != mCircleSize) {
            mCircleSize = (int) circle;
            // This is the inverse of setZoom: (356-100)*30/390 = 19.69 truncates to index 19.
            int index = mMinZoom + (int) ((mCircleSize - mMinCircle)
                    * (mMaxZoom - mMinZoom) / (mMaxCircle - mMinCircle));
            mListener.onZoomValueChanged(index);
            mZoomBar.setZoomForUi(index);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if(!mZoomBar.getEnable()){
            Log.d(TAG, "onScaleBegin : !mZoomBar.getEnable() && return");
            return true;
        }
        if(!mZoomBar.getPinchEnable()){
            Log.d(TAG, "onScaleBegin : !mZoomBar.getPinchEnable() && return");
            return true;
        }
        // Reports the start of a pinch only when both bar flags allow pinch zoom.
        if (mListener != null) {
            mListener.onZoomStart();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if(!mZoomBar.getEnable()){
            Log.d(TAG, "onScaleEnd : !mZoomBar.getEnable() && return");
            return;
        }
        if(!mZoomBar.getPinchEnable()){
            Log.d(TAG, "onScaleEnd : !mZoomBar.getPinchEnable() && return");
            return;
        }
        if (mListener != null) {
            mListener.onZoomEnd();
        }
    }
}
