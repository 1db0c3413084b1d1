/*
 * Drives the camera's ex_feature continuous-shot mode. updateParam switches the parameters into
 * continuous shooting with the configured maximum count and optional YUV format, and exitModeParam
 * turns the feature off when in status 6. The max-size and color-format setters only take effect
 * if called before updateParam, since their values are read nowhere else. Notify messages toggle
 * whether preview should restart after each frame, and that flag is handed with every picture to
 * the registered listener. breakContinuousShot stops a running burst by committing a break
 * parameter at once.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.exfeature.ExFeature;

public class LeSCFContinuousShotModeStub extends LeSCFBaseModeStub {

    public static final String CONTINUOUS_SHOT_COLOR_FORMAT_JPEG = "jpeg";
    public static final String CONTINUOUS_SHOT_COLOR_FORMAT_YUV = "YUV";
    private static final String TAG = "[lescf_app] LeSCFContinuousShottModeStub";
    /**
     * Upper limit written to ex_feature-continuous_shot_max on mode entry; 600 unless
     * setContinuousShotMaxSize changes it first.
     */
    private int mContinuousShotMaxSize = 600;
    private long mContinuousShotTimeInterval = 0;
    /**
     * Only the exact, case-sensitive string CONTINUOUS_SHOT_COLOR_FORMAT_YUV adds the YUV format
     * key; jpeg or any other value leaves that key unset.
     */
    private String mContinuousShotColorFormat = CONTINUOUS_SHOT_COLOR_FORMAT_JPEG;
    /**
     * Set by handleNotify and passed with each picture to the listener; true before any notify,
     * then keeps its last value until another matching message arrives.
     */
    private boolean bRestartPreviewOnTakenPic = true;

    public interface ContinuousShotCallbackListener {
        boolean OnContinuousShotPictureTaken(byte[] data, boolean bRestartPreview);
    }

    private ContinuousShotCallbackListener mContinuousShotCallbackListener;

    public LeSCFContinuousShotModeStub(CameraManager.CameraProxy camera,
            LeSCFHardwareCapabilityStub cap) {
        super(camera);
        mModeSupportZSD = cap.getSupportZSDbyMode(LeSCFHardwareCapabilityStub.KEY_MODE_CONTINUOUS);
        Log.e(TAG, "kbg374, LeSCFContinuousShotModeStub, mModeSupportZSD:" + mModeSupportZSD);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected boolean handleOnPictureCallback(byte[] data) {
        Log.e(TAG, "kbg374, handleOnPictureCallback");
        // Returns the listener's verdict for the frame, or false when no listener is registered;
        // the restart flag reflects the most recent notify received before this frame.
        return mContinuousShotCallbackListener != null
                ? mContinuousShotCallbackListener.OnContinuousShotPictureTaken(data, bRestartPreviewOnTakenPic)
                : false;
    }

    @Override
    protected Camera.Parameters updateParam(Camera.Parameters param, ModeArgs[] args) {
        Log.e(TAG, "kbg374, updateParam, current mode status:" + mModeStatus);
        // Mode status 6 is the continuous shot mode.
        if (mModeStatus == 6) {
            // Already in status 6, so the args are ignored and nothing new is staged.
            return param;
        }
            if (mModeStatus != 6) {
                param.set("ex_feature-enable", "on");
                param.set("ex_feature", "continuous");
                param.set("ex_feature-continuous_shot_max", mContinuousShotMaxSize);
                if (mContinuousShotColorFormat.equals(CONTINUOUS_SHOT_COLOR_FORMAT_YUV)) {
                    param.set("ex_feature-set-cur-format", "YUV");
                }
                // Update current mode status.
                mModeStatus = 6;
                mbNeedCommitParam = true;
            }

            // Apply the mode arguments.
            if (args != null) {
                for (int i=0; i<args.length; i++) {
                    // An arg that setCallbackFormat does not consume only reasserts
                    // ex_feature-enable on, without raising the commit flag.
                    if (setCallbackFormat(param, args[i])) {
                        mbNeedCommitParam = true;
                    } else {
                        param.set("ex_feature-enable", "on");
                    }
                }            
            }
            return param;
    }

    @Override
    protected Camera.Parameters exitModeParam(Camera.Parameters param, ModeArgs[] args) {
        Log.e(TAG, "kbg374, exitModeParam, current mode status:" + mModeStatus);
        // Turn the ex feature off when leaving continuous shot mode.
        if (mModeStatus == 6) {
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
        return mModeSupportZSD;
    }

    @Override
    protected boolean handleNotify(int what) {
        boolean bHandled = false;
        int nTmp = -1;

        switch (what) {
            case -1895825390:
                // The message logged as CALLBACK_NO_NEXT sets the flag, so later frames reach the
                // listener with bRestartPreview true.
                bRestartPreviewOnTakenPic = true;
                bHandled = true;
                Log.d(getTag(), "LeFeature msg: LESCF_MSG_NOTIFY_CALLBACK_NO_NEXT");
                break;
            case -1895825391:
                // The message logged as CALLBACK_HAS_NEXT clears it, so frames after it are
                // delivered with bRestartPreview false.
                bRestartPreviewOnTakenPic = false;
                bHandled = true;
                Log.d(getTag(), "LeFeature msg: LESCF_MSG_NOTIFY_CALLBACK_HAS_NEXT");
                break;
            default:
                 // Any other code counts as handled only if ExFeature decodes it as a shot begin
                 // or, failing that, a shot end (a result above -1); otherwise false is returned.
                 nTmp = ExFeature.getShotBegin(what);
                if (nTmp > -1) {	
                    bHandled = true;
                    Log.d(getTag(), "LeFeature msg: getShotBegin: " + nTmp);	
                } else {	
                    nTmp = ExFeature.getShotEnd(what);
                    if (nTmp > -1) {
                        bHandled = true;
                        Log.d(getTag(), "LeFeature msg: getShotEnd: " + nTmp);
                    }
                }
                break;
        }
        return bHandled;
    }

    public void setContinuousShotTimerInterval(long timeMs) {
        mContinuousShotTimeInterval = timeMs;
    }

    public void breakContinuousShot(Camera.Parameters parameter) {
        Log.e(TAG, "kbg374, breakContinuousShot");
        // Unlike updateParam, this commits right away through setExFeatureParameters, so the break
        // is sent without waiting for a mode change.
        parameter.set("ex_feature-continuous_shot_break", "on");
        setExFeatureParameters(parameter);
    }

    public void setContinuousShotColorFormat(String format) {
        mContinuousShotColorFormat = format;
    }

    public void setContinuousShotMaxSize(int size) {
        mContinuousShotMaxSize = size;
    }

    private Camera.Parameters setMaxFps(Camera.Parameters param, int nMaxFps) {
            return getParameters();
    }

    public void setListener(ContinuousShotCallbackListener listener) {
        mContinuousShotCallbackListener = listener;
    }
}
