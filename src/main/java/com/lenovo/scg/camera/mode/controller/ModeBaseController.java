/*
 * Declares the contract each capture mode's controller offers: access to the activity, root views,
 * camera device and parameters, preview start and stop, shutter, flash, zoom and loading-animation
 * hooks, camera switching, capture-intent queries, click sound and face manager. Parameter changes
 * go through a cached ParametersSync that is read with getParametersInCache and pushed back with
 * setParametersToCameraDevices. The sub-interfaces in this package extend it with mode-specific
 * calls, and LoadingAnimateController extends it so the loading animations can read the root view,
 * orientation and paused state.
 */
package com.lenovo.scg.camera.mode.controller;

import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;

public interface ModeBaseController {
    /**
     * Window states passed to setModeStatus.
     */
    public static enum WindowStatus {
        STATUS_NORMAL,
        STATUS_POPUP,
        STATUS_BACKGROUND_BLUR
    }

    abstract void setCameraDefaultParamerters();

    /**
     * BMenLoadingAnimation looks up the shutter button in this view and attaches its progress ring
     * and tips to it.
     */
    abstract RelativeLayout getCameraRootView();

    abstract ViewGroup getCameraAppRootFrameLayout();

    abstract CameraActivity getCameraActivity();

    abstract void setPreviewCallback(Camera.PreviewCallback cb);

    abstract void updateShutterButton(ModeFactory.MODE mode);

    abstract void setFaceIndicatorVisiable(boolean show);

    /**
     * Loading animations test this mod 180: 0 keeps their text upright, any other value rotates it
     * 90 degrees.
     */
    abstract int getOrientation();

    abstract SCGCameraParameters getSCGCameraParameters();

    abstract void modeMediaSave(MediaSavePara para);

    abstract void startLoadingAnimate(ModeFactory.MODE nMode, boolean shortLoading);

    abstract void stopLoadingAnimate(ModeFactory.MODE nMode);

    /**
     * Loading animations read this when stopping: if true their overlay is removed at once instead
     * of fading out.
     */
    abstract boolean ismPaused();

    public void resumeMode();

    /**
     * Paired with the next method: read the cached parameters, change them, then push the same
     * object to the device.
     */
    public ParametersSync getParametersInCache();
    public void setParametersToCameraDevices(ParametersSync ps);

    public CameraManager.CameraProxy getCameraDevice();

    public boolean isCameraDeviceEmpty();
    public void startCameraPreview();
    public void stopCameraPreview();

    public void setModeStatus(WindowStatus windowStatus);
    public void onModeFrameBackpressed();

    public void displayUIScreen(int viewId[]);
    public void clearUIScreen(int viewId[]);

    public boolean hideUISetting();
    public String getFlashStatusByModeBar();
    public void onZoomStart();
    public void onZoomEnd();
    public void onPSChangeAnimationEnd(int ps);
    public void showModeStatusBar(boolean show);
    public void showModeFlash(boolean show);
    public void switchToDualCamera();
    public void hideLoadingTips();
    public void restoreShutterButton();
    public boolean switchToBackCamera();
    public boolean switchToFrontCamera();
    public void showProUI();
    public void showProWheelButton(boolean isShow);

    public boolean isCaptureIntent();

    public boolean isImageCaptureIntent();

    public boolean isVideoCaptureIntent();

    public boolean isInReviewMode();

    public int getJpegRotate();

    public ComboSharedPreferences getDefaultPreferences();

    public void loadCameraClickSound();
    public void playCameraClickSound();
    public void releaseCameraClickSound();

    public FaceManager getModeFaceManager();

    /** The mode hears when the camera's picture view goes into or out of film mode. */
    public void setOnFilmModeChangeListener(com.lenovo.scg.gallery3d.ui.PhotoView.OnFilmModeChangeListener listener);
}
