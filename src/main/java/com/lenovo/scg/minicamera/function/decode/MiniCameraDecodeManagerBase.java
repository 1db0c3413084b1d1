/*
 * Base for decode managers: decode() announces the start to the callback, attaches the callback to
 * the task and runs it through an executor built on first use. A missing task is reported as
 * decodeFailed with a NullPointerException instead of running anything.
 */
package com.lenovo.scg.minicamera.function.decode;

import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultCallback;

public class MiniCameraDecodeManagerBase {

	private static final String TAG = "MiniCameraDecodeManagerBase";
	/**
	 * Static, so the executor built on first use is reused by every instance of every subclass.
	 */
	private static IMiniCameraAsyncTaskExecInterface taskExec = null;
	
	private synchronized IMiniCameraAsyncTaskExecInterface getAsyncTaskExecInterface() {
		if (taskExec == null) {
			taskExec = new MiniCameraAsyncTaskExecManager().build();
		}
		return taskExec;
	}
    protected void decode(MiniCameraAbstractDecodeTask<?> decodeTask, IMiniCameraDecodeResultCallback<?> barcodeCallback) {
        // decodeStart fires even when the task is null, so the caller then sees start followed by
        // failure. With both arguments null, nothing happens.
        if (barcodeCallback != null) {
            barcodeCallback.decodeStart();
        }

        if ((decodeTask != null)) {
            decodeTask.setBarcodeCallback(barcodeCallback);
            getAsyncTaskExecInterface().execute(decodeTask);
        } else if (barcodeCallback != null) {
            barcodeCallback.decodeFailed(new NullPointerException("DefaultDecodeTask is null"));
        }
        
    }
}
