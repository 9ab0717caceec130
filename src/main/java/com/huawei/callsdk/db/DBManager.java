/*
 * Stores and queries contacts and call records in SQLite through a single shared instance. Each
 * public operation calls open() first and close() in its finally block, even when it returns
 * early. open and close keep a count, so the database stays open while any operation is still
 * running. Writes of several rows run as one transaction. Call records are normally not removed:
 * their type is set to CallLogType.DELETE, and listing queries filter those rows out. The caller's
 * own cid or jid is the owner key on every row.
 */
package com.huawei.callsdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.po.DbCallRecord;
import com.huawei.callsdk.db.po.DbContact;
import com.huawei.callsdk.service.call.CallLogType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {

    private static DBManager instance;
    /**
     * Static and created together with the instance. Every later open() reuses it to get the
     * writable database.
     */
    private static DBHelper helper;
    private SQLiteDatabase db;

    /**
     * Counts pending open() calls. The database is opened only when the count goes from 0 to 1 and
     * closed only when it returns to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Needs SdkApp's context to exist on the first call.
     */
    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
            helper = new DBHelper(SdkApp.getAppContext());
        }
        return instance;
    }

    /*********************
     * Start of the contact database operation
     ******************************/

    public boolean insertOrUpdateCotacts(String userCid, String userJid, List<DbContact> users) {

        // Writes each contact under the owner userCid as one transaction. Because (cid, tocid) is
        // the primary key, "replace" deletes any old row first. The subquery therefore re-reads
        // numcall before the replace: an existing row with numcall 3 keeps 3, and a new contact
        // gets 0. A null phoneNumber makes bindString throw, which rolls back the whole list.
        boolean ok = true;
        try {
            open();
            final String sql = "replace into " + TableConstant.CONTACT_TABLE
                    + "(cid,jid,tocid,tojid,phoneNumber,name,nickName,sortkey,signature,avatar,location,numcall)"
                    + " values(?,?,?,?,?,?,?,?,?,?,?,"
                    + "ifnull((select numcall from contacts where cid=? and tocid =? ),0))";

            SQLiteStatement stat = db.compileStatement(sql);
            // The statement is reused for every row. Each iteration rebinds all 13 parameters
            // before it runs.
            db.beginTransaction();

            for (DbContact row : users) {
                stat.bindString(1, userCid);
                stat.bindString(2, userJid);
                stat.bindString(3, row.getCid());
                stat.bindString(4, row.getJid());
                stat.bindString(5, row.getPhoneNumber());
                stat.bindString(6, row.getName() == null ? "" : row.getName());
                stat.bindString(7, row.getNickName() == null ? "" : row.getNickName());
                stat.bindString(8, row.getSortKey() == null ? "" : row.getSortKey());
                stat.bindString(9, row.getSignature() == null ? "" : row.getSignature());
                stat.bindString(10, row.getAvatar() == null ? "" : row.getAvatar());
                stat.bindString(11, row.getLocation() == null ? "" : row.getLocation());
                stat.bindString(12, userCid);
                stat.bindString(13, row.getCid());
                stat.executeUpdateDelete();
                Log.e("sdkdev", "insertOrUpdateCotacts:" + userCid + "," + row.getCid());
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            ok = false;

        } finally {
            db.endTransaction();
            close();
        }

        // False if any exception was raised while writing; then no row is written.
        return ok;
    }


    public void delCotacts(String userCid, String[] cids) {
        try {
            open();
            // This early return still goes through the finally block, so the counter raised by
            // open() is lowered again.
            if (cids == null || cids.length == 0) {
                return;
            }

            final StringBuffer sb = new StringBuffer();
            // With 3 cids this builds "?,?,?," and then trims the last comma, which gives "tocid
            // in (?,?,?)".
            for (int i = 0; i < cids.length; i++) {
                sb.append("?").append(",");
            }
            sb.deleteCharAt(sb.length() - 1);

            final String whereClause = "cid = ? and tocid in " + "(" + sb.toString() + ")";
            // the user's cid is the first bound argument, followed by the contact cids
            final String[] args = new String[cids.length + 1];
            args[0] = String.valueOf(userCid);
            System.arraycopy(cids, 0, args, 1, cids.length);
            db.delete(TableConstant.CONTACT_TABLE, whereClause, args);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

    }


    public void clearContacts(String userCid) {
        try {
            open();
            // The null where clause removes every row in the contacts table, whichever owner it
            // belongs to, and logs how many were removed.
            int n = db.delete(TableConstant.CONTACT_TABLE, null, null);
            Log.i("DBManager", "delete line number :" + n);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }


    /**
     * Changes only name, nickName, sortkey and avatar of rows that already exist. Unknown contacts
     * are not inserted, and numcall is left alone. False, with no row changed, if any exception
     * was raised while writing.
     */
    public boolean updateCotacts(String userCid, List<DbContact> contacts) {
        // A contact with no matching row changes nothing and causes no error.
        boolean ok = true;
        try {
            open();
            final String sql =
                    "update " + TableConstant.CONTACT_TABLE + " set name=?,nickName =?,sortkey = ?,avatar=?" + " where cid = ? and tocid = ?";
            SQLiteStatement stat = db.compileStatement(sql);
            db.beginTransaction();
            for (DbContact row : contacts) {
                stat.bindString(1, row.getName() == null ? "" : row.getName());
                stat.bindString(2, row.getNickName() == null ? "" : row.getNickName());
                stat.bindString(3, row.getSortKey() == null ? "" : row.getSortKey());
                stat.bindString(4, row.getAvatar() == null ? "" : row.getAvatar());
                stat.bindString(5, userCid);
                stat.bindString(6, row.getCid());
                stat.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        } finally {
            db.endTransaction();
            close();
        }
        return ok;
    }

    /**
     * Returns the owner's contacts ordered by sortkey. Each DbContact's cid holds the contact's
     * own tocid, not the owner's cid. On an exception the list holds whatever rows were read
     * before it, and may be empty.
     */
    public List<DbContact> queryAllCotacts(String userCid) {
        List<DbContact> list = new ArrayList<DbContact>();
        try {
            open();

            Cursor cursor = db.query(TableConstant.CONTACT_TABLE,
                    new String[] {
                            "tocid", "tojid",
                            "phoneNumber",
                            "name", "nickName",
                            "sortkey", "avatar",
                            "numcall" },
                    "cid = ?", new String[] { userCid },
                    null, null, "sortkey asc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    DbContact row = new DbContact();
                    row.setCid(cursor.getString(0));
                    row.setJid(cursor.getString(1));
                    row.setPhoneNumber(cursor.getString(2));
                    row.setName(cursor.getString(3));
                    row.setNickName(cursor.getString(4));
                    row.setSortKey(cursor.getString(5));
                    row.setAvatar(cursor.getString(6));
                    row.setNumcall(cursor.getInt(7));
                    list.add(row);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return list;
    }


    /**
     * The filter is chosen by precedence: a non-empty phoneNum wins over jid, and jid wins over
     * cid. For example, with both jid and phoneNum given, only phoneNumber is matched. Only the
     * first matching row is returned. The result is null when no row matches or when an exception
     * occurs.
     */
    public DbContact queryUserInfoByFilter(String myCid, String cid, String jid,
            String phoneNum) {
        DbContact user = null;
        try {
            open();
            String selSql = "cid =? and tocid = ? ;";
            String[] selectionArgs = new String[] { myCid, cid };

            if (!TextUtils.isEmpty(jid)) {
                selSql = "cid =? and tojid = ? ;";
                selectionArgs = new String[] { myCid, jid };
            }

            if (!TextUtils.isEmpty(phoneNum)) {
                selSql = "cid =? and phoneNumber = ? ;";
                selectionArgs = new String[] { myCid, phoneNum };
            }
            Cursor cursor = db.rawQuery(
                    "select distinct tocid,tojid,phoneNumber,name,nickName,sortkey,avatar,numcall from "
                            + TableConstant.CONTACT_TABLE + " where " + selSql,
                    selectionArgs);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    user = new DbContact();
                    user.setCid(cursor.getString(0));
                    user.setJid(cursor.getString(1));
                    user.setPhoneNumber(cursor.getString(2));
                    user.setName(cursor.getString(3));
                    user.setNickName(cursor.getString(4));
                    user.setSortKey(cursor.getString(5));
                    user.setAvatar(cursor.getString(6));
                    user.setNumcall(cursor.getInt(7));
                    cursor.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close();
        }

        return user;
    }


    /**
     * Returns up to limit contacts of the owner, most called first. Contacts with equal numcall
     * are ordered by sortkey. The result is null on an exception.
     */
    public List<DbContact> queryContactsByCallnum(String userCid, int limit) {
        Cursor cursor = null;
        List<DbContact> list = null;
        try {
            open();
            cursor = db.query(TableConstant.CONTACT_TABLE,
                    new String[] {
                            "tocid", "tojid",
                            "phoneNumber",
                            "name", "nickName",
                            "sortkey", "avatar",
                            "numcall" },
                    "cid = ?", new String[] { userCid },
                    null, null, "numcall desc,sortkey asc",
                    String.valueOf(limit));

            if (cursor != null) {
                list = new ArrayList<DbContact>();
                while (cursor.moveToNext()) {
                    DbContact row = new DbContact();
                    row.setCid(cursor.getString(0));
                    row.setJid(cursor.getString(1));
                    row.setPhoneNumber(cursor.getString(2));
                    row.setName(cursor.getString(3));
                    row.setNickName(cursor.getString(4));
                    row.setSortKey(cursor.getString(5));
                    row.setAvatar(cursor.getString(6));
                    row.setNumcall(cursor.getInt(7));
                    list.add(row);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            close();
        }

        return list;
    }

    /*********************
     * End of the contact database operation
     ******************************/


    /*********************
     * Start of the call record database operation
     ******************************/
    public boolean addCallRecord(DbCallRecord rd) {

        // Inserts one record. The calltime string goes through SQLite datetime(), so a string that
        // function cannot parse gives NULL and breaks the column's not-null rule. When the record
        // is marked, the same transaction also raises numcall on the contact rows matching this
        // jid and tojid.
        boolean ok = true;
        try {
            open();
            final String sql = "insert into " + TableConstant.CALL_HISTORY_TABLE + " ("
                    + "jid,tojid,phoneNumber,calltime,type,hasRead" + ")" + "values(?,?,?,datetime(?),?,?)";
            db.beginTransaction();
            SQLiteStatement stm = db.compileStatement(sql);
            stm.bindString(1, rd.getJid());
            stm.bindString(2, rd.getTojid());
            stm.bindString(3, rd.getPhoneNumber());
            stm.bindString(4, rd.getDatetime());
            stm.bindLong(5, rd.getType());
            stm.bindLong(6, rd.getHasRead());
            stm.executeInsert();

            if (rd.isMark()) {
                String sqlupdate = "update " + TableConstant.CONTACT_TABLE
                        + " set numcall=numcall+1" + " where jid= ?" + " and tojid= ?";
                db.execSQL(sqlupdate, new Object[] { rd.getJid(), rd.getTojid() });
            }


        } catch (SQLException e) {
            e.printStackTrace();
            ok = false;

        } catch (Exception e) {
            e.printStackTrace();
            ok = false;

        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            close();
        }

        return ok;
    }

    /**
     * A type or hasRead of 0 means that column is not filtered. With type 0, rows whose type is
     * DELETE are left out. For example, type 0, hasRead 2 and limit 20 give "where jid = ? and
     * type <> DELETE and hasRead=2 order by calltime desc limit 0,20". The result is null on an
     * exception.
     */
    public List<DbCallRecord> queryCallRecord(String jid, int type, int hasRead, int limit) {
        Cursor cursor = null;
        List<DbCallRecord> list = null;
        try {
            open();
            StringBuffer selSql = new StringBuffer();
            // 0 means no filter on the column
            if (type != 0) {
                selSql.append(" and type=" + type);
            } else {
                selSql.append(" and type <> " + CallLogType.DELETE.getValue());
            }
            if (hasRead != 0) {
                selSql.append(" and hasRead=" + hasRead);
            }
            cursor = db.rawQuery("select * from " + TableConstant.CALL_HISTORY_TABLE
                    + " where jid = ?" + selSql.toString() + " order by calltime desc limit 0,"
                    + limit, new String[] { jid });

            if (cursor != null) {
                list = new ArrayList<DbCallRecord>();
                while (cursor.moveToNext()) {
                    // Reads by column position in the table's order: _id, jid, tojid, phoneNumber,
                    // calltime, type, hasRead.
                    DbCallRecord row = new DbCallRecord(cursor.getLong(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            cursor.getInt(5), cursor.getInt(6), false);
                    list.add(row);
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            close();
        }

        return list;
    }


    /**
     * Soft-deletes the records by setting their type to DELETE, and returns how many rows were
     * changed. Returns 0 for a null or empty array and on an exception.
     */
    public int deleteCallRecordById(long[] ids) {
        int num = 0;
        try {
            open();

            if (ids == null || ids.length == 0) {
                return num;
            }

            // The ids are bound as strings, one for each "?" placeholder built below.
            String[] sid = new String[ids.length];
            for (int i = 0; i < sid.length; i++) {
                sid[i] = String.valueOf(ids[i]);
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ids.length; i++) {
                sb.append("?").append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            final String whereClause =
                    "_id in " + "(" + sb.toString() + ")";

            ContentValues values = new ContentValues();
            values.put("type", CallLogType.DELETE.getValue());

            num = db.update(TableConstant.CALL_HISTORY_TABLE, values, whereClause, sid);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            close();
        }
        return num;
    }

    /**
     * Marks as DELETE every record whose _id is not in ids, for any jid. A null or empty list
     * changes nothing.
     */
    public void deleteCallRecordByExcludeId(List<Long> ids) {
        try {
            open();

            if (ids == null || ids.size() == 0) {
                return;
            }

            String[] sid = new String[ids.size()];
            for (int i = 0; i < sid.length; i++) {
                sid[i] = String.valueOf(ids.get(i));
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ids.size(); i++) {
                sb.append("?").append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            final String whereClause =
                    "_id not in " + "(" + sb.toString() + ")";
            ContentValues values = new ContentValues();
            values.put("type", CallLogType.DELETE.getValue());
            db.update(TableConstant.CALL_HISTORY_TABLE, values, whereClause, sid);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Sets hasRead to status for the given ids. A null or empty array changes nothing.
     */
    public void updateCallRecordStatus(long[] ids, int status) {
        try {
            open();
            if (ids == null || ids.length == 0) {
                return;
            }
            String[] sid = new String[ids.length];
            for (int i = 0; i < sid.length; i++) {
                sid[i] = String.valueOf(ids[i]);
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ids.length; i++) {
                sb.append("?").append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            final String whereClause =
                    "_id in " + "(" + sb.toString() + ")";

            ContentValues values = new ContentValues();
            values.put("hasRead", status);
            db.update(TableConstant.CALL_HISTORY_TABLE, values, whereClause, sid);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            close();
        }
    }

    /**
     * Removes the jid's rows for good, including rows already marked DELETE.
     */
    public void clearCallRecord(String jid) {
        final String whereClause =
                "jid = ? ";

        try {
            open();
            db.delete(TableConstant.CALL_HISTORY_TABLE, whereClause, new String[] { jid });

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            close();
        }
    }

    /**
     * Removes for good the records older than datetime, for any jid. Passing both sides through
     * datetime() compares them in one text form.
     */
    public void clearCallRecordOverdue(String datetime) {
        final String whereClause = "datetime(" + "calltime"
                + ")" + " < datetime(?)";
        try {
            open();
            db.delete(TableConstant.CALL_HISTORY_TABLE, whereClause, new String[] { datetime });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /*********************
     * End of the call record database operation
     ******************************/

    public synchronized void open() {
        // Only the first caller in a nesting opens the database. A database that is still open is
        // reused.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            if (db == null || !db.isOpen()) {
                db = helper.getWritableDatabase();
            }
        }
    }


    /**
     * Only the close that brings the count back to 0 actually closes the database.
     */
    public synchronized void close() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (db != null) {
                db.close();
            }
        }
    }
}
