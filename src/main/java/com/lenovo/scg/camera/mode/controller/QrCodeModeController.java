/*
 * Adds nothing to ModeBaseController; every operation comes from that base interface.
 */
package com.lenovo.scg.camera.mode.controller;

public interface QrCodeModeController extends ModeBaseController {

}
