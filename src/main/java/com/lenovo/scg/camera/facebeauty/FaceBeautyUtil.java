/*
 * Holds the three beauty mode constants and one shared mutable field for the current mode, which
 * starts as off.
 */
package com.lenovo.scg.camera.facebeauty;

public class FaceBeautyUtil {
    public static final int BEAUTY_MODE_OFF = 0;
    public static final int BEAUTY_MODE_SMART = 1;
    public static final int BEAUTY_MODE_MANUAL = 2;

    public static int mBeautyMode = BEAUTY_MODE_OFF;



}
