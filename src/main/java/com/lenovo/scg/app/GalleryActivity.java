/*
 * Lists what an activity hosting gallery screens supplies beyond GalleryContext: state manager, GL
 * root, orientation, transitions and action bar.
 */
package com.lenovo.scg.app;

import com.lenovo.scg.camera.OrientationManager;
import com.lenovo.scg.gallery3d.ui.GLRoot;

public interface GalleryActivity extends GalleryContext {

    public StateManager getStateManager();
    public GLRoot getGLRoot();
    public OrientationManager getOrientationManager();
    public TransitionStore getTransitionStore();

    public GalleryActionBar getGalleryActionBar();

}
