/*
 * Puts the camera's extended feature into night portrait mode and takes it out again. At
 * construction it records whether the hardware offers ZSD for the "lowlit" key, and getSupportZSD
 * reports that value.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;

import com.lenovo.scg.camera.CameraManager;

public class LeSCFNightPortraitModeStub extends LeSCFBaseModeStub {

    private static final String TAG = "[lescf_app] LeSCFNightPortraitModeStub";

    public LeSCFNightPortraitModeStub(CameraManager.CameraProxy camera,
            LeSCFHardwareCapabilityStub harewareCapbility) {
        super(camera);
        mModeSupportZSD = harewareCapbility.getSupportZSDbyMode("lowlit");
    }

    @Override
    protected Camera.Parameters updateParam(Camera.Parameters params, LeSCFBaseModeStub.ModeArgs[] args) {
        // 4: night portrait mode
        if (mModeStatus != 4) {
            params.set("ex_feature-enable", "on");
            params.set("ex_feature", "night_portrait");
            mModeStatus = 4;
            mbNeedCommitParam = true;

            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (setCallbackFormat(params, args[i])) {
                        mbNeedCommitParam = true;
                    }
                }
            }
        }

        return params;
    }

    @Override
    protected Camera.Parameters exitModeParam(Camera.Parameters params, LeSCFBaseModeStub.ModeArgs[] args) {
        // Exit is skipped unless status is 4, so params and the commit flag stay as they are when
        // this mode never took effect.
        if (mModeStatus == 4) {
            params.set("ex_feature-enable", "off");
            mbNeedCommitParam = true;
        }
        return params;
    }

    @Override
    public boolean getSupportZSD() {
        return mModeSupportZSD;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
