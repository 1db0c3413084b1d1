package com.lenovo.scg.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.scg.util.ThreadPool.JobContext;

/**
 * Decodes thumbnails: sub-sampled while decoding, then scaled (a micro thumbnail is the centre
 * square of the picture).
 */
public class DecodeUtils {

    public static Bitmap decodeThumbnail(JobContext jc, String filePath, Options options,
            int targetSize, int type) {
        if (options == null) options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (jc.isCancelled()) return null;

        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) return null;

        float scale;
        if (type == MediaItem.TYPE_MICROTHUMBNAIL) {
            // We center-crop the original image as it's micro thumbnail. In this case,
            // we want to make sure the shorter side >= "targetSize".
            scale = (float) targetSize / Math.min(w, h);
        } else {
            // For screen nail, we only want to keep the longer side >= targetSize.
            scale = (float) targetSize / Math.max(w, h);
        }
        options.inSampleSize = computeSampleSizeLarger(scale);
        options.inJustDecodeBounds = false;

        Bitmap result = BitmapFactory.decodeFile(filePath, options);
        if (result == null || jc.isCancelled()) return null;

        scale = (float) targetSize / (type == MediaItem.TYPE_MICROTHUMBNAIL
                ? Math.min(result.getWidth(), result.getHeight())
                : Math.max(result.getWidth(), result.getHeight()));
        if (type == MediaItem.TYPE_MICROTHUMBNAIL) {
            return resizeAndCropCenter(result, targetSize);
        }
        return scale < 1f ? resizeBitmapByScale(result, scale) : result;
    }

    // Largest power of two that keeps the decoded picture at least scale times the original.
    static int computeSampleSizeLarger(float scale) {
        int initialSize = (int) Math.floor(1f / scale);
        if (initialSize <= 1) return 1;
        int n = 1;
        while (n * 2 <= initialSize) n *= 2;
        return n;
    }

    static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) return bitmap;
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        bitmap.recycle();
        return target;
    }

    static Bitmap resizeAndCropCenter(Bitmap bitmap, int size) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == size && h == size) return bitmap;
        // scale the image so that the shorter side equals to the target;
        // the longer side will be center-cropped.
        float scale = (float) size / Math.min(w, h);
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int width = Math.round(scale * bitmap.getWidth());
        int height = Math.round(scale * bitmap.getHeight());
        Canvas canvas = new Canvas(target);
        canvas.translate((size - width) / 2f, (size - height) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        bitmap.recycle();
        return target;
    }
}
