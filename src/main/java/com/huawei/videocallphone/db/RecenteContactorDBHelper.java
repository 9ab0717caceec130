/*
 * Gives the app one shared writable handle on the recent-contact table: getInstance builds it
 * lazily, opening the database through RecentContactorDBIniter with the context
 * VideoCallApplication saved, so it must not be used before the application's onCreate.
 * insertOrUpdate writes one row per phone number, and query reads back at most four rows, newest
 * first, which getMyUserInfo uses to restore the signed-in user.
 */
package com.huawei.videocallphone.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.videocallphone.app.VideoCallApplication;

import java.util.ArrayList;
import java.util.List;

public class RecenteContactorDBHelper {
	
	private static RecenteContactorDBHelper instance;
	
	private SQLiteDatabase db;
	
	private static final String TABLE_NAME="RecentContactor";
	
	private  RecentContactorDBIniter dbiniter = new RecentContactorDBIniter(VideoCallApplication.getContext(),
											null,null, 10086);
	private RecenteContactorDBHelper(){
		db=dbiniter.getWritableDatabase();
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance and open the
	 * database once.
	 */
	public static synchronized RecenteContactorDBHelper getInstance(){
		if(null==instance){
			instance=new RecenteContactorDBHelper();
		}
		return instance;
	}
	
	public void insertOrUpdate(String phonenumber,String name,String avatar){
	   // Replace removes any row with the same phone number and inserts a new one, so a repeated
	   // number never creates a duplicate and its row becomes the newest.
	   String sql = "replace into RecentContactor (phonenumber,name,avatar) values(?,?,?)" ;
	   SQLiteStatement stat = db.compileStatement(sql);
	   db.beginTransaction();
	   // phonenumber is the key and not nullable: a user without one is kept under ""
	   stat.bindString(1, phonenumber == null ? "" : phonenumber);
	   // name and avatar columns are nullable
	   if (name == null) {
		   stat.bindNull(2);
	   } else {
		   stat.bindString(2, name);
	   }
	   if (avatar == null) {
		   stat.bindNull(3);
	   } else {
		   stat.bindString(3, avatar);
	   }
	   stat.executeUpdateDelete();
	   db.setTransactionSuccessful();
	   db.endTransaction();
	}
	
	public List<UserInfo> query(){
		List<UserInfo> list = new ArrayList<UserInfo>();
		// Latest written first: replace gives the written row a new rowid.
		Cursor cursor=db.query(TABLE_NAME, new String[]{"phonenumber","name","avatar"},
				null, null, null, null, "rowid desc", String.valueOf(4));
		if(null!=cursor){
			while(cursor.moveToNext()){
				UserInfo cu = new UserInfo();
				cu.setAvatar_url(cursor.getString(2));
				cu.setMobile(cursor.getString(0));
				cu.setName(cursor.getString(1));
				list.add(cu);
			}
			cursor.close();
		}
		return list;
	}
	
}
