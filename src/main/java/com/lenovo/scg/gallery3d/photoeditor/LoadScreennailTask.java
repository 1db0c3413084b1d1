/*
 * Decodes an image Uri off the UI thread at a size suited to the screen, turns it upright and
 * hands it to the callback on the UI thread. doInBackground reads the bounds first, picks a
 * power-of-two sample from the screen's longer side, decodes, then rotates by the file's Exif or
 * the media store orientation; any unreadable input gives null.
 */
package com.lenovo.scg.gallery3d.photoeditor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the picture that an editor opens as a "screen nail": decoded no larger than it needs to
 * be for the screen (a power-of-two sample size), turned upright by its orientation, and handed
 * to the callback on the UI thread (null when it cannot be read).
 */
public class LoadScreennailTask extends AsyncTask<Uri, Void, Bitmap> {
    private static final String TAG = "LoadScreennailTask";

    public interface Callback {
        void onComplete(Bitmap result);
    }

    private final Context mContext;
    private final Callback mCallback;

    public LoadScreennailTask(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected Bitmap doInBackground(Uri... params) {
        // Only the first Uri is used; an empty argument list or a null Uri gives null.
        Uri uri = params.length > 0 ? params[0] : null;
        if (uri == null) {
            return null;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int target = Math.max(dm.widthPixels, dm.heightPixels);
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(uri, opts);
            // A bounds pass that could not read the image leaves non-positive sizes, so nothing
            // more is decoded.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            int longest = Math.max(opts.outWidth, opts.outHeight);
            int sample = 1;
            // Doubles the sample while halving once more still keeps the longer side at least the
            // screen's longer side. Example: a 4000-pixel side with a 1280 target stops at 2,
            // because 4000/4 = 1000 is below 1280, so 2000 pixels are decoded.
            while (target > 0 && longest / (sample * 2) >= target) {
                sample *= 2;
            }
            // The same options object is reused, so it must be switched back to a full decode
            // before the second pass.
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            Bitmap bitmap = decode(uri, opts);
            int degrees = orientation(uri);
            if (bitmap == null || degrees == 0) {
                return bitmap;
            }
            Matrix m = new Matrix();
            m.setRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // createBitmap can return its source; the original is recycled only when a new bitmap
            // replaced it, so the returned bitmap is not recycled.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (IOException e) {
            Log.w(TAG, "cannot load " + uri, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (mCallback != null) {
            mCallback.onComplete(result);
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        // A null stream returns before decoding, leaving the options unset, so the bounds check
        // above returns null.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    /** Degrees to turn the picture: the media store's orientation, or the file's Exif. */
    private int orientation(Uri uri) {
        // File Uris take their Exif tag; only the three rotation values map to degrees, and any
        // other orientation, flips included, gives 0.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            try {
                switch (new ExifInterface(uri.getPath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri,
                    new String[] {Images.Media.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Other Uris take the media store's orientation column from the first row; no row
                // or a failed query means no rotation.
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            // not a media store picture: no orientation column
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
