/*
 * Runs a background thread that keeps a pool of three slots, each holding one JPEG frame decoded
 * to YVU420sp and tagged with a picture index. QUESTCACHE messages (obj is the JPEG bytes, arg1
 * the index) decode into a free slot, and CANCELCACHE messages (arg1 is the index) release it.
 * Callers read a decoded frame once with getBufferDataByIndex, which marks it Used so the slot can
 * be filled again. getBufferDataByIndex and freeAllBuffer act on the slots directly, not through
 * the handler.
 */
package com.lenovo.scg.camera.strobephoto;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.LeImageJI.CLeImageColorFormat;
import com.lenovo.scg.LeImageJI.CLeImageDecoder;
import com.lenovo.scg.LeImageJI.CLeImageHead;
import com.lenovo.scg.camera.strobephoto.StrobePhotoBuffer.BufferStatus;

public class StrobePhotoBufferThread extends HandlerThread implements Handler.Callback{
	private static final String TAG = "StrobePhotoBufferThread";
	private static final String THREAD_NAME = "StrobePhotoBufferThread";
	public static final int QUESTCACHE = 1;
	public static final int CANCELCACHE = 2;
	private StrobePhotoBuffer mBufferList[] = new StrobePhotoBuffer[3];
	private int mListLength = 3;
	private CLeImageDecoder mLeImageDecoder = new CLeImageDecoder();

	public StrobePhotoBufferThread(String name) {
		// The name argument is not used; the thread is always named THREAD_NAME.
		super(THREAD_NAME);
		for (int i = 0; i < mListLength; i++){
			mBufferList[i] = new StrobePhotoBuffer();
		}
	}

	/**
	 * Only the first slot with a matching index is checked. If it is not Decoded, it is cleared to
	 * Invalid and null is returned; null is also returned when no slot matches.
	 */
	public byte[] getBufferDataByIndex(int realIndex){
		byte[] jpegDataYuv = null;
		for (int i = 0; i<mListLength; i++){
			if (mBufferList[i].getRealIndex() == realIndex){
				if (mBufferList[i].getStatus() == BufferStatus.Decoded){
					mBufferList[i].setStatus(BufferStatus.Used);
					jpegDataYuv = mBufferList[i].getBuffer();
				}else{
					if (mBufferList[i].getStatus() != BufferStatus.Invalid){
						mBufferList[i].freeBuffer();
					}
					mBufferList[i].setStatus(BufferStatus.Invalid);
				}
				break;
			}
		}
		return jpegDataYuv;
	}
	
	public void freeAllBuffer(){
		Log.w(TAG, "freeAllBuffer");
		for (int i = 0; i<mListLength; i++){
			mBufferList[i].freeBuffer();
			mBufferList[i].setStatus(BufferStatus.Invalid);
		}
	}
	
	private void freeTargetBuffer(int index){
		for (int i = 0; i<mListLength; i++){
			if (mBufferList[i].getRealIndex() == index 
					&& mBufferList[i].getStatus() != BufferStatus.Invalid){
				Log.e(TAG, "freeTargetBuffer image" + index);
				mBufferList[i].freeBuffer();
				mBufferList[i].setStatus(BufferStatus.Invalid);
			}
		}
	}
	
	private void CacheJpegData(byte[] data, int realIndex){
		Log.w(TAG, "real_index " + realIndex);
		// Any slot still carrying the index blocks caching, whatever its state, because freeing a
		// slot does not reset its index.
		for (int i = 0; i<mListLength; i++){
			if (mBufferList[i].getRealIndex() == realIndex){
				Log.e(TAG, "already cached");
				return;
			}
		}
		StrobePhotoBuffer buffer = getBufferForCache();
		if (buffer != null){
			buffer.setStatus(BufferStatus.WaitDecode);
			buffer.setBuffer(decodeJpegData(data));
			buffer.setRealIndex(realIndex);
			buffer.setStatus(BufferStatus.Decoded);
		}else{
			// When no slot is free, the frame is dropped with only a log line.
			Log.e(TAG, "buffer list is FULL");
		}
	}
	
	/**
	 * get buffer entry for cache
	 * */
	private StrobePhotoBuffer getBufferForCache() {
	    StrobePhotoBuffer buffer = null;
		for (int i = 0; i<mListLength; i++){
			if (mBufferList[i].getStatus() == BufferStatus.Invalid
				|| mBufferList[i].getStatus() == BufferStatus.Used){
				buffer = mBufferList[i];
				break;
			}
		}
		return buffer;
	}

	private byte[] decodeJpegData(byte[] data) {
		byte[] byteSelectedImage = null;
		if(null != mLeImageDecoder) {
			mLeImageDecoder.Init();
			CLeImageHead head = mLeImageDecoder.DecodeBufferHead(data);
			if (head != null)
			{
				Log.w(TAG, "setOutput Head-width:" + head.w + "height:" + head.h);
				
				// The size is 4:2:0 for the full height; for example, 4000x3000 gives 18,000,000
				// bytes.
				byteSelectedImage = new byte[head.w * head.h * 3/ 2];
			
				if((head.h % 16) != 0)
				{
					// The height is cut down to a multiple of 16; for example, 3000 becomes 2992.
					// The array keeps its full-height size.
					head.h -= head.h % 16;
				}
				mLeImageDecoder.DecodeImage(data, CLeImageColorFormat.YVU420sp, head.w, head.h, byteSelectedImage);
				mLeImageDecoder.Finish();
			}else {
				Log.e(TAG, "setOutput head is null");
			}
		}
		return byteSelectedImage;
	}

	@Override
	public boolean handleMessage(Message msg) {
		/**
		 * Generally there are four states: initial status,used,waitdecoder,decoded
		 * initial status to waitdecoder and decoded,then the buffer can be used
		 * */
		switch (msg.what) {
		case QUESTCACHE:
			CacheJpegData((byte[]) msg.obj,msg.arg1);
			break;
		case CANCELCACHE:
			freeTargetBuffer(msg.arg1);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
