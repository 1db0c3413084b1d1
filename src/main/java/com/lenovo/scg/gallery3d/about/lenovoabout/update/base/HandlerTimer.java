/*
 * Runs a task repeatedly on the Handler's thread, waiting mEvery ms before the first run and
 * between runs. start schedules the inner runnable, which runs the task and reschedules itself
 * while mRunning stays true. stop clears the flag and drops any pending run.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import android.os.Handler;

public class HandlerTimer {

    /**
     * new Handler() binds to the Looper of the thread that constructs this object.
     */
    Handler mHandler = new Handler();
    Runnable mTask;
    long mEvery;
    Runnable mInnerTask = new Runnable() {
        @Override
        public void run() {
            mTask.run();
            // The flag is checked after the task runs, so a task that calls stop ends the cycle.
            if (!mRunning) {
                return;
            }
            // Removing first keeps at most one pending run queued.
            mHandler.removeCallbacks(mInnerTask);
            mHandler.postDelayed(mInnerTask, mEvery);
        }
    };
    boolean mRunning = false;

    /**
     * @param task the task runnable
     * @param every unit ms
     */
    public HandlerTimer(Runnable task, long every) {
        this.mTask = task;
        this.mEvery = every;
    }

    public void start() {
        if(!mRunning) {
            mRunning = true;
            mHandler.removeCallbacks(mInnerTask);
            mHandler.postDelayed(mInnerTask, mEvery);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mInnerTask);
    }
}
