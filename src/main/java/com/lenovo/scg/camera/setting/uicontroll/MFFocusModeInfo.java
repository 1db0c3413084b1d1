/*
 * Reads the manual focus position range from the camera's cached parameters and writes the focus
 * mode and manual position back to the device. The range is read once at construction, while
 * setMfParameters and getMfValue fetch the cache again on each call.
 */
package com.lenovo.scg.camera.setting.uicontroll;

import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.loger.SCGLog;

/**
 * Handles manual focus mode info.
 */
public class MFFocusModeInfo {

    /**
     * Both bounds stay 0 when there were no cached parameters at construction.
     */
    public int mfMax = 0;

    public int mfMin = 0;

    /**
     * Focus mode that was active before the latest setMfParameters call.
     */
    public String mCurrentFocusMode;

    CameraSettingController mCameraSettingController;

    ParametersSync mParameters;

    /** Reads the manual focus position range from the cached parameters. */
    public MFFocusModeInfo(CameraSettingController currentCameraSettingController) {
        mCameraSettingController = currentCameraSettingController;
        mParameters = mCameraSettingController.getParametersInCache();
        if (mParameters != null) {
            String mfMin = mParameters.get("min-focus-pos-index");
            String mfMax = mParameters.get("max-focus-pos-index");
            SCGLog.LogI(true, "min-focus-pos-index:" + mfMin + "   max-focus-pos-index:" + mfMax);
            // Integer.valueOf throws NumberFormatException if either key is absent or not a
            // decimal integer.
            this.mfMax = Integer.valueOf(mfMax);
            this.mfMin = Integer.valueOf(mfMin);
            SCGLog.LogI(true, "min-focus-pos-indexMAX:" + this.mfMin
                    + "   max-focus-pos-indexMIN:" + this.mfMax);
        }
    }

    public void setMfParameters(int value, String focusMode) {
        ParametersSync mParameters = mCameraSettingController.getParametersInCache();
        mCurrentFocusMode = mParameters.getFocusMode();
        mParameters.setFocusMode(focusMode);
        // Position keys are written only for modes ending in "manual"; other modes change only the
        // focus mode.
        if (focusMode.endsWith("manual")) {
            mParameters.set("manual-focus-pos-type", 0);
            mParameters.set("manual-focus-position", value);
        }
        // Mode and position reach the device together in this single call.
        mCameraSettingController.setParametersToCameraDevices(mParameters);
        SCGLog.LogI(true, "manual-focus-position: " + mParameters.get("manual-focus-position"));
    }

    public String getMfValue() {
        return mCameraSettingController.getParametersInCache().get("manual-focus-position");
    }
}
