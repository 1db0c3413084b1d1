package com.lenovo.scg.monitor;

/**
 * Event tag strings for camera actions. Every value shares the SCG_ prefix.
 */
public class CameraMonitorTAG {
	
    /**
     * Switch the photo and video model.
     */
    @SuppressWarnings("unused")
	public static final String SWITCH_PHOTO_VIDEO = "SCG_SWITCH_PHOTO_VIDEO";
	
    /**
     * Take picture.
     */
    @SuppressWarnings("unused")
	public static final String TAKE_PIC = "SCG_CAMERA_TAKE_PIC";

    /**
     * Review the picture.
     */
    @SuppressWarnings("unused")
	public static final String RELOOK_PIC = "SCG_CAMERA_RELOOK_PIC";

}
