/*
 * Builds the shutter button's show and hide motions for the big wheel in two styles. The
 * property-animator methods move and scale the real view, then start a second translation from the
 * first translation's end callback. They hand the caller's listener to that final step, so the
 * caller hears only when the whole move ends. The getter methods instead build view Animations
 * lazily, caching each in a field and sharing one DecelerateInterpolator, so repeated calls return
 * the same objects. Step 1 lifts and grows the button, step 2 settles it a little lower, and the
 * plain getter drops it back in from above.
 */
package com.lenovo.scg.camera.setting.amin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Shutter button animations for showing and hiding the big wheel.
 */
public class ProWheelShutterButtonAnim {

    /**
     * Cached view animations, built on first request and then returned unchanged, so settings or
     * listeners passed on later calls are not applied.
     */
    private TranslateAnimation translateStep1 = null;
    private TranslateAnimation translateStep2 = null;
    private ScaleAnimation scaleAnimation = null;

    /**
     * Shared by every cached animation; it is created by getShutterButtonAnim or
     * getShutterButtonAnimStep1, whichever runs first.
     */
    private DecelerateInterpolator mDecelerateInterpolator = null;
    private AnimationSet mstepOnAnimationSet = null;
    private TranslateAnimation debugTranslateAnimation = null;

    /**
     * Slides the button down from half its own height above its place back to rest over 200 ms; a
     * 100 px tall button starts 50 px up. The listener is attached only when the animation is
     * first built.
     */
    public TranslateAnimation getShutterButtonAnim(Animation.AnimationListener mListener) {
        if (mDecelerateInterpolator == null) {
            mDecelerateInterpolator = new DecelerateInterpolator();
        }
        if (debugTranslateAnimation == null) {
            debugTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0);
            debugTranslateAnimation.setDuration(200);
            debugTranslateAnimation.setInterpolator(mDecelerateInterpolator);
            debugTranslateAnimation.setAnimationListener(mListener);
            Log.d("getShutterButtonAnim", "getShutterButtonAnim");
        }

        return debugTranslateAnimation;
    }

    /**
     * Moves and scales the button, then runs the second translation step.
     */
    public void shutterButtonShowBigWheel(final View shutterButton, float translationY, float scaleUp,
            final AnimatorListenerAdapter mAnimatorListenerAdapter) {
        // Given one value, ObjectAnimator animates from the view's current translationY to the
        // target, so the start point depends on where the button already sits.
        final ObjectAnimator btnUpAnimator = ObjectAnimator.ofFloat(shutterButton, "translationY",
                translationY);

        ObjectAnimator AnimatorX = ObjectAnimator.ofFloat(shutterButton, "scaleX", scaleUp);
        ObjectAnimator AnimatorY = ObjectAnimator.ofFloat(shutterButton, "scaleY", scaleUp);

        // The translation and both scales play together for the same 200 ms, so this end callback
        // fires once the whole first step is done. The follow-up moves to an absolute offset of
        // -50 px, not by a further -50.
        btnUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startAnimatorShutterButtonStep2(shutterButton,
                        -50, mAnimatorListenerAdapter);
            }
        });

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(btnUpAnimator, AnimatorX, AnimatorY);
        mAnimatorSet.setDuration(200);
        mAnimatorSet.start();
    }

    /**
     * Moves translationY from its current value to the given one in 200 ms. A null listener is
     * skipped, so callers may pass none.
     */
    public void startAnimatorShutterButtonStep2(View shutterButton, float translationY,
            final AnimatorListenerAdapter mAnimatorListenerAdapter) {
        ObjectAnimator btnUpAnimator = ObjectAnimator.ofFloat(shutterButton, "translationY",
                translationY);
        if (mAnimatorListenerAdapter != null) {
            btnUpAnimator.addListener(mAnimatorListenerAdapter);
        }
        btnUpAnimator.setDuration((long) 200);

        btnUpAnimator.start();
    }

    /**
     * Moves and scales the button, then moves it back to its original position.
     */
    public void shutterButtonHideBigWheel(final View shutterButton, float translationY, float scaleDown,
            final AnimatorListenerAdapter mAnimatorListenerAdapter) {
        final ObjectAnimator btnUpAnimator_donw = ObjectAnimator.ofFloat(shutterButton,
                "translationY",
                translationY);
        ObjectAnimator AnimatorX = ObjectAnimator.ofFloat(shutterButton, "scaleX", scaleDown);
        ObjectAnimator AnimatorY = ObjectAnimator.ofFloat(shutterButton, "scaleY", scaleDown);

        // After the first move, the button returns to translationY 0, its laid-out position, and
        // only then does the caller's listener run. The scale stays at scaleDown.
        btnUpAnimator_donw.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shutterButtonHideBigWheelStep2(shutterButton,
                        0, mAnimatorListenerAdapter);
            }
        });

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(btnUpAnimator_donw, AnimatorX, AnimatorY);
        mAnimatorSet.setDuration(200);
        mAnimatorSet.start();
    }

    /**
     * Same move and scale as the overload above, but with no second step and no listener, so the
     * button stays at the given translationY.
     */
    public void shutterButtonHideBigWheel(View shutterButton, float translationY, float scaleDown) {
        final ObjectAnimator btnUpAnimator_donw = ObjectAnimator.ofFloat(shutterButton,
                "translationY",
                translationY);
        ObjectAnimator AnimatorX = ObjectAnimator.ofFloat(shutterButton, "scaleX", scaleDown);
        ObjectAnimator AnimatorY = ObjectAnimator.ofFloat(shutterButton, "scaleY", scaleDown);

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(btnUpAnimator_donw, AnimatorX, AnimatorY);
        mAnimatorSet.setDuration(200);
        mAnimatorSet.start();

    }

    /**
     * The hide path always passes 0 here to put the button back at its layout position; listener
     * handling matches the show-side step 2.
     */
    public void shutterButtonHideBigWheelStep2(View shutterButton, float translationY,
            final AnimatorListenerAdapter mAnimatorListenerAdapter) {
        ObjectAnimator btnUpAnimator = ObjectAnimator.ofFloat(shutterButton, "translationY",
                translationY);
        if (mAnimatorListenerAdapter != null) {
            btnUpAnimator.addListener(mAnimatorListenerAdapter);
        }
        btnUpAnimator.setDuration((long) 200);

        btnUpAnimator.start();
    }

    /**
     * get step1 AnimationSet
     */
    public AnimationSet getShutterButtonAnimStep1(Animation.AnimationListener mListener) {
        if (mDecelerateInterpolator == null) {
            mDecelerateInterpolator = new DecelerateInterpolator();
        }
        // Relative-to-self offsets move the button up by half its height, for example from 0 to
        // -50 px for a 100 px button.
        if (translateStep1 == null) {
            // first step
            translateStep1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
            translateStep1.setDuration(200);
            translateStep1.setInterpolator(mDecelerateInterpolator);
            translateStep1.setAnimationListener(mListener);
            Log.d("getShutterButtonAnim", "getShutterButtonAnim");
        }
        // Grows from nothing to 60% size around the button's centre, timed to match the
        // translation so both finish together.
        if (scaleAnimation == null) {
            // scale played together with the first step
            scaleAnimation = new ScaleAnimation(0.0F, 0.6f, 0.0F, 0.6f,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setInterpolator(mDecelerateInterpolator);
        }
        if (mstepOnAnimationSet == null) {
            // Fill-after keeps the lifted and scaled state once the set ends, so step 2 starts
            // from where this step leaves the button.
            mstepOnAnimationSet = new AnimationSet(true);
            mstepOnAnimationSet.addAnimation(translateStep1);
            mstepOnAnimationSet.addAnimation(scaleAnimation);
            mstepOnAnimationSet.setFillAfter(true);
        }
        return mstepOnAnimationSet;
    }

    /**
     * get step2 Animation
     */
    public TranslateAnimation getShutterButtonAnimStep2(Animation.AnimationListener mListener) {
        if (translateStep2 == null) {
            // Starts where step 1 ends, at -0.5 of the height, and settles at -0.3. A 100 px
            // button drops from 50 px to 30 px above its place and, with fill-after, stays there.
            translateStep2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, -0.3f);
            translateStep2.setDuration(200);
            // Reuses the shared interpolator, so getShutterButtonAnimStep1 or getShutterButtonAnim
            // should run before this the first time.
            translateStep2.setInterpolator(mDecelerateInterpolator);
            translateStep2.setFillAfter(true);
            translateStep2.setAnimationListener(mListener);
        }
        return translateStep2;
    }
}
