/*
 * Allocates one preview buffer sized from the camera's current preview size and format, and hands
 * it to the camera proxy for buffered preview callbacks. The constructor reads the parameters, so
 * the preview size and format must be final before this object is built. One setCallbackBuffer
 * overload registers a callback together with the buffer. The other re-queues the same buffer.
 */
package com.lenovo.scg.minicamera.callback;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

import com.lenovo.minicamera.camera.hardware.MiniCameraManager;

public class MiniCameraCallbackManager {

    private static final String TAG = "CallbackManager";

    public static final float HAVE_BITS_PRE_BYTE = 8.0F;

    private MiniCameraManager.CameraProxy mCameraProxy;


    private boolean mIsEnabled;
    private byte[] mCallbackBuffers;
    private boolean mIsFirst;

    public MiniCameraCallbackManager(MiniCameraManager.CameraProxy cp) {
        this.mCameraProxy = cp;
        this.mIsEnabled = true;

        Camera.Size previewsize = mCameraProxy.getParameters().getPreviewSize();
        int format = mCameraProxy.getParameters().getPreviewFormat();
        int pixels = ImageFormat.getBitsPerPixel(format);
        float bytes = (float)pixels / HAVE_BITS_PRE_BYTE;
        Log.i(TAG, "format=" + format + ",pixels=" + pixels + ",bytes=" + bytes + ",previewsizeW="
                + previewsize.width + ",previewsizeH=" + previewsize.height);
        // Bytes per frame equal width times height times bits per pixel over 8. For example, NV21
        // is 12 bits per pixel, so 12/8 = 1.5 bytes, and a 640x480 preview needs 640*480*1.5 =
        // 460800 bytes.
        int dataBufferSize = (int)(previewsize.width * previewsize.height * bytes);
        Log.i(TAG, "CallbackManager, dataBufferSize=" + dataBufferSize);
        mCallbackBuffers = new byte[dataBufferSize];
        Log.i(TAG, "CallbackManager, mCallbackBuffers=" + mCallbackBuffers.length);
    }

    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

    /**
     * A null callback queues null in place of the buffer and registers null as the callback.
     */
    public synchronized void setCallbackBuffer(Camera.PreviewCallback callback) {
        if (mCameraProxy != null) {
            mCameraProxy.addCallbackBuffer(callback != null ? mCallbackBuffers : null);
            mCameraProxy.setPreviewCallbackWithBuffer(callback);
        }
    }

    /**
     * With buffered callbacks, a frame is delivered only while a buffer is queued. The single
     * buffer must therefore be re-queued after each frame is consumed.
     */
    public synchronized void setCallbackBuffer() {
        if(mCameraProxy != null){
            mCameraProxy.addCallbackBuffer(mCallbackBuffers);
        }
    }
}
