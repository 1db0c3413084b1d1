/*
 * Runs the camera start-up for a mode on a background thread that opens the device, builds a
 * MiniCameraConfigManager, applies parameters, starts preview and calls startScan. A Handler
 * reports progress and failures back to the thread that built the mode. onResumeAfterSuper starts
 * that thread only when a surface holder is set and no failure or disable has been recorded.
 * onPauseAfterSuper cancels and joins the thread, stops preview, drops queued messages and closes
 * the camera. The config manager is discarded on close, so the next resume builds a new one.
 */
package com.lenovo.scg.minicamera.mode;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lenovo.scg.minicamera.activity.MiniCameraActivity;
import com.lenovo.scg.minicamera.callback.MiniCameraCallbackManager;
import com.lenovo.scg.minicamera.camera.configuration.MiniCameraConfigManager;
import com.lenovo.scg.minicamera.camera.configuration.MiniCameraFocusManager;
import com.lenovo.minicamera.camera.hardware.MiniCameraDisabledException;
import com.lenovo.minicamera.camera.hardware.MiniCameraHardwareException;
import com.lenovo.minicamera.camera.hardware.MiniCameraManager;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.scg.minicamera.ui.IMiniCameraPreviewController;

import java.io.IOException;

public abstract class MiniCameraAbstractCameraMode implements IMiniCameraMode, IMiniCameraPreviewController {
    private static final String TAG = "AbstractModeBaseController";

    private MiniCameraActivity mActivity;
    /**
     * Created on the start-up thread and set to null by closeCamera. The null-checking getters
     * return null in between, while isFocusAreaSupported, isMeteringAreaSupported, setTorch and
     * unpaused onZoomChanged need an open camera.
     */
    private MiniCameraConfigManager mConfigManager;

    private int mCameraState;

    /**
     * Either flag, once set, stops initCameraAndStartPreview from starting a thread.
     * mOpenCameraFail is never cleared here; mCameraDisabled is cleared only through
     * setCameraDisabled(false).
     */
    private boolean mCameraDisabled;
    private boolean mOpenCameraFail;

    private boolean mHasSurface;
    private boolean mInitialized;
    /**
     * Mirrored into the config manager; while true, onZoomChanged does not touch the camera.
     */
    private boolean mPaused;

    private static final int CAMERA_OPEN_DONE = 9;
    private static final int START_PREVIEW_DONE = 10;
    private static final int OPEN_CAMERA_FAIL = 11;
    private static final int CAMERA_DISABLED = 12;

    /**
     * Created without a Looper, so it binds to the thread constructing the mode, and messages
     * posted from the start-up thread are handled there.
     */
    final private Handler mHandler = new MainHandler();

    /**
     * Non-null from start until the handler or a pause clears it; a non-null value blocks a second
     * start-up.
     */
    private CameraStartUpThread mCameraStartUpThread;
    private SurfaceHolder mSurfaceHolder;

    public void init(MiniCameraActivity activity) {
        mActivity = activity;
    }

    public MiniCameraActivity getActivity() {
        return mActivity;
    }

    public MiniCameraConfigManager getCameraConfigManager() {
        return mConfigManager;
    }

    public MiniCameraCallbackManager getCallbackManager() {
        return mConfigManager == null ? null : mConfigManager.getCallbackManager();
    }

    public MiniCameraFocusManager getFocusManager() {
        return mConfigManager == null ? null : mConfigManager.getFocusManager();
    }

    public void setCameraDisabled(boolean disabled) {
        mCameraDisabled = disabled;
    }

    @Override
    public void onResumeBeforeSuper() {
        // After a pause, closeCamera has already set the manager to null, so usually only the flag
        // changes here.
        mPaused = false;
        if (mConfigManager != null) {
            mConfigManager.setPaused(mPaused);
        }
    }

    @Override
    public void onResumeAfterSuper() {
        Log.i(TAG, "cwh onResumeAfterSuper");
        initCameraAndStartPreview();
    }

    @Override
    public void onPauseBeforeSuper() {
        mPaused = true;
        if (mConfigManager != null) {
            mConfigManager.setPaused(mPaused);
        }
    }

    @Override
    public void onPauseAfterSuper() {
        // The thread must finish first; otherwise it could open the camera or create a manager
        // after closeCamera has run.
        waitCameraStartUpThread();
        if (mConfigManager != null) {
            mConfigManager.cancelAutoFocus();
        }
        stopPreview();

        // Drops reports still queued from the finished thread, so onCameraOpened or a failure flag
        // cannot fire after the camera is closed.
        mHandler.removeMessages(OPEN_CAMERA_FAIL);
        mHandler.removeMessages(CAMERA_OPEN_DONE);
        mHandler.removeMessages(START_PREVIEW_DONE);
        mHandler.removeMessages(CAMERA_DISABLED);

        closeCamera();
    }

    void waitCameraStartUpThread() {
        try {
            // cancel sets the flag and interrupts; join blocks until run returns. If join is
            // interrupted, the reference is kept and the method returns.
            if (mCameraStartUpThread != null) {
                mCameraStartUpThread.cancel();
                mCameraStartUpThread.join();
                mCameraStartUpThread = null;
            }
        } catch (InterruptedException e) {
            // continue
        }
    }

    /**
     * Clearing the reference lets a later initCameraAndStartPreview() start a new thread. A thread
     * still running startScan is kept, so a pause waits for it.
     */
    public void onPreviewStarted() {
        // START_PREVIEW_DONE is posted before the thread calls startScan, so the thread is often
        // still alive when this runs.
        if (mCameraStartUpThread != null && !mCameraStartUpThread.isAlive()) {
            mCameraStartUpThread = null;
        }
    }

    /**
     * Runs on the handler's thread when CAMERA_OPEN_DONE arrives. The start-up thread goes on to
     * startPreview without waiting, so this may run before or after preview starts.
     */
    public void onCameraOpened() {
        //to be override 
    }

    public void initCameraAndStartPreview() {
        Log.i(TAG, "initCameraAndStartPreview, mCameraDisabled=" + mCameraDisabled + ", mOpenCameraFail = " + mOpenCameraFail);
        // With no holder nothing happens; setSurfaceHolder must run first, or this must be called
        // again once the surface exists.
        if (!mOpenCameraFail && !mCameraDisabled) {
            if (mSurfaceHolder == null) {
                Log.i(TAG, "cwh initCameraAndStartPreview, mSurfaceHolder == null!!");
            } else {
                Log.i(TAG, "initCameraAndStartPreview, mCameraState=" + mCameraState);
                if (mCameraState == 0) {
                    // Guards against a second thread while one is still registered.
                    if (mCameraStartUpThread == null) {
                        Log.i(TAG, "cwh initCameraAndStartPreview, start CameraStartUpThread!!");
                        mCameraStartUpThread = new CameraStartUpThread();
                        mCameraStartUpThread.start();
                    }
                }
            }
        }
    }

    public void closeCamera() {
        Log.i(TAG, "closeCamera, mConfigManager=" + mConfigManager);
        if (mConfigManager != null) {
            // Setting the field to null afterwards makes initCameraConfigManager build a fresh
            // manager on the next start-up.
            mConfigManager.closeCamera();
            mConfigManager = null;
        }
    }

    @Override
    public void stopPreview() {
        if (mConfigManager != null) {
            mConfigManager.stopPreview();
        }
    }

    @Override
    public void startPreview() {
        Log.i(TAG, "startPreview, mCameraState=" + mCameraState);
        // Called on the start-up thread; a nonzero state stops the old preview before the holder
        // is re-attached.
        if (mCameraState != 0) {
            stopPreview();
        }
        Log.i(TAG, "startPreview, mSurfaceHolder=" + mSurfaceHolder);
        if (mConfigManager != null) {
            mConfigManager.setPreviewDisplay(mSurfaceHolder);
            mConfigManager.startPreview();
        }
        // Posted even when no manager exists, so an ended startup thread still gets dropped.
        mHandler.sendEmptyMessage(START_PREVIEW_DONE);
    }

    /**
     * Re-points a running camera at the holder last given to setSurfaceHolder; it does nothing
     * while the camera is closed.
     */
    public void updatePreviewDisplayHolder() throws IOException {
        if (mConfigManager != null) {
            mConfigManager.setPreviewDisplay(mSurfaceHolder);
        }
    }

    public void setSurfaceHolder(SurfaceHolder sh) {
        mSurfaceHolder = sh;
    }

    public boolean isFocusAreaSupported() {
        return mConfigManager.isFocusAreaSupported();
    }

    public boolean isMeteringAreaSupported() {
        return mConfigManager.isMeteringAreaSupported();
    }

    public int getCameraState() {
        return mCameraState;
    }

    private void initCameraConfigManager(MiniCameraManager.CameraProxy cameraDevice) {
        Log.i(TAG, "initCameraConfigManager, mConfigManager=" + mConfigManager);
        // If a manager already exists, the passed device is ignored.
        if (mConfigManager == null) {
            mConfigManager = new MiniCameraConfigManager(mActivity, cameraDevice);
        }
    }

    private void initFromCameraParameters() {
        if (mConfigManager != null) {
            mConfigManager.initFromCameraParameters();
        }
    }

    private void setCameraParameters(MiniCameraManager.CameraProxy cameraDevice) {
        initFromCameraParameters();
        // Snapshot taken before setDesiredCameraParameters, so a rejected set can be rolled back
        // to it.
        String parametersFlattened = mConfigManager.flattenParameters();
        Log.i(TAG, "parametersFlattened=" + parametersFlattened);
        try {
            mConfigManager.setDesiredCameraParameters();
        } catch (RuntimeException re) {
            Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);

            if (parametersFlattened != null) {
                try {
                    // If even the rollback is rejected, the failure is only logged and start-up
                    // continues with whatever the device holds.
                    mConfigManager.unflattenParameters(parametersFlattened, true);
                } catch (RuntimeException re2) {
                    Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }
    }

    /**
     * Cancellation is cooperative: mCancelled is checked between steps, and each step runs to
     * completion. For example, a cancel during initializeCapabilities skips parameters,
     * CAMERA_OPEN_DONE, preview and scan, but the opened camera stays for closeCamera to release.
     * The flag is volatile so the main thread's write is seen here.
     */
    private class CameraStartUpThread extends Thread {
        private volatile boolean mCancelled;

        public CameraStartUpThread() {
        }

        public void cancel() {
            mCancelled = true;
            // Interrupt can wake a blocking call early; steps that ignore it still run to the end.
            interrupt();
        }

        public boolean isCanceled() {
            return mCancelled;
        }

        @Override
        public void run() {
            try {
                if (!mCancelled) {
                    Log.i(TAG, "CameraStartUpThread, run!! mCancelled = " + mCancelled);
                    MiniCameraManager.CameraProxy cameraDevice = MiniCameraUtil.openCamera(mActivity, 0);
                    initCameraConfigManager(cameraDevice);
                    if (!mCancelled) {
                        mConfigManager.initializeCapabilities();
                        if (!mCancelled) {
                            setCameraParameters(cameraDevice);
                            // Posted before preview starts, and handled asynchronously on the
                            // handler's thread.
                            mHandler.sendEmptyMessage(CAMERA_OPEN_DONE);
                            if (!mCancelled) {
                                startPreview();
                                if (!mCancelled) {
                                    startScan();
                                }
                            }
                        }
                    }
                }
            } catch (MiniCameraHardwareException hardwareFailure) {
                // The handler, not this thread, clears the thread reference and sets the failure
                // flag, so those fields are written on the handler's thread.
                mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
            } catch (MiniCameraDisabledException disableFailure) {
                mHandler.sendEmptyMessage(CAMERA_DISABLED);
            }
        }
    }

    /**
     * Returns direction unchanged either way; while paused the zoom is not applied.
     */
    public int onZoomChanged(int direction) {
        if (mPaused) {
            return direction;
        } else {
            mConfigManager.setZoom(direction);
            return direction;
        }
    }

    public void setTorch(boolean newSetting) {
        mConfigManager.setTorch(newSetting);
    }

    /**
     * Dispatches start-up reports on the looper bound at construction.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAMERA_OPEN_DONE: {
                    onCameraOpened();
                    break;
                }
                case START_PREVIEW_DONE: {
                    onPreviewStarted();
                    break;
                }
                case OPEN_CAMERA_FAIL: {
                    // Clearing the reference together with the flag means later resumes neither
                    // wait on this thread nor start a new one.
                    mCameraStartUpThread = null;
                    mOpenCameraFail = true;
                    break;
                }
                case CAMERA_DISABLED: {
                    mCameraStartUpThread = null;
                    mCameraDisabled = true;
                    break;
                }
            }
        }
    }
}
