package com.lenovo.scg.gallery3d.weibo.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.io.File;

/**
 * Base of the Weibo picture viewer: the helpers its screens share for the download buttons, the
 * download progress and the waiting dialog, and the cache paths of the picture in its three sizes
 * that each viewer gives.
 */
public abstract class AbstractViewPagerActivity extends Activity {

    protected void disableView(ImageButton button) {
        button.setEnabled(false);
    }

    protected void enableView(ImageButton button) {
        button.setEnabled(true);
    }

    protected boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    protected void updateProgressBar(ProgressBar bar) {
        bar.setVisibility(View.VISIBLE);
    }

    protected void stopProgressBar(ProgressBar bar) {
        bar.setVisibility(View.GONE);
    }

    protected void hidePinWheelDialog() {
        if (PinWheelDialog.mDialog != null && PinWheelDialog.mDialog.isShowing()) {
            PinWheelDialog.mDialog.dismiss();
        }
    }

    public abstract String getLargeFilePath();

    public abstract String getMiddleFilePath();

    public abstract String getSmallFilePath();

    public abstract File getLargeFile(String path);

    public abstract File getMiddleFile(String path);

    public abstract File getSmallFile(String path);
}
