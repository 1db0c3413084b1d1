package com.lenovo.scg.minicamera.function.decode;

import android.os.AsyncTask;

/**
 * Runs decode tasks on the AsyncTask thread pool, so several frames may decode side by side.
 */
public final class MiniCameraDefaultAsyncTaskExecInterface implements IMiniCameraAsyncTaskExecInterface {
    @Override
    public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }
}
