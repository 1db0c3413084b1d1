/*
 * Java side of a native image-effect engine. The static block loads four native libraries in
 * order. The constructor creates a native object and keeps its int handle in one of two fields.
 * The rest are native entry points for preview scaling and flipping, effect parameters, bitmap
 * effects and a texture structure.
 */
package com.lenovo.scg.gallery3d.liveEffect;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Serializable;

public class LeLiveEffectJNI implements Serializable {
	private static final String LOG = "ART" ;
	private int mEffectEngineHandler;
	private int mEffectEngineGalleryHandler;
	static {
		// Loading stops at the first library that fails. The error is logged, and the first native
		// call then throws UnsatisfiedLinkError.
		try {
            System.loadLibrary("LeCSC");
            System.loadLibrary("Leskia");
            System.loadLibrary("LeImage");
            System.loadLibrary("scg_stillimage_effect_jni");
        } catch (UnsatisfiedLinkError ule) {
            Log.e(LOG, "Failed to load effect native libraries", ule);
        }
	}

	/**
	 * The sign of key picks the field: a negative key stores the handle in
	 * mEffectEngineGalleryHandler, zero or above in mEffectEngineHandler. LeEffectTextureData
	 * passes 2, so its handle lands in mEffectEngineHandler.
	 */
	public LeLiveEffectJNI(int key) {
	    int tmp=createNativeObject(key);
	    if(key < 0)
	    {
	        mEffectEngineGalleryHandler = tmp;
	        Log.i("effect_dev", "flag = "+key+" createNativeObject = "+tmp);
	    }
	    else
	    {
	    	mEffectEngineHandler = tmp;
	    	Log.i("effect_dev", "flag = "+key+" createNativeObject = "+tmp);
	    }
	}
	/**
	 * If the static block failed to load a library, this call throws UnsatisfiedLinkError from
	 * inside the constructor, so no instance is created.
	 */
	public final native int createNativeObject(int key);
    public final native int initialize(String dir, int frame_rate, int max_width, int max_height);
    public final native int createScaledPreview(int src_width, int src_height,
            int preview_width, int preview_height, int mode, byte src_data[], byte dst_data[]);
    public final native int flipHorizontalPreview(int preview_width, int preview_height, byte src_data[],
            byte dst_data[], int mode);
    public final native int setOrientation(String psz_name, int width, int height);
    public final native int setEffectParam(String psz_name, int effect_type[], int effect_intensity, int effect_num);
    public final native int finish(int integer);

    public final native int setPaletImageData(int src_width, int src_height, int cols, int rows, int pData[]);

    public final native int doEffectPicture(Bitmap srcbitmap, Bitmap dstbitmap, int effectNumber);
    public final native int doEffectPictureForEclair(int[] pixels, int effectNumber);

    /**
     * The returned long is the handle that ReleaseTextureBuffer and SetTextureStruct take as
     * mDataPtr.
     */
    public final native long InitTextureStruct();
	public final native void ReleaseTextureBuffer(long mDataPtr);
	public final native void SetTextureStruct(long mDataPtr, byte[] data, int mDataLen, int mDataType);
}
