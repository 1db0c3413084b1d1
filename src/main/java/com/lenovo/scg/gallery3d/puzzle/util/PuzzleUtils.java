package com.lenovo.scg.gallery3d.puzzle.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers of the puzzle: the pictures are read, shrunk on decoding, turned upright and
 * scaled to the cells and the canvas of a collage.
 */
public class PuzzleUtils {
    private static final String TAG = "PuzzleUtils";
    /** The longest side a background is kept at. */
    private static final int MAX_BACKGROUND_SIDE = 1280;
    /** Where collages are saved. */
    private static final String SAVEPATH =
            Environment.getExternalStorageDirectory().getPath() + "/Pictures/SuperGallery";

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes in the save folder; -2 when the storage is not mounted or writable. */
    public static long getAvailableSpace() {
        if (!checkSDCard()) {
            return -2;
        }
        File dir = new File(SAVEPATH);
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) {
            return -2;
        }
        return dir.getUsableSpace();
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Writes the JPEG as NAME_MILLIS.jpg in the save folder; null when it cannot be written. */
    public static File saveImage(byte[] data, String name) {
        File dir = new File(SAVEPATH);
        dir.mkdirs();
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFileToBytes(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + path, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * Decodes the picture with the largest power-of-two sample size that keeps it at least
     * width x height (either way round), so a cell gets no more pixels than it shows.
     */
    public static Bitmap compressBitmap(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int w = Math.max(opts.outWidth, opts.outHeight);
        int h = Math.min(opts.outWidth, opts.outHeight);
        int big = Math.max(width, height);
        int small = Math.min(width, height);
        int sample = 1;
        while (w / (sample * 2) >= big && h / (sample * 2) >= small) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /** A background no longer than MAX_BACKGROUND_SIDE; the given bitmap is left as it is. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_BACKGROUND_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_BACKGROUND_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The bitmap turned by degrees; a new one replaces (and recycles) the given one. */
    public static Bitmap roateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * A new bitmap of width x height; a height of 0 keeps the picture's proportions. The given
     * bitmap stays, its caller recycles it.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0) {
            return null;
        }
        if (height <= 0) {
            height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), true) : scaled;
    }

    /**
     * A new bitmap of exactly width x height that the picture covers with its proportions kept,
     * cut evenly on the side that overflows.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
