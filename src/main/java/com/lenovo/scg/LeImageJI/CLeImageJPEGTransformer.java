package com.lenovo.scg.LeImageJI;

import android.util.Log;

import com.lenovo.scg.LeJniHelper.ICreateDestroyInNative;

/**
 * Transforms JPEG bytes into new JPEG bytes in native code, covering flips, transpose, transverse
 * and rotations by 90, 180 and 270. The handle m_handleC comes from the base class. Each enum
 * constant becomes an integer code before the call, and five libraries load uncaught at class
 * initialization.
 */
public class CLeImageJPEGTransformer extends ICreateDestroyInNative{

	private static String TAG = "CLeImageTransformer";
	@Override
	protected native long ConstructC();
	@Override
	protected native void DestructC(long destroyC);
	private native byte [] TransformJpegToJpegC(long currentC,byte[] src,int width,int height,int length,int bTransType);	
	static
	{
		  System.loadLibrary("LeCSC");
		  System.loadLibrary("Lejpeg");
		  System.loadLibrary("Leskia");
		  System.loadLibrary("LeImage");
		  System.loadLibrary("LeImageJni");
	}
	
	public static enum eTransformType
	{
		TRANS_NONE,
		TRANS_FLIP_H,
		TRANS_FLIP_V,
		TRANS_TRANSPOSE,
		TRANS_TRANSVERSE,
		TRANS_ROT_90,
		TRANS_ROT_180,
		TRANS_ROT_270
	}
	private static int ConvertTransformTypeToInt(eTransformType protectedbuffertype)
	{
		// The codes follow declaration order, so TRANS_NONE is 0 through TRANS_ROT_270, which is
		// 7. For example, TRANS_ROT_90 maps to 5. A null argument throws NullPointerException at
		// the switch.
		int bTransType=0; 
		switch (protectedbuffertype) {
		case TRANS_FLIP_H:
			bTransType = 1;
			break;
		case TRANS_FLIP_V:
			bTransType =2;			
			break;
		case TRANS_TRANSPOSE:
			bTransType =3;	
			break;
		case TRANS_TRANSVERSE:
			bTransType =4;			
			break;
		case TRANS_ROT_90:
			bTransType =5;
			break;
		case TRANS_ROT_180:
			bTransType =6;			
			break;
		case TRANS_ROT_270:
			bTransType =7;
			break;
		default:
			break;
		}
		return bTransType;
	}

	/**
	 * @param data: data_src
	 * @param length: length of srcData
	 * @param bTransType 0: non,1 flip_h ,2:flip_v,3:TRANS_TRANSPOSE,4:TRANS_TRANSVERSE
	 * 					5:TRANS_ROT_90,6:TRANS_ROT_180,7:TRANS_ROT_270
	 */
	public byte[] TransformJpegToJpeg(byte[] data, int width,int height,int length,eTransformType bTransType)
	{
		// data[0] is read for logging, so an empty array throws ArrayIndexOutOfBoundsException,
		// and a null array throws NullPointerException, before the native call is reached.
		Log.d(TAG, "src0 = " +  data[0]);
		Log.d(TAG, "inSize = " + length);
		Log.d(TAG, "height = " + height);
		Log.d(TAG, "width = " + width);
		Log.d(TAG, "m_handleC = " + m_handleC);
		return TransformJpegToJpegC(m_handleC,data, width, height, length,ConvertTransformTypeToInt(bTransType));
	}

	/**
	 * Cuts the rectangle (left, top, width, height) out of the JPEG of size srcWidth x srcHeight
	 * and returns it as a JPEG (quality 95); null when it can't be decoded.
	 */
	public byte[] CropJpeg(byte[] data, int srcWidth, int srcHeight, int left, int top, int width, int height)
	{
		try {
			android.graphics.BitmapRegionDecoder decoder =
					android.graphics.BitmapRegionDecoder.newInstance(data, 0, data.length, false);
			android.graphics.Bitmap region = decoder.decodeRegion(
					new android.graphics.Rect(left, top, left + width, top + height), null);
			decoder.recycle();
			if (region == null) return null;
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			region.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
			region.recycle();
			return out.toByteArray();
		} catch (java.io.IOException e) {
			Log.w(TAG, "CropJpeg failed", e);
			return null;
		}
	}
}
