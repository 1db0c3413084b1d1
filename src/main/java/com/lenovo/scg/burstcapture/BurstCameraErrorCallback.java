package com.lenovo.scg.burstcapture;

import android.hardware.Camera;
import android.util.Log;

/**
 * Ends the app when the media server dies, and forwards one vendor error code to the AE listener.
 */
public class BurstCameraErrorCallback implements Camera.ErrorCallback {
    private static final String TAG = "Burst_CameraErrorCallback";
    private double mAspectRatio;

    public interface OnAEFinishListener {
        /** Called when the fast snapshot auto exposure has finished. */
        void onAEFinish();
    }
    private OnAEFinishListener mListener;

    @Override
    public void onError(int error, Camera camera) {
        // Apart from the two cases below, an error is only logged.
        Log.e(TAG, "Got camera error callback. error=" + error);
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            // We are not sure about the current state of the app (in preview or
            // snapshot or recording). Closing the app is better than creating a
            // new Camera object.
            throw new RuntimeException("Media server died.");
        }
        // vendor error code reporting the end of fast snapshot auto exposure
        if (error == 151587081
                && mListener != null) {
            mListener.onAEFinish();
        }

    }

    /**
     * Only one listener is kept. Passing null stops the notification.
     */
    public void setAEFinishListener(OnAEFinishListener listener) {
        mListener = listener;
    }

    public OnAEFinishListener getAeFinishListener() {
        return mListener;
    }

}
