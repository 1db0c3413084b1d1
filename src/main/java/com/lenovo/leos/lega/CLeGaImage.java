/*
 * Wraps an image handle decoded from JPEG bytes, which can be encoded back to JPEG on a background
 * thread. CreateImage is the only way to build one. GetJpegStreamAsync stores the callback and
 * starts a worker that encodes into a byte stream, and ReleaseImage frees the handle. The worker
 * reads the handle only when it runs, so ReleaseImage should follow the callback, not precede it.
 */
package com.lenovo.leos.lega;

import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
  * 表示算法中图像数据类 <br>
  * 它是对图像的封装，可作为算法的输入，也可通过函数转换成JPEG数据流
  * 注意：<br>
  *     使用此算法中的图像数据时，使用结束后，一定要调用ReleaseImage以释放其中的数据。<br>
  */
public class CLeGaImage {
	private static final String TAG = "CLeGaImage";
	
	/**
	 * Zero means no image; CreateImage sets it and ReleaseImage clears it.
	 */
	private long m_hCBitmap;
	/**
	 * Shared with the encoding thread, which reads it only when done. A second async call before
	 * then replaces the callback the first worker will use.
	 */
	private CallbackGetJpegStream m_cbGetJpegStream;
	
	private CLeGaImage(){};

	/**
	 * Package access lets CLeGaImageDeal.ComposeImage pass this handle through.
	 */
	long GetHandle() {
		return m_hCBitmap;
	}
	
	public interface CallbackGetJpegStream {
		/**
		  * 异步取得JPEG流的回调函数
		  * @param byteArray - 存放着JPEG数据信息的数组
		  * @param iResult - 成功时为0，失败时为5
		  */
		abstract public void GetJpegStreamCB(byte[] byteArray, int iResult);
	}
	
	/**
	  * 为算法所支持的图象数据类分配空间，并填充图象数据。
	  * @param byteArray - 存放着JPEG数据信息的数组
	  * @return CLeGaImage实例对象 
	  */
	public static CLeGaImage CreateImage(byte[] byteArray) {
		CLeGaImage le_ga_image = new CLeGaImage();
		// The handle is stored even if zero; GetJpegStreamAsync then returns false for that image.
		le_ga_image.m_hCBitmap = CLeGraphicAlgorithm.CreateBitmapFromByteArrayC(byteArray);
		return le_ga_image;
	}

	/**
	  * 释放算法所支持的图象数据类。 
	  */
	public void ReleaseImage() {
		if (0 != m_hCBitmap) {
			CLeGraphicAlgorithm.DestroyBitmapC(m_hCBitmap);
			m_hCBitmap = 0;
		}
	}

	 private class ThreadJpegEncode extends Thread {			 
		 public ThreadJpegEncode() {
			 super("ThreadJpegEncode");
		 }
		 
		 public void run() {
			long lStartTime = System.currentTimeMillis();
			int iResultCode = 5;
			byte[] dest = null;
			
		     ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			 // Each run passes a fresh 4096-byte array along with the output stream. The bytes are
			 // copied out only when encoding reports true.
			 if (CLeGraphicAlgorithm.EncodeCBitmapToJpegStreamC(m_hCBitmap, outputStream, new byte[4096])) {
				dest = outputStream.toByteArray();
				iResultCode = 0;
			 }
			 
			long lJpegTime = System.currentTimeMillis() - lStartTime;
			Log.i(TAG, "JpegStream encode finished!, time = " + lJpegTime + "");	
			 
			 // On failure the callback gets null and 5. No callback is made if none was set.
			 if (null != m_cbGetJpegStream) {
				 m_cbGetJpegStream.GetJpegStreamCB(dest, iResultCode);
			 }
		 }
	}
	
	/**
	  * 异步将图像数据转换成JPEG，并取得JPEG流
	  * @param cbGetJpegStream - 取得JPEG流后的回调
	  * @return 如果CLeGaImage实例未成功创建，则返回 false; else true
	  */
	public boolean GetJpegStreamAsync(CallbackGetJpegStream cbGetJpegStream) {
		boolean bResult = false;
		if (0 != m_hCBitmap) {
			m_cbGetJpegStream = cbGetJpegStream;
			(new ThreadJpegEncode()).start();
			
			bResult = true;
		}
		
		return bResult;
	}
}
