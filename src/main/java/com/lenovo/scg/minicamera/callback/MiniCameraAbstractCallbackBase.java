/*
 * Base preview callback that runs its setup on the first frame only. It caches the preview width,
 * height and format from the camera parameters and records the end of the boot-time measurement.
 * Subclasses call super.onPreviewFrame first and then read the cached values through the getters.
 */
package com.lenovo.scg.minicamera.callback;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;

public abstract class MiniCameraAbstractCallbackBase implements Camera.PreviewCallback {

    private static final String TAG = "AbstractCallbackBase";

    private int mPreviewFormat;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private Context mContext;

    /**
     * Set to true once the first frame has been handled, so the setup block runs once per
     * instance.
     */
    private boolean mIsFirst;

    public MiniCameraAbstractCallbackBase(Context context) {
        mContext = context;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        if (!mIsFirst) {
            // get preview params
            try {
                Camera.Parameters para = camera.getParameters();
                Camera.Size size = para.getPreviewSize();
                mPreviewWidth = size.width;
                mPreviewHeight = size.height;
                mPreviewFormat = para.getPreviewFormat();
            } catch (RuntimeException e) {
                Log.w(TAG, "RuntimeException:" + e.toString());
            }

            MiniCameraUtil.setCameraBootEndTime();

            long boottime = MiniCameraUtil.getCameraBootTime();
            Log.i("minicameraboottime", "minicameraboottime=" + boottime);

            mIsFirst = true;
        }

    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getPreviewFormat() {
        return mPreviewFormat;
    }

    public Context getContext() {
        return mContext;
    }

}
