/*
 * Adds handing a SmartEngine to the mode, beyond the base contract.
 */
package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.smartengine.SmartEngine;

public interface SmartModeController extends ModeBaseController {

    void initSmartEngine(SmartEngine smartEngine);

}
