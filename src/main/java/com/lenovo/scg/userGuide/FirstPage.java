/*
 * Runs the first guide page in two phases. First, startAnimation() chains three 1-second steps
 * through animation end callbacks: the first text slides into place, then it fades out, then the
 * second text fades in, after which drawing of the root view is switched on. The root view is
 * given this object through setFirstPage(), and setIsDrawArrowEnd() schedules the second phase one
 * second later through the Handler. That phase loops three arrow images, each rising and fading
 * over 1800 ms and restarting itself, started 600 ms apart, until stopFirstPageAnim() clears the
 * running flag.
 */
package com.lenovo.scg.userGuide;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.userGuide.ui.FirstPageRootView;
import com.lenovo.scg.common.utils.SCGUtils;

/**
 * User guide first page
 */
public class FirstPage {
    /**
     * Message codes for mHandler; each maps to the method that starts one arrow or the whole arrow
     * phase.
     */
    private static final int START_ANIM_VIEW2_ANIM = 1;
    private static final int START_ANIM_VIEW1_ANIM = 2;
    private static final int START_ANIM_VIEW3_ANIM = 3;
    // First page start animation value
    public static int START_ANIM_VALUE;
    private TextView mTextView1;
    private TextView mTextView2;
    private ImageView mAnimView1;
    private ImageView mAnimView2;
    private ImageView mAnimView3;

    private boolean mIsStartAnim;
    private UserGuideMainView mActivity;

    private FirstPageRootView mFirstPageRootView;

    private TranslateAnimation mTextTransAnim;

    private AnimationSet mArrowAnimSet;

    private AnimationSet mArrow2AnimSet;

    private AnimationSet mArrow3AnimSet;

    private TranslateAnimation mArrowTransAnim;

    private TranslateAnimation mArrow2TransAnim;

    private TranslateAnimation mArrow3TransAnim;

    private AlphaAnimation mAlphaAnim;

    private AlphaAnimation mAlphaAnim2;

    private AlphaAnimation mAlphaAnim3;

    /**
     * Ensure each staggered start of arrows 2 and 3 is scheduled only once per run; without them,
     * every loop of the arrow before would post another start message.
     */
    private boolean mIsAnimView2StartAnim;
    private boolean mIsAnimView3StartAnim;
    /**
     * Gate for the arrow phase, set through setIsDrawArrowEnd(); startFirstPageAnim() does nothing
     * while it is false.
     */
    private boolean mIsDrawArrowEnd;

    /**
     * Bound to the constructing thread's Looper; its delayed messages give the 600 ms arrow
     * stagger and the 1000 ms wait before the arrow phase.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case START_ANIM_VIEW2_ANIM:
                startAnimView2Anim();
                break;
            case START_ANIM_VIEW1_ANIM:
                startFirstPageAnim();
                break;
            case START_ANIM_VIEW3_ANIM:
                startAnimView3Anim();
                break;
            }
        }
    };

    public FirstPage(UserGuideMainView acitivty) {
        mActivity = acitivty;
        initViews();
    }

    public void initViews() {
        // Stored in a public static, so the most recently constructed instance sets the value seen
        // through the class.
        START_ANIM_VALUE = (int) mActivity.getResources().getDimension(
                R.dimen.first_page_start_anim_value);
        mTextView1 = (TextView) mActivity.findViewById(R.id.page1_text1);
        mTextView1.setTypeface(SCGUtils.getSCGTypeface());
        mTextView2 = (TextView) mActivity.findViewById(R.id.page1_text2);
        mTextView2.setTypeface(SCGUtils.getSCGTypeface());
        mFirstPageRootView = (FirstPageRootView) mActivity
                .findViewById(R.id.page1_root_view);
        // Gives the root view a reference back to this page.
        mFirstPageRootView.setFirstPage(this);
        mAnimView1 = (ImageView) mActivity.findViewById(R.id.page1_anim_image1);
        mAnimView2 = (ImageView) mActivity.findViewById(R.id.page1_anim_image2);
        mAnimView3 = (ImageView) mActivity.findViewById(R.id.page1_anim_image3);
    }

    public void startAnimation() {
        // The sequence can run only until the second text becomes visible, which happens when the
        // first text finishes fading out; any later call returns here.
        if (mTextView1 == null || mTextView2.getVisibility() == View.VISIBLE) {
            return;
        }

        int transY = (int) mActivity.getResources().getDimension(
                R.dimen.page1_text1_trans_y);
        if (mTextTransAnim == null) {
            // Created once; the Y offset from transY to 0 means the text starts transY pixels
            // below its laid-out place (for a positive value) and slides up to it.
            mTextTransAnim = new TranslateAnimation(0, 0, transY, 0);
        }
        mTextTransAnim.setDuration(1000);
        mTextTransAnim.setFillAfter(true);
        mTextTransAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // A new fade-out is built on each run; fill-after keeps the first text invisible,
                // since its visibility is never changed.
                AlphaAnimation textView1alphaAnim = new AlphaAnimation(1f, 0f);
                textView1alphaAnim.setFillAfter(true);
                textView1alphaAnim.setDuration(1000);
                mTextView1.startAnimation(textView1alphaAnim);
                textView1alphaAnim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Made visible before the 0-to-1 fade so the fade has something to show;
                        // this visibility change also arms the guard at the top of this method.
                        mTextView2.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
                        alphaAnim.setDuration(1000);
                        alphaAnim.setFillAfter(true);
                        mTextView2.startAnimation(alphaAnim);
                        alphaAnim.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                // Last step of the text chain: it enables drawing on the root
                                // view, while the arrow loop waits for setIsDrawArrowEnd() rather
                                // than starting here.
                                drawFirstPageRootView();
                            }
                        });
                    }
                });
            }

        });
        mTextView1.startAnimation(mTextTransAnim);
    }

    public void startFirstPageAnim() {
        // Two preconditions: no loop is already running and the arrow drawing has been reported
        // finished; a call that arrives early is dropped, not queued.
        if (mIsStartAnim || !mIsDrawArrowEnd) {
            return;
        }
        mIsStartAnim = true;
        startAnimViewAnim();
    }

    private void startAnimViewAnim() {
        mAnimView1.setVisibility(View.VISIBLE);
        // The set and its two parts are built once and reused; the children are added only on the
        // first build, so a restart does not stack extra moves.
        if (mArrowAnimSet == null) {
            mArrowAnimSet = new AnimationSet(false);
            mArrowAnimSet.setDuration(1800);
            mArrowAnimSet.setInterpolator(new LinearInterpolator());
            if (mArrowTransAnim == null) {
                float moveY = mActivity.getResources().getDimension(
                        R.dimen.page1_anim_move_y);
                // Moves the arrow up by page1_anim_move_y pixels while the alpha part fades it
                // from 1 to 0 over the same pass.
                mArrowTransAnim = new TranslateAnimation(0, 0, 0, -moveY);
                mArrowAnimSet.addAnimation(mArrowTransAnim);
            }
            if (mAlphaAnim == null) {
                mAlphaAnim = new AlphaAnimation(1f, 0f);
                mArrowAnimSet.addAnimation(mAlphaAnim);
            }
        }
        mAnimView1.startAnimation(mArrowAnimSet);
        // Only the first pass schedules arrow 2; later passes come from the end callback below and
        // skip this.
        if (!mIsAnimView2StartAnim) {
            mIsAnimView2StartAnim = true;
            mHandler.sendEmptyMessageDelayed(START_ANIM_VIEW2_ANIM, 600);
        }
        mArrowAnimSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Loops by restarting itself on end while the running flag holds; once
                // stopFirstPageAnim() clears the flag, no further pass starts.
                if (mIsStartAnim) {
                    startAnimViewAnim();
                }
            }
        });
    }

    private void startAnimView2Anim() {
        mAnimView2.setVisibility(View.VISIBLE);
        if (mArrow2AnimSet == null) {
            mArrow2AnimSet = new AnimationSet(false);
            mArrow2AnimSet.setDuration(1800);
            mArrow2AnimSet.setInterpolator(new LinearInterpolator());
            if (mArrow2TransAnim == null) {
                float moveY = mActivity.getResources().getDimension(
                        R.dimen.page1_anim_move_y);
                mArrow2TransAnim = new TranslateAnimation(0, 0, 0, -moveY);
                mArrow2AnimSet.addAnimation(mArrow2TransAnim);
            }
            if (mAlphaAnim2 == null) {
                mAlphaAnim2 = new AlphaAnimation(1f, 0f);
                mArrow2AnimSet.addAnimation(mAlphaAnim2);
            }
        }
        mAnimView2.startAnimation(mArrow2AnimSet);
        // Arrow 2 starts 600 ms after arrow 1, and arrow 3 starts 600 ms after arrow 2. With 1800
        // ms passes, the three arrows are offset by a third of a cycle each: 0, 600 and 1200 ms.
        if (!mIsAnimView3StartAnim) {
            mIsAnimView3StartAnim = true;
            mHandler.sendEmptyMessageDelayed(START_ANIM_VIEW3_ANIM, 600);
        }
        mArrow2AnimSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (mIsStartAnim) {
                    startAnimView2Anim();
                }
            }
        });
    }

    /**
     * Same rise-and-fade loop as the other arrows, but it schedules nothing further because it is
     * last in the stagger.
     */
    private void startAnimView3Anim() {
        mAnimView3.setVisibility(View.VISIBLE);
        if (mArrow3AnimSet == null) {
            mArrow3AnimSet = new AnimationSet(false);
            mArrow3AnimSet.setDuration(1800);
            mArrow3AnimSet.setInterpolator(new LinearInterpolator());
            if (mArrow3TransAnim == null) {
                float moveY = mActivity.getResources().getDimension(
                        R.dimen.page1_anim_move_y);
                mArrow3TransAnim = new TranslateAnimation(0, 0, 0, -moveY);
                mArrow3AnimSet.addAnimation(mArrow3TransAnim);
            }
            if (mAlphaAnim3 == null) {
                mAlphaAnim3 = new AlphaAnimation(1f, 0f);
                mArrow3AnimSet.addAnimation(mAlphaAnim3);
            }
        }
        mAnimView3.startAnimation(mArrow3AnimSet);
        mArrow3AnimSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (mIsStartAnim) {
                    startAnimView3Anim();
                }
            }
        });
    }

    public void stopFirstPageAnim() {
        mHandler.removeCallbacksAndMessages(null);
        if (mIsStartAnim) {
            // Cleared before clearAnimation so that any end callback fired by the clearing finds
            // the flag false and does not restart a loop.
            mIsStartAnim = false;
            mAnimView1.clearAnimation();
            mAnimView2.clearAnimation();
            mAnimView3.clearAnimation();
            mAnimView1.setVisibility(View.GONE);
            mAnimView2.setVisibility(View.GONE);
            mAnimView3.setVisibility(View.GONE);
            // Resetting these lets the next startFirstPageAnim() schedule the 600 ms staggered
            // starts again.
            mIsAnimView2StartAnim = false;
            mIsAnimView3StartAnim = false;
        }

    }

    public void drawFirstPageRootView() {
        // setWillNotDraw(false) lets the root view's own drawing run, and invalidate requests a
        // redraw at once.
        mFirstPageRootView.setWillNotDraw(false);
        mFirstPageRootView.invalidate();
    }

    public void setIsDrawArrowEnd(boolean isDrawEnd) {
        mIsDrawArrowEnd = isDrawEnd;
        // Removing first keeps only one pending start, so repeated calls push the arrow phase back
        // to 1000 ms after the last call. The flag is stored as given, and if it is false, that
        // start does nothing.
        mHandler.removeMessages(START_ANIM_VIEW1_ANIM);
        mHandler.sendEmptyMessageDelayed(START_ANIM_VIEW1_ANIM, 1000);
    }
}
