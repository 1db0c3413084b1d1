package com.lenovo.scg.util;

/**
 * The pending result of a job submitted to a ThreadPool.
 */
public interface Future<T> {
    public void cancel();

    public boolean isCancelled();

    public boolean isDone();

    /** Waits for the job and returns its result (null when it was cancelled or failed). */
    public T get();

    public void waitDone();
}
