/*
 * Static helpers that start view animations: a circle view growing in from a given scale and
 * offset, the same view shrinking back out, and a pop-in for a row of effect buttons. Each starts
 * its animations at once on the given view. setFillAfter keeps the final scale and position drawn
 * after the end, while the view's layout position and touch area stay where they were.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;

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
	 * Scales from (scallx, scally) to full size about a pivot at pixel (1, 1), near the top-left
	 * corner, with overshoot tension 2, while moving from startx, starty pixels away back to the
	 * view's own place; the set's 250 ms covers both parts.
	 */
	public static void startAnimationSet4CircleView(View mView,
			float scallx, float scally, int startx, int starty) {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(scallx, 1f,
				scally, 1f, Animation.ABSOLUTE, 1f, Animation.ABSOLUTE, 1f);
		OvershootInterpolator mInterpolator = new OvershootInterpolator(2);							 
		scaleAnimation.setInterpolator(mInterpolator);
		animationSet.addAnimation(scaleAnimation);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,  startx, Animation.RELATIVE_TO_SELF, 0, 
				Animation.ABSOLUTE, starty, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(250);
		animationSet.addAnimation(translateAnimation);
		
		animationSet.setDuration(250);
		animationSet.setFillAfter(true);
		mView.startAnimation(animationSet);
	}
	
	/**
	 * Mirror of the in animation: from full size to (scallx, scally) about the same pivot, and
	 * from the view's own place to startx, starty pixels away, where fill-after leaves it drawn.
	 */
	public static void startAnimationSet4CircleViewOut(View mView,
			float scallx, float scally, int startx, int starty) {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, scallx, 
				1f, scally, Animation.ABSOLUTE, 1f, Animation.ABSOLUTE, 1f);
		OvershootInterpolator mInterpolator = new OvershootInterpolator(2);							 
		scaleAnimation.setInterpolator(mInterpolator);
		animationSet.addAnimation(scaleAnimation);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,  
				startx, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, starty);
		translateAnimation.setDuration(250);
		animationSet.addAnimation(translateAnimation);
		
		
		animationSet.setDuration(250);
		animationSet.setFillAfter(true);
		mView.startAnimation(animationSet);
	}
	
	/**
	 * One animation, 0.1 to full size about each child's centre, is shared by every child it runs
	 * on. Only LinearLayout children are shown and animated, in order. The loop stops at
	 * mSeekbarLinearLayout, so that child and all after it are untouched; if it isn't a child,
	 * every LinearLayout child animates.
	 */
	public static void startAnimForEffectSelectBtn(ViewGroup viewgroup,
			int durationMillis, LinearLayout mSeekbarLinearLayout) {
		int childCount = viewgroup.getChildCount();
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setDuration(durationMillis);
		OvershootInterpolator mInterpolator = new OvershootInterpolator(2);							 
		scaleAnimation.setInterpolator(mInterpolator);
		
		for (int i = 0; i < childCount; i++) {
			if (viewgroup.getChildAt(i) instanceof LinearLayout) {
				if (viewgroup.getChildAt(i) == mSeekbarLinearLayout) {
					return;
				}
				viewgroup.getChildAt(i).setVisibility(View.VISIBLE);
				viewgroup.getChildAt(i).startAnimation(scaleAnimation);
			}
		}
	}
	
	
}
