/*
 * Java binding to a native live-effect engine. The libraries load statically, then the constructor
 * creates a native object whose int handle is passed back to most native calls. Those calls apply
 * effects to bitmaps, preview frames and JPEG data, set effect parameters and orientation, flip or
 * scale preview buffers, and save edited pictures. A separate group manages a native texture
 * structure addressed by a long handle.
 */
package com.lenovo.leos.liveEffect;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.camera.Camera;
import com.lenovo.scg.camera.previewcallback.PreviewTexDataBuffer;

import java.io.Serializable;

public class LeLiveEffectJNI implements Serializable {
	private static final String LOG = "ART";
	private int mEffectEngineGalleryHandler;
	private int mEffectEngineHandler;

	static {
		try {
			System.loadLibrary("LeCSC");
			System.loadLibrary("Lejpeg");
			System.loadLibrary("Leskia");
			System.loadLibrary("LeImage");
			System.loadLibrary("lenovo_liveeffect_library");
		} catch (UnsatisfiedLinkError ule) {
			Log.e(LOG, "Failed to load live effect native libraries", ule);
		}
	}

	// a negative type creates the gallery engine, any other the camera engine
	public LeLiveEffectJNI(int type) {
		// Each instance fills only one handle field, chosen by the sign of type, and the other
		// keeps its default 0.
		int retCode = this.createNativeObject(type);
		if (type < 0) {
			mEffectEngineGalleryHandler = retCode;
			Log.i("asmith","flag = "+type+" createNativeObject = "+retCode);
		}else {
			mEffectEngineHandler = retCode;
			Log.i("asmith","flag = "+type+" createNativeObject = "+retCode);
		}
	}

	public final native int createNativeObject(final int type);
	public final native int deleteNativeObject(final int nativeObj);

	public final native int doEffectPicture(Bitmap srcbitmap, Bitmap destBitmap, int nativeObj);
	public final native int doEffectCameraPreview(byte[] img, PreviewTexDataBuffer tdb, int nativeObj);
	public final native int doEffectPictureForEclair(int[] buffer, int width);
	public final native int doEffectPictureJpeg(int width, int height, int format, byte[] data, Camera.RetObj rtObj, int nativeObj);

	public final native int initialize(String pathStr, int nOutWidth, int nOutHeight, int nativeObj);
	public final native int finish(final int nativeObj);
	public final native int saveEditPicture(String tempPath, String localpath, String outputPath, final int nativeObj);
	public final native int setEffectParam(final String strEffectName, final int[] paramValue, final int paramLen, final int nativeObj);
	public final native int setOrientation(String nKey, int nValue, int nativeObj);

	public final native int flipHorizontalPreview(int w, int h, byte[] input, byte[] output, int nativeObj);
	public final native int createScaledPreview(int w, int h,int s,int distWidth, int distHeight,byte[] input,byte[] output);

	public final native int setPaletImageData(int nWidth, int nHeight, int nChannel, int nBitByte, int[] arrayPicture);

	/**
	 * Texture calls take the long handle returned by InitTextureStruct, not the int engine handle.
	 */
	public final native long InitTextureStruct();
	public final native void ReleaseTextureBuffer(long lhandle);
	public final native void SetTextureStruct(long lstru, byte[] bdata, int nwidth, int nheight);

};
