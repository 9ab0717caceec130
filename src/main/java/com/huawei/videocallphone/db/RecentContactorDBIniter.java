/*
 * Creates the RecentContactor table, keyed by phone number, when the database is first made; the
 * constructor ignores its name argument and always opens the RecentContactordb file.
 */
package com.huawei.videocallphone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentContactorDBIniter extends SQLiteOpenHelper {

	/**
	 * SQLite column names ignore case, so phoneNumber in the key is the phonenumber column.
	 */
	private static final String TABLE_SQL="create table if not exists  RecentContactor " +
			" ( phonenumber varchar(16) not null," +
			"name varchar(32)," +
			"avatar varchar(1024)," +
			"primary key(phoneNumber))";
	public RecentContactorDBIniter(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, "RecentContactordb", factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_SQL);
	
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
