package com.lenovo.scg.camera;

/**
 * How long the capture animation (CaptureAnimManager1: flash, then the circles) runs, so the
 * screen can wait for it to end.
 */
public class CaptureAnimManager {
    /** The last phase of the capture animation ends at 500 ms. */
    private static final int ANIMATION_DURATION = 500;

    public static int getAnimationDuration() {
        return ANIMATION_DURATION;
    }
}
