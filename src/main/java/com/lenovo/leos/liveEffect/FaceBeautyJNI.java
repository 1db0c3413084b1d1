/*
 * Java binding to a native face-beautify engine. The static block loads the native libraries. The
 * methods then set the engine up for a frame size with two data buffers, process preview frames or
 * full images, set key/value parameters, fill an int array with face rectangle values, and
 * uninitialize the engine.
 */
package com.lenovo.leos.liveEffect;

import android.util.Log;

import com.android.camera.Camera;
import com.lenovo.scg.camera.previewcallback.PreviewTexDataBuffer;

public class FaceBeautyJNI {
	private static final String TAG = "FaceBeautyJNI";

	static {
		try {
			System.loadLibrary("LeCSC");
			System.loadLibrary("Lejpeg");
			System.loadLibrary("Leskia");
			System.loadLibrary("LeImage");
			System.loadLibrary("arcsoft_beautyshot");
			System.loadLibrary("lenovo_faceBeauty_library");
		} catch (UnsatisfiedLinkError ule) {
			Log.e(TAG, "Failed to load native library", ule);
		}
	}

	public FaceBeautyJNI() {
		Log.d(TAG, "0620  " + "FaceBeautyJNI");
	}

	public final native int init(int width, int height, byte[] data0,
			byte[] data1, boolean getC);

	public final native int uninit();

	public final native int processPreview(byte[] input, byte[] output,
			boolean back);

	public final native int setParameter(int key, int value);

	public final native int processPreviewTdb(byte[] input,
			PreviewTexDataBuffer tdb, boolean back, boolean edgeM);

	public final native int processImage(int inWidth, int inHeight,
			int inOrientation, byte[] input, Camera.RetObj output);

	public final native int getFaceRectValue(int[] value);
}
