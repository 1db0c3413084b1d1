/*
 * Single process-wide entry point that sends file tasks to two separate TaskThreadPools, one for
 * reads and one for writes, so a full read queue does not block writes. Every submit returns true
 * even when the pool drops the task.
 */
package com.lenovo.scg.gallery3d.weibo.galleryFileManager;

public class TaskScheduler {
    private static final String TAG = "wangwf1_TaskScheduler";

    private static TaskScheduler mInstance = null;

    private TaskThreadPool mReadThreadPool = new TaskThreadPool(TaskThreadPool.Type.READ_FILE);
    private TaskThreadPool mWriteThreadPool = new TaskThreadPool(TaskThreadPool.Type.WRITE_FILE);

    private TaskScheduler() {
    }

    public synchronized static TaskScheduler getInstance() {
        if (mInstance == null) {
            mInstance = new TaskScheduler();
        }
        return mInstance;
    }

    public boolean submitToWrite(Task task) {
        mWriteThreadPool.submit(task);
        return true;

    }
    public boolean submitToRead(Task task) {
        mReadThreadPool.submit(task);
        return true;
    }

    public boolean submitToWrite(Task task, TaskListener listener) {
        mWriteThreadPool.submit(task, listener);
        return true;
    }

    public boolean submitToRead(Task task, TaskListener listener) {
        mReadThreadPool.submit(task, listener);
        return true;
    }

    /**
     * Discards only queued tasks; running ones continue, and the discarded ones never reach their
     * listeners.
     */
    public void clear() {
        mReadThreadPool.clear();
        mWriteThreadPool.clear();
    }

    /**
     * Shuts both pools down and drops the instance, so the next getInstance builds new pools. Work
     * already queued in the old pools still runs.
     */
    public synchronized static void destory() {
        if (mInstance != null) {
            mInstance.mReadThreadPool.shutdown();
            mInstance.mWriteThreadPool.shutdown();
            mInstance = null;
        }
    }
}
