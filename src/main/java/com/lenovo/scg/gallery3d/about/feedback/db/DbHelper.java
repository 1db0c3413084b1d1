/*
 * Owns the single shared SQLite connection for the feedback data. init opens the database once and
 * keeps it in a static field, and db() hands it out, so init must run before any caller of db(),
 * which returns null until then. Creating the database builds the user, permission, topic and vote
 * tables; upgrading steps through versions by adding missing columns and tables. Each schema step
 * catches and logs its own errors, so a failed statement does not stop opening the database.
 */
package com.lenovo.scg.gallery3d.about.feedback.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Opened once by init and shared by every static accessor; the helper object that opened it is
     * not kept.
     */
    private static SQLiteDatabase db;

    public static Context sContext;

    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade
     * with the version stored in the existing file.
     */
    public static int mVersion = 7;
    /**
     * The synchronized lock plus the null check make repeated or concurrent calls open the
     * database only once; contexts passed after the first successful call are ignored.
     */
    public static synchronized void init(Context context) {
        if (null == db) {
            DbHelper helper = new DbHelper(context);
            db = helper.getWritableDatabase();
            sContext = context;
        }
    }

    public static SQLiteDatabase db() {
        return db;
    }

    private static final String DB_NAME = "feedback";

    private DbHelper(Context context) {
        super(context, DB_NAME, null, mVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createUserTable(db);
        createPermissionTable(db);
        FeedBackTopicDB.creatTopicTable(db);
        FeedBackTopicDB.creatVoteTable(db);
    }

    /**
     * Steps are cumulative: each block runs when the stored version predates it, so a version 1
     * database runs all four blocks in order, while a version 5 one runs only the version 6 and 7
     * blocks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            upgradeUserTable2(db);
            createPermissionTable(db);
        }
        
        // The ALTER adds voteSelf when the topic table exists; when it does not, the ALTER fails
        // and is logged, and the following CREATE builds the full table. When the table already
        // exists, the CREATE is the step that fails and is logged.
        if (oldVersion < 5) {
            upgradeTopicTable5(db);
            FeedBackTopicDB.creatTopicTable(db);
        }
        
        if (oldVersion < 6) {
            upgradeTopicTable6(db);
        }
        
        if (oldVersion < 7) {
            FeedBackTopicDB.creatVoteTable(db);
        }
    }


    // UserInfo
    public static final String TABLE_USER = "user";

    public static class UserField {
        public static final String AT = "at";
        public static final String USERID = "userid";
        public static final String NAME = "name";
        public static final String TOKEN = "token";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String PERMISSION = "permission";
        public static final String VERSION = "version";
    }

    /**
     * AT is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns it when an
     * insert omits it.
     */
    private void createUserTable(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE " + TABLE_USER
                    + "(" + UserField.AT + " INTEGER PRIMARY KEY,"
                    + UserField.USERID + " VARCHAR(32)," + UserField.NAME + " VARCHAR(32),"
                    + UserField.TOKEN + " VARCHAR(64)," + UserField.PHONE + " VARCHAR(32),"
                    + UserField.EMAIL + " VARCHAR(64)," + UserField.PERMISSION + " VARCHAR(32),"
                    + UserField.VERSION + " VARCHAR(4));";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(this.getClass(), "createUserTable", e);
        }
    }

    private void upgradeUserTable2(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + TABLE_USER + " ADD COLUMN "
                    + UserField.PERMISSION + " VARCHAR(32)";
            db.execSQL(sql);
            sql = "ALTER TABLE " + TABLE_USER + " ADD COLUMN "
                    + UserField.VERSION + " VARCHAR(4)";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(this.getClass(), "upgradeUserTable2", e);
        }
    }
    
    private void upgradeTopicTable5(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + FeedBackTopicDB.TABLE_TOPIC + " ADD COLUMN "
                    + FeedBackTopicDB.voteSelf + " INTEGER";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "upgradeTopicTable5", e);
        }
    }

    private void upgradeTopicTable6(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE " + FeedBackTopicDB.TABLE_TOPIC + " ADD COLUMN "
                    + FeedBackTopicDB.belong + " INTEGER";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "upgradeTopicTable6", e);
        }
    }
    
    // Permission
    public static final String TABLE_PERMISSION = "permission";

    public static class PermissionField {
        public static final String PERMISSION = "permission";
        public static final String NAME = "name";
        public static final String INTRODUCE = "introduce";
    }

    private void createPermissionTable(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE " + TABLE_PERMISSION
                    + "(" + PermissionField.PERMISSION
                    + " VARCHAR(4)," + PermissionField.NAME + " VARCHAR(32),"
                    + PermissionField.INTRODUCE + " VARCHAR(64));";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(this.getClass(), "createPermissionTable", e);
        }
    }
}
