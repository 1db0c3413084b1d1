/*
 * Stores per-thread download progress for a path in an Info table, where each row ties a path and
 * a thread id to a downloaded size. getThreadHasDownloadData reads the rows into a map, and
 * dataExit uses it to test whether any rows exist. save inserts rows, update rewrites sizes, and
 * delete removes every row for the path. Each method opens and closes its own database handle and
 * recreates the helper if finalize has cleared it. Because update only changes rows that already
 * exist, save has to run first for a path.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class FileService {
    private static final String TAG = "FileService";
    private Context mContext;

    private DBOpenHelper mHelper;

    public FileService(Context mContext) {
        this.mContext = mContext;
        mHelper = new DBOpenHelper(mContext);
    }

    /**
     * Maps thread id to downloaded size for every row matching path. A path with no rows gives an
     * empty map, never null, and if one thread id appears twice the row read last wins.
     */
    public Map<Integer, Integer> getThreadHasDownloadData(String path) {
        if (null == mHelper) {
            mHelper = new DBOpenHelper(mContext);
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cur = db.rawQuery("select TheadId,DownedFileSize from Info where Path = ?",
                new String[] {path});
        Map<Integer, Integer> data = new HashMap<Integer, Integer>();
        while (cur.moveToNext()) {
            data.put(cur.getInt(0), cur.getInt(1));
        }
        Log.i(TAG, "db end");

        // The cursor is closed before the database it reads from is closed.
        cur.close();
        db.close();

        return data;
    }

    public boolean dataExit(String path) {
        if (null == mHelper) {
            mHelper = new DBOpenHelper(mContext);
        }
        // True when at least one row exists for path, for example one saved thread entry.
        Map<Integer, Integer> data = getThreadHasDownloadData(path);
        return (null != data && !data.isEmpty());
    }

    /**
     * Inserts one row per map entry inside one transaction. For example, {0:100, 1:250} for path p
     * adds two rows for p. Errors are logged and not rethrown, so callers get no failure signal.
     */
    public void save(String path, Map<Integer, Integer> map) {
        if (null == mHelper) {
            mHelper = new DBOpenHelper(mContext);
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            db.beginTransaction();
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                db.execSQL("insert into Info(Path, TheadId, DownedFileSize) values(?,?,?)",
                        new Object[] {
                                path, entry.getKey(), entry.getValue()
                        });
            }
            // Marking the transaction successful before ending it is what commits the inserts.
            // Otherwise endTransaction rolls them back.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            LogUtil.error(getClass(), "save database error ", e);
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * Sets the size for each thread id of path. An entry with no matching row changes nothing.
     */
    public void update(String path, Map<Integer, Integer> map) {
        if (null == mHelper) {
            mHelper = new DBOpenHelper(mContext);
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            db.beginTransaction();
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                db.execSQL("update Info set DownedFileSize=? where Path=? and TheadId=?",
                        new Object[] {
                                entry.getValue(), path, entry.getKey()
                        });
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            LogUtil.error(getClass(), "updata database error ", e);
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * Removes every row for path in one statement.
     */
    public void delete(String path) {
        if (null == mHelper) {
            mHelper = new DBOpenHelper(mContext);
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
            db.execSQL("delete from Info where Path=?", new Object[] {
                    path
            });
        } catch (Exception e) {
            LogUtil.error(getClass(), "delete database error ", e);
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    /**
     * Closes and clears the helper when the object is collected. The null checks in each method
     * rebuild the helper if it is used afterwards.
     */
    @Override
    protected void finalize() {
        if (null != mHelper) {
            mHelper.close();
            mHelper = null;
        }
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
