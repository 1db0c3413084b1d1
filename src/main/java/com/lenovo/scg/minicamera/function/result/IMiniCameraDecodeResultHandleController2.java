/*
 * Preview UI hooks: set the status hint text and its background colour, switch the preview scan
 * mode, and install a Camera.PreviewCallback with a repeat flag.
 */
package com.lenovo.scg.minicamera.function.result;

import android.hardware.Camera;

import com.lenovo.scg.minicamera.ui.IMiniCameraPreviewController;

public interface IMiniCameraDecodeResultHandleController2 {
    void onStatusHintChanged(String hint);
    void onStatusBackGroundColorChanged(int color);
    void changeMode(IMiniCameraPreviewController.PreviewScanMode scanMode);
    void updatePreview(Camera.PreviewCallback previewCallback, boolean repeat);
}
