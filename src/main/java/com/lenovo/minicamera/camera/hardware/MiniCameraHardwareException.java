/*
 * Checked exception that wraps the underlying cause of a camera failure.
 */
package com.lenovo.minicamera.camera.hardware;

public class MiniCameraHardwareException extends Exception {
    public MiniCameraHardwareException(Throwable t) {
        super(t);
    }
}
