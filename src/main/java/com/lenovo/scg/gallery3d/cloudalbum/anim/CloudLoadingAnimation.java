/*
 * Overlays a full-size loading view, made of four dots and a loading text, on a given container
 * and animates it. The constructor replaces any overlay already in the container with a freshly
 * inflated one, and startAnim can fade it in first. A chain of 600 ms fade steps then walks the
 * dots round a ring, and each step checks the network before starting. The text starts one slow
 * pulse after the dots first advance to index 3. stopAnim fades the overlay out and detaches it,
 * and a failed network check also tells the listener onSetLoadingPlay(false).
 */
package com.lenovo.scg.gallery3d.cloudalbum.anim;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.ArrayList;

public class CloudLoadingAnimation {

    /**
     * Public and also settable through setLoadingListener; if it stays null, a lost connection
     * only stops the animation.
     */
    public OnSetLoadingPlayListener mLoadingListener = null;

    private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();

    /**
     * The inflated overlay; it stays null when the container was null, and stopAnim then does
     * nothing.
     */
    private RelativeLayout mRootView = null;
    private ImageView mImageView1 = null;
    private ImageView mImageView2 = null;
    private ImageView mImageView3 = null;
    private ImageView mImageView4 = null;
    // 正在载入..
    private TextView mTextView = null;

    private Context mContext = null;
    private int mCurrentIndex;
    private ViewGroup mParentView;

    // 文字闪烁尚未开始
    private boolean mIsStartTextAnim = true;

    public CloudLoadingAnimation(Context parent, ViewGroup viewGroup) {
        mParentView = viewGroup;

        if (null != mParentView) {
            mContext = parent;

            // Removing an earlier overlay first keeps repeated construction on the same container
            // from stacking overlays.
            View vChild = mParentView.findViewById(R.id.cloud_loading_layout);
            if (null != vChild) {
                mParentView.removeView(vChild);
            }

            // Inflated without a parent, so the layout root's own params are dropped and
            // MATCH_PARENT params are supplied when it is added.
            View view = LayoutInflater.from(parent).inflate(R.layout.cloud_loading, null);
            mRootView = (RelativeLayout) view.findViewById(R.id.cloud_loading_layout);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mParentView.addView(mRootView, lp);

            mImageView1 = (ImageView) view.findViewById(R.id.cloud_load_view_one);
            mImageView2 = (ImageView) view.findViewById(R.id.cloud_load_view_two);
            mImageView3 = (ImageView) view.findViewById(R.id.cloud_load_view_three);
            mImageView4 = (ImageView) view.findViewById(R.id.cloud_load_view_four);
            // 正在载入...
            mTextView = (TextView) view.findViewById(R.id.cloud_loading_text);

            mImageViews.add(mImageView1);
            mImageViews.add(mImageView2);
            mImageViews.add(mImageView3);
            mImageViews.add(mImageView4);
        }
    }

    public void startAnim(boolean bSetbuag) {

        // true fades the overlay in over 200 ms before the dots start; false clears its background
        // to transparent and starts the dots at once.
        if (bSetbuag) {
            startBgAnim();
        } else {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
            startAnim();
        }
    }

    private void startBgAnim() {

        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(200);
        mRootView.startAnimation(alphaAnim);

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

    private void startAnim() {

        // Checked before every step, so a connection lost mid-loop stops the overlay and notifies
        // the listener at the next step boundary.
        if (!CloudUtils.checkNetworkConnection(mContext)) {
            stopAnim();
            if (null != mLoadingListener) {
                mLoadingListener.onSetLoadingPlay(false);
            }
        } else {

            final ImageView imageView1 = mImageViews.get(mCurrentIndex);
            final ImageView imageView2 = mImageViews.get((mCurrentIndex + 1)
                            % mImageViews.size());
            final ImageView imageView3 = mImageViews.get((mCurrentIndex + 2)
                            % mImageViews.size());

            AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
            alphaAnim.setDuration(600);
            alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    mTextView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView1.setVisibility(View.GONE);
                    imageView3.setVisibility(View.VISIBLE);

                    mCurrentIndex = (mCurrentIndex + 1) % mImageViews.size();

                    // Fires once: starting from index 0, the advance reaches 3 at the end of the
                    // third step (0 to 1, 1 to 2, 2 to 3), and the cleared flag keeps later laps
                    // from restarting the pulse.
                    if (mCurrentIndex % mImageViews.size() == 3 && mIsStartTextAnim) {
                        mIsStartTextAnim = false;
                        startTextAnim();
                    }
                    // Every step end schedules another step; the only branch that schedules none
                    // is the failed network check above.
                    startAnim();
                }
            });

            imageView1.startAnimation(alphaAnim);
        }
    }

    /**
     * A single pulse that fades to half opacity over 800 ms and back over another 800 ms, then
     * does not repeat.
     */
    private void startTextAnim() {

        mTextView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.5f);
        alphaAnim.setDuration(800);
        mTextView.startAnimation(alphaAnim);

        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 1.0f);
                alphaAnim.setDuration(800);
                mTextView.startAnimation(alphaAnim);
            }
        });
    }

    public void stopAnim() {

        if (null != mRootView) {

            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(200);
            mRootView.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRootView.setVisibility(View.GONE);
                    int nCount = mRootView.getChildCount();
                    for (int i = 0; i < nCount; i++) {
                        View v = mRootView.getChildAt(i);
                        if (null != v) {
                            v.clearAnimation();
                        }
                    }

                    // Detaches the overlay once it has faded, so the container holds no loading
                    // view afterwards; a new instance inflates a fresh one.
                    mParentView.removeView(mRootView);
                }
            });
        }
    }

    /**
     * In this class it is only called with false, when startAnim finds no connection.
     */
    public interface OnSetLoadingPlayListener {
        void onSetLoadingPlay(boolean bPlay);
    }

    public void setLoadingListener(OnSetLoadingPlayListener listener) {
        mLoadingListener = listener;
    }
}
