/*
 * Represents one MediaStore video row as a media item. It loads the row's columns into the
 * inherited fields, either from a cursor the caller already has or by querying the row by id.
 * Those fields then drive the thumbnail job, the content and play uri, deletion and the reported
 * size. Each construction takes a fresh version number from nextVersionNumber.
 */
package com.lenovo.scg.data;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.util.ThreadPool.Job;
import com.lenovo.scg.util.ThreadPool.JobContext;

/**
 * A video of MediaStore (path /local/video/item/ID): its thumbnail is a frame of the video, and
 * it plays in the device's video player.
 */
public class LocalVideo extends LocalMediaItem {
    static final Path ITEM_PATH = Path.fromString("/local/video/item");

    // Must preserve order between these indices and the order of the terms in
    // the following PROJECTION array.
    static final String[] PROJECTION = new String[] {
            VideoColumns._ID,
            VideoColumns.TITLE,
            VideoColumns.MIME_TYPE,
            VideoColumns.DATE_TAKEN,
            VideoColumns.DATE_ADDED,
            VideoColumns.DATE_MODIFIED,
            VideoColumns.DATA,
            VideoColumns.BUCKET_ID,
            VideoColumns.SIZE,
            VideoColumns.WIDTH,
            VideoColumns.HEIGHT
    };

    private final GalleryApp mApplication;

    /**
     * The cursor must already be positioned on a row and must carry the PROJECTION columns in that
     * order; this constructor neither moves nor closes it.
     */
    public LocalVideo(Path path, GalleryApp application, Cursor cursor) {
        super(path, nextVersionNumber());
        mApplication = application;
        loadFromCursor(cursor);
    }

    public LocalVideo(Path path, GalleryApp application, int id) {
        super(path, nextVersionNumber());
        mApplication = application;
        // Queries the external video table for this one id; a null cursor or an empty result
        // throws, so a path for a removed video fails to build.
        Cursor cursor = LocalAlbum.getItemCursor(application.getContentResolver(),
                Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, id);
        if (cursor == null) throw new RuntimeException("cannot get cursor for: " + path);
        try {
            if (!cursor.moveToNext()) throw new RuntimeException("cannot find data for: " + path);
            loadFromCursor(cursor);
        } finally {
            // Closed in finally so the cursor is released even when the row is missing.
            cursor.close();
        }
    }

    private void loadFromCursor(Cursor cursor) {
        // Reads by position, so index i here must stay the i-th PROJECTION entry; dateTakenInMs is
        // in milliseconds, while the added and modified times are in seconds.
        id = cursor.getInt(0);
        caption = cursor.getString(1);
        mimeType = cursor.getString(2);
        dateTakenInMs = cursor.getLong(3);
        dateAddedInSec = cursor.getLong(4);
        dateModifiedInSec = cursor.getLong(5);
        filePath = cursor.getString(6);
        bucketId = cursor.getInt(7);
        fileSize = cursor.getLong(8);
        width = cursor.getInt(9);
        height = cursor.getInt(10);
    }

    @Override
    protected boolean updateContent(Cursor cursor) {
        long oldModified = dateModifiedInSec;
        loadFromCursor(cursor);
        // Reports a change only when DATE_MODIFIED differs; other reloaded columns, such as the
        // title, are still stored but the result is false.
        return oldModified != dateModifiedInSec;
    }

    @Override
    public Job<Bitmap> requestImage(int type) {
        // getTargetSize throws for any type but TYPE_THUMBNAIL or TYPE_MICROTHUMBNAIL, so this
        // call does too; the modification time is passed along with the path and type.
        return new ImageCacheRequest(mApplication, mPath, dateModifiedInSec, type,
                MediaItem.getTargetSize(type)) {
            @Override
            public Bitmap onDecodeOriginal(JobContext jc, int type) {
                // Both the job context and the type are ignored: the frame is always taken at
                // MINI_KIND size from the file path, and createVideoThumbnail returns null if no
                // frame can be read.
                return ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.MINI_KIND);
            }
        };
    }

    @Override
    public Job<BitmapRegionDecoder> requestLargeImage() {
        throw new UnsupportedOperationException("a video has no large image");
    }

    @Override
    public int getSupportedOperations() {
        // SUPPORT_FULL_IMAGE is left out, which matches requestLargeImage throwing.
        return SUPPORT_DELETE | SUPPORT_SHARE | SUPPORT_PLAY | SUPPORT_INFO;
    }

    @Override
    public void delete() {
        mApplication.getContentResolver().delete(Video.Media.EXTERNAL_CONTENT_URI, "_id=?",
                new String[] {String.valueOf(id)});
    }

    @Override
    public Uri getContentUri() {
        // E.g. id 7 gives the external video content uri with "/7" appended; getPlayUri hands out
        // the same uri.
        return Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public Uri getPlayUri() {
        return getContentUri();
    }

    @Override
    public int getMediaType() {
        return MEDIA_TYPE_VIDEO;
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
