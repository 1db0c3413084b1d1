/*
 * Checked exception that carries the underlying failure as its cause.
 */
package com.lenovo.scg.burstcapture;

public class BurstCameraHardwareException extends Exception {
    public BurstCameraHardwareException(Throwable t) {
        super(t);
    }
}
