/*
 * Gives access to a gallery activity's state manager, GL root, orientation manager, transition
 * store and action bar.
 */
package com.lenovo.scg.gallery3d.app;

import com.lenovo.scg.gallery3d.ui.GLRoot;

public interface GalleryActivity extends GalleryContext {
    public StateManager getStateManager();
    public GLRoot getGLRoot();
    public OrientationManager getOrientationManager();
    public TransitionStore getTransitionStore();
    public GalleryActionBar getGalleryActionBar();
}
