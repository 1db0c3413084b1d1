/*
 * Switches the camera's extended-feature parameters into low-light capture and times each stage of
 * a shot. updateParam and exitModeParam edit the Camera.Parameters handed in by the base mode stub
 * and raise mbNeedCommitParam so the change gets committed. setExParam instead pushes tuning
 * values straight through setExFeatureParameters. Timing runs as a chain: onShutterClick stamps
 * the start, OnNotifyCallback turns each timer message into an interval, and
 * handleOnPictureCallback totals them, reports to the static listener and zeroes every timer
 * before the next shot.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;

public class LeSCFLowLightModeStub extends LeSCFBaseModeStub {

    private static final String TAG = "[lescf_app] LeSCFLowLightModeStub";

    /**
     * Receives one shot's stage durations in milliseconds; the last value is the whole span from
     * shutter click to picture callback.
     */
    public interface onLowlitMonitorListener {
        public void onLowlitTaken(long prepare, long shot, long process, long compress, long total);
    }

    /**
     * Static, so one listener set through setMonitorListener serves every instance of this stub.
     */
    private static onLowlitMonitorListener mLowlitListener = null;

    public LeSCFLowLightModeStub(CameraManager.CameraProxy camera,
            LeSCFHardwareCapabilityStub harewareCapbility) {
        super(camera);
        Log.e(TAG, "LeSCFLowLightModeStub, SupportZSD:" + harewareCapbility.getSupportZSDbyMode("lowlit"));
    }

    @Override
    protected Camera.Parameters updateParam(Camera.Parameters params, LeSCFBaseModeStub.ModeArgs[] args) {
        Log.e(TAG, "kbg374, updateParam, current mode status:" + mModeStatus);
        // 3: low light mode
        if (mModeStatus != 3) {
            params.set("ex_feature-enable", "on");
            params.set("ex_feature", "lowlit");
            mModeStatus = 3;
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
        params.set("ex_feature-enable", "off");
        mbNeedCommitParam = true;
        return params;
    }

    @Override
    public boolean getSupportZSD() {
        return LeSCFPlatformSupport.getZSDSupported();
    }

    /**
     * Writes the three low-light tuning values and applies them at once through
     * setExFeatureParameters, without waiting for the mode's commit flag.
     */
    public Camera.Parameters setExParam(Camera.Parameters params, int brightness, int denoise, int picNum) {
        Log.e(TAG, "kbg374, set develp ex param, brightness:" + brightness + ", denoise:" + denoise
                + ", picNum:" + picNum);
        params.set("ex_feature-set-lowlight-light-intensity", brightness);
        params.set("ex_feature-set-lowlight-noise-intensity", denoise);
        params.set("ex_feature-set-lowlight-input-buf-count", picNum);
        setExFeatureParameters(params);
        return null;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    // performance monitor
    private long start = 0, prepare = 0, shot = 0, process = 0, compress = 0, end = 0;
    /**
     * Stamp of the previous stage boundary; each interval below is the time since this was last
     * set.
     */
    private long temp = 0;

    public interface onShotEndListener {
        public void onShotEnd();
    }

    private onShotEndListener mShotEndListener = null;

    /**
     * Must run before the timer messages arrive, because start is zeroed after every picture and
     * prepare is measured from it.
     */
    public void onShutterClick() {
        Log.d("Lowlit_Performance", "Lowlit start!");
        start = System.currentTimeMillis();
    }

    @Override
    public boolean OnNotifyCallback(int msgType) {
        boolean bRet = true;
        switch (msgType) {
            case -1895825381: // LESCF_MSG_TIMER_TAKEPICTURE
                Log.d("Lowlit_Performance", "Lowlit LESCF_MSG_TIMER_TAKEPICTURE!");
                // For example, a click at 1000 ms and this message at 1300 ms gives prepare 300
                // ms.
                prepare = System.currentTimeMillis() - start;
                Log.d("Lowlit_Performance", "prepare time=" + prepare + "ms");
                temp = System.currentTimeMillis();
                break;
            case -1895825380: // LESCF_MSG_TIMER_GET_YUV
                Log.d("Lowlit_Performance", "Lowlit LESCF_MSG_TIMER_GET_YUV!");
                shot = System.currentTimeMillis() - temp;
                Log.d("Lowlit_Performance", "shot time=" + shot + "ms");
                break;
            case -1895825379: // LESCF_MSG_TIMER_CHANGE_FORMAT
                Log.d("Lowlit_Performance", "Lowlit LESCF_MSG_TIMER_CHANGE_FORMAT!");
                break;
            // The shot-end listener fires here, so capture counts as over once the algorithm stage
            // begins, and temp restarts to time processing.
            case -1895825378: // LESCF_MSG_TIMER_RUN_ALGORITHM
                if (mShotEndListener != null) {
                    mShotEndListener.onShotEnd();
                }
                Log.d("Lowlit_Performance", "Lowlit LESCF_MSG_TIMER_RUN_ALGORITHM!");
                temp = System.currentTimeMillis();
                break;
            case -1895825377: // LESCF_MSG_TIMER_ENCODE_JPEG
                Log.d("Lowlit_Performance", "Lowlit LESCF_MSG_TIMER_ENCODE_JPEG!");
                process = System.currentTimeMillis() - temp;
                Log.d("Lowlit_Performance", "process time=" + process + "ms");
                temp = System.currentTimeMillis();
                break;
            case -1895825376: // LESCF_MSG_TIMER_CALLBACK_DATA
                Log.d("Lowlit_Performance", "Lowlit LESCF_MSG_TIMER_CALLBACK_DATA!");
                compress = System.currentTimeMillis() - temp;
                Log.d("Lowlit_Performance", "compress time=" + compress + "ms");
                break;
            default:
                // Messages other than the six timer codes fall through to the base stub, whose
                // return value is passed on.
                bRet = super.OnNotifyCallback(msgType);
                break;
        }
        return bRet;
    }

    @Override
    protected boolean handleOnPictureCallback(byte[] jpegData) {
        Log.d("Lowlit_Performance", "Lowlit end!");
        end = System.currentTimeMillis();
        Log.d("Lowlit_Performance", "total time=" + (end - start) + "ms");
        if (mLowlitListener != null) {
            mLowlitListener.onLowlitTaken(prepare, shot, process, compress, end - start);
        }
        // Every timer is zeroed after reporting so a following shot cannot reuse stale stage
        // values.
        start = 0;
        prepare = 0;
        shot = 0;
        process = 0;
        compress = 0;
        end = 0;
        temp = 0;
        return super.handleOnPictureCallback(jpegData);
    }

    public static void setMonitorListener(onLowlitMonitorListener onLowlitTaken) {
        mLowlitListener = onLowlitTaken;
    }

    public void setShotEndListener(onShotEndListener onShotEnd) {
        mShotEndListener = onShotEnd;
    }
}
