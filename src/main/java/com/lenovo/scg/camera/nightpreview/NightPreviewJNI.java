/*
 * Wraps the native library scg_nightpreview. Each public method calls the matching private native
 * function, logs the long result at warn level and returns it unchanged. The static block loads
 * the library when the class is initialized. A load failure is only logged, so any later native
 * call would throw UnsatisfiedLinkError. NightPreviewParmaThread calls Init right after
 * constructing an instance and Uninit before dropping it.
 */
package com.lenovo.scg.camera.nightpreview;

import android.util.Log;

public class NightPreviewJNI {
    private String TAG = "NightPreviewJNI";

    static {
	try {
	    System.loadLibrary("scg_nightpreview");
	} catch (UnsatisfiedLinkError e) {
	    Log.e("TAG", "can't loadLibrary \r\n"+e.getMessage());
	}
    }

    public long NightPreview_Init(int previewWidth, int previewHeight) {
	long lRet = NightPreviewJNI_Init(previewWidth, previewHeight);
	Log.w(TAG, "NightPreview_Init res:" + lRet);
	return lRet;
    }

    public long NightPreview_Uninit() {
	long lRet = NightPreviewJNI_Uninit();
	Log.w(TAG, "NightPreview_Uninit res:" + lRet);
	return lRet;
    }

    /**
     * The native call writes its result into the dataOut array, which must be sized by the caller.
     */
    public long NightPreview_Process(byte[] dataIn, byte[] dataOut) {
	long lRet = NightPreviewJNI_Process(dataIn, dataOut);
	Log.w(TAG, "NightPreview_Process res:" + lRet);
	return lRet;
    }
    /**
     * Takes buffer addresses as longs instead of Java arrays. NightPreviewCallback passes
     * PreviewPassDataBuffer handles here on every frame, so this logs once per frame.
     */
    public long NightPreview_ProcessByAddr(long dataInAddr, long dataOutAddr) {
        long lRet = NightPreviewJNI_ProcessByAddr(dataInAddr, dataOutAddr);
        Log.w(TAG, "NightPreview_ProcessByAddr res:" + lRet);
        return lRet;
    }

    public long NightPreview_Reset() {
	long lRet = NightPreviewJNI_Reset();
	Log.w(TAG, "NightPreview_Reset res:" + lRet);
	return lRet;
    }

    /**
     * The debug path in NightPreviewParmaThread passes threshold 0 with both flags true, keeping
     * only intensity and denoise variable.
     */
    public long NightPreview_SetParam(int intensity, int threshold, int denoise,
	    boolean enableADRC, boolean enableDenoise) {
	long lRet = NightPreviewJNI_SetParam(intensity, threshold,
		denoise, enableADRC, enableDenoise);
	Log.w(TAG, "NightPreview_SetParam res:" + lRet);
	return lRet;
    }

    private final native long NightPreviewJNI_Init(int previewWidth, int previewHeight);

    private final native long NightPreviewJNI_Process(byte[] dataIn, byte[] dataOut);
    private final native long NightPreviewJNI_ProcessByAddr(long dataInAddr, long dataOutAddr);

    private final native long NightPreviewJNI_Reset();

    private final native long NightPreviewJNI_SetParam(int intensity, int threshold, int denoise,
	    boolean enableADRC, boolean enableDenoise);

    private final native long NightPreviewJNI_Uninit();
    

    private int mIntensity = 50;
    private int mContrast = 0;
    private int mDenoise = 8;
    private boolean mAutoContrast = true;
    private boolean mNeedDenoise = true;
}
