/*
 * Creates threads whose tasks run at a chosen Android priority; each new thread takes the next
 * number in its name, counting from 0, so the first is "name-0".
 */
package com.lenovo.scg.gallery3d.net;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the net pool's threads, named "name-N", each running at the given Android thread
 * priority.
 */
class NetPriorityThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();

    public NetPriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Set inside the new thread, because the one-argument setThreadPriority changes
                // the thread that calls it.
                Process.setThreadPriority(mPriority);
                r.run();
            }
        }, mName + '-' + mNumber.getAndIncrement());
    }
}
