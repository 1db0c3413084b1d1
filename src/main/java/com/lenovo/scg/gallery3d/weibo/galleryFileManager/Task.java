/*
 * Runnable base whose subclasses poll the volatile mCanceled flag; cancelTask only sets it.
 */
package com.lenovo.scg.gallery3d.weibo.galleryFileManager;

public abstract class Task implements Runnable {
    volatile boolean mCanceled = false;
    public abstract void run();

    public void cancelTask() {
        mCanceled = true;
    }

    public String getDebugString() {
        return null;
    }
}
