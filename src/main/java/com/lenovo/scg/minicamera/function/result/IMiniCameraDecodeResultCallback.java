/*
 * Receives one decode run's start, its result typed as T on success, or the exception on failure.
 */
package com.lenovo.scg.minicamera.function.result;

public interface IMiniCameraDecodeResultCallback<T> {
    
    public void decodeStart();

    public void decodeSuccess(T decodeResult);
    
    public void decodeFailed(Exception exception);
}
