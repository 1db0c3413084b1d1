/*
 * Returns an estimate of live threads in the calling thread's group.
 */
package com.lenovo.scg.common.utils.android;

public class ThreadInfoUtils {

    public static int getThreadCount() {
        return Thread.currentThread().getThreadGroup().activeCount();
    }
}
