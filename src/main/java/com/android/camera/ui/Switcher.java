package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A two-way switch of the older camera's screens (photo/video, the panorama's two modes). A tap
 * flips it; a slide along its style's angle sets the side it ends on. The listener first hears
 * the try (to show the coming state), then the change, which it may refuse.
 */
public class Switcher extends ImageView {
    public interface OnSwitchListener {
        /** Returns true to take the change. */
        boolean onSwitchChanged(Switcher source, boolean onOff);

        boolean onTrySwitching(Switcher source, boolean onOff);
    }

    /** A move shorter than this (in pixels) is a tap. */
    private static final int SLOP = 10;

    private OnSwitchListener mListener;
    private boolean mSwitch;
    /** The slide's direction in degrees: 0 slides to the right, 90 down. */
    private int mStyle;
    private float mDownX;
    private float mDownY;

    public Switcher(Context context) {
        super(context);
    }

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchStyle(int degrees) {
        mStyle = degrees;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                double rad = Math.toRadians(mStyle);
                double along = (event.getX() - mDownX) * Math.cos(rad)
                        + (event.getY() - mDownY) * Math.sin(rad);
                if (Math.abs(along) < SLOP) {
                    performClick();
                } else {
                    trySwitch(along > 0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        trySwitch(!mSwitch);
        return true;
    }

    private void trySwitch(boolean onOff) {
        if (onOff == mSwitch || mListener == null) {
            return;
        }
        mListener.onTrySwitching(this, onOff);
        if (mListener.onSwitchChanged(this, onOff)) {
            mSwitch = onOff;
        }
    }
}
