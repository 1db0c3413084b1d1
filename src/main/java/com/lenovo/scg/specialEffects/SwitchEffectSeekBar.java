/*
 * A seek bar that listens to its own changes and snaps the thumb to evenly spaced stops when the
 * user lets go. The two-argument constructor sizes the range to the screen width and works out the
 * step. onProgressChanged rounds each value into mCurrentProgress, and onStopTrackingTouch clamps
 * that value and writes it back.
 */
package com.lenovo.scg.specialEffects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SwitchEffectSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	private Context mContext;
	private int mMaxProgress;
	private int mLeftProgress;
	private int mRightProgress;
	private int mSpecialEffectViewsNumber;
	private int mScrollSpace;
	private int mCurrentProgress;
	
	public SwitchEffectSeekBar(Context context) {
		super(context);
		mContext = context;
	}

	public SwitchEffectSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOnSeekBarChangeListener(this);
		mMaxProgress = mContext.getResources().getDisplayMetrics().widthPixels;
		mLeftProgress = 180;
		mRightProgress = 180;
		mSpecialEffectViewsNumber = 5;
		// On a screen 1080 pixels wide this gives (1080 - 180 - 180) / 4 = 180, so there is a stop
		// every 180 units.
		mScrollSpace = (mMaxProgress - mLeftProgress - mRightProgress)/(mSpecialEffectViewsNumber-1);
		setMax(mMaxProgress);
		setProgress(mLeftProgress);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Snap to the nearest stop, counted in scroll steps from the left margin
		int offset = progress - mLeftProgress;
		if(offset%mScrollSpace < mScrollSpace/2)
			mCurrentProgress = mLeftProgress + offset - offset%mScrollSpace;
		else
			mCurrentProgress = mLeftProgress + offset + (mScrollSpace - offset%mScrollSpace);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {	
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Keeps the released thumb between the left and right margins, so on a 1080-wide screen it
		// stays within 180 to 900.
		if(mCurrentProgress <= mLeftProgress)
			mCurrentProgress = mLeftProgress;
		else if(mCurrentProgress >= mMaxProgress - mRightProgress)
			mCurrentProgress = mMaxProgress - mRightProgress;
		seekBar.setProgress(mCurrentProgress);
	}

}
