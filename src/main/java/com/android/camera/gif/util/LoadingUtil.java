/*
 * initializeWaitDialog must run before the others; until then, show and hide do nothing.
 */
package com.android.camera.gif.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lenovo.scg.R;

/**
 * The wait dialog shown while the magic GIF is being made.
 */
public class LoadingUtil {
    private final Activity mActivity;
    private ProgressDialog mDialog;

    public LoadingUtil(Activity activity) {
        mActivity = activity;
    }

    public void initializeWaitDialog() {
        mDialog = new ProgressDialog(mActivity);
        mDialog.setMessage(mActivity.getString(R.string.magic_gif_wait));
        mDialog.setIndeterminate(true);
        // The user cannot dismiss the dialog, so only hideWaitDialog closes it.
        mDialog.setCancelable(false);
    }

    public void showWaitDialog() {
        // Shows nothing while the activity is finishing, and never shows the dialog twice.
        if (mDialog != null && !mActivity.isFinishing() && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
