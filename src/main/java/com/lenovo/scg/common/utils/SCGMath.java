package com.lenovo.scg.common.utils;

/**
 * Small geometry helpers of the camera's views.
 */
public class SCGMath {

    /** The distance between the points (x1, y1) and (x2, y2). */
    public static float distance2Point(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
