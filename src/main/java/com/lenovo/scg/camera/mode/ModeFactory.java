/*
 * Builds capture modes from MODE values. A static map gives the CaptureMode subclass for each
 * value, with the panorama class chosen from the CPU type. createMode instantiates that class
 * through its no-argument constructor, then gives it the controller, the MODE value and the smart
 * flag from isSmartMode. Any failure is caught and logged, and the method returns null.
 */
package com.lenovo.scg.camera.mode;

import android.util.Log;

import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.loger.SCGError;

import java.util.HashMap;

public class ModeFactory {

    public enum MODE {
        NORMAL, PANORAMA, NIGHT, HDR, SMART_HDR, SUPERNIGHT, PANORAMA360, SPECIAL_EFFECTS, ART_HDR, FRONTCAMERA, FRONTBEAUTYCAMERA, SMART, PORTRAIT, LANDSCAPE, VIDEO, IMAGECAPTURE, FOOD, BGBLUR, FRONT_PANORAMA, B_MEN, QRCODE, REMOVE, REWIND, PIP, LONG_EXPOSURE, STROBEPHOTO, TUTORIALS

    }

    private static final String TAG = "ModeFactory";

    /**
     * Several modes share a class: HDR, ART_HDR and SMART_HDR build HDRMode, and NIGHT and
     * SUPERNIGHT build NightMode. The instance tells them apart through setMode and setIsSmart.
     * BGBLUR and FRONT_PANORAMA have no entry: they hand over to other apps.
     */
    private static HashMap<MODE, Class<? extends CaptureMode>> mMapMode2Class = new HashMap<MODE, Class<? extends CaptureMode>>() {
        {
            put(MODE.NORMAL, NormalMode.class);
            put(MODE.HDR, HDRMode.class);
            put(MODE.ART_HDR, HDRMode.class);
            put(MODE.NIGHT, NightMode.class);
            put(MODE.SUPERNIGHT, NightMode.class);
            put(MODE.SPECIAL_EFFECTS, ColorEffectMode.class);
            put(MODE.PANORAMA360, Panorama360Mode.class);
            put(MODE.PANORAMA, Panorama360ModeMtk.class);
            put(MODE.FRONTCAMERA, FrontCameraMode.class);
            put(MODE.FRONTBEAUTYCAMERA, FrontBeautyCameraMode.class);
            put(MODE.SMART, SmartMode.class);
            put(MODE.PORTRAIT, PortraitMode.class);
            put(MODE.FOOD, FoodMode.class);
            put(MODE.VIDEO, VideoMode.class);
            put(MODE.IMAGECAPTURE, ImageCaptureMode.class);
            put(MODE.SMART_HDR, HDRMode.class);
            put(MODE.B_MEN, BMenMode.class);
            put(MODE.LANDSCAPE, LandScapeMode.class);
            put(MODE.QRCODE, QrcodeMode.class);
            put(MODE.REMOVE, RemoveMode.class);
            put(MODE.REWIND, RewindMode.class);
            put(MODE.PIP, PIPMode.class);
            put(MODE.LONG_EXPOSURE, LongExposureMode.class);
            put(MODE.STROBEPHOTO, StrobeMode.class);
            put(MODE.TUTORIALS, GuidMode.class);
        }
    };

    /**
     * para is cast to ModeBaseController. A MODE with no map entry leaves kClass null; the
     * resulting exception is caught, so the caller gets null rather than a throw.
     */
    public static CaptureMode createMode(MODE mode, Object para) {
        Log.w(TAG, "mode " + mode);
        Class<? extends CaptureMode> kClass = null;
        CaptureMode m = null;
        kClass = mMapMode2Class.get(mode);
        // PANORAMA switches to PanoramaModeArc only when AndroidCPUUtils reports type 3; otherwise
        // the mapped Panorama360ModeMtk is used.
        if (mode == MODE.PANORAMA) {
            int type = AndroidCPUUtils.getCPUType();
            if (type == 3) {
                kClass = PanoramaModeArc.class;
            }
        }

        try {
            m = kClass.newInstance();
            m.setModeController((ModeBaseController) para);
            m.setMode(mode);
            // HDR and ART_HDR get false and so show the art-HDR UI in HDRMode, while SMART_HDR
            // gets true and only switches HDR on around each capture.
            m.setIsSmart(isSmartMode(mode));

        } catch (Exception e) {
            SCGError.E("ModeFactory.createMode", e);
        }
        if (m == null) {
            Utils.TangjrLog("ModeFactory.createMode error,mode=null");
            Utils.TangjrPrintStackTraces();
        }
        return m;
    }

/**
 * True for exactly six values. NIGHT counts as smart but SUPERNIGHT does not, although both build
 * NightMode.
 */
public static boolean isSmartMode(MODE mode) {
    return (mode == MODE.SMART_HDR)
            || (mode == MODE.NIGHT)
            || (mode == MODE.SMART) || (mode == MODE.PORTRAIT) || (mode == MODE.LANDSCAPE)
            || (mode == MODE.FOOD);
}
}
