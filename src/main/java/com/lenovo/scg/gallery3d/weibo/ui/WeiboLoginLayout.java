/*
 * Adds a login panel, inflated from a layout, to a parent view group, and keeps an image scroll
 * view inside it scrolling endlessly with a linear ValueAnimator. startAnimation drives the scroll
 * and starts itself again when a run ends, unless one of the stop methods has set
 * mIsStopAnimation. stopAnimation(boolean) can keep the scroll offset, so that continueAnimation
 * resumes the loop without a jump. A click on the login button goes through a network check and,
 * depending on configuration, a confirmation or Wi-Fi reminder dialog before the hosting activity
 * is asked to log in. A click on the welcome panel hides the panel and reports to the
 * LoginListener.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.common.utils.CommonConfig;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudSettingPreferences;
import com.lenovo.scg.gallery3d.ui.RemindDialog;

public class WeiboLoginLayout {

    /**
     * Must be an AbstractGalleryActivity by the time the login button is clicked, since the click
     * handlers cast it to call weiboLogin.
     */
    private Context mContext;

    /**
     * Starts as the group passed to the constructor, into which the panel is inserted, and is
     * replaced in initViews by the panel's inner parent_view.
     */
    private ViewGroup mParentView;

    private LoginListener mLoginListener;

    private View mRootView;

    private RelativeLayout mLoginRemindViews;

    private RelativeLayout mWelcomeViews;

    private TextView mLoginTipButton;

    /**
     * Animator of the current run; null until the first startAnimation, and the stop and continue
     * methods check for that.
     */
    private ValueAnimator mAnimation;

    private ImageScrollView mScrollView;

    /**
     * Last animated value seen, so each update scrolls only by the difference; reset to 0 for
     * every run.
     */
    private int mPreAnimationValue;

    /**
     * Scroll offset within one loop of twice the screen height; stopAnimation(true) keeps it and
     * stopAnimation() clears it, and a run jumps to the top once its value reaches twice the
     * screen height minus this offset.
     */
    private int mSavedAnimationValue;

    private int mScreenHeight;

    /**
     * Set by the stop methods so that the cancel they trigger does not make onAnimationEnd start a
     * new run.
     */
    private boolean mIsStopAnimation;

    /**
     * Limits the jump back to the top to once per run.
     */
    private boolean mIsScrolledToBegin;

    /**
     * Remembers across hide() that the welcome panel was showing; read back through
     * isShowWelcomeViews.
     */
    private boolean mIsShowWelcomeViews;

    private RemindDialog mRemindDialog;
    
    public WeiboLoginLayout(Context context, ViewGroup parentView) {

        mContext = context;
        mParentView = parentView;
        initViews();
    }

    /**
     * Starts one run that scrolls the view by twice the screen height in 50 seconds at a constant
     * rate, after 500 ms when isDelay is set; each run builds a new animator and resets the
     * per-run counters.
     */
    public void startAnimation(boolean isDelay) {

        mIsStopAnimation = false;
        mIsScrolledToBegin = false;
        mPreAnimationValue = 0;
        mAnimation = ValueAnimator.ofInt(0, mScreenHeight * 2);
        mAnimation.setDuration(50000L);
        if (isDelay) {
            mAnimation.setStartDelay(500);
        }
        mAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer)animation.getAnimatedValue()).intValue();

                // Scrolls by the change since the last update rather than to an absolute position,
                // so a run carries on from wherever the view currently is.
                mScrollView.scrollBy(0, value - mPreAnimationValue);

                mPreAnimationValue = value;

                // Example: with a 1000 px screen and a saved offset of 700, the reset happens when
                // the value reaches 1300, by which point the view has moved from 700 to 2000, one
                // full loop.
                if (value >= mScreenHeight * 2 - mSavedAnimationValue && !mIsScrolledToBegin) {
                    mScrollView.scrollTo(0, 0);
                    mIsScrolledToBegin = true;
                }
            }
        });

        mAnimation.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                if (!mIsStopAnimation) { // if the animation stop out of the
                                         // class ,don't call this.
                    startAnimation(false);
                }
            }
        });

        mAnimation.setInterpolator(new LinearInterpolator());

        mAnimation.start();
    }

    /**
     * Cancels the run after setting the flag that blocks the restart in onAnimationEnd; with
     * saveCurrentAnimation the scroll position modulo twice the screen height is kept, e.g.
     * scrollY 4500 on a 1000 px screen saves 500, so the next run's reset point lines up with the
     * loop.
     */
    public void stopAnimation(boolean saveCurrentAnimation) {

        mIsStopAnimation = true;
        if (mAnimation != null) {
            if (saveCurrentAnimation) {
                mSavedAnimationValue = mScrollView.getScrollY() % (mScreenHeight * 2);
                Log.i("weibo_login_debug", "mScrollView.getScrollY:" + mScrollView.getScrollY());
            }
            mAnimation.cancel();
        }
    }

    /**
     * Resumes the loop from the current scroll position after a 500 ms delay; it does nothing
     * until startAnimation has run once, because it needs an existing animator.
     */
    public void continueAnimation() {
        Log.i("weibo_login_debug", "continueAnimation");
        mIsStopAnimation = false;
        if (mAnimation != null) {
            startAnimation(true);
        }
    }

    /**
     * Cancels the run and forgets any saved offset, so the next run jumps to the top only after a
     * full two screen heights.
     */
    public void stopAnimation() {

        mIsStopAnimation = true;
        if (mAnimation != null) {
            mSavedAnimationValue = 0;
            mAnimation.cancel();
        }
    }

    /**
     * Stops scrolling and hides the whole panel, first recording whether the welcome panel was
     * visible.
     */
    public void hide() {
        stopAnimation();
        if (mWelcomeViews != null && mWelcomeViews.getVisibility() == View.VISIBLE) {
            mIsShowWelcomeViews = true;
        }
        mRootView.setVisibility(View.GONE);
    }

    /**
     * Scrolls back to the top and starts a fresh run, then switches to the login prompt rather
     * than the welcome panel.
     */
    public void show() {
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
            if (mScrollView != null) {
                mScrollView.scrollTo(0, 0);
            }
            startAnimation(false);
        } else {
            stopAnimation();
            mParentView.removeView(mRootView);
            initViews();
            startAnimation(false);
        }
        mWelcomeViews.setVisibility(View.GONE);
        mLoginRemindViews.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the panel without a parent, so the layout params are built here: full size, placed
     * below the llCategory view with a top margin from resources, and inserted at llCategory's
     * index in the parent.
     */
    private void initViews() {

        mRootView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.weibo_login_layout, null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.llCategory);

        int nOffsetTop = mContext.getResources().getDimensionPixelSize(R.dimen.wb_list_margin_top);
        lp.setMargins(0, nOffsetTop, 0, 0);
        int nCnt = mParentView.getChildCount();
        int nPos = -1;
        for (int i = 0; i < nCnt; i++) {
            View vChild = mParentView.getChildAt(i);
            int id = vChild.getId();
            if (id == R.id.llCategory) {
                nPos = i;
                break;
            }
        }
        // If llCategory is absent, nPos stays -1, which addView treats as append at the end.
        mParentView.addView(mRootView, nPos, lp);

        mScrollView = (ImageScrollView)mRootView.findViewById(R.id.scroll_view);
        mScrollView.setVerticalScrollBarEnabled(false);

        // From here on mParentView is the panel's inner parent_view, not the group passed in, so
        // every later removeView call acts on that inner group.
        mParentView = (LinearLayout)mRootView.findViewById(R.id.parent_view);

        // The full display height sets the animation range and the length of one loop.
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        mLoginRemindViews = (RelativeLayout)mRootView.findViewById(R.id.weibo_login_views);
        mLoginTipButton = (TextView)mRootView.findViewById(R.id.login_button);
        mLoginTipButton.setTypeface(SCGUtils.getSCGTypeface());
        // Both clickable views share one listener, which tells them apart by identity.
        mLoginTipButton.setOnClickListener(mListener);

        mWelcomeViews = (RelativeLayout)mRootView.findViewById(R.id.weibo_welcome_views);
        mWelcomeViews.setOnClickListener(mListener);
    }

    /**
     * False when the panel has been hidden or was never inflated.
     */
    public boolean isVisible() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Handles clicks on the login button and the welcome panel; a click from any other view is
     * ignored.
     */
    private OnClickListener mListener = new OnClickListener() {

        public void onClick(View v) {
            if (v == mLoginTipButton) {

                // Without a network it shows a centered toast and returns before any dialog or
                // login call.
                if (!NetUtilitys.isNetworkAvaliable(mContext)) {
                    showToast(mContext.getResources().getString(R.string.sharecenter_network_error));
                    return;
                }

                // carrier builds ask for confirmation before logging in
                if (CommonConfig.isCarrieroperatorDemanded()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(R.string.weibo_login_dialog_hint);

                    // Login starts only from the positive button; the negative button just
                    // dismisses the dialog.
                    builder.setPositiveButton(R.string.cloud_dialog_betrue, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((AbstractGalleryActivity)mContext).weiboLogin();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cloud_dialog_cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else if ((CloudSettingPreferences.getInstance(mContext).remindWifi()) && !CameraConfig.getInstance(mContext).isROW()) {
                    mRemindDialog = new RemindDialog(mContext,
                            RemindDialog.ActionType.WIFI);
                    mRemindDialog.setClick(new Runnable() {
                        public void run() {
                            ((AbstractGalleryActivity)mContext).weiboLogin();
                            mRemindDialog.dismiss();
                        }
                    }, null);
                } else {
                    ((AbstractGalleryActivity)mContext).weiboLogin();
                }
            } else if (v == mWelcomeViews) {
                // Stops the loop and hides the panel. mParentView is the inner parent_view here, so
                // the panel stays attached and show() can make it visible again. mLoginListener
                // must be set before the welcome panel is clicked.
                stopAnimation();
                mRootView.setVisibility(View.GONE);
                mParentView.removeView(mRootView);
                mLoginListener.onEnterWeibo();
            }
        }
    };

    public void setWeiboList(WeiboList weiboList) {
        mWeiboList = weiboList;
    }

    private WeiboList mWeiboList;

    /**
     * Shows a short centered toast; any exception from building or showing it is printed and
     * swallowed.
     */
    private void showToast(String toastMsg) {
        try {
            Toast toast = Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the login prompt for the welcome panel and leaves the scroll animation as it is.
     */
    public void showWelcomeLayout() {
        mLoginRemindViews.setVisibility(View.GONE);
        mWelcomeViews.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the owner to learn that the user tapped the welcome panel.
     */
    public interface LoginListener {
        public void onEnterWeibo();
    }

    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    public void setIsShowWelcomeViews(boolean isShowWelcomeViews) {
        mIsShowWelcomeViews = isShowWelcomeViews;
    }

    public boolean isShowWelcomeViews() {
        return mIsShowWelcomeViews;
    }

}
