package com.lenovo.nightpreview;

import android.util.Log;

import com.lenovo.scg.camera.previewcallback.PreviewTexDataBuffer;

/**
 * A thin Java front to a native night-preview library. Each public method calls its native
 * counterpart, logs the returned code as a warning and returns it unchanged. The library loads
 * once at class initialization, and a load failure is only logged, so a later native call would
 * throw UnsatisfiedLinkError. NightPreviewParmaThread calls Init with the frame size and then
 * SetParam, and calls Uninit on release.
 */
public class NightPreviewJNI {
	private String TAG = "NightPreviewJNI";
	
	private int mIntensity = 50;
	private int mContrast = 0;
	private int mDenoise = 5;
	private boolean mAutoContrast = true;
	private boolean mNeedDenoise = true;
	
	
	public long NightPreview_Init(int iWidth, int iHeight){
		long res = NightPreviewJNI_Init(iWidth, iHeight);
        android.util.Log.w(TAG, "NightPreview_Init res:" + res);
        return res;
	};
	public long NightPreview_Uninit(){
		long res = NightPreviewJNI_Uninit();
		android.util.Log.w(TAG, "NightPreview_Uninit res:" + res);
        return res;
	};
	
	/**
	 * Both Process overloads take the same input bytes. This one writes into a byte array, and the
	 * next writes into a PreviewTexDataBuffer through a separate native entry point. Every call
	 * logs, so per-frame use logs once per frame.
	 */
	public long NightPreview_Process(byte[] inData,byte[] outData){
		long res = NightPreviewJNI_Process(inData,outData);
        android.util.Log.w(TAG, "NightPreview_Process res:" + res);
        return res;
	};
	
	public long NightPreview_Process(byte[] inData,PreviewTexDataBuffer outData){
		long res = NightPreviewJNI_ProcessPtdb(inData,outData);
        android.util.Log.w(TAG, "NightPreview_Process res:" + res);
        return res;
	};
	
	public long NightPreview_Reset(){
		long res = NightPreviewJNI_Reset();
		android.util.Log.w(TAG, "NightPreview_Reset res:" + res);
        return res;
	};
	
	public long NightPreview_SetParam(int lIntensity, int lContrast,int lDenoise, boolean bAutoContrast, boolean bNeedDenoise){
		long res = NightPreviewJNI_SetParam(lIntensity,lContrast,lDenoise,bAutoContrast,bNeedDenoise);
		android.util.Log.w(TAG, "NightPreview_SetParam res:" + res);
        return res;
	};
	 
	private final native long  NightPreviewJNI_Init(int iWidth, int iHeight);
	private final native long  NightPreviewJNI_Uninit();
	private final native long  NightPreviewJNI_Process(byte[] inData,byte[] outData);
	private final native long  NightPreviewJNI_ProcessPtdb(byte[] inData,PreviewTexDataBuffer outData);
	private final native long  NightPreviewJNI_Reset();
	private final native long  NightPreviewJNI_SetParam(int lIntensity, int lContrast,int lDenoise, boolean bAutoContrast, boolean bNeedDenoise);
	
		
	 static
	 {
		try {
			// The error is caught so that class initialization still succeeds when the library is
			// absent.
			System.loadLibrary("lenovo_nightpreview");
		} catch (UnsatisfiedLinkError e) {
			Log.e("TAG", "can't loadLibrary \r\n" + e.getMessage());
		}		  
	 }
}
