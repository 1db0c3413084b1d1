package com.lenovo.scg.camera.cameramode;

import com.lenovo.scg.common.le3d.Le3dFrameManager;

public class SwitchModeControllerImpl implements SwitchModeController {

    private Le3dFrameManager mManager;

    /**
     * Show camera mode UI.
     * 
     * @param windowMode the mode of current window UI
     */
    @Override
    public void showShowModeWindow(int windowMode) {
        // Nothing happens until setLe3dFrameManager has supplied a manager.
        if (mManager != null) {
            // The switch window is hidden before the camera mode window is shown for the same
            // window mode.
            mManager.hideSwitchModeWindow(windowMode);
            mManager.showCameraModeWindow(windowMode,false);
        }
    }

    /**
     * Change camera mode.
     * 
     * @param windowMode the mode of current window
     */
    @Override
    public void changeWindowMode(int windowMode) {
        // This needs setLe3dFrameManager to have run first. The window is destroyed and the frame
        // hidden before the function changes.
        mManager.destroyWindow(windowMode);
        mManager.hideLe3dFrame();
        mManager.changeFunction();
    }

    /**
     * Set LE3D frame manager.
     * @param manager the manager of LE3D
     */
    public void setLe3dFrameManager(Le3dFrameManager manager) {
        mManager = manager;
    }
}
