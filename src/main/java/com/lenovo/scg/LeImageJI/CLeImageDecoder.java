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
			// A false result is logged and null is returned, as BitmapFactory does for data it
			// cannot decode.
			if (false == DecodeImageBufferC(m_handleC, decSrc, outBitmap))
			{
				Log.e(TAG, "DecodeImageBufferC error!");
				outBitmap.recycle();
				outBitmap = null;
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
		// The scale-down head supplies the reduced target size. If the native decode fails, null
		// is returned.
		CLeImageHead decHead = GetDecodeScaleDownHead(data);
		outBitmap = Bitmap.createBitmap(decHead.w, decHead.h, Bitmap.Config.ARGB_8888);
		if (false == DecodeImageScaleDownC(m_handleC, data,outBitmap))
		{
			Log.e(TAG, "DecodeImageScaleDownC error!");
			outBitmap.recycle();
			outBitmap = null;
		}
		return outBitmap;
	}
	
	/**
	 * Decodes the JPEG into out as a width x height raw frame in the given CLeImageColorFormat
	 * (YVU420sp or YUV420sp), scaling it to that size. Returns 0, or -1 when it can't be decoded.
	 */
	public int DecodeImage(byte[] jpeg, int colorFormat, int width, int height, byte[] out) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (bitmap == null || out == null || out.length < width * height * 3 / 2) {
			return -1;
		}
		if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);
		boolean vFirst = colorFormat != CLeImageColorFormat.YUV420sp;
		int uv = width * height;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = argb[y * width + x];
				int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				out[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((y & 1) == 0 && (x & 1) == 0) {
					int u = clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					int v = clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					int i = uv + (y / 2) * (width / 2) * 2 + (x / 2) * 2;
					if (i + 1 < out.length) {
						out[i] = (byte) (vFirst ? v : u);
						out[i + 1] = (byte) (vFirst ? u : v);
					}
				}
			}
		}
		return 0;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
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
