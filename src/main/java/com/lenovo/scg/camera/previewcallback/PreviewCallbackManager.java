/*
 * Feeds camera preview frames through a small pool of reusable buffers to a worker thread that
 * hands them to registered listeners. Adding the first listener records its format, sizes the
 * buffers from the cached preview size, starts the worker and registers a buffered camera callback
 * with one queued buffer; removing the last listener stops delivery and pauses the worker for
 * reuse. Each frame is rate-limited, then either returned to the camera or passed to the worker
 * while a replacement buffer is queued. init() must run before listeners are added, and again
 * after release(), because release() discards the buffer managers.
 */
package com.lenovo.scg.camera.previewcallback;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.previewcallback.PreviewBufferedDataCallback.PreviewTexDrawMode;
import com.lenovo.scg.camera.setting.CameraSettingController;

import java.util.HashMap;

public class PreviewCallbackManager {
    private static final String TAG = "PreviewCallbackManager";

    private CameraManager.CameraProxy mCameraDevice;
    private BufferedCameraPreviewCallback mBufferedCamPreviewCb;
    /**
     * True while no buffered callback is registered with the camera; stop() acts only when it is
     * false, and addPreviewCallbackListener starts delivery only when it is true.
     */
    private boolean mStoped;

    private PreviewCbDataDealThread mPreviewCbDataDealThread;

    private PreviewCbDataBufManager mPreviewCbDataBufMngr;
    private PreviewTexDataBufManager mPreviewTexDataBufMngr;

    /**
     * Uptime of the last frame handed to the worker; a frame arriving within mPreviewCbMinInterval
     * of it is skipped.
     */
    private long mLastUsedCbDataTime;
    private int mPreviewCbMinInterval;
    /**
     * These three fields feed the once-per-second frame count and average callback cost logs in
     * onPreviewFrame.
     */
    private long mLastCallbackTime;
    private long mCallbackCost;
    private long mCallbackCount;
    // debug info only
    private int mJumpFrames = 0;
    private int mPreviewCbMaxFPS;

    private PreviewTexDrawMode mPreviewTexDrawMode;
    /**
     * Maps each tracked array currently queued with the camera to its wrapper, so onPreviewFrame
     * can find the wrapper from the raw array. Arrays use identity equality, so lookups match only
     * the same array object. The extra refocus arrays are never put here.
     */
    private HashMap<byte[], PreviewCbDataBuffer> mapBufferObject = new HashMap<byte[], PreviewCbDataBuffer>();
    /**
     * changeBufferSize treats 0, the value of ImageFormat.UNKNOWN, as no format recorded yet.
     */
    private int mImageFormat = ImageFormat.UNKNOWN;
    private float mBytesPerPixel;

    private PhotoModule mPhotoModule;

    /**
     * Creates the managers and the callback only if they are missing, so repeated calls keep
     * existing buffers. It then takes the current camera device and calls restore(), which resumes
     * delivery only when a worker with listeners already exists.
     */
    public void init(PhotoModule photoModule) {
        Log.i(TAG, "init");

        if (mPreviewCbDataBufMngr == null) {
            // five cache data buffer
            mPreviewCbDataBufMngr = new PreviewCbDataBufManager(5);
        }
        if (mPreviewTexDataBufMngr == null) {
            mPreviewTexDataBufMngr = new PreviewTexDataBufManager();
        }
        if (mBufferedCamPreviewCb == null) {
            mBufferedCamPreviewCb = new BufferedCameraPreviewCallback();
        }

        // limit callback to max 40 FPS
        restrictPreviewCallbackFPS(40);
        // Marks delivery as stopped for the device taken below, so the next listener added
        // registers the callback unless restore() does so first.
        mStoped = true;
        this.mPhotoModule = photoModule;
        this.mCameraDevice = this.mPhotoModule.getCameraDevice();
        restore();
    }

    /**
     * Returns false, so the caller adds no listener, when no cached parameters or preview size
     * exist. The format passed to setBufferSize comes from mImageFormat, so
     * setPreviewCallbackParameter must run first. The module must also be a
     * CameraSettingController for the casts.
     */
    private boolean initVariable(PreviewTexDrawMode previewTexDrawMode) {
        Log.i(TAG, "initVariable");

        mCameraDevice = this.mPhotoModule.getCameraDevice();
        mPreviewTexDrawMode = previewTexDrawMode;

        Size pictureSize = null;
        if (this.mPhotoModule != null) {
            if (((CameraSettingController) this.mPhotoModule).getParametersInCache() != null) {
                pictureSize = ((CameraSettingController) this.mPhotoModule)
                        .getParametersInCache().getPreviewSize();
            }
        }

        if (pictureSize == null) {
            Log.d(TAG, "initVariable size is null, return");
            return false;
        }

        Log.d(TAG, "initVariable size.height:" + pictureSize.height
                + ", size.width:" + pictureSize.width);

        // if preview size change, remove all listener
        if (mPreviewCbDataBufMngr.getPreviewHeight() != pictureSize.height
                || mPreviewCbDataBufMngr.getPreviewWidth() != pictureSize.width) {
            Log.i(TAG, "initVariable, remove all listener");
            if (null != mPreviewCbDataDealThread) {
                mPreviewCbDataDealThread.removeAllListener();
                if (mPreviewCbDataDealThread.getPreviewListernerSize() <= 0) {
                    stop();
                }
            }
        }

        mPreviewCbDataBufMngr.setBufferSize(pictureSize.width,
                pictureSize.height, mImageFormat);
        return true;
    }

    private void setPreviewCallbackParameter(int imageFormat, float bytesPerPixel) {
        mImageFormat = imageFormat;
        mBytesPerPixel = bytesPerPixel;
    }

    /**
     * Order matters: format first, then buffer sizing, then starting delivery if stopped, then
     * registering the listener. A failed size lookup returns before anything is started.
     */
    public void addPreviewCallbackListener(PreviewBufferedDataCallback cb) {
        Log.e(TAG, "usr001, addPreviewCallbackListener");
        if (cb == null) {
            Log.e(TAG, "usr001, addPreviewCallbackListener, cb == null");
            return;
        }
        setPreviewCallbackParameter(cb.getImageFormat(), cb.getBytesPerPixel());
        if (!initVariable(cb.getTextureDrawMode())) {
            Log.i(TAG, "start failed");
            return;
        }
        if (mStoped) {
            // The worker is created only once and survives stop() through pause(); only release()
            // ends it.
            if (mPreviewCbDataDealThread == null) {
                mPreviewCbDataDealThread = new PreviewCbDataDealThread(
                        mPreviewCbDataBufMngr, mPreviewTexDataBufMngr);
                if (mPreviewCbDataDealThread != null) {
                    mPreviewCbDataDealThread.start();
                }
            }
            if (mPreviewCbDataDealThread != null) {
                mPreviewCbDataDealThread.restore();
            }

            if (mCameraDevice != null) {
                mCameraDevice
                        .setPreviewCallbackWithBuffer(mBufferedCamPreviewCb);
                // Queues the first buffer; later buffers are queued one per accepted frame by
                // onPreviewFrame.
                prepairPreviewBuffer();
            } else {
                Log.e(TAG, "start mCameraDevice == null");
            }
            mStoped = false;
        }
        if (null != mPreviewCbDataDealThread) {
            // Normal_Self_Texture listeners go to the read-only list and the rest to the main
            // list; removal must use the same mode to reach the same list.
            if (PreviewTexDrawMode.Normal_Self_Texture == cb.getTextureDrawMode()) {
                mPreviewCbDataDealThread.addReadOnlyListener(cb);
            } else {
                mPreviewCbDataDealThread.addListener(cb);
            }
        }
    }

    public void removePreviewCallbackListener(PreviewBufferedDataCallback cb) {
        Log.e(TAG, "usr001, removePreviewCallbackListener");
        if (cb == null) {
            Log.e(TAG, "usr001, removePreviewCallbackListener, cb == null");
            return;
        }

        if (mPreviewCbDataDealThread != null) {
            if (PreviewTexDrawMode.Normal_Self_Texture == cb.getTextureDrawMode()) {
                mPreviewCbDataDealThread.removeReadOnlyListener(cb);
            } else {
                mPreviewCbDataDealThread.removeListener(cb);
            }

            // When the last listener leaves, delivery stops, but the worker and buffers are kept
            // for the next add.
            if (mPreviewCbDataDealThread.getPreviewListernerSize() <= 0) {
                stop();
                if (PreviewTexDrawMode.YUV420SP_Texture == cb
                        .getTextureDrawMode()) {
                } else if (PreviewTexDrawMode.RGBA8888_Texture == cb
                        .getTextureDrawMode()) {
                } else if (PreviewTexDrawMode.Normal_Self_Texture == cb
                        .getTextureDrawMode()) {

                }
            } else {
                if (mPreviewCbDataDealThread.getPreviewYUVListernerSize() <= 0
                        && mPreviewCbDataDealThread
                        .getPreviewReadOnlyListernerSize() > 0) {

                }
            }
        }
    }

    /*
     * restart delivering preview callbacks if there are listeners
     */
    public void restore() {
        Log.e(TAG, "restore");
        if (mPreviewCbDataDealThread != null) {
            if (mPreviewCbDataDealThread.getPreviewListernerSize() <= 0) {
                Log.e(TAG, "restore, size ==  0");
                return;
            }

            if (PreviewTexDrawMode.YUV420SP_Texture == mPreviewTexDrawMode) {
            } else if (PreviewTexDrawMode.RGBA8888_Texture == mPreviewTexDrawMode) {
            }
            mPreviewCbDataDealThread.restore();

            if (mCameraDevice != null) {
                mCameraDevice
                        .setPreviewCallbackWithBuffer(mBufferedCamPreviewCb);
                prepairPreviewBuffer();
            } else {
                Log.e(TAG, "start mCameraDevice == null");
            }
            mStoped = false;
        } else {
            Log.e(TAG, "mPreviewCbDataDealThread == null");
        }
    }

    /**
     * The callback is detached before the buffers are reset, so no frame arrives mid-reset.
     * Clearing the map forgets arrays the camera held. A second call only logs.
     */
    public void stop() {
        Log.i(TAG, "stop in");
        if (!mStoped) {
            if (mCameraDevice != null) {
                mCameraDevice.setPreviewCallbackWithBuffer(null);
            }
            if (mPreviewCbDataDealThread != null) {
                mPreviewCbDataDealThread.pause();
            }
            if (mPreviewCbDataBufMngr != null) {
                mPreviewCbDataBufMngr.resetBuffer();
            }
            if (mPreviewTexDataBufMngr != null) {
                mPreviewTexDataBufMngr.resetBuffer();
            }
            if (null != mapBufferObject) {
                mapBufferObject.clear();
            }
            mStoped = true;
            Log.i(TAG, "valid stop");
        } else {
            Log.i(TAG, "invalid stop");
        }
        Log.i(TAG, "stop out");
    }

    /**
     * Stops, ends the worker and frees both managers; init() must recreate the managers before
     * another listener is added.
     */
    public void release() {
        Log.i(TAG, "release in");
        stop();
        if (mPreviewCbDataDealThread != null) {
            mPreviewCbDataDealThread.exit();
            mPreviewCbDataDealThread = null;
        }
        if (mPreviewCbDataBufMngr != null) {
            mPreviewCbDataBufMngr.freeAllCallbackDataBuf();
            mPreviewCbDataBufMngr = null;
        }
        if (mPreviewTexDataBufMngr != null) {
            mPreviewTexDataBufMngr.freeAllTexDataBuffer();
            mPreviewTexDataBufMngr = null;
        }
        Log.i(TAG, "release out");
    }

    private void restrictPreviewCallbackFPS(int nMaxFPS) {
        mPreviewCbMaxFPS = nMaxFPS;
        // Whole milliseconds from integer division: 40 FPS gives 25 ms, and 30 FPS would give 33.
        mPreviewCbMinInterval = 1000 / mPreviewCbMaxFPS;
    }

    /**
     * Takes a free buffer from the pool. If none is free, it reclaims the last buffer waiting for
     * the worker, dropping that frame and counting it in mJumpFrames. Each queued buffer is
     * recorded in the map first. With refocus support, two untracked arrays of the same length are
     * also queued.
     */
    private void prepairPreviewBuffer() {
        PreviewCbDataBuffer buf = mPreviewCbDataBufMngr.fetchBufferForFill();
        if (buf != null) {
            mapBufferObject.put(buf.GetBuffer(), buf);
            mCameraDevice.addCallbackBuffer(buf.GetBuffer());

            if (StereoCameraMode.isImageRefocusSupported(mCameraDevice.getParameters().getCameraParameters())) {
                for (int i = 0; i < 2; i++) {
                    byte[] buffer = new byte[buf.GetBuffer().length];
                    mCameraDevice.addCallbackBuffer(buffer);
                }
            }
        } else {
            // use deal buf to fill
            buf = mPreviewCbDataBufMngr.getLastBufferForDeal();
            if (null == buf) {
                Log.e(TAG, "BufferedCameraPreviewCallback logic error!");
            } else {
                mapBufferObject.put(buf.GetBuffer(), buf);
                mCameraDevice.addCallbackBuffer(buf.GetBuffer());

                if (StereoCameraMode.isImageRefocusSupported(mCameraDevice.getParameters().getCameraParameters())) {
                    for (int i = 0; i < 2; i++) {
                        byte[] buffer = new byte[buf.GetBuffer().length];
                        mCameraDevice.addCallbackBuffer(buffer);
                    }
                }

                mJumpFrames++;
                Log.w(TAG, "prepairPreviewBuffer: use deal buf to fill "
                        + mJumpFrames);
            }
        }
    }

    /**
     * Returns the array to the camera unchanged so the camera keeps a buffer to fill; the frame
     * itself is dropped.
     */
    private void jumpPreviewFrame(byte[] buf) {
        mCameraDevice.addCallbackBuffer(buf);
        ++mJumpFrames;
        Log.w(TAG,
                "jumpPreviewFrame: input fps larger than fps set in restrictPreviewCallbackFPS() "
                        + mPreviewCbMaxFPS);
    }

    /**
     * Returns early when a worker exists without listeners. Since && binds tighter than ||, it
     * also returns when the size is unchanged or the format is 0. Otherwise it stops, resizes and
     * restores, in that order, so the camera never holds old-sized arrays.
     */
    public void changeBufferSize(Size size) {
        if (null != mPreviewCbDataDealThread) {
            if (mPreviewCbDataDealThread.getPreviewListernerSize() <= 0) {
                Log.e(TAG,
                        "usr001, changePreviewSize, size ==  0 or buffer is not need to change or mImageFormat == 0");
                return;
            }
        }

        if (mPreviewCbDataBufMngr.getPreviewWidth() == size.width
                && mPreviewCbDataBufMngr.getPreviewHeight() == size.height
                || mImageFormat == 0) {
            Log.e(TAG,
                    "usr001, changePreviewSize, size ==  0 or buffer is not need to change or mImageFormat == 0");
            return;
        }

        Log.e(TAG, "usr001, buffer width:"
                + mPreviewCbDataBufMngr.getPreviewWidth() + ", buffer height:"
                + mPreviewCbDataBufMngr.getPreviewHeight() + ", image format:"
                + mImageFormat);
        Log.e(TAG, "usr001, preview width:" + size.width + ", preivew height:"
                + size.height);

        stop();
        mPreviewCbDataBufMngr.setBufferSize(size.width, size.height,
                mImageFormat);
        restore();
    }

    public PreviewTexDataBufManager getPreviewTexDataBufManager() {
        return mPreviewTexDataBufMngr;
    }

    public PreviewCbDataBufManager getPreviewCbDataBufManager() {
        return mPreviewCbDataBufMngr;
    }

    private class BufferedCameraPreviewCallback implements PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            mCallbackCount++;
            long now = SystemClock.uptimeMillis();
            // Logs once a second. The average divides by a count that is at least 1, because it
            // was incremented above.
            if (now - mLastCallbackTime > 1000) {
                mLastCallbackTime = now;
                Log.i("FpsInfo", "MainThread : " + mCallbackCount);
                Log.i("FpsInfo", "MainThread callback cost: "
                        + mCallbackCost / mCallbackCount);
                mCallbackCost = 0;
                mCallbackCount = 0;
            }
            // The boundary counts as too early: with a 25 ms interval, frames at t, t+10 and t+30
            // give accept, skip, accept, and a frame at exactly t+25 would be skipped.
            if (now - mLastUsedCbDataTime <= mPreviewCbMinInterval) {
                jumpPreviewFrame(data);
            } else {
                mLastUsedCbDataTime = now;
                PreviewCbDataBuffer buf = mapBufferObject.get(data);
                if (buf != null) {
                    // The array is removed from the map before it goes to the worker because the
                    // camera no longer holds it. prepairPreviewBuffer then queues a replacement,
                    // so one tracked buffer stays with the camera.
                    mapBufferObject.remove(buf.GetBuffer());
                    mPreviewCbDataBufMngr.addBufferForDeal(buf);
                    prepairPreviewBuffer();
                } else {
                    // Refocus arrays land here: the frame is copied into a free tracked buffer for
                    // the worker, and the array is not re-queued.
                    buf = mPreviewCbDataBufMngr.fetchBufferForFill();
                    if (buf != null) {
                        System.arraycopy(data, 0, buf.GetBuffer(), 0, data.length);
                        mPreviewCbDataBufMngr.addBufferForDeal(buf);
                    } else {
                        Log.w(TAG, "onPreviewFrame : buf == null");
                    }
                }
            }
            // Counts the time spent in this call, whether the frame was skipped or delivered.
            mCallbackCost += (SystemClock.uptimeMillis() - now);
        }
    }
}
