package com.lenovo.scg.LeImageJI;

/**
 * Pixel layouts of raw image buffers, as the image coders take them: YVU420sp is NV21 (a Y plane,
 * then V/U pairs), YUV420sp is NV12 (a Y plane, then U/V pairs), RGBA8888 four bytes a pixel.
 */
public class CLeImageColorFormat {
    public static final int YVU420sp = 1;
    public static final int YUV420sp = 2;
    public static final int RGBA8888 = 3;
}
