package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.lescf.LeSCFPanoramaModeStub;

import com.lenovo.scg.camera.mode.ModeFactory;

/**
 * Declares two base members again and adds exposure and white-balance locks, swipe control, camera
 * id and thumbnail refresh for panorama.
 */
public interface PanoramaModeController extends ModeBaseController {
    /**
     * Update the shutter button state
     */
    abstract void updateShutterButton(ModeFactory.MODE mode);

    /*
     * show or hide the zoom bar
     */
    abstract void setScaleSupported(boolean show);

    public void setAutoExposureLock(boolean toLock);

    public void setAutoWhiteBalanceLock(boolean toLock);

    public void setSwipingEnabled(boolean enabled);

    abstract void setFaceIndicatorVisiable(boolean show);

    public int getCameraId();

    public void updateThumbnail();

    LeSCFPanoramaModeStub getSCFPanoramaModeStub();

    /** The camera screen nail draws with the activity's GL root (for its orientation compensation). */
    void setGLRootToSurfaceScreenNail();
}
