/*
 * Plays the first-second guide page: image 1 slides in once from an offset, then image 2 is shown
 * and runs the fenzhen animation loaded from an animation resource. mIsStartAnim keeps
 * startAnimation() from running twice until cancelAnimation() resets it. pauseAnim() and
 * continueAnim() use mIsAnimPause to stop a running image 2 animation and later restart it through
 * startAnimation(), which then skips the slide because image 1 is already visible.
 */
package com.lenovo.scg.userGuide;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lenovo.scg.R;

/**
 * User guide firstsecond page animation.
 *
 */
public class FirstSecondPage {
    private ImageView mImageView;
    private ImageView mImageView2;
    // the second animation start x value
    private float mTransStartXValue;
    // the second animation start y value
    private float mTransStartYValue;
    private UserGuideMainView mActivity;
    private boolean mIsStartAnim;
    // value at which the page animation stops
    public static int STOP_ANIM_VALUE;
    private Animation animation;
    private boolean mIsAnimPause;

    public FirstSecondPage(UserGuideMainView activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        mTransStartXValue = mActivity.getResources().getDimension(R.dimen.first_second_page_trans_anim_start_x_value);
        mTransStartYValue = mActivity.getResources().getDimension(R.dimen.first_second_page_trans_anim_start_y_value);
        // Public static, so each new instance overwrites the value read through the class.
        STOP_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.first_second_page_stop_anim_value);
        mImageView = (ImageView) mActivity.findViewById(R.id.first_second_page_view);
        mImageView2 = (ImageView) mActivity.findViewById(R.id.first_second_page_view2);
    }

    /**
     * Slides the first image in and then starts the second image's animation.
     * If the first image is already visible, only the second image's
     * animation is started.
     */
    public void startAnimation() {
        if (!mIsStartAnim) {
            mIsStartAnim = true;
            if (mImageView != null && mImageView.getVisibility() != View.VISIBLE) {
                mImageView.setVisibility(View.VISIBLE);
                // Starts offset by (mTransStartXValue, mTransStartYValue) pixels and slides to
                // zero offset over 1000 ms, held there by fill-after.
                TranslateAnimation translateAnim = new TranslateAnimation(mTransStartXValue, 0, mTransStartYValue, 0);
                translateAnim.setDuration(1000);
                translateAnim.setFillAfter(true);
                mImageView.startAnimation(translateAnim);
                translateAnim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Image 2 is shown only once the slide ends, so it never appears before
                        // image 1 is in place.
                        if (!mIsStartAnim) {
                            return;
                        }
                        mImageView2.setVisibility(View.VISIBLE);
                        startImageViewAnimation();
                    }

                });
            } else {
                mImageView2.setVisibility(View.VISIBLE);
                startImageViewAnimation();
            }
        }
    }

    /**
     * Start the fenzhen animation on the second image view, unless it is
     * already running.
     */
    public void startImageViewAnimation() {
        // A cached animation that has begun is left alone; after cancelAnimation() nulls it, the
        // next call reloads it, so each restart begins from a fresh instance.
        if (animation == null || !animation.hasStarted()) {
            // Any actual start clears the pause flag, so continueAnim() restarts at most once per
            // pause.
            mIsAnimPause = false;
            if (animation == null) {
                animation = AnimationUtils.loadAnimation(mActivity,
                        R.anim.user_guide_second_third_page_fenzhen_anim);
                // The 1000 ms set here overrides whatever duration the resource gives.
                animation.setDuration(1000);
            }
            mImageView2.startAnimation(animation);
        }
    }

    /**
     * Cancel second page animation.
     */
    public void cancelAnimation() {
        // Resetting the flag lets a later startAnimation() run again; since image 1 stays visible,
        // it goes straight to image 2.
        mIsStartAnim = false;
        if (mImageView != null) {
            mImageView.clearAnimation();
        }
        mImageView2.clearAnimation();
        animation = null;
    }

    /**
     * Pause animation.
     */
    public void pauseAnim() {
        if (animation != null && animation.hasStarted()) {
            // The flag is set before cancelAnimation(), which leaves it untouched, so
            // continueAnim() can tell a pause from a plain cancel.
            mIsAnimPause = true;
            cancelAnimation();
        }
    }

    public void continueAnim() {
        if (mIsAnimPause) {
            startAnimation();
        }
    }

    public boolean isPauseAnim() {
        return mIsAnimPause;
    }
}
