/*
 * Builds a dialog from the shared rotate_dialog layout and connects the caller's two click
 * listeners to its buttons. The constructor only stores the activity and the listeners; nothing
 * appears until showAlertDialog is called.
 */
package com.lenovo.scg.camera;

import android.app.Activity;
import android.view.View;

import com.lenovo.scg.R;

/**
 * Asks whether to switch GPS on, so pictures can carry their place: "yes" and "no" run the given
 * listeners and close the dialog.
 */
public class LightRotateDialog extends RotateDialogController {
    private final Activity mActivity;
    private final View.OnClickListener mNegativeListener;
    private final View.OnClickListener mPositiveListener;

    public LightRotateDialog(Activity activity, View.OnClickListener negative,
            View.OnClickListener positive) {
        super(activity, R.layout.rotate_dialog);
        mActivity = activity;
        mNegativeListener = negative;
        mPositiveListener = positive;
    }

    public void showAlertDialog() {
        // No title is passed. The message and both button labels are read from the activity's
        // string resources on each call, and the "yes" button and its action come before the "no"
        // pair.
        showAlertDialog(null, mActivity.getString(R.string.camera_setting_opengps_message),
                mActivity.getString(R.string.camera_setting_opengps_yes), new Runnable() {
                    @Override
                    public void run() {
                        // Either listener may be null. Each one receives a null view, so it must
                        // not read its argument.
                        if (mPositiveListener != null) mPositiveListener.onClick(null);
                    }
                }, mActivity.getString(R.string.camera_setting_opengps_no), new Runnable() {
                    @Override
                    public void run() {
                        if (mNegativeListener != null) mNegativeListener.onClick(null);
                    }
                });
    }
}
