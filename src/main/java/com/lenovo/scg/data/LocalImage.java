/*
 * Holds one MediaStore picture's columns, read from a cursor built with PROJECTION, and serves its
 * thumbnail, region decoder, edits and details. The constructors load the row either from a cursor
 * the album has already positioned or by querying the picture's id. updateContent rereads the row
 * and reports whether the file changed. Thumbnails go through LocalImageRequest, which checks the
 * image cache before decoding the file, and rotate writes the EXIF tag for JPEGs and the store's
 * orientation column.
 */
package com.lenovo.scg.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.util.ThreadPool.Job;
import com.lenovo.scg.util.ThreadPool.JobContext;

import java.io.IOException;

/**
 * A picture of MediaStore (path /local/image/item/ID).
 */
public class LocalImage extends LocalMediaItem {
    private static final String TAG = "LocalImage";

    /**
     * Children of this path are /local/image/item/ID, which are the paths LocalAlbum gives the
     * pictures it lists.
     */
    static final Path ITEM_PATH = Path.fromString("/local/image/item");

    // Must preserve order between these indices and the order of the terms in
    // the following PROJECTION array.
    private static final int INDEX_ID = 0;
    private static final int INDEX_CAPTION = 1;
    private static final int INDEX_MIME_TYPE = 2;
    private static final int INDEX_LATITUDE = 3;
    private static final int INDEX_LONGITUDE = 4;
    private static final int INDEX_DATE_TAKEN = 5;
    private static final int INDEX_DATE_ADDED = 6;
    private static final int INDEX_DATE_MODIFIED = 7;
    private static final int INDEX_DATA = 8;
    private static final int INDEX_ORIENTATION = 9;
    private static final int INDEX_BUCKET_ID = 10;
    private static final int INDEX_SIZE = 11;
    private static final int INDEX_WIDTH = 12;
    private static final int INDEX_HEIGHT = 13;

    /**
     * LocalAlbum queries with this array and reads the id from column 0, so _ID must stay first.
     */
    static final String[] PROJECTION = {
            ImageColumns._ID,           // 0
            ImageColumns.TITLE,         // 1
            ImageColumns.MIME_TYPE,     // 2
            ImageColumns.LATITUDE,      // 3
            ImageColumns.LONGITUDE,     // 4
            ImageColumns.DATE_TAKEN,    // 5
            ImageColumns.DATE_ADDED,    // 6
            ImageColumns.DATE_MODIFIED, // 7
            ImageColumns.DATA,          // 8
            ImageColumns.ORIENTATION,   // 9
            ImageColumns.BUCKET_ID,     // 10
            ImageColumns.SIZE,          // 11
            ImageColumns.WIDTH,         // 12
            ImageColumns.HEIGHT         // 13
    };

    private final GalleryApp mApplication;

    /**
     * rotation is the store's orientation in degrees; getRotation, rotate and getDetails all read
     * it.
     */
    public int rotation;

    /**
     * The cursor must already be on this picture's row; nothing here moves it.
     */
    public LocalImage(Path path, GalleryApp application, Cursor cursor) {
        super(path, nextVersionNumber());
        mApplication = application;
        loadFromCursor(cursor);
    }

    /**
     * This constructor throws when the id has no row, so a caller gets either a loaded picture or
     * an exception, never an empty object.
     */
    public LocalImage(Path path, GalleryApp application, int id) {
        super(path, nextVersionNumber());
        mApplication = application;
        ContentResolver resolver = mApplication.getContentResolver();
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = LocalAlbum.getItemCursor(resolver, uri, PROJECTION, id);
        if (cursor == null) {
            throw new RuntimeException("cannot get cursor for: " + path);
        }
        try {
            if (cursor.moveToNext()) {
                loadFromCursor(cursor);
            } else {
                throw new RuntimeException("cannot find data for: " + path);
            }
        } finally {
            cursor.close();
        }
    }

    private void loadFromCursor(Cursor cursor) {
        // Every read uses the INDEX constants, so the cursor must come from a query that used
        // PROJECTION.
        id = cursor.getInt(INDEX_ID);
        caption = cursor.getString(INDEX_CAPTION);
        mimeType = cursor.getString(INDEX_MIME_TYPE);
        latitude = cursor.getDouble(INDEX_LATITUDE);
        longitude = cursor.getDouble(INDEX_LONGITUDE);
        dateTakenInMs = cursor.getLong(INDEX_DATE_TAKEN);
        dateAddedInSec = cursor.getLong(INDEX_DATE_ADDED);
        dateModifiedInSec = cursor.getLong(INDEX_DATE_MODIFIED);
        filePath = cursor.getString(INDEX_DATA);
        rotation = cursor.getInt(INDEX_ORIENTATION);
        bucketId = cursor.getInt(INDEX_BUCKET_ID);
        fileSize = cursor.getLong(INDEX_SIZE);
        width = cursor.getInt(INDEX_WIDTH);
        height = cursor.getInt(INDEX_HEIGHT);
        if (width <= 0 || height <= 0) readSizeFromFile();
    }

    // MediaStore may not know the size yet; the file's header tells it.
    private void readSizeFromFile() {
        if (filePath == null) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // If the header cannot be read, outWidth or outHeight stays non-positive and the store's
        // values are kept.
        if (options.outWidth > 0 && options.outHeight > 0) {
            width = options.outWidth;
            height = options.outHeight;
        }
    }

    @Override
    protected boolean updateContent(Cursor cursor) {
        // Only rotation, modification time, size and file path count as a change. A new caption or
        // location alone leaves the version as it is, and thumbnails cached under the same
        // modification time still match.
        int oldRotation = rotation;
        long oldModified = dateModifiedInSec;
        String oldPath = filePath;
        long oldSize = fileSize;
        loadFromCursor(cursor);
        return oldRotation != rotation || oldModified != dateModifiedInSec
                || oldSize != fileSize || (oldPath == null ? filePath != null : !oldPath.equals(filePath));
    }

    @Override
    public Job<Bitmap> requestImage(int type) {
        // The current dateModifiedInSec is captured when the job is made, so the job's cache key
        // follows the file version at request time.
        return new LocalImageRequest(mApplication, mPath, dateModifiedInSec, type, filePath);
    }

    public static class LocalImageRequest extends ImageCacheRequest {
        private final String mLocalFilePath;

        LocalImageRequest(GalleryApp application, Path path, long timeModified, int type,
                String localFilePath) {
            super(application, path, timeModified, type, MediaItem.getTargetSize(type));
            mLocalFilePath = localFilePath;
        }

        @Override
        public Bitmap onDecodeOriginal(JobContext jc, final int type) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 asks the decoder for full colour depth in the thumbnail.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int targetSize = MediaItem.getTargetSize(type);
            return DecodeUtils.decodeThumbnail(jc, mLocalFilePath, options, targetSize, type);
        }
    }

    @Override
    public Job<BitmapRegionDecoder> requestLargeImage() {
        return new Job<BitmapRegionDecoder>() {
            @Override
            public BitmapRegionDecoder run(JobContext jc) {
                try {
                    // The file is opened again each time the job runs. A file that cannot be
                    // opened gives null, which callers have to handle.
                    return BitmapRegionDecoder.newInstance(filePath, false);
                } catch (IOException e) {
                    Log.w(TAG, "cannot open " + filePath, e);
                    return null;
                }
            }
        };
    }

    @Override
    public int getSupportedOperations() {
        // Every picture can be deleted, shared, cropped, set as, edited and shown in details. Only
        // JPEGs add rotation, since only they get an EXIF orientation written.
        int operation = SUPPORT_DELETE | SUPPORT_SHARE | SUPPORT_CROP | SUPPORT_SETAS
                | SUPPORT_EDIT | SUPPORT_INFO;
        if ("image/jpeg".equals(mimeType)) {
            operation |= SUPPORT_ROTATE;
        } else if ("image/gif".equals(mimeType)) {
            // the photo page plays a GIF tapped at its centre
            operation |= SUPPORT_PLAY;
        }
        return operation;
    }

    @Override
    public void delete() {
        Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
        mApplication.getContentResolver().delete(baseUri, "_id=?",
                new String[] {String.valueOf(id)});
    }

    @Override
    public void rotate(int degrees) {
        ContentValues values = new ContentValues();
        // The angle is brought into 0..359: rotation 90 with degrees -180 gives -90, which becomes
        // 270, and 270 plus 180 gives 90.
        int rotation = (this.rotation + degrees) % 360;
        if (rotation < 0) rotation += 360;

        // Only a JPEG with a known path gets the EXIF tag; if the EXIF write fails, it is logged
        // and the store is still updated.
        if ("image/jpeg".equals(mimeType) && filePath != null) {
            try {
                ExifInterface exif = new ExifInterface(filePath);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                        String.valueOf(orientationToExif(rotation)));
                exif.saveAttributes();
            } catch (IOException e) {
                Log.w(TAG, "cannot set exif data: " + filePath, e);
            }
            // We need to update the filesize as well
            fileSize = new java.io.File(filePath).length();
            values.put(Images.Media.SIZE, fileSize);
        }
        // The store's orientation is written in every case. The object's own rotation field
        // changes only when the row is read again through updateContent.
        values.put(Images.Media.ORIENTATION, rotation);
        mApplication.getContentResolver().update(Images.Media.EXTERNAL_CONTENT_URI, values,
                "_id=?", new String[] {String.valueOf(id)});
    }

    private static int orientationToExif(int rotation) {
        // Any angle other than 90, 180 or 270, including 0, maps to ORIENTATION_NORMAL.
        switch (rotation) {
            case 90: return ExifInterface.ORIENTATION_ROTATE_90;
            case 180: return ExifInterface.ORIENTATION_ROTATE_180;
            case 270: return ExifInterface.ORIENTATION_ROTATE_270;
            default: return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    @Override
    public Uri getContentUri() {
        Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
        // The id is appended as a path segment, so id 42 gives the images URI followed by /42.
        return baseUri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_IMAGE;
    }

    @Override
    public MediaDetails getDetails() {
        MediaDetails details = super.getDetails();
        // Adds the orientation to the common fields that LocalMediaItem fills in.
        details.addDetail(MediaDetails.INDEX_ORIENTATION, Integer.valueOf(rotation));
        return details;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
