package com.lenovo.scg.camera;

import android.app.Activity;
import android.view.View;

import com.lenovo.scg.R;

/**
 * Tells that the battery is too low for the camera; its one button runs the given listener (which
 * closes the camera) and closes the dialog.
 */
public class LowpowerRotateDialog extends RotateDialogController {
    private final Activity mActivity;
    private final View.OnClickListener mPositiveListener;

    public LowpowerRotateDialog(Activity activity, View.OnClickListener positive) {
        super(activity, R.layout.rotate_dialog);
        mActivity = activity;
        mPositiveListener = positive;
    }

    public void showAlertDialog() {
        showAlertDialog(null, mActivity.getString(R.string.lowpower),
                mActivity.getString(android.R.string.ok), new Runnable() {
                    @Override
                    public void run() {
                        if (mPositiveListener != null) mPositiveListener.onClick(null);
                    }
                }, null, null);
    }
}
