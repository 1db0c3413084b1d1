/*
 * Wraps a native image-effect engine through JNI. One native instance is created by
 * initializeForFacePretty, used through the other public methods, and released by finish. The
 * instance handle is an int kept in nativeObject. Every public call checks that it is positive and
 * otherwise returns ERROR_STATE, so nothing reaches native code before a successful create or
 * after finish. Native return codes are passed through unchanged; the class itself produces only
 * MORPHO_OK, ERROR_STATE and ERROR_MALLOC.
 */
package com.lenovo.scg.effectengine;

import android.util.Log;

import java.io.Serializable;

public class EffectLibrary implements Serializable{
	
	public static final String TAG = "Morpho EffectLibrary";
	private static final long serialVersionUID = 1L;
	/**
	 * True until the first initialize, so finish on a never-initialized object returns MORPHO_OK.
	 * It is never set back to true, so a second finish finds nativeObject at 0 and returns
	 * ERROR_STATE.
	 */
	private boolean isFinished = true;
	/**
	 * Native instance handle; 0 means none.
	 */
	private int nativeObject;
	public static final int MORPHO_OK = 0;
	public static final int MORPHO_DOPROCESS = 1;
	/**
	 * Every error code sets the top bit, so each is negative as a Java int (0x80000000 is
	 * Integer.MIN_VALUE). The specific codes each add one distinct low bit.
	 */
	public static final int ERROR_GENERAL_ERROR = 0x80000000;
	public static final int ERROR_UNKNOWN = 0xC0000000;
	public static final int ERROR_PARAM = 0x80000001;
	public static final int ERROR_STATE = 0x80000002;
	public static final int ERROR_MALLOC = 0x80000004;
	public static final int ERROR_IO = 0x80000008;
	public static final int ERROR_UNSUPPORTED = 0x80000010;
	
	static {
		// A load failure is only logged. Later calls to the native methods would then throw
		// UnsatisfiedLinkError.
		try {
			System.loadLibrary("lenovo_liveeffect_library");
			Log.d(TAG, "load libmorpho_effect_library.so");
		} catch( UnsatisfiedLinkError e ) {
			Log.d(TAG, e.getMessage());
			Log.d(TAG, "can't loadLibrary");
		}
	}
	
	public EffectLibrary() {
		nativeObject = 0;
	}
	
	private final native String getVersion(int nativeObject);
	private final native int createNativeObject();
	private final native int deleteNativeObject(int nativeObject);
	private final native int initialize(int nativeObject, String format, String format1, int maxInputWidth, int maxInputHeight, int maxOutputWidth, int maxOutputHeight, int numberOfSurfaces, int port);
	private final native int getNeedsImageMinNum(int nativeObject, String format);
	private final native int getNeedsImageMaxNum(int nativeObject, String format);
	private final native int getLevelGranu(int nativeObject);
	private final native int getProgresGranu(int nativeObject);
	private final native int registerImage(int nativeObject, int width, int height, byte[] image);
	private final native int start(int nativeObject, int[] illust, int total, int outputWidth, int outputHeight, byte[] pDestImage, int coordinateX, int coordinateY, int coordinateW, int coordinateH, int frameIndex);
	private final native int run(int nativeObject, int level);
	private final native int stop(int nativeObject);
	private final native int releaseImage(int nativeObject, int id);
	private final native int finish(int nativeObject);
	private final native int setEffectParam(int nativeObject, byte[] effectParam);
	private final native int setEffectPrettyParam(int nativeObject, int[] param, int[] faceRect);
	private final native int getEffectParam(int nativeObject, byte[] effectParam);
	private final native int drawOneShot(int nativeObject, int[] illust, int total, int outputWidth, int outputHeight, byte[] pDestImage, int coordinateX, int coordinateY, int coordinateW, int coordinateH, int frameIndex);

	/**
	 * The effect argument goes into initialize's first format slot and format into the second. A
	 * handle of 0 or less counts as an allocation failure. isFinished is cleared in both branches,
	 * but after a failed create finish still returns ERROR_STATE because no handle exists.
	 */
	public int initializeForFacePretty(String effect, String format, int maxInputWidth, int maxInputHeight, int maxOutputWidth, int maxOutputHeight, int numberOfSurfaces, int port) {
		int result = MORPHO_OK;
		nativeObject = createNativeObject();
		if(nativeObject > 0) {
			result = initialize(nativeObject, effect, format, maxInputWidth, maxInputHeight, maxOutputWidth, maxOutputHeight, numberOfSurfaces, port);
		} else {
			nativeObject = 0;
			result = ERROR_MALLOC;
		}
		isFinished = false;
		return result;
	}
	
	public int finish() {
		if(isFinished)
			return MORPHO_OK;
		if(nativeObject > 0) {
			// Native finish runs before the instance is deleted. Its result is returned, and the
			// delete result is ignored. Zeroing the handle makes every later call return
			// ERROR_STATE.
			int result =  finish(nativeObject);
			deleteNativeObject(nativeObject);
			nativeObject = 0;
			return result;
		}
		return ERROR_STATE;
	}

	/**
	 * With no handle, ERROR_STATE comes back in place of a count, so the value must be checked for
	 * a negative code before use.
	 */
	public int getNeedsImageMaxNum(String effect) {
		if(nativeObject > 0)
			return getNeedsImageMaxNum(nativeObject, effect);
		else
			return ERROR_STATE;
	}
	
	public int getNeedsImageMinNum(String effect) {
		if(nativeObject > 0)
			return getNeedsImageMinNum(nativeObject, effect);
		else
			return ERROR_STATE;
	}
	
	public int getLevelGranu() {
		if(nativeObject > 0)
			return getLevelGranu(nativeObject);
		else
			return ERROR_STATE;		
	}
	
	public int getProgresGranu() {
		if(nativeObject > 0)
			return getProgresGranu(nativeObject);
		else
			return ERROR_STATE;		
	}

	/**
	 * Image bytes, width and height go straight to native code; no size check is done here.
	 */
	public int registerFacePrettyImage(int width, int height, byte[] image) {
		if(nativeObject > 0)
			return registerImage(nativeObject, width, height, image);
		else
			return ERROR_STATE;
	}
	
	public int releaseImage(int id) {
		if(nativeObject > 0)
			return releaseImage(nativeObject, id);
		else
			return ERROR_STATE;
	}
	
	/**
	 * Takes the same arguments as drawFacePrettyOneShot. On the Java side the only difference is
	 * which native entry point receives them.
	 */
	public int start(int[] illust, int total, int outputWidth, int outputHeight, byte[] pDestImage, int coordinateX, int coordinateY, int coordinateW, int coordinateH, int frameIndex) {
		if(nativeObject > 0)
			return start(nativeObject, illust, total, outputWidth, outputHeight, pDestImage, coordinateX, coordinateY, coordinateW, coordinateH, frameIndex);
		else
			return ERROR_STATE;
	}
	
	public int run(int level) {
		if(nativeObject > 0)
			return run(nativeObject, level);
		else
			return ERROR_STATE;
	}
	
	public int stop() {
		if(nativeObject > 0)
			return stop(nativeObject);
		else
			return ERROR_STATE;	
	}
	
	public int setEffectParam(byte[] effectParam) {
		if(nativeObject > 0)
			return setEffectParam(nativeObject, effectParam);
		else
			return ERROR_STATE;	
	}
	
	public int setEffectPrettyParam(int[] param, int[] faceRect) {
		if(nativeObject > 0)
			return setEffectPrettyParam(nativeObject, param, faceRect);
		else
			return ERROR_STATE;	
	}

 
	public int getEffectParam(byte[] effectParam) {
		if(nativeObject > 0)
			return getEffectParam(nativeObject, effectParam);
		else
			return ERROR_STATE;	
	}
	
	public int drawFacePrettyOneShot(int[] illust, int total, int outputWidth, int outputHeight, byte[] pDestImage, int coordinateX, int coordinateY, int coordinateW, int coordinateH, int frameIndex) {
		if(nativeObject > 0)
			return drawOneShot(nativeObject, illust, total, outputWidth, outputHeight, pDestImage, coordinateX, coordinateY, coordinateW, coordinateH, frameIndex);
		else
			return ERROR_STATE;	
	}
	
}
