/*
 * Fourth tutorial page: it loops a two-step fade that swaps mode icons and labels in two slots. In
 * each step an overlay image and label fade in over 1000 ms. When the label's fade ends, the
 * slot's fixed image and label are swapped, the overlay is hidden, and the next step starts. After
 * the second step mAnimModeIndex flips between 0 and 1, and the loop repeats while mIsAnim is
 * true. stopAnim ends the loop and restores the first-state images.
 */
package com.lenovo.scg.camera.tutorial;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;

public class TutorialPageThree extends TutorialPage{
	
	private RelativeLayout mRootView;
	private Context mContext;
	
	private ImageView mModeView;
	private ImageView mModeView2;
	private TextView mModeTextView;
	private TextView mModeTextView2;
	private ImageView mAnimModeView;
	private ImageView mAnimModeView2;
	private TextView mAnimModeTextView;
	private TextView mAnimModeTextView2;
	
	/**
	 * Both animations are reused for the two steps. They are created lazily in startAnimation and
	 * nulled by stopAnim, so the next startAnim makes fresh ones.
	 */
	private AlphaAnimation mAlphaAnim;
	private AlphaAnimation mTextAlphaAnim;
	
	/**
	 * Alternates 0 and 1; selects which of the two icon pairs each step shows, and is reset to 0
	 * by stopAnim.
	 */
	private int mAnimModeIndex;
	
	private boolean mIsAnim = true;

	public TutorialPageThree(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater localLayoutInflater  = LayoutInflater.from(mContext);
		View localView = localLayoutInflater.inflate(
				R.layout.tutorial_page_three, null);
		mRootView = (RelativeLayout) localView
				.findViewById(R.id.tutorial_page_three_root);
		
		mModeView = (ImageView) localView.findViewById(R.id.tutorial_page_three_mode_view);
		mModeTextView = (TextView) localView.findViewById(R.id.tutorial_page_three_mode_text);
		mModeView2 = (ImageView) localView.findViewById(R.id.tutorial_page_three_mode_view2);
		mModeTextView2 = (TextView) localView.findViewById(R.id.tutorial_page_three_mode_text2);
		
		mAnimModeView = (ImageView) localView.findViewById(R.id.tutorial_page_three_anim_mode_view);
		mAnimModeTextView = (TextView) localView.findViewById(R.id.tutorial_page_three_anim_mode_text);
		mAnimModeView2 = (ImageView) localView.findViewById(R.id.tutorial_page_three_anim_mode_view2);
		mAnimModeTextView2 = (TextView) localView.findViewById(R.id.tutorial_page_three_anim_mode_text2);
	}

	public RelativeLayout getPageRoot() {
		return mRootView;
	}

	@Override
	public void startAnim() {
		Log.i("tutorial_dev", "tutorialPageThree-------startAnim");
		mIsAnim = true;
		startAnimation();
	}
	
	private void startAnimation() {
		// The loop re-enters here after each second step, so a cleared mIsAnim ends it at that
		// point.
		if (mIsAnim) {
			if (null == mAlphaAnim) {
				mAlphaAnim = new AlphaAnimation(0.0f,1.0f);
				mAlphaAnim.setDuration(1000);
			}
			if (null == mTextAlphaAnim) {
				mTextAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
				mTextAlphaAnim.setDuration(1000);
			}
			// Index 0 fades in the rewind overlay and, at its end, shows strobe in the fixed slot;
			// index 1 does the opposite.
			if (mAnimModeIndex == 0) {
				mAnimModeView.setImageResource(R.drawable.tutorial_page_three_rewind_mode);
				mAnimModeTextView.setText(R.string.camera_mode_rewind);
			} else {
				mAnimModeView.setImageResource(R.drawable.tutorial_page_three_strobe_mode);
				mAnimModeTextView.setText(R.string.camera_mode_trajectory);
			}
			mAnimModeView.setVisibility(View.VISIBLE);
			mAnimModeTextView.setVisibility(View.VISIBLE);
			mAnimModeView.startAnimation(mAlphaAnim);
			mAnimModeTextView.startAnimation(mTextAlphaAnim);
			// Only the label animation carries the listener; both have the same duration, so its
			// end marks the step's end. Setting it after the start still works because it fires
			// only at the end. It replaces the listener the second step set on the same object.
			mTextAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mAnimModeIndex == 0) {
						mModeView.setImageResource(R.drawable.tutorial_page_three_strobe_mode);
						mModeTextView.setText(R.string.camera_mode_trajectory);
					} else {
						mModeView.setImageResource(R.drawable.tutorial_page_three_rewind_mode);
						mModeTextView.setText(R.string.camera_mode_rewind);
					}
					mAnimModeView.setVisibility(View.GONE);
					mAnimModeTextView.setVisibility(View.GONE);
					mAnimModeView.clearAnimation();
					mAnimModeTextView.clearAnimation();
					startNextStepAnim();
				}
			});
		}
	}
	
	private void startNextStepAnim() {
		if (mAnimModeIndex == 0) {
			mAnimModeView2.setImageResource(R.drawable.tutorial_page_three_night_mode);
			mAnimModeTextView2.setText(R.string.camera_mode_super_night);
		} else {
			mAnimModeView2.setImageResource(R.drawable.tutorial_page_three_hdr_mode);
			mAnimModeTextView2.setText(R.string.camera_mode_art_hdr);
		}
		mAnimModeView2.setVisibility(View.VISIBLE);
		mAnimModeTextView2.setVisibility(View.VISIBLE);
		// If stopAnim cleared the animations during the first step, this check skips the second
		// step, so no listener is set and the loop stops.
		if (null != mAlphaAnim && null != mAnimModeView2 && null != mTextAlphaAnim && null != mAnimModeTextView2) {
			mAnimModeView2.startAnimation(mAlphaAnim);
			mAnimModeTextView2.startAnimation(mTextAlphaAnim);
			mTextAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mAnimModeIndex == 0) {
						mModeView2.setImageResource(R.drawable.tutorial_page_three_hdr_mode);
						mModeTextView2.setText(R.string.camera_mode_art_hdr);
					} else {
						mModeView2.setImageResource(R.drawable.tutorial_page_three_night_mode);
						mModeTextView2.setText(R.string.camera_mode_super_night);
					}
					mAnimModeView2.setVisibility(View.GONE);
					mAnimModeTextView2.setVisibility(View.GONE);
					mAnimModeView2.clearAnimation();
					mAnimModeTextView2.clearAnimation();
					// Flip 0 to 1 or 1 to 0 before restarting, so the next pass shows the other
					// pair; a full cycle of both indices takes about 4000 ms.
					mAnimModeIndex = (mAnimModeIndex + 1) % 2;
					startAnimation();
				}
			});
		}
	}
	
	@Override
	public void stopAnim() {
		Log.i("tutorial_dev", "tutorialPageThree-------stopAnim");
		// Clearing mIsAnim stops startAnimation from restarting the loop; nulling the animations
		// makes startNextStepAnim skip its step.
		mIsAnim = false;
		mAnimModeIndex = 0;
		mModeView.setImageResource(R.drawable.tutorial_page_three_strobe_mode);
		mModeTextView.setText(R.string.camera_mode_trajectory);
		mModeView2.setImageResource(R.drawable.tutorial_page_three_hdr_mode);
		mModeTextView2.setText(R.string.camera_mode_art_hdr);
		mAlphaAnim = null;
		mTextAlphaAnim = null;
	}
	
}
