/*
 * Rounds raw orientation degrees to the nearest of 0, 90, 180 or 270 and calls
 * onCameraOrientationChanged only when that rounded value changes. Every raw reading, including
 * unknown ones, still goes to the panorama hook first.
 */
package com.lenovo.scg.common.utils.camera;

import android.content.Context;
import android.view.OrientationEventListener;

public abstract class CameraOrientationEventListener extends OrientationEventListener {
    public static final int ORIENTATION_UNKNOWN = OrientationEventListener.ORIENTATION_UNKNOWN;

    /**
     * Last reported rounded orientation; it starts at -1 (unknown), so the first known reading is
     * always reported.
     */
    private int oldOri = -1;

    public CameraOrientationEventListener(Context context) {
        super(context);
    }

    /**
     * Makes the next known reading fire onCameraOrientationChanged even if it equals the last one.
     */
    public void resetOrientationToDefault() {
        oldOri = ORIENTATION_UNKNOWN;
    }
    @Override
    public void onOrientationChanged(int orientation) {
        boolean changed = false;
        onCameraOrientationChangedForPanorama(orientation);
        if (orientation != ORIENTATION_UNKNOWN) {
            // Adding 45 rounds to the nearest quarter turn and % 360 wraps 360 to 0, so 314 gives
            // 270 and 316 gives 0.
            orientation = (orientation + 45) / 90 * 90 % 360;
            changed = (orientation != oldOri);
            if (changed) {
                onCameraOrientationChanged(orientation);
                oldOri = orientation;
            }
        }
    }
    public abstract void onCameraOrientationChanged(int orientation);
    public abstract void onCameraOrientationChangedForPanorama(int orientation);

}
