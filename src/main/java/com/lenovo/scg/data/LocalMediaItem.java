/*
 * Keeps the MediaStore columns that local pictures and videos share in public fields, which
 * subclasses fill from a cursor. The common MediaItem getters and details are answered from these
 * fields. updateFromCursor lets a subclass reread its row and moves the data version on only when
 * updateContent reports a change.
 */
package com.lenovo.scg.data;

import android.database.Cursor;

import java.text.DateFormat;
import java.util.Date;

/**
 * A picture or video of MediaStore: the columns that every local item has.
 */
public abstract class LocalMediaItem extends MediaItem {
    // database fields
    public int id;
    public String caption;
    public String mimeType;
    public long fileSize;
    public double latitude = 0;
    public double longitude = 0;
    public long dateTakenInMs;
    public long dateAddedInSec;
    public long dateModifiedInSec;
    public String filePath;
    public int bucketId;
    public int width;
    public int height;

    public LocalMediaItem(Path path, long version) {
        super(path, version);
    }

    @Override
    public long getDateInMs() {
        return dateTakenInMs;
    }

    @Override
    public String getName() {
        return caption;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public long getSize() {
        return fileSize;
    }

    public int getBucketId() {
        return bucketId;
    }

    protected void updateFromCursor(Cursor cursor) {
        // A new version tells anything that compares versions to drop what it built from the old
        // data; an unchanged row keeps the old version.
        if (updateContent(cursor)) {
            mDataVersion = nextVersionNumber();
        }
    }

    /** Reads the row; true if anything changed. */
    protected abstract boolean updateContent(Cursor cursor);

    @Override
    public MediaDetails getDetails() {
        MediaDetails details = super.getDetails();
        details.addDetail(MediaDetails.INDEX_PATH, filePath);
        details.addDetail(MediaDetails.INDEX_TITLE, caption);
        DateFormat formater = DateFormat.getDateTimeInstance();
        // dateModifiedInSec is in seconds while Date takes milliseconds, hence the factor 1000.
        // The time shown is the modification time, not dateTakenInMs.
        details.addDetail(MediaDetails.INDEX_DATETIME, formater.format(new Date(dateModifiedInSec * 1000)));
        details.addDetail(MediaDetails.INDEX_WIDTH, width);
        details.addDetail(MediaDetails.INDEX_HEIGHT, height);
        details.addDetail(MediaDetails.INDEX_MIMETYPE, mimeType);
        details.addDetail(MediaDetails.INDEX_SIZE, fileSize);
        return details;
    }
}
