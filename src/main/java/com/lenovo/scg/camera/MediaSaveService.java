/*
 * Saves each picture in its own AsyncTask: the task writes the file or stereo file, inserts a
 * MediaStore row, builds a round thumbnail and reports back on the main thread. mMemoryUse is the
 * byte total of pictures whose tasks have not finished. addImage adds to it and onPostExecute
 * subtracts. The Listener hears true when the total reaches the limit and false when it drops back
 * below. Binding returns a LocalBinder, so a client in the same process calls the service
 * directly.
 */
package com.lenovo.scg.camera;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.exif.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the camera's pictures in the background: writes the JPEG (with its EXIF) into the camera
 * folder, adds it to MediaStore and makes the thumbnail. The camera binds it; while the queued
 * pictures hold more than SAVE_QUEUE_LIMIT bytes it reports the queue as full.
 */
public class MediaSaveService extends Service {
    private static final String TAG = "CAM_MediaSaveService";
    /**
     * 50 MiB (52,428,800 bytes). The queue counts as full once mMemoryUse is greater than or equal
     * to this value.
     */
    private static final int SAVE_QUEUE_LIMIT = 50 * 1024 * 1024;

    private final IBinder mBinder = new LocalBinder();
    private Listener mListener;
    private long mMemoryUse;

    public interface Listener {
        void onQueueStatus(boolean full);
    }

    public interface OnMediaSavedListener {
        void onMediaSaved(Uri uri, Thumbnail thumbnail);

        void onThumbnailReady(Thumbnail thumbnail);
    }

    public class LocalBinder extends Binder {
        public MediaSaveService getService() {
            return MediaSaveService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed while the
        // service is started.
        return START_STICKY;
    }

    public boolean isQueueFull() {
        return (mMemoryUse >= SAVE_QUEUE_LIMIT);
    }

    public void setListener(Listener l) {
        mListener = l;
        if (l == null) return;
        // A newly set listener is told the current state at once, so it need not wait for the next
        // change.
        l.onQueueStatus(isQueueFull());
    }

    /**
     * Queues one picture. thumbnailWidth is the width of the view that shows the thumbnail; a
     * stereo file creator, when given, writes the picture as its 3D file.
     */
    public void addImage(final byte[] data, String title, long date, Location loc, int width,
            int height, int orientation, ExifInterface exif, OnMediaSavedListener l,
            ContentResolver resolver, int thumbnailWidth,
            StereoCameraMode.StereoFileCreator fileCreator) {
        // A full queue drops the picture without calling l. The check uses the total before this
        // picture, so one large picture can push the total past the limit.
        if (isQueueFull()) {
            Log.e(TAG, "Cannot add image when the queue is full");
            return;
        }
        // The location is copied, so later changes to the caller's Location do not reach the saved
        // row.
        ImageSaveTask t = new ImageSaveTask(data, title, date, (loc == null) ? null : new Location(loc),
                width, height, orientation, exif, resolver, l, thumbnailWidth, fileCreator);
        // The bytes are counted before the task runs, so the limit covers pictures still being
        // written. Example: with 45 MiB queued, an 8 MiB picture is accepted, the total becomes 53
        // MiB, and the listener hears full.
        mMemoryUse += data.length;
        if (isQueueFull()) {
            onQueueFull();
        }
        t.execute();
    }

    private void onQueueFull() {
        if (mListener != null) mListener.onQueueStatus(true);
    }

    private void onQueueAvailable() {
        if (mListener != null) mListener.onQueueStatus(false);
    }

    /** Writes the file and its MediaStore row; returns the row's uri, or null on failure. */
    static Uri addImage(ContentResolver resolver, String title, long date, Location location,
            int orientation, ExifInterface exif, byte[] jpeg, int width, int height,
            StereoCameraMode.StereoFileCreator fileCreator) {
        // When a stereo creator is given, it writes to this path and its return value is taken as
        // the file size.
        String path = Storage.generateFilepath(title);
        long size;
        if (fileCreator != null) {
            size = fileCreator.create(path);
        } else {
            size = writeFile(path, jpeg, exif);
        }
        // A failed or empty write (-1 or 0) adds no MediaStore row, and the caller gets null.
        if (size <= 0) {
            return null;
        }
        // 12 is only the initial capacity of the map.
        ContentValues values = new ContentValues(12);
        values.put(ImageColumns.TITLE, title);
        values.put(ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(ImageColumns.DATE_TAKEN, date);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.ORIENTATION, orientation);
        values.put(ImageColumns.DATA, path);
        values.put(ImageColumns.SIZE, size);
        values.put(MediaColumns.WIDTH, width);
        values.put(MediaColumns.HEIGHT, height);
        // The secure camera finds its own pictures by its id (Thumbnail.getDescription).
        if (SecureCameraActivity.getSecureIdString() != null) {
            values.put(ImageColumns.DESCRIPTION, SecureCameraActivity.getSecureIdString());
        }
        if (location != null) {
            values.put(ImageColumns.LATITUDE, location.getLatitude());
            values.put(ImageColumns.LONGITUDE, location.getLongitude());
        }
        // The uri stays null when insert throws, so the caller sees a failed save even though the
        // file was written.
        Uri uri = null;
        try {
            uri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable th) {
            // This can happen when the external volume is already mounted, but MediaScanner has
            // not notified MediaProvider to add that volume.
            Log.e(TAG, "Failed to write MediaStore" + th);
        }
        return uri;
    }

    private static long writeFile(String path, byte[] jpeg, ExifInterface exif) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            out = new FileOutputStream(file);
            if (exif != null) {
                exif.writeExif(jpeg, out);
            } else {
                out.write(jpeg);
            }
            // Closing inside the try turns a close error into a failed write. Setting out to null
            // stops the finally block from closing the stream a second time.
            out.close();
            out = null;
            // Returns the size on disk, which can differ from jpeg.length when EXIF is written.
            return file.length();
        } catch (IOException e) {
            Log.e(TAG, "Failed to write data", e);
            return -1;
        } finally {
            CameraUtil.closeSilently(out);
        }
    }

    /**
     * doInBackground runs on a worker thread. onProgressUpdate and onPostExecute run on the main
     * thread, so the listener callbacks and the decrement of mMemoryUse happen there.
     */
    private class ImageSaveTask extends AsyncTask<Void, Thumbnail, Uri> {
        private final byte[] data;
        private final String title;
        private final long date;
        private final Location loc;
        private final int width, height;
        private final int orientation;
        private final ExifInterface exif;
        private final ContentResolver resolver;
        private final OnMediaSavedListener listener;
        private final int thumbnailWidth;
        private final StereoCameraMode.StereoFileCreator fileCreator;
        private Thumbnail mThumbnail;

        ImageSaveTask(byte[] data, String title, long date, Location loc, int width, int height,
                int orientation, ExifInterface exif, ContentResolver resolver,
                OnMediaSavedListener listener, int thumbnailWidth,
                StereoCameraMode.StereoFileCreator fileCreator) {
            this.data = data;
            this.title = title;
            this.date = date;
            this.loc = loc;
            this.width = width;
            this.height = height;
            this.orientation = orientation;
            this.exif = exif;
            this.resolver = resolver;
            this.listener = listener;
            this.thumbnailWidth = thumbnailWidth;
            this.fileCreator = fileCreator;
        }

        @Override
        protected Uri doInBackground(Void... v) {
            Uri uri = addImage(resolver, title, date, loc, orientation, exif, data, width, height,
                    fileCreator);
            if (uri != null) {
                // The ratio of picture width to thumbnail width is rounded up, then reduced to the
                // highest power of two at or below it. The max(…, 1) guards avoid division by
                // zero. Example: width 4000 and thumbnailWidth 100 give 40, and highestOneBit(40)
                // gives 32.
                int widthRatio = (int) Math.ceil((double) Math.max(width, 1)
                        / Math.max(thumbnailWidth, 1));
                int inSampleSize = Integer.highestOneBit(Math.max(widthRatio, 1));
                // The thumbnail is decoded from the original bytes even when a stereo creator
                // wrote the file.
                mThumbnail = Thumbnail.createThumbnail(data, orientation, inSampleSize, uri,
                        MaskBitmapHolder.getInstance(getResources()));
                // Published before the task ends, so the screen can show the thumbnail as soon as
                // it exists.
                publishProgress(mThumbnail);
            }
            return uri;
        }

        @Override
        protected void onProgressUpdate(Thumbnail... thumbnails) {
            if (listener != null) listener.onThumbnailReady(thumbnails[0]);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // Also called when the save failed; the uri and mThumbnail are then both null.
            if (listener != null) listener.onMediaSaved(uri, mThumbnail);
            boolean previouslyFull = isQueueFull();
            mMemoryUse -= data.length;
            // The total drops by exactly what addImage added for this picture. The listener hears
            // false only on a change from full to not full, not after every save.
            if (isQueueFull() != previouslyFull) onQueueAvailable();
        }
    }
}
