/*
 * Starts one-shot view animations for scaling in, scaling out, fading in and sliding in. Each
 * method builds the animation, starts it on the given view and returns it, so callers can attach
 * listeners or cancel it. None of them sets fillAfter, so the view returns to its normal look when
 * the animation ends.
 */
package com.lenovo.camera.pip;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationManager {
    public static ScaleAnimation startScaleAnimationRise(View view) {
        // Grows the view from 10% to full size around its center over 1000 ms.
        ScaleAnimation scale = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1000);
        view.startAnimation(scale);
        return scale;
    }

    public static ScaleAnimation startScaleAnimationReduce(View view) {
        // Shrinks the view from full size to nothing around its center over 800 ms. The view is
        // not hidden afterwards; callers must change its visibility themselves.
        ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(800);
        view.startAnimation(scale);
        return scale;
    }
    
    public static AlphaAnimation startAlphaAnimation(View view){
        // Fades the view from 20% to full opacity over 500 ms.
        AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
        alpha.setDuration(500);
        view.startAnimation(alpha);
        return alpha;
    }

    public static TranslateAnimation startTranslateAnimation(View view) {
        // The start Y of -1.0 relative to the view is one full view height above its place, so the
        // view slides down into position over 900 ms.
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(900);
        view.startAnimation(translate);
        return translate;
    }
}
