package com.lenovo.scg.utils;

/**
 * Converts pixels between ARGB8888 (one int a pixel) and RGB888 (three bytes a pixel, red
 * first), the layouts of Android bitmaps and of the effect library.
 */
public class ImageConverterJNI {

    public void argb88882rgb888(int width, int height, int[] argb, byte[] rgb) {
        int n = width * height;
        for (int i = 0, j = 0; i < n; i++, j += 3) {
            int c = argb[i];
            rgb[j] = (byte) (c >> 16);
            rgb[j + 1] = (byte) (c >> 8);
            rgb[j + 2] = (byte) c;
        }
    }

    public void rgb8882argb8888(int width, int height, byte[] rgb, int[] argb) {
        int n = width * height;
        for (int i = 0, j = 0; i < n; i++, j += 3) {
            argb[i] = 0xFF000000 | ((rgb[j] & 0xFF) << 16) | ((rgb[j + 1] & 0xFF) << 8)
                    | (rgb[j + 2] & 0xFF);
        }
    }
}
