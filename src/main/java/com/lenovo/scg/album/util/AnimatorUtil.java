/*
 * Slides a top bar and a bottom bar into and out of view by animating translationY with
 * nineoldandroids animators. The in and out methods each pair a top animator, which moves the bar
 * 55 dp above its place, with a bottom animator that moves between the screen edge and 55 dp
 * inside it. They play the pair together for 200 ms linearly. Showing happens at once, while
 * hiding waits for the slide to finish.
 */
package com.lenovo.scg.album.util;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimatorUtil {
	
	/**
	 * slide the top and bottom layouts in and show them
	 * @param context
	 * @param topLayout
	 * @param bottomLayout
	 * @param orientation
	 */
	public static void onOperationLayoutIn(Context context, View topLayout, View bottomLayout, int orientation){
		// The AnimatorSet duration and interpolator override those of the two children, so they
		// move in step.
		Animator anim1 = onOperationLayoutTopIn(context, topLayout);
		Animator anim2 = onOperationLayoutBottomIn(context, bottomLayout, orientation);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim1, anim2);
		set.setDuration(200);
		set.setInterpolator(new LinearInterpolator());
		set.start();
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * slide the top and bottom layouts out and hide them when done
	 * @param context
	 * @param topLayout
	 * @param bottomLayout
	 * @param orientation
	 */
	public static void onOperationLayoutOut(Context context, final View topLayout, final View bottomLayout, int orientation){
		Animator anim1 = onOperationLayoutTopOut(context, topLayout);
		Animator anim2 = onOperationLayoutBottomOut(context, bottomLayout, orientation);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(anim1, anim2);
		set.setDuration(200);
		set.setInterpolator(new LinearInterpolator());
		set.start();
		// The views become GONE only when the set ends, so they stay visible while sliding out.
		set.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	}

	public static Animator onOperationLayoutTopIn(Context context, View view){
		// The top bar starts 55 dp above its laid-out place and comes to rest at zero offset;
		// TopOut runs the same path backwards.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", -AndroidUtils.dpToPx(context.getResources(), 55), 0);
		return anim;
	}
	
	public static Animator onOperationLayoutTopOut(Context context, View view){
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0, -AndroidUtils.dpToPx(context.getResources(), 55));
		return anim;
	}
	
	public static Animator onOperationLayoutBottomIn(Context context, View view, int orientation){
		ObjectAnimator anim = null;
		switch (orientation) {
		case 0:
		case 180:
			// The bottom bar moves from an offset equal to the screen height up to 55 dp less; if
			// 55 dp is 165 px on a 1920 px screen, it goes from 1920 to 1755. At 90 and 270 the
			// screen width takes the height's place, and any other orientation returns null.
			anim = ObjectAnimator.ofFloat(view, "translationY", CameraUtil.getScreenHeight(), CameraUtil.getScreenHeight() - AndroidUtils.dpToPx(context.getResources(), 55));
			break;
		case 90:
		case 270:
			anim = ObjectAnimator.ofFloat(view, "translationY", CameraUtil.getScreenWidth(), CameraUtil.getScreenWidth() - AndroidUtils.dpToPx(context.getResources(), 55));
			break;

		default:
			break;
		}
		return anim;
	}
	
	public static Animator onOperationLayoutBottomOut(Context context, View view, int orientation){
		ObjectAnimator anim = null;
		switch (orientation) {
		case 0:
		case 180:
			// The reverse of onOperationLayoutBottomIn, with the same values for each orientation.
			anim = ObjectAnimator.ofFloat(view, "translationY", CameraUtil.getScreenHeight() - AndroidUtils.dpToPx(context.getResources(), 55),  CameraUtil.getScreenHeight());
			break;
		case 90:
		case 270:
			anim = ObjectAnimator.ofFloat(view, "translationY", CameraUtil.getScreenWidth() - AndroidUtils.dpToPx(context.getResources(), 55),  CameraUtil.getScreenWidth());
			break;

		default:
			break;
		}
		return anim;
	}
	
}
