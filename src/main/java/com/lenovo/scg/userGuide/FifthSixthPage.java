/*
 * Animates two images on the fifth/sixth guide pages: forward, image 1 slides from an offset to
 * its laid-out position and, when that ends, image 2 does the same; reverse slides image 2 back
 * out to the offset and then image 1. The two boolean flags interlock the directions: starting one
 * direction sets its own flag, and the end of the opposite direction clears it. As a result,
 * forward cannot repeat until a reverse has finished, and the reverse likewise waits for a
 * finished forward run. The end of each full sequence reports true (forward) or false (reverse) to
 * the activity through setIsFifthSixthPageAnimEnd.
 */
package com.lenovo.scg.userGuide;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lenovo.scg.R;

/**
 * User guide fifth and sixth page animations
 */
public class FifthSixthPage {

    private ImageView mAnimImageView1;
    private ImageView mAnimImageView2;
    // begin to start fifth and sixth page animation
    public static int START_ANIM_VALUE = 7200;
    private boolean mIsStartAnim;
    private UserGuideMainView mActivity;
    /**
     * Pixel offsets from the laid-out position: together with mAnimYEndValue, the forward slides
     * start here and the reverse slides end here.
     */
    private float mAnimXStartValue;
    private float mAnimYEndValue;
    // start the reverse animation
    public static int STOP_ANIM_VALUE = 7700;
    private Animation mReverseAnim;
    private Animation mReverseAnim1;
    /**
     * Set when a reverse starts and cleared only at the end of a forward sequence.
     */
    private boolean mIsStartOppoDirectAnim;
    private Animation transAnim;
    private Animation transAnim1;

    public FifthSixthPage(UserGuideMainView activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        // Overwrites the static initial values 7200 and 7700 with dimension values truncated to
        // int; every new instance rewrites them for all users of the class.
        START_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.fifth_sixth_page_start_anim_value);
        STOP_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.fifth_sixth_page_reverse_start_anim_value);
        mAnimImageView1 = (ImageView) mActivity.findViewById(R.id.fifth_sixth_page_image1);
        mAnimImageView2 = (ImageView) mActivity.findViewById(R.id.fifth_sixth_page_image2);
        mAnimXStartValue = mActivity.getResources().getDimension(R.dimen.fifth_sixth_page_anim_start_x_value);
        mAnimYEndValue = mActivity.getResources().getDimension(R.dimen.fifth_sixth_page_anim_start_y_value);
    }

    public void startAnim() {
        if (!mIsStartAnim) {
            mIsStartAnim = true;
            mAnimImageView1.setVisibility(View.VISIBLE);
            // Created on first use and reused on every later forward run, so its duration and fill
            // settings are applied only once.
            if (transAnim == null) {
                // TranslateAnimation takes fromX, toX, fromY, toY in pixels, so the image starts
                // shifted by (mAnimXStartValue, mAnimYEndValue) and ends at zero offset;
                // fill-after holds it there.
                transAnim = new TranslateAnimation(mAnimXStartValue, 0, mAnimYEndValue, 0);
                transAnim.setDuration(500);
                transAnim.setFillAfter(true);
            }
            mAnimImageView1.startAnimation(transAnim);
            // Setting the listener again on each run replaces the earlier one on the same cached
            // animation.
            transAnim.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation arg0) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation arg0) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (transAnim1 == null) {
                        transAnim1 = new TranslateAnimation(mAnimXStartValue, 0, mAnimYEndValue, 0);
                        transAnim1.setDuration(500);
                        transAnim1.setFillAfter(true);
                    }
                    // Image 2 starts only after image 1 has finished, so a full forward run takes
                    // about 1000 ms.
                    mAnimImageView2.startAnimation(transAnim1);
                    transAnim1.setAnimationListener(new AnimationListener() {
                        
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }
                        
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Clearing the reverse flag here is what allows the next
                            // startReverseAnim() after a previous reverse; until then, reverse
                            // calls are ignored.
                            mIsStartOppoDirectAnim = false;
                            mActivity.setIsFifthSixthPageAnimEnd(true);
                        }
                    });
                }
            });
        }
    }

    public void startReverseAnim() {
        if (!mIsStartOppoDirectAnim) {
            mIsStartOppoDirectAnim = true;
            mAnimImageView1.setVisibility(View.VISIBLE);
            if (mReverseAnim == null) {
                // Mirror of the forward slide: it moves from zero offset out to (mAnimXStartValue,
                // mAnimYEndValue), and fill-after keeps the image displaced there.
                mReverseAnim = new TranslateAnimation(0, mAnimXStartValue, 0, mAnimYEndValue);
                mReverseAnim.setDuration(500);
                mReverseAnim.setFillAfter(true);
            }
            // Reverse order to the forward run: image 2 leaves first, then image 1 leaves in the
            // end callback.
            mAnimImageView2.startAnimation(mReverseAnim);
            mReverseAnim.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation arg0) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation arg0) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (mReverseAnim1 == null) {
                        mReverseAnim1 = new TranslateAnimation(0, mAnimXStartValue, 0, mAnimYEndValue);
                        mReverseAnim1.setDuration(500);
                        mReverseAnim1.setFillAfter(true);
                    }
                    mAnimImageView1.startAnimation(mReverseAnim1);
                    mReverseAnim1.setAnimationListener(new AnimationListener() {
                        
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }
                        
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Clearing the forward flag re-enables startAnim(), so the pages can
                            // play forward again after sliding back.
                            mIsStartAnim = false;
                            mActivity.setIsFifthSixthPageAnimEnd(false);
                        }
                    });
                }
            });
        }
    }

}
