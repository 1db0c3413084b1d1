/*
 * Inserts a row for an existing image file into the external media store off the UI thread and
 * passes the resulting content Uri, or null, to the callback on the UI thread. The constructor's
 * file is what gets registered; the bitmap argument, when given, only supplies width and height.
 */
package com.lenovo.scg.gallery3d.puzzle;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.util.Log;

import java.io.File;

/**
 * Puts a picture that was saved as a file (a collage, a beautified face) into the media store, so
 * it shows in the gallery, and hands the new content Uri to the callback (null on failure).
 */
public class GeneralSaveTask extends AsyncTask<Bitmap, Void, Uri> {
    private static final String TAG = "GeneralSaveTask";

    public interface Callback {
        void onComplete(Uri result);
    }

    private final Context mContext;
    private final Uri mFileUri;
    private final Callback mCallback;
    private final File mSavedFile;

    public GeneralSaveTask(Context context, Uri fileUri, Callback callback, File savedFile) {
        mContext = context;
        mFileUri = fileUri;
        mCallback = callback;
        mSavedFile = savedFile;
    }

    @Override
    protected Uri doInBackground(Bitmap... params) {
        // A missing file, or a path that is not a plain file, stops here so no row is added for
        // it.
        if (mSavedFile == null || !mSavedFile.isFile()) {
            Log.w(TAG, "nothing saved at " + mFileUri);
            return null;
        }
        Bitmap bitmap = params.length > 0 ? params[0] : null;
        long now = System.currentTimeMillis();
        String name = mSavedFile.getName();
        ContentValues values = new ContentValues();
        // The title is the file name without its last extension, so collage_1.jpg gives collage_1;
        // a name with no dot, or only a leading one, is kept whole.
        values.put(Images.Media.TITLE, name.substring(0, name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length()));
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN is in milliseconds while the added and modified dates are in seconds, hence
        // the division by 1000.
        values.put(Images.Media.DATE_TAKEN, now);
        values.put(Images.Media.DATE_ADDED, now / 1000);
        values.put(Images.Media.DATE_MODIFIED, now / 1000);
        values.put(Images.Media.DATA, mSavedFile.getAbsolutePath());
        values.put(Images.Media.SIZE, mSavedFile.length());
        if (bitmap != null) {
            values.put(Images.Media.WIDTH, bitmap.getWidth());
            values.put(Images.Media.HEIGHT, bitmap.getHeight());
        }
        try {
            return mContext.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot add " + mSavedFile + " to the media store", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Uri result) {
        if (mCallback != null) {
            mCallback.onComplete(result);
        }
    }
}
