/*
 * Every conversion first passes through toArgb, which samples the source at the destination size
 * into one ARGB int per pixel. It reads either NV21 or four bytes a pixel. The result then goes
 * into a bitmap, into A,R,G,B bytes, or back to NV21 through argbToYvu. The clip that SetClipRect
 * sets stays on for every later conversion until Init or Finish turns it off.
 */
package com.lenovo.scg.LeCSCJNI;

import android.graphics.Bitmap;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat.ColorFormat;

/**
 * Converts pictures between YVU420sp (NV21) and ARGB8888, scaling them on the way (nearest
 * pixel) and cutting out the clip rectangle that SetClipRect sets. Init before use, Finish after.
 */
public class LeColorConvert {
    private boolean mInited;
    private int mClipLeft, mClipTop, mClipRight, mClipBottom;
    private boolean mClip;

    public boolean Init() {
        mInited = true;
        mClip = false;
        return true;
    }

    public void Finish() {
        mInited = false;
        mClip = false;
    }

    /** The part of the next source picture to convert; its size must be even. */
    public void SetClipRect(int left, int top, int right, int bottom) {
        // Clearing the low bit rounds each edge down to even, e.g. 5 becomes 4, so the clip starts
        // and ends on whole 2x2 chroma blocks.
        mClipLeft = left & ~1;
        mClipTop = top & ~1;
        mClipRight = right & ~1;
        mClipBottom = bottom & ~1;
        mClip = true;
    }

    public int[] ImageColorConvert(byte[] in, ColorFormat inFormat, int width, int height,
            ColorFormat outFormat) {
        return toArgb(in, inFormat, width, height, width, height);
    }

    public byte[] ImageColorConvertScaleByte(byte[] in, ColorFormat inFormat, int width,
            int height, ColorFormat outFormat, int dstWidth, int dstHeight) {
        int[] argb = toArgb(in, inFormat, width, height, dstWidth, dstHeight);
        if (argb == null) {
            return null;
        }
        // NV21 output is packed from the ARGB ints; any other format gives four bytes a pixel in
        // A,R,G,B order.
        if (outFormat == ColorFormat.LE_CLR_FMT_YVU420sp) {
            return argbToYvu(argb, dstWidth, dstHeight);
        }
        byte[] out = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            // Splits each int high byte first, e.g. 0xFF102030 becomes FF, 10, 20, 30.
            out[i * 4] = (byte) (argb[i] >> 24);
            out[i * 4 + 1] = (byte) (argb[i] >> 16);
            out[i * 4 + 2] = (byte) (argb[i] >> 8);
            out[i * 4 + 3] = (byte) argb[i];
        }
        return out;
    }

    /** The picture, its size taken from the bitmap, into the bitmap. */
    public void ImageConvertToBitmap(byte[] in, ColorFormat inFormat, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = toArgb(in, inFormat, w, h, w, h);
        if (argb != null) {
            bitmap.setPixels(argb, 0, w, 0, 0, w, h);
        }
    }

    /** The width x height picture scaled to the bitmap's size, into the bitmap. */
    public void ImageConvertToScaleBitmap(byte[] in, int width, int height, ColorFormat inFormat,
            Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = toArgb(in, inFormat, width, height, w, h);
        if (argb != null) {
            bitmap.setPixels(argb, 0, w, 0, 0, w, h);
        }
    }

    /**
     * A picture held in native memory (a preview buffer's handle) into the bitmap. Native memory
     * can't be read from here, so the bitmap is left as it was.
     */
    public void CharBufToScaledBitmapC(long bufferHandle, int bufferSize, int width, int height,
            ColorFormat inFormat, Bitmap bitmap) {
    }

    /** The bitmap (its even part) as a YVU420sp picture. */
    public byte[] ColorConvertBitmapToYUV(Bitmap bitmap, ColorFormat outFormat) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // The odd last column and row are dropped so each chroma pair covers a full 2x2 block,
        // e.g. 101x75 gives 100x74; with stride w, getPixels reads only that top-left part.
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        return argbToYvu(argb, w, h);
    }

    private int[] toArgb(byte[] in, ColorFormat inFormat, int width, int height, int dstWidth,
            int dstHeight) {
        // Empty input or a non-positive size gives null, which every caller checks before using
        // the pixels.
        if (in == null || width <= 0 || height <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return null;
        }
        int left = 0, top = 0, srcW = width, srcH = height;
        if (mClip) {
            left = Math.max(0, mClipLeft);
            top = Math.max(0, mClipTop);
            // The clip is cut to the picture, e.g. width 640 and a clip from 600 to 700 give srcW
            // 40; a clip wholly outside gives null.
            srcW = Math.min(width, mClipRight) - left;
            srcH = Math.min(height, mClipBottom) - top;
            if (srcW <= 0 || srcH <= 0) {
                return null;
            }
        }
        int[] out = new int[dstWidth * dstHeight];
        int frame = width * height;
        for (int y = 0; y < dstHeight; y++) {
            // Nearest-pixel sampling: with srcH 480 and dstHeight 240, row y=1 reads source row
            // top+2.
            int sy = top + y * srcH / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int sx = left + x * srcW / dstWidth;
                if (inFormat == ColorFormat.LE_CLR_FMT_ARGB8888) {
                    // Rows are the full picture width even when clipped; each pixel is four bytes
                    // A,R,G,B.
                    int p = (sy * width + sx) * 4;
                    out[y * dstWidth + x] = ((in[p] & 0xff) << 24) | ((in[p + 1] & 0xff) << 16)
                            | ((in[p + 2] & 0xff) << 8) | (in[p + 3] & 0xff);
                    continue;
                }
                // Products carry 10 fraction bits that clamp removes: 1192/1024 is about 1.164
                // times (Y-16), so Y=235 gives 219*1192>>10 = 254.
                int lum = Math.max((in[sy * width + sx] & 0xff) - 16, 0) * 1192;
                // Chroma rows sit after the Y plane, one per two picture rows and each width bytes
                // long; sx&~1 picks the block's pair, e.g. sx=5, sy=3 reads frame+width+4.
                int c = frame + (sy >> 1) * width + (sx & ~1);
                int v = (in[c] & 0xff) - 128;
                int u = (in[c + 1] & 0xff) - 128;
                // NV21 carries no alpha, so these pixels are always opaque.
                out[y * dstWidth + x] = 0xff000000 | (clamp(lum + 1634 * v) << 16)
                        | (clamp(lum - 833 * v - 400 * u) << 8) | clamp(lum + 2066 * u);
            }
        }
        return out;
    }

    private static byte[] argbToYvu(int[] argb, int width, int height) {
        int frame = width * height;
        // The Y plane plus half its size again for the interleaved chroma.
        byte[] out = new byte[frame * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = argb[y * width + x];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                // 8-bit fixed point with +128 for rounding: black gives Y 16 and white
                // (255,255,255) gives 56228>>8 = 219, plus 16 = 235.
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken once per 2x2 block, from its top-left pixel only, with no
                // averaging.
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = frame + (y >> 1) * width + x;
                    // V goes first and U second, the same order toArgb reads.
                    out[c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[c + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int value) {
        // Drops the 10 fraction bits and limits to 0..255, e.g. -500 becomes -1 and then 0.
        value >>= 10;
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
