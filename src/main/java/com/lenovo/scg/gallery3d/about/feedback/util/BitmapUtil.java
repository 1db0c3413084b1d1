package com.lenovo.scg.gallery3d.about.feedback.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Bitmap helpers of the feedback screens: scaling pictures down to the screen before upload,
 * joining pictures for sharing, and saving as JPEG.
 */
public final class BitmapUtil {
    private static final int JPEG_QUALITY = 85;

    public enum MergeOrientation {
        MERGE_HORIZONTAL, MERGE_VERTICAL
    }

    private BitmapUtil() {
    }

    /**
     * Decodes a picture no larger than about twice the given size (powers of two only), or null.
     */
    public static Bitmap getScaleBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (width > 0 && height > 0
                && (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Writes a copy of the picture scaled to the screen into the cache folder and returns its
     * path; null when the picture can't be read.
     */
    public static String compressBitmapWithScreenSize(Context context, String path) {
        int w = ScreenUtil.getScreenWidth(context);
        int h = ScreenUtil.getActivityHeight(context);
        Bitmap bitmap = getScaleBitmap(path, w, h);
        if (bitmap == null) {
            return null;
        }
        File out = new File(context.getCacheDir(), "fb_" + System.currentTimeMillis() + "_"
                + new File(path).getName() + ".jpg");
        boolean saved = saveBitmapAsJpeg(bitmap, out.getPath());
        recycleBitmap(bitmap);
        return saved ? out.getPath() : null;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Null entries are skipped; null when nothing is left. */
    public static Bitmap mergeBitmap(List<Bitmap> bitmaps, MergeOrientation orientation) {
        int w = 0;
        int h = 0;
        boolean horizontal = orientation == MergeOrientation.MERGE_HORIZONTAL;
        for (Bitmap b : bitmaps) {
            if (b == null) {
                continue;
            }
            w = horizontal ? w + b.getWidth() : Math.max(w, b.getWidth());
            h = horizontal ? Math.max(h, b.getHeight()) : h + b.getHeight();
        }
        if (w == 0 || h == 0) {
            return null;
        }
        Bitmap merged = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        int pos = 0;
        for (Bitmap b : bitmaps) {
            if (b == null) {
                continue;
            }
            if (horizontal) {
                canvas.drawBitmap(b, pos, 0, null);
                pos += b.getWidth();
            } else {
                canvas.drawBitmap(b, 0, pos, null);
                pos += b.getHeight();
            }
        }
        return merged;
    }

    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            LogUtil.error(BitmapUtil.class, "saveBitmapAsJpeg", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
