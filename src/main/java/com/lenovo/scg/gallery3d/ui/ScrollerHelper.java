package com.lenovo.scg.gallery3d.ui;

import android.content.Context;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * One-dimensional scrolling of the GL views: a position that flings and scrolls within limits,
 * moved on by advanceAnimation() each frame.
 */
public class ScrollerHelper {
    private final OverScroller mScroller;
    private final int mOverflingDistance;
    private boolean mOverflingEnabled;

    public ScrollerHelper(Context context) {
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mOverflingDistance = configuration.getScaledOverflingDistance();
    }

    public void setOverfling(boolean enabled) {
        mOverflingEnabled = enabled;
    }

    /** Moves the position on to now; true while the scroll or fling goes on. */
    public boolean advanceAnimation(long currentTimeMillis) {
        return mScroller.computeScrollOffset();
    }

    public boolean isFinished() {
        return mScroller.isFinished();
    }

    public void forceFinished() {
        mScroller.forceFinished(true);
    }

    public int getPosition() {
        return mScroller.getCurrX();
    }

    public void setPosition(int position) {
        mScroller.startScroll(position, 0, 0, 0, 0);
        mScroller.abortAnimation();
    }

    public void fling(int velocity, int min, int max) {
        int currX = getPosition();
        mScroller.fling(currX, 0, velocity, 0, min, max, 0, 0,
                mOverflingEnabled ? mOverflingDistance : 0, 0);
    }

    /** Scrolls by distance within [min, max]; returns how far the wish went past the limits. */
    public int startScroll(int distance, int min, int max) {
        int currPosition = mScroller.getCurrX();
        int finalPosition = mScroller.isFinished() ? currPosition : mScroller.getFinalX();
        int newPosition = Math.max(min, Math.min(max, finalPosition + distance));
        if (newPosition != currPosition) {
            mScroller.startScroll(currPosition, 0, newPosition - currPosition, 0, 0);
        }
        return finalPosition + distance - newPosition;
    }
}
