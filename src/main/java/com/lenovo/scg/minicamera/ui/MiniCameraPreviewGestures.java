/*
 * Routes the camera activity's touch events between its own views, a tap listener and pinch zoom.
 * dispatchTouch decides on each ACTION_DOWN. A touch on a registered receiver view goes wholly to
 * the activity. Any other touch is also passed on but watched, so a quick lift becomes a tap and a
 * second finger switches to zoom. Zoom events feed the ScaleGestureDetector, whose callbacks
 * forward to the zoom renderer, and the activity gets an ACTION_CANCEL when a tap or zoom takes
 * over the gesture.
 */
package com.lenovo.scg.minicamera.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.lenovo.scg.minicamera.activity.MiniCameraActivity;
import com.lenovo.scg.minicamera.view.MiniCameraZoomBarCanver;

import java.util.ArrayList;
import java.util.List;

public class MiniCameraPreviewGestures
        implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "MiniCameraPreviewGestures";
    public interface SingleTapListener {
        public void onSingleTapUp(View view, int x, int y);
    }
    /**
     * Gesture state, set on each ACTION_DOWN. MODULE passes everything to the activity, ALL
     * watches for a tap or a second finger, ZOOM feeds the detector, and NONE drops events until
     * the next down.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MODULE = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_ALL = 4;

    private int mMode;
    private MiniCameraActivity mActivity;
    private MiniCameraZoomRenderer mZoom;
    private ScaleGestureDetector mScale;
    private SingleTapListener mTapListener;
    private boolean mEnabled;
    private MotionEvent mDown;
    private MotionEvent mCurrent;
    private List<View> mReceivers;
    private List<View> mUnclickableAreas;
    private int[] mLocation;
    private int mTapTimeout;
    private MiniCameraSurfaceViewOverlay mOverlay;

    public MiniCameraPreviewGestures(MiniCameraActivity ctx,
            MiniCameraZoomRenderer zoom,
            SingleTapListener tapListener) {
        mActivity = ctx;
        mZoom = zoom;
        mScale = new ScaleGestureDetector(ctx, this);
        mTapListener = tapListener;
        mEnabled = true;
        mLocation = new int[2];
        mMode = MODE_ALL;
        mTapTimeout = ViewConfiguration.getTapTimeout();
    }

    /**
     * Must be set before any tap is reported, because the tap position is shifted by the overlay's
     * window position.
     */
    public void setOverlay(MiniCameraSurfaceViewOverlay iOverlay) {
    	mOverlay = iOverlay;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Tests the event against the view's box in window coordinates. For a view turned 180 degrees
     * about an axis, the reported corner lies on the far side, so width or height is subtracted.
     * For example, a 200-wide view flipped on Y that reports x 500 spans 300 to 500. Views that
     * are not VISIBLE never match.
     */
    private boolean isInside(MotionEvent evt, View v) {
        v.getLocationInWindow(mLocation);
        if ((int) v.getRotationY() == 180) {
            mLocation[0] -= v.getWidth();
        }
        if ((int) v.getRotationX() == 180) {
            mLocation[1] -= v.getHeight();
        }
        return ((v.getVisibility() == View.VISIBLE)
                && (evt.getX() >= mLocation[0])
                && (evt.getX() < mLocation[0] + v.getWidth())
                && (evt.getY() >= mLocation[1])
                && (evt.getY() < mLocation[1] + v.getHeight())
                );
    }

    /**
     * Sends the activity a copy of the event changed to ACTION_CANCEL, so views that saw the
     * earlier events drop their gesture.
     */
    public void cancelActivityTouchHandling(MotionEvent m) {
        mActivity.superDispatchTouchEvent(makeCancelEvent(m));
    }

    private MotionEvent makeCancelEvent(MotionEvent m) {
        MotionEvent c = MotionEvent.obtain(m);
        c.setAction(MotionEvent.ACTION_CANCEL);
        return c;
    }

    public void reset() {
        clearTouchReceivers();
        clearUnclickableAreas();
    }



    private boolean checkReceivers(MotionEvent m) {
        if (mReceivers == null) {
            return false;
        }
        for (View receiver : mReceivers) {
            if (isInside(m, receiver)) {
                return true;
            }
        }
        return false;
    }

    public void addTouchReceiver(View v) {
        if (mReceivers == null) {
            mReceivers = new ArrayList<View>();
        }
        mReceivers.add(v);
    }

    public void removeTouchReceiver(View v) {
        if ((mReceivers == null) || (v == null)) {
            return;
        }
        mReceivers.remove(v);
    }

    public void clearTouchReceivers() {
        if (mReceivers == null) {
            return;
        }
        mReceivers.clear();
    }

    /**
     * True unless the event lands in a registered unclickable view; with no list, every point
     * counts as clickable.
     */
    private boolean checkClickable(MotionEvent m) {
        if (mUnclickableAreas == null) {
            return true;
        }
        for (View v : mUnclickableAreas) {
            if (isInside(m, v)) {
                return false;
            }
        }
        return true;
    }

    public void addUnclickableArea(View v) {
        if (mUnclickableAreas == null) {
            mUnclickableAreas = new ArrayList<View>();
        }
        mUnclickableAreas.add(v);
    }

    public void clearUnclickableAreas() {
        if (mUnclickableAreas == null) {
            return;
        }
        mUnclickableAreas.clear();
    }

    /**
     * Returns the activity's result for events passed through and true for events consumed by zoom
     * or a tap. Returns false for events dropped in MODE_NONE and for the second-finger down that
     * starts zoom.
     */
    public boolean dispatchTouch(MotionEvent m) {
    	boolean result = false;
    	
		Log.i(TAG, "dispatchTouch, mEnabled=" + mEnabled);
        if (!mEnabled) {
            result = mActivity.superDispatchTouchEvent(m);
        } else {
            mCurrent = m;
            if (m.getActionMasked() == MotionEvent.ACTION_DOWN) {
				Log.i(TAG, "dispatchTouch, MotionEvent.ACTION_DOWN!");
                if (checkReceivers(m)) {
					Log.i(TAG, "dispatchTouch, mMode = MODE_MODULE");
                    mMode = MODE_MODULE;
                    result = mActivity.superDispatchTouchEvent(m);
                } else {
					Log.i(TAG, "dispatchTouch, mMode = MODE_ALL");
                    mMode = MODE_ALL;
                    // Kept as a copy that outlives this call; its time and position define a later
                    // tap.
                    mDown = MotionEvent.obtain(m);
                    result = mActivity.superDispatchTouchEvent(m);
                }
            } else if(mMode == MODE_NONE) {
				Log.i(TAG, "dispatchTouch, MODE_NONE!");
                // Do nothing
            } else if (mMode == MODE_ZOOM) {
				Log.i(TAG, "dispatchTouch, MODE_ZOOM!");
                boolean wasInProgress = mScale.isInProgress();
                mScale.onTouchEvent(m);
                // Zoom ends when the detector has stopped and a finger lifts. onScaleEnd is called
                // here by hand unless the detector was scaling and has just ended it itself.
                if (!mScale.isInProgress()
                        && (MotionEvent.ACTION_POINTER_UP
                                == (m.getActionMasked()))) {
                    mMode = MODE_NONE;
                    if (!wasInProgress) {
                        onScaleEnd(mScale);
                    }
                }
                // Every event during zoom is consumed, so after its cancel the activity sees none
                // of them.
                result = true;
            } else if (mMode == MODE_MODULE) {
				Log.i(TAG, "dispatchTouch, MODE_MODULE!");
                result = mActivity.superDispatchTouchEvent(m);
            } else {
				Log.i(TAG, "dispatchTouch, mMode = " + mMode);

                // Only reached before the first ACTION_DOWN, since mMode starts as MODE_ALL; the
                // event is consumed.
                if (mDown == null) {
                    result = true;
                } else {
                    // A second finger starts zoom by hand: the detector sees the event, and
                    // onScaleBegin switches to MODE_ZOOM. With no zoom renderer, the event falls
                    // through to the checks below.
                    if (MotionEvent.ACTION_POINTER_DOWN
                                == (m.getActionMasked())) {
						Log.i(TAG, "dispatchTouch, MotionEvent.ACTION_POINTER_DOWN!");
                        if (mZoom != null) {
                            mScale.onTouchEvent(m);
                            onScaleBegin(mScale);
                            return result;
                        }
                    }
                    if (MotionEvent.ACTION_UP
                            == (m.getActionMasked())) {
						Log.i(TAG, "dispatchTouch, MotionEvent.ACTION_UP!");
                        // A tap is judged by elapsed time only, not by movement. With a 100 ms
                        // timeout, a lift 80 ms after the down counts if it is outside every
                        // unclickable view.
                        if ((m.getEventTime() - mDown.getEventTime() < mTapTimeout)
                                && checkClickable(m)) {
							Log.i(TAG, "dispatchTouch, time < tapTimeout, onSingleTapUp");
							cancelActivityTouchHandling(m);
							// Reports the down position, not the lift position, minus the
							// overlay's window position. A down at (300, 500) with the overlay at
							// (0, 100) gives (300, 400).
							mTapListener.onSingleTapUp(null,
									(int) mDown.getX()-mOverlay.getWindowPositionX(),
									(int) mDown.getY()-mOverlay.getWindowPositionY());
							result = true;
                        } else {
                        	Log.i(TAG, "dispatchTouch, superDispatchTouchEvent");
                            result = mActivity.superDispatchTouchEvent(m);
                        }
                    } else {
						Log.i(TAG, "dispatchTouch, end, return superDispatchTouchEvent!!");
                        result = mActivity.superDispatchTouchEvent(m);
                    }
                }
            }
        }
        return result;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        return mZoom.onScale(detector);
    }

    /**
     * Called by hand on a second-finger down and also by the detector itself. It shows the zoom
     * bar, and on the first call it enters MODE_ZOOM and cancels the activity's handling using the
     * latest event. During an ACTION_MOVE it returns true without telling the renderer, which was
     * told on the pointer down.
     */
    public boolean onScaleBegin(ScaleGestureDetector detector) {
    	Log.i("panhui", "onScaleBegin");
    	MiniCameraZoomBarCanver.getInstance().creat();
    	if(mMode!=MODE_ZOOM){
    		mMode = MODE_ZOOM;
    		cancelActivityTouchHandling(mCurrent);
    	}
        return mCurrent.getActionMasked()==MotionEvent.ACTION_MOVE?true:mZoom.onScaleBegin(detector);
    }

    /**
     * Skips the renderer while the current event is a move, so only an end seen on another event,
     * such as the pointer up in dispatchTouch, reaches it.
     */
    public void onScaleEnd(ScaleGestureDetector detector) {
    	Log.i("panhui", "onScaleEnd");
    	if(mCurrent.getActionMasked()!=MotionEvent.ACTION_MOVE){
    		mZoom.onScaleEnd(detector);
    	}
    }
}
