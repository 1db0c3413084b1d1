/*
 * Rounds raw orientation readings to the nearest quarter turn and reports only changes, while
 * handing every raw reading, unknown ones included, to the panorama callback first.
 */
package com.android.camera;

import android.content.Context;
import android.view.OrientationEventListener;

public abstract class CameraOrientationEventListener extends OrientationEventListener {

    /**
     * -1 matches no rounded angle, so the first known reading is always reported.
     */
    private int oldOri = -1;

    public CameraOrientationEventListener(Context context) {
        super(context);
    }

    public void setOldOri(int ori) {
        oldOri = ori;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        onCameraOrientationChangedForPanorama(orientation);
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // Examples: 44 gives 0, 45 gives 90, and 350 gives 360, which the modulo turns into 0.
        int newOriention = (((orientation + 45) / 90) * 90) % 360;
        if (newOriention != oldOri) {
            onCameraOrientationChanged(newOriention);
            oldOri = newOriention;
        }
    }

    public abstract void onCameraOrientationChanged(int orientation);

    public abstract void onCameraOrientationChangedForPanorama(int orientation);

}
