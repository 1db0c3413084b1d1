/*
 * Callback asked to take a picture, given a string identifying the capture source.
 */
package com.lenovo.scg.camera.mode;

public interface CaptureListener {
    public void capture(String captureWay);
}
