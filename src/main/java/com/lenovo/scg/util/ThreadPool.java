/*
 * Runs Job objects on a background executor and returns a Future for each. submit wraps the job in
 * a Worker, which is at once the task queued on the executor, the Future the caller keeps and the
 * JobContext the job polls. The worker runs the job unless it was cancelled first, stores the
 * result under its own lock, wakes threads blocked in get or waitDone, then calls the optional
 * listener. Cancelling only raises a flag, so stopping early is up to the job.
 */
package com.lenovo.scg.util;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the gallery's background jobs (decoding, labels, image requests). A job checks
 * JobContext.isCancelled() to stop early; its listener hears of it once it is done or cancelled.
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_TIME = 10; // seconds

    public interface Job<T> {
        public T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();
    }

    private final ThreadPoolExecutor mExecutor;

    public ThreadPool() {
        // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor starts threads beyond the core
        // count only when the queue refuses a task, so at most four jobs run at once and the rest
        // wait in order.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new PriorityThreadFactory("thread-pool", android.os.Process.THREAD_PRIORITY_BACKGROUND));
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        Worker<T> w = new Worker<T>(job, listener);
        mExecutor.execute(w);
        return w;
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null);
    }

    private static class Worker<T> implements Runnable, Future<T>, JobContext {
        private final Job<T> mJob;
        private final FutureListener<T> mListener;
        private volatile boolean mIsCancelled;
        private boolean mIsDone;
        private T mResult;

        public Worker(Job<T> job, FutureListener<T> listener) {
            mJob = job;
            mListener = listener;
        }

        @Override
        public void run() {
            T result = null;
            // A job cancelled before it starts is skipped, but it is still marked done with a null
            // result and reported to the listener.
            if (!mIsCancelled) {
                try {
                    result = mJob.run(this);
                } catch (Throwable ex) {
                    Log.w(TAG, "Exception in running a job", ex);
                }
            }
            synchronized (this) {
                mResult = result;
                mIsDone = true;
                notifyAll();
            }
            // Runs outside the lock, on the pool thread, after mIsDone is set, so a get from the
            // listener returns at once.
            if (mListener != null) mListener.onFutureDone(this);
        }

        @Override
        public synchronized void cancel() {
            mIsCancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return mIsCancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return mIsDone;
        }

        @Override
        public synchronized T get() {
            waitDone();
            return mResult;
        }

        @Override
        public synchronized void waitDone() {
            while (!mIsDone) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    Log.w(TAG, "ignore interrupt", ex);
                }
            }
        }
    }
}
