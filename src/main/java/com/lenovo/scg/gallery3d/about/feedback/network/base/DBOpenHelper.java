/*
 * Opens a version-1 SQLite database whose Info table stores, per row, a path, a thread id, and the
 * downloaded and required byte counts.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String name = "ddu_dual_thread.db";

	public DBOpenHelper(Context context) {
		super(context, name, null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		Log.i("DBOpenHelper", "Table Creat");

		String mSQL = "create table Info (_id integer primary key autoincrement , " + "Path,"
				+ "TheadId INTEGER," + "DownedFileSize INTEGER," + "NeedDownFileSize INTEGER)";
		db.execSQL(mSQL);

		Log.i("DBOpenHelper", "Table Creat Success");
	}

	/**
	 * Empty, so raising the version number would leave the existing table unchanged.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
