/*
 * Routes each touch on the camera screen either to the activity's normal dispatch or to the
 * gestures read here. dispatchTouch checks in order: disabled, then inside a visible receiver
 * view, then pinch zoom, then the single-finger down/up pair. A pinch goes through the
 * ScaleGestureDetector, whose callbacks below set mZooming and forward to the ZoomRenderer. mDown
 * carries a gesture from its ACTION_DOWN to its ACTION_UP. The up is then classed as a tap, a
 * swipe or neither.
 */
package com.lenovo.scg.camera;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lenovo.scg.camera.ui.PieRenderer;
import com.lenovo.scg.camera.ui.RenderOverlay;
import com.lenovo.scg.camera.ui.ZoomRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the touches on the preview: a tap focuses there (SingleTapListener), two fingers zoom
 * (ZoomRenderer), a fling is a swipe. Touches on a receiver view (an open popup, the review
 * buttons) go to that view; touches on an unclickable area are not taps.
 */
public class PreviewGestures implements ScaleGestureDetector.OnScaleGestureListener {
    private static final int DIR_UP = 0;
    private static final int DIR_DOWN = 1;
    private static final int DIR_LEFT = 2;
    private static final int DIR_RIGHT = 3;
    /**
     * Milliseconds, compared with the difference of the two events' getEventTime values: an up 250
     * ms after its down can still be a tap, one 300 ms after cannot.
     */
    private static final int TAP_TIMEOUT = 300;

    public interface SingleTapListener {
        void onSingleTapUp(View v, int x, int y);
    }

    public interface SwipeListener {
        void onSwipe(int direction);
    }

    private final CameraActivity mActivity;
    private final SingleTapListener mTapListener;
    private final ZoomRenderer mZoom;
    private final PieRenderer mPie;
    private final SwipeListener mSwipeListener;
    private final ScaleGestureDetector mScale;
    private RenderOverlay mOverlay;
    /**
     * A touch inside any visible view here skips zoom, tap and swipe handling entirely, because
     * this check runs before them.
     */
    private final List<View> mReceivers = new ArrayList<View>();
    /**
     * Only the down position is tested against these, so a tap that ends on one of them still
     * counts.
     */
    private final List<View> mUnclickableAreas = new ArrayList<View>();
    private boolean mEnabled = true;
    private boolean mZoomEnabled = true;
    private boolean mZooming;
    /**
     * Copy of the last ACTION_DOWN; null means no single-finger gesture is pending, and an
     * ACTION_UP then is swallowed.
     */
    private MotionEvent mDown;
    /**
     * Pixel threshold: below it on both axes a move can be a tap, beyond three times it on either
     * axis it can be a swipe.
     */
    private final int mSlop;
    private int mOrientation;

    public PreviewGestures(CameraActivity ctx, SingleTapListener tapListener, ZoomRenderer zoom,
            PieRenderer pie, SwipeListener swipe) {
        mActivity = ctx;
        mTapListener = tapListener;
        mZoom = zoom;
        mPie = pie;
        mSwipeListener = swipe;
        mScale = new ScaleGestureDetector(ctx, this);
        mSlop = CameraUtil.dpToPixel(16);
    }

    public void setRenderOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setScaleSupported(boolean supported) {
        mZoomEnabled = supported;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void addTouchReceiver(View v) {
        mReceivers.add(v);
    }

    public void removeTouchReceiver(View v) {
        mReceivers.remove(v);
    }

    public void addUnclickableArea(View v) {
        if (v != null) mUnclickableAreas.add(v);
    }

    /**
     * Leaves mEnabled and mZoomEnabled as they are; only the view lists and the pending gesture
     * are dropped.
     */
    public void reset() {
        mReceivers.clear();
        mUnclickableAreas.clear();
        mZooming = false;
        mDown = null;
    }

    /**
     * Builds the view's bounds in window coordinates and tests the event's x,y against them; a
     * null or non-VISIBLE view never matches.
     */
    private static boolean isInside(MotionEvent evt, View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        Rect r = new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
        return r.contains((int) evt.getX(), (int) evt.getY());
    }

    private boolean isInUnclickableArea(MotionEvent m) {
        for (View v : mUnclickableAreas) {
            if (isInside(m, v)) return true;
        }
        return false;
    }

    /** Returns true when the touch was used here. */
    public boolean dispatchTouch(MotionEvent m) {
        if (!mEnabled) {
            return mActivity.superDispatchTouchEvent(m);
        }
        for (View receiver : mReceivers) {
            if (isInside(m, receiver)) {
                return mActivity.superDispatchTouchEvent(m);
            }
        }
        if (mZoomEnabled && mZoom != null) {
            // The detector sees every event, even single-finger ones, so it can notice a second
            // finger. Once a pinch starts, all events are consumed and mDown is dropped, so
            // lifting the fingers is never read as a tap or a swipe.
            mScale.onTouchEvent(m);
            if (mZooming || m.getPointerCount() > 1) {
                mDown = null;
                return true;
            }
        }
        switch (m.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // MotionEvent.obtain copies the event, so the stored position and time survive
                // after the event is reused. The down still goes on to the views.
                mDown = MotionEvent.obtain(m);
                return mActivity.superDispatchTouchEvent(m);
            case MotionEvent.ACTION_UP:
                if (mDown == null) return true;
                float dx = m.getX() - mDown.getX();
                float dy = m.getY() - mDown.getY();
                // For example, with mSlop 40, moving dx=10, dy=-5 within 200 ms is a tap. Moving
                // dx=60 is not.
                boolean tap = Math.abs(dx) < mSlop && Math.abs(dy) < mSlop
                        && m.getEventTime() - mDown.getEventTime() < TAP_TIMEOUT;
                MotionEvent down = mDown;
                mDown = null;
                if (tap && !isInUnclickableArea(down)) {
                    // Views get the up first; only when none handles it does the listener get the
                    // point, with a null view.
                    if (mActivity.superDispatchTouchEvent(m)) return true;
                    if (mTapListener != null) {
                        mTapListener.onSingleTapUp(null, (int) m.getX(), (int) m.getY());
                    }
                    return true;
                } else if (!tap && mSwipeListener != null
                        && (Math.abs(dx) > mSlop * 3 || Math.abs(dy) > mSlop * 3)) {
                    // The larger axis wins, and a tie goes to horizontal. Screen y grows downward,
                    // so dy<0 is up. For example, dx=-200 with dy=50 gives DIR_LEFT.
                    int dir = Math.abs(dy) > Math.abs(dx) ? (dy < 0 ? DIR_UP : DIR_DOWN)
                            : (dx < 0 ? DIR_LEFT : DIR_RIGHT);
                    mSwipeListener.onSwipe(dir);
                    return true;
                }
                // Moves between mSlop and 3*mSlop, and long presses, fall through to the views.
                return mActivity.superDispatchTouchEvent(m);
            default:
                return mActivity.superDispatchTouchEvent(m);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // mZoom is non-null here because the detector is only fed when mZoom != null.
        return mZoom.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Keeps consuming the rest of the pinch even after the pointer count drops back to one.
        mZooming = true;
        if (mPie != null) mPie.clear();
        return mZoom.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mZoom.onScaleEnd(detector);
        mZooming = false;
    }
}
