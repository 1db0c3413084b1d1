package com.lenovo.scg.common.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers of the picture pickers.
 */
public class BoxCtrolUtil {
    private BoxCtrolUtil() {
    }

    /**
     * Fits source to targetWidth by targetHeight: scaled (through scaler) so that it covers the
     * target, then the centre cut out. A source smaller than the target is enlarged only when
     * scaleUp is set. The source is recycled when recycle is set and a new bitmap was made.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth,
            int targetHeight, boolean scaleUp, boolean recycle) {
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
        if (scale > 1f && !scaleUp) scale = 1f;
        scaler.setScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, width, height, scaler, true);
        int cutWidth = Math.min(targetWidth, scaled.getWidth());
        int cutHeight = Math.min(targetHeight, scaled.getHeight());
        Bitmap result = Bitmap.createBitmap(scaled, (scaled.getWidth() - cutWidth) / 2,
                (scaled.getHeight() - cutHeight) / 2, cutWidth, cutHeight);
        if (scaled != result && scaled != source) scaled.recycle();
        if (recycle && result != source) source.recycle();
        return result;
    }
}
