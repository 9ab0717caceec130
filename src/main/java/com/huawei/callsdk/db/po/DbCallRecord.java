/*
 * Immutable value for one call-history row. Every field is set once by the constructor and only
 * read afterwards, so a changed row needs a new instance.
 */
package com.huawei.callsdk.db.po;

/**
 * One row of call_history. mark asks addCallRecord to count the call on the contact's numcall.
 */
public class DbCallRecord {
    private long id;
    private String jid;
    private String tojid;
    private String phoneNumber;
    /**
     * Kept as the text it was given; nothing here parses it or checks its format.
     */
    private String datetime;
    private int type;
    private int hasRead;
    private boolean mark;

    /**
     * Arguments are stored as given, with no null or range check, so callers are responsible for
     * the values being valid.
     */
    public DbCallRecord(long id, String jid, String tojid, String phoneNumber, String datetime, int type,
            int hasRead, boolean mark) {
        this.id = id;
        this.jid = jid;
        this.tojid = tojid;
        this.phoneNumber = phoneNumber;
        this.datetime = datetime;
        this.type = type;
        this.hasRead = hasRead;
        this.mark = mark;
    }

    public long getId() {
        return id;
    }

    public String getJid() {
        return jid;
    }

    public String getTojid() {
        return tojid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getType() {
        return type;
    }

    public int getHasRead() {
        return hasRead;
    }

    public boolean isMark() {
        return mark;
    }
}
