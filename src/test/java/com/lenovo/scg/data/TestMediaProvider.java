package com.lenovo.scg.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test helper: the device's MediaStore (authority "media") as one SQLite table of pictures and
 * videos (told apart by media_type), for Robolectric, which has no media provider. A uri names the
 * pictures, the videos, all files, or one item by its id.
 */
public class TestMediaProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (" + ImageColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ImageColumns.TITLE + " TEXT, " + ImageColumns.DISPLAY_NAME + " TEXT, " + ImageColumns.DESCRIPTION + " TEXT, " + ImageColumns.MIME_TYPE + " TEXT, "
                + ImageColumns.LATITUDE + " REAL, " + ImageColumns.LONGITUDE + " REAL, "
                + ImageColumns.DATE_TAKEN + " INTEGER, " + ImageColumns.DATE_ADDED + " INTEGER, "
                + ImageColumns.DATE_MODIFIED + " INTEGER, " + ImageColumns.DATA + " TEXT, "
                + ImageColumns.ORIENTATION + " INTEGER DEFAULT 0, " + ImageColumns.BUCKET_ID + " INTEGER, "
                + ImageColumns.BUCKET_DISPLAY_NAME + " TEXT, " + ImageColumns.SIZE + " INTEGER, "
                + ImageColumns.WIDTH + " INTEGER, " + ImageColumns.HEIGHT + " INTEGER, "
                + android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE + " INTEGER DEFAULT 1)");
        return true;
    }

    /** The rows that the uri names, within the selection; an item's id is the first argument. */
    private static String where(Uri uri, String selection) {
        String where = uri.getPathSegments().contains("images") ? "media_type=1"
                : uri.getPathSegments().contains("video") ? "media_type=3" : "1";
        if (android.text.TextUtils.isDigitsOnly(uri.getLastPathSegment())) where += " AND _id=?";
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    /** The selection's arguments, after the id of an item's uri. */
    private static String[] args(Uri uri, String[] args) {
        if (!android.text.TextUtils.isDigitsOnly(uri.getLastPathSegment())) return args;
        java.util.ArrayList<String> all = new java.util.ArrayList<String>();
        all.add(uri.getLastPathSegment());
        if (args != null) all.addAll(java.util.Arrays.asList(args));
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return mDb.query("images", projection, where(uri, selection), args(uri, args), null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // a picture named only, which its maker then writes: the provider gives it its file
        if (!values.containsKey(ImageColumns.DATA) && values.containsKey(ImageColumns.DISPLAY_NAME)) {
            File file = new File(getContext().getFilesDir(), "Pictures/" + values.getAsString(ImageColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            values.put(ImageColumns.DATA, file.getPath());
        }
        if (uri.getPathSegments().contains("video")) values.put(android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE, 3);
        // the store stamps each row with the time it was added, in seconds, as the device's does
        if (!values.containsKey(ImageColumns.DATE_ADDED)) values.put(ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri item = ContentUris.withAppendedId(uri, mDb.insert("images", null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return item;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = mDb.delete("images", where(uri, selection), args(uri, args));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = mDb.update("images", values, where(uri, selection), args(uri, args));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** A picture's file, as the media provider hands it out (the share center reads it, a crop writes it). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = mDb.query("images", new String[] {ImageColumns.DATA}, ImageColumns._ID + "=?",
                new String[] {uri.getLastPathSegment()}, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
