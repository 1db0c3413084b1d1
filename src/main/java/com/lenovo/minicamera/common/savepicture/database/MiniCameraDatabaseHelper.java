/*
 * SQLite helper for one product table keyed by barcode. addToProductInfo writes every field of a
 * product and replaces any row with the same barcode. queryProductByBarcode reads all rows back,
 * ordered by the time column descending. deleteSelectProductInfo removes one barcode's row. A
 * version change drops and recreates the table, discarding saved products.
 */
package com.lenovo.minicamera.common.savepicture.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lenovo.minicamera.function.etao.beans.MiniCameraProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of looked-up products, one row per barcode, newest first.
 */
public class MiniCameraDatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "minicamera_products.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "product";

	public MiniCameraDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// barcode is the primary key, which is what lets CONFLICT_REPLACE overwrite a product that
		// is looked up again.
		db.execSQL("CREATE TABLE " + TABLE + " (barcode TEXT PRIMARY KEY, title TEXT, pic TEXT,"
				+ " keyword TEXT, epid TEXT, online_title TEXT, offline_price REAL,"
				+ " online_price REAL, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading keeps no data: the old table is dropped before onCreate builds the new one.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public void addToProductInfo(Context context, MiniCameraProductInfo info) {
		ContentValues values = new ContentValues();
		values.put("barcode", info.code);
		values.put("title", info.title);
		values.put("pic", info.pic);
		values.put("keyword", info.keyWord);
		values.put("epid", info.epid);
		values.put("online_title", info.onLineTitle);
		values.put("offline_price", info.offLinePrice);
		values.put("online_price", info.onLinePrice);
		values.put("time", info.time);
		// REPLACE deletes the old row and inserts the new one, so a repeat lookup carries its new
		// time.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public List<MiniCameraProductInfo> queryProductByBarcode(Context context) {
		List<MiniCameraProductInfo> list = new ArrayList<MiniCameraProductInfo>();
		// time is a TEXT column, so rows are ordered by string comparison of its values.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "time DESC");
		try {
			while (c.moveToNext()) {
				MiniCameraProductInfo info = new MiniCameraProductInfo();
				info.code = c.getString(c.getColumnIndexOrThrow("barcode"));
				info.title = c.getString(c.getColumnIndexOrThrow("title"));
				info.pic = c.getString(c.getColumnIndexOrThrow("pic"));
				info.keyWord = c.getString(c.getColumnIndexOrThrow("keyword"));
				info.epid = c.getString(c.getColumnIndexOrThrow("epid"));
				info.onLineTitle = c.getString(c.getColumnIndexOrThrow("online_title"));
				info.offLinePrice = c.getFloat(c.getColumnIndexOrThrow("offline_price"));
				info.onLinePrice = c.getFloat(c.getColumnIndexOrThrow("online_price"));
				info.time = c.getString(c.getColumnIndexOrThrow("time"));
				list.add(info);
			}
		} finally {
			// The cursor is closed even when getColumnIndexOrThrow throws for a missing column.
			c.close();
		}
		return list;
	}

	public void deleteSelectProductInfo(Context context, String barcode) {
		// The barcode is a bound argument and is matched literally. An unknown barcode deletes
		// nothing.
		getWritableDatabase().delete(TABLE, "barcode = ?", new String[] {barcode});
	}
}
