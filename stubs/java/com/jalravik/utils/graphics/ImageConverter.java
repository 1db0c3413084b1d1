/*
 * Replacement for the image library's pixel converter (com.jalravik.utils.graphics), which can't
 * be had: YVU 4:2:0 semi-planar (NV21) to ARGB8888, and an 8-bit mask to ARGB8888 in one colour.
 */
package com.jalravik.utils.graphics;

import java.nio.ByteBuffer;

public class ImageConverter {

    /** NV21 (a Y plane, then interleaved V and U at half size) to opaque ARGB pixels. */
    public void yvu420sp2argb8888(int width, int height, ByteBuffer yvu, int[] argb) {
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            int uv = frame + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int lum = (yvu.get(y * width + x) & 0xff) - 16;
                int c = uv + (x & ~1);
                int v = (yvu.get(c) & 0xff) - 128;
                int u = (yvu.get(c + 1) & 0xff) - 128;
                if (lum < 0) {
                    lum = 0;
                }
                int l = 1192 * lum;
                int r = clamp(l + 1634 * v);
                int g = clamp(l - 833 * v - 400 * u);
                int b = clamp(l + 2066 * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    /**
     * An 8-bit mask to ARGB pixels of one colour (r, g, b): each pixel takes the colour with the
     * given alpha scaled by its mask value, so an empty mask is fully transparent.
     */
    public void alpha82argb8888(int width, int height, ByteBuffer mask, int[] argb, int alpha,
            int r, int g, int b) {
        int rgb = ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
        for (int i = 0; i < width * height; i++) {
            int a = (mask.get(i) & 0xff) * (alpha & 0xff) / 255;
            argb[i] = (a << 24) | rgb;
        }
    }

    private static int clamp(int value) {
        value >>= 10;
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
