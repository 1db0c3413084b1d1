/*
 * Relays camera state changes (preview size, picture size, camera switch, flash and metering mode)
 * from static notifier methods to one registered listener. All state is static, so every caller
 * shares one listener, and each notifier does nothing until a non-null listener has been set.
 */
package com.lenovo.scg.monitor.camera;

import android.hardware.Camera;

public class MonitorCameraInfo {
    public static final int CAMERAID_CHANGED     = 0x8001;
    public static final int PREVIEW_SIZE_CHANGED = 0x8002;
    public static final int PICTURE_SIZE_CHANGED = 0x8003;
    public static final int FLASH_MODE_CHANGED   = 0x8004;
    public static final int METERING_CHANGED     = 0x8005;

    public static String currentPreviewSize = "0x0";
    /**
     * Null until registered; each notifier checks it and drops the event when it is null.
     */
    public static OnCameraStateChangedListener mCameraStateChangedListener;
    public static interface OnCameraStateChangedListener {
        void onPreviewSizeChanged(final Camera.Size previewSize);
        void onPictureSizeChanged(final Camera.Size pictureSize);
        void onCameraSwitched(final int cameraId);
        void onFlashModeChanged(final String flashMode);
        void onMeteringModeChanged(final String meteringMode);
    }

    /**
     * Registration replaces rather than adds, so only the latest listener gets events, and passing
     * null stops all delivery.
     */
    public static void setOnCameraStateChangedListener(OnCameraStateChangedListener mListener) {
        mCameraStateChangedListener = mListener;
    }

    /**
     * Passes the size object through unchanged and does not update currentPreviewSize.
     */
    public static void onPreviewSizeChanged(final Camera.Size currentPreviewSize_) {
        if(mCameraStateChangedListener!=null) {
            mCameraStateChangedListener.onPreviewSizeChanged(currentPreviewSize_);
        }
    }

    public static void onPictureSizeChanged(final Camera.Size newPictureSize) {
        if(mCameraStateChangedListener!=null) {
            mCameraStateChangedListener.onPictureSizeChanged(newPictureSize);
        }
    }
    /**
     * No range check, so any int, negatives included, reaches the listener.
     */
    public static void onCameraSwitched(final int cameraid) {
        if(mCameraStateChangedListener!=null) {
            mCameraStateChangedListener.onCameraSwitched(cameraid);
        }
    }

    /**
     * Strings pass through as given, null included.
     */
    public static void onFlashModeChanged(final String newFlashMode) {
        if(mCameraStateChangedListener!=null) {
            mCameraStateChangedListener.onFlashModeChanged(newFlashMode);
        }
    }

    public static void onMeteringModeChanged(final String newMetering) {
        if(mCameraStateChangedListener!=null) {
            mCameraStateChangedListener.onMeteringModeChanged(newMetering);
        }
    }
}
