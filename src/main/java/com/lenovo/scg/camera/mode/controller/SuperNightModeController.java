/*
 * Adds a ParametersSync shutter-time update and a flash-mode update with icon visibility.
 */
package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.ParametersSync;

public interface SuperNightModeController extends ModeBaseController {
    public ParametersSync updateShutterTime(ParametersSync ps, String value);
    public void updateNightFlash(String flashMode, boolean showIcon);
}
