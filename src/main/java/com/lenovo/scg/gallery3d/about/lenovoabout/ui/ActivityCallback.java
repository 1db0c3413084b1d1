package com.lenovo.scg.gallery3d.about.lenovoabout.ui;

/**
 * A helper of the about screen that follows the activity's lifecycle.
 */
public interface ActivityCallback {
    void onCreate();

    void onResume();

    void onPause();
}
