/*
 * Writes camera parameter keys, chosen per Util.CPUType, to switch ZSD and Fastsnap on or off, and
 * reads whether Fastsnap is supported. The constructor stores the parameters and sets init only
 * when they are non-null; every method returns early, or false, while init is unset. Both enable
 * methods write to the parameters stored at construction, not to the ones they are passed.
 */
package com.lenovo.scg.burstcapture;

import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;

/**
 * CPU Extension for FastSnap/ZSD.
 */
public class CameraExtension {
    private ParametersSync mParameters;

    private static String TAG = "Burst_CameraExtension";

    private boolean init = false;

    /**
     * Constructor.
     * @param camera AP Camera.
     * @param parameters The ParamtersSync returned by open()
     */
    public CameraExtension(CameraManager.CameraProxy camera, ParametersSync parameters) {
        if (parameters == null) return;

        mParameters = parameters;
        init = true;
    }

    /**
     * Enable ZSD.
     * @param parameters Camera Parameters
     * @param enable true to enable
     */
    public void enableZSD(ParametersSync parameters, boolean enable) {
        if (!init) {
            return;
        }
        String strZsl = enable ? "on" : "off";

        if (Util.CPUType == AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
            String zslsupported;
            zslsupported = mParameters.get("zsl-values");
            // In this branch the value is written only if it appears in the "zsl-values" list, so
            // an unsupported mode leaves "zsl" unchanged.
            if (Util.isSupported(strZsl, Util.split(zslsupported))) {
                mParameters.set("zsl", strZsl);
            }
        } else if (Util.CPUType == AndroidCPUUtils.CPU_TYPE_MTK) {
            // This branch sets "zsd-mode" unconditionally and mirrors it in a second mode key as 1
            // for on and 0 for off.
            mParameters.set("zsd-mode", strZsl);
            if (strZsl.equals("on")) {
                mParameters.set("mtk-cam-mode", 1);
            } else {
                mParameters.set("mtk-cam-mode", 0);
            }
        } else if (Util.CPUType == AndroidCPUUtils.CPU_TYPE_INTEL) {
        }
    }

    /**
     * Enable Fastsnap.
     * @param parameters Camera Parameters.
     * @param enable True to enable.
     */
    public void enableFastSnap(ParametersSync parameters, boolean enable) {
        if (!init) {
            return;
        }
        if (Util.CPUType == AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
            mParameters.set("fast-snap-mode", enable ? 1 : 0);
        } else if (Util.CPUType == AndroidCPUUtils.CPU_TYPE_MTK) {
        } else if (Util.CPUType == AndroidCPUUtils.CPU_TYPE_INTEL) {
        }
    }

    /**
     * Is Fastsnap supported.
     * @return true if supported.
     */
    public Boolean isFastSnapSupported() {
        // Only the first CPU type branch can yield true, and only when "fast-snap-supported"
        // equals "true" in any letter case; a null or other value gives false.
        Boolean ret = false;
        if (!init) {
            return ret;
        }
        if (Util.CPUType == AndroidCPUUtils.CPU_TYPE_QUALCOMM) {
            String strRet = mParameters.get("fast-snap-supported");
            if (strRet != null) {
                if (strRet.equalsIgnoreCase("true")) {
                    ret = true;
                }
            }
        } else if (Util.CPUType == AndroidCPUUtils.CPU_TYPE_MTK) {
        } else if (Util.CPUType == AndroidCPUUtils.CPU_TYPE_INTEL) {
        }
        Log.d(TAG, "isFastSnapSupported:" + ret);
        return ret;
    }

}
