package com.lenovo.scg.LeImageJI;

import android.graphics.Bitmap;

import com.lenovo.scg.LeJniHelper.ICreateDestroyInNative;

/**
 * Encodes pixel data to JPEG or PNG in native code. It can return the encoded bytes, write them to
 * a file path, or encode a Bitmap with a compression value. The enum is mapped to a native code,
 * and every call passes the base class handle m_handleC.
 */
public class CLeImageEncoder extends ICreateDestroyInNative{
	private static String TAG = "CLeImageEncoder";
	
	public static enum eEncodeType
	{
		NotSupport,
		jpeg,
		png
	}
	
	private static int ConvertEncodeTypeToInt(eEncodeType protectedbuffertype)
	{
		// jpeg maps to 1 and png maps to 2. NotSupport stays at -1, which is passed to the native
		// side as is, and a null argument throws NullPointerException at the switch.
		int bEncodeType=-1; 
		switch (protectedbuffertype) {
		case jpeg:
			bEncodeType=1;
			break;
		case png:
			bEncodeType=2;			
			break;
		default:
			break;
		}
		return bEncodeType;
	}
	
	private native  byte[] EncodeBufferC(long currentC, byte[] dataSrc, int width,int height,int length,int encodeType);

	public byte[] EncodeBuffer(byte[] dataSrc, int colorFormat, int width,int height,eEncodeType encodeType){
		
		// The raw buffer is passed with its width, height and length, which its colour format
		// (a CLeImageColorFormat) gives.
		int length = colorFormat == CLeImageColorFormat.RGBA8888 ? width * height * 4 : width * height * 3 / 2;
		return EncodeBufferC(m_handleC, dataSrc,width,height,length,ConvertEncodeTypeToInt(encodeType));
	}
	
	private native  int EncodeFileC(long currentC, byte[] dataSrc, int width,int height,int length,String dest,int encodeType);
	public int EncodeFile(byte[] dataSrc, int width,int height,int length,String dest,eEncodeType encodeType)
	{
		// Returns the native int status unchanged, and no Java-side check is made on it.
		return EncodeFileC(m_handleC, dataSrc,width,height,length,dest,ConvertEncodeTypeToInt(encodeType));
	}
	
	private native  byte[] EncodeBitmapC(long currentC,  Bitmap bitmap,int comp,int encodeType);
	/**
	 * 
	 * @param bitmap:BMP picture buffer to be encoded
	 * @param comp:compression rate
	 * @param encodeType:target encode type
	 */
	public byte[] EncodeBitmap(Bitmap bitmap,int comp,eEncodeType encodeType){
		return EncodeBitmapC(m_handleC, bitmap,comp,ConvertEncodeTypeToInt(encodeType) );
	}
	
	@Override
	protected native long ConstructC();

	@Override
	protected native void DestructC(long destroyC);
	static
	{
		  // The libraries load in fixed order with no catch, so a missing one makes class
		  // initialization fail.
		  System.loadLibrary("LeCSC");
		  System.loadLibrary("Lejpeg");
		  System.loadLibrary("Leskia");
		  System.loadLibrary("LeImage");
		  System.loadLibrary("LeImageJni");
	}
}
