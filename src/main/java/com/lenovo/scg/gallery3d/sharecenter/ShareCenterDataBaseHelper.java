/*
 * Caches the followed-user lists of two microblog platforms in a local SQLite database, with one
 * table per platform. Sina rows hold only a screen name; Tencent rows hold a screen name and a
 * nickname. Each insert method first deletes every row in its table and then adds one row per
 * user, so the table holds only the most recent list saved. Each get method reads all rows back
 * into new user objects. The schema is created once in onCreate, at version 1.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareCenterDataBaseHelper extends SQLiteOpenHelper{

	private static final int DATABASE_VERSION=1;
	private static final String DATABASE_NAME="sharecenter";
	/**
	 * Column names; NAME holds the screen name in both tables.
	 */
	private static final String NAME="name",
			NICK_NAME="nickname";
	private static final String SINA_ATTENTION_TABLE="sinaAttentionTable";
	private static final String TENCENT_ATTENTION_TABLE="tencentAttentionTable";
	
	public ShareCenterDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both columns are declared not null, so a user with a null screen name or nickname cannot
		// be stored as a row.
		String createSinaTableSql="CREATE TABLE "+SINA_ATTENTION_TABLE+" ("+NAME+" text not null)";
		String createTencentTableSql="CREATE TABLE "+TENCENT_ATTENTION_TABLE+" ("+NAME+" text not null, "+
				NICK_NAME+" text not null )";
		
		db.execSQL(createSinaTableSql);
		db.execSQL(createTencentTableSql);
	}

	/**
	 * Empty, so raising DATABASE_VERSION would run no migration and leave the existing tables as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
	public void insertSinaUsers(List<SinaUser> sinaUsers){
		// Clearing the table first turns each save into a full replace rather than an append; an
		// empty list leaves the table empty.
		deleteSinaUsers();
		SQLiteDatabase db=this.getWritableDatabase();
		for(SinaUser sinaUser:sinaUsers){
			ContentValues contentValues=new ContentValues();
			contentValues.put(NAME, sinaUser.getScreenName());
			// The NAME null-column hack applies only to empty ContentValues, which cannot occur
			// here because NAME is put on every row. A failed insert returns -1, and the loop
			// moves on to the next user.
			db.insert(SINA_ATTENTION_TABLE, NAME, contentValues);
		}
	}
	
	public void deleteSinaUsers(){
		SQLiteDatabase db=this.getWritableDatabase();
		// An empty where clause with null arguments deletes every row.
		db.delete(SINA_ATTENTION_TABLE, "", null);
	}
	
	public List<SinaUser> getSinaUsers(){
		List<SinaUser> sinaUsers=new ArrayList<SinaUser>();
		SQLiteDatabase db=this.getWritableDatabase();
		String columns[]={NAME};
		// No selection and no ordering: every row is returned, in no specified order.
		Cursor c=db.query(SINA_ATTENTION_TABLE, columns, null, null, null, null, null);
		if(c!=null){
			while(c.moveToNext()){
				int nameIndex=c.getColumnIndex(NAME);
				String name=c.getString(nameIndex);
				SinaUser sinaUser=new SinaUser();
				sinaUser.setScreenName(name);
				sinaUsers.add(sinaUser);
			}
			// The cursor is closed only after every row has been read.
			c.close();
		}
		return sinaUsers;
	}
	
	public void insertTencentUsers(List<TencentUser> tencentUsers){
		deleteTencentUsers();
		SQLiteDatabase db=this.getWritableDatabase();
		for(TencentUser tencentUser:tencentUsers){
			ContentValues contentValues=new ContentValues();
			contentValues.put(NAME, tencentUser.getScreenName());
			// getName goes into NICK_NAME and the screen name into NAME; getTencentUsers maps them
			// back the same way.
			contentValues.put(NICK_NAME, tencentUser.getName());
			db.insert(TENCENT_ATTENTION_TABLE, null, contentValues);
		}
	}
	
	public void deleteTencentUsers(){
		SQLiteDatabase db=this.getWritableDatabase();
		db.delete(TENCENT_ATTENTION_TABLE, "", null);
	}
	
	public List<TencentUser> getTencentUsers(){
		List<TencentUser> tencentUsers=new ArrayList<TencentUser>();
		SQLiteDatabase db=this.getWritableDatabase();
		String columns[]={NAME,NICK_NAME};
		Cursor c=db.query(TENCENT_ATTENTION_TABLE, columns, null, null, null, null, null);
		if(c!=null){
			while(c.moveToNext()){
				int nameIndex=c.getColumnIndex(NAME);
				String name=c.getString(nameIndex);
				int nickNameIndex=c.getColumnIndex(NICK_NAME);
				String nickName=c.getString(nickNameIndex);
				TencentUser tencentUser=new TencentUser();
				tencentUser.setName(nickName);
				tencentUser.setScreenName(name);
				tencentUsers.add(tencentUser);
			}
			c.close();
		}
		return tencentUsers;
	}
}
