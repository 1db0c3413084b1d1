/*
 * Plays a one-time tutorial animation over a caller-supplied root view and records in shared
 * preferences that it has run. The constructor looks up and hides the child views;
 * showProTutorialAnim then reads the stored flag and, if it is still unset, makes the root visible
 * and starts timed animations. The hand animation's end listener starts the root fade-out, and
 * that fade's end listener hides everything and resets alpha and visibility. Any exception along
 * the way is logged and the root is hidden through hiddenView.
 */
package com.lenovo.scg.camera.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class ShowProTutorialView {
    /**
     * Key of the "not yet shown" flag: a missing key reads as true, and showProTutorialAnim writes
     * false after any run where preferences are available.
     */
    private static final String PREFERENCE_KEY = "show_pro_tutorial";
    private static String TAG = ShowProTutorialView.class.getSimpleName();
    private ImageView mImageViewHand;
    private ImageView mArrow;
    private Context mContext;
    private LinearLayout mIndicatorRoot;
    private TextView  mProTutorialInfo;
    private ViewGroup mRootView;
    private ImageView[] mIndicators;

    public ShowProTutorialView(Context context, ViewGroup rootView){
        mContext = context;
        mRootView = rootView;
        init();
    }

    /**
     * Runs only when a root view was given. If any child lookup returns null, the next call
     * throws; the exception is caught and the whole root is hidden, so the tutorial cannot appear
     * half-built.
     */
    private void init() {
        try {
            if(mRootView != null) {
                mIndicatorRoot = (LinearLayout)mRootView.findViewById(R.id.pro_tutorial_indicator_layout);
                mIndicatorRoot.setVisibility(View.INVISIBLE);
                mImageViewHand = (ImageView)mRootView.findViewById(R.id.pro_tutorail_hand);
                mImageViewHand.setVisibility(View.INVISIBLE);
                mArrow = (ImageView)mRootView.findViewById(R.id.pro_tutorial_arrow);
                mProTutorialInfo = (TextView)mRootView.findViewById(R.id.pro_tutorial_info);
                boolean isZh = CameraUtil.isChineseLanguage(mContext);
                if (!isZh) {
                    // getTextSize() returns pixels, but setTextSize(float) takes sp. Dividing by
                    // the scaled density turns the size back into sp, then it is shrunk to 80%.
                    // For example, 36 px at scaled density 3 gives 12, and then 9.6 sp.
                    float scaleVal = mContext.getResources().getDisplayMetrics().scaledDensity;
                    mProTutorialInfo.setTextSize(mProTutorialInfo.getTextSize()/scaleVal*0.8f);
                }
                mProTutorialInfo.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "init ShowProTutorialView exception ", e);
            hiddenView();
        }
    }

    /**
     * Static read-only check that never writes the flag. A missing key gives true, but null
     * preferences or an exception give false, so a failure suppresses the tutorial rather than
     * showing it.
     */
    public static boolean isFirstShow(){
        boolean value = false;
        try {
            SharedPreferences preferences =
                    SharedPreferenceUtils.getSCGPreferences();
            if (preferences != null) {
                value =  preferences.getBoolean(PREFERENCE_KEY, true);
            }

        } catch (Exception e) {
            Log.e(TAG, "isFirstShow exception ", e);
        }
        return value;
    }

    /**
     * Relative to the start calls, the indicators and hand appear at 1800 ms and the text at 1900
     * ms. The hand slide ends at about 2600 ms, which starts the fade-out. With its 600 ms delay,
     * the root fades from about 3200 ms to 3600 ms.
     */
    public void showProTutorialAnim(){
        try {
            if(mContext != null) {
                SharedPreferences preferences =
                        SharedPreferenceUtils.getSCGPreferences();
                if (preferences != null) {
                    final boolean show = preferences.getBoolean(PREFERENCE_KEY, true);
                    Log.e("devuser","show = "+ show);
                    if (show) {
                        // Not started here. The hand animation's end listener starts it, so its
                        // 600 ms delay counts from the end of the hand slide.
                        final ObjectAnimator hiddenAlphaAnim = ObjectAnimator.ofFloat(mRootView, "alpha", 1f, 0f);
                        hiddenAlphaAnim.setStartDelay(600);
                        hiddenAlphaAnim.setDuration(400);
                        hiddenAlphaAnim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Returns the views to their post-init state. Alpha is put back to
                                // 1 after the root is hidden, so a later show does not start fully
                                // transparent.
                                hiddenView();
                                mRootView.setAlpha(1f);
                                mImageViewHand.setVisibility(View.INVISIBLE);
                                mImageViewHand.setTranslationX(0);
                                mProTutorialInfo.setAlpha(1f);
                                mProTutorialInfo.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        // Animates from 1 to 1, so opacity never changes. Its only effect is the
                        // start callback, which makes the text visible once the 1900 ms delay has
                        // passed.
                        final ObjectAnimator textInfoAlphaAnim = ObjectAnimator.ofFloat(mProTutorialInfo, "alpha", 1f, 1f);
                        textInfoAlphaAnim.setDuration(900);
                        textInfoAlphaAnim.setStartDelay(1900);
                        textInfoAlphaAnim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                mProTutorialInfo.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });

                        // Slides the hand up from 500 px below its laid-out position to that
                        // position. It is shown only when the slide actually begins.
                        final ObjectAnimator handTranslateAnim = ObjectAnimator.ofFloat(mImageViewHand, "translationY", 500f, 0f);
                        handTranslateAnim.setDuration(800);
                        handTranslateAnim.setStartDelay(1800);
                        handTranslateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                        handTranslateAnim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                mImageViewHand.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                hiddenAlphaAnim.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        // The XML animation gets the same 1800 ms offset as the hand, so the
                        // indicators become visible together with it.
                        final Animation indicatorTranslate = AnimationUtils.loadAnimation(mContext, R.anim.scale_to_up);
                        indicatorTranslate.setStartOffset(1800);
                        indicatorTranslate.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                mIndicatorRoot.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                        // The root must be visible before its children's animations start, or none
                        // of them can be seen.
                        mRootView.setVisibility(View.VISIBLE);
                        textInfoAlphaAnim.start();
                        mIndicatorRoot.startAnimation(indicatorTranslate);
                        handTranslateAnim.start();
                    }
                } else {
                    // Without preferences the flag cannot be read, so the tutorial is hidden
                    // rather than shown.
                    hiddenView();
                }
                // The flag is cleared whether or not the animation played this time. Later calls
                // therefore skip it for as long as the stored value persists. apply() writes
                // asynchronously.
                if (preferences != null) {
                    preferences.edit().putBoolean(PREFERENCE_KEY, false).apply();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "showProTutorialAnim exception ", e);
            hiddenView();
        }
    }

    /**
     * Safe to call from init's catch, when some fields may still be null: each view is checked
     * first. Nothing happens at all when the context is null. The root becomes GONE, while the
     * indicator and hand become INVISIBLE; the text and arrow are left untouched.
     */
    private void hiddenView() {
        try {
            if (mContext != null) {
                if (mRootView != null) {
                    mRootView.setVisibility(View.GONE);
                }
                if (mIndicatorRoot != null) {
                    mIndicatorRoot.setVisibility(View.INVISIBLE);
                }
                if (mImageViewHand != null) {
                    mImageViewHand.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "hiddenView exception ", e);
        }
    }
}
