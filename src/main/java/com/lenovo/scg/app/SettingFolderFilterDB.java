/*
 * Keeps per-storage folder lists in a local SQLite database of three tables with the same layout:
 * a bucket id, a folder name and a storage flag, keyed on the bucket and storage pair. A lazily
 * opened SQLiteOpenHelper creates the tables and, when upgrading from schema 1, seeds the default
 * table with fixed folders. Insert and delete calls get a writable handle, and the query calls get
 * a readable one. The queries return only rows whose storage flag matches the static
 * ImageFilterSettings.mSwapSDCard value, so the rows a caller sees follow that shared setting.
 */
package com.lenovo.scg.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.lenovo.scg.gallery3d.data.ImageFilterSettings;
import com.lenovo.scg.util.GalleryUtils;

public class SettingFolderFilterDB {
    private final String TAG= "SettingFolderFilterDB";
    private DatabaseHelper mDbHelper = null;
    private final String DB_NAME = "setting_folder_filter_data.db";
    private final String FOLDER_SHOW_DATA_TABLE = "show_folder_table";
    private final String DEFAULT_FOLDER_SHOW_DATA_TABLE = "show_default_folder_table";
    private final String CAMERA_CONTINUE_BLACK_FOLDER_DATA_TABLE = "camera_continue_black_folder_table";
    /**
     * Public column names, so callers can fill the ContentValues passed to the insert methods and
     * read the returned cursors by name.
     */
    public static final String FIELD_FOLDER_BUCKET_ID = "_bucket_id";
    public static final String FIELD_FOLDER_NAME = "_folder_name";
    public static final String FIELD_STORGE_SDCARD = "_storge_sdcard";

    /**
     * The composite key lets one bucket id appear once per storage flag: (5, '0') and (5, '1') may
     * both exist, but a second (5, '0') collides.
     */
    private final String SQL_CMD_CREATE_TABLE = "CREATE TABLE if not exists show_folder_table(" +
                                        FIELD_FOLDER_BUCKET_ID + " INTEGER," +
                                        FIELD_FOLDER_NAME +" TEXT," +
                                        FIELD_STORGE_SDCARD + " TEXT, " +
                                        "PRIMARY KEY(" +
                                        FIELD_FOLDER_BUCKET_ID + "," +
                                        FIELD_STORGE_SDCARD + "))";
    private final String SQL_CMD_CREATE_DEFAULT_FOLDER_TABLE = "CREATE TABLE if not exists show_default_folder_table(" +
                                        FIELD_FOLDER_BUCKET_ID + " INTEGER," +
                                        FIELD_FOLDER_NAME +" TEXT," +
                                        FIELD_STORGE_SDCARD + " TEXT, " +
                                        "PRIMARY KEY(" +
                                        FIELD_FOLDER_BUCKET_ID + "," +
                                        FIELD_STORGE_SDCARD + "))";
    private final String SQL_CMD_CREATE_CAMERA_BLACK_FOLDER_TABLE = "CREATE TABLE if not exists camera_continue_black_folder_table(" +
                                        FIELD_FOLDER_BUCKET_ID + " INTEGER," +
                                        FIELD_FOLDER_NAME +" TEXT," +
                                        FIELD_STORGE_SDCARD + " TEXT, " +
                                        "PRIMARY KEY(" +
                                        FIELD_FOLDER_BUCKET_ID + "," +
                                        FIELD_STORGE_SDCARD + "))";
    /**
     * Inner, non-static helper, so it can use the enclosing instance's SQL strings and
     * upgradeFromV1toV2.
     */
    private final class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Opening a database file stored at version 1 runs onUpgrade(1, 2), which seeds the
         * default table.
         */
        public static final int DATABASE_VERSION = 2;
        public DatabaseHelper(Context c, String db_name) {
            super(c, db_name, null, DATABASE_VERSION);
        }

        /**
         * A new database gets all three tables empty; the default-folder rows are inserted only on
         * the version 1 to 2 upgrade path.
         */
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(SQL_CMD_CREATE_DEFAULT_FOLDER_TABLE);
                db.execSQL(SQL_CMD_CREATE_TABLE);
                db.execSQL(SQL_CMD_CREATE_CAMERA_BLACK_FOLDER_TABLE);
            } catch (SQLException e) {
                throw e;
            }
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.e(TAG, "onUpgrade oldVersion: " + oldVersion + ", newVersion:" + newVersion);
            // Seeding runs only for the exact 1-to-2 step; any other version pair passes through
            // unchanged.
            if ((oldVersion == 1) && (newVersion == DATABASE_VERSION)) {
                upgradeFromV1toV2(db);
            };
        }

        /**
         * Overriding this keeps the helper's default downgrade behaviour, which throws, from
         * running, so an older schema version opens with its tables left as they are.
         */
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.e(TAG, "onDowngrade oldVersion: " + oldVersion + ", newVersion:" + newVersion);
            return;
        }
    }

    /**
     * Constructor of <code>SettingFolderFilterDB</code>.
     */
    public SettingFolderFilterDB(Context context) {
        // Building the helper does not open the file; the first getWritableDatabase or
        // getReadableDatabase call opens it and runs onCreate or onUpgrade.
        mDbHelper = new DatabaseHelper(context, DB_NAME);
    }
    public void openDB() {
    }


    public void closeDB() {
        try {
            // Closes the open database; a later insert, delete or query call reopens it through
            // the helper.
            mDbHelper.close();
        } catch (Exception e) {
            Log.e(TAG, "closeDB error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void insertDb(ContentValues contentValues) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            // Plain insert, so a row repeating an existing bucket and storage pair is rejected by
            // the primary key and not stored, unlike the two CONFLICT_IGNORE inserts below, which
            // skip such a row without an error.
            db.insert(FOLDER_SHOW_DATA_TABLE, null, contentValues);
        } catch (Exception e) {
            Log.e(TAG, "insertDb error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void insertDefaultFolderDb(ContentValues contentValues) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            // CONFLICT_IGNORE keeps the existing row when the bucket and storage pair is already
            // present, so inserting the same folder twice leaves one row.
            db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            Log.e(TAG, "insertDefaultFolderDb error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void insertCCFolderDb(ContentValues contentValues) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            db.insertWithOnConflict(CAMERA_CONTINUE_BLACK_FOLDER_DATA_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            Log.e(TAG, "insertDefaultFolderDb error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void deleteCCFolderDb(String bucketId, int sdIndex) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            // The bucket id is passed as a bound argument while the storage index is written into
            // the clause text; deleting bucket "12" with sdIndex 1 removes only the (12, 1) row.
            db.delete(CAMERA_CONTINUE_BLACK_FOLDER_DATA_TABLE,FIELD_FOLDER_BUCKET_ID + "=? and " + FIELD_STORGE_SDCARD + "=" + sdIndex, new String[] { String.valueOf(bucketId) });
        } catch (Exception e) {
            Log.e(TAG, "deleteAll error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns only the show-table rows for the current storage flag, or null when the query
     * throws; the caller owns the cursor and must close it.
     */
    public Cursor queryAll() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(FOLDER_SHOW_DATA_TABLE, null, FIELD_STORGE_SDCARD + "=" + ImageFilterSettings.mSwapSDCard, null, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "queryAll error: " + e.getLocalizedMessage());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    public Cursor queryAllDefaultFolder() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Uses the same storage filter as queryAll, applied to the default-folder table.
            cursor = db.query(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, FIELD_STORGE_SDCARD + "=" + ImageFilterSettings.mSwapSDCard, null, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "queryAllDefaultFolder error: " + e.getLocalizedMessage());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    public Cursor queryCameraBlackFolderbyBucketId(String id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Matches on both the current storage flag and the given bucket id, so the cursor
            // holds at most one row because of the composite key; an empty cursor means the bucket
            // is not listed for that storage.
            cursor = db.query(CAMERA_CONTINUE_BLACK_FOLDER_DATA_TABLE, null, FIELD_STORGE_SDCARD + "=" + ImageFilterSettings.mSwapSDCard + " and " + FIELD_FOLDER_BUCKET_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "queryAllDefaultFolder error: " + e.getLocalizedMessage());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    public void deleteAll() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            // Unlike queryAll, this has no storage filter, so rows for both storage flags are
            // removed.
            db.delete(FOLDER_SHOW_DATA_TABLE, null, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteAll error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void deleteItemFromDefalutTable(String bucketId, int sdIndex) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            // Removes a single default-folder row by bucket id and storage index, in the same way
            // deleteCCFolderDb does.
            db.delete(DEFAULT_FOLDER_SHOW_DATA_TABLE,FIELD_FOLDER_BUCKET_ID + "=? and " + FIELD_STORGE_SDCARD + "=" + sdIndex, new String[] { String.valueOf(bucketId) });
        } catch (Exception e) {
            Log.e(TAG, "deleteAll error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs inside the helper's upgrade transaction on the handle it passes in. For each of three
     * subfolders it computes two bucket ids, one from the external storage directory and one from
     * a fixed second-card path, and inserts each id with storage flag 0 and with 1. That is up to
     * 4 rows per folder and 12 in all. CONFLICT_IGNORE keeps rows already present. When both paths
     * give the same id, the repeated pairs are skipped, leaving 2 rows for that folder.
     */
    private void upgradeFromV1toV2(SQLiteDatabase db) {
        ContentValues cvs = null;
            String videoBucketId;
            String videoFolderName;
            String fileBucketId;
            String fileFolderName;
            String scripBucketId;
            String scripFolderName;

                    videoBucketId=Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                            .toString() + "/QieZi/videos"));
                    // The id computed from the fixed second-card path; this same variable is
                    // reused for the files and scrips folders below.
                    String newVideoBucketId = Integer.toString(GalleryUtils.getBucketId("/storage/sdcard1/QieZi/videos"));
                    videoFolderName = "茄子视频";
                    cvs = new ContentValues();
                    cvs.put(FIELD_FOLDER_BUCKET_ID, videoBucketId);
                    cvs.put(FIELD_FOLDER_NAME, videoFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 0);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, videoBucketId);
                    cvs.put(FIELD_FOLDER_NAME, videoFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 1);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, newVideoBucketId);
                    cvs.put(FIELD_FOLDER_NAME, videoFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 1);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, newVideoBucketId);
                    cvs.put(FIELD_FOLDER_NAME, videoFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 0);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);


                    // Repeats the four-row pattern for the files subfolder, with newVideoBucketId
                    // now set to the second-card id for that folder.
                    fileBucketId=Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                            .toString() + "/QieZi/files"));
                    newVideoBucketId = Integer.toString(GalleryUtils.getBucketId("/storage/sdcard1/QieZi/files"));
                    fileFolderName = "茄子文件";
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, fileBucketId);
                    cvs.put(FIELD_FOLDER_NAME, fileFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 0);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, fileBucketId);
                    cvs.put(FIELD_FOLDER_NAME, fileFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 1);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, newVideoBucketId);
                    cvs.put(FIELD_FOLDER_NAME, fileFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 1);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, newVideoBucketId);
                    cvs.put(FIELD_FOLDER_NAME, fileFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 0);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);


                    // The same pattern again for the scrips subfolder.
                    scripBucketId=Integer.toString(GalleryUtils.getBucketId(Environment.getExternalStorageDirectory()
                            .toString() + "/QieZi/scrips"));
                    newVideoBucketId = Integer.toString(GalleryUtils.getBucketId("/storage/sdcard1/QieZi/scrips"));
                    scripFolderName = "茄子纸条";
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, scripBucketId);
                    cvs.put(FIELD_FOLDER_NAME, scripFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 0);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, scripBucketId);
                    cvs.put(FIELD_FOLDER_NAME, scripFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 1);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, newVideoBucketId);
                    cvs.put(FIELD_FOLDER_NAME, scripFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 1);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
                    cvs.clear();

                    cvs.put(FIELD_FOLDER_BUCKET_ID, newVideoBucketId);
                    cvs.put(FIELD_FOLDER_NAME, scripFolderName);
                    cvs.put(FIELD_STORGE_SDCARD, 0);
                    db.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, cvs,SQLiteDatabase.CONFLICT_IGNORE);
    }

}
