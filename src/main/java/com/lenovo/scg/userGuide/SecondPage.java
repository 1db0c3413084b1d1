/*
 * Drives a two-step fade sequence across three image views, both forward and in reverse.
 * startAnimation shows the second image and fades it; when that ends, it shows the third image and
 * fades it too. startReverseAnim uses a second animation resource and runs the other way: it
 * animates the third image, then shows the first image and animates the second. When either
 * direction completes, it clears the other direction's started flag. So after the first run the
 * two directions must alternate, and neither can restart until the opposite one has finished.
 */
package com.lenovo.scg.userGuide;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class SecondPage {

    private UserGuideMainView mActivity;

    private ImageView mImageView1;

    private ImageView mImageView2;

    private ImageView mImageView3;

    private boolean mIsAnimaionStarted;

    private boolean mIsReverseAnimStarted;

    /**
     * Loaded from a dimension resource and truncated to int in init. Because it is static, each
     * new SecondPage overwrites the value for every reader.
     */
    public static int START_ANIM_VALUE;

    public static int START_REVERSE_ANIM_VALUE;

    private Animation alphaAnim1;

    private Animation alphaAnim2;

    private Animation reverseAlphaAnim;

    private Animation reverseAlphaAnim1;

    /**
     * Looks up the views at once, so the activity's view tree must already hold the page2 image
     * ids; otherwise the fields are null.
     */
    public SecondPage(UserGuideMainView activity){
        this.mActivity = activity;
        init();
    }

    private void init(){
        START_ANIM_VALUE = (int)mActivity.getResources().getDimension(R.dimen.second_page_start_anim_value);
        START_REVERSE_ANIM_VALUE = (int)mActivity.getResources().getDimension(R.dimen.second_page_reverse_start_anim_value);
        mImageView1 = (ImageView)mActivity.findViewById(R.id.page2_image1);
        mImageView2 = (ImageView)mActivity.findViewById(R.id.page2_image2);
        mImageView3 = (ImageView)mActivity.findViewById(R.id.page2_image3);

    }

    public void startAnimation(){
        // Blocks a restart while the forward sequence is pending. The flag is cleared only when
        // the reverse sequence's last step ends.
        if(!mIsAnimaionStarted){
            mIsAnimaionStarted = true;
            mImageView2.setVisibility(View.VISIBLE);
            // Animation objects are loaded once and then reused, but the listener is attached
            // again on every start.
            if(alphaAnim1 == null){
                alphaAnim1 = AnimationUtils.loadAnimation(mActivity, R.anim.user_guide_third_page_alpha_anim);
            }
            alphaAnim1.setAnimationListener(new AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                    mImageView3.setVisibility(View.VISIBLE);
                    startSecondStepAnim();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });
            mImageView2.startAnimation(alphaAnim1);
        }
    }

    private void startSecondStepAnim() {
        if(alphaAnim2 == null){
            alphaAnim2 = AnimationUtils.loadAnimation(mActivity, R.anim.user_guide_third_page_alpha_anim);
        }
        mImageView3.startAnimation(alphaAnim2);
        alphaAnim2.setAnimationListener(new AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                // The forward sequence is done, so a reverse run may start again.
                // mIsAnimaionStarted stays true until that reverse run ends.
                mIsReverseAnimStarted = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
    }

    public void startReverseAnim(){
        if(!mIsReverseAnimStarted){
            Log.i("UserGuide", "secondPage----------startReverseAnim--------");
            mIsReverseAnimStarted = true;
            // Image two is forced visible because the second reverse step animates it.
            mImageView2.setVisibility(View.VISIBLE);
            if(reverseAlphaAnim == null){
                reverseAlphaAnim = AnimationUtils.loadAnimation(mActivity, R.anim.user_guide_third_page_alpha_anim2);
            }
            reverseAlphaAnim.setAnimationListener(new AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                    startReverseSecondStepAnim();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });
            mImageView3.startAnimation(reverseAlphaAnim);
        }
    }

    private void startReverseSecondStepAnim() {
        // The first image is revealed before the second image fades with the reverse animation.
        mImageView1.setVisibility(View.VISIBLE);
        if(reverseAlphaAnim1 == null){
            reverseAlphaAnim1 = AnimationUtils.loadAnimation(mActivity, R.anim.user_guide_third_page_alpha_anim2);
        }
        mImageView2.startAnimation(reverseAlphaAnim1);
        reverseAlphaAnim1.setAnimationListener(new AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                // The reverse sequence has finished, so startAnimation can run again.
                mIsAnimaionStarted = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
    }

}
