/*
 * Inflates a seek bar into a parent view and re-renders the activity's current effect at the bar's
 * level, once at construction and again each time the user lets go of the thumb.
 */
package com.lenovo.scg.gallery3d.specialEffects;

import com.lenovo.scg.specialEffects.SpecialEffectsActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.facepretty.views.SCGSeekBar;

public class RegulateEffectSeekBar {
	private SCGSeekBar mSeekBar;
	private SpecialEffectsActivity mActivity;
	private int mMaxProgress;
	private int mEveryProgress;
	private int mCurrentProgress;
	
	public RegulateEffectSeekBar(Context activity, ViewGroup parent, int maxProgress, int currentProgress) {
		mActivity = (SpecialEffectsActivity)activity;
		mMaxProgress = maxProgress;
		mCurrentProgress = currentProgress;
		LayoutInflater inflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the returned view is the parent and the lookup searches it.
		View view = inflater.inflate(R.layout.special_effects_seekbar, parent, true);
		mSeekBar = (SCGSeekBar)view.findViewById(R.id.regulate_effect_seekbar);

		mSeekBar.setMax(mMaxProgress);
		mSeekBar.setProgress(mCurrentProgress);
		mActivity.changeEffectBitmap(0, mCurrentProgress);
		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
	}

	
	/**
	 * Field initializers run before the constructor body, so this listener exists when the
	 * constructor registers it.
	 */
	private OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener () {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only records the value; rendering waits for the release, so a whole drag costs one
			// render.
			mCurrentProgress = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mActivity.changeEffectBitmap(0, mCurrentProgress);
		}
	};
}
