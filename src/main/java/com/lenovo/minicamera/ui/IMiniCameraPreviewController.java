/*
 * Contract for the owner of the camera preview: surface lifecycle hooks, preview start and stop,
 * scanning and tap handling, plus a set of decode modes and integer state constants for the
 * preview.
 */
package com.lenovo.minicamera.ui;

import android.view.View;

public interface IMiniCameraPreviewController {
    public static enum PreviewModeType {
        MODE_PREVIEW,
        MODE_QRCODE_DECODE,
        MODE_BARCODE_DECODE,
        MODE_EXPRESS_DECODE,
        MODE_POSTER_DECODE,
        MODE_FILE_PICK_DECODE;
    };
    
    public static final int PREVIEW_STOPPED = 0;
    public static final int IDLE = 1;
    public static final int FOCUSING = 2;
    
    public abstract void onSurfaceCreated();
    public abstract void onSurfaceDestroy();
    public abstract void onSingleTapUp(View v, int x, int y);
    public abstract void startPreview();
    public abstract void stopPreview();
    public abstract void startScan();
}
