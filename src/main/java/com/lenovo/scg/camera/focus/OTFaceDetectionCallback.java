/*
 * Declares three callbacks, taking a Rect, an x/y point and a boolean.
 */
package com.lenovo.scg.camera.focus;

import android.graphics.Rect;

public interface OTFaceDetectionCallback {

    void onFaceDetected(Rect arr);

    void onFaceMoveReFocus(int x, int y);
    void onFaceDispear(boolean dispear);

}
