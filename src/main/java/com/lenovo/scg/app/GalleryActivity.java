package com.lenovo.scg.app;

import com.lenovo.scg.ui.GLRoot;

/**
 * Services an activity gives gallery pages on top of the shared GalleryContext ones.
 */
public interface GalleryActivity extends GalleryContext {

    public StateManager getStateManager();
    public GLRoot getGLRoot();
    public OrientationManager getOrientationManager();
    public TransitionStore getTransitionStore();

    public GalleryActionBar getGalleryActionBar();

}
