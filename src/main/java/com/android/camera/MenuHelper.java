package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.lenovo.scg.camera.CameraActivity;

/**
 * Moves between the older camera's modes: each mode is a screen of its own, started in place of
 * the current one.
 */
public class MenuHelper {
    public static final int MODE_CAMERA = 0;
    public static final int MODE_VIDEO = 1;
    public static final int MODE_PANORAMA = 2;

    /** Starts the screen of the given mode; the camera and video modes are the camera screen's. */
    public static void gotoMode(int mode, Activity activity) {
        Intent intent;
        switch (mode) {
            case MODE_VIDEO:
                intent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
                intent.setClass(activity, CameraActivity.class);
                break;
            case MODE_PANORAMA:
                intent = new Intent(activity, PanoramaActivity.class);
                break;
            default:
                intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                intent.setClass(activity, CameraActivity.class);
                break;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
