/*
 * Receives errors from the android.hardware.Camera API: server-died errors are logged, and every
 * other code is passed with its camera to the ModeManager singleton.
 */
package com.lenovo.scg.camera;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.gallery3d.common.Utils;

public class CameraErrorCallback implements Camera.ErrorCallback {
    private static final String TAG = "CameraErrorCallback";
    private CameraModule mCameraModule;

    public CameraErrorCallback(CameraModule cameraModule) {
        mCameraModule = cameraModule;
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.e(TAG, "Got camera error callback. error=" + error);
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            // Server death is only logged; no recovery is attempted here.
            Utils.TangjrLog("error == android.hardware.Camera.CAMERA_ERROR_SERVER_DIED -----------------------------------error == android.hardware.Camera.CAMERA_ERROR_SERVER_DIED");
        } else {
        		// Every other code, including unknown ones, goes here with the Camera that raised
        		// it.
        		ModeManager.getInstance().onError(error,camera);
        }
    }
}
