/*
 * Allocates one preview-frame buffer sized from the camera's current preview size and format. It
 * registers that buffer together with a buffered preview callback on the camera proxy.
 */
package com.lenovo.minicamera.callback;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

import com.lenovo.minicamera.camera.hardware.MiniCameraManager;

public class MiniCameraCallbackManager {

	private static final String TAG = "CallbackManager";

	private MiniCameraManager.CameraProxy mCameraProxy;
	private byte[] mCallbackBuffers;
	public static final float HAVE_BITS_PRE_BYTE = 8f;

	public MiniCameraCallbackManager(MiniCameraManager.CameraProxy cameraproxy) {
		mCameraProxy = cameraproxy;
		Camera.Size previewsize = mCameraProxy.getParameters().getPreviewSize();
		int format = mCameraProxy.getParameters().getPreviewFormat();
		int pixels = ImageFormat.getBitsPerPixel(format);
		float bytes = pixels / HAVE_BITS_PRE_BYTE;
		Log.i(TAG, "format=" + format + ",pixels=" + pixels + ",bytes=" + bytes
				+ ",previewsizeW=" + previewsize.width + ",previewsizeH="
				+ previewsize.height);
		// Frame size is width × height × bits per pixel ÷ 8. For example, a 640×480 NV21 preview
		// has 12 bits per pixel, which gives 1.5 bytes and 460800 bytes. The size is fixed at
		// construction, so a later preview-size change keeps the old size.
		int dataBufferSize = (int) (previewsize.width * previewsize.height * bytes);
		Log.i(TAG, "CallbackManager, dataBufferSize=" + dataBufferSize);
		mCallbackBuffers = new byte[dataBufferSize];
		Log.i(TAG, "CallbackManager, mCallbackBuffers="
				+ mCallbackBuffers.length);
	}

	public synchronized void setCallbackBuffer(Camera.PreviewCallback previewCallback) {
		if (mCameraProxy != null) {
			Log.i(TAG, "setPreviewCallbackWithBuffer " + previewCallback);

			// The single buffer is queued only when a callback is being installed. A null callback
			// queues null instead and then clears the buffered callback.
			if(previewCallback!=null){
				mCameraProxy.addCallbackBuffer(mCallbackBuffers);
			}else{
				mCameraProxy.addCallbackBuffer(null);
			}
			mCameraProxy.setPreviewCallbackWithBuffer(previewCallback);
		}
	}
}
