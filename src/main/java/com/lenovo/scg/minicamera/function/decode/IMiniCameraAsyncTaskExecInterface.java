/*
 * Launches an AsyncTask with its params; each implementation decides how the task is run.
 */
package com.lenovo.scg.minicamera.function.decode;

import android.os.AsyncTask;

public interface IMiniCameraAsyncTaskExecInterface {
	<T> void execute(AsyncTask<T, ?, ?> task, T... params);

}
