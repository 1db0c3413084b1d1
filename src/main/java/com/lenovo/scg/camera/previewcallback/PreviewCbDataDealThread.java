/*
 * Worker thread that drains a PreviewCbDataBufManager's processing queue. On each pass it takes
 * the oldest queued buffer, hands its bytes and the manager's preview size to every read-only
 * listener, logs a throughput figure about once a second, and returns the buffer to the fill
 * queue, then sleeps 1 ms. pause and restore hand control back and forth through the mMutexPause
 * monitor, and exit sets mExit and then blocks until the thread ends. Each listener list has its
 * own monitor, so other threads can change it while frames are being delivered.
 */
package com.lenovo.scg.camera.previewcallback;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

public class PreviewCbDataDealThread extends Thread {
    private static final String TAG = "PreviewCbDataDealThread";
    private PreviewCbDataBufManager     mPreviewCbDataBufMngr;
    private ArrayList<PreviewBufferedDataCallback> mReadOnlyListeners;
    private LinkedList<PreviewBufferedDataCallback> mListeners;
    /**
     * Guarded by mMutexPause; set by pause, cleared by restore, read by run.
     */
    private boolean                                   mPause;
    /**
     * Empty array used only as the monitor object for the pause handshake.
     */
    private int[]                                     mMutexPause = {};
    /**
     * Volatile because exit writes it on the caller's thread while run reads it on the worker.
     */
    private volatile boolean                          mExit;
    private boolean mSupportArcSoftFT=false;
    private boolean mSupportArcSoftOT=false;
    long mCounter = 0;
    boolean mbJump = true;

    //time measurement
    private long mFrameCostTime;
    private long mFrameCount;
    private long mLastFpsLogTime;

    public PreviewCbDataDealThread(PreviewCbDataBufManager cbBufMngr,
                       PreviewTexDataBufManager texBufMngr) {
        setName("PreviewCbDataDealThread");
        mPreviewCbDataBufMngr = cbBufMngr;
        mPause = false;
        mReadOnlyListeners = new ArrayList<PreviewBufferedDataCallback> ();
        mListeners = new LinkedList<PreviewBufferedDataCallback> ();
    }

    /**
     * Listeners added here receive the raw frame array in notifyListeners. Every add or remove
     * calls checkSupportArcSoftFT, which clears both flags.
     */
    public void addReadOnlyListener(PreviewBufferedDataCallback listener) {
        synchronized (mReadOnlyListeners) {
            mReadOnlyListeners.add(listener);
        }
        checkSupportArcSoftFT();
    }

    public void removeReadOnlyListener(PreviewBufferedDataCallback listener) {
        synchronized (mReadOnlyListeners) {
            mReadOnlyListeners.remove(listener);
        }
        checkSupportArcSoftFT();
    }

    public void addListener(PreviewBufferedDataCallback listener) {
        synchronized(mListeners){
            mListeners.add(listener);
        }
        checkSupportArcSoftFT();
    }

    public void removeListener(PreviewBufferedDataCallback listener) {
        synchronized(mListeners){
            mListeners.remove(listener);
        }
        checkSupportArcSoftFT();
    }

    public void removeAllListener() {
        Log.i(TAG, "removeAllListener");
        synchronized (mReadOnlyListeners) {
            mReadOnlyListeners.clear();
        }
        synchronized(mListeners){
            mListeners.clear();
        }
        Log.i(TAG, "removeAllListener, read only size:" + mReadOnlyListeners.size()
            + ", listener size:" + mListeners.size());
        checkSupportArcSoftFT();
    }

    /**
     * Always sets both flags to false, so isSupportArcSoftFT returns false after any listener
     * change.
     */
    private void checkSupportArcSoftFT(){
        mSupportArcSoftFT = false;
        mSupportArcSoftOT = false;
    }

    public boolean isSupportArcSoftFT(){
        return mSupportArcSoftFT;
    }

    /**
     * Only logs and sleeps 5 ms on the caller's thread; it does not signal the worker.
     */
    public void forceRender() {
        Log.w(TAG, "forceRender");
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * restore runs first so that a paused worker leaves its wait and can see mExit. The caller
     * then polls isAlive every 1 ms, so calling this on the worker itself would never return.
     */
    public void exit() {
        Log.i(TAG, "exit");
        restore();
        mExit = true;
        while(isAlive()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Waits on the monitor until run reaches its pause point and notifies. If the worker is not
     * running, nothing notifies and the caller stays blocked.
     */
    public void pause() {
        Log.i(TAG, "pause");
        synchronized(mMutexPause) {
            mPause = true;
            try {
                mMutexPause.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless a pause is pending; otherwise it wakes the worker waiting in run.
     */
    public void restore() {
        Log.i(TAG, "restore");
        synchronized(mMutexPause) {
            if(mPause) {
                mPause = false;
                mMutexPause.notify();
            }
        }
    }

    public void run() {
        Log.i(TAG, "run()");
        while(!mExit) {
            synchronized(mMutexPause) {
                if(mPause) {
                    // The notify wakes the thread blocked in pause, and the wait then releases the
                    // monitor until restore notifies.
                    mMutexPause.notify();
                    onPause();
                    try {
                        mMutexPause.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(mPreviewCbDataBufMngr.hasBufferToDeal()) {
                // Can still return null despite the check above, since the queue may change
                // between the two calls, hence the null test.
                PreviewCbDataBuffer pcbBuf = mPreviewCbDataBufMngr.getBufferForDeal();
                if(pcbBuf != null) {

                    long start = System.currentTimeMillis();
                    notifyListeners(pcbBuf, null);
                    long end = System.currentTimeMillis();

                    mFrameCostTime += (end - start);
                    mFrameCount++;
                    // mLastFpsLogTime starts at 0, so the first frame always logs.
                    long logFpsDuration = end - mLastFpsLogTime ;
                    // Measures frames per second of listener time, not arrival rate; for example,
                    // 30 frames costing 600 ms give 1000*30/600 = 50.
                    if (logFpsDuration > 1000) {
                        /* For safe, To prevent divide zero */
                        if(mFrameCostTime == 0)
                            mFrameCostTime = 1;

                        long fps = 1000 * mFrameCount / mFrameCostTime;
                        Log.i("FpsInfo", "ProcessThread : " + fps);

                        mLastFpsLogTime = end;
                        mFrameCostTime = 0;
                        mFrameCount = 0;
                    }
                    // The array goes back to the fill queue and may be refilled, so a listener
                    // should copy any bytes it needs after its call returns.
                    mPreviewCbDataBufMngr.returnBufferForFill(pcbBuf);
                }
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        mPreviewCbDataBufMngr = null;
        onExit();
        Log.i(TAG, "PreviewCbDataDealThread end");
    }

    private void onPause() {
        Log.i(TAG, "onPause( )");
        return;
    }

    private void onExit() {
        Log.d(TAG, "onExit()");
        return;
    }

    private void notifyListeners(PreviewCbDataBuffer dataIn, PreviewTexDataBuffer dataOut) {
        long timer1, timer2, timer3, timer4;
        long timer_0 = System.currentTimeMillis();
        final int previewWidth = mPreviewCbDataBufMngr.getPreviewWidth();
        final int previewHeight = mPreviewCbDataBufMngr.getPreviewHeight();

        timer1 = System.currentTimeMillis();

        // Read-only listeners are called in list order while the monitor is held, so an add or
        // remove from another thread waits until delivery finishes.
        synchronized(mReadOnlyListeners) {
            final int previewReadOnlyListernerSize = mReadOnlyListeners.size();
            for (int n = 0; n < previewReadOnlyListernerSize; n++) {
                PreviewBufferedDataCallback listener = mReadOnlyListeners.get(n);
                listener.onPreviewBufferedFrame(dataIn.GetBuffer(), previewWidth, previewHeight);
            }
        }

        timer2 = System.currentTimeMillis();

        timer3 = System.currentTimeMillis();
        timer4 = System.currentTimeMillis();
        synchronized(mListeners) {
           Log.i(TAG, String.format("timer_interval, FT and Agender:%d, ReadOnly Listeners(%d):%d, pass buffer:%d, Listeners(%d):%d",timer1-timer_0,
                                                                                                            mReadOnlyListeners.size(),
                                                                                                            timer2-timer1,
                                                                                                            timer3-timer2,
                                                                                                            mListeners.size(),
                                                                                                            timer4-timer3));
        }
    }

    public int getPreviewListernerSize() {
        synchronized(mListeners) {
            return mReadOnlyListeners.size()+mListeners.size();
        }
    }

    public int getPreviewReadOnlyListernerSize() {
        return mReadOnlyListeners.size();
    }

    public int getPreviewYUVListernerSize() {
        synchronized(mListeners) {
            return mListeners.size();
        }
    }
}
