/*
 * Base for time-driven animations: start marks the animation pending, and each calculate call
 * turns the frame time into an interpolated progress from 0 to 1 for the subclass's onCalculate.
 * The first calculate after start fixes the start time. The animation deactivates itself once the
 * delay plus the duration has elapsed.
 */
package com.lenovo.scg.common.le3d;

import android.view.animation.Interpolator;

public abstract class Le3dAnimation {
    /**
     * NO_ANIMATION marks an idle animation; ANIMATION_START marks one started but not yet given a
     * frame time.
     */
    protected static final long NO_ANIMATION = -2;
    protected static final long ANIMATION_START = -1;
    protected long mStartTime = NO_ANIMATION;
    protected int mDuration;
    protected int mID;
    private Interpolator mInterpolator;
    protected long mDelay;
    protected StopListener mStopListener;

    public Le3dAnimation() {
        super();
    }

    public Le3dAnimation(int duration) {
        setDuration(duration);
    }

    public void setID(int id) {
        mID = id;
    }

    public int getID() {
        return mID;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Starting an animation that is already active keeps its start time, so progress continues
     * rather than restarting; onStart still runs.
     */
    public void start() {
        if (mStartTime == NO_ANIMATION) {
            mStartTime = ANIMATION_START;
        }
        onStart();
    }

    public void setDelay(long delay) {
        mDelay = delay;
    }

    public boolean isActive() {
        return mStartTime != NO_ANIMATION;
    }

    public void cancel() {
        mStartTime = NO_ANIMATION;
        onCancel();
    }

    public boolean calculate(long currentTimeMillis) {
        boolean isActive = false;
        if (mStartTime != NO_ANIMATION) {
            if (mStartTime == ANIMATION_START) {
                mStartTime = currentTimeMillis;
            }
            // Example: duration 200, delay 50 and a frame 150 ms after the first give elapse 100
            // and progress 0.5. During the delay, elapse is negative and progress clamps to 0.
            int elapse = (int)(currentTimeMillis - mStartTime - mDelay);
            float progress = elapse / (float)mDuration;
            progress = clamp(progress, 0.0f, 1.0f);

            if (mInterpolator != null) {
                progress = mInterpolator.getInterpolation(progress);
            }

            onCalculate(progress);

            if (elapse >= mDuration) {
                mStartTime = NO_ANIMATION;
                // onStop and the listener run only when a listener is set.
                if (mStopListener != null) {
                    onStop();
                    mStopListener.onStop();
                }
            }
            isActive = mStartTime != NO_ANIMATION;
        }
        return isActive;
    }

    public float clamp(float a, float min, float max) {
        if (a > max) {
            return max;
        }
        if (a < min) {
            return min;
        }
        return a;
    }

    protected abstract void onCalculate(float progress);
    protected abstract void onStart();
    protected abstract void onCancel();
    protected abstract void onStop();

    public interface StopListener {
        public void onStop();
    }

    public void setStopListener(StopListener listen) {
        mStopListener = listen;
    }
}
