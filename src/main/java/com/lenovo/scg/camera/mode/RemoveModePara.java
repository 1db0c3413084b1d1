/*
 * Groups static integer constants: a photo count, three durations commented in milliseconds, and a
 * camera id.
 */
package com.lenovo.scg.camera.mode;

public class RemoveModePara {

	public static final int sPhotoNumber = 10;
    public static final int sTipDuration = 2000; //2 seconds
    public static final int sPhotoDuration = 300; // time between two photos
    public static final int sFailTipDuration = 4000; //4 seconds
    public static final int sBackCameraId = 0;
}
