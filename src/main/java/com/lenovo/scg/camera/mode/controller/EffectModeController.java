/*
 * Gives an effect mode hooks into the camera's GL UI: locking and unlocking screen rotation,
 * attaching or removing an overlay GLView, queuing work on the GL root view, and reaching the
 * screen nail and default LeSCF stub.
 */
package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.lescf.LeSCFDefaultModeStub;

import com.lenovo.scg.camera.CameraScreenNail;
import com.lenovo.scg.gallery3d.ui.GLRootView;
import com.lenovo.scg.gallery3d.ui.GLView;

public interface EffectModeController extends ModeBaseController {

    void lockScreenRotation(GLRootView.LockScreenType type);
    
    void unlockScreenRotation();
    
    void setCameraOverlayGLView(GLView view);
      
    void removeCameraOverlayGLView();

    void queueEventToGLRootView(Runnable r);
    
    CameraScreenNail getCameraScreenNail();

    LeSCFDefaultModeStub getDefaultModeStub();

    /** The camera screen nail draws with the activity's GL root (for its orientation compensation). */
    void setGLRootToSurfaceScreenNail();
}
