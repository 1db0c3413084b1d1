package com.lenovo.scg.LeImageJI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lenovo.scg.LeJniHelper.ICreateDestroyInNative;

/**
 * Decodes images to Bitmaps or bytes, using a native decoder for JPEG input and the platform
 * BitmapFactory for anything else. For JPEG, the header is read natively to get the width and
 * height, an ARGB_8888 bitmap of that size is allocated in Java, and the native side fills it. The
 * scale-down path works the same way with a reduced header. All native calls pass m_handleC from
 * the base class.
 */
public class CLeImageDecoder extends ICreateDestroyInNative {
	
	private static String TAG = "CLeImageDecoder";
	private static native  boolean IsJpegBufferC(byte[] decSrc);
	public static boolean IsJpegBuffer(byte[] decSrc) {	
		return IsJpegBufferC(decSrc);
	}
	
	private native CLeImageHead DecodeBufferHeadC(long currentC, byte[] decSrc);
	public CLeImageHead DecodeBufferHead(byte[] decSrc) {
		return DecodeBufferHeadC(m_handleC, decSrc);
	}

	private native boolean DecodeImageBufferC(long currentC, byte[]src, Bitmap Dest);
	public Bitmap DecodeImage(byte[] decSrc) {
		Bitmap outBitmap ;
		// On the JPEG path the full-size bitmap is allocated before decoding. For example, a head
		// reporting w=4000 and h=3000 allocates 4000*3000*4 = 48,000,000 bytes.
		if (true == IsJpegBuffer(decSrc)) 
		{
			CLeImageHead decHead = DecodeBufferHeadC(m_handleC, decSrc);
			outBitmap = Bitmap.createBitmap(decHead.w, decHead.h, Bitmap.Config.ARGB_8888);
			// A false result is only logged, and the bitmap is still returned with whatever the
			// native call left in it.
			if (false == DecodeImageBufferC(m_handleC, decSrc, outBitmap))
			{
				Log.e(TAG, "DecodeImageBufferC error!");
			}
		}
		else{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			final Bitmap.Config outBitmapConfig = Bitmap.Config.ARGB_8888;
			opts.inPreferredConfig = outBitmapConfig;
			// BitmapFactory returns null when it cannot decode the data, and that null is passed
			// back to the caller.
			outBitmap = BitmapFactory.decodeByteArray(decSrc, 0, decSrc.length, opts);
		}
		return outBitmap;
	}
	
	private native byte [] DecodeImageBufferByteC(long currentC, byte[]src);
	public byte[] DecodeImageByte(byte[] decSrc) {
		// non-JPEG input is returned unchanged
		byte [] desByte = decSrc;
        if (true == IsJpegBuffer(decSrc)) {
        	desByte = DecodeImageBufferByteC(m_handleC, decSrc);
        } else {
            Log.e(TAG, "not jpeg buffer !");
        }
		return desByte;
	}

	private native CLeImageHead GetDecodeScaleDownHeadC(long currentC,byte[] data);
	public CLeImageHead GetDecodeScaleDownHead(byte[] data)
	{
		CLeImageHead decHead = null;
		decHead = GetDecodeScaleDownHeadC(m_handleC, data);
		return decHead;
	}
	
	
	private native boolean DecodeImageScaleDownC(long currentC,byte[] data,Bitmap Dest);
	public Bitmap DecodeImageScaleDown(byte[] data)
	{
		Bitmap outBitmap=null;
		// The scale-down head supplies the reduced target size. The native decode's boolean result
		// is not checked, so the bitmap is returned either way.
		CLeImageHead decHead = GetDecodeScaleDownHead(data);
		outBitmap = Bitmap.createBitmap(decHead.w, decHead.h, Bitmap.Config.ARGB_8888);
		DecodeImageScaleDownC(m_handleC, data,outBitmap);
		return outBitmap;
	}
	
	@Override
	protected native long ConstructC();

	@Override
	protected native void DestructC(long destroyC);
	static
	{
		  System.loadLibrary("LeCSC");
		  System.loadLibrary("Lejpeg");
		  System.loadLibrary("Leskia");
		  System.loadLibrary("LeImage");
		  System.loadLibrary("LeImageJni");
	}
}
