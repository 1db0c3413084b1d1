/*
 * Builds a confirm dialog on a RotateDialog as soon as it is constructed and shows it with a
 * title, a left button that closes it and a right button that runs the caller's runnable. The
 * dialog is held in mRotateDialog, which is set to null once it is closed. After that, dismiss and
 * setOrientationIndicator do nothing and isShowing reports false.
 */
package com.lenovo.scg.album.ui;

import android.app.Activity;

import com.lenovo.scg.R;

public class ConfimDialogView {
    private Activity mActivity;
    private int orientation;
    private RotateDialog mRotateDialog;
    private String title;
    private String leftText;
    private String rightText;
    private Runnable rightRunnable;

    public ConfimDialogView(Activity activity, String title, String leftText,
            String rightText, Runnable rightRunnable, int orientationIndicator) {
        this.mActivity = activity;
        this.title = title;
        this.leftText = leftText;
        this.rightText = rightText;
        this.rightRunnable = rightRunnable;
        this.orientation = orientationIndicator;
        setDetails();
    }

    public void dismiss() {
        if (mRotateDialog != null) {
            mRotateDialog.dismissDialog();
            mRotateDialog = null;
        }
    }

    public boolean isShowing() {
        return (mRotateDialog != null && mRotateDialog.isShowing());
    }

    private void setDetails() {
        // Inflate the details dialog view
        mRotateDialog = new RotateDialog(mActivity,
                R.layout.rotate_details_dialog);
        // The left button runs this. RotateDialog also runs it on the first touch outside the
        // dialog. Clearing the field makes this wrapper treat the dialog as gone.
        Runnable run = new Runnable() {
            @Override
            public void run() {
               if (mRotateDialog != null){
                   mRotateDialog.dismissDialog();
               }
               mRotateDialog = null;
            }
        };
        // The two false flags hide the details area and the divider. RotateDialog applies them
        // only because leftText is non-empty.
        mRotateDialog.showAlertDialog(title, leftText, run, rightText,
                rightRunnable, false, false);
        mRotateDialog.setBackground(mActivity.getResources().getColor(
                R.color.rotate_dialog_bg));
        // Set the details orientation
        setOrientationIndicator(orientation, true);

    }

    /**
     * The degree is passed through unchanged. After dismissal the call does nothing, because the
     * field is null.
     */
    public void setOrientationIndicator(int degree, boolean animation) {
        if (mRotateDialog != null) {
            mRotateDialog.setOrientation(degree, animation);
        }
    }

}
