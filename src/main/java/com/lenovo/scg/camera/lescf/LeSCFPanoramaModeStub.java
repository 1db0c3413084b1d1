/*
 * Drives panorama capture through the camera's extended-feature parameters and routes its
 * notifications and pictures to listeners. updateParam enables panorama with scale, frame factor
 * and direction settings, and exitModeParam leaves it via "normal" before disabling. handleNotify
 * records whether another picture follows, and handleOnPictureCallback hands each JPEG with that
 * flag to the picture listener. breakContinuousShot, startContinousShot and setDirection change
 * settings mid-capture by applying parameters immediately.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.exfeature.ExFeature;

public class LeSCFPanoramaModeStub extends LeSCFBaseModeStub {
    private static final String TAG = "[lescf_app] LeSCFPanoramaModeStub";

    public LeSCFPanoramaModeStub(CameraManager.CameraProxy camera,
            LeSCFHardwareCapabilityStub harewareCapbility) {
        super(camera);
        mModeSupportZSD = harewareCapbility.getSupportZSDbyMode("panorama");
        Log.w(TAG, "ModeSupportZSD: " + mModeSupportZSD);
    }

    @Override
    protected Camera.Parameters updateParam(Camera.Parameters params, LeSCFBaseModeStub.ModeArgs[] args) {
        Log.d(getTag(), "updateParam");

        // 0: no ex feature mode active yet
        if (mModeStatus == 0) {
            // From status 0 the base helper processes params first, and the object it returns is
            // the one edited below.
            params = setExFeatureOnAndUpdateParam(params);
        }

        // Unlike the other mode stubs, these values are rewritten on every call, even when
        // panorama is already active.
        params.set("ex_feature-enable", "on");
        params.set("ex_feature", "panorama");
        // 7: panorama mode
        mModeStatus = 7;
        mbNeedCommitParam = true;

        // scale rate depends on the preview width
        if (params.getPreviewSize().width == 3840) {
            params.set("ex_feature-panorama_scalerate", 12);
        }else {
            params.set("ex_feature-panorama_scalerate", 8);
        }

        params.set("ex_feature-panorama_framefactor", 8);

        // -1: automatic direction
        params.set("ex_feature-panorama_direction", -1);

        mbNeedCommitParam = true;

        Log.d(getTag(), "updateParam end, mbNeedCommitParam = " + mbNeedCommitParam);

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (setCallbackFormat(params, args[i])) {
                    mbNeedCommitParam = true;
                }
            }
        }
        return params;
    }

    @Override
    protected Camera.Parameters exitModeParam(Camera.Parameters params,
            LeSCFBaseModeStub.ModeArgs[] args) {
        boolean bCommitParam;

        Log.w(TAG, "exitModeParam " + mModeStatus);
		
		// switching from panorama to another feature needs "normal" to leave panorama
		params.set("ex_feature", "normal");

        params.set("ex_feature-enable", "off");
        bCommitParam = true;

        mbNeedCommitParam = bCommitParam;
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

    @Override
    protected boolean handleNotify(int msgType) {
        boolean bRet = true;

        // This flag persists across notifications and is read by handleOnPictureCallback. It
        // starts true, so a picture arriving before either message restarts preview.
        if (msgType == -1895825390) { // LESCF_MSG_NOTIFY_CALLBACK_NO_NEXT
            bRestartPreviewOnTakenPic = true;
            Log.d(getTag(), "LeFeature msg: LESCF_MSG_NOTIFY_CALLBACK_NO_NEXT");
        } else if (msgType == -1895825391) { // LESCF_MSG_NOTIFY_CALLBACK_HAS_NEXT
            bRestartPreviewOnTakenPic = false;
            Log.d(getTag(), "LeFeature msg: LESCF_MSG_NOTIFY_CALLBACK_HAS_NEXT");
        } else {
            // A result above -1 means the message is a shot-begin marker and is only logged; the
            // same test follows for shot-end.
            int nTmp = ExFeature.getShotBegin(msgType);
            if (nTmp > -1) {
                Log.d(getTag(), "LeFeature msg: getShotBegin: " + nTmp);
            } else {
                nTmp = ExFeature.getShotEnd(msgType);
                if (nTmp > -1) {
                    Log.d(getTag(), "LeFeature msg: getShotEnd: " + nTmp);
                } else {
                    // Unrecognised messages go to the error listener, whose answer becomes the
                    // return value. With no listener the message is reported as not handled.
                    if (mPanoramaErrorCallbackListener != null) {
                    	bRet = mPanoramaErrorCallbackListener.OnPanoramaErrorNotify(msgType);
                    } else {
                    	bRet = false;
                    }
                }
            }
        }

        return bRet;
    }

    @Override
    protected boolean handleOnPictureCallback(byte[] jpegData) {
        // Without a picture listener the JPEG is dropped and false is returned.
        return mPanoramaCallbackListener != null ? mPanoramaCallbackListener
                .OnPanoramaPictureTaken(jpegData, bRestartPreviewOnTakenPic) : false;
    }

    /**
     * Sets the break flag on the given params and applies them at once instead of waiting for the
     * commit flag.
     */
    public void breakContinuousShot(Camera.Parameters params) {
        params.set("ex_feature-panorama_break", "on");
        setExFeatureParameters(params);
    }

    public void startContinousShot(Camera.Parameters params) {
        params.set("ex_feature-panorama_break", "off");
        setExFeatureParameters(params);
    }

    public Camera.Parameters setDirection(int direction) {
        // Starts from the camera's current parameters, not a caller's copy. After applying them it
        // reads again and returns that fresh object rather than the edited one.
        Camera.Parameters param = getParameters();
        param.set("ex_feature-panorama_direction", direction);
        setExFeatureParameters(param);
        param = getParameters();

        return param;
    }

    public interface PanoramaCallbackListener {
        boolean OnPanoramaPictureTaken(byte[] data, boolean restart_preview);
    }

    public interface PanoramaErrorCallbackListener {
        boolean OnPanoramaErrorNotify(int msgType);
    }

	private PanoramaErrorCallbackListener mPanoramaErrorCallbackListener;
	
    public void setErrorListener(PanoramaErrorCallbackListener p) {
        mPanoramaErrorCallbackListener = p;
    }

    public void setListener(PanoramaCallbackListener p) {
        mPanoramaCallbackListener = p;
    }
    
    private PanoramaCallbackListener mPanoramaCallbackListener;
    private boolean bRestartPreviewOnTakenPic = true;

}
