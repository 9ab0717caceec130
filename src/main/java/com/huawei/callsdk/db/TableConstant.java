/*
 * Holds the table names and the SQL that DBHelper.onCreate runs. Both statements use "if not
 * exists", so running them against existing tables changes nothing.
 */
package com.huawei.callsdk.db;

interface TableConstant {

    /**
     * The primary key (cid, tocid) allows one row for each owner and contact pair. DBManager's
     * "replace into" relies on this to overwrite rows. numcall starts at 0. Only the key and
     * identity columns are not null; the descriptive columns may hold null.
     */
    String CREATE_CONTACT_TABLE_SQL = new StringBuilder()
        .append("create table if not exists contacts").append(" ")
        .append("(cid").append(" ").append("varchar(64)").append(" ").append("not null").append(",")
        .append("jid").append(" ").append("varchar(64)").append(" ").append("not null").append(" ").append(",")
        .append("tocid").append(" ").append("varchar(64)").append(" ").append("not null").append(",")
        .append("tojid").append(" ").append("varchar(64)").append(" ").append("not null").append(",")
        .append("phoneNumber").append(" ").append("varchar(16)").append(" ").append("not null").append(",")
        .append("name").append(" ").append("varchar(32)").append(",")
        .append("nickName").append(" ").append("varchar(32)").append(",")
        .append("sortkey").append(" ").append("varchar(32)").append(",")
        .append("signature").append(" ").append("varchar(255)").append(",")
        .append("avatar").append(" ").append("varchar(1024)").append(",")
        .append("location").append(" ").append("varchar(32)").append(",")
        .append("numcall").append(" ").append("integer default 0").append(",")
        .append("primary key(cid,tocid)")
        .append(")")
        .toString();

    /**
     * _id is an "integer primary key", so SQLite assigns it when an insert leaves it out. calltime
     * falls back to the device's local current time, but addCallRecord always passes its own
     * value. type and hasRead have no default.
     */
    String CREATE_CALL_HISTORY_TABLE_SQL = new StringBuilder()
        .append("create table if not exists call_history(").append(" ")
        .append("_id").append(" ").append("integer primary key").append(",")
        .append("jid").append(" ").append("varchar(64)").append(" ")
        .append("not null").append(",")
        .append("tojid").append(" ").append("varchar(64)").append(" ")
        .append("not null").append(",")
        .append("phoneNumber").append(" ").append("varchar(16)").append(" ")
        .append("not null").append(",")
        .append("calltime").append(" ").append("timestamp").append(" ")
        .append("not null").append(" ")
        .append("default (datetime('now','localtime'))").append(",")
        .append("type").append(" ").append("integer").append(",")
        .append("hasRead").append(" ").append("integer")
        .append(")")
        .toString();

    /**
     * The contact-table name is also written out in DBManager's subquery and in the create
     * statement, so a change here must be made in those places too.
     */
    String CONTACT_TABLE = "contacts";
    String CALL_HISTORY_TABLE = "call_history";
}
