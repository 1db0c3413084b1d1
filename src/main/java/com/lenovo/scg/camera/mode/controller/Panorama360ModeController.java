/*
 * Extends the base contract for 360 panorama with camera close and restart, capture start time,
 * orientation listener reset and first-time flags.
 */
package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.mode.ModeFactory;

public interface Panorama360ModeController extends ModeBaseController {
    /**
     * Update the shutter button state
     */
    abstract void updateShutterButton(ModeFactory.MODE mode);

    public void closeCamera();

    public void restartCamera();

    public void setCaptureStartTime();

    public void resetOrientationListener();

    public void setIsFirstTimeInitialized(boolean firstTime);

    public void setIsFirstOpenCamera(boolean firstOpenCamera);
}
