/*
 * Mutable holder for one contact row, filled field by field through setters and read back through
 * getters. A fresh instance has every String null and numcall 0 until they are set.
 */
package com.huawei.callsdk.db.po;

/**
 * One row of the contacts table, seen from its owner: cid and jid are the contact's own (tocid,
 * tojid).
 */
public class DbContact {
    private String cid;
    private String jid;
    private String phoneNumber;
    private String name;
    private String nickName;
    /**
     * Stored as set. Nothing here derives it from name or keeps the two in step, so changing name
     * leaves sortKey stale until it is set as well.
     */
    private String sortKey;
    private String signature;
    /**
     * Stored as a plain string; nothing here checks whether it is a path or a URL.
     */
    private String avatar;
    private String location;
    private int numcall;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNumcall(int numcall) {
        this.numcall = numcall;
    }
}
