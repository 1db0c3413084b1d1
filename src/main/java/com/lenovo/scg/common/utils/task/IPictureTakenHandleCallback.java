/*
 * Callback contract for a picture-handling task's start, success, and failure.
 */
package com.lenovo.scg.common.utils.task;

public interface IPictureTakenHandleCallback<T> {

    void handleSuccess(T result);

    void handleFailed(Exception e);

    void handleStart();
}
