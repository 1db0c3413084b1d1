/*
 * Wraps one private SQLite database with three tables: albums keyed by album id, photos that point
 * to albums through a text album id, and local image paths with sizes. The caller constructs it
 * with a Context, calls openOrCreateCloudDB, then createCloudTable with each CREATE_ string before
 * any other method, and ends with closeCloudDB. mCloudDB is the one shared handle: most write
 * methods skip silently when it is null, while most query methods use it directly. Update and
 * delete methods report whether any row changed; query methods return a cursor already moved to
 * its first row, which the caller must close.
 */
package com.lenovo.scg.gallery3d.cloudalbum.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class CloudDBOperation {

    /**
     * Name handed to openOrCreateDatabase; getDatabasePath resolves the same name to the full path
     * used for the read-write reopen.
     */
    private static final String DB_NAME = "CloudAlbum_DB.db";
    private Context mContext = null;
    /**
     * Null before the first successful open and after closeCloudDB; a failed reopen or table
     * creation closes the handle without clearing the field, which isDBOpen detects.
     */
    private SQLiteDatabase mCloudDB = null;
    
    // table
    public final String ALBUM_SET_TABLE_NAME = "albumset_table";
    // album table items
    public final String ALBUM_ID_KEY = "album_id";
    public final String ALBUM_NAME_KEY = "album_name";
    public final String ALBUM_URL_KEY = "album_url";
    public final String PHOTO_COUNT_KEY = "photo_count";
    public final String ALBUM_VERSION_KEY = "album_version";
    public final String ALBUM_SIZE_KEY = "album_size";
    /**
     * album_id is INTEGER PRIMARY KEY, so it is the rowid and a second insert with the same id
     * fails; album_size defaults to 0 when not supplied.
     */
    public final String CREATE_ALBUM_SET_TABLE = "CREATE TABLE if not exists "
            + ALBUM_SET_TABLE_NAME + "(" 
            + ALBUM_ID_KEY + " INTEGER PRIMARY KEY," 
            + ALBUM_VERSION_KEY + " LONG," 
            + ALBUM_NAME_KEY + " TEXT,"
            + ALBUM_URL_KEY + " TEXT,"
            + PHOTO_COUNT_KEY + " INTEGER," 
            + ALBUM_SIZE_KEY + " LONG default 0)";
    
    // table
    public final String ALBUM_TABLE_NAME = "album_table";
    // photo table items
    public final String PHOTO_ID_KEY = "photo_id";
    public final String PHOTO_NAME_KEY = "photo_name";
    public final String PHOTO_SMALL_THUMB_URL_KEY = "photo_small_thumb_url";
    public final String PHOTO_BIG_THUMB_URL_KEY = "photo_big_thumb_url";
    public final String PHOTO_URL_KEY = "photo_url";
    public final String PHOTO_DOWNLOAD_KEY = "photo_download";
    public final String PHOTO_SIZE_KEY = "photo_size";
    /**
     * photo_id is the INTEGER PRIMARY KEY while album_id here is TEXT, so the link to an album row
     * is by the string form of its id and no foreign key enforces it; photo_download defaults to
     * 0.
     */
    public final String CREATE_ALBUM_TABLE = "CREATE TABLE if not exists "
            + ALBUM_TABLE_NAME + "(" 
            + PHOTO_ID_KEY + " INTEGER PRIMARY KEY,"
            + ALBUM_ID_KEY + " TEXT,"
            + PHOTO_NAME_KEY + " TEXT,"
            + PHOTO_SMALL_THUMB_URL_KEY + " TEXT,"
            + PHOTO_BIG_THUMB_URL_KEY + " TEXT,"
            + PHOTO_URL_KEY + " TEXT,"
            + PHOTO_DOWNLOAD_KEY + " INTEGER default 0,"  
            + PHOTO_SIZE_KEY + " LONG default 0)";
    
    // table
    public final String IMAGE_TABLE_NAME = "image_table";
    // image table items
    public final String IMAGE_ID_KEY = "image_id";
    public final String IMAGE_PATH_KEY = "image_path";
    public final String IMAGE_SIZE_KEY = "image_size";
    /**
     * Inserts supply only path and size, so SQLite fills image_id with the next rowid.
     */
    public final String CREATE_IMAGE_TABLE = "CREATE TABLE if not exists "
            + IMAGE_TABLE_NAME + "(" 
            + IMAGE_ID_KEY + " INTEGER PRIMARY KEY,"
            + IMAGE_PATH_KEY + " TEXT,"
            + IMAGE_SIZE_KEY + " LONG default 0)";

    /**
     * Only stores the context; no database is opened until openOrCreateCloudDB runs.
     */
    public CloudDBOperation(Context context) {
        mContext = context;
    }

    // --------------------------------------------------------------------------------------
    // ---------------operation function of open and close CloudDB-----------------------
    // --------------------------------------------------------------------------------------

    public void openOrCreateCloudDB() {
        // Resolved first so the reopen step can open the same file by absolute path.
        String dbPath = mContext.getDatabasePath(DB_NAME).toString();
        Log.i("HWJ", "dbPath = " + mContext.getFilesDir().getAbsolutePath());
        // Skipped when a handle already exists, so a repeat call goes straight to the reopen step
        // with the old handle.
        if (mCloudDB == null) {
            try {
                // Creates the file if needed, private to the app; on failure mCloudDB stays null
                // and the reopen step below is skipped.
                mCloudDB = mContext.openOrCreateDatabase(DB_NAME, mContext.MODE_PRIVATE,
                        null);
            } catch (SQLiteException exception) {
                if (mCloudDB != null) {
                    mCloudDB.close();
                }
                Log.e("HWJ",
                        "SQLiteException openOrCreateDatabase: " + exception.toString());
            }
        }

        try {
            if (mCloudDB != null) {
                // Opens a second read-write handle to the same file before closing the first, so
                // on success mCloudDB always points at an open handle; if this open throws, the
                // catch closes the current handle but leaves the field set.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
                mCloudDB.close();
                mCloudDB = db;
            }
        } catch (SQLiteException exception) {
            if (mCloudDB != null) {
                mCloudDB.close();
            }
            Log.e("HWJ", "SQLiteException openDatabase: " + exception.toString());
        }

    }

    /**
     * Separates a null field from a closed handle: after a failed reopen or table creation the
     * field is non-null but closed, and this returns false.
     */
    public boolean isDBOpen() {
        if (mCloudDB != null) {
            return mCloudDB.isOpen();
        }
        return false;
    }

    /**
     * Clears the field so the next openOrCreateCloudDB opens a fresh handle; a handle that is
     * already closed is left in the field.
     */
    public void closeCloudDB() {
        if (mCloudDB != null && mCloudDB.isOpen()) {
            mCloudDB.close();
            mCloudDB = null;
        }
    }

    /**
     * Empties all three tables but keeps their schemas; every table must already exist, because
     * delete on a missing table throws SQLiteException and the tables after it are then not
     * cleared.
     */
    public void deleteCloudDBTable() {
        if (mCloudDB != null) {
            mCloudDB.delete(ALBUM_SET_TABLE_NAME, null, null);
            mCloudDB.delete(ALBUM_TABLE_NAME, null, null);
            mCloudDB.delete(IMAGE_TABLE_NAME, null, null);
        }
    }

    // --------------------------------------------------------------------------------------
    // ---------------operation function of operate db table-----------------------
    // --------------------------------------------------------------------------------------
    public void createCloudTable(String create_table) {
        // Runs any SQL text, meant for the CREATE_ constants; their if not exists clause makes
        // repeat calls harmless. On error the handle is closed but the field keeps it, so isDBOpen
        // turns false.
        if (mCloudDB != null) {
            try {
                mCloudDB.execSQL(create_table);
            } catch (Exception e) {
                Log.e("HWJ", "Create db table exception: " + e.toString());
                if (mCloudDB != null) {
                    mCloudDB.close();
                }
            }
        }
    }

    public boolean isTableExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Counts sqlite_master entries of type table with this name, bound as an argument
            // after trimming, so " album_table " matches album_table.
            String sql = "select count(*) as c from sqlite_master" + " where type ='table'"
                    + " and name =?";
            // With a null mCloudDB this throws NullPointerException, which the catch below turns
            // into a false result.
            cursor = mCloudDB.rawQuery(sql, new String[] { tableName.trim() });
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                Log.i("HWJ", "cursor count  = " + count);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            Log.e("HWJ", "cursor e  = " + e);
        }
        // Closes the cursor on the normal path; the catch already closed and cleared it on the
        // error path, so it is not closed twice.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    // --------------------------------------------------------------------------------------
    // ---------------operation function of ALBUM_SET_TABLE_NAME table-----------------------
    // --------------------------------------------------------------------------------------

    // insert data to AblumSet table
    public void insertDataToAlbumSetTable(String album_id, long album_version,
            String album_name, String album_url, int photo_count, long size) {
        // Writes all six columns; if this album_id is already stored the insert fails,
        // SQLiteDatabase.insert returns -1 and that result is ignored, so the old row stays. For
        // known ids use queryAlbumIsExist and updataAlbumByAlbumId.
        ContentValues allValue = new ContentValues();
        allValue.put(ALBUM_ID_KEY, album_id);
        allValue.put(ALBUM_VERSION_KEY, album_version);
        allValue.put(ALBUM_NAME_KEY, album_name);
        allValue.put(ALBUM_URL_KEY, album_url);
        allValue.put(PHOTO_COUNT_KEY, photo_count);
        allValue.put(ALBUM_SIZE_KEY, size);
        if (mCloudDB != null) {
            mCloudDB.insert(ALBUM_SET_TABLE_NAME, ALBUM_ID_KEY, allValue);
        }
    }

    // del album from AblumSet table
    public boolean delAlbumDataFromDB(String del_id) {
        if (mCloudDB != null) {
            // Removes only the album row; photo rows with this album id stay in album_table until
            // delPhotoByAlbumId runs. String.valueOf turns a null id into the text "null".
            int result = mCloudDB.delete(ALBUM_SET_TABLE_NAME, ALBUM_ID_KEY + "=?",
                    new String[] { String.valueOf(del_id) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // query all Album from AblumSet table
    public Cursor queryAllAlbumFromDB() {
        // Distinct query whose columns are id, version, name, url, count, size at indexes 0 to 5.
        // Needs an open database, as mCloudDB is used without a null check; on an empty table
        // moveToFirst returns false, so check getCount before reading.
        Cursor cur = mCloudDB.query(true, ALBUM_SET_TABLE_NAME,
                new String[] { ALBUM_ID_KEY, ALBUM_VERSION_KEY, ALBUM_NAME_KEY,
                        ALBUM_URL_KEY, PHOTO_COUNT_KEY, ALBUM_SIZE_KEY }, null, null, null, null, null, null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return cur;
    }

    // check album id is exist in AblumSet table
    public boolean queryAlbumIsExist(String albumId) {
        if (mCloudDB != null) {
            // Distinct lookup by id; true as soon as getCount is above 0, and the cursor is closed
            // on both return paths.
            Cursor icur = mCloudDB.query(true, ALBUM_SET_TABLE_NAME, null, ALBUM_ID_KEY
                    + "=?", new String[] { String.valueOf(albumId) }, null, null, null, null);
            if (icur != null) {
                icur.moveToFirst();
                if (icur.getCount() > 0) {
                    if (icur != null) {
                        icur.close();
                    }
                    return true;
                }
            }
            if (icur != null) {
                icur.close();
            }
        }
        return false;
    }

    // update album name to AblumSet table
    public boolean updateAlbumNameDB(String albumId, String albumName) {
        // Changes only the name column; returns false when no row has this id or the database is
        // not open, and never inserts a missing album.
        ContentValues albumNameValue = new ContentValues();
        albumNameValue.put(ALBUM_NAME_KEY, albumName);
        if (mCloudDB != null) {
            int result = mCloudDB.update(ALBUM_SET_TABLE_NAME, albumNameValue,
                    ALBUM_ID_KEY + "=?", new String[] { String.valueOf(albumId) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // update photo count to AblumSet table
    public boolean updatePhotoCountDB(String albumId, long phoneCount) {
        ContentValues photoCountValue = new ContentValues();
        photoCountValue.put(PHOTO_COUNT_KEY, phoneCount);
        if (mCloudDB != null) {
            int result = mCloudDB.update(ALBUM_SET_TABLE_NAME, photoCountValue,
                    ALBUM_ID_KEY + "=?", new String[] { String.valueOf(albumId) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // update photo count and album url by album ID
    public boolean updateAlbumInfoDB(String albumId, long phoneCount, String album_url) {
        ContentValues albumInfo = new ContentValues();
        // Count and URL change together in one update statement.
        albumInfo.put(PHOTO_COUNT_KEY, phoneCount);
        albumInfo.put(ALBUM_URL_KEY, album_url);
        Log.i("HWJ", "album_url = " + album_url);
        if (mCloudDB != null) {
            int result = mCloudDB.update(ALBUM_SET_TABLE_NAME, albumInfo, ALBUM_ID_KEY
                    + "=?", new String[] { String.valueOf(albumId) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // reset photo count and album url by album ID
    public boolean updatePhotoInfoDB(String albumId) {
        ContentValues photoCountValue = new ContentValues();
        // Resets rather than sets: the count becomes 0, and the URL column, having TEXT affinity,
        // stores the integer 0 as the text "0", not NULL.
        photoCountValue.put(PHOTO_COUNT_KEY, 0);
        photoCountValue.put(ALBUM_URL_KEY, 0);
        if (mCloudDB != null) {
            int result = mCloudDB.update(ALBUM_SET_TABLE_NAME, photoCountValue,
                    ALBUM_ID_KEY + "=?", new String[] { String.valueOf(albumId) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // update album by album ID
    public boolean updataAlbumByAlbumId(String album_id, long album_version,
            String album_name, String album_url, int photo_count, long size) {
        // Rewrites every column but album_id of an existing row; unlike insertDataToAlbumSetTable
        // it does nothing for an id not yet stored and returns false.
        ContentValues allValue = new ContentValues();
        allValue.put(ALBUM_VERSION_KEY, album_version);
        allValue.put(ALBUM_NAME_KEY, album_name);
        allValue.put(ALBUM_URL_KEY, album_url);
        allValue.put(PHOTO_COUNT_KEY, photo_count);
        allValue.put(ALBUM_SIZE_KEY, size);
        if (mCloudDB != null) {
            int result = mCloudDB.update(ALBUM_SET_TABLE_NAME, allValue, ALBUM_ID_KEY
                    + "=?", new String[] { String.valueOf(album_id) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // --------------------------------------------------------------------------------------
    // ---------------operation function of AlbUM_TABLE_NAME table-----------------------
    // --------------------------------------------------------------------------------------

    // insert data to photo table
    public void insertDataToAlbumTable(String photo_id, String album_id,
            String photo_name, String photo_small_thumb_url,
            String photo_big_thumb_url, String photo_url ,int photo_download, long size) {
        // Keyed by photo_id; a duplicate photo id makes the insert fail with an ignored -1. The
        // album id is stored as text and not checked against albumset_table.
        ContentValues allValue = new ContentValues();
        allValue.put(PHOTO_ID_KEY, photo_id);
        allValue.put(ALBUM_ID_KEY, album_id);
        allValue.put(PHOTO_NAME_KEY, photo_name);
        allValue.put(PHOTO_SMALL_THUMB_URL_KEY, photo_small_thumb_url);
        allValue.put(PHOTO_BIG_THUMB_URL_KEY, photo_big_thumb_url);
        allValue.put(PHOTO_URL_KEY, photo_url);
        allValue.put(PHOTO_DOWNLOAD_KEY, photo_download);
        allValue.put(PHOTO_SIZE_KEY, size);
        if (mCloudDB != null) {
            mCloudDB.insert(ALBUM_TABLE_NAME, PHOTO_ID_KEY, allValue);
        }
    }

    // del some photo form album table
    public boolean delPhotoByAlbumId(String album_id) {
        boolean delResult = false;
        // queryPhotoByAlbum uses mCloudDB directly, so this needs an open database even though the
        // loop checks for null.
        Cursor cur = queryPhotoByAlbum(album_id);
        if (cur != null) {
            // The body repeats the same delete for each cursor row: for an album with 3 photos the
            // first pass removes all 3 (result 3, delResult true) and later passes remove 0, yet
            // delResult stays true through the or. On an empty cursor the do-while still runs
            // once, the delete returns 0, and the method returns false.
            do {
                if (mCloudDB != null) {
                    int result = mCloudDB.delete(ALBUM_TABLE_NAME, ALBUM_ID_KEY + "=?",
                            new String[] { String.valueOf(album_id) });
                    if (result > 0 || delResult) {
                        delResult = true;
                    }else{
                        delResult = false;
                    }
                }
            } while (cur.moveToNext());
            cur.close();
        }
        return delResult;
    }

    // del one photo form photo table
    public boolean delPhotoDataFromDB(String photo_id) {
        if (mCloudDB != null) {
            // Deletes one photo row by photo_id; true only if that row existed.
            int result = mCloudDB.delete(ALBUM_TABLE_NAME, PHOTO_ID_KEY + "=?",
                    new String[] { String.valueOf(photo_id) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // query all photo by album id form photo table
    public Cursor queryPhotoByAlbum(String album_id) {
        // Distinct query of every column for rows whose text album_id equals the string form of
        // the argument, positioned on the first row; the caller closes it.
        Cursor cur = mCloudDB.query(true, ALBUM_TABLE_NAME, null, ALBUM_ID_KEY + "=?",
                new String[] { String.valueOf(album_id) }, null, null, null, null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return cur;
    }

    // update photo by photo ID
    public boolean updataPhotoByPhotoId(String photo_id, String album_id,
            String photo_name, String photo_small_thumb_url,
            String photo_big_thumb_url, String photo_url, int photo_download, long size) {
        ContentValues allValue = new ContentValues();
        // Sets photo_id to the same value it matches on, then every other column, so the whole row
        // is replaced in place; nothing is inserted when the id is absent.
        allValue.put(PHOTO_ID_KEY, photo_id);
        allValue.put(ALBUM_ID_KEY, album_id);
        allValue.put(PHOTO_NAME_KEY, photo_name);
        allValue.put(PHOTO_NAME_KEY, photo_name);
        allValue.put(PHOTO_SMALL_THUMB_URL_KEY, photo_small_thumb_url);
        allValue.put(PHOTO_BIG_THUMB_URL_KEY, photo_big_thumb_url);
        allValue.put(PHOTO_URL_KEY, photo_url);
        allValue.put(PHOTO_DOWNLOAD_KEY, photo_download);
        allValue.put(PHOTO_SIZE_KEY, size);
        if (mCloudDB != null) {
            int result = mCloudDB.update(ALBUM_TABLE_NAME, allValue, PHOTO_ID_KEY + "=?",
                    new String[] { String.valueOf(photo_id) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // update download state by photo ID
    public boolean updatePhotoByPhotoId(String photo_id, int photo_download) {
        // Unlike updataPhotoByPhotoId, which rewrites the whole row, this changes only the
        // download flag, plus photo_id set to its own value.
        ContentValues allValue = new ContentValues();
        allValue.put(PHOTO_ID_KEY, photo_id);
        allValue.put(PHOTO_DOWNLOAD_KEY, photo_download);
        if (mCloudDB != null) {
            int result = mCloudDB.update(ALBUM_TABLE_NAME, allValue, PHOTO_ID_KEY + "=?",
                    new String[] { String.valueOf(photo_id) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }
    
    // query photo by photo id from photo table
    public Cursor queryPhotoIsDownload(String photo_id) {
        // Full row for one photo id, positioned on it so the caller can read PHOTO_DOWNLOAD_KEY;
        // an unknown id gives an empty cursor that must still be closed.
        Cursor cur = mCloudDB.query(true, ALBUM_TABLE_NAME, null, PHOTO_ID_KEY + "=?",
                new String[] { String.valueOf(photo_id) }, null, null, null, null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return cur;
    }

    // --------------------------------------------------------------------------------------
    // ---------------operation function of IMAGE_TABlE_NAME table-----------------------
    // --------------------------------------------------------------------------------------

    // insert path to image table
    public void insertDataToImageTable(String image_path, long size) {
        // Skips paths already stored, so a path added only through this method appears once;
        // queryImageIsExist runs before the null check below and needs an open database.
        if(!queryImageIsExist(image_path)){
            ContentValues allValue = new ContentValues();
            allValue.put(IMAGE_PATH_KEY, image_path);
            allValue.put(IMAGE_SIZE_KEY, size);
            if (mCloudDB != null) {
                // No nullColumnHack is needed, because the values always hold path and size.
                mCloudDB.insert(IMAGE_TABLE_NAME, null, allValue);
            }
        }
    }

    /**
     * del photo path from image table
     */
    public boolean delImageDataFromDB(String image_path) {
        if (mCloudDB != null) {
            // Removes every row with this exact path; true if at least one was removed.
            int result = mCloudDB.delete(IMAGE_TABLE_NAME, IMAGE_PATH_KEY + "=?",
                    new String[] { String.valueOf(image_path) });
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    // query all photo path from image table
    public Cursor queryAllImageFromDB() {
        // Distinct query of id, path and size in that column order, positioned on the first row;
        // check getCount before reading when the table may be empty.
        Cursor cur = mCloudDB.query(true, IMAGE_TABLE_NAME, new String[] { IMAGE_ID_KEY,
                IMAGE_PATH_KEY, IMAGE_SIZE_KEY }, null, null, null, null, null, null);
        if (cur != null) {
            cur.moveToFirst();
        }
        return cur;
    }

    // check image path is exist in image table
    public boolean queryImageIsExist(String imagePath) {
        // Compares the path exactly as given, so two spellings of one file count as different
        // paths; the cursor is closed on both return paths.
        Cursor icur = mCloudDB.query(true, IMAGE_TABLE_NAME, null, IMAGE_PATH_KEY + "=?",
                new String[] { String.valueOf(imagePath) }, null, null, null, null);
        if (icur != null) {
            icur.moveToFirst();
            if (icur.getCount() > 0) {
                icur.close();
                return true;
            }
            icur.close();
        }
        return false;
    }
}
