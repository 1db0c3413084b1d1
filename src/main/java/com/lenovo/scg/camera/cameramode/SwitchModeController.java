package com.lenovo.scg.camera.cameramode;

import com.lenovo.scg.common.le3d.Le3dController;

/**
 * Calls to this interface are made on the handler thread of SwitchModeControllerProxy.
 */
public interface SwitchModeController extends Le3dController {

    /**
     * Show camera mode UI.
     * 
     * @param windowMode the mode of current window UI
     */
    void showShowModeWindow(int windowMode);

    /**
     * Change camera mode.
     * 
     * @param windowMode the mode of current window
     */
    void changeWindowMode(int windowMode);
}
