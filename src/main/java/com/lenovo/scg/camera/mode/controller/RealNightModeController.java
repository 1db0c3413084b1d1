/*
 * Marker sub-interface of ModeBaseController for the real night mode; adds nothing.
 */
package com.lenovo.scg.camera.mode.controller;

public interface RealNightModeController extends ModeBaseController {
}
