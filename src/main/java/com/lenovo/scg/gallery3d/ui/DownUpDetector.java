/*
 * Turns a stream of touch events into one onDown when the first finger lands and one onUp when the
 * gesture ends by up or cancel, keeping the current state for isDown().
 */
package com.lenovo.scg.gallery3d.ui;

import android.view.MotionEvent;

/**
 * Tells when the first finger goes down and when the last one goes up (or the touch is
 * cancelled).
 */
public class DownUpDetector {
    public interface DownUpListener {
        void onDown(MotionEvent e);
        void onUp(MotionEvent e);
    }

    private boolean mStillDown;
    private final DownUpListener mListener;

    public DownUpDetector(DownUpListener listener) {
        mListener = listener;
    }

    private void setState(boolean down, MotionEvent e) {
        // Events that repeat the current state are dropped, so the listener sees strictly
        // alternating down and up calls.
        if (down == mStillDown) return;
        mStillDown = down;
        if (down) {
            mListener.onDown(e);
        } else {
            mListener.onUp(e);
        }
    }

    public void onTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index, so extra fingers arrive as POINTER_DOWN or POINTER_UP
        // and fall through with no callback.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setState(true, ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setState(false, ev);
                break;
        }
    }

    public boolean isDown() {
        return mStillDown;
    }
}
