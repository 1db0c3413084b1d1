/*
 * Capture mode that raises the camera's saturation by one step on enter, capped at the reported
 * maximum, and puts the earlier value back on exit. Both changes are written into the controller's
 * cached parameters and pushed to the device through
 * CameraSettingController.setParametersToCameraDevices. mOriSaturation carries the original value
 * between the two, so exit relies on enter having run. The other callbacks do nothing, and those
 * that return a result return false.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;

import com.lenovo.scg.camera.mode.controller.LandscapeModeController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;

public class LandScapeMode extends CaptureMode {

    private static final String TAG = "LandScapeMode";
    private LandscapeModeController mModeController = null;
    /**
     * Saturation read on enter; it stays 0 if restoreSaturation runs without an earlier
     * setSaturation.
     */
    private int mOriSaturation;
    
    public LandScapeMode(){
        
    }
    @Override
    protected void enter(Context context) {
        super.enter(context);
        // mController must be a LandscapeModeController that is also a CameraSettingController,
        // because both saturation helpers cast it.
        mModeController = (LandscapeModeController)mController;

        
        setSaturation();

    }
	
    @Override
    protected void exit() {
        super.exit();

        // Restores the value saved by setSaturation before the current mode is cleared.
        restoreSaturation();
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
    }

    @Override
    public void pause() {

    }
    @Override
    public void resume() {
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
        
        return false;
    }
    
    private void setSaturation() {
        Camera.Parameters mParameters = mModeController.getParametersInCache().getCameraParameters();
        
        // All three keys must be present and hold integers; a missing key passes null to
        // Integer.valueOf, which throws NumberFormatException.
        int saturation = Integer.valueOf(mParameters.get(SCGCameraParameters.P_KEY_SATURATIONKEY));
        int step = Integer.valueOf(mParameters.get(SCGCameraParameters.P_KEY_SATURATION_STEP));
        int max_s = Integer.valueOf(mParameters.get(SCGCameraParameters.P_KEY_MAX_SATURATION));
        
        Log.i(TAG, "setSaturation, saturation11 = " + saturation + ", saturationStep = " +step + ", saturationMax = " + max_s);
        
        mOriSaturation = saturation;
        // Example: saturation 5, step 1 and max 10 give 6; a saturation of 10 gives 11, which the
        // check below caps at 10.
        saturation += step;

        if (saturation > max_s ) {
            Log.i(TAG, "enter, saturation > max, set to max!!");
            saturation = max_s;
        }
        Log.i(TAG, "setSaturation, saturation22 = " + saturation);
        // Only the cached parameters change here; the next call pushes them to the device.
        mParameters.set(SCGCameraParameters.P_KEY_SATURATIONKEY, saturation);
        ((CameraSettingController)mModeController).setParametersToCameraDevices(mModeController.getParametersInCache());
    }
    
    private void restoreSaturation() {
        Camera.Parameters mParameters = ((CameraSettingController)mModeController).getParametersInCache().getCameraParameters();
        Log.i(TAG, "restoreSaturation, mOriSaturation = " + mOriSaturation);
        // Writes the saved value back to the cached parameters, which the next call then pushes to
        // the device.
        mParameters.set(SCGCameraParameters.P_KEY_SATURATIONKEY, mOriSaturation);
        ((CameraSettingController)mModeController).setParametersToCameraDevices(mModeController.getParametersInCache());
    }
}
