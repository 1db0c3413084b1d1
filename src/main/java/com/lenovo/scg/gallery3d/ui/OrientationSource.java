package com.lenovo.scg.gallery3d.ui;

/**
 * Implementations report the current display rotation and the matching image compensation.
 */
public interface OrientationSource {
    // Return the display rotation.
    public int getDisplayRotation();

    // Return the compensation to be applied to the image.
    public int getCompensation();
}
