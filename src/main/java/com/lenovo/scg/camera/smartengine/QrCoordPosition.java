package com.lenovo.scg.camera.smartengine;

/**
 * The four corner points of a QR code found in the preview frame, in preview pixels.
 */
public class QrCoordPosition {
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int x3;
    public int y3;
    public int x4;
    public int y4;
}
