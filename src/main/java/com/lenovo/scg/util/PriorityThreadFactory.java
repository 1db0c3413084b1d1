/*
 * Hands out threads named with the given prefix and a running number, each setting its own
 * android.os.Process priority before running the task.
 */
package com.lenovo.scg.util;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes numbered threads that run at the given android.os.Process priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();
    private final String mName;

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // setThreadPriority(int) affects the calling thread, so it must run inside the new
                // thread rather than in newThread.
                Process.setThreadPriority(mPriority);
                r.run();
            }
        }, mName + '-' + mNumber.getAndIncrement());
    }
}
