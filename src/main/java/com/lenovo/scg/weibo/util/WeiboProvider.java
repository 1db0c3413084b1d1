/*
 * Keeps the app's microblog cache, user records, drafts and white list in one SQLite database,
 * weibo.db, and serves it through content URIs under a single authority. DatabaseHelper creates
 * six tables on the first open and drops and rebuilds them all when DATABASE_VERSION is raised.
 * The nested column classes hold the table names, column names, content URIs and MIME types that
 * callers and this provider both use. A static UriMatcher turns each path into an int code, and
 * getType, insert, query, delete and update switch on that code to pick a table. onCreate must run
 * before the data calls, because each of them takes its database from the helper it builds.
 */
package com.lenovo.scg.weibo.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

public class WeiboProvider extends ContentProvider {

    /**
     * Log tag written only by onUpgrade.
     */
    private static final String TAG = "devuser1_CacheProvider";

    /**
     * Every matcher path and every CONTENT_URI is built on this authority, so it must equal the
     * authority the provider is registered under for resolvers to reach this class.
     */
    public static final String AUTHORITY = "com.lenovo.scg.weibo";

    /**
     * SQLiteOpenHelper opens weibo.db lazily, calling onCreate when the file is new and onUpgrade
     * when the stored version is lower than the one passed in, so schema edits here reach existing
     * installs only through a version bump.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // URL is unique with ON CONFLICT REPLACE, so inserting a URL already cached removes
            // the old row and adds a new one with a fresh _id instead of failing; inserting url X
            // twice leaves one row carrying the second insert's _id.
            db.execSQL("CREATE TABLE " + CacheFiles.TABLE_NAME + " ( "
                    + CacheFiles._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + CacheFiles.URL + " TEXT UNIQUE ON CONFLICT REPLACE,"
                    + CacheFiles.POSTDATA + " TEXT," + CacheFiles.FILENAME
                    + " TEXT," + CacheFiles.LASTACCESSTIME + " TEXT,"
                    + CacheFiles.RESERVED + " TEXT," + "CONSTRAINT UNKEY"
                    + " UNIQUE(" + CacheFiles.URL + ")" + ");");

            // user_uid is unique with REPLACE, so an insert for a known user overwrites that
            // user's whole row, acting as an upsert keyed by the user id; counts and the verified
            // flag are INTEGER, token and expiry TEXT.
            db.execSQL("CREATE TABLE " + UserInfos.TABLE_NAME + " ( "
                    + UserInfos._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + UserInfos.UUID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
                    + UserInfos.NICKNAME + " TEXT," + UserInfos.PORTRAIT
                    + " TEXT," + UserInfos.ACCESS_TOKEN + " TEXT,"
                    + UserInfos.EXPIRE_TIME + " TEXT," + UserInfos.FRIENDS
                    + " INTEGER," + UserInfos.STATUSES + " INTEGER,"
                    + UserInfos.FOLLOWERS + " INTEGER,"
                    + UserInfos.DESCRIPTION + " TEXT," + UserInfos.LOCATION
                    + " TEXT," + UserInfos.VERIFIED + " INTEGER"
                    + ");");
            
            // One row per user_uid, replaced on a repeat insert; the five picture columns and
            // SUIDS are stored under the generic names data1 to data6, so reads must go through
            // the HomeListPerson constants.
            db.execSQL("CREATE TABLE " + HomeListPerson.TABLE_NAME + " ( "
                    + HomeListPerson._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + HomeListPerson.UUID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
                    + HomeListPerson.NICKNAME + " TEXT,"
                    + HomeListPerson.PORTRAIT + " TEXT,"
                    + HomeListPerson.COUNT + " INTEGER,"
                    + HomeListPerson.PIC1 + " TEXT,"
                    + HomeListPerson.PIC2 + " TEXT,"
                    + HomeListPerson.PIC3 + " TEXT,"
                    + HomeListPerson.PIC4 + " TEXT,"
                    + HomeListPerson.PIC5 + " TEXT,"
                    + HomeListPerson.SUIDS + " TEXT"
                    + ");");
            
            // Keyed by status_uid, one row per status with replace on repeat; user_uid is not
            // unique here since one user can own many statuses. The three count columns have no
            // constants in HomeListTime, so callers must use their literal names.
            db.execSQL("CREATE TABLE " + HomeListTime.TABLE_NAME + " ( "
                    + HomeListTime._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + HomeListTime.SUID + " INTEGER UNIQUE ON CONFLICT REPLACE,"
                    + HomeListTime.UUID + " INTEGER,"
                    + HomeListTime.NICKNAME + " TEXT,"
                    + HomeListTime.PORTRAIT + " TEXT,"
                    + HomeListTime.CONTENT + " TEXT,"
                    + HomeListTime.PIC + " TEXT,"
                    + HomeListTime.TIME + " INTEGER,"
                    + HomeListTime.SOURCE + " TEXT,"
                    + HomeListTime.ISRETWEETED + " INTEGER,"
                    // the counts the gallery's Weibo list keeps with each cached status
                    + " count_attitude INTEGER, count_repost INTEGER, count_comment INTEGER"
                    + ");");

            // Posts, comments and reposts that failed to send, kept to be sent again.
            db.execSQL("CREATE TABLE " + WbDraftTb.TABLE_NAME + " ( "
                    + WbDraftTb._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "status_uid INTEGER, nick TEXT, action INTEGER, content TEXT, pic_url TEXT,"
                    + " pic_lat TEXT, pic_long TEXT, share_type INTEGER, draft_time INTEGER);");

            // The friends of the white list, one row per user_uid; isshield hides their posts.
            db.execSQL("CREATE TABLE " + WhiteList.TABLE_NAME + " ( "
                    + WhiteList._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "user_uid INTEGER UNIQUE ON CONFLICT REPLACE, nick TEXT, portrait TEXT,"
                    + " isshield INTEGER DEFAULT 0);");
        }

        /**
         * Performs no migration: every table is dropped and recreated empty, so cached entries,
         * user rows with their access tokens, drafts and the white list are all lost, e.g. on the
         * move from version 1 to 2. No table references another, so the drop order has no effect.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + CacheFiles.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + HomeListPerson.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + HomeListTime.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + UserInfos.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + WbDraftTb.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + WhiteList.TABLE_NAME);
            // Rebuilding through onCreate gives exactly the fresh-install schema; this depends on
            // every table having been dropped first, since the CREATE TABLE statements have no IF
            // NOT EXISTS and would fail on a table still present.
            onCreate(db);
        }

    }

    /**
     * 微博请求图片缓存表
     */
    public static final class CacheFiles implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "imagecache";

        /**
         * 访问地址
         */
        public static final String URL = "url";
        /**
         * 数据为POST
         */
        public static final String POSTDATA = "postdata";
        /**
         * 对应的文件名
         */
        public static final String FILENAME = "filename";
        /**
         * 最后的访问时间
         */
        public static final String LASTACCESSTIME = "lastaccesstime";
        /**
         * 备用
         */
        public static final String RESERVED = "reserved";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, "imagecache");

        /**
         * The MIME type of {@link #CONTENT_URI} for multiple entries.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/cache";

        // These are Cursor column Indexes.
        public static final int URL_INDEX = 0;
        /**
         * These indexes follow URL_INDEX at 0, so they hold only for a query whose projection
         * lists url, postdata, filename, lastaccesstime and reserved in that order; a null
         * projection puts _id first and shifts each by one.
         */
        public static final int POSTDATA_INDEX = 1;
        public static final int FILENAME_INDEX = 2;
        public static final int LASTACCESSTIME_INDEX = 3;
        public static final int RESERVED_INDEX = 4;
    }

    /**
     * 微博用户信息
     */
    public static final class UserInfos implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "user_info";
        /**
         * UID
         */
        public static final String UUID = "user_uid";
        /**
         * 昵称
         */
        public static final String NICKNAME = "nick";
        /**
         * ACCESS_TOKEN
         */
        public static final String ACCESS_TOKEN = "access_token";
        /**
         * 过期时间
         */
        public static final String EXPIRE_TIME = "expire_time";
        /**
         * 头像地址
         */
        public static final String PORTRAIT = "portrait";
        /**
         * 关注数
         */
        public static final String FRIENDS = "reposts";
        /**
         * 状态数
         */
        public static final String STATUSES = "statuses";
        /**
         * 粉丝数
         */
        public static final String FOLLOWERS = "followers";
        /**
         * 描述信息
         */
        public static final String DESCRIPTION = "description";
        /**
         * 用户地址
         */
        public static final String LOCATION = "location";
        /**
         * 是否认证用户
         */
        public static final String VERIFIED = "verified";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, "user_info");

        /**
         * The MIME type of {@link #CONTENT_URI} for multiple entries.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/userinfo";
    }

    /**
     * Drafts of posts, comments and reposts that failed to send.
     */
    public static final class WbDraftTb implements BaseColumns {
        /**
         * This table's columns exist only as literals in DatabaseHelper.onCreate: status_uid,
         * nick, action, content, pic_url, pic_lat, pic_long, share_type and draft_time.
         */
        public static final String TABLE_NAME = "wb_draft";
        /**
         * insert builds the new row URI from the incoming URI for this table, so a successful
         * insert here returns this URI with the row id appended.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/wbdraft";
    }

    /**
     * The white list: friends and whether their posts are shielded.
     */
    public static final class WhiteList implements BaseColumns {
        /**
         * Columns are user_uid (unique, replaced on repeat), nick, portrait and isshield, which is
         * 0 for any row inserted without it.
         */
        public static final String TABLE_NAME = "whitelist";
        /**
         * Base of the two sub-paths the matcher adds, whitelist/shield/<user_uid> and
         * whitelist/name_filter/<text>.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
        /**
         * getType reports this type only for the bare whitelist path.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/whitelist";
    }

    /**
     * 微博首页人物
     */
    public static final class HomeListPerson implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "homelist_person";
        /**
         * UID
         */
        public static final String UUID = "user_uid";
        /**
         * 昵称
         */
        public static final String NICKNAME = "nick";
        /**
         * 头像地址
         */
        public static final String PORTRAIT = "portrait";
        /**
         * 状态数
         */
        public static final String COUNT = "count";
        /**
         * 图片1
         */
        public static final String PIC1 = "data1";
        /**
         * 图片2
         */
        public static final String PIC2 = "data2";
        /**
         * 图片3
         */
        public static final String PIC3 = "data3";
        /**
         * 图片4
         */
        public static final String PIC4 = "data4";
        /**
         * 图片5
         */
        public static final String PIC5 = "data5";
        /**
         * suid
         */
        public static final String SUIDS = "data6";
        

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, "homelist_person");

        /**
         * The MIME type of {@link #CONTENT_URI} for a single entry.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.item/person";
    }
    
    /**
     * 微博首页时间
     */
    public static final class HomeListTime implements BaseColumns {

        /**
         * 表名
         */
        public static final String TABLE_NAME = "homelist_time";
        /**
         * SUID
         */
        public static final String SUID = "status_uid";
        /**
         * UID
         */
        public static final String UUID = "user_uid";
        /**
         * 昵称
         */
        public static final String NICKNAME = "nick";
        /**
         * 头像地址
         */
        public static final String PORTRAIT = "portrait";
        /**
         * 状态内容
         */
        public static final String CONTENT = "content";
        /**
         * 图片地址
         */
        public static final String PIC = "pic";
        /**
         * 时间
         */
        public static final String TIME = "time";
        /**
         * 来源
         */
        public static final String SOURCE = "source";
        /**
         * 是否有转发
         */
        public static final String ISRETWEETED = "isretweeted";
        

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                AUTHORITY_URI, "homelist_time");

        /**
         * The MIME type of {@link #CONTENT_URI} for a single entry.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.item/time";
    }
    
    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "weibo.db";

    /**
     * Same string as AUTHORITY; the static block registers every path under this name.
     */
    private static final String AUTHORITY_CAHCE = AUTHORITY;
    public static final Uri AUTHORITY_URI = Uri.parse("content://"
            + AUTHORITY_CAHCE);

    /**
     * 图片缓存相关
     */
    private static final int IMAGECACHE = 1000;
    /**
     * Each code is distinct and positive, so the switch cases can't overlap and none equals
     * UriMatcher.NO_MATCH, which is -1.
     */
    private static final int HOMELIST_PERSON = 1001;
    private static final int HOMELIST_TIME = 1002;
    private static final int USERINFO = 1003;
    private static final int WBDRAFT = 1004;
    private static final int WHITELIST = 1005;
    /**
     * Handled only by update; the other four methods treat it as unknown.
     */
    private static final int WHITELIST_SHIELD = 1006;
    /**
     * Handled only by query; the other four methods treat it as unknown.
     */
    private static final int WHITELIST_FILTER = 1007;
    private static final int BASE = HOMELIST_PERSON - 1;

    /**
     * Filled once in the static block and only read afterwards, so all instances of the provider
     * share one matcher.
     */
    private static UriMatcher mUriMatcher;

    // 根据uri判断执行插入还是查询等操作
    static {
        // match returns NO_MATCH for any unregistered path, which sends it to each switch's
        // default branch.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY_CAHCE, CacheFiles.TABLE_NAME, IMAGECACHE);
        mUriMatcher.addURI(AUTHORITY_CAHCE, HomeListPerson.TABLE_NAME, HOMELIST_PERSON);
        mUriMatcher.addURI(AUTHORITY_CAHCE, HomeListTime.TABLE_NAME, HOMELIST_TIME);
        mUriMatcher.addURI(AUTHORITY_CAHCE, UserInfos.TABLE_NAME, USERINFO);
        mUriMatcher.addURI(AUTHORITY_CAHCE, WbDraftTb.TABLE_NAME, WBDRAFT);
        // Paths match whole segments, so a table URI with a row id appended, such as whitelist/5,
        // matches nothing; only the shield and name_filter patterns below accept an extra segment.
        mUriMatcher.addURI(AUTHORITY_CAHCE, WhiteList.TABLE_NAME, WHITELIST);
        // whitelist/shield/<user_uid> sets isshield of that one user.
        mUriMatcher.addURI(AUTHORITY_CAHCE, WhiteList.TABLE_NAME + "/shield/#", WHITELIST_SHIELD);
        // whitelist/name_filter/<text> lists the users whose nick holds the text.
        mUriMatcher.addURI(AUTHORITY_CAHCE, WhiteList.TABLE_NAME + "/name_filter/*", WHITELIST_FILTER);
    }

    /**
     * Built in onCreate and shared by every data call; the helper keeps the opened database, so
     * repeated getWritableDatabase calls reuse it.
     */
    private DatabaseHelper mDbHelper;

    /**
     * Only constructs the helper; the file is opened or created on the first getWritableDatabase
     * call, keeping provider start-up cheap. The null factory selects the default cursors, and
     * returning true reports a successful load.
     */
    @Override
    public boolean onCreate() {
        mDbHelper = new DatabaseHelper(getContext(), DATABASE_NAME, null,
                DATABASE_VERSION);
        return true;
    }

    /**
     * The table URIs for cache, userinfo, wbdraft and whitelist map to dir types, while the two
     * home list tables report item types.
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (mUriMatcher.match(uri)) {
        case IMAGECACHE:
            type = CacheFiles.CONTENT_TYPE;
            break;
        case HOMELIST_PERSON:
            type = HomeListPerson.CONTENT_TYPE;
            break;
        case HOMELIST_TIME:
            type = HomeListTime.CONTENT_TYPE;
            break;
        case USERINFO:
            type = UserInfos.CONTENT_TYPE;
            break;
        case WBDRAFT:
            type = WbDraftTb.CONTENT_TYPE;
            break;
        case WHITELIST:
            type = WhiteList.CONTENT_TYPE;
            break;
        // The shield and name_filter paths also land here, so getType throws for them as well as
        // for unknown URIs.
        default:
            throw new IllegalArgumentException("Unknown URL:" + uri);
        }
        return type;
    }

    /**
     * Works on a copy of the caller's values, or on empty values when null is passed. The second
     * argument of each db.insert is the null-column hack, which lets an empty insert still write a
     * row; an empty insert into user_info makes a row with only _id and a NULL nick.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        long rowID;
        switch (mUriMatcher.match(uri)) {
        case IMAGECACHE:
            rowID = db.insert(CacheFiles.TABLE_NAME, CacheFiles.FILENAME,
                    values);
            // db.insert returns -1 on failure, and AUTOINCREMENT ids start at 1, so this test
            // separates success from failure; on failure uri stays the table URI, and observers of
            // it are notified anyway.
            if (rowID > 0) {
                uri = ContentUris.withAppendedId(CacheFiles.CONTENT_URI, rowID);
            }
            break;
        case HOMELIST_PERSON:
            rowID = db.insert(HomeListPerson.TABLE_NAME, HomeListPerson.NICKNAME, values);
            if (rowID > 0) {
                uri = ContentUris.withAppendedId(HomeListPerson.CONTENT_URI, rowID);
            }
            break;
        case HOMELIST_TIME:
            rowID = db.insert(HomeListTime.TABLE_NAME, HomeListTime.NICKNAME, values);
            if (rowID > 0) {
                uri = ContentUris.withAppendedId(HomeListTime.CONTENT_URI, rowID);
            }
            break;
        case USERINFO:
            rowID = db.insert(UserInfos.TABLE_NAME, UserInfos.NICKNAME, values);
            if (rowID > 0) {
                uri = ContentUris.withAppendedId(UserInfos.CONTENT_URI, rowID);
            }
            break;
        case WBDRAFT:
        case WHITELIST:
            // Both tables share this branch: the code is matched again to choose the table, and
            // both have a nick column to serve as the null-column hack. The row URI is the
            // incoming one plus the id, so wb_draft with new id 7 gives wb_draft/7.
            String table = mUriMatcher.match(uri) == WBDRAFT ? WbDraftTb.TABLE_NAME : WhiteList.TABLE_NAME;
            rowID = db.insert(table, "nick", values);
            if (rowID > 0) {
                uri = ContentUris.withAppendedId(uri, rowID);
            }
            break;
        default:
            throw new IllegalArgumentException("Unknown URL:" + uri);
        }
        // 通知变化
        getContext().getContentResolver().notifyChange(uri, null);
        // The row URI returned is not registered in the matcher, so handing it back to query,
        // update or delete hits their default branches.
        return uri;
    }

    /**
     * Chooses the table by match code, runs the caller's projection, selection and sort order on
     * it without grouping, and ties the cursor to the request URI so a notifyChange from insert or
     * delete can tell its observers to reload.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // 构造SELECT 语句
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (mUriMatcher.match(uri)) {
        case IMAGECACHE:
            qb.setTables(CacheFiles.TABLE_NAME);
            break;
        case HOMELIST_PERSON:
            qb.setTables(HomeListPerson.TABLE_NAME);
            break;
        case HOMELIST_TIME:
            qb.setTables(HomeListTime.TABLE_NAME);
            break;
            
        case USERINFO:
            qb.setTables(UserInfos.TABLE_NAME);
            break;
        case WBDRAFT:
            qb.setTables(WbDraftTb.TABLE_NAME);
            break;
        case WHITELIST:
            qb.setTables(WhiteList.TABLE_NAME);
            break;
        // Only the name filter reaches the white list through a sub-path here; the shield path
        // falls to the default branch and throws.
        case WHITELIST_FILTER:
            qb.setTables(WhiteList.TABLE_NAME);
            // The name test is joined to any caller selection with AND, and its argument goes
            // after the caller's own, so the ? positions line up; selection isshield=? with args
            // {1} and path name_filter/li becomes (isshield=?) AND (nick LIKE ?) with args {1,
            // %li%}. A % or _ in the text keeps its LIKE meaning.
            selection = DatabaseUtils.concatenateWhere(selection, "nick LIKE ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] { "%" + uri.getLastPathSegment() + "%" });
            break;
        default:
            throw new IllegalArgumentException("Unknown URL:" + uri);
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        // Registers the exact request URI, so a filtered cursor observes
        // whitelist/name_filter/<text> rather than the bare whitelist URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Passes the caller's where and args straight to the chosen table, so a null where deletes
     * every row. Unmatched URIs, including the shield and filter paths, delete nothing and return
     * 0, yet observers of that URI are still notified.
     */
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
        switch (mUriMatcher.match(uri)) {
        case IMAGECACHE:
            count = db.delete(CacheFiles.TABLE_NAME, where, selectionArgs);
            break;
        case HOMELIST_PERSON:
            count = db.delete(HomeListPerson.TABLE_NAME, where, selectionArgs);
            break;
        case HOMELIST_TIME:
            count = db.delete(HomeListTime.TABLE_NAME, where, selectionArgs);
            break;
        case USERINFO:
            count = db.delete(UserInfos.TABLE_NAME, where, selectionArgs);
            break;
        case WBDRAFT:
            count = db.delete(WbDraftTb.TABLE_NAME, where, selectionArgs);
            break;
        case WHITELIST:
            count = db.delete(WhiteList.TABLE_NAME, where, selectionArgs);
            break;
        default:
            break;
        }
        // 通知变化
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns the number of rows changed. Unmatched codes, which here include the bare whitelist
     * path and the filter path, change nothing and return 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
        switch (mUriMatcher.match(uri)) {
        case IMAGECACHE:
            count = db.update(CacheFiles.TABLE_NAME, values, where,
                    selectionArgs);
            break;
        case HOMELIST_PERSON:
            count = db.update(HomeListPerson.TABLE_NAME, values, where,
                    selectionArgs);
            break;
        case HOMELIST_TIME:
            count = db.update(HomeListTime.TABLE_NAME, values, where,
                    selectionArgs);
            break;
        case USERINFO:
            count = db.update(UserInfos.TABLE_NAME, values, where,
                    selectionArgs);
            break;
        case WBDRAFT:
            count = db.update(WbDraftTb.TABLE_NAME, values, where, selectionArgs);
            break;
        // Ignores the caller's where and args and targets the user_uid in the last path segment,
        // which the # pattern keeps numeric; whitelist/shield/42 with values isshield=1 sets the
        // flag for user 42 alone and returns 0 if that user has no row.
        case WHITELIST_SHIELD:
            count = db.update(WhiteList.TABLE_NAME, values, "user_uid=?",
                    new String[] { uri.getLastPathSegment() });
            break;
        default:
            break;
        }
        return count;
    }
}
