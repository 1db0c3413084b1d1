package com.lenovo.scg.camera.cameramode;

import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;

public interface CameraModeController extends ModeBaseController {
    /**
     * Method for activity call back.
     */
    @Override
    void onModeFrameBackpressed();

    /**
     * Method to hide the blur image.
     */
    void hideGaussBlur2DBitmap();

    /**
     * Method to change the function.
     */
    void changeFunction();

    /**
     * Method to display the current mode Views.
     */
    void displayCurrentModeViews();

    /**
     * Method to enter the mode.
     *
     * @param mode The current mode.
     */
    void enterModeClick(ModeFactory.MODE mode);
}
