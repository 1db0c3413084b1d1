/*
 * Lists the MediaStore pictures or videos of one bucket, ordered by date taken and then id, both
 * descending; a bucket id of 0 removes the bucket filter. getMediaItem reads one page at a time
 * and reuses any item the DataManager already holds for a path, refreshing it from the row. The
 * item count is cached until reload finds the ChangeNotifier dirty, which also moves the data
 * version on.
 */
package com.lenovo.scg.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.data.ImageFilterSettings;

import java.util.ArrayList;

/**
 * The pictures (or the videos) of one folder (bucket) of MediaStore, newest first; or of all
 * folders when made without a bucket.
 */
public class LocalAlbum extends MediaSet {
    private static final String TAG = "LocalAlbum";
    /**
     * mCachedCount holds INVALID_COUNT until getMediaItemCount queries the count, and reload sets
     * it back when the store changed.
     */
    private static final int INVALID_COUNT = -1;

    private final String mWhereClause;
    private final String[] mWhereArgs;
    private final String mOrderClause;
    private final Uri mBaseUri;
    private final String[] mProjection;

    private final GalleryApp mApplication;
    private final ContentResolver mResolver;
    private final int mBucketId;
    private final boolean mIsImage;
    private final String mName;
    private final ChangeNotifier mNotifier;
    private final Path mItemPath;
    private int mCachedCount = INVALID_COUNT;

    public LocalAlbum(Path path, GalleryApp application, int bucketId, boolean isImage, String name) {
        super(path, nextVersionNumber());
        mApplication = application;
        mResolver = application.getContentResolver();
        mBucketId = bucketId;
        mIsImage = isImage;
        mName = name;
        mWhereClause = bucketId == 0 ? null : ImageColumns.BUCKET_ID + " = ?";
        mWhereArgs = bucketId == 0 ? null : new String[] {String.valueOf(bucketId)};
        // Sorting by id as the second key gives rows with the same date taken a fixed order, so
        // pages read at different starts neither overlap nor skip rows.
        mOrderClause = ImageColumns.DATE_TAKEN + " DESC, " + ImageColumns._ID + " DESC";
        mBaseUri = isImage ? Images.Media.EXTERNAL_CONTENT_URI : Video.Media.EXTERNAL_CONTENT_URI;
        mProjection = isImage ? LocalImage.PROJECTION : LocalVideo.PROJECTION;
        mItemPath = isImage ? LocalImage.ITEM_PATH : LocalVideo.ITEM_PATH;
        mNotifier = new ChangeNotifier(this, mBaseUri, application.getDataManager());
    }

    @Override
    public Uri getContentUri() {
        return mBaseUri.buildUpon().appendQueryParameter("bucketId", String.valueOf(mBucketId)).build();
    }

    @Override
    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        DataManager dataManager = mApplication.getDataManager();
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        // Every page runs the full query and then seeks to start, so the cost of a page grows with
        // start, not only with count.
        Cursor cursor = mResolver.query(mBaseUri, mProjection, where(), mWhereArgs, mOrderClause);
        if (cursor == null) {
            Log.w(TAG, "query fail: " + mBaseUri);
            return list;
        }
        try {
            // A start past the last row gives an empty list. For example, start 40 with count 20
            // on 50 rows returns rows 40 to 49.
            if (!cursor.moveToPosition(start)) return list;
            do {
                int id = cursor.getInt(0);  // _id must be in the first column
                Path childPath = mItemPath.getChild(id);
                list.add(loadOrUpdateItem(childPath, cursor, dataManager, mApplication, mIsImage));
            } while (list.size() < count && cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return list;
    }

    private static MediaItem loadOrUpdateItem(Path path, Cursor cursor, DataManager dataManager,
            GalleryApp app, boolean isImage) {
        // Holding DataManager.LOCK from the peek through the creation keeps two threads from
        // making two objects for the same path.
        synchronized (DataManager.LOCK) {
            LocalMediaItem item = (LocalMediaItem) dataManager.peekMediaObject(path);
            if (item == null) {
                item = isImage ? new LocalImage(path, app, cursor) : new LocalVideo(path, app, cursor);
            } else {
                item.updateFromCursor(cursor);
            }
            return item;
        }
    }

    // the smallest picture size of the gallery's settings holds for every listing of the folder
    private String where() {
        // With no bucket the clause starts from "1", which is true for every row, and the size
        // rule's text is appended directly after it.
        return (mWhereClause == null ? "1" : mWhereClause)
                + ImageFilterSettings.getInstance().getSizeRuleSelection();
    }

    static Cursor getItemCursor(ContentResolver resolver, Uri uri, String[] projection, int id) {
        return resolver.query(uri, projection, "_id=?", new String[] {String.valueOf(id)}, null);
    }

    @Override
    public int getMediaItemCount() {
        if (mCachedCount == INVALID_COUNT) {
            // Only _id is fetched because only the row count is used. A failed query returns 0
            // without caching it, so the next call queries again.
            Cursor cursor = mResolver.query(mBaseUri, new String[] {ImageColumns._ID},
                    where(), mWhereArgs, null);
            if (cursor == null) {
                Log.w(TAG, "query fail");
                return 0;
            }
            try {
                mCachedCount = cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return mCachedCount;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public long reload() {
        // The version moves on only when the notifier saw a change, so callers that compare
        // versions reload their pages only then.
        if (mNotifier.isDirty()) {
            mDataVersion = nextVersionNumber();
            mCachedCount = INVALID_COUNT;
        }
        return mDataVersion;
    }

    @Override
    public int getSupportedOperations() {
        return SUPPORT_DELETE | SUPPORT_SHARE | SUPPORT_INFO;
    }

    @Override
    public void delete() {
        mResolver.delete(mBaseUri, mWhereClause, mWhereArgs);
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    public int getBucketId() {
        return mBucketId;
    }
}
