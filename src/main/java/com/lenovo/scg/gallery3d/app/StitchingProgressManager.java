package com.lenovo.scg.gallery3d.app;

import com.lenovo.scg.app.GalleryApp;

import android.net.Uri;

public class StitchingProgressManager {

    /**
     * The stitching manager can be created, but it does nothing.
     */
    public StitchingProgressManager(GalleryApp app) {
        // Do nothing.
    }

    /**
     * Listeners are not kept, so they are never notified.
     */
    public void addChangeListener(StitchingChangeListener listener) {
        // Do nothing.
    }

    public void removeChangeListener(StitchingChangeListener listener) {
        // Do nothing.
    }

    /**
     * Return null which is meaningless.
     */
    public Integer getProgress(Uri uri) {
        // Callers must null-check before unboxing; assigning this to an int throws
        // NullPointerException.
        return null;
    }
}
