package com.lenovo.scg.LeImageJI;

import com.lenovo.scg.LeJniHelper.ICreateDestroyInNative;

/**
 * Mirrors raw YUV buffers in native code, passing the m_handleC handle from the
 * ICreateDestroyInNative base. The enum choice is mapped to a small integer before the call. Five
 * libraries load in fixed order at class initialization with no catch, so a missing one makes
 * class initialization fail.
 */
public class CLeImageDataTransformer extends ICreateDestroyInNative {

	private static String TAG = "CLeImageTransformer";
	@Override
	protected native long ConstructC();
	@Override
	protected native void DestructC(long destroyC);
	private native byte [] LeMirrorBufferC(long currentC,byte[] src,int width,int height,int length,int bTransType);
	static
	{
		  System.loadLibrary("LeCSC");
		  System.loadLibrary("Lejpeg");
		  System.loadLibrary("Leskia");
		  System.loadLibrary("LeImage");
		  System.loadLibrary("LeImageJni");
	}
	
	public static enum eTransformImgDataType
	{
		TRANS_NONE,
		TRANS_FLIP_H,
		TRANS_FLIP_V
	}
	private static int ConvertTransformTypeToInt(eTransformImgDataType protectedbuffertype)
	{
		// TRANS_FLIP_H gives 1 and TRANS_FLIP_V gives 2, while TRANS_NONE falls to default and
		// stays 0. A null argument throws NullPointerException at the switch.
		int bTransType=0; 
		switch (protectedbuffertype) {
		case TRANS_FLIP_H:
			bTransType = 1;
			break;
		case TRANS_FLIP_V:
			bTransType =2;			
			break;
		default:
			break;
		}
		return bTransType;
	}
	
	/**
	 * @param data: data_src
	 * @param length: length of srcData
	 * @param bTransType 0: non,1 flip_h ,2:flip_v
	 */
	public byte[] MirrorYUVDataBuffer(byte[] data, int width,int height,int length,eTransformImgDataType bTransType)
	{
		// The array the native call produces is returned as is, and the explicit length is passed
		// separately from the array.
		return LeMirrorBufferC(m_handleC,data, width, height, length,ConvertTransformTypeToInt(bTransType));
	}
}
