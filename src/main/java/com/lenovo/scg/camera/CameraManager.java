package com.lenovo.scg.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.AutoFocusMoveCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.FaceDetectionListener;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera device and hands it out wrapped in a {@link CameraProxy}, through which the
 * camera screen drives the preview, focus and capture. Calls reach the device in the order they
 * are made; the parameters travel as {@link ParametersSync}.
 */
public class CameraManager {
    private static final String TAG = "CAM_CameraManager";
    private static CameraManager sCameraManager = new CameraManager();

    private Camera mCamera;
    private CameraProxy mCameraProxy;
    private ParametersSync mParametersSync;
    /** True while the video recorder holds the unlocked camera. */
    private boolean mCameraUnlocked;

    public static CameraManager instance() {
        return sCameraManager;
    }

    private CameraManager() {
    }

    /** Opens the camera with the given id; returns null when the device can't be opened. */
    CameraProxy cameraOpen(int cameraId) {
        mCamera = Camera.open(cameraId);
        if (mCamera != null) {
            mParametersSync = new ParametersSync();
            mCameraProxy = new CameraProxy();
            return mCameraProxy;
        }
        return null;
    }

    public void setCameraUnlocked(boolean unlocked) {
        mCameraUnlocked = unlocked;
    }

    public boolean isCameraUnlocked() {
        return mCameraUnlocked;
    }

    public class CameraProxy {
        private CameraProxy() {
            CameraUtil.Assert(mCamera != null);
        }

        public Camera getCamera() {
            return mCamera;
        }

        public void release() {
            mCamera.release();
            mCamera = null;
        }

        public void reconnect() throws IOException {
            mCamera.reconnect();
        }

        public void unlock() {
            mCamera.unlock();
            mCameraUnlocked = true;
        }

        public void lock() {
            mCamera.lock();
            mCameraUnlocked = false;
        }

        public void setPreviewTextureAsync(final SurfaceTexture surfaceTexture) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public void setPreviewDisplayAsync(final SurfaceHolder surfaceHolder) {
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public void startPreviewAsync() {
            mCamera.startPreview();
        }

        public void stopPreview() {
            mCamera.stopPreview();
        }

        public void setPreviewCallback(final PreviewCallback cb) {
            mCamera.setPreviewCallback(cb);
        }

        public void setPreviewCallbackWithBuffer(final PreviewCallback cb) {
            mCamera.setPreviewCallbackWithBuffer(cb);
        }

        public void addCallbackBuffer(byte[] callbackBuffer) {
            mCamera.addCallbackBuffer(callbackBuffer);
        }

        public void autoFocus(AutoFocusCallback cb) {
            mCamera.autoFocus(cb);
        }

        public void cancelAutoFocus() {
            mCamera.cancelAutoFocus();
        }

        public void setAutoFocusMoveCallback(AutoFocusMoveCallback cb) {
            mCamera.setAutoFocusMoveCallback(cb);
        }

        /**
         * The camera and focus states are logged so a failed capture can be traced. The device
         * gets the callbacks as given (the panorama's stitched picture comes in the postview one).
         */
        public void takePicture(final ShutterCallback shutter, final PictureCallback raw,
                final PictureCallback postview, final PictureCallback jpeg, int cameraState,
                int focusState) {
            Log.d(TAG, "takePicture cameraState=" + cameraState + " focusState=" + focusState);
            mCamera.takePicture(shutter, raw, postview, jpeg);
        }

        public void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        public void setZoomChangeListener(OnZoomChangeListener listener) {
            mCamera.setZoomChangeListener(listener);
        }

        public void setFaceDetectionListener(FaceDetectionListener listener) {
            mCamera.setFaceDetectionListener(listener);
        }

        public void startFaceDetection() {
            mCamera.startFaceDetection();
        }

        public void stopFaceDetection() {
            mCamera.stopFaceDetection();
        }

        public void setErrorCallback(ErrorCallback cb) {
            mCamera.setErrorCallback(cb);
        }

        public void enableShutterSound(boolean enable) {
            mCamera.enableShutterSound(enable);
        }

        public void setParameters(ParametersSync params) {
            mCamera.setParameters(params.getCameraParameters());
        }

        /** Parameters of a vendor feature, applied to the device as they are. */
        public void setExFeatureParameters(Camera.Parameters params) {
            mCamera.setParameters(params);
        }

        /** Reads the device's parameters into the shared {@link ParametersSync}. */
        public ParametersSync getParameters() {
            mParametersSync.setCameraParameters(mCamera.getParameters());
            return mParametersSync;
        }
    }
}
