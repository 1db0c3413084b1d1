/*
 * Plays a looping four-dot loading indicator inside a given container. The constructor shows the
 * container and collects its four dot views in ring order, and startAnim can fade the container in
 * first. A chain of fade steps then walks the dots round the ring, with each step's end callback
 * starting the next. stopAnim sets mStopped so that the chain schedules no further step, then
 * fades the container out and hides it.
 */
package com.lenovo.scg.gallery3d.cloudalbum.anim;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lenovo.scg.R;

import java.util.ArrayList;

public class CloudActionBarLoadAnim {

    /**
     * Dots in ring order; the indices in startAnim wrap modulo the size of this list.
     */
    private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();

    private ImageView mImageView1 = null;
    private ImageView mImageView2 = null;
    private ImageView mImageView3 = null;
    private ImageView mImageView4 = null;

    /**
     * Index of the dot that fades in the next step, kept below the list size by the modulo
     * advance.
     */
    private int mCurrentIndex;
    private ViewGroup mParentView = null;
    /**
     * Set by stopAnim and cleared by startAnim; it is checked only when a step ends, so it does
     * not cut a running step short.
     */
    private boolean mStopped = false;

    public CloudActionBarLoadAnim(Context parent, ViewGroup viewGroup) {

        mParentView = viewGroup;
        if (null != mParentView) {

            mParentView.setVisibility(View.VISIBLE);

            mImageView1 = (ImageView) mParentView.findViewById(R.id.cloud_bar_load_view_one);
            mImageView2 = (ImageView)mParentView.findViewById(R.id.cloud_bar_load_view_two);
            mImageView3 = (ImageView)mParentView.findViewById(R.id.cloud_bar_load_view_three);
            mImageView4 = (ImageView)mParentView.findViewById(R.id.cloud_bar_load_view_four);

            mImageViews.add(mImageView1);
            mImageViews.add(mImageView2);
            mImageViews.add(mImageView3);
            mImageViews.add(mImageView4);
        }
    }

    public void startAnim(boolean bSetbuag) {

        mStopped = false;
        // true fades the container in over 100 ms before the dots start; false clears its
        // background to transparent and starts the dots at once.
        if (bSetbuag) {
            startBgAnim();
        } else {
            mParentView.setBackgroundColor(Color.TRANSPARENT);
            startAnim();
        }
    }

    private void startBgAnim() {

        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(100);
        mParentView.startAnimation(alphaAnim);

        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAnim();
            }
        });
    }

    /**
     * Each step fades dot i out over 500 ms while dots i and i+1 are visible, then hides i, shows
     * i+2 and advances. For example, index 3 shows dots 3 and 0, then shows dot 1 and moves to 0.
     * Each step starts the next until stopAnim is called.
     */
    private void startAnim() {

        final ImageView imageView1 = mImageViews.get(mCurrentIndex);
        final ImageView imageView2 = mImageViews.get((mCurrentIndex + 1) % mImageViews.size());
        final ImageView imageView3 = mImageViews.get((mCurrentIndex + 2) % mImageViews.size());
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(500);

        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView1.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);

                mCurrentIndex = (mCurrentIndex + 1) % mImageViews.size();
                if (!mStopped) {
                    startAnim();
                }
            }
        });

        imageView1.startAnimation(alphaAnim);
    }

    public void stopAnim() {

        if (null != mParentView) {

            // Set before the fade so that the dot chain stops scheduling new steps.
            mStopped = true;
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(200);
            mParentView.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the container and stops any dot animation still running on its
                    // children.
                    mParentView.setVisibility(View.GONE);
                    int nCount = mParentView.getChildCount();
                    for (int i = 0; i < nCount; i++) {
                        View v = mParentView.getChildAt(i);
                        if (null != v) {
                            v.clearAnimation();
                        }
                    }
                }
            });
        }
    }
}
