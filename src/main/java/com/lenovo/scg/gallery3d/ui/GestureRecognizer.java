/*
 * Turns raw touch events into the gesture callbacks of its Listener, which the owner supplies.
 * Each event goes in turn to a tap/scroll/fling detector, a pinch detector and a detector of
 * first-finger-down and last-finger-up. Private adapter classes unpack their results into plain
 * coordinates for the Listener, and where the Listener returns a boolean, it goes back to the
 * detector.
 */
package com.lenovo.scg.gallery3d.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touch events into taps, scrolls, flings and pinch scaling, plus the first finger down
 * and the last finger up.
 */
public class GestureRecognizer {
    public interface Listener {
        boolean onSingleTapUp(float x, float y);
        boolean onDoubleTap(float x, float y);
        boolean onScroll(float dx, float dy, float totalX, float totalY);
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
        boolean onScaleBegin(float focusX, float focusY);
        boolean onScale(float focusX, float focusY, float scale);
        void onScaleEnd();
        void onDown(float x, float y);
        void onUp();
    }

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final DownUpDetector mDownUpDetector;
    private final Listener mListener;

    public GestureRecognizer(Context context, Listener listener) {
        mListener = listener;
        // The last argument makes the detector ignore extra fingers, so a pinch does not also read
        // as a scroll. The null handler means the detector uses the looper of the calling thread.
        mGestureDetector = new GestureDetector(context, new MyGestureListener(), null, true);
        mScaleDetector = new ScaleGestureDetector(context, new MyScaleListener());
        mDownUpDetector = new DownUpDetector(new MyDownUpListener());
    }

    /**
     * Every event reaches all three detectors, in this order, so one move can produce both a
     * scroll and a scale callback.
     */
    public void onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mDownUpDetector.onTouchEvent(event);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return mListener.onSingleTapUp(e.getX(), e.getY());
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mListener.onDoubleTap(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // dx and dy are the scroll since the previous callback, measured last minus current.
            // The totals are measured from the down event, so their signs are opposite. Example: a
            // finger going from x=100 to 160 gives a negative dx and a totalX of 60.
            return mListener.onScroll(dx, dy, e2.getX() - e1.getX(), e2.getY() - e1.getY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mListener.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // If the listener returns false, the detector ignores the rest of this pinch.
            return mListener.onScaleBegin(detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // If this returns false, the scale factor keeps building up until a call returns true.
            return mListener.onScale(detector.getFocusX(), detector.getFocusY(),
                    detector.getScaleFactor());
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mListener.onScaleEnd();
        }
    }

    private class MyDownUpListener implements DownUpDetector.DownUpListener {
        @Override
        public void onDown(MotionEvent e) {
            mListener.onDown(e.getX(), e.getY());
        }

        @Override
        public void onUp(MotionEvent e) {
            // The up event is dropped; the listener only learns that the last finger lifted.
            mListener.onUp();
        }
    }
}
