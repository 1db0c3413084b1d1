package com.lenovo.scg.gallery3d.tiltshift;

/**
 * The interface for objects that can be rotated.
 */
public interface Rotatable {
    /**
     * The animation flag asks whether the orientation change is animated.
     */
    public void setOrientation(int orientation, boolean animation);
}
