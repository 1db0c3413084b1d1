/*
 * Adds one call to leave the platform colour effect to the base contract.
 */
package com.lenovo.scg.camera.mode.controller;

public interface ColorEffectModeController extends ModeBaseController {
    public void setExitPlatformColorEffect();

}
