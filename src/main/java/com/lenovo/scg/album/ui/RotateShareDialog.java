/*
 * Shows a share panel as an overlay view added straight onto the activity window's decor view,
 * inside a RotateLayout so it can turn with the device orientation. The layout is inflated on the
 * first call that needs it and is reattached whenever it has been removed from the decor view.
 * showAlertDialog fills in the title and detail area and fades the root in, and dismissDialog
 * fades it out and detaches it. A touch listener on the root treats a touch outside the rotated
 * dialog's hit rectangle as a request to close, running the caller's runnable once if one was
 * given.
 */
package com.lenovo.scg.album.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.utils.SCGUtils;

public class RotateShareDialog implements Rotatable {
    private Activity mActivity;
    private int mLayoutResourceID = -1;

    private View mDialogRootLayout;
    private ViewGroup mLayoutRoot;
    private View mViewParent;

    private ViewGroup mRotateDialogParentView;
    private RotateLayout mRotateDialog;
    private TextView mRotateDialogTitle;
    private View mRotateDialogTitleLayout;
    private LinearLayout mDetailsParent;

    /**
     * Set only by the fade helpers and setShowing, so it follows the last fade, not the view's
     * actual visibility.
     */
    private boolean isShowing;

    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    private static final long ANIM_DURATION = 150;

    /**
     * Outside-touch action from showAlertDialog; cleared after it runs, so a later outside touch
     * falls through to dismissDialog.
     */
    private Runnable mRunnable;

    public RotateShareDialog(Activity activity, int layoutResource) {
        mActivity = activity;
        mLayoutResourceID = layoutResource;
    }

    /**
     * Inflation runs only while mDialogRootLayout is null; if the layout has no view with the root
     * id, that field stays null and each call inflates again.
     */
    private void inflateDialogLayout() {
        if (mDialogRootLayout == null) {
            mLayoutRoot = (ViewGroup) mActivity.getWindow().getDecorView();
            LayoutInflater inflater = mActivity.getLayoutInflater();
            // attachToRoot is false, so the decor view only supplies layout params; the add below
            // is separate so it can be repeated after dismissDialog removes the view.
            mViewParent = inflater.inflate(mLayoutResourceID, mLayoutRoot, false);

            mDialogRootLayout = mViewParent.findViewById(R.id.rotate_share_dialog_root_layout);
            if (mDialogRootLayout != null) {
                mDialogRootLayout.setOnTouchListener(mListener);
            }

            mRotateDialogParentView = (ViewGroup) mViewParent
                    .findViewById(R.id.rotate_share_dialog_parent_view);
            mRotateDialog = (RotateLayout) mViewParent
                    .findViewById(R.id.rotate_share_dialog_layout);

            mRotateDialogTitleLayout = mViewParent
                    .findViewById(R.id.rotate_share_details_title_layout);
            mRotateDialogTitle = (TextView) mViewParent
                    .findViewById(R.id.rotate_share_dialog_title);
            mDetailsParent = (LinearLayout) mViewParent.findViewById(R.id.share_layout);

            if (mRotateDialogTitle != null) {
                mRotateDialogTitle.setTypeface(SCGUtils.getSCGTypeface());
            }
            if (mDetailsParent != null) {
                SCGUtils.setSCGTypeface(mDetailsParent);
            }

            mFadeInAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
            mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
            mFadeInAnim.setDuration(ANIM_DURATION);
            mFadeOutAnim.setDuration(ANIM_DURATION);
        }
        // Reattaches the cached view after a dismiss instead of inflating a new one.
        if (mViewParent.getParent() == null) {
            mLayoutRoot.addView(mViewParent);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        inflateDialogLayout();
        mRotateDialog.setOrientation(orientation, animation);
    }

    public void resetRotateDialog() {
        inflateDialogLayout();
    }

    private void fadeOutDialog() {
        mDialogRootLayout.startAnimation(mFadeOutAnim);
        mDialogRootLayout.setVisibility(View.GONE);
        isShowing = false;
    }

    private void fadeInDialog() {
        mDialogRootLayout.startAnimation(mFadeInAnim);
        mDialogRootLayout.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    /**
     * Returns true only when the root exists and is not GONE; a second call right after a dismiss
     * returns false because fadeOutDialog has set GONE.
     */
    public boolean dismissDialog() {
        boolean ret = false;
        if (mDialogRootLayout != null && mDialogRootLayout.getVisibility() != View.GONE) {
            ret = true;
            fadeOutDialog();
            // The view is detached right after the fade-out starts.
            mLayoutRoot.removeView(mViewParent);
        }
        return ret;
    }

    public void showAlertDialog(String title, Runnable runnable, boolean showDetail) {
        resetRotateDialog();
        mRunnable = runnable;

        // An empty or null title leaves the previous title text and the title layout's visibility
        // unchanged.
        if (!TextUtils.isEmpty(title)) {
            mRotateDialogTitle.setText(title);
            mRotateDialogTitleLayout.setVisibility(View.VISIBLE);
        }
        if (showDetail) {
            mDetailsParent.setVisibility(View.VISIBLE);
        } else {
            mDetailsParent.setVisibility(View.GONE);
        }

        fadeInDialog();
    }

    /**
     * Replaces any earlier content and forces the detail area visible; before inflation
     * mDetailsParent is null and nothing happens, so call this after showAlertDialog or
     * resetRotateDialog.
     */
    public void setView(View view, int widthLayout, int heightLayout) {
        if (view != null) {
            if (mDetailsParent != null) {
                mDetailsParent.setVisibility(View.VISIBLE);
                mDetailsParent.removeAllViews();
                mDetailsParent.addView(view, widthLayout, heightLayout);
            }
        }
    }

    public void setDetailsParentWidthHeight(int width, int height) {
        // Needs the detail area already inflated and placed in a LinearLayout, since its params
        // are cast to LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDetailsParent.getLayoutParams();
        lp.width = width;
        // Reserves 55dp of the given height; for example, if dpToPixel(55) returns 110, a height
        // of 1000 becomes 890.
        height = height - CameraUtil.dpToPixel(55);
        lp.height = height;
        mDetailsParent.setLayoutParams(lp);
    }

    // A touch outside the dialog area runs the pending runnable or dismisses the dialog
    private View.OnTouchListener mListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean dismissDialog = false;
            // If mRotateDialog is null the rect stays empty, so every touch counts as outside.
            Rect rect = new Rect();
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (mRotateDialog != null) {
                mRotateDialog.getHitRect(rect);
            }
            if (!rect.contains(x, y)) {
                dismissDialog = true;
            }
            // Runs for every event of a gesture: the first outside event runs the runnable, and
            // later events in the same gesture reach dismissDialog, which returns false once the
            // root is GONE.
            if (dismissDialog) {
                if (mRunnable != null) {
                    mRunnable.run();
                    mRunnable = null;
                } else {
                    dismissDialog();
                }
            }
            // Returning false leaves the event unconsumed.
            return false;
        }
    };

    /**
     * Both background setters do nothing until the layout has been inflated.
     */
    public void setBackground(Drawable d) {
        if (mRotateDialogParentView != null) {
            mRotateDialogParentView.setBackground(d);
        }
    }

    public void setBackground(int color) {
        if (mRotateDialogParentView != null) {
            mRotateDialogParentView.setBackgroundColor(color);
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Changes only the flag; the view's visibility is not touched.
     */
    public void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }
}
