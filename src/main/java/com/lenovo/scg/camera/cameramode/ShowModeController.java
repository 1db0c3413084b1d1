package com.lenovo.scg.camera.cameramode;

import com.lenovo.scg.common.le3d.Le3dController;

/**
 * UI actions on the Le3d mode window, driven by the camera mode switcher.
 */
public interface ShowModeController extends Le3dController {
    /**
     * Hide LE function menu window.
     *
     * @param mode The current camera mode.
     */
    void hideShowModeWindow(int mode);

    /**
     * Show switching mode window.
     *
     * @param windowMode The current camera mode.
     */
    void showSwitchModeWindow(int windowMode);

    /**
     * Enter the specified camera mode.
     *
     * @param cameraMode The specified camera mode.
     */
    void enterMode(CameraMode cameraMode);

    /**
     * Set background to the specified color after calling this method.
     *
     * @param color The color we want to set to.
     */
    void setBackground(int color);

    /**
     * Restore the custom background settings , were set using
     * setBackground(int) after calling this method.
     */
    void restoreBackground();

    /**
     * Show camera views - SurfaceView, textureViews and guideLines etc.
     */
    void showCameraViews();

    /**
     * Show function details window.
     *
     * @param windowMode The current mode.
     */
    void showFunctionDetailsWindow(int windowMode);

    /**
     * Exit blur scene mode.
     */
    void finishGaussExt();

    /**
     * Delay to destroy ShowModeFrame layout view.
     *
     * @param mode     The current mode.
     * @param cameraMode The current camera mode's attribute.
     */
    void delayHideShowModeWindow(int mode, CameraMode cameraMode);

    /**
     * These repeat CameraModeController's methods. Note that onModeFrameBackPressed has a capital
     * P here, so it is a different method from CameraModeController's onModeFrameBackpressed.
     */
    void displayCurrentModeViews();
    void hideGaussBlur2DBitmap();
    void onModeFrameBackPressed();
}
