/*
 * Capture mode that casts mController to SpeechModeController on enter and asks it to clear the
 * shutter button, thumbnail and mode menu button ids, repeating that on both resume paths. Shutter
 * clicks and taken pictures are not handled here, and back press exits and clears ModeManager's
 * current mode.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.location.Location;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.mode.controller.SpeechModeController;

public class SpeechMode extends CaptureMode {
	
	private SpeechModeController mModeController = null;
	@Override
	protected void enter(Context context) {
		super.enter(context);
		// The base enter must leave mController as a SpeechModeController; onResume and resume use
		// this field, so they depend on enter having run.
		mModeController = (SpeechModeController)mController;
		mModeController.clearUIScreen(new int[] {
                R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button});
	}
	
	@Override
	protected void exit() {
		super.exit();
		ModeManager.getInstance().clearCurrentMode();
	}
	
	@Override
	public boolean onShutterButtonClick() {
		return false;
	}

	@Override
	public boolean onPictureTaken(byte[] jpegData, Location loc) {
	    return false;
	}
	
	@Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        mModeController.clearUIScreen(new int[] {
                R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button});
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        mModeController.clearUIScreen(new int[] {
                R.id.shutter_button, R.id.thumbnail, R.id.mode_menu_button});
    }
	
	@Override
    public void clearScreen(int[] idArray) {
    }

    @Override
    public void showScreen(int[] idArray) {
    }
    
	@Override
	public boolean onBackPressed() {
		exit();
		// The mode is cleared before this return in every case; the result only inverts
		// CameraUtil.mIsModeButton.
		return !CameraUtil.mIsModeButton;
	}

}
