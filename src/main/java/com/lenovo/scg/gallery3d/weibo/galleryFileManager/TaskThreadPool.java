/*
 * Wraps a ThreadPoolExecutor sized by Type: two lowest-priority threads with a 300-slot queue for
 * reads and a 20-slot queue for writes. Each submitted Task is wrapped in a TaskProxy, which runs
 * it, logs anything it throws, and then notifies the optional TaskListener.
 */
package com.lenovo.scg.gallery3d.weibo.galleryFileManager;

import android.os.Process;
import android.util.Log;

import com.lenovo.scg.util.PriorityThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool {
    private static final String TAG = "wangwf1_TaskThreadPool";

    private static final String READ_THREAD_NAME = "FileManagerReadTaskThreadPool";
    private static final String WRITE_THREAD_NAME = "FileManagerWriteTaskThreadPool";

    /**
     * Core and maximum sizes are equal, so each pool stays at two threads and extra tasks wait in
     * the bounded queue.
     */
    private static final int READ_CORE_POOL_SIZE = 2;
    private static final int READ_MAX_POOL_SIZE = 2;
    private static final int READ_QUEUE_SIZE = 300;

    private static final int WRITE_CORE_POOL_SIZE = 2;
    private static final int WRITE_MAX_POOL_SIZE = 2;
    private static final int WRITE_QUEUE_SIZE = 20;

    private static final int KEEP_ALIVE_TIME = 10;

    public enum Type {
        READ_FILE,
        WRITE_FILE
    }

    private ThreadPoolExecutor mExecutor;
    private Type mType;
    private RejectedExecutionHandler mHandler;
    private LinkedBlockingQueue<Runnable> mLinkedBlockingQueue;

    public TaskThreadPool(Type type) {

        String threadName;
        int corePoolSize;
        int maxPoolSize;
        int queueSize;

        if (type == Type.READ_FILE) {
            threadName = READ_THREAD_NAME;
            corePoolSize = READ_CORE_POOL_SIZE;
            maxPoolSize = READ_MAX_POOL_SIZE;
            queueSize = READ_QUEUE_SIZE;
        } else {
            threadName = WRITE_THREAD_NAME;
            corePoolSize = WRITE_CORE_POOL_SIZE;
            maxPoolSize = WRITE_MAX_POOL_SIZE;
            queueSize = WRITE_QUEUE_SIZE;
        }
        mType = type;
        mLinkedBlockingQueue = new LinkedBlockingQueue<Runnable>(queueSize);
        // Called when both threads are busy and the queue is full. The task is only logged, so it
        // never runs and its listener is never called.
        mHandler = new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.e(TAG, "rejectedExecution discard current task. type =  " + String.valueOf(mType));
                assert (false);
            }
        };
        mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
        mLinkedBlockingQueue, new PriorityThreadFactory(threadName, Process.THREAD_PRIORITY_LOWEST), mHandler);
    }

    /**
     * Logs the queue length before each submit, then wraps the task so a listener can be notified.
     */
    public void submit(Task task, TaskListener listener) {
        Log.e(TAG, "mLinkedBlockingQueue.size() = " + mLinkedBlockingQueue.size());
        TaskProxy taskProxy = new TaskProxy(task, listener);
        mExecutor.submit(taskProxy);
    }

    public void submit(Task task) {
        submit(task, null);
    }

    /**
     * Empties the queue behind the executor; tasks already started keep running.
     */
    public void clear() {
        mLinkedBlockingQueue.clear();
    }

    public void shutdown() {
        mExecutor.shutdown();
    }

    private class TaskProxy implements Runnable {
        private Task mTask;
        private TaskListener mListener;

        public TaskProxy(Task task, TaskListener listener) {
            mTask = task;
            mListener = listener;
        }

        public Task get() {
            return mTask;
        }

        /**
         * Catching Throwable keeps one failing task from skipping the listener. The listener is
         * called on the pool thread even after a failure.
         */
        @Override
        public void run() {
            try {
                mTask.run();
            } catch (Throwable ex) {
                Log.w(TAG, "Exception in running a job", ex);
            }
            if (mListener != null) {
                mListener.onDone(mTask);
            }
        }
    }
}
