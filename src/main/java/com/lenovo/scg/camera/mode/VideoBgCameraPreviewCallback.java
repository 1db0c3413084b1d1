/*
 * Preview-frame callback that asks for NV21 frames drawn with their own texture and hands each
 * buffered frame, together with its width and height, to the listener given at construction; when
 * no listener was given, it only logs a warning.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.Log;

import com.lenovo.scg.camera.previewcallback.PreviewBufferedDataCallback;

public class VideoBgCameraPreviewCallback implements
        PreviewBufferedDataCallback {

    private static final String TAG = "BestLiveBgCameraPreviewCallback";
    private BgCameraCallbackListener mListener;
    
    long time01 = 0;
    
    public VideoBgCameraPreviewCallback(Context context,BgCameraCallbackListener listener) {
        mListener = listener;
        Log.d(TAG, "VideoBgCameraPreviewCallback");
    }
    
	@Override
	public PreviewTexDrawMode getTextureDrawMode() {
		return PreviewTexDrawMode.Normal_Self_Texture;
	}
	
	@Override
	public int getImageFormat() {
		return ImageFormat.NV21;
	}
	
	@Override
	public float getBytesPerPixel() {
		// NV21 stores a full-size luma plane and a half-size interleaved chroma plane, so a
		// 640x480 frame takes 640*480*1.5 = 460800 bytes.
		return 1.5f;
	}
	
	@Override
	public void onPreviewBufferedFrame(byte[] dataIn, int previewSizeWidth, int previewSizeHeight) {
		Log.v(TAG, "VideoBgCameraPreviewCallback byte[]");
		if (mListener != null) {
			mListener.onBackgroundCameraCb(dataIn, previewSizeWidth,
					previewSizeHeight);
		} else {
			Log.w(TAG, "mListener == null");
		}
	}
	
	
}
