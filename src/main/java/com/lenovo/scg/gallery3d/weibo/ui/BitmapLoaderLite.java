package com.lenovo.scg.gallery3d.weibo.ui;

import android.graphics.Bitmap;

import com.lenovo.scg.util.Future;
import com.lenovo.scg.util.FutureListener;

/**
 * Loads one picture of the Weibo lists in the background: startLoad submits the task once,
 * cancelLoad stops a pending one, recycle drops the picture for good. The subclass submits the
 * task, frees a picture and hears when one has come.
 */
public abstract class BitmapLoaderLite implements FutureListener<Bitmap> {
    private Future<Bitmap> mTask;
    private Bitmap mBitmap;
    private boolean mRequested;
    private boolean mRecycled;

    @Override
    public void onFutureDone(Future<Bitmap> future) {
        Bitmap bitmap = future.get();
        synchronized (this) {
            if (mTask != future || mRecycled || !mRequested) {
                if (bitmap != null) {
                    recycleBitmap(bitmap);
                }
                return;
            }
            mTask = null;
            mRequested = false;
            mBitmap = bitmap;
        }
        onLoadComplete(bitmap);
    }

    public synchronized void startLoad() {
        if (!mRecycled && !mRequested && mBitmap == null) {
            mRequested = true;
            mTask = submitBitmapTask(this);
        }
    }

    public synchronized void cancelLoad() {
        mRequested = false;
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    public synchronized void recycle() {
        mRecycled = true;
        cancelLoad();
        if (mBitmap != null) {
            recycleBitmap(mBitmap);
            mBitmap = null;
        }
    }

    public synchronized boolean isRequestInProgress() {
        return mRequested;
    }

    public synchronized Bitmap getBitmap() {
        return mBitmap;
    }

    protected abstract Future<Bitmap> submitBitmapTask(FutureListener<Bitmap> l);

    protected abstract void recycleBitmap(Bitmap bitmap);

    protected abstract void onLoadComplete(Bitmap bitmap);
}
