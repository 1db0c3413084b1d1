/*
 * Puts the camera back into plain capture: updateParam always turns ex_feature off, marks the
 * parameters for commit and records status 0, whatever status it came from and ignoring args.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;

public class LeSCFDefaultModeStub extends LeSCFBaseModeStub {

    private static final String TAG = "[lescf_app] LeSCFDefaultModeStub";

    public LeSCFDefaultModeStub(CameraManager.CameraProxy camera) {
        super(camera);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected Camera.Parameters updateParam(Camera.Parameters param, ModeArgs[] args) {
        Log.e(TAG, "kbg374, updateParam, current mode status:" + mModeStatus);
        param.set("ex_feature-enable", "off");

        mbNeedCommitParam = true;

        // Update current mode status.
        mModeStatus = 0;

        return param;
    }

    @Override
    protected Camera.Parameters exitModeParam(Camera.Parameters param, ModeArgs[] args) {
        Log.e(TAG, "kbg374, exitModeParam, current mode status:" + mModeStatus);
        // Turn the ex feature off unless the mode status is 0 or 1.
        if (mModeStatus != 0 &&
                mModeStatus != 1) {
            // Leaving from status 0 or 1 stages nothing, while e.g. status 5 or 6 gets the feature
            // turned off.
            param.set("ex_feature-enable", "off");

            mbNeedCommitParam = true;
        }
        return param;
    }

    /**
     * Get supported flag.
     */
    @Override
    public boolean getSupportZSD() {
        // ZSD support comes from the platform alone, with no per-mode capability lookup.
        return LeSCFPlatformSupport.getZSDSupported();
    }
}
