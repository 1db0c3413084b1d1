/*
 * Holds the camera proxy for the stub classes and wraps its two calls; with no proxy, pushing
 * parameters does nothing and reading them returns null.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;

import com.lenovo.scg.camera.CameraManager;
import com.sina.weibo.sdk.log.Log;

public abstract class LeSCFBaseStub {

    private CameraManager.CameraProxy mCameraProxy;

    protected void setCameraProxy(CameraManager.CameraProxy cp) {
        mCameraProxy = cp;
    }

    /**
     * Leaves the proxy null until setCameraProxy is called.
     */
    protected LeSCFBaseStub() {
    }

    protected LeSCFBaseStub (final CameraManager.CameraProxy pCameraProxy) {
        mCameraProxy = pCameraProxy;
    }

    protected void setExFeatureParameters (final Camera.Parameters pParam) {
        if(mCameraProxy != null) {
            Log.d("LeSCFBaseStub","setParameters LeSCFBaseStub");
            mCameraProxy.setExFeatureParameters(pParam);
        }
    }

    protected Camera.Parameters getParameters() {
        return (mCameraProxy != null) ? mCameraProxy.getParameters().getCameraParameters() : null;
    }
}
