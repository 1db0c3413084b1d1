/*
 * Runs the camera's ex_feature HDR mode and measures how long each HDR stage takes. updateParam
 * enters status 2 and applies callback-format args, exitModeParam always turns the feature off,
 * and a set of setters writes tone, brightness, algorithm, EV level and dump keys. onShutterClick
 * stamps the start time, OnNotifyCallback turns successive timer messages into prepare, shot,
 * process and compress durations, and handleOnPictureCallback reports them with the total to a
 * listener shared by all instances, then zeroes the timers. The timings only line up when
 * onShutterClick precedes the notify messages of the same shot.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;

public class LeSCFHdrModeStub extends LeSCFBaseModeStub {

    private static final String TAG = "[lescf_app] LeSCFHdrModeStub";

    public static interface onHdrMonitorListener {
        public void onHdrTaken(long prepare, long shot, long process, long compress, long total);
    }

    public interface onShotEndListener {
        public void onShotEnd();
    }

    /**
     * Static, so one listener receives reports from every HDR stub instance; setMonitorListener
     * replaces it for all of them.
     */
    private static onHdrMonitorListener mHdrListener = null;
    /**
     * Millisecond timestamps and durations for the current shot; temp holds the start of whichever
     * stage is being timed.
     */
    private long start = 0;
    private long prepare = 0;
    private long shot = 0;
    private long process = 0;
    private long compress = 0;
    private long end = 0;
    private long temp = 0;

    private onShotEndListener mShotEndListener = null;

    public LeSCFHdrModeStub(CameraManager.CameraProxy camera,
            LeSCFHardwareCapabilityStub cap) {
        super(camera);
        // The per-mode ZSD answer is only logged; getSupportZSD reports the platform value
        // instead.
        boolean SupportZSD = cap.getSupportZSDbyMode(LeSCFHardwareCapabilityStub.KEY_MODE_HDR);
        Log.e(TAG, "LeSCFHdrModeStub, SupportZSD:" + SupportZSD);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected Camera.Parameters updateParam(Camera.Parameters param, ModeArgs[] args) {
        Log.e(TAG, "kbg374, updateParam, current mode status:" + mModeStatus);
        // Mode status 2 is the HDR mode.
        if (mModeStatus == 2) {
            // Already in HDR, so args are not reapplied and nothing new is staged.
            return param;
        }
            if (mModeStatus != 2) {
                param.set("ex_feature-enable", "on");
                param.set("ex_feature", "hdr");
                // Update current mode status.
                mModeStatus = 2;
                mbNeedCommitParam = true;
            }

            // Apply the callback format arguments.
            if (args != null) {
                for (int i=0; i<args.length; i++) {
                    if (setCallbackFormat(param, args[i])) {
                        mbNeedCommitParam = true;
                    }
                }
            }
            return param;
    }

    @Override
    protected Camera.Parameters exitModeParam(Camera.Parameters param, ModeArgs[] args) {
        Log.e(TAG, "kbg374, exitModeParam, current mode status:" + mModeStatus);
            // Unlike the other modes, this turns the feature off whatever the current status.
            param.set("ex_feature-enable", "off");

            mbNeedCommitParam = true;
        return param;
    }

    /**
     * Get supported flag.
     */
    @Override
    public boolean getSupportZSD() {
        return LeSCFPlatformSupport.getZSDSupported();
    }

    // The HDR EV level is only set on CPU type 3.
    public Camera.Parameters setHdrEVLevel(Camera.Parameters param, String evLevel) {
        int hardwareType = AndroidCPUUtils.getCPUType();
        if (hardwareType == 3) {
            param.set("ex_feature-hdr_ev_level", evLevel);
        }
        return param;
    }

    // Sets HDR tone & brightness.
    public Camera.Parameters setHdrToneBrightness(Camera.Parameters param, int tone, int brightness) {
        // Only edits param; nothing is sent to the camera until it is committed, as changeExParam
        // does.
        param.set("ex_feature-set-hdr-tone", tone);
        param.set("ex_feature-set-hdr-brightness", brightness);
        return param;
    }

    public Camera.Parameters setHdrAlgorithm(Camera.Parameters param, int algorithm) {
        param.set("ex_feature-algorithm", algorithm);
        return param;
    }

    public Camera.Parameters setHdrDump(Camera.Parameters param, boolean enable) {
        Log.e(TAG, "set develp ex param, hdr dump:" + enable);
        if (enable) {
            param.set("ex_feature-set-hdr-dump", "on");
        } else {
            param.set("ex_feature-set-hdr-dump", "off");
        }
        return param;
    }

    public void changeExHdrDump(Camera.Parameters param, boolean enable) {
        Log.e(TAG, "change develp ex param, hdr dump:" + enable);
        if (param == null) {
            // A null param is replaced by the camera's current parameters; the change is committed
            // at once, unlike setHdrDump.
            param = getParameters();
        }

        if (enable) {
            param.set("ex_feature-set-hdr-dump", "on");
        } else {
            param.set("ex_feature-set-hdr-dump", "off");
        }

        setExFeatureParameters(param);
    }

    public Camera.Parameters changeExParam(Camera.Parameters param, int tone, int brightness) {
        Log.e(TAG, "kbg374, set develp ex param, tone:" + tone + ", brightness:" + brightness);
        // param is used directly, so it must not be null; after the commit the method returns null
        // rather than the parameters.
        setHdrToneBrightness(param, tone, brightness);
        setExFeatureParameters(param);
        return null;
    }

    public void onShutterClick() {
        Log.d("HDR_Performance", "HDR start!");
        // Must run before the timer notifies of a shot; otherwise start stays 0 and prepare and
        // total come out as raw epoch milliseconds.
        start = System.currentTimeMillis();
    }

    @Override
    public boolean OnNotifyCallback(int nNotifyMsg) {
        boolean bHandled = false;
        switch (nNotifyMsg) {
            case -1895825379:
                bHandled = true;
                Log.d("HDR_Performance", "HDR LESCF_MSG_TIMER_CHANGE_FORMAT!");
                break;
            case -1895825381:
                bHandled = true;
                Log.d("HDR_Performance", "HDR LESCF_MSG_TIMER_TAKEPICTURE!");
                // E.g. shutter at 1000 ms and this message at 1300 gives prepare 300, and temp
                // 1300 becomes the start of the shot stage.
                prepare = System.currentTimeMillis() - start;
                Log.d("HDR_Performance", "prepare time=" + prepare + "ms");
                temp = System.currentTimeMillis();
                break;
            case -1895825380:
                bHandled = true;
                Log.d("HDR_Performance", "HDR LESCF_MSG_TIMER_GET_YUV!");
                // Measured from the TAKEPICTURE stamp, e.g. a GET_YUV message at 1500 gives shot
                // 200.
                shot = System.currentTimeMillis() - temp;
                Log.d("HDR_Performance", "shot time=" + shot + "ms");
                break;
            case -1895825378:
            case -1895825375:
                // Both codes notify the shot-end listener first and then restart temp, so the
                // algorithm stage is timed from here.
                if (mShotEndListener != null) {
                    mShotEndListener.onShotEnd();
                }
                bHandled = true;
                Log.d("HDR_Performance", "HDR LESCF_MSG_TIMER_RUN_ALGORITHM!");
                temp = System.currentTimeMillis();
                break;
            case -1895825377:
                bHandled = true;
                Log.d("HDR_Performance", "HDR LESCF_MSG_TIMER_ENCODE_JPEG!");
                // Process time runs from the last RUN_ALGORITHM stamp; temp is reset so compress
                // is timed from this point.
                process = System.currentTimeMillis() - temp;
                Log.d("HDR_Performance", "process time=" + process + "ms");
                temp = System.currentTimeMillis();
                break;
            case -1895825376:
                bHandled = true;
                Log.d("HDR_Performance", "HDR LESCF_MSG_TIMER_CALLBACK_DATA!");
                compress = System.currentTimeMillis() - temp;
                Log.d("HDR_Performance", "compress time=" + compress + "ms");
                break;
            default:
                // Codes not listed fall through to the base class handling.
                bHandled = super.OnNotifyCallback(nNotifyMsg);
                break;
        }

        return bHandled;
    }

    @Override
    protected boolean handleOnPictureCallback(byte[] data) {
        Log.d("HDR_Performance", "HDR end!");
        end = System.currentTimeMillis();
        // Total spans from onShutterClick to this callback, so it covers all stages plus any gaps
        // between them.
        Log.d("HDR_Performance", "total time=" + (end - start) + "ms");
        if (mHdrListener != null) {
            mHdrListener.onHdrTaken(prepare, shot, process, compress, end - start);
        }
        // All timers are zeroed after reporting so the next shot starts from zero, then the base
        // handler decides the return value.
        start = 0;
        prepare = 0;
        shot = 0;
        process = 0;
        compress = 0;
        end = 0;
        temp = 0;
        return super.handleOnPictureCallback(data);
    }

    public static void setMonitorListener(onHdrMonitorListener l) {
        mHdrListener = l;
    }

    public void setShotEndListener(onShotEndListener l) {
        mShotEndListener = l;
    }

}
