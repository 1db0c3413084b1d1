/*
 * Stores per-image face-recognition results in a private SQLite file with two tables keyed by
 * image id. The main table holds detected faces: type, rectangle, automatic or manual face id,
 * name, orientation and feature data. The extras table holds per-image presentation data: face
 * image path, size, favorite, cover and contact. The constructor creates the file and both tables,
 * then closes the handle, so callers must call openDB before any other method and closeDB when
 * done; every method shares the one mGalleryFaceDataDB handle. Write methods that touch several
 * rows or both tables run in one transaction, and most report whether it committed. Read methods
 * return open cursors the caller must close, and exceptions inside the try blocks are logged and
 * turned into false, null or no effect.
 */
package com.lenovo.scg.face;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.SparseIntArray;

import com.lenovo.scg.gallery3d.common.Utils;

import java.io.File;
import java.util.ArrayList;

public class FaceDataDb {
    private static final String TAG = "GalleryDB";
    /**
     * Used both by openOrCreateDatabase, which resolves it under the app's database directory, and
     * by getDatabasePath in the constructor, so the path later given to openDB points at the same
     * file.
     */
    private static final String DB_NAME = "gallery_face_data.db";
    private final String FACE_DATA_TABLE_NAME = "face_data_table";

    private static final String FIELD_KEY_ID = "_id";
   
    /**
     * Image id is the join key between the two tables: it is UNIQUE NOT NULL in both, so each
     * image has at most one row per table, and every update, delete or lookup here that targets
     * specific rows selects them by this column rather than by _id.
     */
    public static final String FIELD_IMAGE_ID = "_id_image";
    public static final String FIELD_IMAGE_TPYE = "_image_type";
    public static final String FIELD_IMAGE_SUBTYPE = "_image_sub_type";
    
    public static final String FIELD_FACE_ID = "_face_id";
    public static final String FIELD_FACE_NAME = "_face_name";
    
    public static final String FIELD_RECT_LEFT = "_face_left";
    public static final String FIELD_RECT_TOP = "_face_top";
    public static final String FIELD_RECT_RIGHT = "_face_right";
    public static final String FIELD_RECT_BOTTOM = "_face_bottom";

    /**
     * Set to FLAG_IS_MANUAL together with FIELD_FACE_ID_MANUAL, a TEXT column, by notHim and both
     * makeFaceGroupManual methods.
     */
    public static final String FIELD_IS_MANUAL = "_face_data_is_manual";
    public static final String FIELD_FACE_ID_MANUAL = "_face_id_manual";

    public static final String FIELD_IS_HAVE_NAME = "_is_have_name";
    public static final String FIELD_ORIENTATION = "_orientation";

    public static final String FIELD_FACE_DATA = "_face_data";
    
    public static final String INVALIDATE_MANUAL_FACE_ID = "manual_faceid_invalidate";

    //字段，下标
    public static final int COLUMN_FIELD_KEY_ID = 0;
    /**
     * Column positions for cursors whose columns follow table order. Indices 0 to 13 match
     * PROJECTION_NO_FACE_DATA, so they apply to queryWithoutFaceData, while COLUMN_FIELD_FACE_DATA
     * (14) only matches a cursor over all fifteen table columns. Cursors from queryByImageId and
     * queryOnlyFaceData have their own column order starting at 0.
     */
    public static final int COLUMN_FIELD_IMAGE_ID = 1;
    public static final int COLUMN_FIELD_IMAGE_TPYE = 2;
    public static final int COLUMN_FIELD_IMAGE_SUBTYPE = 3;
    public static final int COLUMN_IELD_FACE_ID = 4;
    public static final int COLUMN_FIELD_FACE_NAME = 5;
    public static final int COLUMN_FIELD_RECT_LEFT = 6;
    public static final int COLUMN_FIELD_RECT_TOP = 7;
    public static final int COLUMN_FIELD_RECT_RIGHT = 8;
    public static final int COLUMN_FIELD_RECT_BOTTOM = 9;
    public static final int COLUMN_FIELD_IS_MANUAL = 10;
    public static final int COLUMN_FIELD_FACE_ID_MANUAL = 11;
    public static final int COLUMN_FIELD_IS_HAVE_NAME = 12;
    public static final int COLUMN_FIELD_ORIENTATION = 13;
    public static final int COLUMN_FIELD_FACE_DATA = 14;

    //就不包括 人脸特征数据 这个字段的查询语句，但是包括 _id
    private static final String[] PROJECTION_NO_FACE_DATA = {
            FIELD_KEY_ID,
            FIELD_IMAGE_ID,
            FIELD_IMAGE_TPYE,
            FIELD_IMAGE_SUBTYPE,
            FIELD_FACE_ID,
            FIELD_FACE_NAME,
            FIELD_RECT_LEFT,
            FIELD_RECT_TOP,
            FIELD_RECT_RIGHT,
            FIELD_RECT_BOTTOM,
            FIELD_IS_MANUAL,
            FIELD_FACE_ID_MANUAL,
            FIELD_IS_HAVE_NAME,
            FIELD_ORIENTATION
    };

    /**
     * Values of FIELD_IMAGE_TPYE; notFace writes IMAGE_TYPE_LANDSCAPE_USER, and queryByImageId
     * returns this column for one image.
     */
    public static final int IMAGE_TYPE_UNKNOWN = -1;
    public static final int IMAGE_TYPE_LANDSCAPE = 100;
    public static final int IMAGE_TYPE_PORTRAIT =  101;
    public static final int IMAGE_TYPE_LANDSCAPE_USER = 102;
    public static final int IMAGE_TYPE_PORTRAIT_USER = 103;

    public static final int IMAGE_SUBTYPE_PORTRAIT_SINGLE = 10;
    public static final int IMAGE_SUBTYPE_PORTRAIT_MULTIPLE = 11;

    public static final int INVALIDATE_FACE_ID = -1;
    /**
     * notHim and notFace write INVALIDATE_CONTACT_ID into the extras contact column to unlink an
     * image from its contact.
     */
    public static final int INVALIDATE_CONTACT_ID = -1;
    /**
     * Flags in both tables use 1 for yes and -1 for no, so a NULL or 0 value in a flag column
     * matches neither constant.
     */
    public static final int FLAG_IS_MANUAL = 1;
    public static final int FLAG_IS_NOT_MANUAL = -1;

    public static final int FLAG_HAVE_NAME = 1; //人脸有姓名
    public static final int FLAG_HAVE_NONAME = -1; //人脸没有姓名

    public static final int FLAG_IS_COVER = 1; //是否是封面,对于一个人脸库来说，只能有一个是封面
    public static final int FLAG_IS_NOT_COVER = -1; //是否是封面,对于一个人脸库来说，只能有一个是封面

    public static final int FLAG_IS_FAVORITE = 1; //是否收藏
    public static final int FLAG_IS_NOT_FAVORITE = -1; //是否收藏

    //---------------------------------------------------------
    //人脸库
    public static final String EXTRAS_FIELD_IMAGE_ID = "_id_image";
    public static final String EXTRAS_FIELD_FACE_PATH = "_face_path";
    public static final String EXTRAS_FIELD_FAVORITE = "_favorite";
    public static final String EXTRAS_FIELD_WIDTH = "_face_width";
    public static final String EXTRAS_FIELD_HEIGHT = "_face_height";
    public static final String EXTRAS_FIELD_COVER = "_face_cover";
    public static final String EXTRAS_FIELD_CONTACT_ID = "_id_contact"; //联系人ID
    /**
     * The extras table uses the same names as the main table for its key and image id columns
     * (_id, _id_image), which is why isExistExtras can select FIELD_KEY_ID from it.
     */
    private static final String EXTRAS_FIELD_KEY_ID = "_id";
    
    /**
     * Positions in EXTRAS_PROJECTION, valid for cursors from queryAllExtras and queryExtrasData.
     */
    public static final int EXTRAS_COLUMN_FIELD_KEY_ID = 0;
    public static final int EXTRAS_COLUMN_FIELD_IMAGE_ID = 1;
    public static final int EXTRAS_COLUMN_FIELD_CONTACT_ID = 2;
    public static final int EXTRAS_COLUMN_FIELD_FAVORITE = 3;
    public static final int EXTRAS_COLUMN_FIELD_FACE_PATH = 4;
    public static final int EXTRAS_COLUMN_FIELD_FACE_WIDTH = 5;
    public static final int EXTRAS_COLUMN_FIELD_FACE_HEIGHT = 6;
    public static final int EXTRAS_COLUMN_FIELD_FACE_COVER = 7;
    
    private final String EXTRAS_FACE_DATA_TABLE_NAME = "extras_face_data_table";

    private static final String[] EXTRAS_PROJECTION = {
            EXTRAS_FIELD_KEY_ID,
            EXTRAS_FIELD_IMAGE_ID,
            EXTRAS_FIELD_CONTACT_ID,
            EXTRAS_FIELD_FAVORITE,
            EXTRAS_FIELD_FACE_PATH,
            EXTRAS_FIELD_WIDTH,
            EXTRAS_FIELD_HEIGHT,
            EXTRAS_FIELD_COVER
    };
    //---------------------------------------------------------


    private SQLiteDatabase mGalleryFaceDataDB = null;
    private Context mContext = null;
    /**
     * Absolute file path computed in the constructor; openDB opens the database from this path.
     */
    private String mDbPath = null;

    // create table sql
    private final String SQL_CMD_CREATE_TABLE = "CREATE TABLE if not exists "
            + FACE_DATA_TABLE_NAME + "(" 
            + FIELD_KEY_ID + " INTEGER PRIMARY KEY,"
            + FIELD_IMAGE_ID + " INTEGER UNIQUE NOT NULL ,"
            + FIELD_IMAGE_TPYE + " INTEGER,"
            + FIELD_IMAGE_SUBTYPE + " INTEGER,"
            + FIELD_FACE_ID + " INTEGER," 
            + FIELD_FACE_NAME + " TEXT," 
            + FIELD_RECT_LEFT + " INTEGER," 
            + FIELD_RECT_TOP + " INTEGER," 
            + FIELD_RECT_RIGHT + " INTEGER," 
            + FIELD_RECT_BOTTOM + " INTEGER," 
            + FIELD_IS_MANUAL + " INTEGER,"
            + FIELD_FACE_ID_MANUAL + " TEXT,"
            + FIELD_IS_HAVE_NAME + " INTEGER,"
            + FIELD_ORIENTATION + " INTEGER,"
            + FIELD_FACE_DATA + " TEXT"
            + ")";

    //外部库
    private final String EXTRAS_SQL_CMD_CREATE_TABLE = "CREATE TABLE if not exists "
            + EXTRAS_FACE_DATA_TABLE_NAME + "("
            + EXTRAS_FIELD_KEY_ID + " INTEGER PRIMARY KEY,"
            + EXTRAS_FIELD_IMAGE_ID + " INTEGER UNIQUE NOT NULL ,"
            + EXTRAS_FIELD_CONTACT_ID + " LONG,"
            + EXTRAS_FIELD_FAVORITE + " INTEGER,"
            + EXTRAS_FIELD_FACE_PATH + " TEXT,"
            + EXTRAS_FIELD_WIDTH + " INTEGER,"
            + EXTRAS_FIELD_HEIGHT + " INTEGER,"
            + EXTRAS_FIELD_COVER + " INTEGER"
            + ")";
    //---------------------------------------------------------
    
    public FaceDataDb(Context context) {

        mContext = context;
        // /data/data/com.lenovo.scg/databases/gallery_face_data.db
        mDbPath = mContext.getDatabasePath(DB_NAME).toString();
        // Creation ends by closing the handle, so a fresh instance cannot run queries until openDB
        // is called.
        createGalleryDataDB();
    }

    /**
     * Reopens the file created by the constructor in read-write mode. Without the create flag,
     * opening fails if the file does not exist, and a failure is only logged, leaving the previous
     * handle in the field.
     */
    public void openDB() {
        try {
            mGalleryFaceDataDB = SQLiteDatabase.openDatabase(mDbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            Utils.TangjrLog("openDB error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Closes the shared handle; afterwards the other methods operate on a closed database until
     * openDB runs again. Any failure, including a null handle, is only logged.
     */
    public void closeDB() {
        try {
            mGalleryFaceDataDB.close();
        } catch (Exception e) {
            Utils.TangjrLog("closeDB error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs once per instance: openOrCreateDatabase creates the file in MODE_PRIVATE if missing,
     * and both CREATE TABLE statements use if not exists, so existing tables and rows are kept.
     * Because of this, a changed column list is not applied to a file whose tables already exist.
     * Only SQLiteException is caught here.
     */
    private void createGalleryDataDB() {
        try {
            mGalleryFaceDataDB = mContext.openOrCreateDatabase(DB_NAME,
                    Context.MODE_PRIVATE, null);
            mGalleryFaceDataDB.execSQL(SQL_CMD_CREATE_TABLE);
            mGalleryFaceDataDB.execSQL(EXTRAS_SQL_CMD_CREATE_TABLE);
            mGalleryFaceDataDB.close();
        } catch (SQLiteException e) {
            Utils.TangjrLog("SQLiteException openOrCreateDatabase: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Inserts one main-table row. The null-column hack names FIELD_IMAGE_ID, so an empty
     * ContentValues becomes a row with a NULL image id, which NOT NULL rejects; a duplicate image
     * id breaks UNIQUE. SQLiteDatabase.insert reports such failures by returning -1, which is not
     * passed back to the caller.
     */
    public void insertDb(ContentValues values) {
        try {
            mGalleryFaceDataDB.insert(FACE_DATA_TABLE_NAME, FIELD_IMAGE_ID, values);
        } catch (Exception e) {
            Utils.TangjrLog("insertDb error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Removes every main-table row but leaves the extras table and the face image files on disk as
     * they are; deleteAllExtras clears the other table separately.
     */
    public void deleteAll() {
        try {
            mGalleryFaceDataDB.delete(FACE_DATA_TABLE_NAME,null,null);
        } catch (Exception e) {
            Utils.TangjrLog("deleteAll error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void deleteAllExtras() {
        try {
            mGalleryFaceDataDB.delete(EXTRAS_FACE_DATA_TABLE_NAME,null,null);
        } catch (Exception e) {
            Utils.TangjrLog("deleteAllExtras error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Removes everything stored for one image in one transaction: the main row, its face image
     * file and the extras row. delete returns the number of rows removed, so id holds a count, not
     * a key.
     */
    public void deleteDb(int nImgId) {
        mGalleryFaceDataDB.beginTransaction();
        try {
            int id = mGalleryFaceDataDB.delete(FACE_DATA_TABLE_NAME, FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)});
            Utils.TangjrLog("delete record id=" + id);

            //如果id存在，需要删掉磁盘文件
            if (id > 0 ) {
                // The file path is read from the extras row, so this must run before that row is
                // deleted below. The file is removed only when a main row existed, and its
                // deletion is not undone if the transaction later rolls back.
                syncDeleteFaceFile(nImgId);
            }

            //同时删除 extras 数据.
            id = mGalleryFaceDataDB.delete(EXTRAS_FACE_DATA_TABLE_NAME, EXTRAS_FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)});
            Utils.TangjrLog("delete extras record id=" + id);

            // Reached only if neither delete threw; otherwise endTransaction rolls both deletes
            // back.
            mGalleryFaceDataDB.setTransactionSuccessful();
        } catch (Exception e) {
            Utils.TangjrLog("deleteDb error: " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            mGalleryFaceDataDB.endTransaction();
        }

    }

    /**
     * Looks up the face image path in the extras table for one image and deletes that file;
     * because _id_image is unique, at most one row matches. A NULL path makes new File throw
     * NullPointerException, which is caught and logged like any other failure. The cursor is
     * closed in finally whenever the query returned one.
     */
    public void syncDeleteFaceFile(int nImgId) {//最好在线程中调用
        Cursor cursor = null;
        try {
            String[] columns = {EXTRAS_FIELD_FACE_PATH};
            cursor = mGalleryFaceDataDB.query(EXTRAS_FACE_DATA_TABLE_NAME, columns,
                    EXTRAS_FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String sFile =  cursor.getString(0);

                //根据文件名删掉
                File f = new File(sFile);
                // File.delete returns false rather than throwing when the file is missing or
                // cannot be removed, so that outcome is only logged.
                boolean bSuc = f.delete();
                if (bSuc) {
                    Utils.TangjrLogEx("delete head file %s ok", sFile);
                }else {
                    Utils.TangjrLogEx("delete head file %s error!!!", sFile);
                }
            }

        } catch (Exception e) {
            Utils.TangjrLog("syncDeleteFaceFile error: " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Updates one image's main row and returns true only when at least one row matched; a missing
     * image id gives false without any exception.
     */
    public boolean updateDb(ContentValues values,int nImgId){
        boolean bSuc = false;
        try{
            int nRows = mGalleryFaceDataDB.update(FACE_DATA_TABLE_NAME, values, FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)});
            if (nRows > 0) {
                bSuc = true;
            }
        }catch (Exception e){
            Utils.TangjrLogEx("updateDb error: %s (%s)", e.getMessage(), values.toString());
            e.printStackTrace();
        }
        return bSuc;
    }

    //两个表一起更新
    public boolean updateDbAndExtrasBatch(ContentValues values, ContentValues extras, ArrayList<Integer> arrIds){
        // Applies the same values to the main table and the same extras to the extras table for
        // every image id, all or nothing. Example: with ids [5, 9] where 9 has no extras row, 5 is
        // updated in both tables, then 9's extras update matches 0 rows. flag turns false, the
        // loop stops, and endTransaction rolls back 5's changes, so false is returned. An empty
        // list commits nothing and returns true; a null list throws inside the try and returns
        // false.
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try{
            int size = arrIds.size();
            boolean flag = true;
            for(int i = 0; i < size; i++) {
                final int nImgId = arrIds.get(i);
                final int  nRows = mGalleryFaceDataDB.update(FACE_DATA_TABLE_NAME, values, FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(nImgId)});
                final int nRowsExtras = mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, EXTRAS_FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(nImgId)});
                if (nRows <=0 || nRowsExtras <=0) {
                    flag = false;
                    break;
                }
            }
            if (flag){
                mGalleryFaceDataDB.setTransactionSuccessful();
                bSuc = true;
            }
        }catch (Exception e){
            Utils.TangjrLogEx("updateDbAndExtrasBatch error: %s (%s)", e.getMessage(), values.toString());
            e.printStackTrace();
        } finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    //两个表一起更新
    public boolean updateDbAndExtras(ContentValues values,ContentValues extras,int nImgId){
        // Single-image form of updateDbAndExtrasBatch: it commits only when the image id matched a
        // row in both tables. Otherwise both updates are rolled back and false is returned.
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try{
            int nRows = mGalleryFaceDataDB.update(FACE_DATA_TABLE_NAME, values, FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)});
            int nRowsExtras = mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, EXTRAS_FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)});
            if (nRows > 0 && nRowsExtras > 0) {
                mGalleryFaceDataDB.setTransactionSuccessful();
                bSuc = true;
            }
        }catch (Exception e){
            Utils.TangjrLogEx("updateDbAndExtras error: %s (%s)", e.getMessage(), values.toString());
            e.printStackTrace();
        } finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    //category notHim
    public boolean notHim(SparseIntArray arrIds, String sFaceId){
        // Detaches the given images from their current person. Each main row gets the caller's
        // manual face id, the manual flag, an empty name and FLAG_HAVE_NONAME, and each extras row
        // loses cover status and its contact link. Only the keys of the SparseIntArray are read;
        // its values are ignored. Update counts are not checked, so ids without rows are skipped
        // and the transaction still commits and returns true.
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {
            final int size = arrIds.size();
            for (int i= 0; i <size;i++){
                final int nImgId = arrIds.keyAt(i);

                ContentValues values = new ContentValues();
                values.put(FIELD_FACE_ID_MANUAL, sFaceId);
                values.put(FIELD_IS_MANUAL, FLAG_IS_MANUAL);
                values.put(FIELD_FACE_NAME, "");
                values.put(FIELD_IS_HAVE_NAME, FLAG_HAVE_NONAME);//姓名设置为-1
                mGalleryFaceDataDB.update(FACE_DATA_TABLE_NAME, values, FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(nImgId)});
                values.clear();

                //upadate extras
                ContentValues extras = new ContentValues();
                extras.put(EXTRAS_FIELD_COVER, FLAG_IS_NOT_COVER);//修改封面
                extras.put(EXTRAS_FIELD_CONTACT_ID, INVALIDATE_CONTACT_ID);//修改联系人ID
                mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, EXTRAS_FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(nImgId)});
            }
            mGalleryFaceDataDB.setTransactionSuccessful();
            bSuc = true;
            Utils.TangjrLog("not him ok");
        }catch (Exception e) {
            Utils.TangjrLogEx("not him error: %s", e.getMessage());
            e.printStackTrace();
        }finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    //category notFace
    public boolean notFace(SparseIntArray arrIds) {
        // Marks each image (the keys of arrIds) as a user-declared landscape and clears its cover
        // flag and contact link in extras. Face id, name and manual columns keep their values. As
        // in notHim, missing rows do not stop the commit.
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {
            final int size = arrIds.size();
            for (int i= 0; i <size;i++){
                final int nImgId = arrIds.keyAt(i);

                ContentValues values = new ContentValues();
                values.put(FIELD_IMAGE_TPYE, IMAGE_TYPE_LANDSCAPE_USER);//修改类型为：用户标记的风景
                mGalleryFaceDataDB.update(FACE_DATA_TABLE_NAME, values, FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(nImgId)});
                values.clear();

                //upadate extras
                ContentValues extras = new ContentValues();
                extras.put(EXTRAS_FIELD_COVER, FLAG_IS_NOT_COVER);//修改封面
                extras.put(EXTRAS_FIELD_CONTACT_ID, INVALIDATE_CONTACT_ID);//修改联系人ID
                mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, EXTRAS_FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(nImgId)});
            }
            mGalleryFaceDataDB.setTransactionSuccessful();
            bSuc = true;
            Utils.TangjrLog("not face ok");
        }catch (Exception e) {
            Utils.TangjrLogEx("not face error: %s", e.getMessage());
            e.printStackTrace();
        }finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    //恢复为未命名
    public boolean deleteName(int[] ids) {
        // Clears the name of each image id in the main table only, writing an empty name and
        // FLAG_HAVE_NONAME; manual flags and extras are not touched. Missing ids are skipped and
        // the transaction still commits.
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {
            int size = ids.length;
            for(int i = 0; i < size; i++) {
                final int id = ids[i];

                ContentValues values = new ContentValues();
                values.put(FaceDataDb.FIELD_IS_HAVE_NAME, FaceDataDb.FLAG_HAVE_NONAME);//姓名设置为-1
                values.put(FaceDataDb.FIELD_FACE_NAME, "");
                mGalleryFaceDataDB.update(FACE_DATA_TABLE_NAME, values, FaceDataDb.FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(id)});

            }
            mGalleryFaceDataDB.setTransactionSuccessful();
            bSuc = true;
            Utils.TangjrLog("makeFaceGroupManualNoName ok");
        } catch (Exception e) {
            Utils.TangjrLogEx("makeFaceGroupManualNoName error: %s", e.getMessage());
            e.printStackTrace();
        } finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    //设置分组为手动，并且清除名字
    public boolean makeFaceGroupManualNoName(ArrayList<Integer> arrSelected, String sFaceIdManual, boolean bFavorite) {
        // Moves the selected images into one manually defined group with no name. Main rows get
        // the manual flag, the caller's manual face id, an empty name and FLAG_HAVE_NONAME. Extras
        // rows get the favorite flag mapped from bFavorite: true to 1, false to -1. Row counts are
        // ignored, and any exception rolls back every image.
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {
            final int size = arrSelected.size();
            for(int i = 0; i < size; i++) {
                final int id = arrSelected.get(i);

                ContentValues values = new ContentValues();
                values.put(FaceDataDb.FIELD_IS_HAVE_NAME, FaceDataDb.FLAG_HAVE_NONAME);//姓名设置为-1
                values.put(FaceDataDb.FIELD_FACE_NAME, "");
                values.put(FaceDataDb.FIELD_IS_MANUAL, FaceDataDb.FLAG_IS_MANUAL);
                values.put(FaceDataDb.FIELD_FACE_ID_MANUAL, sFaceIdManual);
                mGalleryFaceDataDB.update(FACE_DATA_TABLE_NAME, values, FaceDataDb.FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(id)});

                //for extras
                ContentValues extras = new ContentValues();
                extras.put(EXTRAS_FIELD_FAVORITE, bFavorite ? FaceDataDb.FLAG_IS_FAVORITE : FaceDataDb.FLAG_IS_NOT_FAVORITE);//收藏标记
                mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, EXTRAS_FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(id)});

            }
            mGalleryFaceDataDB.setTransactionSuccessful();
            bSuc = true;
            Utils.TangjrLog("makeFaceGroupManualNoName ok");
        } catch (Exception e) {
            Utils.TangjrLogEx("makeFaceGroupManualNoName error: %s", e.getMessage());
            e.printStackTrace();
        } finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    //设置分组为手动，并且指定一个名字
    public boolean makeFaceGroupManual(ArrayList<Integer> arrSelected, String sFaceIdManual,String sFaceName,boolean bFavorite) {
        // Same as makeFaceGroupManualNoName but assigns sFaceName with FLAG_HAVE_NAME. The name is
        // written as given, so an empty or null name still sets the have-name flag to 1.
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {
            final int size = arrSelected.size();
            for(int i = 0; i < size; i++) {
                final int id = arrSelected.get(i);

                ContentValues values = new ContentValues();
                values.put(FaceDataDb.FIELD_FACE_NAME, sFaceName);
                values.put(FaceDataDb.FIELD_IS_HAVE_NAME, FaceDataDb.FLAG_HAVE_NAME);//姓名设置为1
                values.put(FaceDataDb.FIELD_IS_MANUAL, FaceDataDb.FLAG_IS_MANUAL);//修改为手动标记
                values.put(FaceDataDb.FIELD_FACE_ID_MANUAL, sFaceIdManual);//修改为手动ID
                mGalleryFaceDataDB.update(FACE_DATA_TABLE_NAME, values, FaceDataDb.FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(id)});

                //for extras
                ContentValues extras = new ContentValues();
                extras.put(EXTRAS_FIELD_FAVORITE, bFavorite ? FaceDataDb.FLAG_IS_FAVORITE : FaceDataDb.FLAG_IS_NOT_FAVORITE);//收藏标记
                mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, EXTRAS_FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(id)});

            }
            mGalleryFaceDataDB.setTransactionSuccessful();
            bSuc = true;
            Utils.TangjrLog("makeFaceGroupManual ok");
        } catch (Exception e) {
            Utils.TangjrLogEx("makeFaceGroupManual error: %s", e.getMessage());
            e.printStackTrace();
        } finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    /**
     * Clears the cover flag of one image's extras row. It commits and returns true only when that
     * row exists; otherwise the transaction ends without success and false is returned.
     */
    public boolean removeCover(int nImgId){
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {

            ContentValues extras = new ContentValues();
            extras.put(FaceDataDb.EXTRAS_FIELD_COVER, FaceDataDb.FLAG_IS_NOT_COVER);

            final int nRow = mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, FaceDataDb.EXTRAS_FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)});

            if (nRow > 0) {
                mGalleryFaceDataDB.setTransactionSuccessful();
                bSuc = true;
                Utils.TangjrLog("update face name ok");
            }else {
                Utils.TangjrLogEx("removeCover error,record not found. imgid=%d",nImgId);
            }
        } catch (Exception e) {
            Utils.TangjrLogEx("removeCover error: %s", e.getMessage());
            e.printStackTrace();
        } finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    /**
     * Renames every given image in the main table and sets FLAG_HAVE_NAME; manual status and
     * extras are unchanged. Update counts are ignored, so the result is true whenever no exception
     * occurs.
     */
    public boolean updateFaceName(ArrayList<Integer> arrImgIds, String sNewName) {
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {
            final int size = arrImgIds.size();
            for(int i = 0; i < size; i++) {
                final int id = arrImgIds.get(i);

                ContentValues values = new ContentValues();
                values.put(FaceDataDb.FIELD_FACE_NAME, sNewName);
                values.put(FaceDataDb.FIELD_IS_HAVE_NAME, FaceDataDb.FLAG_HAVE_NAME);//姓名设置为1
                mGalleryFaceDataDB.update(FACE_DATA_TABLE_NAME, values, FaceDataDb.FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(id)});
            }
            mGalleryFaceDataDB.setTransactionSuccessful();
            bSuc = true;
            Utils.TangjrLog("update face name ok");
        } catch (Exception e) {
            Utils.TangjrLogEx("update face name error: %s", e.getMessage());
            e.printStackTrace();
        } finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    /**
     * Moves the cover mark from one image to another in one transaction. nRowOld starts at 1 so
     * that an old id of 0 or less skips the clearing step and still counts as success. Example:
     * with old 3 and new 7 where 7 has no extras row, 3 is cleared, 7 matches 0 rows, the
     * condition fails, and the clearing of 3 is rolled back, so false is returned. With old 0 and
     * an existing new 7, only 7 is set and true is returned.
     */
    public boolean updateCover(int nImgIdNewCover,int nImgIdOldCover) {
        /*更新封面标记*/
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {
            //先清除以前的
            int nRowOld = 1;
            if (nImgIdOldCover > 0) {
                ContentValues extras = new ContentValues();
                extras.put(FaceDataDb.EXTRAS_FIELD_COVER, FaceDataDb.FLAG_IS_NOT_COVER);

                nRowOld = mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, FaceDataDb.EXTRAS_FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(nImgIdOldCover)});
                extras.clear();
            }

            //设置新的
            ContentValues extras = new ContentValues();
            extras.put(FaceDataDb.EXTRAS_FIELD_COVER, FaceDataDb.FLAG_IS_COVER);

            final int nRowNew = mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, FaceDataDb.EXTRAS_FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgIdNewCover)});
            
            if (nRowOld > 0 && nRowNew > 0) {
                mGalleryFaceDataDB.setTransactionSuccessful();
                bSuc = true;
            }
            Utils.TangjrLog("update cover flag ok");
        }catch (Exception e) {
            Utils.TangjrLogEx("update cover flag error : %s", e.getMessage());
            e.printStackTrace();
        }finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    /*更新收藏标志*/
    public boolean updateFavoriteFlag(int[] arrIds, boolean isFavorite) {
        // Sets the favorite flag of each given image's extras row to 1 or -1. Only the extras
        // table is written; missing ids are skipped and the commit still happens.
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {
            final int size = arrIds.length;
            final int nFavorite = isFavorite ? FaceDataDb.FLAG_IS_FAVORITE : FaceDataDb.FLAG_IS_NOT_FAVORITE;
            for (int i= 0; i <size;i++){
                final int id = arrIds[i];

                ContentValues extras = new ContentValues();
                extras.put(FaceDataDb.EXTRAS_FIELD_FAVORITE, nFavorite);

                mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, FaceDataDb.EXTRAS_FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(id)});

            }
            mGalleryFaceDataDB.setTransactionSuccessful();
            bSuc = true;
            Utils.TangjrLog("update favorite flag ok");
        }catch (Exception e) {
            Utils.TangjrLogEx("update favorite flag error : %s", e.getMessage());
            e.printStackTrace();
        }finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }

    /*更新设置联系人*/
    public boolean setContact(ArrayList<Integer> arrImgIds, long lContactId){

        // Links each given image to lContactId in the extras table. The column is declared LONG,
        // which SQLite gives NUMERIC affinity, so the long value is stored as an integer. Missing
        // ids are skipped without affecting the result.
        boolean bSuc = false;
        mGalleryFaceDataDB.beginTransaction();
        try {
            final int size = arrImgIds.size();
            for (int i= 0; i <size;i++){
                final int id = arrImgIds.get(i);

                ContentValues extras = new ContentValues();
                extras.put(FaceDataDb.EXTRAS_FIELD_CONTACT_ID, lContactId);

                mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, extras, FaceDataDb.EXTRAS_FIELD_IMAGE_ID + "=?",
                        new String[]{String.valueOf(id)});
            }
            mGalleryFaceDataDB.setTransactionSuccessful();
            bSuc = true;
            Utils.TangjrLog("update favorite flag ok");
        }catch (Exception e) {
            Utils.TangjrLogEx("setContact error : %s",e.getMessage());
            e.printStackTrace();
        }finally {
            mGalleryFaceDataDB.endTransaction();
        }
        return bSuc;
    }


    //使用图像ID进行查询
    public Cursor queryByImageId(int idImage){
        // Returns a cursor with only image type (index 0) and subtype (index 1) for one image, so
        // the COLUMN_ constants do not apply. It returns null on failure, and the caller owns and
        // must close a returned cursor.
        Cursor cursor = null;
        try {
            String[] columns = {FIELD_IMAGE_TPYE, FIELD_IMAGE_SUBTYPE};
            cursor = mGalleryFaceDataDB.query(FACE_DATA_TABLE_NAME, columns, FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(idImage)}, null, null, null);
        }catch (Exception e) {
            Utils.TangjrLogEx("queryByImageId error : %s", e.getMessage());
            e.printStackTrace();
        }

        return cursor;
    }

    //查询除人脸特征数据外的所有字段
    public Cursor queryWithoutFaceData(){
        // Returns every main-table row without the feature data column, so COLUMN_FIELD_KEY_ID
        // through COLUMN_FIELD_ORIENTATION index it directly. Leaving that TEXT column out means a
        // full scan does not load feature data for every face.
        Cursor cursor = null;
        try{
            cursor = mGalleryFaceDataDB.query(FACE_DATA_TABLE_NAME, PROJECTION_NO_FACE_DATA,
                    null, null, null, null, null);
        }catch (Exception e) {
            Utils.TangjrLogEx("queryWithoutFaceData error : %s", e.getMessage());
            e.printStackTrace();
        }

        return cursor;
    }

    //只查询人脸数据
    public Cursor queryOnlyFaceData(int nImgId){
        // Returns a one-column cursor holding one image's feature data, read at index 0 rather
        // than COLUMN_FIELD_FACE_DATA; null on failure.
        Cursor cursor = null;
        try{
            String[] columns = {FIELD_FACE_DATA};
            cursor = mGalleryFaceDataDB.query(FACE_DATA_TABLE_NAME, columns, FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)}, null, null, null);
        }catch (Exception e) {
            Utils.TangjrLogEx("queryOnlyFaceData error : %s", e.getMessage());
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Returns every extras row in EXTRAS_PROJECTION order, indexed by the EXTRAS_COLUMN_
     * constants. It returns null on failure, and the caller closes a returned cursor.
     */
    public Cursor queryAllExtras() {
        Cursor cursor = null;
        try {
            cursor = mGalleryFaceDataDB.query(EXTRAS_FACE_DATA_TABLE_NAME, EXTRAS_PROJECTION,
                    null, null, null, null, null);
            
        }catch (Exception e) {
            Utils.TangjrLogEx("queryAllExtras error : %s", e.getMessage());
            e.printStackTrace();
        }
        return cursor;
    }

    //使用图片ID查询
    public Cursor queryExtrasData(int nImgId){
        // Returns one image's extras row, at most one because the image id is UNIQUE, in the same
        // column order as queryAllExtras.
        Cursor cursor = null;
        try {
            cursor = mGalleryFaceDataDB.query(EXTRAS_FACE_DATA_TABLE_NAME, EXTRAS_PROJECTION,
                    EXTRAS_FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)}, null, null, null);
        }catch (Exception e) {
            Utils.TangjrLogEx("queryExtrasData error : %s", e.getMessage());
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Inserts one extras row. A duplicate or missing image id breaks the table's UNIQUE NOT NULL
     * constraint, and insert then returns -1, which is discarded.
     */
    public void insertDbExtras(ContentValues values) {
        try{
            mGalleryFaceDataDB.insert(EXTRAS_FACE_DATA_TABLE_NAME, EXTRAS_FIELD_IMAGE_ID, values);
        }catch (Exception e) {
            
            Utils.TangjrLogEx("insertDbExtras error : %s", e.getMessage());
            e.printStackTrace();
        }
    }

    //检查图像ID是否存在
    public boolean isExistExtras(int nImgId){
        // Reports whether an extras row exists for the image by counting matches. It closes its
        // own cursor and returns false both when no row matches and when the query fails.
        boolean bExist = false;
        try {
            String[] columns = {FIELD_KEY_ID};
            Cursor cursor = mGalleryFaceDataDB.query(EXTRAS_FACE_DATA_TABLE_NAME, columns,
                    EXTRAS_FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)}, null, null, null);
            
            if (cursor != null) {
                bExist = cursor.getCount() > 0 ;
                cursor.close();
            }
        }catch (Exception e){
            Utils.TangjrLogEx("isExistExtras error : %s", e.getMessage());
            e.printStackTrace();
        }
        return bExist;
    }

    //根据ID来更新
    public void updateDbExtras(ContentValues values, int nImgId) {
        // Updates one image's extras row. The number of matched rows is not returned, so a missing
        // row looks the same to the caller as a successful update.
        try{
            mGalleryFaceDataDB.update(EXTRAS_FACE_DATA_TABLE_NAME, values, EXTRAS_FIELD_IMAGE_ID + "=?",
                    new String[]{String.valueOf(nImgId)});
        }catch (Exception e) {

            Utils.TangjrLogEx("updateDbExtras error : %s", e.getMessage());
            e.printStackTrace();
        }
    }
}
