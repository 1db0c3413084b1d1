/*
 * Caches followed-user lists for two platforms in a SQLite database named sharecenter, with one
 * table per platform. Each insert method empties its table and then adds one row per user, so the
 * table mirrors the last list written. Each get method reads every row back into new user objects.
 * The Sina table stores only screen names, while the Tencent table stores a screen name and a
 * nickname. Every method opens the database through getWritableDatabase.
 */
package com.lenovo.scgcommon.sharecenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareCenterDataBaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME   = "sharecenter";
    /**
     * onUpgrade is empty, so raising this version keeps the existing tables and rows as they are.
     */
    private static final int    DATABASE_VERSION = 1;
    private static final String SINA_ATTENTION_TABLE = "sinaAttentionTable";
    private static final String TENCENT_ATTENTION_TABLE = "tencentAttentionTable";
    private static final String NAME = "name";
    private static final String NICK_NAME = "nickname";

    public ShareCenterDataBaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created; it builds both tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sinaTable = "CREATE TABLE " + SINA_ATTENTION_TABLE + " (" + NAME + " text not null)";
        // Both columns are NOT NULL. A user with a null name or nickname makes
        // SQLiteDatabase.insert fail and return -1 rather than throw, so that row is silently
        // missing.
        String tencentTable = "CREATE TABLE " + TENCENT_ATTENTION_TABLE + " (" + NAME + " text not null, "+ NICK_NAME +" text not null )";
        db.execSQL(sinaTable);
        db.execSQL(tencentTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {}

    public void insertSinaUsers(List<SinaUser> users)
    {
        // Deleting first gives replace semantics, so repeated calls never pile up duplicates. An
        // empty list leaves the table empty.
        deleteSinaUsers();
        SQLiteDatabase db = getWritableDatabase();
        for (SinaUser user : users)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put(NAME, user.getScreenName());
            // The nullColumnHack matters only for empty ContentValues, and NAME is always put
            // here.
            db.insert(SINA_ATTENTION_TABLE, NAME, contentValues);
        }
    }

    public void deleteSinaUsers()
    {
        SQLiteDatabase db = getWritableDatabase();
        // An empty where clause makes SQLiteDatabase delete every row in the table.
        db.delete(SINA_ATTENTION_TABLE, "", null);
    }

    public List<SinaUser> getSinaUsers()
    {
        List<SinaUser> attentionList = new ArrayList<SinaUser>();
        SQLiteDatabase db = getWritableDatabase();
        String[] col =
        { NAME };
        // There is no ORDER BY, so the row order is whatever SQLite returns.
        Cursor cur = db.query(SINA_ATTENTION_TABLE, col, null, null, null, null, null);

        if (cur != null)
        {
            while (cur.moveToNext())
            {
                String n = cur.getString(cur.getColumnIndex(NAME));
                SinaUser user = new SinaUser();
                user.setScreenName(n);
                attentionList.add(user);
            }
            cur.close();
        }
        return attentionList;
    }

    public void insertTencentUsers(List<TencentUser> users)
    {
        deleteTencentUsers();
        SQLiteDatabase db = getWritableDatabase();
        for (TencentUser user : users)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put(NAME, user.getScreenName());
            // The user's getName value goes into the nickname column. getTencentUsers reverses
            // this mapping with setName.
            contentValues.put(NICK_NAME, user.getName());
            db.insert(TENCENT_ATTENTION_TABLE, null, contentValues);
        }
    }

    public void deleteTencentUsers()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TENCENT_ATTENTION_TABLE, "", null);
    }

    public List<TencentUser> getTencentUsers()
    {
        List<TencentUser> attentionList = new ArrayList<TencentUser>();
        SQLiteDatabase db = getWritableDatabase();
        String[] col =
        { NAME, NICK_NAME };
        Cursor cur = db.query(TENCENT_ATTENTION_TABLE, col, null, null, null, null, null);
        if (cur != null)
        {
            while (cur.moveToNext())
            {
                // The name column becomes the screen name and the nickname column becomes the
                // name, mirroring insertTencentUsers.
                String name = cur.getString(cur.getColumnIndex(NAME));
                String nickName = cur.getString(cur.getColumnIndex(NICK_NAME));
                TencentUser user = new TencentUser();
                user.setName(nickName);
                user.setScreenName(name);
                attentionList.add(user);
            }
            cur.close();
        }
        return attentionList;
    }
}
