/*
 * Snaps a seek bar that spans the screen width in pixels onto five evenly spaced stops between
 * fixed 180-unit margins. It listens to itself: onProgressChanged stores the nearest stop in
 * mCurrentProgress, and onStopTrackingTouch clamps that stop and moves the thumb there when the
 * finger lifts.
 */
package com.lenovo.scg.gallery3d.specialEffects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SwitchEffectSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private int mCurrentProgress;
    private Context mContext;
    private int mLeftProgress;
    private int mRightProgress;
    private int mSpecialEffectViewsNumber;
    private int mScrollSpace;
    private int mMaxProgress;
    public SwitchEffectSeekBar(Context context) {
        super(context);
        mContext = context;
    }
    /**
     * Only this constructor registers the listener and sets up the margins and stops.
     */
    public SwitchEffectSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnSeekBarChangeListener(this);
        mMaxProgress = mContext.getResources().getDisplayMetrics().widthPixels;
        mLeftProgress = 180;
        mRightProgress = 180;
        mSpecialEffectViewsNumber = 5;
        // On a 1080-pixel screen this is (1080 - 180 - 180) / 4 = 180, giving stops at 180, 360,
        // 540, 720 and 900.
        mScrollSpace = (mMaxProgress - mLeftProgress - mRightProgress) / (mSpecialEffectViewsNumber - 1);
        setMax(mMaxProgress);
        setProgress(mLeftProgress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Snap the progress to the nearest stop, counted in scroll spaces from the left margin.
        int offset = progress - mLeftProgress;
        // With space 180, progress 290 gives offset 110, whose remainder is not under 90, so it
        // rounds up to 180 and the stop is 360. Progress 100 gives offset -80; Java's remainder is
        // -80, which is under 90, so the stop becomes 180.
        mCurrentProgress = mLeftProgress + ((offset % mScrollSpace) < (mScrollSpace / 2) ? 
                (offset - (offset % mScrollSpace)) : (offset + (mScrollSpace - offset % mScrollSpace)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Keeps the snapped value between the left and right margins. With margins of 180 on a 1080
        // range, results end up between 180 and 900.
        if (mCurrentProgress <= mLeftProgress) {
            mCurrentProgress = mLeftProgress;
        }else if (mCurrentProgress >= mMaxProgress - mRightProgress) {
            mCurrentProgress = mMaxProgress - mRightProgress;
        }
        // setProgress fires onProgressChanged again, but a value already on a stop has remainder 0
        // and is left unchanged.
        seekBar.setProgress(mCurrentProgress);
    }
}
