/*
 * Moves camera preview frames from the camera into a small pool of reusable byte arrays and on to
 * a worker thread for processing. start registers BufferedCameraPreviewCallback with the camera
 * and queues one pool buffer. Each camera callback then either passes its frame to the pool's deal
 * queue and queues a replacement, or, when frames arrive faster than the set rate, hands the same
 * array straight back. mapBufferObject links each array held by the camera to its pool wrapper.
 * stop detaches the camera, pauses the worker and resets the pool; release also ends the worker
 * and frees both buffer managers.
 */
package com.android.camera;

import android.util.Log;

import com.lenovo.scg.gallery3d.ui.GLRootView;

import java.util.HashMap;

/**
 * This class manager preview callback buffer. include : 1.get data from camera,
 * 2.process data to according the need, 3.send data to interface.
 */
public class PreviewCallbackManager {
    private static final String TAG = "PreviewCallbackManager";
    private CameraManager.CameraProxy mCameraDevice;
    /**
     * True while no camera callback is registered; start and stop check it, so repeated calls to
     * either one are ignored.
     */
    private boolean mStoped;
    private int mPreviewCbMaxFPS; // restrict fps of preview callback
    /**
     * Derived as 1000 / mPreviewCbMaxFPS with integer division: 40 fps gives 25 ms.
     */
    private int mPreviewCbMinInterval; // min interval time of two preview
                                       // callbacks.ms
    private PreviewCbDataDealThread mPreviewCbDataDealThread; // deal with data
                                                              // for preview
                                                              // callback
    private long mLastUsedCbDataTime; // last time a preview callback frame was used, ms
    private int mReceivedFrames = 0;
    private int mJumpFrames = 0;
    private long mCallbackCount;
    private long mLastCallbackTime;
    
    /**
     * Keyed by array identity, since byte[] does not override equals or hashCode. An entry is
     * removed when its frame is queued for processing and added again when an array is queued to
     * the camera.
     */
    HashMap<byte[], PreviewCbDataBuffer> mapBufferObject = new HashMap<byte[], PreviewCbDataBuffer>();
    /**
     * The pool holds five camera buffers.
     */
    private PreviewCbDataBufManager mPreviewCbDataBufMngr = new PreviewCbDataBufManager(5);
    private PreviewTexDataBufManager mPreviewTexDataBufMngr = new PreviewTexDataBufManager();
    PreviewCallbackManager.BufferedCameraPreviewCallback mBufferedCamPreviewCb = new PreviewCallbackManager.BufferedCameraPreviewCallback();
    
    /**
     * The callback argument is not kept here; start supplies the callback to the worker.
     */
    public PreviewCallbackManager(PreviewBufferedDataCallback cb, CameraManager.CameraProxy camd) 
    {
        mCameraDevice = camd;        
        mStoped = true;
    }

    public void init()
    {
        Log.i(TAG, "init");
        restrictPreviewCallbackFPS(40);
    }
    
    public void start(PreviewBufferedDataCallback cb, GLRootView glRootView)
    {  

        Log.i(TAG, "start in");
        if(mStoped)
        {
            // The worker is created and started only once and reused by later start calls; restore
            // then wakes it if a previous stop left it paused.
            if (mPreviewCbDataDealThread == null) {
                mPreviewCbDataDealThread = new PreviewCbDataDealThread(
                        cb,
                        mPreviewCbDataBufMngr,
                        mPreviewTexDataBufMngr,
                        glRootView);
                if(mPreviewCbDataDealThread != null)
                {
                    mPreviewCbDataDealThread.start();
                }
            }     
            if(mPreviewCbDataDealThread != null)
            {
                mPreviewCbDataDealThread.restore();
            }
            if(cb != null && mPreviewCbDataDealThread != null)
            {
                mPreviewCbDataDealThread.setDataCallBack(cb);
            }
            if(null != mCameraDevice)
            {
                // Buffered callbacks only deliver frames into arrays queued with
                // addCallbackBuffer, so one pool buffer is queued right after registering.
                mCameraDevice.setPreviewCallbackWithBuffer(mBufferedCamPreviewCb);
                prepairPreviewBuffer();
            } else {
                Log.e(TAG, "start mCameraDevice == null");
            }
            mStoped = false;
            
            Log.i(TAG, "valid start");
        }
        else
        {
            Log.i(TAG, "invalid start");
        }
        Log.i(TAG, "start out");
    }
    
    // restrict preview callback fps
    public void restrictPreviewCallbackFPS(int nMaxFPS) {
        mPreviewCbMaxFPS = nMaxFPS;
        // A zero argument throws ArithmeticException here; values above 1000 give an interval of
        // 0, so any frame arriving at least 1 ms after the last used one passes.
        mPreviewCbMinInterval = 1000 / mPreviewCbMaxFPS;
    }
    
    public void setCallbackBufSize(int w, int h, int fmt)
    {
        Log.i(TAG, "setCallbackBufSize : w = " + w + ", h = " + h);
        mPreviewCbDataBufMngr.setBufferSize(w, h, fmt);
    }
    
    public void setTexBufSize(int w, int h, float nBytesPerPixel)
    {
        Log.i(TAG, "setTexBufSize : w = " + w + ", h = " + h);
        // Size in bytes is w * h * nBytesPerPixel, truncated: 1280 x 720 at 4 bytes per pixel
        // gives 3,686,400.
        mPreviewTexDataBufMngr.setBufferSize((int)(w * h * nBytesPerPixel), w, h);
    }
    
    /**
     * Queues exactly one buffer to the camera, so only one array is out in the camera at a time. A
     * free pool buffer is used when there is one. Otherwise the newest frame waiting in the deal
     * queue is taken back, so the older queued frames are still processed and the newest one is
     * counted as jumped.
     */
    private void prepairPreviewBuffer()
    {
        PreviewCbDataBuffer buf = mPreviewCbDataBufMngr.fetchBufferForFill();
        if(buf != null)
        {
            mapBufferObject.put(buf.GetBuffer(), buf);
            mCameraDevice.addCallbackBuffer(buf.GetBuffer());
        } else {
            // no free buffer: take back the newest one waiting to be dealt with
            PreviewCbDataBuffer buf2 = mPreviewCbDataBufMngr.getLastBufferForDeal();

            if(buf2 == null)
            {
                Log.e(TAG, "BufferedCameraPreviewCallback logic error!");
            } else {
                mapBufferObject.put(buf2.GetBuffer(), buf2);
                mCameraDevice.addCallbackBuffer(buf2.GetBuffer());
                mJumpFrames++;
            }
        }
    }

    /**
     * Requeues the array without touching mapBufferObject; its entry was never removed, so the
     * next callback on that array still finds its wrapper.
     */
    private void jumpPreviewFrame(byte[] buf)
    {
        mCameraDevice.addCallbackBuffer(buf);
        mJumpFrames++;
    }

    private class BufferedCameraPreviewCallback implements android.hardware.Camera.PreviewCallback
    {
        @Override
        public void onPreviewFrame(final byte[] data, android.hardware.Camera camera) {
            long curTime;
            mCallbackCount++;

            curTime = System.currentTimeMillis();
            // Logs how many callbacks arrived in the last second and restarts the count.
            if(curTime - mLastCallbackTime > 1000)
            {
                mLastCallbackTime = curTime;
                Log.i("FpsInfo", "MainThread : " + mCallbackCount);
                mCallbackCount = 0;
            }
            
            // Frames closer than mPreviewCbMinInterval to the last used frame are not processed.
            // With 25 ms, a frame 20 ms after the last used one goes back to the camera
            // unprocessed, and a frame 30 ms after it is used.
            if (curTime - mLastUsedCbDataTime > mPreviewCbMinInterval)
            {
                mLastUsedCbDataTime = curTime;

                // A null lookup means the array is not tracked in mapBufferObject; such a frame is
                // then neither queued for processing nor requeued to the camera.
                PreviewCbDataBuffer buf = mapBufferObject.get(data);
                if(buf != null)
                {
                    mapBufferObject.remove(data);
                    // addBufferForDeal only accepts buffers in the inHAL state and marks them
                    // inDeal for the worker thread.
                    mPreviewCbDataBufMngr.addBufferForDeal(buf);
                    prepairPreviewBuffer();
                } else {
                    Log.i(TAG, "onPreviewFrame : buf == null");
                }
                mReceivedFrames++;
            } else {
                jumpPreviewFrame(data);
            }
        }
    }
    
    
    public void stop()
    {        
        Log.i(TAG, "stop in");
        if(!mStoped)
        {   
            if(null != mCameraDevice)
            {
                // The camera callback is detached first, so no new frame arrives while the pool is
                // reset below.
                mCameraDevice.setPreviewCallbackWithBuffer(null);
            }
            if(mPreviewCbDataDealThread != null)
            {                
                // pause blocks until the worker thread stops at its pause check between
                // iterations, so it is not using a buffer while the lists are reset.
                mPreviewCbDataDealThread.pause();
            }
            if(mPreviewCbDataBufMngr != null)
            {
                mPreviewCbDataBufMngr.resetBuffer();
            }
            if(mPreviewTexDataBufMngr != null)
            {
                mPreviewTexDataBufMngr.resetBuffer();
            }
            if(mapBufferObject != null)
            {
                // Clearing the map matches resetBuffer, which gives fresh arrays to any buffers
                // still out in the camera.
                mapBufferObject.clear();
            }
            
            mStoped = true;
            
            Log.i(TAG, "valid stop");
        }
        else
        {   
            Log.i(TAG, "invalid stop");
        }
        Log.i(TAG, "stop out");
    }
    
    public void release()
    {
        Log.i(TAG, "release in");
        // stop runs first, so the camera is detached and the worker is paused before exit wakes it
        // and ends it.
        stop();

        if(mPreviewCbDataDealThread != null)
        {
            mPreviewCbDataDealThread.exit();
            mPreviewCbDataDealThread = null;
        }
        if(mPreviewCbDataBufMngr != null)
        {
            mPreviewCbDataBufMngr.freeAllCallbackDataBuf();
            mPreviewCbDataBufMngr = null;
        }
        if(mPreviewTexDataBufMngr != null)
        {
            mPreviewTexDataBufMngr.freeAllTexDataBuffer();
            mPreviewTexDataBufMngr = null;
        }
        Log.i(TAG, "release out");        
    }
    
    public PreviewTexDataBufManager getPreviewTexDataBufManager()
    {
        return mPreviewTexDataBufMngr;
    }
    
    public PreviewCbDataBufManager getPreviewCbDataBufManager()
    {
        return mPreviewCbDataBufMngr;
    }
}
