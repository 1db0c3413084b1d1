/*
 * Callbacks a decoder uses to push status hint text, the status background color and preview
 * callback changes back to its host.
 */
package com.lenovo.minicamera.mode;

import android.hardware.Camera;

public interface IMiniCameraDecodeResultHandleController2 {

    void onStatusHintChanged(String statusHintMessage);

    void onStatusBackGroundColorChanged(int color);

    void updatePreview(Camera.PreviewCallback callback, boolean noBuffer);
}
