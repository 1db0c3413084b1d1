/*
 * Stores feedback topics in a local topic table and keeps the ids of topics voted on in a separate
 * vote table, both reached through DbHelper's shared database, so DbHelper.init must have run
 * first. batchInsert writes FeedbackInfo objects in one transaction and query reads them back,
 * paging results and rebuilding the image list and the ext value. A belong flag separates the
 * user's own topics from other topics, and clear removes one group. Voting checks the vote table
 * before raising a topic's stored count.
 */
package com.lenovo.scg.gallery3d.about.feedback.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackInfo;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.ImageInfo;
import com.lenovo.scg.gallery3d.about.feedback.setting.UserModel;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.avatar.AvatarApi;

import java.util.ArrayList;

public class FeedBackTopicDB {

    public static final String _ID = "_id";

    public static final String fid = "fid";

    public static final String fuid = "fuid";

    public static final String ftime = "ftime";

    public static final String fmsg = "fmsg";

    public static final String ftype = "ftype";

    public static final String fname = "fname";

    public static final String fphone = "fphone";

    /**
     * The stored column name differs from the constant's name; rows in existing databases sit
     * under this exact string, so renaming it would hide stored emails from query.
     */
    public static final String femail = "ffemailtime";

    public static final String appName = "appName";

    public static final String pkgName = "pkgName";

    public static final String versionCode = "versionCode";

    public static final String versionName = "versionName";

    public static final String model = "model";

    public static final String hardwareVersion = "hardwareVersion";

    public static final String ext = "ext";

    public static final String log = "log";

    public static final String resolution = "resolution";

    public static final String softwareVersion = "softwareVersion";

    public static final String fLoginType = "fLoginType";

    public static final String fVersionName = "fVersionName";

    public static final String latestReplyTime = "latestReplyTime";

    public static final String vote = "vote";

    public static final String imageList = "imageList";
    
    public static final String voteSelf = "voteSelf";
    
    public static final String belong = "belong";

    public static final String TABLE_TOPIC = "feedback_topic";

    /**
     * Called from DbHelper.onCreate and from the version 5 upgrade; the statement has no IF NOT
     * EXISTS, so on an existing table it throws and the error is only logged.
     */
    public static void creatTopicTable(SQLiteDatabase db) {
        try {
            // LONG is not a SQLite type name, so ftime and latestReplyTime get numeric affinity
            // and still hold 64-bit integers. vote is declared TEXT, so counts are stored as text,
            // and getInt converts them back in query and getVotedCount.
            String sql = "CREATE TABLE " + TABLE_TOPIC + "("
                    + _ID + " INTEGER PRIMARY KEY,"
                    + fid + " TEXT,"
                    + fuid + " TEXT,"
                    + ftime + " LONG,"
                    + fmsg + " TEXT,"
                    + ftype + " TEXT,"
                    + fname + " TEXT,"
                    + fphone + " TEXT,"
                    + femail  + " TEXT,"
                    + appName + " TEXT,"
                    + pkgName + " TEXT,"
                    + versionCode + " INTEGER,"
                    + versionName + " TEXT,"
                    + model + " TEXT,"
                    + hardwareVersion + " TEXT,"
                    + ext + " TEXT,"
                    + log + " TEXT,"
                    + resolution + " TEXT,"
                    + softwareVersion + " TEXT,"
                    + fLoginType + " TEXT,"
                    + fVersionName + " TEXT,"
                    + latestReplyTime + " LONG,"
                    + vote + " TEXT,"
                    + voteSelf + " INTEGER,"
                    + imageList + " TEXT,"
                    + belong + " INTEGER);";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(FeedBackTopicDB.class, "creatTopicTable", e);
        }
    }

    /**
     * Null or empty lists do nothing. Rows are appended, not merged, so inserting an fid already
     * present adds a second row.
     */
    public static void batchInsert(ArrayList<FeedbackInfo> datas, boolean belongToMe) {
        if (null != datas && datas.size() > 0) {
            try {
                DbHelper.db().beginTransaction();
                for (FeedbackInfo aData : datas) {
                    ContentValues cv = getInsertContentValues(aData, belongToMe);
                    DbHelper.db().insert(TABLE_TOPIC, null, cv);
                }
                // Reached only when every insert returned without throwing; an exception skips it,
                // so endTransaction rolls back all rows inserted so far.
                DbHelper.db().setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.error(FeedBackTopicDB.class, "batchInsert", e);
            } finally {
                // Runs after success or error, so the transaction is always closed and the shared
                // connection is not left inside it.
                DbHelper.db().endTransaction();
            }
        }
    }

    /**
     * Maps each FeedbackInfo field to its column. ext goes through AvatarApi.generateLabel here
     * and AvatarApi.parseLabel in query, so those two must stay in step.
     */
    private static ContentValues getInsertContentValues(FeedbackInfo info, boolean belongToMe) {
        ContentValues cv = new ContentValues();
        cv.put(fid, info.fid);
        cv.put(fuid, info.fuid);
        cv.put(ftime, info.ftime);
        cv.put(fmsg, info.fmsg);
        cv.put(ftype, info.ftype);
        cv.put(fname, info.fname);
        cv.put(fphone, info.fphone);
        cv.put(femail, info.femail);
        cv.put(appName, info.appName);
        cv.put(pkgName, info.pkgName);
        cv.put(versionCode, info.versionCode);
        cv.put(versionName, info.versionName);
        cv.put(model, info.model);
        cv.put(hardwareVersion, info.hardwareVersion);
        cv.put(ext, AvatarApi.generateLabel(info.ext));
        cv.put(log, info.log);
        cv.put(resolution, info.resolution);
        cv.put(softwareVersion, info.softwareVersion);
        cv.put(fLoginType, info.fLoginType);
        cv.put(fVersionName, info.fVersionName);
        cv.put(latestReplyTime, info.latestReplyTime);
        cv.put(vote, info.vote);
        // 1 marks the user's own topics and 0 all others; query and clear filter on these exact
        // values.
        if (belongToMe) {
            cv.put(belong, 1);
        } else {
            cv.put(belong, 0);
        }
        
        // image urls are stored as one space-separated string
        if (null != info.images && info.images.size() > 0) {
            // For images "a.jpg" and "b.jpg" the stored value is "a.jpg b.jpg". URLs must not
            // contain spaces, since query splits on single spaces. With no images the column stays
            // null and query leaves images unset.
            String lst = null;
            for (ImageInfo i : info.images) {
                if (lst == null) {
                    lst = i.image;
                } else {
                    lst += " " + i.image;
                }
            }
            cv.put(imageList, lst);
        }

        return cv;
    }

    /**
     * Thin pass-through with no grouping; the caller owns the returned cursor and must close it.
     */
    public static Cursor query(String[] project, String where, String[] param,
            String orderBy, String limit) {
        return DbHelper.db().query(TABLE_TOPIC, project, where, param, null,
                    null, orderBy, limit);
    }

    /**
     * Returns topics with the given belong flag, newest ftime first. A non-empty uid only switches
     * on the user filter: the row's fuid is compared with UserModel's stored user id, not with uid
     * itself. Errors are logged, and the rows read before the error are still returned.
     */
    public static ArrayList<FeedbackInfo> query(Context context, int from, String uid,
            boolean belongToMe) {
        Cursor cursor = null;
        ArrayList<FeedbackInfo> list = new ArrayList<FeedbackInfo>();
        try {
            String where = belong + "=" + (belongToMe ? "1" : "0");
            String[] params = null;
            String order = ftime + " DESC";
            if (!TextUtils.isEmpty(uid)) {
                String userid = UserModel.getInstance(context).getUserId();
                where = where + " AND " + fuid + "= ?";
                // String.valueOf turns a null user id into the text "null", so the filter then
                // matches no real id.
                params = new String[] {String.valueOf(userid)};
            }
            // A negative from returns every matching row. Otherwise, with a page size of 20 and
            // from 40, order becomes "ftime DESC LIMIT 20 OFFSET 40", which selects rows 41 to 60.
            if (from >= 0) {
                // paging is appended to the order clause
                String limit = " LIMIT " + AvatarApi.getInstance(context).getOneTopicPageCount() + " OFFSET "
                        + from;
                order += limit;
            }
            // The separate limit argument is null because paging is already appended to the ORDER
            // BY text, which the query builder places at the end of the SQL.
            cursor = query(null, where, params, order, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FeedbackInfo info = new FeedbackInfo();
                    info.fid = cursor.getString(cursor.getColumnIndex(fid));
                    info.fuid = cursor.getString(cursor.getColumnIndex(fuid));
                    info.ftime = cursor.getLong(cursor.getColumnIndex(ftime));
                    info.fmsg = cursor.getString(cursor.getColumnIndex(fmsg));
                    info.ftype = cursor.getString(cursor.getColumnIndex(ftype));
                    info.fname = cursor.getString(cursor.getColumnIndex(fname));
                    info.fphone = cursor.getString(cursor.getColumnIndex(fphone));
                    info.femail = cursor.getString(cursor.getColumnIndex(femail));
                    info.appName = cursor.getString(cursor.getColumnIndex(appName));
                    info.pkgName = cursor.getString(cursor.getColumnIndex(pkgName));
                    info.versionCode = cursor.getInt(cursor.getColumnIndex(versionCode));
                    info.versionName = cursor.getString(cursor.getColumnIndex(versionName));
                    info.model = cursor.getString(cursor.getColumnIndex(model));
                    info.hardwareVersion = cursor.getString(cursor.getColumnIndex(hardwareVersion));
                    info.ext = AvatarApi.parseLabel(cursor.getString(cursor.getColumnIndex(ext)));
                    info.log = cursor.getString(cursor.getColumnIndex(log));
                    info.resolution = cursor.getString(cursor.getColumnIndex(resolution));
                    info.softwareVersion = cursor.getString(cursor.getColumnIndex(softwareVersion));
                    info.fLoginType = cursor.getString(cursor.getColumnIndex(fLoginType));
                    info.fVersionName = cursor.getString(cursor.getColumnIndex(fVersionName));
                    info.latestReplyTime = cursor.getLong(cursor.getColumnIndex(latestReplyTime));
                    info.vote = cursor.getInt(cursor.getColumnIndex(vote));
                    // Each row costs a separate lookup in the vote table.
                    info.bVoteSelf = isVoted(info.fid);
                    String imageList = cursor.getString(cursor.getColumnIndex(FeedBackTopicDB.imageList));
                    if (null != imageList) {
                        // Reverses the join in getInsertContentValues. An empty stored string
                        // still yields one empty URL, because split returns a single empty
                        // element.
                        String[] images = imageList.split(" ");
                        if (null != images && images.length > 0) {
                            info.images = new ArrayList<ImageInfo>();
                            for (String url : images) {
                                ImageInfo ii = new ImageInfo(url);
                                info.images.add(ii);
                            }
                        }
                    }
                    list.add(info);
                }
            }
        } catch (Exception e) {
            LogUtil.error(FeedBackTopicDB.class, "query", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Deletes only the rows whose belong flag matches, leaving the other group and the vote table
     * untouched.
     */
    public static void clear(boolean belongToMe) {
        try {
            DbHelper.db().delete(TABLE_TOPIC, belong + "=?", new String[] {belongToMe ? "1" : "0"});
        } catch (Exception e) {
            LogUtil.error(FeedBackTopicDB.class, "clear", e);
        }
    }

    /**
     * Runs the given SQL with no bound arguments; the caller must close the returned cursor.
     */
    public static Cursor rawQuery(String sql) {
        return DbHelper.db().rawQuery(sql, null);
    }
    
    /**
     * Reads vote from the first row with this fid. Returns 0 when no row matches or an error
     * occurs. When rows share an fid, only the first is read.
     */
    public static int getVotedCount(String id) {
        Cursor cursor = null;
        int vote = 0;
        try {
            cursor = DbHelper
                    .db()
                    .query(TABLE_TOPIC, null, fid + "=?",
                            new String[] {
                                id
                            }, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                vote = cursor.getInt(cursor.getColumnIndex(FeedBackTopicDB.vote));
            }
        } catch (Exception e) {
            LogUtil.error(FeedBackTopicDB.class, "getVotedCount", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return vote;
    }
    
    /**
     * Lock held around the count update in updateVoted; no other method in this class takes it.
     */
    private static Object mSyncObject = new Object();
    
    /**
     * Does nothing when the id is already in the vote table. Otherwise the stored count is raised
     * by one, so 4 becomes 5.
     */
    public static void updateVoted(String id) {
        if (!isVoted(id)) {
            // The vote is recorded before the count changes, so a failed update leaves the vote
            // recorded and the count unchanged.
            vote(id);
            try {
                int voted = getVotedCount(id) + 1;
                ContentValues cv = new ContentValues();
                cv.put(vote, voted);
                synchronized(mSyncObject) {
                    DbHelper.db().update(TABLE_TOPIC, cv, fid + "=?", new String[] {id});
                }
            } catch (Exception e) {
                LogUtil.error(FeedBackTopicDB.class, "updateVoted", e);
            }
        }
    }
    
    public static final String TABLE_VOTE = "feedback_vote";
    /**
     * One fid per row, with no key or unique constraint; uniqueness depends on vote checking
     * isVoted before each insert.
     */
    public static void creatVoteTable(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE " + TABLE_VOTE + "("
                    + fid + " TEXT);";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(FeedBackTopicDB.class, "creatVoteTable", e);
        }
    }
    
    /**
     * True when any vote row has this fid. Returns false when there is none, or when an error
     * occurs, such as a missing vote table, because the exception is caught and logged.
     */
    public static boolean isVoted(String id) {
        Cursor cursor = null;
        boolean voted = false;
        try {
            cursor = DbHelper.db().query(TABLE_VOTE, null, fid + "=?", new String[] {id},
                    null, null, null);
            if (cursor.moveToFirst()) {
                voted = true;
            }
        } catch (Exception e) {
            LogUtil.error(FeedBackTopicDB.class, "isVoted", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return voted;
    }
    
    /**
     * Inserts the fid only if it is not already recorded, so repeated calls add at most one row.
     */
    public static void vote(String id) {
        if (!isVoted(id)) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(fid, id);
                DbHelper.db().insert(TABLE_VOTE, null, cv);
            } catch (Exception e) {
                LogUtil.error(FeedBackTopicDB.class, "vote", e);
            }
        }
    }
}
