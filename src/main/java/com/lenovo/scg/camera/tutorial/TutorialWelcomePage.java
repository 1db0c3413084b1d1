/*
 * Builds the welcome tutorial page from its layout and runs a looping arrow animation on it. The
 * second arrow fades in over 500 ms, then the first arrow fades in, then both fade out together
 * and are hidden, and the cycle starts again. Each step is started from the previous animation's
 * end callback. The shared mIsAnim flag lets stopAnim end the chain at the next step. The three
 * AlphaAnimation objects are created lazily and reused across cycles until stopAnim drops them.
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

import com.lenovo.scg.R;

public class TutorialWelcomePage extends TutorialPage {

    private Context mContext;
    private RelativeLayout mRootView;
    private ImageView mArrowView, mArrowView2;
    private ImageView mStartScanView;
    private AlphaAnimation mAlpha1, mAlpha2, mAlpha3;
    /**
     * Checked at the start of every step; false breaks the callback chain.
     */
    private boolean mIsAnim = true;
    
    public TutorialWelcomePage(Context context) {
        mContext = context;
        init();
    }
    
    private void init() {
        // Inflated without a parent; getPageRoot hands the root to the caller, which places it.
        View pageView = LayoutInflater.from(mContext).inflate(R.layout.tutorial_welcome_page, null);
        mRootView = (RelativeLayout)pageView.findViewById(R.id.welcome_page_root);
        mArrowView = (ImageView) pageView.findViewById(R.id.tutorial_welcome_page_arrow);
        mArrowView2 = (ImageView) pageView.findViewById(R.id.tutorial_welcome_page_arrow2);
    }

    public RelativeLayout getPageRoot() {
        return mRootView;
    }

    /**
     * Step one of the cycle. The listener is attached to the animation object, so the end callback
     * reaches startNextStepAnim even though it is set after the animation starts.
     */
    private void startAnimation() {
        if (mIsAnim) {
            if (mAlpha1 == null) {
                mAlpha1 = new AlphaAnimation(0.0f, 1.0f);
                mAlpha1.setDuration(500);
            }
            mArrowView2.setVisibility(View.VISIBLE);
            mArrowView2.startAnimation(mAlpha1);
            mAlpha1.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startNextStepAnim();
                }
            });
        }
        
    }

    @Override
    public void startAnim() {
        Log.i("tutorialdebug", "welcomePage-----------startAnim");
        mIsAnim = true;
        startAnimation();

    }

    /**
     * Step two: the first arrow fades in, then the hide step runs.
     */
    private void startNextStepAnim() {
        if (!mIsAnim) {
            return;
        }
        if (mAlpha2 == null) {
            mAlpha2 = new AlphaAnimation(0.0f, 1.0f);
            mAlpha2.setDuration(500);
        }
        mArrowView.setVisibility(View.VISIBLE);
        mArrowView.startAnimation(mAlpha2);
        mAlpha2.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                startHideAnim();
            }
        });
    }
    
    /**
     * Step three: one fade-out instance runs on both arrows at once. When it ends, both are hidden
     * and step one restarts, so the loop runs until stopAnim.
     */
    private void startHideAnim() {
        if (!mIsAnim) {
            return;
        }
        if (mAlpha3 == null) {
            mAlpha3 = new AlphaAnimation(1.0f, 0.0f);
            mAlpha3.setDuration(500);
        }
        mArrowView.startAnimation(mAlpha3);
        mArrowView2.startAnimation(mAlpha3);
        mAlpha3.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                mArrowView.setVisibility(View.GONE);
                mArrowView2.setVisibility(View.GONE);
                startAnimation();
            }
        });
    }
    
    /**
     * Clears the flag so any pending step returns early, and stops the arrows' running animations.
     * It also drops the animation objects, so the next startAnim builds new ones.
     */
    @Override
    public void stopAnim() {
        Log.i("tutorialdebug", "welcomePage-----------stopAnim");
        mIsAnim = false;
        mArrowView.clearAnimation();
        mArrowView2.clearAnimation();
        mAlpha1 = null;
        mAlpha2 = null;
        mAlpha3 = null;
    }

}
