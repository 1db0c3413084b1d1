/*
 * Shows a rotatable dialog overlay by inflating a caller-given layout once into the activity
 * window's decor view and reusing those views across show and dismiss cycles. showAlertDialog,
 * resetRotateDialog and setOrientation first make sure the layout is inflated and attached.
 * showAlertDialog then fills in the title, button and callback before fading the root in. A touch
 * listener on the root treats touches outside the dialog's hit rectangle as a cancel: it runs the
 * pending callback once if one is set, and otherwise dismisses. dismissDialog fades the root out,
 * marks it GONE and detaches the inflated tree, so the next show attaches it again. setView,
 * setDetailsParentWidthHeight and the background setters work on the inflated views, so they only
 * take effect after one of the three entry calls.
 */
package com.lenovo.scg.gallery3d.edit;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

public class RotateDialog implements Rotatable{

    private static final String TAG = "RotateDialogController";

    private Activity mActivity;

    private int mLayoutResourceID;

    private View mDialogRootLayout;

    private View mViewParent;

    private RotateLayout mRotateDialog;

    private ViewGroup mRotateDialogParentView;

    private TextView mRotateDialogTitle;

    private View mRotateDialogTitleLayout;
    private TextView mRotateDialogButton;
    private LinearLayout mDetailsParent;
    private ImageView mDetailsDevider;

    private ViewGroup mLayoutRoot;

    private Animation mFadeInAnim;

    private Animation mFadeOutAnim;

    /**
     * Both fade animations are set to this many milliseconds, which overrides the platform
     * animation's own duration.
     */
    private static final long ANIM_DURATION = 150L;

    private int mOrientation;

    public RotateDialog(Activity activity, int layoutResourceID) {
        mActivity = activity;
        mLayoutResourceID = layoutResourceID;
    }

    /**
     * Returns false, so the touch is not consumed and the view's own touch handling still runs. If
     * mRotateDialog was not found, the rectangle stays empty, contains is false for every point,
     * and any touch counts as outside.
     */
    private View.OnTouchListener mListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            Rect rotateDialogRect = new Rect();
            if (mRotateDialog != null) {
                // getHitRect reports the dialog's bounds in its parent's coordinates, while x and
                // y are relative to the root view that received the touch.
                mRotateDialog.getHitRect(rotateDialogRect);
            }

            if (!rotateDialogRect.contains(x, y)) {
                // A pending callback from showAlertDialog takes the place of dismissal and is
                // cleared, so the next outside touch dismisses instead.
                if (mRunnable != null) {
                    mRunnable.run();
                    mRunnable = null;
                } else {
                    dismissDialog();
                }
            }
            return false;
        }
    };

    /**
     * Inflation happens only while mDialogRootLayout is null. Later calls reuse the same views,
     * even after dismissDialog, which removed them from the window; they are added back here.
     */
    private void inflateDialogLayout() {
        if (mDialogRootLayout == null) {
            mLayoutRoot = (ViewGroup) mActivity.getWindow().getDecorView();
            LayoutInflater inflater = mActivity.getLayoutInflater();
            // attachToRoot is false, so the decor view only supplies layout params; attaching
            // happens below, where it can be repeated after a dismissal.
            mViewParent = inflater.inflate(mLayoutResourceID, mLayoutRoot, false);

            mDialogRootLayout = mViewParent.findViewById(R.id.rotate_details_dialog_root_layout);
            if (mDialogRootLayout != null) {
                mDialogRootLayout.setOnTouchListener(mListener);
            }

            mRotateDialogParentView = (ViewGroup) mViewParent.findViewById(
                    R.id.rotate_details_dialog_parent_view);
            // showAlertDialog and setOrientation use the title, title layout, button and rotate
            // layout without null checks, so the layout must contain these ids.
            mRotateDialog = (RotateLayout) mViewParent.findViewById(R.id.rotate_details_dialog_layout);
            mRotateDialogTitleLayout = mViewParent.findViewById(R.id.rotate_dialog_details_title_layout);
            mRotateDialogTitle = (TextView) mViewParent.findViewById(R.id.rotate_dialog_details_title);
            mRotateDialogButton = (TextView) mViewParent.findViewById(R.id.rotate_dialog_details_button);
            mDetailsParent = (LinearLayout) mViewParent.findViewById(R.id.details_layout);
            mDetailsDevider = (ImageView)mViewParent.findViewById(R.id.details_devider);
            if (mRotateDialogTitle != null) {
                mRotateDialogTitle.setTypeface(SCGUtils.getSCGTypeface());
            }
            if (mRotateDialogButton != null) {
                mRotateDialogButton.setTypeface(SCGUtils.getSCGTypeface());
            }
            if (mDetailsParent != null) {
                SCGUtils.setSCGTypeface(mDetailsParent);
            }
            // The animations are loaded once along with the views and reused on every show and
            // dismiss.
            mFadeInAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
            mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
            mFadeInAnim.setDuration(ANIM_DURATION);
            mFadeOutAnim.setDuration(ANIM_DURATION);
        }
        // After dismissDialog has removed the tree, getParent is null and the tree is added back.
        // When it is still attached this is skipped, because adding a view that already has a
        // parent throws IllegalStateException.
        if (mViewParent.getParent() == null) {
            mLayoutRoot.addView(mViewParent);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // The value is recorded here, but the rotation itself is delegated to the RotateLayout.
        // Inflating first means a rotation requested before any show still lands on the reused
        // views and attaches them to the window.
        mOrientation = orientation;
        inflateDialogLayout();
        mRotateDialog.setOrientation(orientation, animation);
    }

    /**
     * Inflates and re-attaches without changing content, so the root keeps whatever visibility it
     * last had.
     */
    public void resetRotateDialog() {
        inflateDialogLayout();
    }

    private void fadeOutDialog() {
        mDialogRootLayout.startAnimation(mFadeOutAnim);
        mDialogRootLayout.setVisibility(View.GONE);
    }

    private void fadeInDialog() {
        mDialogRootLayout.startAnimation(mFadeInAnim);
        mDialogRootLayout.setVisibility(View.VISIBLE);
    }

    public boolean dismissDialog() {
        boolean dismissed = false;
        // Returns false when the dialog was never inflated or is already hidden. A first call on a
        // shown dialog returns true and a second returns false.
        if (mDialogRootLayout == null || mDialogRootLayout.getVisibility() == View.GONE) {
            return dismissed;
        }
        fadeOutDialog();
        // Detaching lets inflateDialogLayout add the same tree back on the next show.
        mLayoutRoot.removeView(mViewParent);
        dismissed = true;
        return dismissed;
    }

    /**
     * Callback for the next outside touch; it is cleared after it runs once.
     */
    private Runnable mRunnable;
    public void showAlertDialog(String title, String buttontext, final Runnable runnable) {
        resetRotateDialog();
        mRunnable = runnable;
        // A null title or null button text leaves that view's text and visibility as an earlier
        // call or the layout left them.
        if (title != null) {
            mRotateDialogTitle.setText(title);
            mRotateDialogTitleLayout.setVisibility(View.VISIBLE);
        }
        if (buttontext != null) {
            mRotateDialogButton.setText(buttontext);
            mRotateDialogButton.setContentDescription(buttontext);
            mRotateDialogButton.setVisibility(View.VISIBLE);
            // The button runs the callback on every click and neither dismisses the dialog nor
            // clears mRunnable; the caller's runnable decides what happens.
            mRotateDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (runnable != null ) {
                        runnable.run();
                    }
                }
            });
            if (mDetailsDevider != null) {
                mDetailsDevider.setVisibility(View.VISIBLE);
            }
        }
        // Fading in last means all content is set before the root becomes visible.
        fadeInDialog();
    }

    public void setView(View view, int width, int heigth) {
        // Replaces any earlier content, and does nothing when the view is null or the dialog is
        // not yet inflated.
        if (view != null && mDetailsParent != null) {
            mDetailsParent.setVisibility(View.VISIBLE);
            mDetailsParent.removeAllViews();
            mDetailsParent.addView(view, width, heigth);
        }
    }
    public void setDetailsParentWidthHeight(int w, int h) {
        // This needs the dialog to be inflated first, and the details parent must sit in a
        // LinearLayout for this cast to hold.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDetailsParent.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height =h;
        mDetailsParent.setLayoutParams(layoutParams);
    }
    /**
     * Only visibility changes; the text and click listener stay set, and a later showAlertDialog
     * with non-null text shows the button again.
     */
    public void hideButtonText() {
        if (mRotateDialogButton != null) {
            mRotateDialogButton.setVisibility(View.GONE);
        }
        if (mDetailsDevider != null) {
            mDetailsDevider.setVisibility(View.GONE);
        }
    }
    public void showButtonText() {
        if (mRotateDialogButton != null) {
            mRotateDialogButton.setVisibility(View.VISIBLE);
        }
        if (mDetailsDevider != null) {
            mDetailsDevider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both overloads work on the parent view and do nothing before inflation.
     */
    public void setBackground(Drawable background) {
        if (mRotateDialogParentView != null) {
            mRotateDialogParentView.setBackground(background);
        }
    }

    public void setBackground(int color) {
        if (mRotateDialogParentView != null) {
            mRotateDialogParentView.setBackgroundColor(color);
        }
    }
}
