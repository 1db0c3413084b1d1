/*
 * Adds entering and leaving platform HDR to the base mode contract.
 */
package com.lenovo.scg.camera.mode.controller;

public interface HDRModeController extends ModeBaseController {
    public boolean ismPaused();

    public void setExitPlatformHDR();
    public void setEnterPlatformHDR();
}
