/*
 * Sits in front of the activity's normal touch dispatch and decides, for each gesture, whether
 * events reach the view tree or become a preview tap. A DOWN that lands on a registered receiver
 * view hands the whole gesture to the activity. Any other DOWN is copied, and the gesture is
 * watched for a quick release. Such a release outside every unclickable area cancels the
 * activity's handling and reports a single tap, shifted into overlay coordinates, to the listener.
 * Receivers and unclickable areas are lists of views that callers fill and clear between uses.
 */
package com.lenovo.minicamera.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lenovo.minicamera.activity.MiniCameraActivity;
import com.lenovo.minicamera.view.MiniCameraSurfaceViewOverlay;

import java.util.ArrayList;
import java.util.List;

public class MiniCameraPreviewGestures {

    private static final String TAG = "MiniCameraPreviewGestures";

    /**
     * Gesture routing chosen at DOWN: MODE_MODULE forwards everything to the activity, MODE_ALL
     * watches for a tap, and MODE_NONE drops later events.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MODULE = 1;
    private static final int MODE_ALL = 2;

    private MiniCameraActivity mActivity;
    private SingleTapListener mTapListener;
    private boolean mEnabled;
    private List<View> mReceivers;
    private List<View> mUnclickableAreas;
    private MotionEvent mDown;
    private MotionEvent mCurrent;
    /**
     * Reused buffer for getLocationInWindow, so hit tests allocate nothing per event.
     */
    private int[] mLocation;
    private MiniCameraSurfaceViewOverlay mOverlay;
    private int mMode;
    /**
     * System tap timeout in milliseconds; a release sooner than this after the DOWN counts as a
     * tap.
     */
    private int mTapTimeout;

    public MiniCameraPreviewGestures(MiniCameraActivity ctx, SingleTapListener tapListener) {
        mActivity = ctx;
        mTapListener = tapListener;
        mEnabled = true;
        mLocation = new int[2];
        mMode = MODE_ALL;
        mTapTimeout = ViewConfiguration.getTapTimeout();
    }

    public void setOverlay(MiniCameraSurfaceViewOverlay overlay) {
        mOverlay = overlay;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Hit test in window coordinates using half-open bounds. A view mirrored by a 180 degree X or
     * Y rotation reports its location from the opposite edge, so the origin is shifted back by its
     * width or height. Views that are not VISIBLE never match.
     */
    private boolean isInside(MotionEvent evt, View v) {
        v.getLocationInWindow(mLocation);
        if ((int)v.getRotationY() == 180) mLocation[0] -= v.getWidth();
        if ((int)v.getRotationX() == 180) mLocation[1] -= v.getHeight();
        return v.getVisibility() == View.VISIBLE
                && evt.getX() >= mLocation[0] && evt.getX() < mLocation[0] + v.getWidth()
                && evt.getY() >= mLocation[1] && evt.getY() < mLocation[1] + v.getHeight();
    }

    public void cancelActivityTouchHandling(MotionEvent evt) {
        mActivity.superDispatchTouchEvent(makeCancelEvent(evt));
    }

    /**
     * Copy of the event with its action switched to CANCEL, so views that saw the DOWN abandon the
     * gesture.
     */
    private MotionEvent makeCancelEvent(MotionEvent evt) {
        MotionEvent e = MotionEvent.obtain(evt);
        e.setAction(MotionEvent.ACTION_CANCEL);
        return e;
    }

    /**
     * Clears both lists; the views must be added again afterwards.
     */
    public void reset() {
        clearTouchReceivers();
        clearUnclickableAreas();
    }

    /**
     * True if the event falls in any receiver view; false when none are registered.
     */
    private boolean checkReceivers(MotionEvent evt) {
        if (mReceivers != null) {
            for (View v : mReceivers) {
                if (isInside(evt, v)) return true;
            }
        }
        return false;
    }

    public void addTouchReceiver(View v) {
        if (mReceivers == null) mReceivers = new ArrayList<View>();
        mReceivers.add(v);
    }

    public void removeTouchReceiver(View v) {
        if (mReceivers != null && v != null)
            mReceivers.remove(v);
    }

    public void clearTouchReceivers() {
        if (mReceivers != null) mReceivers.clear();
    }

    /**
     * Inverse sense: false when the event lands in any unclickable view, true otherwise, including
     * when none are registered.
     */
    private boolean checkClickable(MotionEvent evt) {
        if (mUnclickableAreas != null) {
            for (View v : mUnclickableAreas) {
                if (isInside(evt, v)) return false;
            }
        }
        return true;
    }

    public void addUnclickableArea(View v) {
        if (mUnclickableAreas == null) mUnclickableAreas = new ArrayList<View>();
        mUnclickableAreas.add(v);
    }

    public void clearUnclickableAreas() {
        if (mUnclickableAreas != null) mUnclickableAreas.clear();
    }

    public boolean dispatchTouch(MotionEvent evt) {
        Log.i(TAG, "dispatchTouch, mEnabled=" + mEnabled);
        // Disabled: every event passes straight through to the activity.
        if (!mEnabled) return mActivity.superDispatchTouchEvent(evt);

        mCurrent = evt;

        if (evt.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Log.i(TAG, "dispatchTouch, MotionEvent.ACTION_DOWN!");
            if (checkReceivers(evt)) {
                Log.i(TAG, "dispatchTouch, mMode = MODE_MODULE");
                mMode = MODE_MODULE;
                return mActivity.superDispatchTouchEvent(evt);
            } else {
                Log.i(TAG, "dispatchTouch, mMode = MODE_ALL");
                mMode = MODE_ALL;
                // Copied with obtain because the framework may recycle the original after
                // dispatch. The DOWN is still forwarded to the activity, which is why a later tap
                // has to send CANCEL.
                mDown = MotionEvent.obtain(evt);
                return mActivity.superDispatchTouchEvent(evt);
            }
        } else {
            if (mMode == MODE_NONE) {
                Log.i(TAG, "dispatchTouch, MODE_NONE!");
                return false;
            } else if (mMode == MODE_MODULE) {
                Log.i(TAG, "dispatchTouch, MODE_MODULE!");
                return mActivity.superDispatchTouchEvent(evt);
            } else {
                Log.i(TAG, "dispatchTouch, mMode=" + mMode);
                // No DOWN recorded yet: the event is consumed without being forwarded.
                if (mDown == null) {
                    return true;
                }
                if (MotionEvent.ACTION_UP == evt.getActionMasked()) {
                    Log.i(TAG, "dispatchTouch, MotionEvent.ACTION_UP!");
                    // Example: a DOWN at 1000 ms and an UP at 1080 ms with a 100 ms timeout,
                    // outside every unclickable view, is a tap. An UP at 1150 ms is forwarded to
                    // the activity instead.
                    if (evt.getEventTime() - mDown.getEventTime() < mTapTimeout && checkClickable(evt)) {
                        Log.i(TAG, "dispatchTouch, time < tapTimeout, onSingleTapUp");
                        cancelActivityTouchHandling(evt);
                        // Coordinates come from the DOWN, shifted by the overlay's window
                        // position: a DOWN at (300, 500) with the overlay at (0, 120) reports
                        // (300, 380). setOverlay must have been called first, and the view
                        // argument is always null.
                        mTapListener.onSingleTapUp(null,
                                (int)mDown.getX() - mOverlay.getWindowPositionX(), (int)mDown.getY() - mOverlay.getWindowPositionY());
                        return true;
                    } else {
                        Log.i(TAG, "dispatchTouch, superDispatchTouchEvent");
                        return mActivity.superDispatchTouchEvent(evt);
                    }
                }
                // Other events in this mode, such as MOVE, are not forwarded to the activity and
                // return false.
                return false;
            }
        }
    }

    public interface SingleTapListener {
        public void onSingleTapUp(View v, int x, int y);
    }
}
