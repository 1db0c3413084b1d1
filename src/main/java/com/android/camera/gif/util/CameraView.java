/*
 * Shows a camera's preview once two things are both ready: a camera opened by initCamera and the
 * surface created by the holder callbacks. They can arrive in either order, so mSurfaceReady and
 * mCamera are shared state: whichever arrives second starts the preview. releaseCamera must be
 * called before the camera is needed elsewhere, and getPicSize answers only while a camera is
 * held.
 */
package com.android.camera.gif.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The magic GIF screen's camera preview: opens a camera, shows its preview on this surface and
 * releases it.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";

    /**
     * Null until initCamera succeeds, and again after releaseCamera or a failed open.
     */
    private Camera mCamera;
    private boolean mSurfaceReady;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Opens the camera, turns its preview to the screen and starts it; null when it can't. */
    public Camera initCamera(int cameraId, Activity activity) {
        // Releases any camera held already, so calling initCamera twice never leaves the first
        // camera open; it also leaves mCamera null if the open below fails.
        releaseCamera();
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "can't open camera " + cameraId, e);
            return null;
        }
        // The rotation is set before the preview starts, from the camera's mount angle and the
        // current display rotation.
        mCamera.setDisplayOrientation(getDisplayOrientation(cameraId, activity));
        // If the surface does not exist yet, surfaceCreated starts the preview later.
        if (mSurfaceReady) {
            startPreview();
        }
        return mCamera;
    }

    public void releaseCamera() {
        if (mCamera != null) {
            // Clears any pending one-shot frame callback before stopping, so no frame arrives for
            // a camera that is being released.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** The size of the preview frames the GIF is made of. */
    public Camera.Size getPicSize() {
        return mCamera == null ? null : mCamera.getParameters().getPreviewSize();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "can't start preview", e);
        }
    }

    private static int getDisplayOrientation(int cameraId, Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        default:
            degrees = 0;
            break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored, so its angle is subtracted from a full turn; e.g.
            // orientation 270 at rotation 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera with orientation 90: rotation 0 gives 90, and rotation 90 gives 0.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set even when no camera is open yet, so a later initCamera starts the
        // preview itself.
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the surface is gone, initCamera opens the camera but does not start a preview on
        // it.
        mSurfaceReady = false;
    }
}
