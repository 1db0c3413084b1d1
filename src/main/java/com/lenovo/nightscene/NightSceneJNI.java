package com.lenovo.nightscene;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * A Java front to a native night-scene image processor. Each public method forwards to a native
 * method of the same shape, logs the result at warning level and returns it, except Uninit, which
 * returns nothing. Process accepts raw byte arrays, Bitmaps, or Bitmaps plus a byte mask. Height
 * comes before width in every Process signature. Two libraries are loaded at class initialization,
 * and a failure is only logged.
 */
public class NightSceneJNI {
	private String TAG = "NightSceneJNI";

	public long NightScene_Init() {
		long res = NightSceneJNI_Init();
		android.util.Log.w(TAG, "NightScene_Init res:" + res);
		return res;
	};

	public void NightScene_Uninit() {
		NightSceneJNI_Uninit();
		android.util.Log.w(TAG, "NightScene_Uninit");
	};

	/**
	 * The argument order is height and then width, and it is passed through unchanged, so swapping
	 * them hands the native side wrong dimensions.
	 */
	public long NightScene_Process(int imageHeight, int imageWidth,
			byte[] inData, byte[] outData) {
		long res = NightSceneJNI_Process(imageHeight, imageWidth, inData,
				outData);
		android.util.Log.w(TAG, "NightScene_Process res:" + res);
		return res;
	};

	public long NightScene_Process(int imageHeight, int imageWidth,
			Bitmap inData, Bitmap outData) {
		long res = NightSceneJNI_Process(imageHeight, imageWidth, inData,
				outData);
		android.util.Log.w(TAG, "NightScene_Process res:" + res);
		return res;
	};

	/**
	 * The mask array goes to the native side untouched. Its expected size and layout are defined
	 * natively.
	 */
	public long NightScene_Process(int imageHeight, int imageWidth,
			Bitmap inData, Bitmap outData, byte[] mask) {
		long res = NightSceneJNI_Process(imageHeight, imageWidth, inData,
				outData, mask);
		android.util.Log.w(TAG, "NightScene_Process res:" + res);
		return res;
	};

	/**
	 * The levels are longs and the quality is an int, all passed straight through without range
	 * checks.
	 */
	public long NightScene_SetParam(long denoiseLevel, int denoiseQuality,
			long luminanceLevel, long saturationLevel) {
		long res = NightSceneJNI_SetParam(denoiseLevel, denoiseQuality,
				luminanceLevel, saturationLevel);
		android.util.Log.w(TAG, "NightScene_SetParam res:" + res);
		return res;
	};

	private final native long NightSceneJNI_Init();

	private final native void NightSceneJNI_Uninit();

	private final native long NightSceneJNI_Process(int imageHeight,
			int imageWidth, byte[] inData, byte[] outData);

	private final native long NightSceneJNI_Process(int imageHeight,
			int imageWidth, Bitmap inData, Bitmap outData);

	private final native long NightSceneJNI_Process(int imageHeight,
			int imageWidth, Bitmap inData, Bitmap outData, byte[] mask);

	private final native long NightSceneJNI_SetParam(long denoiseLevel,
			int denoiseQuality, long luminanceLevel, long saturationLevel);

	static {
		try {
			// Both loads sit in one try, so if the first throws, the second is never attempted.
			System.loadLibrary("arcsoft_dlsd");	
			System.loadLibrary("lenovo_nightscene");
			
		} catch (UnsatisfiedLinkError e) {
			Log.e("TAG", "can't loadLibrary \r\n" + e.getMessage());
		}
	}
}
