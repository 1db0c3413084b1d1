/*
 * Worker thread that takes filled camera frames from PreviewCbDataBufManager and pairs each with a
 * free texture buffer from PreviewTexDataBufManager. It passes both to
 * PreviewBufferedDataCallback, then returns the camera buffer for refilling and queues the texture
 * buffer for conversion. Between frames it asks the GLRootView to render when a new texture buffer
 * is ready. pause and restore form a handshake with the loop on mMutexPause, and exit ends the
 * loop and waits for the thread to finish.
 */
package com.android.camera;

import android.util.Log;

import com.lenovo.scg.gallery3d.ui.GLRootView;

public class PreviewCbDataDealThread extends Thread {
	private static final String TAG = "PreviewCbDataDealThread";

	private boolean mPause;
    private volatile boolean mExit;
    /**
     * Zero-length array used only as the lock and the wait/notify monitor for the pause handshake.
     */
    private int[] mMutexPause = new int[0];

    private GLRootView mGLRootView;
    /**
     * Last texture buffer a render was requested for, so the same buffer does not trigger repeated
     * requests.
     */
    private PreviewTexDataBuffer mLastConvertBuffer;
    private long mLastRenderTime;
    
    private PreviewCbDataBufManager mPreviewCbDataBufMngr; // preview callback data buffer manager
    private PreviewTexDataBufManager mPreviewTexDataBufmngr; // preview texture data buffer manager
    private PreviewBufferedDataCallback mPreviewBufferedDataCb; // preview buffered data callback
    private long mFrameCostTime;
    private long mFrameCount;
    private long mLastFpsLogTime;

    public PreviewCbDataDealThread(
    		PreviewBufferedDataCallback cb,
    		PreviewCbDataBufManager cbBufMngr,
            PreviewTexDataBufManager texBufMngr,
            GLRootView glRootView	) {
		setName("PreviewCbDataDealThread");
		
		mPreviewBufferedDataCb = cb;
		mPreviewCbDataBufMngr = cbBufMngr;
		mPreviewTexDataBufmngr = texBufMngr;
		mGLRootView = glRootView;
		mPause = false;
	}
    
    public void setDataCallBack(PreviewBufferedDataCallback cb)
    {
        mPreviewBufferedDataCb = cb;
    }
    
	public void forceRender()
	{
	    Log.w(TAG, "forceRender");
		mGLRootView.requestRender();
	}
	
	public void exit()
	{
		// restore runs first so that a paused loop leaves its wait and can see mExit; the call
		// then spins with sleep(0) until the thread has finished.
		restore();
        mExit = true;
        while(isAlive()){
            try {
                sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
	}
	
	// blocks until the worker loop acknowledges the pause
	public void pause()
	{
		// Sets the flag and waits. The loop's pause check notifies this wait before waiting
		// itself, so pause returns once the worker has stopped between iterations.
		synchronized (mMutexPause)
		{
			mPause = true;
			try {
				mMutexPause.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	public void restore()
	{
		synchronized (mMutexPause)
		{
            // Notifies only when paused, so a restore without a prior pause wakes nothing.
            if(mPause)
            {
                mPause = false;
                mMutexPause.notify();
            }
		}
	}

	
    private void RenderIfNeed()
    {
        // Requests a render when the first buffer queued for conversion is new and more than 33 ms
        // have passed since the last request, which limits requests to about 30 per second. A new
        // buffer 20 ms after the last request waits for a later call.
        PreviewTexDataBuffer bufConvert = mPreviewTexDataBufmngr
                    .getFirstBufferForConvertToTexture();
        long curTime = System.currentTimeMillis();
        
        if(null != bufConvert
                && curTime - mLastRenderTime > 33)
        {
            // A render is requested for the first buffer ever seen, or when the queued buffer
            // differs from the last one a render was requested for.
            if(mLastConvertBuffer == null) {
                mGLRootView.requestRender();
                mLastConvertBuffer = bufConvert;
                mLastRenderTime = curTime;
            } else if( mLastConvertBuffer != bufConvert) {
                mGLRootView.requestRender();
                mLastConvertBuffer = bufConvert;
                mLastRenderTime = curTime;
            }
        }
    }
    
	@Override
	public void run() {
        while(!mExit)
        {
            synchronized (mMutexPause)
            {
                if(mPause)
                {
                    // notify wakes the thread blocked in pause, then wait holds the loop until
                    // restore notifies.
                    mMutexPause.notify();
                    try {
                        mMutexPause.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            RenderIfNeed();
            
            // Processing needs both a filled camera frame and a free texture buffer. When frames
            // wait but no texture buffer is free, forceRender requests a render and the frame
            // stays queued for a later iteration.
            if(mPreviewCbDataBufMngr.hasBufferToDeal()
                    && mPreviewTexDataBufmngr.hasBufferToDealOut())
            {
                PreviewCbDataBuffer pcbBuf = mPreviewCbDataBufMngr.getBufferForDeal();
                if (pcbBuf != null) {
                    if(null != mPreviewBufferedDataCb)
                    {
                        PreviewTexDataBuffer ptdBuf = mPreviewTexDataBufmngr.fetchBufferForDealOut();
                        long t1 = System.currentTimeMillis();
                        mPreviewBufferedDataCb.onPreviewBufferedFrame(pcbBuf.GetBuffer(), ptdBuf);
                        long t2 = System.currentTimeMillis();
                        // add fps count
                        mFrameCostTime += (t2 - t1);
                        mFrameCount++;
                        if(t2 - mLastFpsLogTime > 1000)
                        {
                            if(0 == mFrameCostTime) { // make sure divider is not equal to 0
                                mFrameCostTime = 1;
                            }
                            // Measures frames per second of processing time only: 20 frames
                            // costing 400 ms in total give 1000 * 20 / 400 = 50. A zero total is
                            // raised to 1 ms first.
                            long fps = 1000 * mFrameCount / mFrameCostTime;
                            Log.i("FpsInfo", "ProcessThread : " + fps);
                            mFrameCostTime = 0;
                            mFrameCount = 0;
                            mLastFpsLogTime = t2;
                        }
                        // The camera buffer goes back to the free list only after the callback has
                        // returned, so its array is refilled only once the callback is done with
                        // it.
                        mPreviewCbDataBufMngr.returnBufferForFill(pcbBuf);
                        mPreviewTexDataBufmngr.addBufferForConvertToTexture(ptdBuf);
                    } else {
                        mPreviewCbDataBufMngr.returnBufferForFill(pcbBuf);
                    }
                }
            } else if( mPreviewCbDataBufMngr.hasBufferToDeal()
                        && !mPreviewTexDataBufmngr.hasBufferToDealOut())
            {
                forceRender();
            }
            
            RenderIfNeed();
            
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } 
		} // end of while

        // References are dropped once the loop ends, so the finished thread no longer refers to
        // the managers or the view.
        mPreviewBufferedDataCb = null;
        mPreviewCbDataBufMngr = null; // preview callback data buffer manager
        mPreviewTexDataBufmngr = null; // preview texture data buffer manager
        mGLRootView = null;
        mLastConvertBuffer = null;
        Log.i(TAG, "PreviewCbDataDealThread end");
	}

}
