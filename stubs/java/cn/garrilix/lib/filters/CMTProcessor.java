/*
 * Stand-in for the brush library's filter (cn.garrilix.lib, not to be had): the calls of
 * BackgroundBlurEffectActivity on ARGB pixels, done in place. fastAverageBlur is a box blur;
 * the two blurBackgroundEffect calls make the blurred layer clear near the focus (a point or a
 * line through it) and opaque far from it, so drawn over the sharp picture only the background
 * shows blurred.
 */
package cn.garrilix.lib.filters;

public class CMTProcessor {

    /** Box blur of the given radius, one horizontal and one vertical pass. */
    public static void fastAverageBlur(int[] pixels, int width, int height, int radius) {
        if (pixels == null || width <= 0 || height <= 0 || radius <= 0) {
            return;
        }
        int[] tmp = new int[pixels.length];
        boxPass(pixels, tmp, width, height, radius, true);
        boxPass(tmp, pixels, width, height, radius, false);
    }

    private static void boxPass(int[] src, int[] dst, int width, int height, int radius,
            boolean horizontal) {
        int lines = horizontal ? height : width;
        int len = horizontal ? width : height;
        for (int l = 0; l < lines; l++) {
            int a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // window [i - radius, i + radius], clipped to the line
            for (int i = 0; i <= Math.min(radius, len - 1); i++) {
                int p = src[index(l, i, width, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                dst[index(l, i, width, horizontal)] =
                        ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                int out = i - radius;
                if (out >= 0) {
                    int p = src[index(l, out, width, horizontal)];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                int in = i + radius + 1;
                if (in < len) {
                    int p = src[index(l, in, width, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    /** Alpha 0 within r0 of (cx, cy), rising to 255 at r1 and beyond. */
    public static void blurBackgroundEffectByCircle(int[] pixels, int width, int height,
            int cx, int cy, int r0, int r1) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double d = Math.hypot(x - cx, y - cy);
                setAlpha(pixels, y * width + x, d, r0, r1);
            }
        }
    }

    /**
     * Alpha 0 within r0 of the line through (cx, cy) at the given angle (radians, as the band of
     * the caller's preview: the points with y*cos - x*sin = cy*cos - cx*sin), rising to 255 at r1.
     */
    public static void blurBackgroundEffectByLine(int[] pixels, int width, int height,
            int cx, int cy, int r0, int r1, float angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double c = cy * cos - cx * sin;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double d = Math.abs(y * cos - x * sin - c);
                setAlpha(pixels, y * width + x, d, r0, r1);
            }
        }
    }

    private static void setAlpha(int[] pixels, int i, double d, int r0, int r1) {
        int alpha;
        if (d <= r0) {
            alpha = 0;
        } else if (d >= r1 || r1 <= r0) {
            alpha = 255;
        } else {
            alpha = (int) (255 * (d - r0) / (r1 - r0));
        }
        pixels[i] = (alpha << 24) | (pixels[i] & 0x00ffffff);
    }
}
