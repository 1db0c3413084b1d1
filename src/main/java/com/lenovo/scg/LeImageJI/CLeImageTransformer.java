package com.lenovo.scg.LeImageJI;

import com.lenovo.scg.LeJniHelper.ICreateDestroyInNative;

/**
 * Turns raw YVU420sp (NV21) frames by quarter turns.
 */
public class CLeImageTransformer extends ICreateDestroyInNative {

    public static enum eTransformerType {
        ROTATE_90,
        ROTATE_270
    }

    // This transformer works in Java and holds no native object; the handle only marks Init().
    @Override
    protected long ConstructC() {
        return 1;
    }

    @Override
    protected void DestructC(long handle) {
    }

    /**
     * Writes the width x height NV21 frame src into dst turned clockwise by the type's angle;
     * dst is height x width.
     */
    public void RotateYUVBuffer(byte[] src, int width, int height, eTransformerType type, byte[] dst) {
        boolean clockwise = type == eTransformerType.ROTATE_90;
        int frame = width * height;
        // luma
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int nx = clockwise ? height - 1 - y : y;
                int ny = clockwise ? x : width - 1 - x;
                dst[ny * height + nx] = src[y * width + x];
            }
        }
        // interleaved chroma, one pair for each 2x2 block
        int cw = width / 2;
        int ch = height / 2;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int nx = clockwise ? ch - 1 - y : y;
                int ny = clockwise ? x : cw - 1 - x;
                int from = frame + (y * cw + x) * 2;
                int to = frame + (ny * ch + nx) * 2;
                dst[to] = src[from];
                dst[to + 1] = src[from + 1];
            }
        }
    }
}
