/*
 * Stand-in for the maker's image mixing library (com.lenovo.sc.leimagemix): puts a watermark
 * bitmap onto a JPEG with the platform's own decoder, canvas and encoder.
 */
package com.lenovo.sc.leimagemix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public class ImageProcess {
    private static final int JPEG_QUALITY = 95;

    /**
     * The JPEG with the mark drawn at (left, top) at the given opacity (0..1), as a new JPEG; the
     * JPEG as it was when it can't be decoded.
     */
    public byte[] AddBitmapWatermakerToJpeg(byte[] jpeg, Bitmap mark, float alpha, int left,
            int top) {
        if (jpeg == null || mark == null) return jpeg;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (picture == null) return jpeg;
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        canvas.drawBitmap(mark, left, top, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        picture.recycle();
        return out.toByteArray();
    }
}
