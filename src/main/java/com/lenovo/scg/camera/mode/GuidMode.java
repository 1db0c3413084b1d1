/*
 * Capture mode that passes the same three view ids (shutter button, thumbnail and mode menu
 * button) to the controller's clearUIScreen on enter and again on both resume callbacks. It clears
 * ModeManager's current mode when it exits. Back presses exit the mode and return the inverse of
 * CameraUtil.mIsModeButton, and the shutter and picture callbacks return false.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.location.Location;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.mode.controller.GuidModeController;

public class GuidMode extends CaptureMode {

    private GuidModeController mModeController = null;

    public GuidMode(){
        
    }
    @Override
    protected void enter(Context context) {
        super.enter(context);

        // mController must be a GuidModeController; onResume and resume dereference this field, so
        // they rely on enter having run first.
        mModeController = (GuidModeController)mController;
        mModeController.clearUIScreen(new int[]{
            R.id.shutter_button,
            R.id.thumbnail,
            R.id.mode_menu_button
        });

    }
	
    @Override
    protected void exit() {
        super.exit();
        // Runs after super.exit(), so base teardown finishes before the manager's current mode is
        // cleared.
        ModeManager.getInstance().clearCurrentMode();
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
        // Repeats the call made in enter, so the same ids are applied again after a pause.
        mModeController.clearUIScreen(new int[]{
            R.id.shutter_button,
            R.id.thumbnail,
            R.id.mode_menu_button
        });
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        mModeController.clearUIScreen(new int[]{
            R.id.shutter_button,
            R.id.thumbnail,
            R.id.mode_menu_button
        });
    }

    @Override
    public boolean onPictureTaken(byte[] data, Location loc) {
        return false;
    }

    @Override
    public void clearScreen(int[] exception) {
    }

    @Override
    public void showScreen(int[] exception) {
    }

    @Override
    public boolean onBackPressed() {
        // Exits before computing the result, so the mode is torn down whatever is returned; the
        // result is true only when CameraUtil.mIsModeButton is false.
        exit();
        return !CameraUtil.mIsModeButton;
    }

}
