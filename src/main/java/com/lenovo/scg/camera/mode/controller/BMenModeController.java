/*
 * Adds BMen mode calls to the base contract: drawing on entry and exit, take-picture drawing, and
 * shutter-time updates.
 */
package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.ParametersSync;

public interface BMenModeController extends ModeBaseController {
    public void updateDrawEnterBMode();
    public void updateDrawEixtBMode();
    public ParametersSync updateShutterTime(ParametersSync ps, String value);
    public void showDrawBTakePic();
    public void hideDrawBTakePic();
    public void upHDRoffEnterBMode();
}
