package com.android.camera.gif.util;

import android.view.OrientationEventListener;

import com.android.camera.gif.MagicGIFActivity;

/**
 * Tells the magic GIF screen the device orientation, rounded to a quarter turn, each time it
 * settles on another quarter.
 */
public class MyOrientationEventListener extends OrientationEventListener {
    /** Degrees past the middle between two quarters before the next quarter is taken. */
    private static final int HYSTERESIS = 5;

    private final MagicGIFActivity mActivity;
    private int mOrientation = 0;

    public MyOrientationEventListener(MagicGIFActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int dist = Math.abs(orientation - mOrientation);
        dist = Math.min(dist, 360 - dist);
        if (dist < 45 + HYSTERESIS) {
            return;
        }
        mOrientation = ((orientation + 45) / 90 * 90) % 360;
        mActivity.setOrientation(mOrientation, true);
    }
}
