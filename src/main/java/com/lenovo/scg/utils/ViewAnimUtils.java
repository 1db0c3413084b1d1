/*
 * Builds and starts view animations: a 250 ms scale-and-move pair that brings a circle view into
 * place or sends it away, and a pop-in scale for the effect buttons of a group. Each animation
 * fills after, so the view keeps its end state.
 */
package com.lenovo.scg.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class ViewAnimUtils {

	/**
	 * The view starts scaled to scallx by scally and shifted by startx, starty pixels, then grows
	 * to full size at its own place; the scale pivot is the pixel point (1, 1).
	 */
	public static void startAnimationSet4CircleView(View mView, float scallx,
			float scally, int startx, int starty) {
		int animDuration = 250;
		AnimationSet animationSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(scallx, 1.0f,
				scally, 1.0f, Animation.ABSOLUTE, 1.0f,
				Animation.ABSOLUTE, 1.0f);
		scaleAnimation.setInterpolator(new OvershootInterpolator(2.0f));
		animationSet.addAnimation(scaleAnimation);
		TranslateAnimation mAnim = new TranslateAnimation(
				Animation.ABSOLUTE, (float) startx, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.ABSOLUTE, (float) starty,
				Animation.RELATIVE_TO_SELF, 0.0f);

		mAnim.setDuration(animDuration);
		animationSet.addAnimation(mAnim);

		// The set's duration is applied to both children, so scale and move run together for 250
		// ms.
		animationSet.setDuration(animDuration);
		animationSet.setFillAfter(true);
		mView.startAnimation(animationSet);
	}

	/**
	 * From full size at its place, the view shrinks to scallx by scally while moving by startx,
	 * starty pixels.
	 */
	public static void startAnimationSet4CircleViewOut(View mView,
			float scallx, float scally, int startx, int starty) {
		int animDuration = 250;
		AnimationSet animationSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scallx, 1.0f,
				scally, Animation.ABSOLUTE, 1.0f,
				Animation.ABSOLUTE, 1.0f);
		scaleAnimation.setInterpolator(new OvershootInterpolator(2.0f));
		animationSet.addAnimation(scaleAnimation);
		TranslateAnimation mAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, startx,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, starty);

		mAnim.setDuration(animDuration);
		animationSet.addAnimation(mAnim);

		animationSet.setDuration(animDuration);
		animationSet.setFillAfter(true);
		mView.startAnimation(animationSet);
	}

	/**
	 * 
	 * config button view group with animation.
	 * 
	 * @param pViewGroup
	 *            the parent view group to place buttons.
	 * @param duration
	 *            the time cost for animation.
	 * @param mSeekbarLayout
	 *            the linear layout at which the animating of children stops.
	 */
	public static void startAnimForEffectSelectBtn(ViewGroup pViewGroup,
			int duration, LinearLayout mSeekbarLayout) {
		int childViewCount = pViewGroup.getChildCount();
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setInterpolator(new OvershootInterpolator(2.0f));

		// One animation instance is shared by all buttons. Only LinearLayout children are
		// animated, in order, and the loop returns at mSeekbarLayout, so it and every child after
		// it stay as they were; if it is not a child, all LinearLayout children pop in from 10%
		// size about their centers.
		for (int i = 0; i < childViewCount; i++) {
			if (pViewGroup.getChildAt(i) instanceof LinearLayout) {
				if (pViewGroup.getChildAt(i) != mSeekbarLayout) {
					pViewGroup.getChildAt(i).setVisibility(View.VISIBLE);
					pViewGroup.getChildAt(i).startAnimation(scaleAnimation);
				} else {
					return;
				}
			}
		}

	}

}
