/*
 * Shows a turnable alert built from a layout that is inflated into the window's decor view only
 * once, on the first call that needs it. Both setOrientation and showAlertDialog trigger that
 * inflation. showAlertDialog fills the title, text and buttons and fades the dialog in. The root
 * view's visibility is the only "shown" state, which isDialogShowed and dismissDialog read. Before
 * the first inflation, both of those report the dialog as not shown.
 */
package com.lenovo.scg.camera;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;

/**
 * A question over the camera screen that turns with the phone: a title, a message and up to two
 * buttons, each running its Runnable and closing the dialog. It is laid into the window's decor
 * view from the given layout on first use.
 */
public class RotateDialogController implements Rotatable {
    private final Activity mActivity;
    private final int mLayoutResourceID;
    /**
     * Null until inflateDialogLayout runs; it serves as the inflated flag, and its visibility as
     * the shown flag.
     */
    private View mDialogRootLayout;
    private RotateLayout mRotateDialog;
    private View mRotateDialogTitleLayout;
    private TextView mRotateDialogTitle;
    private TextView mRotateDialogText;
    private TextView mRotateDialogButton1;
    private TextView mRotateDialogButton2;
    private Animation mFadeInAnim, mFadeOutAnim;

    public RotateDialogController(Activity a, int layoutResource) {
        mActivity = a;
        mLayoutResourceID = layoutResource;
    }

    private void inflateDialogLayout() {
        if (mDialogRootLayout == null) {
            ViewGroup layoutRoot = (ViewGroup) mActivity.getWindow().getDecorView();
            LayoutInflater inflater = mActivity.getLayoutInflater();
            // With a root given, inflate attaches the layout to the decor view and returns that
            // root, so the lookups below search the whole decor.
            View v = inflater.inflate(mLayoutResourceID, layoutRoot);
            mDialogRootLayout = v.findViewById(R.id.rotate_dialog_root_layout);
            // A touch outside the dialog is taken here, so the preview doesn't get it.
            mDialogRootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returning true consumes every touch on the root layer, including those
                    // outside the dialog box.
                    return true;
                }
            });
            mRotateDialog = (RotateLayout) v.findViewById(R.id.rotate_dialog_layout);
            mRotateDialogTitleLayout = v.findViewById(R.id.rotate_dialog_title_layout);
            mRotateDialogTitle = (TextView) v.findViewById(R.id.rotate_dialog_title);
            mRotateDialogText = (TextView) v.findViewById(R.id.rotate_dialog_text);
            mRotateDialogButton1 = (TextView) v.findViewById(R.id.rotate_dialog_button1);
            mRotateDialogButton2 = (TextView) v.findViewById(R.id.rotate_dialog_button2);
            mFadeInAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
            mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        inflateDialogLayout();
        // Inflates first if needed, so the orientation can be set before the dialog is ever shown
        // and applies when it appears.
        mRotateDialog.setOrientation(orientation, animation);
    }

    private void setButton(TextView button, String text, final Runnable r) {
        // A null label hides the button. A listener left from an earlier call stays attached but
        // cannot be clicked while the button is hidden.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable may be null; the button then only closes the dialog. The Runnable
                // runs before the dialog closes.
                if (r != null) r.run();
                dismissDialog();
            }
        });
    }

    public void showAlertDialog(String title, String msg, String button1Text,
            final Runnable r1, String button2Text, final Runnable r2) {
        inflateDialogLayout();
        // A null title hides the whole title layout, not just its text.
        if (title != null) {
            mRotateDialogTitle.setText(title);
            mRotateDialogTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mRotateDialogTitleLayout.setVisibility(View.GONE);
        }
        mRotateDialogText.setText(msg);
        setButton(mRotateDialogButton1, button1Text, r1);
        setButton(mRotateDialogButton2, button2Text, r2);
        mDialogRootLayout.startAnimation(mFadeInAnim);
        mDialogRootLayout.setVisibility(View.VISIBLE);
    }

    public boolean isDialogShowed() {
        // False before the first inflation, so dismissDialog is a no-op then and returns false.
        return mDialogRootLayout != null && mDialogRootLayout.getVisibility() == View.VISIBLE;
    }

    /** Closes the dialog; false when it wasn't open. */
    public boolean dismissDialog() {
        if (isDialogShowed()) {
            mDialogRootLayout.startAnimation(mFadeOutAnim);
            mDialogRootLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
