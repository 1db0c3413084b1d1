/*
 * Checked exception that wraps an underlying Throwable as its cause.
 */
package com.lenovo.scg.camera;

public class CameraHardwareException extends Exception {
    public CameraHardwareException(Throwable e) {
        super(e);
    }
}
