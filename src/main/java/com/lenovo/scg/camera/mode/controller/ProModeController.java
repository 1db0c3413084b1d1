/*
 * Mode controller contract adding a maximum-shutter setup step from synced camera parameters.
 */
package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.ParametersSync;

public interface ProModeController extends ModeBaseController {
    public void initMaxShutter(ParametersSync parameters);
}
