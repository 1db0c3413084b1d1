/*
 * Declares what continuous shooting needs beyond ModeBaseController: starting and finishing a shot
 * sequence, its speed, thumbnail saving and shutter focus.
 */
package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.Thumbnail;

public interface ContinuousShootingModeController extends ModeBaseController {
    public void setDoContinuousShooting();

    public void setContinuousShotSpeed(int speed);

    public void finishContinuousShot(Object data);

    public void saveThumbnailToFile(Thumbnail t);

    public void setShutterButtonFocus(boolean focused);
}
