/*
 * The type loading animations take as controller; it adds nothing to ModeBaseController.
 */
package com.lenovo.scg.camera.mode.loading;

import com.lenovo.scg.camera.mode.controller.ModeBaseController;

public interface LoadingAnimateController extends ModeBaseController {

}
