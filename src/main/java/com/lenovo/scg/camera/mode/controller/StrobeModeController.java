/*
 * Lets a strobe mode take a picture through android.hardware.Camera callbacks, read the camera id,
 * hide or show the shutter button, refresh the thumbnail and toggle swiping.
 */
package com.lenovo.scg.camera.mode.controller;

import android.hardware.Camera;

public interface StrobeModeController extends ModeBaseController{
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg);
    public int getCameraId() ;

    public void strobeHideShutterButton();

    public void strobeShowShutterButton();

    public void updateThumbnail();
    
    public void setSwipingEnabled(boolean enabled);
}
