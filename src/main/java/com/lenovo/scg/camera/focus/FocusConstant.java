/*
 * Shared focus constants: three timeouts and a spacing, written as multiples of 1000 or 500, and a
 * HIGH_FPS value of 1.
 */
package com.lenovo.scg.camera.focus;

public class FocusConstant {

    public static final int AUTOFOCUS_TIMEOUT = 4*1000;
  
    public static final int AUTOFOCUS_MOVING_TIMEOUT = 2 * 1000;
    public static final int AUTOFOCUS_MOVING_CF_TIMEOUT = 2 * 1000;
    public static final int AUTOFOCUS_MOVING_SPACE = 500;

    public static final int HIGH_FPS = 1;
}
