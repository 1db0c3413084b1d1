package com.lenovo.scg.common.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Scales and crops pictures into the thumbnails of the picture pickers.
 */
public class BoxCtrolUtil {

    /**
     * Scales the picture (by the matrix's scale when given) to cover targetWidth x targetHeight
     * and crops the centre; a smaller picture is enlarged only with scaleUp. With recycle the
     * source is recycled when a new bitmap is made.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight,
            boolean scaleUp, boolean recycle) {
        int w = source.getWidth();
        int h = source.getHeight();
        float scale = Math.max((float) targetWidth / w, (float) targetHeight / h);
        if (scale > 1f && !scaleUp) scale = 1f;
        Matrix matrix = scaler == null ? new Matrix() : new Matrix(scaler);
        matrix.setScale(scale, scale);
        int outW = Math.min(targetWidth, Math.round(w * scale));
        int outH = Math.min(targetHeight, Math.round(h * scale));
        Bitmap target = Bitmap.createBitmap(Math.max(1, outW), Math.max(1, outH), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.translate((outW - w * scale) / 2f, (outH - h * scale) / 2f);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (recycle && target != source) source.recycle();
        return target;
    }
}
