/*
 * Posts runnables to a Handler on the main thread, right away with execute or after a delay in
 * milliseconds with excute.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import android.os.Handler;
import android.os.Looper;

public class UiTaskExcutor {

    Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void execute(Runnable task) {
        mMainHandler.post(task);
    }

    public void excute(Runnable task, long delay) {
        mMainHandler.postDelayed(task, delay);
    }
}
