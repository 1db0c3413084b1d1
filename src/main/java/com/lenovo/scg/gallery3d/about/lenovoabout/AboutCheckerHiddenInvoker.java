package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfigChecker;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ActivityCallback;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.debug.AboutDebugDialog;

import java.io.File;

public class AboutCheckerHiddenInvoker implements ActivityCallback {
    LenovoAboutActivity mActivity;
    AboutConfigChecker mAboutConfigChecker;
    AboutDebugDialog mAboutDebugDialog;
    AboutConfig mAboutConfig;
    long mLastClickTime = -1;
    int mAppIconClicked = 0;
    int mCopyRightClicked = 0;

    public AboutCheckerHiddenInvoker(LenovoAboutActivity activity) {
        mActivity = activity;
        mAboutConfigChecker = new AboutConfigChecker(activity);
        mAboutDebugDialog = new AboutDebugDialog(activity);
        mAboutConfig = new AboutConfig(activity);
    }

    boolean isValidClick() {
        long lastTime = mLastClickTime;
        mLastClickTime = System.currentTimeMillis();
        // The first tap compares against -1 and is never valid. Example: taps 1.5 s apart pass,
        // 2.5 s apart fail.
        return System.currentTimeMillis() - lastTime < 2 * 1000;
    }

    boolean isValidGesture() {
        boolean isValid = mAppIconClicked >= 2 && mCopyRightClicked >= 2;
        return isValid;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate() {
        // The icon listener is attached only if the marker exists at creation. Without it the icon
        // count never rises, so the gesture cannot complete.
        if (isDebugMode()) {
            mActivity.findViewById(R.id.ivAppIcon).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isValidClick()) {
                        mAppIconClicked++;
                        invokeCheckerWhenGestureRight();
                    } else {
                        mAppIconClicked = 1;
                    }
                }
            });
        }

        mActivity.findViewById(R.id.llCopyright).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isValidClick()) {
                    mCopyRightClicked++;
                    invokeCheckerWhenGestureRight();
                } else {
                    mCopyRightClicked = 1;
                }
            }
        });
    }

    boolean isDebugMode() {
        return new File("/sdcard/about_feedback.debug").exists();
    }

    @Override
    public void onPause() {

    }

    private void invokeCheckerWhenGestureRight() {
        // The marker is checked again, so deleting it after creation stops the dialog.
        if (isValidGesture() && isDebugMode()) {
            mAppIconClicked = 0;
            mCopyRightClicked = 0;
            try {
                mAboutDebugDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
