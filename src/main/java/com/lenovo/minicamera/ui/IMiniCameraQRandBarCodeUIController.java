/*
 * Host actions the code-scanning screen calls: closing, handling a code string or a picture
 * selection, and reporting the camera preview size.
 */
package com.lenovo.minicamera.ui;

import android.graphics.Point;

public interface IMiniCameraQRandBarCodeUIController {
    public abstract void finishActivity();
    public abstract void handleCodeNumber(String code);
    public abstract void handleSelectPicture();
    public abstract Point getCameraPreviewPoint();
}
