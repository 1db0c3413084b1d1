/*
 * Switches the camera's extended feature into a single-shot mode that captures in YUV, and back
 * again. updateParam sets the YUV format and, through getAsyncBufFormat, sets the flag requesting
 * the current YUV format. exitModeParam turns the feature off and restores the JpegStream format.
 * Each of them sets mbNeedCommitParam so the base stub commits the change.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;

public class LeSCFOneShotModeStub extends LeSCFBaseModeStub {
	
	private static final String TAG = "[lescf_app] LeSCFOneShotModeStub";

    public LeSCFOneShotModeStub(CameraManager.CameraProxy camera) {
        super(camera);
    }

    @Override
    protected Camera.Parameters updateParam(Camera.Parameters params, LeSCFBaseModeStub.ModeArgs[] args) {
        Log.e(TAG, "kbg374, updateParam, current mode status:" + mModeStatus);
        // 8: one shot mode
        if (mModeStatus != 8) {
            params.set("ex_feature-enable", "on");
            params.set("ex_feature", "once");
            params.set("ex_feature-set-cur-format", "YUV");
            getAsyncBufFormat(params);
            mModeStatus = 8;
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
        Log.e(TAG, "kbg374, exitModeParam, current mode status:" + mModeStatus);
        // Format goes back to JpegStream so later captures no longer use the YUV path set on
        // entry.
        params.set("ex_feature-enable", "off");
        params.set("ex_feature-set-cur-format", "JpegStream");
        mbNeedCommitParam = true;
        return params;
    }

    private void getAsyncBufFormat(Camera.Parameters params) {
        Log.e(TAG, "kbg374, get Support format");
        params.set("ex_feature-get-cur-yuv-format", "on");
    }

    @Override
    public boolean getSupportZSD() {
        return LeSCFPlatformSupport.getZSDSupported();
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
