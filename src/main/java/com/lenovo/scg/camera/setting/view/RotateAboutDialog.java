/*
 * Shows an about panel by inflating a layout once into the activity's decor view and fading its
 * root in and out over 150 ms. The layout is built lazily by the first call to setOrientation,
 * resetRotateDialog or showAlertDialog, and all later calls share the stored views.
 * showAlertDialog re-attaches the panel if dismissDialog removed it, and it stores an action. A
 * touch outside the rotating part then either runs that action once or dismisses the panel.
 */
package com.lenovo.scg.camera.setting.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateLayout;

public class RotateAboutDialog implements Rotatable {

    private Activity mActivity;
    private Runnable mRunnable;
    private RotateLayout mRotateDialog;
    private View mDialogRootLayout;
    private ViewGroup mViewParent;
    private ViewGroup mLayoutRoot;
    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    /**
     * In milliseconds; replaces the platform fade animations' own duration.
     */
    private static final long ANIM_DURATION = 150;

    public RotateAboutDialog(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // The rotating view exists only after inflation, so the layout is built first.
        inflateDialogLayout();
        mRotateDialog.setOrientation(orientation, animation);
    }

    private void inflateDialogLayout() {
        // The root view acts as the built-once marker; while it is set, later calls reuse the
        // existing views.
        if (mDialogRootLayout == null) {
            mLayoutRoot = (ViewGroup) mActivity.getWindow().getDecorView();
            LayoutInflater inflater = mActivity.getLayoutInflater();
            // The inflated layout is added to the decor view explicitly so that it can be removed.
            mViewParent = (ViewGroup) inflater.inflate(R.layout.camera_about_layout, mLayoutRoot, false);
            mLayoutRoot.addView(mViewParent);
            mDialogRootLayout = mViewParent.findViewById(R.id.camera_about_layout_root);
            if (mDialogRootLayout != null) {
                mDialogRootLayout.setOnTouchListener(mListener);
            }
            mRotateDialog = (RotateLayout) mViewParent.findViewById(R.id.camera_about_rotatelayout);
            mFadeInAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
            mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
            mFadeInAnim.setDuration(ANIM_DURATION);
            mFadeOutAnim.setDuration(ANIM_DURATION);
        }
    }

    public boolean dismissDialog() {
        boolean res = false;
        // Returns true only when the panel was not GONE; a second call in a row, or a call before
        // any inflation, returns false.
        if (mDialogRootLayout != null && mDialogRootLayout.getVisibility() != View.GONE) {
            fadeOutDialog();
            // The fade-out is started, and the panel is then removed from the decor view within
            // the same call.
            mLayoutRoot.removeView(mViewParent);
            res = true;
        }
        return res;

    }

    private void fadeOutDialog() {
        mDialogRootLayout.startAnimation(mFadeOutAnim);
        mDialogRootLayout.setVisibility(View.GONE);
    }

    private void fadeInDialog() {
        mDialogRootLayout.startAnimation(mFadeInAnim);
        mDialogRootLayout.setVisibility(View.VISIBLE);
    }

    public void resetRotateDialog() {
        inflateDialogLayout();
    }

    public void showAlertDialog(String title, String buttonText, Runnable runnable) {
        resetRotateDialog();
        // The panel is re-added only when it has no parent, so a panel that is still attached is
        // not added twice.
        if (mViewParent.getParent() == null) {
            mLayoutRoot.addView(mViewParent);
        }
        // Replaces any action left over from an earlier call.
        mRunnable = runnable;
        fadeInDialog();
    }

    private View.OnTouchListener mListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touch coordinates are relative to the touched root view and are compared with the
            // rotating view's hit rectangle, which getHitRect gives in that view's parent
            // coordinates.
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect globalVisibleRect = new Rect();
            // With no rotating view the rectangle stays empty, so every touch counts as outside.
            if (mRotateDialog != null) {
                mRotateDialog.getHitRect(globalVisibleRect);
            }
            // touch outside the dialog: run the pending action once, otherwise dismiss
            if (!globalVisibleRect.contains(x, y)) {
                if (mRunnable != null) {
                    mRunnable.run();
                    mRunnable = null;
                } else {
                    dismissDialog();// cancel dialog
                }
            }
            // Returning false leaves the event unconsumed for other handlers.
            return false;
        }
    };
}
