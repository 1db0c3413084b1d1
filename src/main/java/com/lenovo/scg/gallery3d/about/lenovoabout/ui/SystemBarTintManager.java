package com.lenovo.scg.gallery3d.about.lenovoabout.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;

/**
 * Colours the status bar behind a translucent one: the drawable's colour becomes the window's
 * status bar colour while tinting is enabled.
 */
public class SystemBarTintManager {
    private final Window mWindow;
    private boolean mEnabled;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setStatusBarTintDrawable(Drawable drawable) {
        if (mEnabled && drawable instanceof ColorDrawable) {
            mWindow.setStatusBarColor(((ColorDrawable) drawable).getColor());
        }
    }
}
