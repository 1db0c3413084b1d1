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

    /** Starts the camera screen in the given mode, in place of the current screen. */
    public static void gotoMode(int mode, Activity activity) {
        Intent intent;
        switch (mode) {
            case MODE_VIDEO:
                intent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
                intent.setClass(activity, CameraActivity.class);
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
