/*
 * Keeps folder filter data in a SQLite file with three tables that share one schema: shown
 * folders, default folders and camera-continue black folders. Each table is keyed by bucket id and
 * storage value. Every method gets the database from a lazily opening SQLiteOpenHelper, so openDB
 * needs no work and closeDB only closes the helper. Writes and deletes log exceptions and carry
 * on, and queries return null on failure. Queries filter rows by ImageFilterSettings.mSwapSDCard,
 * so one table can hold entries for more than one storage value.
 */
package com.lenovo.scg.gallery3d.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lenovo.scg.gallery3d.data.ImageFilterSettings;

public class SettingFolderFilterDB {
     private static final String TAG = "SettingFolderFilterDB";
     /**
      * Public so callers can build ContentValues for the insert methods with the same column keys.
      */
     public static final String FIELD_FOLDER_BUCKET_ID  = "_bucket_id";
     public static final String FIELD_FOLDER_NAME = "_folder_name";
     public static final String FIELD_STORGE_SDCARD = "_storge_sdcard";
     private static final String DB_NAME = "setting_folder_filter_data.db";
     private final String FOLDER_SHOW_DATA_TABLE = "show_folder_table";
     private final String DEFAULT_FOLDER_SHOW_DATA_TABLE = "show_default_folder_table";
     private final String CAMERA_CONTINUE_BLACK_FOLDER_DATA_TABLE = "camera_continue_black_folder_table";
     /**
      * Bucket id and storage value form a composite primary key, so the same bucket may appear
      * once per storage value.
      */
     private final String SQL_CMD_CREATE_TABLE = "CREATE TABLE if not exists "
        + FOLDER_SHOW_DATA_TABLE + "(" 
         + FIELD_FOLDER_BUCKET_ID + " INTEGER," 
         + FIELD_FOLDER_NAME + " TEXT," 
         + FIELD_STORGE_SDCARD + " TEXT"
         +", PRIMARY KEY(" + FIELD_FOLDER_BUCKET_ID + "," + FIELD_STORGE_SDCARD + ")"
         + ")";

     private final String SQL_CMD_CREATE_DEFAULT_FOLDER_TABLE = "CREATE TABLE if not exists "
        + DEFAULT_FOLDER_SHOW_DATA_TABLE + "(" 
         + FIELD_FOLDER_BUCKET_ID + " INTEGER," 
         + FIELD_FOLDER_NAME + " TEXT," 
         + FIELD_STORGE_SDCARD + " TEXT"
         +", PRIMARY KEY(" + FIELD_FOLDER_BUCKET_ID + "," + FIELD_STORGE_SDCARD + ")"
         + ")";

     private final String SQL_CMD_CREATE_CAMERA_BLACK_FOLDER_TABLE = "CREATE TABLE if not exists "
        + CAMERA_CONTINUE_BLACK_FOLDER_DATA_TABLE + "(" 
         + FIELD_FOLDER_BUCKET_ID + " INTEGER," 
         + FIELD_FOLDER_NAME + " TEXT," 
         + FIELD_STORGE_SDCARD + " TEXT"
         +", PRIMARY KEY(" + FIELD_FOLDER_BUCKET_ID + "," + FIELD_STORGE_SDCARD + ")"
         + ")";

     /**
      * Built in the constructor; the database file opens on the first getWritableDatabase or
      * getReadableDatabase call.
      */
     private DatabaseHelper mDbHelper;

     public SettingFolderFilterDB(Context context) {
          mDbHelper = new DatabaseHelper(context, DB_NAME);
     }

     /**
      * Empty; each method below opens the database on demand through the helper.
      */
     public void openDB() {

     }

     /**
      * After close, any later method call reopens the database through the helper.
      */
     public void closeDB() {
          try {
               mDbHelper.close();
          } catch (Exception e) {
               Log.e(TAG, "closeDB error: " + e.getLocalizedMessage());
               e.printStackTrace();
          }
     }

     /**
      * Plain insert: a row whose bucket id and storage pair already exists breaks the primary key,
      * and SQLiteDatabase.insert reports that by returning -1 rather than throwing, so the catch
      * does not see it.
      */
     public void insertDb(ContentValues vlaue) {
          SQLiteDatabase dbInstance = mDbHelper.getWritableDatabase();
          try {
               dbInstance.insert(FOLDER_SHOW_DATA_TABLE, null, vlaue);
          } catch (Exception e) {
              Log.e(TAG, "insertDb error: " + e.getLocalizedMessage());
              e.printStackTrace();
          }
     }

     /**
      * CONFLICT_IGNORE keeps the existing row when the key pair is already present, so repeated
      * inserts leave the table unchanged.
      */
     public void insertDefaultFolderDb(ContentValues vlaue) {
          SQLiteDatabase dbInstance = mDbHelper.getWritableDatabase();
          try {
               dbInstance.insertWithOnConflict(DEFAULT_FOLDER_SHOW_DATA_TABLE, null, vlaue, SQLiteDatabase.CONFLICT_IGNORE);
          } catch (Exception e) {
              Log.e(TAG, "insertDefaultFolderDb error: " + e.getLocalizedMessage());
              e.printStackTrace();
          }
     }

     /**
      * Same ignore-on-conflict insert, into the camera-continue black folder table.
      */
     public void insertCCFolderDb(ContentValues vlaue) {
          SQLiteDatabase dbInstance = mDbHelper.getWritableDatabase();
          try {
               dbInstance.insertWithOnConflict(CAMERA_CONTINUE_BLACK_FOLDER_DATA_TABLE, null, vlaue, SQLiteDatabase.CONFLICT_IGNORE);
          } catch (Exception e) {
              Log.e(TAG, "insertDefaultFolderDb error: " + e.getLocalizedMessage());
              e.printStackTrace();
          }
     }

     /**
      * The bucket id is bound as an argument, while the storage int goes into the SQL text; for
      * bucket "12" and storage 1 the clause is _bucket_id=? and _storge_sdcard=1 with "12" bound.
      */
     public void deleteCCFolderDb(String bucketId, int storge) {
          SQLiteDatabase dbInstance = mDbHelper.getWritableDatabase();
          try {
              dbInstance.delete(CAMERA_CONTINUE_BLACK_FOLDER_DATA_TABLE, FIELD_FOLDER_BUCKET_ID + "=?"
                                     + " and " + FIELD_STORGE_SDCARD + "="+ storge,
                                     new String[] { String.valueOf(bucketId) });
          } catch (Exception e) {
              Log.e(TAG, "deleteAll error: " + e.getLocalizedMessage());
              e.printStackTrace();
          }
     }

     /**
      * Returns every shown-folder row for the current mSwapSDCard value, or null if the query
      * throws; the caller owns any non-null cursor and must close it.
      */
     public Cursor queryAll() {
          Cursor queryCursor = null;

          SQLiteDatabase dbReadInstance = mDbHelper.getReadableDatabase();
          try {
             queryCursor = dbReadInstance.query(FOLDER_SHOW_DATA_TABLE, null,
                                                    FIELD_STORGE_SDCARD + "=" +
                                                        ImageFilterSettings.mSwapSDCard,
                                                   null, null, null, null);
          } catch (Exception e) {
              Log.e(TAG, "queryAll error: " + e.getLocalizedMessage());
              if (queryCursor != null && !queryCursor.isClosed()) {
                   queryCursor.close();
              }
              queryCursor = null;
          }
          return queryCursor;
     }

     /**
      * Same as queryAll, but reads the default folder table.
      */
     public Cursor queryAllDefaultFolder() {
          Cursor queryCursor = null;

          SQLiteDatabase dbReadInstance = mDbHelper.getReadableDatabase();
          try {
             queryCursor = dbReadInstance.query(DEFAULT_FOLDER_SHOW_DATA_TABLE, null,
                                                    FIELD_STORGE_SDCARD + "=" +
                                                        ImageFilterSettings.mSwapSDCard,
                                                   null, null, null, null);
          } catch (Exception e) {
              Log.e(TAG, "queryAllDefaultFolder error: " + e.getLocalizedMessage());
              if (queryCursor != null && !queryCursor.isClosed()) {
                   queryCursor.close();
              }
              queryCursor = null;
          }
          return queryCursor;
     }

     /**
      * Matches by bucket id within the current storage value, so the caller can check the cursor
      * count to see whether that bucket is listed; null on failure.
      */
     public Cursor queryCameraBlackFolderbyBucketId(String bucketId) {
          Cursor queryCursor = null;

          SQLiteDatabase dbReadInstance = mDbHelper.getReadableDatabase();
          try {
             queryCursor = dbReadInstance.query(CAMERA_CONTINUE_BLACK_FOLDER_DATA_TABLE, null,
                                                    FIELD_STORGE_SDCARD + "=" +
                                                        ImageFilterSettings.mSwapSDCard + " and " + 
                                                        FIELD_FOLDER_BUCKET_ID+"=?",
                                                   new String[] { String.valueOf(bucketId) },
                                                   null, null, null);
          } catch (Exception e) {
              Log.e(TAG, "queryAllDefaultFolder error: " + e.getLocalizedMessage());
              if (queryCursor != null && !queryCursor.isClosed()) {
                   queryCursor.close();
              }
              queryCursor = null;
          }
          return queryCursor;
     }

     /**
      * Clears the shown-folder table for all storage values, unlike the queries, which only see
      * the current one.
      */
     public void deleteAll() {
          SQLiteDatabase dbInstance = mDbHelper.getWritableDatabase();
          try {
               dbInstance.delete(FOLDER_SHOW_DATA_TABLE, null, null);
          } catch (Exception e) {
              Log.e(TAG, "deleteAll error: " + e.getLocalizedMessage());
              e.printStackTrace();
          }
     }

     /**
      * Removes one default-folder row by bucket id and storage, with the clause built the same way
      * as in deleteCCFolderDb.
      */
     public void deleteItemFromDefalutTable(String bucketId, int storge) {
          SQLiteDatabase dbInstance = mDbHelper.getWritableDatabase();
          try {
              dbInstance.delete(DEFAULT_FOLDER_SHOW_DATA_TABLE, FIELD_FOLDER_BUCKET_ID + "=?"
                                     + " and " + FIELD_STORGE_SDCARD + "="+ storge,
                                     new String[] { String.valueOf(bucketId) });
          } catch (Exception e) {
              Log.e(TAG, "deleteAll error: " + e.getLocalizedMessage());
              e.printStackTrace();
          }
     }

     /**
      * Schema holder at version 1; creates all three tables when the file is first made.
      */
     private final class DatabaseHelper extends SQLiteOpenHelper {
          public static final int DATABASE_VERSION = 1;

          public DatabaseHelper(Context ctx, String name) {
               super(ctx, name, null, DATABASE_VERSION);
          }

          @Override
          public void onCreate(SQLiteDatabase db) {
               // onCreate runs only when the database file is new; an existing file keeps the
               // tables it already has.
               db.execSQL(SQL_CMD_CREATE_DEFAULT_FOLDER_TABLE);
               db.execSQL(SQL_CMD_CREATE_TABLE);
               db.execSQL(SQL_CMD_CREATE_CAMERA_BLACK_FOLDER_TABLE);
          }

          @Override
          public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
              Log.e(TAG, "onUpgrade oldVersion: " + oldVersion + ", newVersion:" + newVersion);
          }

          @Override
          public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
              Log.e(TAG, "onDowngrade oldVersion: " + oldVersion + ", newVersion:" + newVersion);
          }
     }
}
