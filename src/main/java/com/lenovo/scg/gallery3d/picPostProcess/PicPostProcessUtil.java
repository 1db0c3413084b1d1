/*
 * Reads whole asset files into byte arrays for native initialisation.
 */
package com.lenovo.scg.gallery3d.picPostProcess;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PicPostProcessUtil {
	
	private Context mContext = null;
	private final int FILE_MAX_SIZE = 51200;
	
	public PicPostProcessUtil(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * 从asset目录下获取文件流数据，失败时返回 null
	 * @param fileName
	 * @return
	 */
	public byte[] getInitData(String fileName) {
		
		// Any IOException from opening or reading is printed and swallowed, so the caller gets
		// null rather than an exception. The stream is closed in every case.
		byte[] initData = null;
		InputStream is = null;
		try {
			is = mContext.getAssets().open(fileName);
			initData = streamToBytes(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return initData;
	}
	
	/**
	 * Copies the stream in chunks of up to FILE_MAX_SIZE bytes until read returns -1, so files
	 * larger than the buffer are still read whole.
	 */
	private byte[] streamToBytes(InputStream is) throws IOException {
		
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		byte[] buffer = new byte[FILE_MAX_SIZE];
		int len = 0;
		
		while ((len = is.read(buffer)) != -1) {
			bytestream.write(buffer, 0, len);
		}
		
		byte[] imgdata = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}
}
