/*
 * Keeps the rows the app inserts through MediaStore URIs in an in-memory SQLite database, picking
 * the table from the URI's path. Queries, updates and deletes read and change those rows, and
 * insert and update first add any column the values name that the table lacks.
 */
package com.lenovo.scg.camera.mode;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test helper: the device's MediaStore (authority "media"), one SQLite table for pictures and one
 * for videos, taking whatever columns the app writes.
 */
public class DeviceMediaStore extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so rows last only while this provider instance
        // does.
        mDb = SQLiteDatabase.create(null);
        for (String table : new String[] {"images", "video"}) {
            mDb.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data,"
                    + " _display_name, title, mime_type, _size, datetaken, date_added, date_modified,"
                    + " orientation DEFAULT 0, bucket_id, bucket_display_name, width, height, latitude,"
                    + " longitude, duration, resolution, description, media_type)");
        }
        return true;
    }

    private static String table(Uri uri) {
        // Any URI with a "video" segment, such as .../video/media, goes to the video table; every
        // other path goes to images.
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private String where(Uri uri, String selection) {
        try {
            // An item URI such as .../images/media/5 gives "_id=5" and drops the caller's
            // selection; for .../images/media parseId fails on "media" and the selection is used
            // as given.
            return "_id=" + ContentUris.parseId(uri);
        } catch (RuntimeException notAnItem) {
            return selection;
        }
    }

    private void columns(String table, ContentValues values) {
        // LIMIT 0 returns no rows, only the table's column names.
        Cursor c = mDb.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        for (String key : values.keySet()) {
            if (c.getColumnIndex(key) < 0) {
                // The new column has no type; SQLite stores whatever value it is given.
                mDb.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
            }
        }
        c.close();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return mDb.query(table(uri), projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        columns(table(uri), values);
        Uri item = ContentUris.withAppendedId(uri, mDb.insert(table(uri), null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return item;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return mDb.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        columns(table(uri), values);
        return mDb.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
