/*
 * Owns at most one open camera device for the whole process through a lazily made singleton, so
 * every screen shares one device and one set of camera ids. The constructor reads each camera's
 * info once. open, release, keep and the delayed close all run under the holder's lock. keep()
 * must come before release() to take effect, and open() clears it, so each keep covers one
 * release.
 */
package com.lenovo.scg.camera;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the one open camera device. open() hands out the proxy of the device that is already
 * open when the same id is asked again; release() closes it unless keep() asked to hold it a
 * little longer (for a quick switch between camera screens): then it is closed when that time
 * ends, unless open() takes it again first.
 */
public class CameraHolder {
    private static final String TAG = "CAM_CameraHolder";
    private static final int KEEP_CAMERA_TIMEOUT = 3000; // 3 seconds
    private static CameraHolder sHolder;

    private CameraManager.CameraProxy mCameraDevice;
    /**
     * Wall-clock deadline in ms set by keep(); 0 means no hold. A release() before it only stops
     * the preview.
     */
    private long mKeepBeforeTime;
    private final int mNumberOfCameras;
    private int mCameraId = -1;
    /**
     * True from open() until release(); mReleaseCamera checks it, so a reopen during the hold
     * cancels the delayed close.
     */
    private boolean mCameraOpened;
    /**
     * Stays -1 when no camera faces that way; the same holds for the front id.
     */
    private int mBackCameraId = -1;
    private int mFrontCameraId = -1;
    private final CameraInfo[] mInfo;
    /**
     * Built on the main looper, so the delayed close runs on the main thread whatever thread
     * called release().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReleaseCamera = new Runnable() {
        @Override
        public void run() {
            synchronized (CameraHolder.this) {
                if (!mCameraOpened) release();
            }
        }
    };

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    private CameraHolder() {
        mNumberOfCameras = Camera.getNumberOfCameras();
        mInfo = new CameraInfo[mNumberOfCameras];
        for (int i = 0; i < mNumberOfCameras; i++) {
            mInfo[i] = new CameraInfo();
            Camera.getCameraInfo(i, mInfo[i]);
        }
        // Only the first camera of each facing is recorded: facings back, front, back give back id
        // 0 and front id 1.
        for (int i = 0; i < mNumberOfCameras; i++) {
            if (mBackCameraId == -1 && mInfo[i].facing == CameraInfo.CAMERA_FACING_BACK) {
                mBackCameraId = i;
            } else if (mFrontCameraId == -1 && mInfo[i].facing == CameraInfo.CAMERA_FACING_FRONT) {
                mFrontCameraId = i;
            }
        }
    }

    public int getNumberOfCameras() {
        return mNumberOfCameras;
    }

    public CameraInfo[] getCameraInfo() {
        // Returns the array itself, not a copy, so callers share the same CameraInfo objects.
        return mInfo;
    }

    public synchronized CameraManager.CameraProxy open(int cameraId)
            throws CameraHardwareException {
        // A different id closes the held device before the new one opens, so only one device is
        // ever held.
        if (mCameraDevice != null && mCameraId != cameraId) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
        // For the same id, the held device and its proxy are handed back without reopening.
        if (mCameraDevice == null) {
            try {
                Log.v(TAG, "open camera " + cameraId);
                mCameraDevice = CameraManager.instance().cameraOpen(cameraId);
                mCameraId = cameraId;
            } catch (RuntimeException e) {
                Log.e(TAG, "fail to connect Camera", e);
                throw new CameraHardwareException(e);
            }
        }
        if (mCameraDevice == null) {
            throw new CameraHardwareException(new RuntimeException("Camera.open returned null"));
        }
        mCameraOpened = true;
        // Ends any hold and cancels the pending close, since the device is in use again.
        mKeepBeforeTime = 0;
        mHandler.removeCallbacks(mReleaseCamera);
        return mCameraDevice;
    }

    public synchronized boolean isSameCameraDevice(CameraManager.CameraProxy device) {
        return device != null && device == mCameraDevice;
    }

    public synchronized void release() {
        if (mCameraDevice == null) return;
        long now = System.currentTimeMillis();
        // Example: keep() at time t sets the deadline to t+3000; release() at t+1000 then posts
        // the close 2000 ms later.
        if (now < mKeepBeforeTime) {
            // Kept for a quick reopen: only the preview stops, and the device closes when the time ends.
            if (mCameraOpened) {
                mCameraOpened = false;
                mCameraDevice.stopPreview();
            }
            mHandler.removeCallbacks(mReleaseCamera);
            mHandler.postDelayed(mReleaseCamera, mKeepBeforeTime - now);
            return;
        }
        mCameraOpened = false;
        mCameraDevice.release();
        mCameraDevice = null;
        mCameraId = -1;
    }

    public synchronized void keep() {
        mKeepBeforeTime = System.currentTimeMillis() + KEEP_CAMERA_TIMEOUT;
    }

    public int getBackCameraId() {
        return mBackCameraId;
    }

    public int getFrontCameraId() {
        return mFrontCameraId;
    }
}
