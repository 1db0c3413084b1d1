/*
 * Mode stub for the 3rd mode: entering sets "ex_feature-enable" to off and records
 * MODE_STATUS_3RD, and the base class then pushes the change to the camera.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;

import com.lenovo.scg.camera.CameraManager;

public class LeSCF3rdModeStub extends LeSCFBaseModeStub {

    private static final String TAG = "[lescf_app] LeSCF3rdModeStub";

    public LeSCF3rdModeStub(final CameraManager.CameraProxy pCameraProxy) {
        super(pCameraProxy);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected Camera.Parameters updateParam(Camera.Parameters pParam, ModeArgs[] mArgs) {
        pParam.set("ex_feature-enable", "off");
        // Raising the flag makes the base commitParam push these parameters; because the feature
        // is off, it skips setting the zsl state.
        mbNeedCommitParam = true;
        mModeStatus = MODE_STATUS_3RD;
        return pParam;
    }

    @Override
    protected Camera.Parameters exitModeParam(Camera.Parameters pParam, ModeArgs[] mArgs) {
        // Writes only when leaving some other mode; default or 3rd status leaves the parameters
        // untouched and nothing is committed.
        if (mModeStatus != MODE_STATUS_DEFAULT && mModeStatus != MODE_STATUS_3RD) {
            pParam.set("ex_feature-enable", "off");
            mbNeedCommitParam = true;
        }
        return pParam;
    }

    @Override
    public boolean getSupportZSD() {
        return mModeSupportZSD;
    }

}
