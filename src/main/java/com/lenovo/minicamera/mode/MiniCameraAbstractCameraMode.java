/*
 * Opens the camera and starts its preview on a background thread, then reports each stage back to
 * the main thread through a Handler so that subclasses can react in onCameraOpened and
 * onPreviewStarted. init and onResumeAfterSuper both launch the start-up thread. That thread opens
 * camera 0, builds the config manager, applies parameters, starts the preview and finally calls
 * the subclass's startScan. onPauseAfterSuper cancels and joins that thread before it stops the
 * preview, drops queued messages and closes the camera. mConfigManager is shared by the worker and
 * the main thread, and it is null whenever no camera is open.
 */
package com.lenovo.minicamera.mode;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lenovo.minicamera.activity.MiniCameraActivity;
import com.lenovo.minicamera.callback.MiniCameraCallbackManager;
import com.lenovo.minicamera.camera.configuration.MiniCameraCameraConfigManager;
import com.lenovo.minicamera.camera.configuration.MiniCameraFocusManager;
import com.lenovo.minicamera.camera.hardware.MiniCameraDisabledException;
import com.lenovo.minicamera.camera.hardware.MiniCameraHardwareException;
import com.lenovo.minicamera.camera.hardware.MiniCameraManager;
import com.lenovo.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.minicamera.ui.IMiniCameraPreviewController;

import java.io.IOException;

public abstract class MiniCameraAbstractCameraMode implements
        IMiniCameraMode, IMiniCameraPreviewController {

    private static final String TAG = "AbstractModeBaseController";

    /**
     * Message codes the start-up thread posts to mHandler; onPauseAfterSuper removes all four so
     * that stale results are not delivered after a pause.
     */
    private static final int CAMERA_OPEN_DONE = 9;
    private static final int START_PREVIEW_DONE = 10;
    private static final int OPEN_CAMERA_FAIL = 11;
    private static final int CAMERA_DISABLED = 12;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this mode,
     * so handleMessage runs there and never on the worker.
     */
    private final Handler mHandler = new MainHandler();

    private MiniCameraCameraConfigManager mConfigManager;

    private boolean mHasSurface;

    private boolean mInitialized;
    /**
     * While either flag is true, onResumeAfterSuper does not try to start the camera again.
     */
    private boolean mCameraDisabled;
    private boolean mOpenCameraFail;

    private SurfaceHolder mSurfaceHolder;
    private MiniCameraActivity mActivity;
    private int mCameraState;

    /**
     * Non-null from launch until a pause, a failure message or START_PREVIEW_DONE after the thread
     * has ended clears it; while it is non-null, initCameraAndStartPreview will not start a second
     * thread.
     */
    private CameraStartUpThread mCameraStartUpThread;

    /**
     * mActivity must be set before the worker starts, because the worker reads it to open the
     * camera.
     */
    public void init(MiniCameraActivity activity) {
        mActivity = activity;
        initCameraAndStartPreview();
    }

    public MiniCameraActivity getActivity() {
        return mActivity;
    }

    public MiniCameraCameraConfigManager getCameraConfigManager() {
        return mConfigManager;
    }

    public MiniCameraCallbackManager getCallbackManager() {
        // Both accessors return null until the worker has built the config manager, and again
        // after closeCamera.
        return mConfigManager == null ? null : mConfigManager
                .getCallbackManager();
    }

    public MiniCameraFocusManager getFocusManager() {
        return mConfigManager == null ? null : mConfigManager
                .getFocusManager();
    }

    @Override
    public void setCameraDisabled(boolean disabled) {
        mCameraDisabled = disabled;
    }

    public void onCameraOpened() {

    }

    /**
     * Runs on the main thread after START_PREVIEW_DONE. The reference is dropped only once the
     * thread has ended, so a pause still waits for a thread that is running startScan.
     */
    public void onPreviewStarted() {
        if (mCameraStartUpThread != null && !mCameraStartUpThread.isAlive()) {
            mCameraStartUpThread = null;
        }
    }

    @Override
    public void onResumeBeforeSuper() {
    }

    @Override
    public void onResumeAfterSuper() {
        Log.i(TAG, "onResumeAfterSuper, mCameraDisabled=" + mCameraDisabled);
        if (!mOpenCameraFail && !mCameraDisabled) {
            Log.i(TAG, "onResumeAfterSuper, mCameraState=" + mCameraState);
            initCameraAndStartPreview();
        }
    }

    @Override
    public void onPauseBeforeSuper() {
    }

    @Override
    public void onPauseAfterSuper() {
        // Waiting first ensures the worker is not still opening or configuring the camera while it
        // is stopped and closed below.
        waitCameraStartUpThread();
        if (mConfigManager != null) {
            mConfigManager.cancelAutoFocus();
        }
        stopPreview();

        // Drops messages the worker has already queued, so that a late CAMERA_OPEN_DONE cannot
        // call onCameraOpened after the camera is closed.
        mHandler.removeMessages(CAMERA_OPEN_DONE);
        mHandler.removeMessages(START_PREVIEW_DONE);
        mHandler.removeMessages(OPEN_CAMERA_FAIL);
        mHandler.removeMessages(CAMERA_DISABLED);

        closeCamera();
    }

    /**
     * cancel sets the flag the worker checks between steps and interrupts it; join then blocks
     * until run returns. If the join is interrupted, the reference is kept.
     */
    void waitCameraStartUpThread() {
        try {
            if (mCameraStartUpThread != null) {
                mCameraStartUpThread.cancel();
                mCameraStartUpThread.join();
                mCameraStartUpThread = null;
            }
        } catch (InterruptedException e) {
            // Do nothing.
        }
    }

    private void initCameraAndStartPreview() {
        // Repeated resume calls start no second thread while one is pending.
        if (mCameraState == 0 && mCameraStartUpThread == null) {
            Log.i(TAG, "initCameraAndStartPreview, CameraStartUpThread!!");
            mCameraStartUpThread = new CameraStartUpThread();
            mCameraStartUpThread.start();
        }
    }

    public void closeCamera() {
        Log.i(TAG, "closeCamera, mConfigManager=" + mConfigManager);
        // Once the manager is set to null, the preview calls and accessors that check for null do
        // nothing until the next start-up builds a new one.
        if (mConfigManager != null) {
            mConfigManager.closeCamera();
            mConfigManager = null;
        }
    }

    public void stopPreview() {
        if (mConfigManager != null) {
            mConfigManager.stopPreview();
        }
    }

    public void startPreview() {
        Log.i(TAG, "startPreview, mCameraState=" + mCameraState);
        if (mCameraState != 0) {
            stopPreview();
        }
        Log.i(TAG, "startPreview, mSurfaceHolder=" + mSurfaceHolder);
        
        // mSurfaceHolder may still be null if the surface has not been created yet; it is passed
        // on unchanged.
        if (mConfigManager != null) {
            mConfigManager.setPreviewDisplay(mSurfaceHolder);
            mConfigManager.startPreview();
        }
    }

    public void updatePreviewDisplayHolder(SurfaceHolder surfaceHolder)
            throws IOException {
        if (mConfigManager != null) {
            mConfigManager.setPreviewDisplay(surfaceHolder);
        }
    }

    public void setSurfaceHolder(SurfaceHolder sh) {
        mSurfaceHolder = sh;
    }

    /**
     * These two dereference mConfigManager directly, so callers must use them only while the
     * camera is open.
     */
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
        // Builds a manager only when none exists; it reads the device's parameters once, at
        // creation.
        if (mConfigManager == null) {
            mConfigManager = new MiniCameraCameraConfigManager(mActivity,
                    cameraDevice);
            mConfigManager.initFromCameraParameters();
        }
    }

    private void setCameraParameters(MiniCameraManager.CameraProxy cameraDevice) {
        // Snapshot of the current parameters, taken before the desired ones are applied, so that a
        // rejected set can be rolled back to it.
        String parametersFlattened = mConfigManager.flattenParameters();
        Log.i(TAG, "parametersFlattened=" + parametersFlattened);
        try {
            mConfigManager.setDesiredCameraParameters();
        } catch (RuntimeException e) {
            Log.w(TAG,
                    "Camera rejected parameters. Setting only minimal safe-mode parameters");
            Log.i(TAG,
                    "Resetting to saved camera params: "
                            + parametersFlattened);
            // If the camera rejects the snapshot too, the exception is logged and swallowed, and
            // the camera keeps whatever state it reached.
            if (parametersFlattened != null) {
                try {
                    mConfigManager.unflattenParameters(
                            parametersFlattened, true);
                } catch (RuntimeException ee) {
                    Log.w(TAG,
                            "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }
    }

    /**
     * The two failure cases clear the thread reference and set a flag that stops
     * onResumeAfterSuper from retrying.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CAMERA_OPEN_DONE:
                onCameraOpened();
                break;

            case START_PREVIEW_DONE:

                onPreviewStarted();
                break;

            case OPEN_CAMERA_FAIL:

                mCameraStartUpThread = null;

                mOpenCameraFail = true;
                break;

            case CAMERA_DISABLED:
                mCameraStartUpThread = null;
                mCameraDisabled = true;
                break;

            }
        }

    }

    private class CameraStartUpThread extends Thread {

        /**
         * volatile because cancel writes it on the main thread while run reads it on the worker.
         */
        private volatile boolean mCancelled;

        public void cancel() {
            mCancelled = true;
            interrupt();
        }

        public boolean isCanceled() {
            return mCancelled;
        }

        /**
         * Steps run in a fixed order: open, configure, apply parameters, preview, scan. A cancel
         * takes effect at the next check, so a pause during parameter setting still lets
         * setCameraParameters finish. CAMERA_OPEN_DONE is posted before the preview starts, so
         * onCameraOpened may run on the main thread while startPreview runs here.
         */
        @Override
        public void run() {
            try {
                if (mCancelled) {
                    return;
                }
                Log.i(TAG, "CameraStartUpThread, run!!");
                // Camera id 0 is always the one opened; a hardware failure or a disabled camera
                // reaches the two catch blocks below.
                MiniCameraManager.CameraProxy cameraDevice = MiniCameraUtil.openCamera(
                        mActivity, 0);
                initCameraConfigManager(cameraDevice);
                if (mCancelled) {
                    return;
                }

                mConfigManager.initializeCapabilities();

                if (mCancelled) {
                    return;
                }

                setCameraParameters(cameraDevice);
                mHandler.sendEmptyMessage(CAMERA_OPEN_DONE);

                if (mCancelled) {
                    return;
                }

                startPreview();
                mHandler.sendEmptyMessage(START_PREVIEW_DONE);

                if (mCancelled) {
                    return;
                }

                startScan();

            } catch (MiniCameraHardwareException e) {
                mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);

            } catch (MiniCameraDisabledException e) {
                mHandler.sendEmptyMessage(CAMERA_DISABLED);
            }
        }
    }
}
