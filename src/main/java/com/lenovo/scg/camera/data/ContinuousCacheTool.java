/*
 * Keeps an in-memory, index-addressed list of byte arrays. setCacheData hands each array to a
 * single-thread executor, whose task copies it and appends the copy to mCacheList under mLock. The
 * one worker runs tasks in submission order, so list position k holds the k-th array submitted
 * since the last reset. getCacheData and getLastCacheData return null until the copy has landed.
 * reset empties the list and restarts numbering, and clearCache also shuts the executor down,
 * after which setCacheData stores nothing.
 */
package com.lenovo.scg.camera.data;

import android.util.Log;

import com.lenovo.scg.gallery3d.common.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ContinuousCacheTool {

    /**
     * Constant true, so every mCacheInMemory branch is taken.
     */
    private static final boolean mCacheInMemory = true;

    /*
     * the mExecutorService can send the thread which must
     * implement runnable.
     */
    private ExecutorService mExecutorService = null;
    private ArrayList<SaveCacheRequest> mCacheList = null;
    /**
     * Index handed to the next submitted array, incremented once per setCacheData call.
     */
    private int mIndexCur = 0;
    /**
     * Guards mCacheList, which the executor thread appends to while callers read it.
     */
    private Lock mLock = new ReentrantLock();
    

    public ContinuousCacheTool() {
      /*SingleThreadExecutor:
        *the thread in these methods will execute in single thread.
        *Usage format:
        *  runnableName  newSingleThreadExecutorName=Executors.newSingleThreadExecutor()
        *  newSingleThreadExecutorName.execute(runnableName)
        */
       if (mCacheInMemory) {
            mExecutorService = Executors.newSingleThreadExecutor();
            mCacheList = new ArrayList<SaveCacheRequest>();
            mIndexCur = 0;
        }       
    }

    public synchronized void setCacheData(byte[] data) {
        if (mCacheInMemory && mExecutorService != null) {
            // The array is copied later on the worker thread, not here, so the stored bytes are
            // whatever the array holds when the task runs.
            mExecutorService.submit(new StoreCacheThread(data, mIndexCur));          
            mIndexCur++;
        }
    }
    
    public byte[] getCacheData(int index) {
        Utils.TangjrLog("enter getCacheData");
        if (mCacheInMemory) {
            mLock.lock();
            try {
                // An index past the current size, including one whose copy is still queued, falls
                // through to return null.
                if (index >= 0 && index < mCacheList.size()) {
                    SaveCacheRequest r = mCacheList.get(index);
                    return r.data;
                }
            } finally {
                mLock.unlock();
            }
        }
        return null;
    }

    public byte[] getLastCacheData() {
        // With 3 entries this asks getCacheData for index 2, which checks the bounds again under
        // the lock.
        int nSize = mCacheList.size();
        if (nSize > 0) {
            return getCacheData(nSize - 1);
        }
        return null;
    }
    
    public boolean deleteCacheData(int index) {
        if (mCacheInMemory) {
            if (index >= 0 && index < mCacheList.size()) {
                SaveCacheRequest request = mCacheList.get(index);
                try {
                    // Only the bytes are released; the entry stays in the list, so later indices
                    // keep their positions and getCacheData returns null for it. The method
                    // returns false on every path.
                    request.data = null;
                } catch (Exception e) {
                    Utils.TangjrLogEx("getCacheData error: %s" + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    private static class SaveCacheRequest {
        public String sPath;
        public byte[] data = null;
        /**
         * Records the index assigned at submission.
         */
        public int id;
    }
    
    private class StoreCacheThread implements Runnable {
        private byte[] mJpegData;
        private int mIndex;

        public StoreCacheThread(byte[] data, int index) {
            mJpegData = data;
            mIndex = index;
        }

        public void run() {
            if (mCacheInMemory) {
                SaveCacheRequest r = new SaveCacheRequest();
                r.id = mIndex;
                // Copying into a fresh array of the same length separates the cached bytes from
                // the caller's buffer.
                r.data = new byte[mJpegData.length];
                System.arraycopy(mJpegData, 0, r.data, 0, r.data.length);
                addCacheList(r);
            }
        }
    }
    
    public void reset() {
        if (mCacheInMemory) {
            mIndexCur = 0;
            mLock.lock();
            try {
                mCacheList.clear();
            } finally {
                mLock.unlock();
            }
        }
    }

    public void clearCache() {
        reset();
        shutdownExecutorService();
    }
    
    private void shutdownExecutorService() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            Utils.TangjrLog("ExecutorService shutdown");
            try {
                // Waits up to one minute for queued copies to finish before forcing shutdown.
                if (!mExecutorService.awaitTermination(1, TimeUnit.MINUTES)) {
                    Utils.TangjrLog("ExecutorService shutdown,time out,will shutdownNow");
                    mExecutorService.shutdownNow();
                }
            } catch (InterruptedException e) {   
                Log.e("ll","InterruptedException while shutdownExecutorService");
                e.printStackTrace();
            }
            // Cleared so that the null check in setCacheData stops further submissions.
            mExecutorService = null;
            Utils.TangjrLog("shutdownExecutorService done!");          
        }
    }


    private void addCacheList(SaveCacheRequest object) {
        mLock.lock();
        try {
            mCacheList.add(object);
        } finally {
            mLock.unlock();
        }
    }

}
