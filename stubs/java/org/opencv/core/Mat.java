/*
 * Stand-in for OpenCV's matrix class (org.opencv.core.Mat): the 3D JPEG code only makes an empty
 * one and hands it to its native library, so it holds no data and no native object.
 */
package org.opencv.core;

public class Mat {
    public Mat() {
    }

    public boolean empty() {
        return true;
    }

    public long getNativeObjAddr() {
        return 0;
    }

    /** There is no native object to free. */
    public void release() {
    }
}
