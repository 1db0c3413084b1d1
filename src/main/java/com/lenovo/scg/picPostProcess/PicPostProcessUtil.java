/*
 * Reads whole asset files from a Context into byte arrays. getInitData opens and closes the
 * stream, and streamToBytes copies it in 51,200-byte chunks.
 */
package com.lenovo.scg.picPostProcess;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PicPostProcessUtil {
	private final int FILE_MAX_SIZE = 1024*50;
	
	private Context mContext = null;
	
	public PicPostProcessUtil(Context context){
		this.mContext = context;
	}
	
	/**
	 * Returns null if the asset cannot be opened or read, or if the final copy runs out of memory;
	 * an opened stream is always closed.
	 */
	public byte[] getInitData(String mModelFileName){
		InputStream is = null;
		byte[] bt = null;
		try {
			is = this.mContext.getAssets().open(mModelFileName);
			bt = streamToBytes(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bt;
	}
	
	private byte[] streamToBytes(InputStream is) throws IOException{
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		byte[] buffer = new byte[FILE_MAX_SIZE];
		// Loops until read returns -1, so files larger than one buffer are still read in full.
		while ((ch = is.read(buffer)) != -1) {
			bytestream.write(buffer, 0, ch);
		}
		byte imgdata[] = null;
		try {
			imgdata = bytestream.toByteArray();
		} catch (OutOfMemoryError e) { }
		bytestream.close();
		return imgdata;
	}
}
