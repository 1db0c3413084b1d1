package com.lenovo.scg.common.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the camera and the share screens: turning, mirroring, scaling, cropping,
 * decoding and encoding pictures.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final int JPEG_QUALITY = 90;

    /**
     * A new picture, the source turned clockwise by degrees (a copy when unturned); the source is
     * left to its caller, which may free either.
     */
    public static Bitmap roateBitmap(Bitmap bitmap, int degrees) {
        Bitmap rotated = rotateBitmap(bitmap, degrees, false);
        return rotated == bitmap && bitmap != null ? bitmap.copy(bitmap.getConfig(), true) : rotated;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return rotateBitmap(bitmap, degrees, true);
    }

    public static Bitmap rotateBitmapNoRecycle(Bitmap bitmap, int degrees) {
        return rotateBitmap(bitmap, degrees, false);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, boolean recycle) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix m = new Matrix();
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (recycle && rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    /** The picture mirrored left to right and/or top to bottom. */
    public static Bitmap mirrorBitmap(Bitmap bitmap, boolean horizontal, boolean vertical, boolean recycle) {
        if (bitmap == null || (!horizontal && !vertical)) return bitmap;
        Matrix m = new Matrix();
        m.setScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (recycle && mirrored != bitmap) bitmap.recycle();
        return mirrored;
    }

    /**
     * The picture scaled to width x height; a size of 0 follows the other one so that the
     * picture keeps its shape.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (width <= 0 && height <= 0) return bitmap;
        if (width <= 0) width = Math.max(1, Math.round((float) w * height / h));
        if (height <= 0) height = Math.max(1, Math.round((float) h * width / w));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The picture scaled to cover width x height and cut to that size around its centre. */
    public static Bitmap cutBitmap(int width, int height, Bitmap bitmap) {
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.translate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return target;
    }

    /** The centre square of the picture scaled to size x size. */
    public static Bitmap resizeAndCropCenter(Bitmap bitmap, int size, boolean recycle) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == size && h == size) return bitmap;
        Bitmap target = cutBitmap(size, size, bitmap);
        if (recycle) bitmap.recycle();
        return target;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The picture as JPEG bytes. */
    public static byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /** Decodes the picture in the bytes; null if they hold none. */
    public static Bitmap compressBitmap(byte[] data) {
        if (data == null) return null;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Decodes the JPEG, sub-sampled so that it is not much bigger than the screen. */
    public static Bitmap imageBytes2Bitmap(Context context, byte[] data) {
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (screen > 0 && longer / (sample * 2) >= screen) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Writes the picture to path + name as ".png" or else JPEG; false if it can't be written. */
    public static boolean saveBitmapToFile(String path, String name, Bitmap bitmap, String kind) {
        File dir = new File(path);
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name));
            Bitmap.CompressFormat format = ".png".equals(kind)
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, JPEG_QUALITY, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot save " + name, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "close fail", e);
                }
            }
        }
    }

    /**
     * The picture, scaled to the screen (landscape: height before width), with the front camera's
     * watermark drawn on it in the screen's pixels, as the panel shows it.
     */
    public static Bitmap createWaterBitmap(Bitmap src, int orientation, int screenHeight, int screenWidth,
            com.lenovo.scg.camera.front.FrontWaterPanel panel, int waterResId) {
        Bitmap dst = toScreen(src, screenHeight, screenWidth);
        panel.drawWater(new Canvas(dst), orientation, waterResId);
        return dst;
    }

    /** The picture, scaled to the screen, with the group-photo mark of the front camera on it. */
    public static Bitmap createGuimiBitmap(Bitmap src, int screenHeight, int screenWidth,
            com.lenovo.scg.camera.front.FrontGuimiPanel panel, int degree) {
        Bitmap dst = toScreen(src, screenHeight, screenWidth);
        panel.drawGuimi(new Canvas(dst), degree);
        return dst;
    }

    private static Bitmap toScreen(Bitmap src, int width, int height) {
        Bitmap scaled = (width > 0 && height > 0)
                ? Bitmap.createScaledBitmap(src, width, height, true) : src;
        return scaled.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The picture with the group-photo mark drawn on it at the given orientation. */
    public static Bitmap createGuimiBitmap(Bitmap src, com.lenovo.scg.camera.front.FrontGuimiPanel panel,
            int degree, int orientation) {
        Bitmap dst = src.copy(Bitmap.Config.ARGB_8888, true);
        panel.drawGuimi(new Canvas(dst), orientation, degree);
        return dst;
    }
}
