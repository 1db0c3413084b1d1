package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.lescf.LeSCFDefaultModeStub;

/**
 * Gives the dynamic night mode the camera's default LeSCF mode stub.
 */
public interface DynamicNightModeController extends ModeBaseController {

    LeSCFDefaultModeStub getDefaultModeStub();
}
