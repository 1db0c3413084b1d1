/*
 * Preview callback that wraps each NV21/YUV frame in a YuvImage, picks a centred square region and
 * hands it to the Etao decode manager singleton. The decode manager reports results to the
 * listener set through setEtaoDecodeResultCallbackListener. The base class still handles the
 * first-frame boot timing.
 */
package com.lenovo.minicamera.callback;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import com.cyrarex.kaka.decode.DecodeResult;
import com.lenovo.minicamera.function.etao.decode.IMiniCameraEtaoDecodeResultCallback;
import com.lenovo.minicamera.function.etao.decode.MiniCameraEtaoDecodeManager;

public class MiniCameraQRandBarCodeCallback extends MiniCameraAbstractCallbackBase{
	
	private static final String TAG = "QRandBarCodeCallback";
	private MiniCameraEtaoDecodeManager mBarcodeDecodeManager;
	/**
	 * Stays null until setEtaoDecodeResultCallbackListener is called, and is passed to the decoder
	 * as it is on every frame.
	 */
	private IMiniCameraEtaoDecodeResultCallback<DecodeResult> mDecodeResultCallback;

	public MiniCameraQRandBarCodeCallback(Context context) {
		super(context);
		mBarcodeDecodeManager = MiniCameraEtaoDecodeManager.getInstance();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		super.onPreviewFrame(data, camera);
		Log.i(TAG, "data=" + data.length);
		try {
			// data is yuv img
			Camera.Size previewSize = camera.getParameters().getPreviewSize();
			Log.i(TAG,"width="+previewSize.width+", height="+ previewSize.height);
			YuvImage yuvImage = new YuvImage(data, camera.getParameters()
					.getPreviewFormat(), previewSize.width, previewSize.height,
					null);
			// decode a centered square, its side rounded down to a multiple of 8
			int w1 = yuvImage.getWidth();
			int h1 = yuvImage.getHeight();
			// The square's side is the frame height, rounded down to a multiple of 8, and it is
			// centred horizontally. For example, on 640×480: x1 = (640−480)/2 = 80 and w2 = 480,
			// so Rect(80,0,560,480). This assumes width ≥ height; otherwise x1 is negative.
			int x1 = (w1 - h1) / 2;
			int y1 = 0;
			int piece = 8;
			int w2 = (h1 / piece) * piece;
			Log.i(TAG, "x1=" + x1 + ",y1=" + y1 + ",w1=" + w2);
			Rect rect = new Rect(x1, y1, x1 + w2, y1 + w2);
			mBarcodeDecodeManager.decodeYuvImage(yuvImage, rect, mDecodeResultCallback);
		} catch (Exception e) {
			// Any failure while reading parameters or decoding is printed and the frame is
			// dropped, so the preview keeps running.
			e.printStackTrace();
		}
	}
	
	public void setEtaoDecodeResultCallbackListener(IMiniCameraEtaoDecodeResultCallback<DecodeResult> callback){
		mDecodeResultCallback = callback;
	}

	

}
