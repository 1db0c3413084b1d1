/*
 * A dialog that draws inside the activity's decor view. Its layout is inflated lazily the first
 * time it is shown or rotated, attached to the decor view, removed on dismiss and attached again
 * on the next show. Callers give a title, a main button with its runnable, an optional ok button
 * and an optional details area. setOrientation rotates the content through RotateLayout. isShowing
 * is a flag set by the fade helpers, not read from the views. A touch on the root layout outside
 * the rotated content runs the main button's runnable once, and after that dismisses.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.utils.SCGUtils;

public class RotateDialog implements Rotatable {

    private static final String TAG = "RotateDialogController";
    /**
     * Used for both the fade-in and the fade-out, in milliseconds.
     */
    private static final long ANIM_DURATION = 150;

    private Activity mActivity;
    private View mDialogRootLayout;
    private RotateLayout mRotateDialog;
    private LinearLayout mDetailsParent;
    private ViewGroup mLayoutRoot;
    private View mRotateDialogTitleLayout;
    private TextView mRotateDialogTitle;
    private TextView mRotateDialogButton;
    private TextView mRotateDialogOkBtn;
    private ViewGroup mRotateDialogParentView;
    /**
     * Tracks the last fade and is not kept in step with the view's visibility, since setShowing
     * can overwrite it.
     */
    private boolean isShowing;
    private Animation mFadeInAnim;
    private Animation mFadeOutAnim;
    private View mViewParent;
    private ImageView mDetailsDevider;
    private int mLayoutResourceID;
    /**
     * Holds the main button's runnable, which the outside-touch listener shares. The listener
     * clears it after one use, and the next showAlertDialog sets it again.
     */
    private Runnable mRunnable;

    public RotateDialog(Activity activity, int layoutId) {
        mActivity = activity;
        mLayoutResourceID = layoutId;
    }

    // One time inflation of the dialog layout
    // This is done lazily i.e. the first time the dialog
    // is displayed
    private void inflateDialogLayout() {
        // The view references survive dismissal, so inflation happens once per instance and only
        // the attachment below repeats.
        if (mDialogRootLayout == null) {
            // Get the rootView which is the top level in hierarchy
            mLayoutRoot = (ViewGroup) mActivity.getWindow().getDecorView();

            LayoutInflater inflater = mActivity.getLayoutInflater();
            // The layout is inflated unattached, so the lookups below search this dialog's own
            // views; it is added to the decor view below and removed again on dismiss.
            mViewParent = inflater.inflate(mLayoutResourceID, mLayoutRoot, false);
            // The root layout, title, button and details lookups are null-checked, so layouts
            // without those ids still inflate.
            mDialogRootLayout = mViewParent
                    .findViewById(R.id.rotate_details_dialog_root_layout);
            // Add a touch listener to detect if touched outside the dialog
            if (mDialogRootLayout != null) {
                mDialogRootLayout.setOnTouchListener(mListener);
            }

            mRotateDialogParentView = (ViewGroup) mViewParent
                    .findViewById(R.id.rotate_details_dialog_parent_view);

            mRotateDialog = (RotateLayout) mViewParent
                    .findViewById(R.id.rotate_details_dialog_layout);
            mRotateDialogTitleLayout = mViewParent
                    .findViewById(R.id.rotate_dialog_details_title_layout);
            mRotateDialogTitle = (TextView) mViewParent
                    .findViewById(R.id.rotate_dialog_details_title);
            mRotateDialogButton = (TextView) mViewParent
                    .findViewById(R.id.rotate_dialog_details_button);
            mRotateDialogOkBtn = (TextView) mViewParent
                    .findViewById(R.id.rotate_dialog_ok_button);
            mDetailsParent = (LinearLayout) mViewParent
                    .findViewById(R.id.details_layout);
            mDetailsDevider = (ImageView) mViewParent
                    .findViewById(R.id.details_devider);
            if (mRotateDialogTitle != null) {
                mRotateDialogTitle.setTypeface(SCGUtils.getSCGTypeface());
            }
            if (mRotateDialogButton != null) {
                mRotateDialogButton.setTypeface(SCGUtils.getSCGTypeface());
            }
            if (mDetailsParent != null) {
                SCGUtils.setSCGTypeface(mDetailsParent);
            }

            mFadeInAnim = AnimationUtils.loadAnimation(mActivity,
                    android.R.anim.fade_in);
            mFadeOutAnim = AnimationUtils.loadAnimation(mActivity,
                    android.R.anim.fade_out);

            mFadeInAnim.setDuration(ANIM_DURATION);
            mFadeOutAnim.setDuration(ANIM_DURATION);
        }
        // dismissDialog removes mViewParent, which leaves its parent null, so the next show adds
        // it back. The check prevents adding it twice, which addView would reject.
        if (mViewParent.getParent() == null) {
            mLayoutRoot.addView(mViewParent);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        inflateDialogLayout();
        mRotateDialog.setOrientation(orientation, animation);
    }

    // Make sure the dialog layout is inflated
    public void resetRotateDialog() {
        inflateDialogLayout();
    }

    // Hide the dialog
    private void fadeOutDialog() {
        // Fade out the dialog
        mDialogRootLayout.startAnimation(mFadeOutAnim);
        // Visibility changes right after the animation starts, and the flag is updated together
        // with it.
        mDialogRootLayout.setVisibility(View.GONE);
        isShowing = false;
    }

    /**
     * Called at the end of every showAlertDialog call, with mDialogRootLayout already set by
     * inflateDialogLayout.
     */
    private void fadeInDialog() {
        // Fade in the dialog
        mDialogRootLayout.startAnimation(mFadeInAnim);
        mDialogRootLayout.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    // Dismiss the dialog
    public boolean dismissDialog() {
        // Returns true only when the root was visible. A second call finds it GONE and returns
        // false without touching the decor view.
        boolean dismissed = false;

        if (mDialogRootLayout != null
                && mDialogRootLayout.getVisibility() != View.GONE) {
            fadeOutDialog();
            // Only the view is detached. The references stay, so inflateDialogLayout can add the
            // same views back.
            mLayoutRoot.removeView(mViewParent);
            dismissed = true;
        }
        return dismissed;
    }

    /**
     * The dialog with a title and one button, as the photo editor's share dialog shows it: no ok
     * button and no details until setView puts a view there.
     */
    public void showAlertDialog(String title, String buttonText, final Runnable runnable) {
        showAlertDialog(title, buttonText, runnable, null, null, false, true);
    }

    // Show the dialog with a title and its buttons.
    public void showAlertDialog(String title, String buttonText,
            final Runnable runnable, String okText,
            final Runnable okRunnable, boolean showDetail, boolean showDevider) {
        // Make sure the dialog layout is inflated
        resetRotateDialog();
        // Stored before the fade-in so that an outside touch runs the same action as the main
        // button.
        mRunnable = runnable;
        // An empty title leaves the title layout as it was from an earlier show or from the layout
        // file.
        if (!TextUtils.isEmpty(title)) {
            mRotateDialogTitle.setText(title);
            mRotateDialogTitleLayout.setVisibility(View.VISIBLE);
        }
        // The ok button, the details area and the divider are set only inside this block, so an
        // empty buttonText keeps whatever state they had before.
        if (!TextUtils.isEmpty(buttonText)) {
            mRotateDialogButton.setText(buttonText);
            mRotateDialogButton.setContentDescription(buttonText);
            mRotateDialogButton.setVisibility(View.VISIBLE);
            // Each call replaces the listener, so only the newest runnable fires. A null runnable
            // makes the click do nothing.
            mRotateDialogButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            if (!TextUtils.isEmpty(okText)) {
                mRotateDialogOkBtn.setText(okText);
                mRotateDialogOkBtn.setContentDescription(okText);
                mRotateDialogOkBtn.setVisibility(View.VISIBLE);
                mRotateDialogOkBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (okRunnable != null) {
                            okRunnable.run();
                        }
                    }
                });
            } else {
                mRotateDialogOkBtn.setVisibility(View.GONE);
            }

            // setView can make the details area visible again later, even when showDetail was
            // false.
            if (showDetail) {
                mDetailsParent.setVisibility(View.VISIBLE);
            } else {
                mDetailsParent.setVisibility(View.GONE);
            }

            if (mDetailsDevider != null && showDevider) {
                mDetailsDevider.setVisibility(View.VISIBLE);
            } else if (mDetailsDevider != null) {
                mDetailsDevider.setVisibility(View.GONE);
            }

        }
        // Runs even when all texts are empty, so the dialog is shown anyway.
        fadeInDialog();
    }

    /**
     * Replaces any earlier child, so repeated calls keep only one view. A null child, or a layout
     * without the details area, leaves everything unchanged.
     */
    public void setView(View child, int width, int height) {
        if (child != null && mDetailsParent != null) {
            mDetailsParent.setVisibility(View.VISIBLE);
            mDetailsParent.removeAllViews();
            mDetailsParent.addView(child, width, height);
        }
    }

    /**
     * Requires the layout to be inflated and mDetailsParent to sit in a LinearLayout, because its
     * params are cast to LinearLayout.LayoutParams.
     */
    public void setDetailsParentWidthHeight(int width, int height) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mDetailsParent
                .getLayoutParams();
        param.width = width;
        param.height = height;
        mDetailsParent.setLayoutParams(param);
    }

    /**
     * Hides the main button and the divider together. The null checks make this a no-op before
     * inflation.
     */
    public void hideButtonText() {
        if (mRotateDialogButton != null) {
            mRotateDialogButton.setVisibility(View.GONE);
        }
        if (mDetailsDevider != null) {
            mDetailsDevider.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the main button and the divider again, even if the last showAlertDialog hid the
     * divider.
     */
    public void showButtonText() {
        if (mRotateDialogButton != null) {
            mRotateDialogButton.setVisibility(View.VISIBLE);
        }
        if (mDetailsDevider != null) {
            mDetailsDevider.setVisibility(View.VISIBLE);
        }
    }

    // This is a listener for touches on the active area of the
    // screen. Checks if the touch was made outside the dialog
    // If it is, dismiss the dialog
    private View.OnTouchListener mListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Converts the touch position on the root layout to int and compares it with the
            // rotated layout's hit rectangle.
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect hitRect = new Rect();
            // When the rotated layout is missing, the rectangle stays empty and every touch counts
            // as outside.
            if (mRotateDialog != null) {
                mRotateDialog.getHitRect(hitRect);
            }
            if (!hitRect.contains(x, y)) {
                // The first outside touch runs the caller's runnable and clears it. Later outside
                // touches dismiss directly until showAlertDialog sets a new runnable.
                if (mRunnable != null) {
                    mRunnable.run();
                    mRunnable = null;
                } else {
                    dismissDialog();
                }
            }
            // Returning false leaves the touch unconsumed.
            return false;
        }
    };

    /**
     * Does nothing before inflation, which is why callers set the background after
     * showAlertDialog.
     */
    public void setBackground(Drawable drawable) {
        if (mRotateDialogParentView != null) {
            mRotateDialogParentView.setBackground(drawable);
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
     * Changes only the flag. The views stay visible or hidden as they were.
     */
    public void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }
}
