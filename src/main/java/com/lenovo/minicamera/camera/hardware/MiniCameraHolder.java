/*
 * Process-wide holder that owns the single open camera, reuses it across open calls and releases
 * it when asked. open either reconnects the cached device for the same id and restores its saved
 * parameters, or releases the old device and opens a new one through MiniCameraManager. A
 * background HandlerThread handles RELEASE_CAMERA messages, releasing only if the camera is not
 * marked open. open and release both lock the holder, and open drops any pending release message.
 */
package com.lenovo.minicamera.camera.hardware;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lenovo.minicamera.camera.hardware.MiniCameraManager.CameraProxy;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;

import java.io.IOException;

public class MiniCameraHolder {
    private static final String TAG = "CameraHolder";
    private static final int RELEASE_CAMERA = 1;
    private static MiniCameraHolder sHolder;

    private MiniCameraManager.CameraProxy mCameraDevice;
    /**
     * The value -1 means no device is held.
     */
    private int mCameraId = -1;
    /**
     * Cached at first open and written back after a reconnect.
     */
    private Parameters mParameters;
    private boolean mCameraOpened;
    private MyHandler mHandler;
    private CameraInfo mCameraInfo;

    private MiniCameraHolder() {
        HandlerThread ht = new HandlerThread("CameraHolder");
        ht.start();
        mHandler = new MyHandler(ht.getLooper());
        mCameraInfo = new CameraInfo();
        // Camera 0 is queried here; open refreshes this info for the id it opens.
        Camera.getCameraInfo(0, mCameraInfo);
    }

    public static synchronized MiniCameraHolder instance() {
        if (sHolder == null) {
            sHolder = new MiniCameraHolder();
        }

        return sHolder;
    }

    private class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELEASE_CAMERA:
                    synchronized (MiniCameraHolder.this) {
                        // If open ran before this message was handled, the camera is in use again
                        // and is kept.
                        if (!mCameraOpened) {
                            release();
                        }
                        break;
                    }
            }
        }
    }

    public synchronized void release() {
        Log.i(TAG, "release!!");

        if (mCameraDevice == null) {
            return;
        }
        mCameraOpened = false;
        mCameraDevice.release();
        mCameraDevice = null;
        mParameters = null;
        mCameraId = -1;
    }

    public synchronized CameraProxy open(int cameraId) throws MiniCameraHardwareException {
        Log.i(TAG, "open, mCameraOpened=" + mCameraOpened);
        // Each open must be preceded by a release.
        MiniCameraUtil.Assert(!mCameraOpened);
        // A different id cannot reuse the cached device, so it is released first.
        if (mCameraDevice != null && mCameraId != cameraId) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraId = -1;
        }
        if (mCameraDevice == null) {
            try {
                Log.v(TAG, "open camera " + cameraId);
                mCameraDevice = MiniCameraManager.instance().cameraOpen(cameraId);
                mCameraId = cameraId;
                Camera.getCameraInfo(cameraId, mCameraInfo);
            } catch (RuntimeException e) {
                Log.e(TAG, "fail to connect Camera", e);
                throw new MiniCameraHardwareException(e);
            }
            Log.i(TAG, "mCameraDevice=" + mCameraDevice);
            mParameters = mCameraDevice.getParameters();
        } else {
            try {
                // Same id: the cached device is reconnected instead of reopened.
                mCameraDevice.reconnect();
            } catch (IOException e) {
                Log.e(TAG, "reconnect failed.");
                throw new MiniCameraHardwareException(e);
            }
            mCameraDevice.setParameters(mParameters);
        }
        Log.i(TAG, "set mCameraOpened is true!!");
        mCameraOpened = true;
        // Cancels any queued delayed release, so it cannot close the camera just handed out.
        mHandler.removeMessages(RELEASE_CAMERA);
        return mCameraDevice;
    }

    public CameraInfo getCameraInfo() {
        return mCameraInfo;
    }
}
