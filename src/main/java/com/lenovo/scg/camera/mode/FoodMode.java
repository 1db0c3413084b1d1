/*
 * Raises the camera's saturation and sharpness by one step each on enter, capped at their maxima,
 * and remembers the values it found. On exit it writes those values back. Both paths go through
 * the controller's cached ParametersSync and push it to the camera. enter must assign
 * mModeController from mController before the adjustment runs; the remaining callbacks do nothing
 * and report events as not handled.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.controller.FoodModeController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;

public class FoodMode extends CaptureMode {

    private static final String TAG = "FoodMode";

    private FoodModeController mModeController = null;

    /**
     * Values read on the last enter; restoreSaturationAndSharpness writes them back.
     */
    private int mOriSaturation;
    private int mOriSharpness;

    @Override
    protected void enter(final Context context) {
        super.enter(context);
        this.mModeController = (FoodModeController) this.mController;

        // Needs mModeController, which the line above sets.
        this.setSaturationAndSharpness();
    }

    @Override
    protected void exit() {
        super.exit();
        // Restores the picture settings before the current mode is cleared in ModeManager.
        this.restoreSaturationAndSharpness();
        ModeManager.getInstance().clearCurrentMode();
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
    public boolean onPictureTaken(final byte[] jpgData, final Location loc) {
        // should not be called here
        return false;
    }

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    @Override
    public void clearScreen(final int[] excludes) {

    }

    @Override
    public void showScreen(final int[] excludes) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    // raises saturation and sharpness by one step each, capped at their maximum
    private void setSaturationAndSharpness() {
        int saturation = 0;
        int saturationStep = 0;
        int saturationMax = 0;
        int sharpness = 0;
        int sharpnessStep = 0;
        int sharpnessMax = 0;
        final ParametersSync mParameters = this.mModeController.getParametersInCache();

        // Integer.valueOf throws NumberFormatException if a key is missing or not numeric, and
        // nothing here catches it.
        saturation = Integer.valueOf(mParameters.get(SCGCameraParameters.P_KEY_SATURATIONKEY));
        saturationStep = Integer.valueOf(mParameters.get(SCGCameraParameters.P_KEY_SATURATION_STEP));
        saturationMax = Integer.valueOf(mParameters.get(SCGCameraParameters.P_KEY_MAX_SATURATION));
        Log.i(TAG, "setSaturationAndSharpness, saturation11 = " + saturation + ", saturationStep = " + saturationStep
                + ", saturationMax = " + saturationMax);
        this.mOriSaturation = saturation;
        saturation += saturationStep;
        // Example: saturation 5, step 1 and max 10 give 6; starting at 10 gives 11, which is
        // capped to 10.
        if (saturation > saturationMax) {
            Log.i(TAG, "enter, saturation > max, set to max!!");
            saturation = saturationMax;
        }
        Log.i(TAG, "setSaturationAndSharpness, saturation22 = " + saturation);
        mParameters.set(SCGCameraParameters.P_KEY_SATURATIONKEY, saturation);

        sharpness = Integer.valueOf(mParameters.get(SCGCameraParameters.P_KEY_SHARPNESS));
        sharpnessStep = Integer.valueOf(mParameters.get(SCGCameraParameters.P_KEY_SHARPNESS_STEP));
        sharpnessMax = Integer.valueOf(mParameters.get(SCGCameraParameters.P_KEY_MAX_SHARPNESS));
        Log.i(TAG, "setSaturationAndSharpness, sharpness11  = " + sharpness + ", sharpnessStep = " + sharpnessStep
                + ", sharpnessMax = " + sharpnessMax);
        // Sharpness follows the same step-and-cap rule as saturation.
        this.mOriSharpness = sharpness;
        sharpness += sharpnessStep;
        if (sharpness > sharpnessMax) {
            Log.i(TAG, "enter, sharpness > max, set to max!!");
            sharpness = sharpnessMax;
        }
        Log.i(TAG, "setSaturationAndSharpness, sharpness22 = " + sharpness);
        mParameters.set(SCGCameraParameters.P_KEY_SHARPNESS, sharpness);

        ((CameraSettingController) this.mModeController).setParametersToCameraDevices(mParameters);
    }

    private void restoreSaturationAndSharpness() {
        final ParametersSync mParameters = ((CameraSettingController) this.mModeController).getParametersInCache();

        Log.i(TAG, "restoreSaturationAndSharpness, mOriSaturation = " + this.mOriSaturation);
        // Writes back the exact values read on enter rather than stepping down, so a cap applied
        // on enter is undone too.
        mParameters.set(SCGCameraParameters.P_KEY_SATURATIONKEY, this.mOriSaturation);
        Log.i(TAG, "restoreSaturationAndSharpness, mOriSharpness = " + this.mOriSharpness);
        mParameters.set(SCGCameraParameters.P_KEY_SHARPNESS, this.mOriSharpness);

        ((CameraSettingController) this.mModeController).setParametersToCameraDevices(mParameters);
    }
}
