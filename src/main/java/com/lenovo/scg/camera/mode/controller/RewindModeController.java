/*
 * Extends ModeBaseController with a single query that returns a camera id.
 */
package com.lenovo.scg.camera.mode.controller;

public interface RewindModeController extends ModeBaseController{

    int getCameraId();

}
