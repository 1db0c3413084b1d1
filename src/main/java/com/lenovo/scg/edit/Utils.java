package com.lenovo.scg.edit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;

import com.lenovo.scg.common.utils.android.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The temporary files of the edit undo stack (FilterStack): one JPEG per step in a hidden
 * folder of the external storage.
 */
public class Utils {
    private static final String TAG = "EditUtils";
    private static final String FILEPATH =
            Environment.getExternalStorageDirectory().getPath() + "/.SCG/.Gallery3d";

    public String getFileName() {
        // kk is the hour 1-24
        return new SimpleDateFormat("yyyyMMddkkmmss").format(new Date()) + ".jpg";
    }

    public Bitmap loadImage(String filename) {
        File file = new File(FILEPATH, filename);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return BitmapFactory.decodeByteArray(data, 0, read);
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + file, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w(TAG, "close fail", e);
                }
            }
        }
    }

    public void saveImage(Bitmap bitmap, String filename) {
        if (bitmap == null || filename == null || bitmap.isRecycled()) return;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File dir = new File(FILEPATH);
        dir.mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(dir, filename));
            fos.write(baos.toByteArray());
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + filename, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.w(TAG, "close fail", e);
                }
            }
        }
    }

    /** The orientation (degrees) that MediaStore keeps for the picture; 0 if unknown. */
    public int getOrientation(Uri uri, Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] {ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToNext()) return cursor.getInt(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read the orientation of " + uri, e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    public void deleteTempFile() {
        new Thread() {
            public void run() {
                deleteFile(new File(FILEPATH));
            }
        }.start();
    }

    private static void deleteFile(File f) {
        if (!f.exists()) return;
        File[] files = f.isDirectory() ? f.listFiles() : null;
        if (files != null) {
            for (File file : files) deleteFile(file);
        }
        f.delete();
    }
    /** The file path of a picture's Uri (the media store's DATA column for a content Uri). */
    public String getRealPath(Uri uri, Context context) {
        return AndroidUtils.getRealPath(uri, context);
    }

    /**
     * Scales by the larger ratio so the result covers width x height; with isCut the side that
     * overflows is cut evenly to exactly width x height (the scaled copy is then recycled, unless
     * it is the caller's own bitmap, which the platform hands back when the scale is 1).
     */
    public Bitmap createScaleBitmap(Bitmap bitmap, int width, int height, boolean isCut) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (!isCut || (scaled.getWidth() <= width && scaled.getHeight() <= height)) {
            return scaled;
        }
        int w = Math.min(width, scaled.getWidth());
        int h = Math.min(height, scaled.getHeight());
        Bitmap cut = Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
        if (cut != scaled && scaled != bitmap) {
            scaled.recycle();
        }
        return cut;
    }
}
