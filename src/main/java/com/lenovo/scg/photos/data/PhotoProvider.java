/*
 * Serves albums and photos rows from its own SQLite database through content URIs. The UriMatcher
 * sorts each URI into a table and into a whole-table or single-row case. query, update and delete
 * narrow single-row URIs to their _id by putting an _id clause and argument first. The helper is
 * made in onCreate, and the database is opened on the first read or write. Inserts, and updates or
 * deletes that touch rows, raise change notifications; deleting one album by id also deletes its
 * photos.
 */
package com.lenovo.scg.photos.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The gallery's photo provider (authority {@link PhotoProviderAuthority#AUTHORITY}, guarded by
 * the GALLERY_PROVIDER permission): albums and the photos in them, kept in its own database.
 * Each change is told to the content resolver, or to the {@link ChangeNotification} set in its
 * place.
 */
public class PhotoProvider extends ContentProvider {
    public static final String AUTHORITY = PhotoProviderAuthority.AUTHORITY;
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private static final String DB_NAME = "photo.db";
    private static final int DB_VERSION = 1;

    /** Receives the change notifications instead of the content resolver (used by tests). */
    public interface ChangeNotification {
        void notifyChange(Uri uri, boolean syncToNetwork);
    }

    public interface Albums extends BaseColumns {
        String TABLE = "albums";
        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE);
        String TITLE = "title";
        String DATE_MODIFIED = "date_modified";
    }

    public interface Photos extends BaseColumns {
        String TABLE = "photos";
        Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE);
        String ALBUM_ID = "album_id";
        String TITLE = "title";
        String MIME_TYPE = "mime_type";
        String WIDTH = "width";
        String HEIGHT = "height";
        String DATE_TAKEN = "date_taken";
    }

    private static final int MATCH_ALBUMS = 1;
    private static final int MATCH_ALBUM = 2;
    private static final int MATCH_PHOTOS = 3;
    private static final int MATCH_PHOTO = 4;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sMatcher.addURI(AUTHORITY, Albums.TABLE, MATCH_ALBUMS);
        // "#" matches only a numeric last segment, so a URI such as albums/abc matches nothing and
        // table() rejects it.
        sMatcher.addURI(AUTHORITY, Albums.TABLE + "/#", MATCH_ALBUM);
        sMatcher.addURI(AUTHORITY, Photos.TABLE, MATCH_PHOTOS);
        sMatcher.addURI(AUTHORITY, Photos.TABLE + "/#", MATCH_PHOTO);
    }

    private SQLiteOpenHelper mOpenHelper;
    private ChangeNotification mNotifier;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Raising DB_VERSION makes the helper run onUpgrade on databases made with an older
            // version.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + Albums.TABLE + " (" + Albums._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Albums.TITLE + " TEXT, "
                    + Albums.DATE_MODIFIED + " INTEGER)");
            db.execSQL("CREATE TABLE " + Photos.TABLE + " (" + Photos._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Photos.ALBUM_ID + " INTEGER, "
                    + Photos.TITLE + " TEXT, " + Photos.MIME_TYPE + " TEXT, " + Photos.WIDTH
                    + " INTEGER, " + Photos.HEIGHT + " INTEGER, " + Photos.DATE_TAKEN
                    + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops both tables with all their rows and recreates them empty; nothing
            // is migrated.
            db.execSQL("DROP TABLE IF EXISTS " + Albums.TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + Photos.TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    public void setMockNotification(ChangeNotification notification) {
        mNotifier = notification;
    }

    /**
     * Whole-table and single-row URIs map to the same table. An unknown URI throws
     * IllegalArgumentException, so every operation rejects it before touching the database.
     */
    private static String table(Uri uri) {
        switch (sMatcher.match(uri)) {
            case MATCH_ALBUMS:
            case MATCH_ALBUM:
                return Albums.TABLE;
            case MATCH_PHOTOS:
            case MATCH_PHOTO:
                return Photos.TABLE;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private static boolean isItem(Uri uri) {
        int match = sMatcher.match(uri);
        return match == MATCH_ALBUM || match == MATCH_PHOTO;
    }

    /** For an item Uri, the selection narrowed to its _id. */
    private static String selection(Uri uri, String selection) {
        if (!isItem(uri)) return selection;
        String byId = BaseColumns._ID + " = ?";
        // Example: albums/7 with "title = ?" and args {"a"} becomes "_id = ? AND (title = ?)" with
        // {"7", "a"}. The parentheses keep an OR in the caller's selection from escaping the id
        // clause.
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    /** The selection's arguments, with the item's _id first for an item Uri. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        // The id goes first because its placeholder comes first in the selection built above.
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) System.arraycopy(selectionArgs, 0, args, 1, n);
        return args;
    }

    @Override
    public String getType(Uri uri) {
        String kind = isItem(uri) ? "item" : "dir";
        // albums/7 gives "vnd.android.cursor.item/vnd." + AUTHORITY + ".albums"; plain photos
        // gives the "dir" form.
        return "vnd.android.cursor." + kind + "/vnd." + AUTHORITY + "." + table(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = mOpenHelper.getReadableDatabase().query(table(uri), projection,
                selection(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        // The cursor watches the URI it was queried with, so notifications raised by the write
        // methods for that URI reach it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure; then null is returned and no notification
        // is raised.
        if (id < 0) return null;
        // The new URI is built from the table, not from the incoming URI, so inserting through
        // albums/7 still yields albums/<new id>.
        Uri inserted = ContentUris.withAppendedId(
                Uri.withAppendedPath(BASE_CONTENT_URI, table(uri)), id);
        notifyChange(inserted);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(table(uri), values,
                selection(uri, selection), args(uri, selectionArgs));
        // An update that changes no rows raises no notification.
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String table = table(uri);
        int count = db.delete(table, selection(uri, selection), args(uri, selectionArgs));
        // Photos are removed only when a single album is deleted by its id URI. Deleting through
        // the albums table URI with a selection leaves those albums' photos in place.
        if (count > 0 && Albums.TABLE.equals(table) && sMatcher.match(uri) == MATCH_ALBUM) {
            int photos = db.delete(Photos.TABLE, Photos.ALBUM_ID + " = ?",
                    new String[] { String.valueOf(ContentUris.parseId(uri)) });
            if (photos > 0) notifyChange(Photos.CONTENT_URI);
        }
        // When photos were removed, the photos notification goes out before the album's.
        if (count > 0) notifyChange(uri);
        return count;
    }

    /**
     * Once a notifier is set, the content resolver is not told at all; both paths pass false for
     * network sync.
     */
    private void notifyChange(Uri uri) {
        if (mNotifier != null) {
            mNotifier.notifyChange(uri, false);
        } else {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }
}
