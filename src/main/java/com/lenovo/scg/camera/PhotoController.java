/*
 * Declares the calls the photo screen makes into the capture module. Because it extends the
 * shutter listener, every implementer must also handle shutter button events. Only signatures are
 * fixed here, so return values mean whatever the implementation returns.
 */
package com.lenovo.scg.camera;

import android.view.View;

/**
 * What the photo screen's views and modes ask of the module that takes the pictures.
 */
public interface PhotoController extends ShutterButton.OnShutterButtonListener {
    int onZoomChanged(int requestedZoom);

    boolean isImageCaptureIntent();

    boolean isVideoCaptureIntent();

    boolean isCaptureIntent();

    boolean isCameraIdleWhenBackpressed();

    void onCaptureDone();

    void onCaptureCancelled();

    void onCaptureRetake();

    void cancelAutoFocus();

    int getCameraState();

    boolean isInReviewMode();

    void onSingleTapUp(View view, int x, int y);

    boolean isMTKVideoFeatureOn();

    void stopPreview();

    boolean isCameraIdle();

    void closeShortcutSetting();

    void onceAutoFocus(int x, int y);

    void setFocusModeForVideo(String focusMode);
}
