/*
 * Queues incoming JPEG byte arrays and converts each one on a fixed pool of three worker threads,
 * handing each result to a listener. addJpeg appends under the lock and submits one DecodeTask per
 * image, and each task takes the oldest queued entry, so results from parallel workers may arrive
 * in a different order from the inputs. setShotTool must be called before images arrive, or tasks
 * dequeue images and drop them. exit stops the pool, forcing shutdown if it has not finished
 * within one second, and then clears the tool, pool, lock and list that addJpeg needs.
 */
package com.lenovo.scg.camera.rewind;

import android.util.Log;

import com.lenovo.scg.camera.ContinuousShotTool;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DecodeTool {
	private final String TAG = "DecodeTool";
	private ExecutorService mExecutorService = null ; 
	private ArrayList<byte[]> mImgList = null;
	private ContinuousShotTool mTool = null;
	/**
	 * Volatile so worker threads see the flag set by exit without taking the lock.
	 */
	private volatile boolean mbExit = false;
	private int mDstWidth = -1;
	private int mDstHeight = -1;
	private int mDstFormat = -1;
	private boolean mbNeedRotate = false;
	private ReentrantLock mLock = null;
	private OnDecodeListener mListener = null;
	private final int MAX_THREAD_COUNT = 3;
	public interface OnDecodeListener{
		public void onDecode(byte[] data);
	}
	/**
	 * Width, height, format and rotate flag are passed unchanged to getScaleYUVData for every
	 * image.
	 */
	public DecodeTool(int dstWidth,int dstHeight,int dstFormat,boolean bNeedRotate){
		mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
		mImgList = new ArrayList<byte[]>();
		mLock = new ReentrantLock();
		mDstWidth = dstWidth;
		mDstHeight = dstHeight;
		mDstFormat = dstFormat;
		mbNeedRotate = bNeedRotate;
	}

	public void setShotTool(ContinuousShotTool c){
		mTool = c;
	}
	
	public void setListener(OnDecodeListener listener){
		mListener = listener;
	}
	
	public void exit(){
		Log.d(TAG, "exit++");
		// The listener is cleared first so that results finishing during shutdown are not
		// delivered; tasks also check mbExit before and after dequeuing.
		mListener = null;
		mbExit = true;
		mExecutorService.shutdown();
		try {
			if(!mExecutorService.awaitTermination(1, TimeUnit.SECONDS)){
				Log.e(TAG, "awaitTermination timeout!");
				mExecutorService.shutdownNow();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mTool = null;
		mExecutorService = null;
		mLock = null;
		mImgList.clear();
		mImgList = null;
		Log.d(TAG, "exit--");
	}
	
	public void addJpeg(byte[] b){
		Log.d(TAG, "addJpeg");
		mLock.lock();
		mImgList.add(b);
		mLock.unlock();
		// Each call submits exactly one task, so tasks match queued images one for one, but a task
		// takes whichever image is at the head, not necessarily the one added by this call.
		mExecutorService.execute(new DecodeTask());
	}
	
	private class DecodeTask implements Runnable {
		@Override
		public void run(){
			Log.d(TAG,"DecodeTask thread enter!" + Thread.currentThread().getId());
			byte[] img = null;
			try {
				if(mbExit)return;
				if(mImgList.size() == 0){
					return;
				}
				mLock.lock();
				// remove(0) gives first-in, first-out order.
				img = mImgList.remove(0);
				mLock.unlock();
				if(mbExit)return;
				if(mTool != null && img != null){
					byte[] outData = mTool.getScaleYUVData(img, mDstWidth, mDstHeight, mDstFormat,mbNeedRotate);
					// Copied to a local so that exit setting mListener to null between the check
					// and the call cannot make the call fail.
					OnDecodeListener listener = mListener;
					if(listener != null){
						listener.onDecode(outData);
					}
				}
			}finally{
				Log.d(TAG,"DecodeTask thread exit!" + Thread.currentThread().getId());
			}
		}
	}
}
