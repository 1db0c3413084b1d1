/*
 * Provides MediaStore image rows as a list, limited to one bucket when mBucketId is set. The
 * overrides give BaseImageList its cursor query, each row's id and the step that turns a row into
 * an Image. whereClause and whereClauseArgs both depend on mBucketId, so the query and
 * getBucketIds filter the same way.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import java.util.HashMap;

public class ImageList extends BaseImageList implements IImageList {
    private static final String TAG = "ImageList";

    /**
     * Column order must match the INDEX_ constants below. If a column is reordered or added here,
     * the indexes must change with it.
     */
    static final String[] IMAGE_PROJECTION = new String[] {
            ImageColumns._ID,
            ImageColumns.DATA,
            ImageColumns.DATE_TAKEN,
            ImageColumns.ORIENTATION,
            ImageColumns.TITLE,
            ImageColumns.MIME_TYPE,
            ImageColumns.DATE_MODIFIED};

    private static final int INDEX_ID = 0;
    private static final int INDEX_DATA_PATH = 1;
    private static final int INDEX_DATE_TAKEN = 2;
    private static final int INDEX_ORIENTATION = 3;
    private static final int INDEX_TITLE = 4;
    private static final int INDEX_MIME_TYPE = 5;
    private static final int INDEX_DATE_MODIFIED = 6;

    private static final String WHERE_CLAUSE_WITH_BUCKET_ID =
            ImageColumns.BUCKET_ID + " = ?";


    public ImageList(
            ContentResolver resolver, Uri baseUri, int sort, String bucketId) {
        super(resolver, baseUri, sort, bucketId);
    }

    // Maps bucket id to bucket display name.
    @Override
    public HashMap<String, String> getBucketIds() {
        // Adds a "distinct" query parameter so each bucket is meant to appear once.
        Uri uri = mBaseUri.buildUpon()
                .appendQueryParameter("distinct", "true")
                .build();
        Cursor cursor = MediaStore.Images.Media.query(mContentResolver, uri,
               new String[] {ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.BUCKET_ID},
               whereClause(), whereClauseArgs(), null);
        HashMap<String, String> hash;
        try {
            hash = new HashMap<String, String>();
            while (cursor.moveToNext()) {
                // The key is BUCKET_ID (column 1) and the value is the display name (column 0). A
                // repeated id overwrites the earlier entry.
                hash.put(cursor.getString(1), cursor.getString(0));
            }
        } finally {
            // Closing in finally releases the cursor even if reading fails. A null cursor from the
            // query throws a NullPointerException at moveToNext.
            cursor.close();
        }
        return hash;
    }

    @Override
    protected Cursor createCursor() {
        Cursor c = MediaStore.Images.Media.query(mContentResolver, mBaseUri, IMAGE_PROJECTION,
                whereClause(), whereClauseArgs(), sortOrder());
        return c;
    }

    @Override
    protected long getImageId(Cursor cursor) {
        return cursor.getLong(INDEX_ID);
    }

    @Override
    protected BaseImage loadImageFromCursor(Cursor cursor) {
        long id = cursor.getLong(INDEX_ID);
        String dataPath = cursor.getString(INDEX_DATA_PATH);
        long dateTaken = cursor.getLong(INDEX_DATE_TAKEN);
        if (dateTaken == 0) {
            // DATE_TAKEN is in milliseconds and DATE_MODIFIED is in seconds, so the fallback
            // scales it: 1500000000 becomes 1500000000000.
            dateTaken = cursor.getLong(INDEX_DATE_MODIFIED) * 1000;
        }
        int orientation = cursor.getInt(INDEX_ORIENTATION);
        String title = cursor.getString(INDEX_TITLE);
        String mimeType = cursor.getString(INDEX_MIME_TYPE);
        // An empty or missing title falls back to the file path, so every image has a non-null
        // title.
        if (title == null || title.length() == 0) title = dataPath;
        // The cursor's current row position is passed as the image's index in this list.
        return new Image(
                this, mContentResolver, id, cursor.getPosition(),
                contentUri(id), dataPath, mimeType, dateTaken,
                title, orientation);
    }

    // Restricts the query to mBucketId when one is set.
    protected String whereClause() {
        return mBucketId == null ? null : WHERE_CLAUSE_WITH_BUCKET_ID;
    }

    protected String[] whereClauseArgs() {
        // This must agree with whereClause: one argument exactly when the "?" placeholder is
        // present, and null otherwise.
        return mBucketId != null ? new String[] { String.valueOf(mBucketId) } : null;
    }
}
