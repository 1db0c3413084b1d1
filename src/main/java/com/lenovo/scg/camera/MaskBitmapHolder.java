package com.lenovo.scg.camera;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Makes the round thumbnail that the camera shows for the last picture: the picture's centre
 * square drawn through a circle. One instance for the camera screen.
 */
public class MaskBitmapHolder {
    private static MaskBitmapHolder sInstance;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private MaskBitmapHolder(Resources res) {
    }

    public static synchronized MaskBitmapHolder getInstance(Resources res) {
        if (sInstance == null) {
            sInstance = new MaskBitmapHolder(res);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    /** A new bitmap: the source's centre square inside a circle; the source stays as it is. */
    public Bitmap makeBitmapWithMask(Bitmap source) {
        if (source == null) return null;
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        Paint paint = new Paint(mPaint);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
