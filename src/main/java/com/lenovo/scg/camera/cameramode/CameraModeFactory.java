/*
 * Defines ordered lists of camera modes and builds CameraMode objects that pair a mode with its
 * localized title and a drawable. Each _CMCC list holds the same modes as its counterpart without
 * QRCODE. The _Z2 lists add SUPERNIGHT after PANORAMA.
 */
package com.lenovo.scg.camera.cameramode;

import android.content.Context;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.ModeFactory;

public class CameraModeFactory {

    /**
     * AUTO_MODES and PRO_MODES hold the same four modes in the same order.
     */
    public static ModeFactory.MODE[] AUTO_MODES = {
        ModeFactory.MODE.NORMAL, ModeFactory.MODE.PANORAMA, ModeFactory.MODE.QRCODE, ModeFactory.MODE.SPECIAL_EFFECTS
    };

    public static ModeFactory.MODE[] AUTO_MODES_CMCC = {
        ModeFactory.MODE.NORMAL, ModeFactory.MODE.PANORAMA, ModeFactory.MODE.SPECIAL_EFFECTS
    };

    public static ModeFactory.MODE[] PRO_MODES = {
        ModeFactory.MODE.NORMAL, ModeFactory.MODE.PANORAMA, ModeFactory.MODE.QRCODE, ModeFactory.MODE.SPECIAL_EFFECTS
    };

    public static ModeFactory.MODE[] PRO_MODES_CMCC = {
        ModeFactory.MODE.NORMAL, ModeFactory.MODE.PANORAMA, ModeFactory.MODE.SPECIAL_EFFECTS
    };

    public static ModeFactory.MODE[] PRO_MODES_Z2 = {
        ModeFactory.MODE.NORMAL, ModeFactory.MODE.PANORAMA, ModeFactory.MODE.SUPERNIGHT, ModeFactory.MODE.QRCODE, ModeFactory.MODE.SPECIAL_EFFECTS
    };

    public static ModeFactory.MODE[] PRO_MODES_Z2_CMCC = {
        ModeFactory.MODE.NORMAL, ModeFactory.MODE.PANORAMA, ModeFactory.MODE.SUPERNIGHT, ModeFactory.MODE.SPECIAL_EFFECTS
    };

    /**
     * @param context   application context to get the Resources to
     *                  extract the modeTitleId and modeTitle;
     * @param modeValue The mode value of the ModeFactory.MODE enum
     * @return cameraMode
     */
    public static CameraMode createCameraMode(Context context, ModeFactory.MODE modeValue) {
        // A null mode returns null instead of a CameraMode, so callers must check the result.
        if (modeValue == null) {
            return null;
        }
        // The mode is set before the switch, so a mode with no case still gets a CameraMode with a
        // null title and resource id 0.
        CameraMode cameraMode = new CameraMode();
        cameraMode.setMode(modeValue);
        String title = null;
        int resourceId = 0;
        switch (modeValue) {
            case NORMAL:  //common
                // Titles are read from the context's resources, so they follow the current locale,
                // and a null context throws NullPointerException for any mode that has a case.
                title = context.getResources().getString(R.string.camera_mode_common);
                resourceId = R.drawable.camera_show_mode_normal;
                break;
            case PANORAMA:  //panorama
                title = context.getResources().getString(R.string.camera_mode_panorama);
                resourceId = R.drawable.camera_show_mode_fullview;
                break;
            case REMOVE:
                title = context.getResources().getString(R.string.camera_mode_remove);
                resourceId = R.drawable.camera_show_mode_remove;
                break;
            case REWIND:
                title = context.getResources().getString(R.string.camera_mode_rewind);
                resourceId = R.drawable.camera_show_mode_rewind;
                break;
            // PANORAMA360 and LONG_EXPOSURE set only a title and leave resourceId at 0.
            case PANORAMA360:
                title = context.getResources().getString(R.string.camera_mode_panorama360);
                break;
            case SUPERNIGHT:  //super night
                title = context.getResources().getString(R.string.camera_mode_super_night);
                resourceId = R.drawable.camera_show_mode_supernight;
                break;
            case QRCODE:  //qrcode
                title = context.getResources().getString(R.string.camera_mode_qrcode);
                resourceId = R.drawable.camera_show_mode_qrcode;
                break;
            case PIP:  //pip
                title = context.getResources().getString(R.string.camera_mode_pip);
                resourceId = R.drawable.camera_show_mode_pip;
                break;
            case LONG_EXPOSURE:  //long exposure
                title = context.getResources().getString(R.string.camera_mode_long_exposure);
                break;
            case STROBEPHOTO:  //trajectory
                title = context.getResources().getString(R.string.camera_mode_trajectory);
                resourceId = R.drawable.camera_show_mode_strobephoto;
                break;
            case SPECIAL_EFFECTS:
                title = context.getResources().getString(R.string.camera_mode_special_effect);
                resourceId = R.drawable.camera_show_mode_special_effect;
                break;
            case TUTORIALS: // tutorials
                title = context.getResources().getString(R.string.camera_mode_tutorials);
                resourceId = R.drawable.camera_show_mode_tutorials;
                break;
            // Any mode without a case keeps a null title and resource id 0.
            default:
                break;
        }
        cameraMode.setTitle(title);
        cameraMode.setResourceId(resourceId);
        return cameraMode;
    }
}
