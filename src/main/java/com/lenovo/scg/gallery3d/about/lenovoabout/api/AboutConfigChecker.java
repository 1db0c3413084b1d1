package com.lenovo.scg.gallery3d.about.lenovoabout.api;

import android.app.Activity;

/**
 * Held by the hidden debug invoker for the about screen's configuration check; the check itself
 * is the debug dialog's manifest group.
 */
public class AboutConfigChecker {
    private final Activity mActivity;

    public AboutConfigChecker(Activity activity) {
        mActivity = activity;
    }
}
