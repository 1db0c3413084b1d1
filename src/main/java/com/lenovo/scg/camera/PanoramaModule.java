/*
 * Runs a back-camera preview in a SurfaceView added to the given frame, and keeps a copy of each
 * preview frame while a sweep runs. Shutter clicks toggle mCameraState. Ending a sweep compresses
 * the last kept frame to JPEG and hands it to the listener with the preview size and the latest
 * device orientation; if no frame arrived, it cancels instead. The camera opens in
 * onResumeAfterSuper and closes on pause or destroy. The preview starts only once both the camera
 * and the surface exist.
 */
package com.lenovo.scg.camera;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.scg.R;

import java.io.ByteArrayOutputStream;

/**
 * The 360 panorama camera module: shows the back camera's preview in the root frame; the shutter
 * starts a sweep and the next shutter ends it, and the listener gets the panorama as a JPEG. The
 * mosaic stitching engine is not rebuilt: the panorama is the last preview frame of the sweep.
 */
public class PanoramaModule implements CameraModule, SurfaceHolder.Callback,
        Camera.PreviewCallback {
    private static final String TAG = "PanoramaModule";
    private static final int JPEG_QUALITY = 90;

    public static final int STATE_IDLE = 0;
    public static final int STATE_CAPTURING = 1;

    public interface MosaicGeneratedListener {
        void onFinalMosaicGenerated(byte[] data, int width, int height, int orientation);

        void onCancelMosaicGenerated();
    }

    private CameraActivity mActivity;
    private FrameLayout mFrame;
    private SurfaceView mPreview;
    private SurfaceHolder mHolder;
    private CameraManager.CameraProxy mCameraDevice;
    private MosaicGeneratedListener mListener;
    private int mCameraState = STATE_IDLE;
    private int mOrientation;
    /**
     * Holds the newest frame during a sweep. It is null when no frame has arrived since the sweep
     * began.
     */
    private byte[] mLastFrame;
    private int mFrameWidth;
    private int mFrameHeight;

    @Override
    public void init(CameraActivity activity, View frame, boolean reuseScreenNail) {
        mActivity = activity;
        mFrame = (FrameLayout) frame;
        mPreview = new SurfaceView(activity);
        // This module is the holder callback, so surfaceCreated supplies mHolder for the preview.
        mPreview.getHolder().addCallback(this);
        mFrame.addView(mPreview, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setMosaicGeneratedListener(MosaicGeneratedListener listener) {
        mListener = listener;
    }

    public int getCameraState() {
        return mCameraState;
    }

    /** The shutter shows start while idle and stop while sweeping. */
    public void setShutterImage() {
        ShutterButton shutter = mActivity.getShutterButton();
        if (shutter != null) {
            shutter.setImageResource(mCameraState == STATE_CAPTURING
                    ? R.drawable.camera_btn_shutter_panorama_stop
                    : R.drawable.camera_btn_shutter_panorama);
        }
    }

    /** Starts a sweep, or ends the running one and hands on the panorama. */
    public void onShutterButtonClick(ShutterButton button) {
        if (mCameraState == STATE_IDLE) {
            // Cleared so that a frame kept by an earlier sweep never becomes this sweep's
            // panorama.
            mLastFrame = null;
            mCameraState = STATE_CAPTURING;
        } else {
            // The state goes idle before the JPEG is built, so frames arriving meanwhile are not
            // kept.
            mCameraState = STATE_IDLE;
            generateMosaic();
        }
        setShutterImage();
    }

    private void generateMosaic() {
        byte[] frame = mLastFrame;
        // The frame is taken and cleared, so the module holds no reference to it after
        // compression.
        mLastFrame = null;
        if (frame == null) {
            if (mListener != null) {
                mListener.onCancelMosaicGenerated();
            }
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Assumes the NV21 preview format and uses the size read when the camera opened. The whole
        // frame is compressed at quality 90 into memory.
        new YuvImage(frame, ImageFormat.NV21, mFrameWidth, mFrameHeight, null)
                .compressToJpeg(new Rect(0, 0, mFrameWidth, mFrameHeight), JPEG_QUALITY, out);
        if (mListener != null) {
            // Width and height are the unrotated preview size. The rotation is passed separately
            // as the device orientation last reported.
            mListener.onFinalMosaicGenerated(out.toByteArray(), mFrameWidth, mFrameHeight,
                    mOrientation);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCameraState == STATE_CAPTURING && data != null) {
            // A copy is kept rather than the callback's array. Each frame replaces the previous
            // one, so only the newest is held.
            mLastFrame = data.clone();
        }
    }

    private void openCamera() {
        if (mCameraDevice != null) {
            return;
        }
        try {
            // Always the back camera. On failure mCameraDevice stays null, and the methods that
            // check it do nothing.
            mCameraDevice = CameraHolder.instance().open(
                    CameraHolder.instance().getBackCameraId());
        } catch (CameraHardwareException e) {
            Log.e(TAG, "can't open the camera", e);
            return;
        }
        // The preview size is read once here, and generateMosaic relies on it matching the frames.
        Camera.Size size = mCameraDevice.getCamera().getParameters().getPreviewSize();
        mFrameWidth = size.width;
        mFrameHeight = size.height;
        // The preview is drawn rotated 90 degrees whatever the device orientation.
        mCameraDevice.setDisplayOrientation(90);
        mCameraDevice.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        // Called from both openCamera and surfaceCreated; whichever of the two happens second
        // actually starts the preview.
        if (mCameraDevice != null && mHolder != null) {
            mCameraDevice.setPreviewDisplayAsync(mHolder);
            mCameraDevice.startPreviewAsync();
        }
    }

    private void closeCamera() {
        if (mCameraDevice != null) {
            // The callback is removed before stopping, so no frame reaches a module that is
            // closing.
            mCameraDevice.setPreviewCallback(null);
            mCameraDevice.stopPreview();
            CameraHolder.instance().release();
            mCameraDevice = null;
        }
    }

    @Override
    public void onPauseBeforeSuper() {
        // A sweep interrupted by pause is cancelled rather than saved. The shutter image is not
        // reset here.
        if (mCameraState == STATE_CAPTURING) {
            mCameraState = STATE_IDLE;
            mLastFrame = null;
            if (mListener != null) {
                mListener.onCancelMosaicGenerated();
            }
        }
    }

    @Override
    public void onPauseAfterSuper() {
        closeCamera();
    }

    @Override
    public void onResumeBeforeSuper() {
    }

    @Override
    public void onResumeAfterSuper() {
        openCamera();
    }

    /** A running sweep is cancelled by back; otherwise back is not taken. */
    @Override
    public boolean onBackPressed() {
        if (mCameraState == STATE_CAPTURING) {
            // Reuses the pause-time cancel, then resets the shutter image, which that path leaves
            // unchanged.
            onPauseBeforeSuper();
            setShutterImage();
            return true;
        }
        return false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With mHolder null, reopening the camera does not start the preview until a new surface
        // is created.
        mHolder = null;
    }

    @Override
    public void onFullScreenChanged(boolean full) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        closeCamera();
    }

    @Override
    public void installIntentFilter() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent m) {
        return false;
    }

    @Override
    public void onPreviewTextureCopied() {
    }

    @Override
    public void onCaptureTextureCopied() {
    }

    @Override
    public void onUserInteraction() {
    }

    @Override
    public boolean updateStorageHintOnResume() {
        return true;
    }

    @Override
    public void updateCameraAppView() {
    }

    @Override
    public void onMediaSaveServiceConnected(MediaSaveService s) {
    }

    @Override
    public void onStorageSpaceUpdated() {
    }

    @Override
    public void onScreenSizeChanged(int width, int height, int previewWidth, int previewHeight) {
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    @Override
    public boolean needsPieMenu() {
        return false;
    }

    @Override
    public void onShowSwitcherPopup() {
    }
}
