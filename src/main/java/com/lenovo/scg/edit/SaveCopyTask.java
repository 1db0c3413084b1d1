/*
 * Runs in the background: it writes the bitmap as a JPEG, copies the source's Exif into it, then
 * inserts a row in the media store, and onPostExecute hands the resulting Uri to the callback on
 * the UI thread. The source's file path, found from its Uri by sourcePath, decides the folder, the
 * file name and where the Exif comes from. Without that path the copy goes to DCIM, named IMG plus
 * the time, with no Exif. Each failed step returns null, except a failed Exif copy, which only
 * logs and lets the save go on.
 */
package com.lenovo.scg.edit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves an edited picture as a new copy beside its source: a JPEG named after the source and the
 * time, with the source's Exif (the picture itself is upright, so its orientation is normal), put
 * into the media store. The callback gets the new content Uri, or null when nothing was saved.
 */
public class SaveCopyTask extends AsyncTask<Bitmap, Void, Uri> {
    private static final String TAG = "SaveCopyTask";
    /**
     * The Exif tags carried over from the source when present. Orientation is left out because
     * copyExif always writes normal.
     */
    private static final String[] EXIF_TAGS = {
        ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
        ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_FOCAL_LENGTH,
        ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_APERTURE_VALUE, ExifInterface.TAG_ISO_SPEED_RATINGS,
        ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
        ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
        ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
        ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
    };

    public interface Callback {
        void onComplete(Uri result);
    }

    private final Context mContext;
    private final Uri mSourceUri;
    private final Callback mCallback;

    public SaveCopyTask(Context context, Uri sourceUri, Callback callback) {
        mContext = context;
        mSourceUri = sourceUri;
        mCallback = callback;
    }

    @Override
    protected Uri doInBackground(Bitmap... params) {
        // Only the first bitmap passed to execute is saved; no bitmap, or a null one, saves
        // nothing.
        Bitmap bitmap = params.length > 0 ? params[0] : null;
        if (bitmap == null) {
            return null;
        }
        String sourcePath = sourcePath();
        File dir = sourcePath != null ? new File(sourcePath).getParentFile()
                : new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // A source file with no parent folder, or a folder that can't be made, ends the save.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        String base = "IMG";
        if (sourcePath != null) {
            base = new File(sourcePath).getName();
            int dot = base.lastIndexOf('.');
            // dot > 0 keeps a leading-dot name such as .hidden whole. For example, IMG_1.jpg gives
            // the base IMG_1 and a file IMG_1_yyyyMMdd_HHmmss.jpg.
            if (dot > 0) {
                base = base.substring(0, dot);
            }
        }
        long now = System.currentTimeMillis();
        String title = base + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(now));
        File file = new File(dir, title + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when it could not encode the bitmap.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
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
        // Exif is written only after the stream is closed, since ExifInterface rewrites the
        // finished file.
        copyExif(sourcePath, file.getAbsolutePath());

        ContentValues values = new ContentValues();
        values.put(Images.Media.TITLE, title);
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        values.put(Images.Media.DATE_TAKEN, now);
        // DATE_TAKEN is in milliseconds, while the added and modified dates are in seconds.
        values.put(Images.Media.DATE_ADDED, now / 1000);
        values.put(Images.Media.DATE_MODIFIED, now / 1000);
        // Zero matches the normal Exif orientation written into the file.
        values.put(Images.Media.ORIENTATION, 0);
        values.put(Images.Media.DATA, file.getAbsolutePath());
        // Read after copyExif so the size includes the Exif block.
        values.put(Images.Media.SIZE, file.length());
        values.put(Images.Media.WIDTH, bitmap.getWidth());
        values.put(Images.Media.HEIGHT, bitmap.getHeight());
        try {
            return mContext.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot add " + file + " to the media store", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri result) {
        if (mCallback != null) {
            mCallback.onComplete(result);
        }
    }

    /** The file of the source picture: a file Uri's path or the media store's DATA column. */
    private String sourcePath() {
        if (mSourceUri == null) {
            return null;
        }
        // A file Uri carries its own path. Any other Uri is queried for the DATA column; a missing
        // row, a failed query or a null column value gives null.
        if (ContentResolver.SCHEME_FILE.equals(mSourceUri.getScheme())) {
            return mSourceUri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(mSourceUri,
                    new String[] {Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot query " + mSourceUri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static void copyExif(String from, String to) {
        // With no source file there is no Exif to copy, and the new JPEG keeps what compress
        // wrote.
        if (from == null || !new File(from).isFile()) {
            return;
        }
        try {
            ExifInterface src = new ExifInterface(from);
            ExifInterface dst = new ExifInterface(to);
            for (String tag : EXIF_TAGS) {
                String value = src.getAttribute(tag);
                if (value != null) {
                    dst.setAttribute(tag, value);
                }
            }
            dst.setAttribute(ExifInterface.TAG_ORIENTATION,
                    String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            dst.saveAttributes();
        } catch (IOException e) {
            Log.w(TAG, "cannot copy the Exif of " + from, e);
        }
    }
}
