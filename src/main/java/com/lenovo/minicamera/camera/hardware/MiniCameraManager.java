/*
 * A process-wide manager that opens a camera by id and returns it inside a CameraProxy. Each proxy
 * method forwards straight to the same Camera. The caller owns the opened camera and releases it
 * through the proxy. Preview calls follow the Camera order: set a display, start the preview, then
 * stop it.
 */
package com.lenovo.minicamera.camera.hardware;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the device camera and hands it out wrapped in a CameraProxy, the only way the mini camera
 * talks to android.hardware.Camera.
 */
public class MiniCameraManager {
    private static MiniCameraManager sInstance;

    /**
     * Created lazily on first call. The lock keeps two threads from creating two managers.
     */
    public static synchronized MiniCameraManager instance() {
        if (sInstance == null) {
            sInstance = new MiniCameraManager();
        }
        return sInstance;
    }

    public CameraProxy cameraOpen(int cameraId) {
        // Camera.open throws a RuntimeException when the camera is busy or absent. The null check
        // turns a null return into the same kind of exception.
        Camera camera = Camera.open(cameraId);
        if (camera == null) {
            throw new RuntimeException("Camera " + cameraId + " could not be opened");
        }
        return new CameraProxy(camera);
    }

    /**
     * An inner class, so each proxy holds its manager. The private constructor lets only
     * cameraOpen create one.
     */
    public class CameraProxy {
        private final Camera mCamera;

        private CameraProxy(Camera camera) {
            mCamera = camera;
        }

        public Camera getCamera() {
            return mCamera;
        }

        public void release() {
            mCamera.release();
        }

        public void reconnect() throws IOException {
            mCamera.reconnect();
        }

        public Camera.Parameters getParameters() {
            return mCamera.getParameters();
        }

        public void setParameters(Camera.Parameters params) {
            mCamera.setParameters(params);
        }

        public void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        /**
         * Sets the preview surface on the calling thread, and rethrows Camera's IOException as a
         * RuntimeException.
         */
        public void setPreviewDisplayAsync(SurfaceHolder holder) {
            try {
                mCamera.setPreviewDisplay(holder);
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

        /**
         * Each frame delivered through setPreviewCallbackWithBuffer uses up one added buffer.
         * Adding one buffer therefore yields one more frame.
         */
        public void addCallbackBuffer(byte[] buffer) {
            mCamera.addCallbackBuffer(buffer);
        }

        public void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
            mCamera.setPreviewCallbackWithBuffer(cb);
        }

        /**
         * The callback fires once focusing ends. cancelAutoFocus stops a focus in progress.
         */
        public void autoFocus(Camera.AutoFocusCallback cb) {
            mCamera.autoFocus(cb);
        }

        public void cancelAutoFocus() {
            mCamera.cancelAutoFocus();
        }
    }
}
