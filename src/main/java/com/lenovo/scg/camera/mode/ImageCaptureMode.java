/*
 * A capture mode with no behaviour of its own: enter only keeps the controller cast to
 * ImageCaptureModeController, every callback is empty or returns false, and exit just defers to
 * the base class.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.location.Location;

import com.lenovo.scg.camera.mode.controller.ImageCaptureModeController;

public class ImageCaptureMode extends CaptureMode {

    /**
     * Null until enter runs; it holds the same object as mController.
     */
    ImageCaptureModeController mModeController = null;

    @Override
    protected void enter(Context context) {
        super.enter(context);
        mModeController = (ImageCaptureModeController) mController;
    }

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        return false;
    }

    @Override
    protected void exit() {
        super.exit();
    }

    @Override
    public void clearScreen(int[] exclude) {

    }

    @Override
    public boolean isBackToModePreview() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void showScreen(int[] exclude) {

    }
}
