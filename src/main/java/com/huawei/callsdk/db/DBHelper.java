/*
 * Creates the SQLite file holding the contacts and call_history tables, using the schema in
 * TableConstant.
 */
package com.huawei.callsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DBHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1001;

    private static final String DB_NAME = "callsdk.db";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableConstant.CREATE_CONTACT_TABLE_SQL);
        db.execSQL(TableConstant.CREATE_CALL_HISTORY_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
