/*
 * Shows a single fading tip view over the camera preview, at the top in portrait or at the right
 * edge in landscape. The static show() keeps at most one live instance: it destroys any previous
 * tip at once, builds a new one, positions it with setType and fades it in over 800 ms. The static
 * hide() fades the current tip out over 200 ms, and destroyTips() then removes its views and
 * clears the static instance. Static entry points are synchronized; instance methods are not.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

public class BMenFlashViewTip {
    private static String TAG = "ViewAndTextTips";

    /**
     * location type.
     */
    public enum TipsType {
        /**
         * in the top of the page.
         */
        TOP
    }

    private Context mContext;
    private ViewGroup mParentView;

    /**
     * Inflated root in the parent; null before init() and after destroyTips().
     */
    private RelativeLayout mVTipsRoot;
    /**
     * Child that is rotated, positioned and animated.
     */
    private RotateLayout mVTipsRotate;
    private int mOrientation;
    /**
     * True while the fade-out runs, so repeated hideTips() calls start no second animation;
     * destroyTips() resets it.
     */
    private boolean mIsTipsInAnim;

    private static BMenFlashViewTip mInstance = null;

    /**
     * Returns null when no tip is shown or after the current one is destroyed.
     */
    public static BMenFlashViewTip getInstance() {
        return mInstance;
    }

    /**
     * show view with the top location
     * 
     * @param context
     *            Activity Context
     * @param parentView
     *            View container
     */
    public synchronized static void show(Context context, ViewGroup parentView,
            TipsType type, int orientation) {
        if (mInstance != null) {
            // The old tip is removed at once, with no fade.
            mInstance.destroyTips();
        }
        mInstance = new BMenFlashViewTip(context, parentView, orientation);
        mInstance.setType(type, orientation);
        mInstance.showTips();
    }

    /**
     * constructor
     * 
     * @param context
     *            Activity Context
     * @param parentView
     *            View container
     */
    public BMenFlashViewTip(Context context, ViewGroup parentView, int orientation) {
        this.mContext = context;
        this.mParentView = parentView;
        this.mOrientation = orientation;
    }

    /**
     * initialize view
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.camera_bmen_flash_view_tips, mParentView, true);
        mVTipsRoot = (RelativeLayout) view
                .findViewById(R.id.bmen_flash_view_tips_root);
        mVTipsRotate = (RotateLayout) view
                .findViewById(R.id.bmen_flash_view_tips_rotate);
        // Orientation is applied at once, with no rotation animation.
        mVTipsRotate.setOrientation(mOrientation, false);
    }

    /**
     * call {@link #setType(TipsType, int)} before calling showTips()
     * 
     * 
     */
    public void showTips() {
        // setType() normally inflates first, so this only runs if showTips() is called on its own.
        if (mVTipsRoot == null) {
            this.init();
        }
        mVTipsRoot.setVisibility(View.VISIBLE);
        mVTipsRotate.setVisibility(View.VISIBLE);
        AlphaAnimation mAnimAlphaShow = new AlphaAnimation(0f, 1f);
        mAnimAlphaShow.setDuration(800);
        mVTipsRotate.startAnimation(mAnimAlphaShow);
    }

    public synchronized static void hide() {
        // Does nothing when no tip is live.
        if (mInstance != null) {
            mInstance.hideTips();
        }
    }

    /**
     * fades the tips out and calls {@link #destroyTips()} when the animation ends
     */
    public void hideTips() {
        if (mVTipsRotate != null) {
            // Fades only a visible tip that is not already fading.
            if (mVTipsRotate.getVisibility() == View.VISIBLE) {
                if (!mIsTipsInAnim) {
                    Log.d(TAG, "hideTips");
                    mIsTipsInAnim = true;
                    AlphaAnimation mAnimAlphaHide = new AlphaAnimation(1f, 0f);
                    mAnimAlphaHide.setDuration(200);
                    mVTipsRotate.startAnimation(mAnimAlphaHide);
                    ((Animation) mAnimAlphaHide).setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // The views are detached only after the fade finishes.
                            destroyTips();
                        }
                    });
                }
            }
        }
    }

    /**
     * Needs init() to have run. The static field is cleared only if it still points at this tip,
     * so an older tip that finishes fading cannot clear a newer one.
     */
    public void destroyTips() {
        Log.d(TAG, "destroyTips");
        mVTipsRotate.setVisibility(View.GONE);
        mIsTipsInAnim = false;
        mParentView.removeView(mVTipsRoot);
        this.mVTipsRoot = null;
        if (this == mInstance) {
            mInstance = null;
        }
    }

    /**
     * True only while the rotated child exists and is VISIBLE.
     */
    public boolean isVisible() {
        boolean ret = false;
        if ((mVTipsRotate != null)
                && (mVTipsRotate.getVisibility() == View.VISIBLE)) {
            ret = true;
        }
        return ret;
    }

    /**
     * set the UI type.
     * 
     * @param type
     */
    public void setType(TipsType type, int orientation) {
        // Inflates if needed, then builds fresh layout rules. When orientation % 180 is 0 (0 or
        // 180), the tip is centred horizontally at the top with a top margin. Otherwise it is
        // centred vertically on the right edge with the same dimension as its right margin, e.g.
        // 90 % 180 = 90 picks the right edge.
        this.mOrientation = orientation;
        if (mVTipsRoot == null) {
            this.init();
        }
        Log.d(TAG,"setType:"+type+",orientation:"+orientation);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (type == TipsType.TOP) {
            if (mOrientation % 180 == 0) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.item_shortcuts_view_magin_top);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.item_shortcuts_view_magin_top);
            }
        }
        // Replaces any earlier rules, so calling setType again fully repositions the tip.
        mVTipsRotate.setLayoutParams(layoutParams);
    }

}
