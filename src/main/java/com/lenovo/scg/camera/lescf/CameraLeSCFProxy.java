/*
 * Builds one stub per capture mode around a single camera proxy and hands them out to callers. The
 * hardware capability stub is built first because the HDR, low-light, panorama and continuous-shot
 * stubs receive it in their constructors, so those four share its capability lookups. When the
 * camera proxy changes, updateCameraProxy pushes the new proxy into all eight stubs instead of
 * rebuilding them.
 */
package com.lenovo.scg.camera.lescf;

import com.lenovo.scg.camera.CameraManager;

public class CameraLeSCFProxy {

    private static final String TAG       = "[lescf_app] CameraLeSCFProxy";

    /**
     * Shared with the HDR, low-light, panorama and continuous-shot stubs; the default, 3rd and
     * one-shot stubs are built without it.
     */
    private LeSCFHardwareCapabilityStub mLeSCFHardwareCapabilityStub;
    private LeSCFDefaultModeStub        mLeSCFDefaultModeStub;
    private LeSCFHdrModeStub            mLeSCFHdrModeStub;
    private LeSCFLowLightModeStub       mLeSCFLowLightModeStub;
    private LeSCFPanoramaModeStub       mLeSCFPanoramaModeStub;
    private LeSCF3rdModeStub            mLeSCF3RDModeStub;
    private LeSCFContinuousShotModeStub mLeSCFContinuousShotModeStub;
    private LeSCFOneShotModeStub mLeSCFOneShotModeStub;

    /**
     * Construction order matters: mLeSCFHardwareCapabilityStub must be assigned before the four
     * constructors that take it, otherwise they would receive null.
     */
    public CameraLeSCFProxy(final CameraManager.CameraProxy pCameraProxy) {
        mLeSCFHardwareCapabilityStub = new LeSCFHardwareCapabilityStub(pCameraProxy);
        mLeSCFDefaultModeStub = new LeSCFDefaultModeStub(pCameraProxy);
        mLeSCF3RDModeStub = new LeSCF3rdModeStub(pCameraProxy);
        mLeSCFHdrModeStub = new LeSCFHdrModeStub(pCameraProxy, mLeSCFHardwareCapabilityStub);
        mLeSCFLowLightModeStub = new LeSCFLowLightModeStub(pCameraProxy, mLeSCFHardwareCapabilityStub);
        mLeSCFPanoramaModeStub = new LeSCFPanoramaModeStub(pCameraProxy, mLeSCFHardwareCapabilityStub);
        mLeSCFContinuousShotModeStub = new LeSCFContinuousShotModeStub(pCameraProxy, mLeSCFHardwareCapabilityStub);
        mLeSCFOneShotModeStub = new LeSCFOneShotModeStub(pCameraProxy);
    }

    /**
     * Swaps the proxy inside each existing stub, so stub references already handed out by the
     * getters keep working with the new camera.
     */
    public void updateCameraProxy(final CameraManager.CameraProxy pCameraProxy) {
        mLeSCFHardwareCapabilityStub.setCameraProxy(pCameraProxy);
        mLeSCFDefaultModeStub.setCameraProxy(pCameraProxy);
        mLeSCF3RDModeStub.setCameraProxy(pCameraProxy);
        mLeSCFHdrModeStub.setCameraProxy(pCameraProxy);
        mLeSCFPanoramaModeStub.setCameraProxy(pCameraProxy);
        mLeSCFLowLightModeStub.setCameraProxy(pCameraProxy);
        mLeSCFContinuousShotModeStub.setCameraProxy(pCameraProxy);
        mLeSCFOneShotModeStub.setCameraProxy(pCameraProxy);
    }

    public LeSCFDefaultModeStub getDefaultModeStub() {
        return mLeSCFDefaultModeStub;
    }

    public LeSCF3rdModeStub get3rdModeStub() {
        return mLeSCF3RDModeStub;
    }

    public LeSCFHdrModeStub getSCFHdrModeStub() {
        return mLeSCFHdrModeStub;
    }

    public LeSCFLowLightModeStub getSCFLowLightModeStub() {
        return mLeSCFLowLightModeStub;
    }

    public LeSCFPanoramaModeStub getSCFPanoramaModeStub() {
        return mLeSCFPanoramaModeStub;
    }

    private LeSCFHardwareCapabilityStub getSCFHardwareStub() {
        return mLeSCFHardwareCapabilityStub;
    }

    public LeSCFContinuousShotModeStub getSCFContinuousShotModeStub() {
        return mLeSCFContinuousShotModeStub;
    }

    public LeSCFOneShotModeStub getSCFOneShotModeStub() {
        return mLeSCFOneShotModeStub;
    }

}
